package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import inject.ModuleMarker;

import kotlinx.coroutines.android.d_2;

import checks.NullChecks;

/**
 * This d_2 binding is qualified as HostUpdate, so consumers must request it with that qualifier.
 * No scope is declared.
 */
@DaggerGenerated
@QualifierMetadata("com.miui.headset.runtime.HostUpdate")
@ScopeMetadata
public final class ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory implements ModuleMarker {
    private final ModuleMarker serviceProvider;

    @Override
    public d_2 get() {
        return provideHostUpdateDispatcher((Service) this.serviceProvider.get());
    }

    public ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory(ModuleMarker service) {
        this.serviceProvider = service;
    }

    public static ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory create(ModuleMarker service) {
        return new ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory(service);
    }

    /**
     * Delegates to ServiceHandlerDispatchersModule.INSTANCE. The result passes through
     * NullChecks.checkNotNull and is then cast to d_2.
     */
    public static d_2 provideHostUpdateDispatcher(Service service) {
        return (d_2) NullChecks.checkNotNull(ServiceHandlerDispatchersModule.INSTANCE.provideHostUpdateDispatcher(service));
    }
}
