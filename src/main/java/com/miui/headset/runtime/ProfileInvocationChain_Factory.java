/*
 * Builds a ProfileInvocationChain from a list of ProfileInternal taken from a provider at get()
 * time. Each call returns a new chain.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileInvocationChain_Factory implements Factory {
    private final Provider invocationsProvider;

    @Override
    public ProfileInvocationChain get() {
        // The provider result is cast to a raw List, so element types are not checked here. An
        // empty list passes through unchanged.
        return newInstance((List) this.invocationsProvider.get());
    }

    public ProfileInvocationChain_Factory(Provider invocations) {
        this.invocationsProvider = invocations;
    }

    public static ProfileInvocationChain_Factory create(Provider invocations) {
        return new ProfileInvocationChain_Factory(invocations);
    }

    public static ProfileInvocationChain newInstance(List<ProfileInternal> invocations) {
        return new ProfileInvocationChain(invocations);
    }
}
