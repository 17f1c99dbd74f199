/*
 * Dagger factory that builds a CirculateInvocationChain from a list of CirculateInternal objects.
 * get fetches the list from the provider on each call and hands it to the constructor through
 * newInstance.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import dagger.internal.Factory;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CirculateInvocationChain_Factory implements Factory {
    private final javax.inject.Provider invocationsProvider;

    @Override // javax.inject.Provider
    public CirculateInvocationChain get() {
        // A raw cast: only the List type is checked here, so a wrong element type surfaces later,
        // when an element is read as a CirculateInternal.
        return newInstance((List) this.invocationsProvider.get());
    }

    public CirculateInvocationChain_Factory(javax.inject.Provider invocationsProvider) {
        this.invocationsProvider = invocationsProvider;
    }

    public static CirculateInvocationChain_Factory create(javax.inject.Provider invocationsProvider) {
        return new CirculateInvocationChain_Factory(invocationsProvider);
    }

    public static CirculateInvocationChain newInstance(List<CirculateInternal> invocations) {
        return new CirculateInvocationChain(invocations);
    }
}
