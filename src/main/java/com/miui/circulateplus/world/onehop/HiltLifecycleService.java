/*
 * Lazily builds one Hilt ServiceComponentManager per service, using double-checked locking on
 * componentLock, and exposes its generated component. onCreate first casts that component to
 * MirrorServiceEntryPoint to inject the concrete MirrorService, then runs the lifecycle service's
 * own onCreate.
 */
package com.miui.circulateplus.world.onehop;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import di.support.ComponentSource;
import di.support.Identities;

import app.mirror.MirrorServiceEntryPoint;

abstract class HiltLifecycleService extends LifecycleService implements ComponentSource {
    /**
     * Volatile so the unlocked first null check in componentManager sees a fully built manager
     * published by another thread.
     */
    private volatile ServiceComponentManager componentManagerHolder;
    private final Object componentLock = new Object();
    /**
     * Makes inject run only once per instance, even if a subclass calls it again.
     */
    private boolean injected = false;

    public final ServiceComponentManager componentManager() {
        if (componentManagerHolder == null) {
            synchronized (componentLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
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
            MirrorServiceEntryPoint entryPoint = ((MirrorServiceEntryPoint) generatedComponent());
            entryPoint.injectMirrorService(
                    (MirrorService) Identities.identity(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection happens before super.onCreate, so a subclass that calls super.onCreate first
        // already has its @Inject fields set.
        inject();
        super.onCreate();
    }
}
