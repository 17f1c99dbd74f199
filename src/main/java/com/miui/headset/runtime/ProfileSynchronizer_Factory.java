package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import inject.ModuleMarker;

/**
 * Wires a ProfileInvocationChain and a RemoteProtocol.Proxy. The order chain, then proxy, is the
 * same in get(), create() and newInstance().
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileSynchronizer_Factory implements ModuleMarker {
    private final ModuleMarker chainProvider;

    private final ModuleMarker proxyProvider;

    @Override
    public ProfileSynchronizer get() {
        // Both providers are resolved on every call, and a new synchronizer is built each time.
        return newInstance((ProfileInvocationChain) this.chainProvider.get(), (RemoteProtocol.Proxy) this.proxyProvider.get());
    }

    public ProfileSynchronizer_Factory(ModuleMarker chain, ModuleMarker proxy) {
        this.chainProvider = chain;
        this.proxyProvider = proxy;
    }

    public static ProfileSynchronizer_Factory create(ModuleMarker chain, ModuleMarker proxy) {
        return new ProfileSynchronizer_Factory(chain, proxy);
    }

    public static ProfileSynchronizer newInstance(ProfileInvocationChain chain, RemoteProtocol.Proxy proxy) {
        return new ProfileSynchronizer(chain, proxy);
    }
}
