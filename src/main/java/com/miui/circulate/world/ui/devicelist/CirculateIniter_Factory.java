/*
 * Builds CirculateIniter objects for Dagger from a Context and a ServiceManager. create() wraps
 * the two providers, and each get() pulls one value from each and passes both to the constructor.
 * Every get() call therefore returns a new CirculateIniter.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CirculateIniter_Factory implements Factory<CirculateIniter> {
    private final Provider<Context> ctxProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    public CirculateIniter_Factory(Provider<Context> ctxProvider, Provider<ServiceManager> serviceManagerProvider) {
        this.ctxProvider = ctxProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public CirculateIniter get() {
        return newInstance(this.ctxProvider.get(), this.serviceManagerProvider.get());
    }

    public static CirculateIniter_Factory create(Provider<Context> ctxProvider, Provider<ServiceManager> serviceManagerProvider) {
        return new CirculateIniter_Factory(ctxProvider, serviceManagerProvider);
    }

    /**
     * Builds one directly from the given dependencies, without going through the providers.
     */
    public static CirculateIniter newInstance(Context context, ServiceManager serviceManager) {
        return new CirculateIniter(context, serviceManager);
    }
}
