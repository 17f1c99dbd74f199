/*
 * Supplies a ProfileTracker built from the Service and a ProfileSynchronizer passed under the name
 * delegate. The ServiceScoped metadata tags the binding as one per service, but get() here creates
 * a new tracker on every call.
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
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class ProfileTracker_Factory implements Factory {
    private final Provider serviceProvider;

    /**
     * get() casts this provider's result to ProfileSynchronizer, a concrete class, so the delegate
     * must be that type or a subclass.
     */
    private final Provider delegateProvider;

    @Override
    public ProfileTracker get() {
        return newInstance((Service) this.serviceProvider.get(), (ProfileSynchronizer) this.delegateProvider.get());
    }

    public ProfileTracker_Factory(Provider service, Provider delegate) {
        this.serviceProvider = service;
        this.delegateProvider = delegate;
    }

    public static ProfileTracker_Factory create(Provider service, Provider delegate) {
        return new ProfileTracker_Factory(service, delegate);
    }

    public static ProfileTracker newInstance(Service service, ProfileSynchronizer delegate) {
        return new ProfileTracker(service, delegate);
    }
}
