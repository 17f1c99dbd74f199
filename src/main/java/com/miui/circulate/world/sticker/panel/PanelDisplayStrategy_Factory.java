/*
 * Supplies PanelDisplayStrategy objects to Dagger and fills the manager field through
 * PanelDisplayStrategy_MembersInjector after construction.
 */
package com.miui.circulate.world.sticker.panel;

import com.miui.circulate.world.milerio.MileRioDeviceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds PanelDisplayStrategy through its no-argument constructor, then sets
 * mMileRioDeviceManager by field injection because the manager is not a constructor parameter.
 */
public final class PanelDisplayStrategy_Factory implements Factory<PanelDisplayStrategy> {
  /**
   * Stored as a Provider, so each get() asks it for a manager.
   */
  private final Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider;

  public PanelDisplayStrategy_Factory(Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider) {
    this.mMileRioDeviceManagerProvider = mMileRioDeviceManagerProvider;
    }

  @Override
  public PanelDisplayStrategy get() {
    PanelDisplayStrategy instance = newInstance();
    // Injection runs after construction, so the constructor cannot use the manager.
    PanelDisplayStrategy_MembersInjector.injectMMileRioDeviceManager(instance, mMileRioDeviceManagerProvider.get());
    return instance;
  }

  public static PanelDisplayStrategy_Factory create(Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider) {
    return new PanelDisplayStrategy_Factory(mMileRioDeviceManagerProvider);
  }

  /**
   * Returns an instance whose manager field is still unset; a caller using this directly must
   * inject the field itself.
   */
  public static PanelDisplayStrategy newInstance() {
    return new PanelDisplayStrategy();
  }
}
