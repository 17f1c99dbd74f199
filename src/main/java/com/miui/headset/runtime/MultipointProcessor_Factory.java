/*
 * Produces a MultipointProcessor from the Service and a RemoteProtocol.Proxy, both read from
 * stored providers at each get(). The ServiceScoped metadata marks the binding as one per service.
 * This factory itself keeps no instance, so every direct get() builds a new processor.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class MultipointProcessor_Factory implements Factory {
    private final Provider serviceProvider;

    private final Provider proxyProvider;

    @Override
    public MultipointProcessor get() {
        // Java evaluates arguments left to right, so the Service is read and cast before the
        // proxy. Either cast throws at this call if its provider yields another type.
        return newInstance((Service) this.serviceProvider.get(), (RemoteProtocol.Proxy) this.proxyProvider.get());
    }

    public MultipointProcessor_Factory(Provider service, Provider proxy) {
        this.serviceProvider = service;
        this.proxyProvider = proxy;
    }

    public static MultipointProcessor_Factory create(Provider service, Provider proxy) {
        return new MultipointProcessor_Factory(service, proxy);
    }

    public static MultipointProcessor newInstance(Service service, RemoteProtocol.Proxy proxy) {
        return new MultipointProcessor(service, proxy);
    }
}
