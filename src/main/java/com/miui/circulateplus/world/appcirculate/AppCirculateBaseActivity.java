package com.miui.circulateplus.world.appcirculate;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import com.miui.circulate.world.AppCirculateActivity_GeneratedInjector;
import com.miui.circulate.world.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

import di.support.ComponentSource;

/**
 * Injects AppCirculateActivity through the activity component that BaseActivity holds. Injection
 * runs once, when the context becomes available during onCreate.
 */
abstract class AppCirculateBaseActivity extends BaseActivity
        implements ComponentSource {

    /**
     * Not synchronized; it is only read and written from the context-available callback.
     */
    private boolean injected = false;

    AppCirculateBaseActivity(@NonNull String statPage) {
        // BaseActivity derives the stat page ("app_up" for AppCirculateActivity) itself.
        // Registered in the constructor so the listener exists before onCreate dispatches context
        // availability.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                inject();
            }
        });
    }

    /**
     * Injects the {@link com.miui.circulate.world.AppCirculateActivity} once through
     * {@link AppCirculateActivity_GeneratedInjector}. An instance of this package's
     * AppCirculateActivity itself has only BaseActivity's fields, injected by BaseActivity.
     */
    @Override
    protected void inject() {
        // The flag is set before injecting, so a repeated callback cannot inject twice.
        if (!(this instanceof com.miui.circulate.world.AppCirculateActivity)) {
            super.inject();
        } else if (!injected) {
            injected = true;

            ((AppCirculateActivity_GeneratedInjector) generatedComponent()).injectAppCirculateActivity(UnsafeCasts.<com.miui.circulate.world.AppCirculateActivity>unsafeCast(this));
        }
    }

}
