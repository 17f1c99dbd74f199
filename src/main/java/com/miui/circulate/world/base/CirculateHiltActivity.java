/*
 * Hilt wiring for CirculateAwareActivity. The constructor registers a context-available listener,
 * which builds the activity component on demand and injects the activity's fields. The component
 * manager is created lazily, once, under a lock. The view model factory is routed through Hilt's
 * activity factory.
 */
package com.miui.circulate.world.base;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

abstract class CirculateHiltActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked lazy creation in componentManager publishes the finished
     * object to every thread.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    CirculateHiltActivity(String pageName) {
        super(pageName);
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    /**
     * The flag makes injection happen once even if the context listener fires again.
     */
    protected void injectMembers() {
        if (!injected) {
            injected = true;
            ((CirculateAwareActivityInjector) generatedComponent()).injectActivity((CirculateAwareActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that Hilt view models can be created for this activity,
        // with the superclass factory kept for the rest.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
