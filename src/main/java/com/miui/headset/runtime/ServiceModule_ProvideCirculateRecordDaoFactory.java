/*
 * Gives a CirculateRecordDaoProxy made by ServiceModule from the Service and a
 * HeadsetCirculateDatabase. The ServiceScoped metadata tags the binding as one per service. The
 * factory itself reads both providers and calls the module again on each get().
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class ServiceModule_ProvideCirculateRecordDaoFactory implements Factory {
    private final Provider serviceProvider;

    /**
     * get() casts this provider's result to HeadsetCirculateDatabase and reads it again on every
     * call.
     */
    private final Provider databaseProvider;

    @Override
    public CirculateRecordDaoProxy get() {
        return provideCirculateRecordDao((Service) this.serviceProvider.get(), (HeadsetCirculateDatabase) this.databaseProvider.get());
    }

    public ServiceModule_ProvideCirculateRecordDaoFactory(Provider service, Provider database) {
        this.serviceProvider = service;
        this.databaseProvider = database;
    }

    public static ServiceModule_ProvideCirculateRecordDaoFactory create(Provider service, Provider database) {
        return new ServiceModule_ProvideCirculateRecordDaoFactory(service, database);
    }

    /**
     * The module's result passes Preconditions.checkNotNull before the CirculateRecordDaoProxy cast.
     */
    public static CirculateRecordDaoProxy provideCirculateRecordDao(Service service, HeadsetCirculateDatabase database) {
        // If the module returns null, checkNotNull throws NullPointerException rather than handing
        // it on.
        return Preconditions.checkNotNull(ServiceModule.INSTANCE.provideCirculateRecordDao(service, database));
    }
}
