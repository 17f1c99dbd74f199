package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import inject.ModuleMarker;

import checks.NullChecks;

/**
 * Declared ServiceScoped: within one service component, every consumer asking for the
 * RemoteCallHandler qualifier gets one shared handler.
 */
@DaggerGenerated
@QualifierMetadata("com.miui.headset.runtime.RemoteCallHandler")
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory implements ModuleMarker {
    private final ModuleMarker serviceProvider;

    @Override
    public HandlerEx get() {
        return provideRemoteCallHandler((Service) this.serviceProvider.get());
    }

    public ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory(ModuleMarker service) {
        this.serviceProvider = service;
    }

    public static ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory create(ModuleMarker service) {
        return new ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory(service);
    }

    /**
     * The module's result goes through NullChecks.checkNotNull before the HandlerEx cast.
     */
    public static HandlerEx provideRemoteCallHandler(Service service) {
        return (HandlerEx) NullChecks.checkNotNull(ServiceHandlerDispatchersModule.INSTANCE.provideRemoteCallHandler(service));
    }
}
