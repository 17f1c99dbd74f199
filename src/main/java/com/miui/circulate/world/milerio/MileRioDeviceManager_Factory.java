/*
 * Builds MileRioDeviceManager objects for Dagger in two steps: construct with the no-argument
 * constructor, then set the service manager and context through the static setters of
 * MileRioDeviceManager_MembersInjector. Each get() returns a new instance and asks each provider
 * once, so any sharing of ServiceManager or Context is decided by those providers.
 */
package com.miui.circulate.world.milerio;

import android.content.Context;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MileRioDeviceManager_Factory implements Factory<MileRioDeviceManager> {
  /**
   * Read on every get(), never cached here.
   */
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<Context> contextProvider;

  public MileRioDeviceManager_Factory(Provider<ServiceManager> mServiceManagerProvider,
      Provider<Context> contextProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MileRioDeviceManager get() {
    // The fields are set only after the constructor returns, so MileRioDeviceManager's
    // constructor must not use mServiceManager or context.
    MileRioDeviceManager instance = newInstance();
    MileRioDeviceManager_MembersInjector.injectMServiceManager(instance, mServiceManagerProvider.get());
    MileRioDeviceManager_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  /**
   * Unlike HeadsetFeatureSwitcher_Factory.create, this returns a new factory on each call, because
   * it must hold the given providers.
   */
  public static MileRioDeviceManager_Factory create(
      Provider<ServiceManager> mServiceManagerProvider, Provider<Context> contextProvider) {
    return new MileRioDeviceManager_Factory(mServiceManagerProvider, contextProvider);
  }

  /**
   * The returned object has mServiceManager and context still unset; only get() fills them.
   */
  public static MileRioDeviceManager newInstance() {
    return new MileRioDeviceManager();
  }
}
