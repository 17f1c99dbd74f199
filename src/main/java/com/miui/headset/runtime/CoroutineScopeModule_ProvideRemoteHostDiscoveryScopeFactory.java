/*
 * Dagger factory for the CoroutineScope bound under the RemoteServiceHostDiscoveryScope and
 * HostDiscovery qualifiers. get reads a HandlerDispatcher from the provider and passes it to
 * CoroutineScopeModule.provideRemoteHostDiscoveryScope. It caches nothing, so every get reaches
 * the module, and a null result is refused.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.android.HandlerDispatcher;

import dagger.internal.Preconditions;

@DaggerGenerated
@QualifierMetadata({"com.miui.headset.runtime.RemoteServiceHostDiscoveryScope", "com.miui.headset.runtime.HostDiscovery"})
@ScopeMetadata
public final class CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory implements Factory {
    // Read on every get, so the dispatcher comes from whatever scoping the provider applies.
    private final javax.inject.Provider hostDiscoveryDispatcherProvider;

    @Override // javax.inject.Provider
    public CoroutineScope get() {
        // The untyped provider result is cast to HandlerDispatcher, so a wrong type throws
        // ClassCastException at this point.
        return provideRemoteHostDiscoveryScope((HandlerDispatcher) this.hostDiscoveryDispatcherProvider.get());
    }

    public CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory(javax.inject.Provider hostDiscoveryDispatcherProvider) {
        this.hostDiscoveryDispatcherProvider = hostDiscoveryDispatcherProvider;
    }

    public static CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory create(javax.inject.Provider hostDiscoveryDispatcherProvider) {
        return new CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory(hostDiscoveryDispatcherProvider);
    }

    public static CoroutineScope provideRemoteHostDiscoveryScope(HandlerDispatcher hostDiscoveryDispatcher) {
        // A null from the module throws NullPointerException here instead of reaching the code
        // that injects the scope.
        return Preconditions.checkNotNullFromProvides(CoroutineScopeModule.INSTANCE.provideRemoteHostDiscoveryScope(hostDiscoveryDispatcher));
    }
}
