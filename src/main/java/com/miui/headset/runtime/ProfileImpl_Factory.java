/*
 * Wraps a single Service provider to build ProfileImpl. No scope is declared, so get() reads the
 * provider and builds a fresh object each time.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileImpl_Factory implements Factory {
    private final Provider serviceProvider;

    @Override
    public ProfileImpl get() {
        return newInstance((Service) this.serviceProvider.get());
    }

    public ProfileImpl_Factory(Provider service) {
        this.serviceProvider = service;
    }

    public static ProfileImpl_Factory create(Provider service) {
        return new ProfileImpl_Factory(service);
    }

    /**
     * Bypasses the provider and passes the given Service straight to the ProfileImpl constructor.
     */
    public static ProfileImpl newInstance(Service service) {
        return new ProfileImpl(service);
    }
}
