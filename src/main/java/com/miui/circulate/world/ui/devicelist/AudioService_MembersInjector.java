/*
 * Assigns AudioService's mAppExecutors field from a Dagger provider. This happens either through
 * injectMembers, which fetches a value from the provider on each call, or through the static
 * setter with a given value.
 */
package com.miui.circulate.world.ui.devicelist;

import app.executors.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioService_MembersInjector implements MembersInjector<AudioService> {
    private final Provider<AppExecutors> mAppExecutorsProvider;

    public static MembersInjector<AudioService> create(Provider<AppExecutors> provider) {
        return new AudioService_MembersInjector(provider);
    }

    public AudioService_MembersInjector(Provider<AppExecutors> provider) {
        this.mAppExecutorsProvider = provider;
    }

    @Override
    public void injectMembers(AudioService audioService) {
        injectMAppExecutors(audioService, this.mAppExecutorsProvider.get());
    }

    /**
     * Writes the field directly, so it must stay non-private and in this package.
     */
    public static void injectMAppExecutors(AudioService audioService, AppExecutors appExecutors) {
        audioService.mAppExecutors = appExecutors;
    }
}
