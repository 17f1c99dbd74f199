/*
 * Supplies the HandlerEx qualified as RemoteDeviceDiscoveryHandler by passing an AtomicLong marker
 * and the Service to ServiceHandlerDispatchersModule. No scope is declared, and get() reads both
 * providers on every call. The marker is handed to the module unchanged.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.atomic.AtomicLong;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@DaggerGenerated
@QualifierMetadata("com.miui.headset.runtime.RemoteDeviceDiscoveryHandler")
@ScopeMetadata
public final class ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory implements Factory {
    private final Provider markerProvider;

    private final Provider serviceProvider;

    @Override
    public HandlerEx get() {
        // The marker is read before the Service, matching the parameter order of the module
        // method.
        return provideRemoteDeviceDiscoveryHandler((AtomicLong) this.markerProvider.get(), (Service) this.serviceProvider.get());
    }

    public ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory(Provider marker, Provider service) {
        this.markerProvider = marker;
        this.serviceProvider = service;
    }

    public static ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory create(Provider marker, Provider service) {
        return new ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory(marker, service);
    }

    /**
     * Each call reaches the module method again and passes its result through
     * Preconditions.checkNotNull.
     */
    public static HandlerEx provideRemoteDeviceDiscoveryHandler(AtomicLong marker, Service service) {
        // A null result from the module makes checkNotNull throw NullPointerException instead of
        // returning null.
        return Preconditions.checkNotNull(ServiceHandlerDispatchersModule.INSTANCE.provideRemoteDeviceDiscoveryHandler(marker, service));
    }
}
