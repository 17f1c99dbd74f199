/*
 * Dagger factory for the CoroutineScope bound under the HostDiscoveryScope and HostDiscovery
 * qualifiers. get takes a HandlerDispatcher from the provider and passes it to
 * CoroutineScopeModule.provideHostDiscoveryScope. The factory caches nothing, so each get calls
 * the module again, and a null from the module is rejected.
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
@QualifierMetadata({"com.miui.headset.runtime.HostDiscoveryScope", "com.miui.headset.runtime.HostDiscovery"})
@ScopeMetadata
public final class CoroutineScopeModule_ProvideHostDiscoveryScopeFactory implements Factory {
    // Supplies the dispatcher that the scope is built on; it is read again on every get.
    private final javax.inject.Provider hostDiscoveryDispatcherProvider;

    @Override // javax.inject.Provider
    public CoroutineScope get() {
        // The untyped provider result is cast to HandlerDispatcher, so a wrong type throws
        // ClassCastException here.
        return provideHostDiscoveryScope((HandlerDispatcher) this.hostDiscoveryDispatcherProvider.get());
    }

    public CoroutineScopeModule_ProvideHostDiscoveryScopeFactory(javax.inject.Provider hostDiscoveryDispatcherProvider) {
        this.hostDiscoveryDispatcherProvider = hostDiscoveryDispatcherProvider;
    }

    public static CoroutineScopeModule_ProvideHostDiscoveryScopeFactory create(javax.inject.Provider hostDiscoveryDispatcherProvider) {
        return new CoroutineScopeModule_ProvideHostDiscoveryScopeFactory(hostDiscoveryDispatcherProvider);
    }

    public static CoroutineScope provideHostDiscoveryScope(HandlerDispatcher hostDiscoveryDispatcher) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // callers never receive a null scope.
        return Preconditions.checkNotNullFromProvides(CoroutineScopeModule.INSTANCE.provideHostDiscoveryScope(hostDiscoveryDispatcher));
    }
}
