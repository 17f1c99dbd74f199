package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import kotlinx.coroutines.android.HandlerDispatcher;


/**
 * This HandlerDispatcher binding is qualified as HostUpdate, so consumers must request it with that qualifier.
 * No scope is declared.
 */
@DaggerGenerated
@QualifierMetadata("com.miui.headset.runtime.HostUpdate")
@ScopeMetadata
public final class ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory implements Factory {
    private final Provider serviceProvider;

    @Override
    public HandlerDispatcher get() {
        return provideHostUpdateDispatcher((Service) this.serviceProvider.get());
    }

    public ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory(Provider service) {
        this.serviceProvider = service;
    }

    public static ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory create(Provider service) {
        return new ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory(service);
    }

    /**
     * Delegates to ServiceHandlerDispatchersModule.INSTANCE. The result passes through
     * Preconditions.checkNotNull and is then cast to HandlerDispatcher.
     */
    public static HandlerDispatcher provideHostUpdateDispatcher(Service service) {
        return Preconditions.checkNotNull(ServiceHandlerDispatchersModule.INSTANCE.provideHostUpdateDispatcher(service));
    }
}
