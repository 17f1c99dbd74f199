/*
 * Dagger factory for GroupController: the activity and view tree root go to the constructor, and
 * the BallPool is injected afterwards through DeviceController's members injector, because the
 * field is declared there.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;

import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupController_Factory implements Factory<GroupController> {
  private final Provider<ComponentActivity> contextProvider;

  private final Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider;

  private final Provider<BallPool> mPoolProvider;

  public GroupController_Factory(Provider<ComponentActivity> contextProvider,
      Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider,
      Provider<BallPool> mPoolProvider) {
    this.contextProvider = contextProvider;
    this.deviceListViewTreeRootProvider = deviceListViewTreeRootProvider;
    this.mPoolProvider = mPoolProvider;
  }

  @Override
  public GroupController get() {
    // Each get() builds a new controller; the pool must be set before its view is created, since
    // onCreateView acquires balls from it.
    GroupController instance = newInstance(contextProvider.get(), deviceListViewTreeRootProvider.get());
    DeviceController_MembersInjector.injectMPool(instance, mPoolProvider.get());
    return instance;
  }

  public static GroupController_Factory create(Provider<ComponentActivity> contextProvider,
      Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider,
      Provider<BallPool> mPoolProvider) {
    return new GroupController_Factory(contextProvider, deviceListViewTreeRootProvider, mPoolProvider);
  }

  /**
   * Constructs without the pool, so a caller using this directly must call
   * DeviceController_MembersInjector.injectMPool itself.
   */
  public static GroupController newInstance(ComponentActivity context,
      DeviceListViewTreeRoot root) {
    return new GroupController(context, root);
  }
}
