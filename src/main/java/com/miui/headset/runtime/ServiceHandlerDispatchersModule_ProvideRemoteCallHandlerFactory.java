/*
 * Exposes ServiceHandlerDispatchersModule.provideRemoteCallHandler as the HandlerEx bound under
 * the RemoteCallHandler qualifier, using the Service read at get() time. The ServiceScoped
 * metadata tags the binding as one per service, while this factory calls the module method on
 * every get().
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@DaggerGenerated
@QualifierMetadata("com.miui.headset.runtime.RemoteCallHandler")
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory implements Factory {
    private final Provider serviceProvider;

    @Override
    public HandlerEx get() {
        // The Service comes from the provider on each call and is cast before the module method
        // runs.
        return provideRemoteCallHandler((Service) this.serviceProvider.get());
    }

    public ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory(Provider service) {
        this.serviceProvider = service;
    }

    public static ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory create(Provider service) {
        return new ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory(service);
    }

    /**
     * The module's result goes through Preconditions.checkNotNull before the HandlerEx cast.
     */
    public static HandlerEx provideRemoteCallHandler(Service service) {
        // If the module returns null, checkNotNull throws NullPointerException, so this path never
        // hands out a null handler.
        return Preconditions.checkNotNull(ServiceHandlerDispatchersModule.INSTANCE.provideRemoteCallHandler(service));
    }
}
