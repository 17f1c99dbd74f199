/*
 * Base for MessageTransportService that lazily creates one ServiceComponentManager per service and
 * uses its component to inject the subclass when the service is created. componentManager() builds
 * the manager under double-checked locking on a volatile field, so concurrent callers share one
 * instance. onCreate runs inject() before super.onCreate, so ContinuityListenerService startup
 * already sees the injected fields.
 */
package com.miui.circulate.wear.agent.transport;

import com.xiaomi.continuity.ContinuityListenerService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import di.support.ComponentSource;
import di.support.Identities;

public abstract class Hilt_MessageTransportService extends ContinuityListenerService implements ComponentSource {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_MessageTransportService() {}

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
            ((MessageTransportServiceInjector) generatedComponent())
                    .injectService(((MessageTransportService) Identities.identity(this)));
        }
    }
}
