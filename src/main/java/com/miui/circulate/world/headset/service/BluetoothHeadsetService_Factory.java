/*
 * Hands out one shared, stateless factory from create(), while get() and newInstance() construct a
 * new BluetoothHeadsetService on every call.
 */
package com.miui.circulate.world.headset.service;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"

})
public final class BluetoothHeadsetService_Factory implements Factory<BluetoothHeadsetService> {
  @Override
  public BluetoothHeadsetService get() {
    return newInstance();
  }

  public static BluetoothHeadsetService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BluetoothHeadsetService newInstance() {
    return new BluetoothHeadsetService();
  }

  // Class initialization builds INSTANCE once, on the first use of create().
  private static final class InstanceHolder {
    private static final BluetoothHeadsetService_Factory INSTANCE = new BluetoothHeadsetService_Factory();
  }
}
