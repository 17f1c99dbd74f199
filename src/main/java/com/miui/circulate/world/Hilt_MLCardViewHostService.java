/*
 * Base for MLCardViewHostService that lazily creates one ServiceComponentManager per service and
 * injects the subclass through MLCardViewHostServiceInjector when the service is created.
 * componentManager() builds the manager under double-checked locking on a volatile field, so
 * concurrent callers share one instance. onCreate runs inject() before super.onCreate, so
 * AbsMLCardViewHostService startup already sees the injected fields.
 */
package com.miui.circulate.world;

import com.drariro.cardframelibrary.host.AbsMLCardViewHostService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import di.support.ComponentSource;
import di.support.Identities;

public abstract class Hilt_MLCardViewHostService extends AbsMLCardViewHostService implements ComponentSource {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_MLCardViewHostService() {}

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

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    protected void inject() {
        // Setting the flag first makes any later inject() call a no-op, so injection happens once
        // per instance.
        if (!injected) {
            injected = true;
            ((MLCardViewHostServiceInjector) generatedComponent())
                    .injectCardViewHostServiceEntry(((MLCardViewHostService) Identities.identity(this)));
        }
    }
}
