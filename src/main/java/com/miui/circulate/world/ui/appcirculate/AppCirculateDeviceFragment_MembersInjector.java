/*
 * Dagger members injector that fills the fragment's mServiceManager field from a Provider. create
 * wraps the provider, and injectMembers fetches a ServiceManager through get() on each call and
 * passes it to the static injectMServiceManager.
 */
package com.miui.circulate.world.ui.appcirculate;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppCirculateDeviceFragment_MembersInjector implements MembersInjector<AppCirculateDeviceFragment> {

    private final Provider<ServiceManager> mServiceManagerProvider;

    public AppCirculateDeviceFragment_MembersInjector(
            Provider<ServiceManager> mServiceManagerProvider) {
        this.mServiceManagerProvider = mServiceManagerProvider;
    }

    public static MembersInjector<AppCirculateDeviceFragment> create(
            Provider<ServiceManager> mServiceManagerProvider) {
        return new AppCirculateDeviceFragment_MembersInjector(mServiceManagerProvider);
    }

    @Override
    public void injectMembers(AppCirculateDeviceFragment instance) {
        injectMServiceManager(instance, mServiceManagerProvider.get());
    }

    public static void injectMServiceManager(AppCirculateDeviceFragment instance,
            ServiceManager mServiceManager) {
        // This is a direct field write, so mServiceManager must stay visible to this package and
        // cannot be private.
        instance.mServiceManager = mServiceManager;
    }
}
