package com.miui.circulate.world.milerio;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills mServiceManager and mMileRioDeviceManager on an existing MileRioPanelView; the fields
 * are assigned directly, so they cannot be private.
 */
public final class MileRioPanelView_MembersInjector implements MembersInjector<MileRioPanelView> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider;

  public MileRioPanelView_MembersInjector(Provider<ServiceManager> mServiceManagerProvider,
      Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mMileRioDeviceManagerProvider = mMileRioDeviceManagerProvider;
  }

  public static MembersInjector<MileRioPanelView> create(
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider) {
    return new MileRioPanelView_MembersInjector(mServiceManagerProvider, mMileRioDeviceManagerProvider);
  }

  @Override
  public void injectMembers(MileRioPanelView instance) {
    // Each call asks both providers again. Whether separate views share one MileRioDeviceManager
    // depends on the provider, not on this class.
    injectMServiceManager(instance, mServiceManagerProvider.get());
    injectMMileRioDeviceManager(instance, mMileRioDeviceManagerProvider.get());
  }

  public static void injectMServiceManager(MileRioPanelView instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  public static void injectMMileRioDeviceManager(MileRioPanelView instance,
      MileRioDeviceManager mMileRioDeviceManager) {
    instance.mMileRioDeviceManager = mMileRioDeviceManager;
  }
}
