/*
 * Sets the two injectable fields of an already built MileRioDeviceManager. injectMembers asks each
 * provider for a value and passes it to the matching static setter, which assigns the field
 * directly. MileRioDeviceManager_Factory calls the same static setters after constructing, so both
 * creation paths fill the fields the same way: service manager first, then context.
 */
package com.miui.circulate.world.milerio;

import android.content.Context;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns mServiceManager and context directly on an existing MileRioDeviceManager, so those
 * fields must stay non-private and in this package.
 */
public final class MileRioDeviceManager_MembersInjector implements MembersInjector<MileRioDeviceManager> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<Context> contextProvider;

  public MileRioDeviceManager_MembersInjector(Provider<ServiceManager> mServiceManagerProvider,
      Provider<Context> contextProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Returns a new injector per call; two injectors built from the same providers behave alike.
   */
  public static MembersInjector<MileRioDeviceManager> create(
      Provider<ServiceManager> mServiceManagerProvider, Provider<Context> contextProvider) {
    return new MileRioDeviceManager_MembersInjector(mServiceManagerProvider, contextProvider);
  }

  /**
   * Each call invokes get() on both providers again and overwrites whatever the fields held
   * before.
   */
  @Override
  public void injectMembers(MileRioDeviceManager instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Static so MileRioDeviceManager_Factory can set fields without holding an injector instance.
   */
  public static void injectMServiceManager(MileRioDeviceManager instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  /**
   * Plain assignment with no check, so a null from the provider ends up in the field unchanged.
   */
  public static void injectContext(MileRioDeviceManager instance, Context context) {
    instance.context = context;
  }
}
