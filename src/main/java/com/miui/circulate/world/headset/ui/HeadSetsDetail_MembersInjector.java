/*
 * Sets the one injected field of a HeadSetsDetail, its BluetoothHeadsetService, reading the
 * provider again on each injectMembers call.
 */
package com.miui.circulate.world.headset.ui;

import com.miui.circulate.world.headset.service.BluetoothHeadsetService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeadSetsDetail_MembersInjector implements MembersInjector<HeadSetsDetail> {
  private final Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider;

  public HeadSetsDetail_MembersInjector(
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider) {
    this.bluetoothHeadsetServiceProvider = bluetoothHeadsetServiceProvider;
  }

  public static MembersInjector<HeadSetsDetail> create(
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider) {
    return new HeadSetsDetail_MembersInjector(bluetoothHeadsetServiceProvider);
  }

  @Override
  public void injectMembers(HeadSetsDetail instance) {
    injectBluetoothHeadsetService(instance, bluetoothHeadsetServiceProvider.get());
  }

  // This assigns the field directly, so HeadSetsDetail must keep bluetoothHeadsetService
  // non-private. The static form lets a factory set the field without building an injector.
  public static void injectBluetoothHeadsetService(HeadSetsDetail instance,
      BluetoothHeadsetService bluetoothHeadsetService) {
    instance.bluetoothHeadsetService = bluetoothHeadsetService;
  }
}
