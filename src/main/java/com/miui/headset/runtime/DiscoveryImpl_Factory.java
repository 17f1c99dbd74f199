/*
 * Builds a DiscoveryImpl from the bound Service. get() makes a new instance on every call; the
 * ServiceScoped metadata marks the binding for the component to cache, so any reuse happens
 * outside this factory.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata
@DaggerGenerated
public final class DiscoveryImpl_Factory implements Provider<DiscoveryImpl> {
    private final Provider<Service> serviceProvider;

    public DiscoveryImpl_Factory(Provider<Service> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public DiscoveryImpl get() {
        return newInstance(serviceProvider.get());
    }

    public static DiscoveryImpl_Factory create(Provider<Service> serviceProvider) {
        return new DiscoveryImpl_Factory(serviceProvider);
    }

    /**
     * Takes only the Service; DiscoveryImpl gets no field injection here.
     */
    public static DiscoveryImpl newInstance(Service service) {
        return new DiscoveryImpl(service);
    }
}
