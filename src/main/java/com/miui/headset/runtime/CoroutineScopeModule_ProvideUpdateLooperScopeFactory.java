/*
 * Dagger factory for the CoroutineScope bound under the UpdateLooperScope and HostUpdate
 * qualifiers. get fetches a HandlerDispatcher from the provider held in
 * hostDiscoveryDispatcherProvider and passes it to CoroutineScopeModule.provideUpdateLooperScope.
 * Nothing is cached, so each get calls the module again, and a null scope is rejected.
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
@QualifierMetadata({"com.miui.headset.runtime.UpdateLooperScope", "com.miui.headset.runtime.HostUpdate"})
@ScopeMetadata
public final class CoroutineScopeModule_ProvideUpdateLooperScopeFactory implements Factory {
    // Queried once per get call, supplying the dispatcher the scope is built on.
    private final javax.inject.Provider hostDiscoveryDispatcherProvider;

    @Override // javax.inject.Provider
    public CoroutineScope get() {
        // The untyped provider result is cast to HandlerDispatcher, so a wrong type fails here
        // with ClassCastException.
        return provideUpdateLooperScope((HandlerDispatcher) this.hostDiscoveryDispatcherProvider.get());
    }

    public CoroutineScopeModule_ProvideUpdateLooperScopeFactory(javax.inject.Provider hostDiscoveryDispatcherProvider) {
        this.hostDiscoveryDispatcherProvider = hostDiscoveryDispatcherProvider;
    }

    public static CoroutineScopeModule_ProvideUpdateLooperScopeFactory create(javax.inject.Provider hostDiscoveryDispatcherProvider) {
        return new CoroutineScopeModule_ProvideUpdateLooperScopeFactory(hostDiscoveryDispatcherProvider);
    }

    public static CoroutineScope provideUpdateLooperScope(HandlerDispatcher hostDiscoveryDispatcher) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
        // non-null scope is guaranteed to callers.
        return Preconditions.checkNotNullFromProvides(CoroutineScopeModule.INSTANCE.provideUpdateLooperScope(hostDiscoveryDispatcher));
    }
}
