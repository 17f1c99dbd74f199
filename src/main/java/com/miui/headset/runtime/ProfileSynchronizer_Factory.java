/*
 * Creates a ProfileSynchronizer from a ProfileInvocationChain and a RemoteProtocol.Proxy, each
 * fetched from its provider inside get(). No scope is declared, so each call yields a new
 * synchronizer.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileSynchronizer_Factory implements Factory {
    private final Provider chainProvider;

    private final Provider proxyProvider;

    @Override
    public ProfileSynchronizer get() {
        // The chain is fetched before the proxy. If the chain provider throws, the proxy provider
        // is never read.
        return newInstance((ProfileInvocationChain) this.chainProvider.get(), (RemoteProtocol.Proxy) this.proxyProvider.get());
    }

    public ProfileSynchronizer_Factory(Provider chain, Provider proxy) {
        this.chainProvider = chain;
        this.proxyProvider = proxy;
    }

    public static ProfileSynchronizer_Factory create(Provider chain, Provider proxy) {
        return new ProfileSynchronizer_Factory(chain, proxy);
    }

    public static ProfileSynchronizer newInstance(ProfileInvocationChain chain, RemoteProtocol.Proxy proxy) {
        return new ProfileSynchronizer(chain, proxy);
    }
}
