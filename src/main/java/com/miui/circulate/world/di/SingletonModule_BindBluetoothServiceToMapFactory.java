package com.miui.circulate.world.di;

import com.miui.circulate.world.headset.service.BluetoothHeadsetService;
import com.miui.circulate.world.ui.devicelist.EvreVik;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Passes the BluetoothHeadsetService to SingletonModule.bindBluetoothServiceToMap and exposes the
 * result under the EvreVik type. The headset service is fetched on every get().
 */
public final class SingletonModule_BindBluetoothServiceToMapFactory implements Factory<EvreVik> {
  private final Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider;

  public SingletonModule_BindBluetoothServiceToMapFactory(
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider) {
    this.bluetoothHeadsetServiceProvider = bluetoothHeadsetServiceProvider;
  }

  @Override
  public EvreVik get() {
    return bindBluetoothServiceToMap(bluetoothHeadsetServiceProvider.get());
  }

  public static SingletonModule_BindBluetoothServiceToMapFactory create(
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider) {
    return new SingletonModule_BindBluetoothServiceToMapFactory(bluetoothHeadsetServiceProvider);
  }

  /**
   * A null result from the module throws NullPointerException instead of being handed out as a
   * EvreVik.
   */
  public static EvreVik bindBluetoothServiceToMap(
      BluetoothHeadsetService bluetoothHeadsetService) {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.bindBluetoothServiceToMap(bluetoothHeadsetService));
  }
}
