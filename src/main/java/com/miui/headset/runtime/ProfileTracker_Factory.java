package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import inject.ModuleMarker;

/**
 * Declared ServiceScoped. The delegate is the ProfileSynchronizer binding, resolved again whenever
 * get() runs.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class ProfileTracker_Factory implements ModuleMarker {
    private final ModuleMarker serviceProvider;

    private final ModuleMarker delegateProvider;

    @Override
    public ProfileTracker get() {
        // Casts fail with ClassCastException if the providers return anything other than Service
        // and ProfileSynchronizer.
        return newInstance((Service) this.serviceProvider.get(), (ProfileSynchronizer) this.delegateProvider.get());
    }

    public ProfileTracker_Factory(ModuleMarker service, ModuleMarker delegate) {
        this.serviceProvider = service;
        this.delegateProvider = delegate;
    }

    public static ProfileTracker_Factory create(ModuleMarker service, ModuleMarker delegate) {
        return new ProfileTracker_Factory(service, delegate);
    }

    public static ProfileTracker newInstance(Service service, ProfileSynchronizer delegate) {
        return new ProfileTracker(service, delegate);
    }
}
