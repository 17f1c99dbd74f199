package com.miui.circulateplus.world.appcirculate;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.miui.circulate.world.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import app.circulate.injection.AppCirculateActivityEntryPoint;

import di.support.ComponentSource;

/**
 * Holds the Hilt activity component for AppCirculateActivity. Injection runs once, when the
 * context becomes available during onCreate.
 */
abstract class AppCirculateBaseActivity extends BaseActivity
        implements ComponentSource {

    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Not synchronized; it is only read and written from the context-available callback.
     */
    private boolean injected = false;

    AppCirculateBaseActivity(@NonNull String statPage) {
        super(statPage);
        // Registered in the constructor so the listener exists before onCreate dispatches context
        // availability.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                injectActivity();
            }
        });
    }

    /**
     * Returns the {@link ActivityComponentManager}, created lazily with double-checked locking.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the {@link ActivityComponentManager} that creates the {@link android.app.Activity}
     * component.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects the {@link AppCirculateActivity} once through {@link AppCirculateActivityEntryPoint}.
     */
    protected void injectActivity() {
        // The flag is set before injecting, so a repeated callback cannot inject twice. The
        // explicit cast makes any subclass other than AppCirculateActivity fail with
        // ClassCastException.
        if (!injected) {
            injected = true;

            ((AppCirculateActivityEntryPoint) generatedComponent()).injectAppCirculateActivity((AppCirculateActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returns the generated component for the {@link AppCirculateActivity} that extends this class
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models can also be resolved through Hilt.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
