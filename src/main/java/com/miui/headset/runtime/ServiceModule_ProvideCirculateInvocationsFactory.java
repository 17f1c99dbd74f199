/*
 * Builds the List<CirculateInternal> by calling ServiceModule.provideCirculateInvocations with a
 * HeadsetHostSupervisor, a local CirculateInternal and a RemoteProtocol.Proxy. Each get() reads
 * the three providers and calls the module again. Because no scope is declared, each consumer
 * receives the list from a separate module call.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ServiceModule_ProvideCirculateInvocationsFactory implements Factory {
    private final Provider headsetHostSupervisorProvider;

    private final Provider circulateLocalProvider;

    private final Provider proxyProvider;

    @Override
    public List<CirculateInternal> get() {
        // Providers are read in the order supervisor, local invocation, proxy. A failure in one
        // stops the later ones from being read.
        return provideCirculateInvocations((HeadsetHostSupervisor) this.headsetHostSupervisorProvider.get(), (CirculateInternal) this.circulateLocalProvider.get(), (RemoteProtocol.Proxy) this.proxyProvider.get());
    }

    public ServiceModule_ProvideCirculateInvocationsFactory(Provider headsetHostSupervisor, Provider circulateLocal, Provider proxy) {
        this.headsetHostSupervisorProvider = headsetHostSupervisor;
        this.circulateLocalProvider = circulateLocal;
        this.proxyProvider = proxy;
    }

    public static ServiceModule_ProvideCirculateInvocationsFactory create(Provider headsetHostSupervisor, Provider circulateLocal, Provider proxy) {
        return new ServiceModule_ProvideCirculateInvocationsFactory(headsetHostSupervisor, circulateLocal, proxy);
    }

    public static List<CirculateInternal> provideCirculateInvocations(HeadsetHostSupervisor headsetHostSupervisor, CirculateInternal circulateLocal, RemoteProtocol.Proxy proxy) {
        // checkNotNull rejects a null list with NullPointerException, while an empty list passes.
        // The raw List cast drops the element type, and the declared return type restores it
        // unchecked.
        return (List) Preconditions.checkNotNull(ServiceModule.INSTANCE.provideCirculateInvocations(headsetHostSupervisor, circulateLocal, proxy));
    }
}
