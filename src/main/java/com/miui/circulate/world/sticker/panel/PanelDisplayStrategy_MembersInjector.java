/*
 * Performs Dagger field injection on a PanelDisplayStrategy that already exists, setting its
 * MileRio device manager from a Provider.
 */
package com.miui.circulate.world.sticker.panel;

import com.miui.circulate.world.milerio.MileRioDeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PanelDisplayStrategy_MembersInjector implements MembersInjector<PanelDisplayStrategy> {
  /**
   * Asked for a value on each injectMembers call, not when the injector is built.
   */
  private final Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider;

  public PanelDisplayStrategy_MembersInjector(
      Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider) {
    this.mMileRioDeviceManagerProvider = mMileRioDeviceManagerProvider;
    }

  /**
   * Returns a new injector on each call; nothing is cached here.
   */
  public static MembersInjector<PanelDisplayStrategy> create(
      Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider) {
    return new PanelDisplayStrategy_MembersInjector(mMileRioDeviceManagerProvider);
  }

  /**
   * Lets Dagger fill instances it did not construct. Each call overwrites any manager that was set
   * before.
   */
  @Override
  public void injectMembers(PanelDisplayStrategy instance) {
    injectMMileRioDeviceManager(instance, mMileRioDeviceManagerProvider.get());
  }

  public static void injectMMileRioDeviceManager(PanelDisplayStrategy instance,
      MileRioDeviceManager mMileRioDeviceManager) {
    // Assigns the field directly, so mMileRioDeviceManager must stay non-private, and it is unset
    // until injection runs.
    instance.mMileRioDeviceManager = mMileRioDeviceManager;
  }
}
