package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import inject.ModuleMarker;

import checks.NullChecks;

/**
 * Assembles the List<CirculateInternal> from the host supervisor, the local CirculateInternal and
 * the remote proxy, in that order.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ServiceModule_ProvideCirculateInvocationsFactory implements ModuleMarker {
    private final ModuleMarker headsetHostSupervisorProvider;

    private final ModuleMarker circulateLocalProvider;

    private final ModuleMarker proxyProvider;

    @Override
    public List<CirculateInternal> get() {
        // Every get() calls the module again, so the list is rebuilt for each request.
        return provideCirculateInvocations((HeadsetHostSupervisor) this.headsetHostSupervisorProvider.get(), (CirculateInternal) this.circulateLocalProvider.get(), (RemoteProtocol.Proxy) this.proxyProvider.get());
    }

    public ServiceModule_ProvideCirculateInvocationsFactory(ModuleMarker headsetHostSupervisor, ModuleMarker circulateLocal, ModuleMarker proxy) {
        this.headsetHostSupervisorProvider = headsetHostSupervisor;
        this.circulateLocalProvider = circulateLocal;
        this.proxyProvider = proxy;
    }

    public static ServiceModule_ProvideCirculateInvocationsFactory create(ModuleMarker headsetHostSupervisor, ModuleMarker circulateLocal, ModuleMarker proxy) {
        return new ServiceModule_ProvideCirculateInvocationsFactory(headsetHostSupervisor, circulateLocal, proxy);
    }

    public static List<CirculateInternal> provideCirculateInvocations(HeadsetHostSupervisor headsetHostSupervisor, CirculateInternal circulateLocal, RemoteProtocol.Proxy proxy) {
        // The raw List cast verifies only the list type. CirculateInternal element types are
        // erased and are not checked at runtime.
        return (List) NullChecks.checkNotNull(ServiceModule.INSTANCE.provideCirculateInvocations(headsetHostSupervisor, circulateLocal, proxy));
    }
}
