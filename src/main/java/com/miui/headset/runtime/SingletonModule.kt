/*
 * Hilt module in the application-wide component that supplies one shared Room database and one
 * ServiceSingletonShared instance to every injection site.
 */
package com.miui.headset.runtime

import android.content.Context

import androidx.room.Room

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SingletonModule {

    @Provides
    @Singleton
    fun provideHeadsetCirculateDatabase(
        @ApplicationContext context: Context
    ): HeadsetCirculateDatabase {
        // With no migration for a schema version change, the destructive fallback drops and
        // recreates the tables, so stored rows are lost.
        return Room.databaseBuilder(
            context,
            HeadsetCirculateDatabase::class.java,
            "headset_circulate.db"
        ).fallbackToDestructiveMigration().build()
    }

    @Provides
    @Singleton
    fun providerServiceSingleton(): ServiceSingletonShared {
        return ServiceSingletonShared()
    }
}
