/*
 * Builds AudioService instances for Dagger. get() runs the empty constructor and then sets
 * mAppExecutors from the provider, so the executor is not available during construction.
 */
package com.miui.circulate.world.ui.devicelist;

import app.executors.AppExecutors;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioService_Factory implements Factory<AudioService> {
    private final Provider<AppExecutors> mAppExecutorsProvider;

    public AudioService_Factory(Provider<AppExecutors> provider) {
        this.mAppExecutorsProvider = provider;
    }

    @Override
    public AudioService get() {
        // newInstance on its own returns an object whose mAppExecutors is still null. The smart
        // hub methods need that field.
        AudioService newInstance = newInstance();
        AudioService_MembersInjector.injectMAppExecutors(newInstance, this.mAppExecutorsProvider.get());
        return newInstance;
    }

    public static AudioService_Factory create(Provider<AppExecutors> provider) {
        return new AudioService_Factory(provider);
    }

    public static AudioService newInstance() {
        return new AudioService();
    }
}
