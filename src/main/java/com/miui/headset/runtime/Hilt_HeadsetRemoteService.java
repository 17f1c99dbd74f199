package com.miui.headset.runtime;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of HeadsetRemoteService. Members are injected before super.onCreate, so they are set before any
 * callback the superclass triggers.
 */
public abstract class Hilt_HeadsetRemoteService extends LifecycleService implements GeneratedComponentManagerHolder {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_HeadsetRemoteService() {
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((HeadsetRemoteService_GeneratedInjector) generatedComponent()).injectHeadsetRemoteService(UnsafeCasts.<HeadsetRemoteService>unsafeCast(this));
        }
    }
}
