/*
 * Supplies the DeviceListViewTreeRoot from ViewBaseModule. With no inputs, one stateless factory
 * from the holder class serves all callers.
 */
package com.miui.circulate.world.di;

import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewBaseModule_ProvideViewTreeRootFactory implements Factory<DeviceListViewTreeRoot> {
  @Override
  public DeviceListViewTreeRoot get() {
    return provideViewTreeRoot();
  }

  public static ViewBaseModule_ProvideViewTreeRootFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Asks the module on every call, so whether the root is shared depends on the module or the
   * binding scope. A null result throws NullPointerException.
   */
  public static DeviceListViewTreeRoot provideViewTreeRoot() {
    return Preconditions.checkNotNullFromProvides(ViewBaseModule.INSTANCE.provideViewTreeRoot());
  }

  private static final class InstanceHolder {
    private static final ViewBaseModule_ProvideViewTreeRootFactory INSTANCE = new ViewBaseModule_ProvideViewTreeRootFactory();
  }
}
