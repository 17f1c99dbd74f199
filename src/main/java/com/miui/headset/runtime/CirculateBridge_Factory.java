/*
 * Dagger factory that builds a CirculateBridge through its constructor. get fetches a
 * CirculateInvocationChain from the provider on each call and passes it to newInstance; create
 * wraps the provider in a new factory.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CirculateBridge_Factory implements Factory {
    private final javax.inject.Provider chainProvider;

    @Override // javax.inject.Provider
    public CirculateBridge get() {
        // The provider is untyped, so its result is cast here, and a wrong type fails with
        // ClassCastException at this point.
        return newInstance((CirculateInvocationChain) this.chainProvider.get());
    }

    public CirculateBridge_Factory(javax.inject.Provider chainProvider) {
        this.chainProvider = chainProvider;
    }

    public static CirculateBridge_Factory create(javax.inject.Provider chainProvider) {
        return new CirculateBridge_Factory(chainProvider);
    }

    public static CirculateBridge newInstance(CirculateInvocationChain chain) {
        return new CirculateBridge(chain);
    }
}
