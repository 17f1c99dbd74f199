/*
 * Injects the BallPool into any DeviceController, including subclasses such as GroupController,
 * whose factory calls injectMPool right after construction.
 */
package com.miui.circulate.world.controller.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceController_MembersInjector implements MembersInjector<DeviceController> {
  private final Provider<BallPool> mPoolProvider;

  public DeviceController_MembersInjector(Provider<BallPool> mPoolProvider) {
    this.mPoolProvider = mPoolProvider;
  }

  public static MembersInjector<DeviceController> create(Provider<BallPool> mPoolProvider) {
    return new DeviceController_MembersInjector(mPoolProvider);
  }

  @Override
  public void injectMembers(DeviceController instance) {
    injectMPool(instance, mPoolProvider.get());
  }

  /**
   * Assigns the pool directly; onCreateView acquires balls from it, so this must happen before the
   * view is created.
   */
  public static void injectMPool(DeviceController instance, BallPool mPool) {
    instance.mPool = mPool;
  }
}
