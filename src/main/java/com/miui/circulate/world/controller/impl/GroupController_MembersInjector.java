/*
 * Injects a BallPool into a GroupController that already exists: each injectMembers call asks the
 * provider for one pool and stores it through DeviceController's mPool injection helper, the same
 * helper the RemoteDeviceController factory calls.
 */
package com.miui.circulate.world.controller.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupController_MembersInjector implements MembersInjector<GroupController> {
  private final Provider<BallPool> mPoolProvider;

  public GroupController_MembersInjector(Provider<BallPool> mPoolProvider) {
    this.mPoolProvider = mPoolProvider;
  }

  public static MembersInjector<GroupController> create(Provider<BallPool> mPoolProvider) {
    return new GroupController_MembersInjector(mPoolProvider);
  }

  @Override
  public void injectMembers(GroupController instance) {
    DeviceController_MembersInjector.injectMPool(instance, mPoolProvider.get());
  }
}
