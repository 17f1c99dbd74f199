/*
 * Sets the three non-constructor dependencies of VideoContentController by assigning its fields
 * directly. injectMembers pulls one value from each provider and hands it to the matching static
 * setter. The controller's factory calls the same static setters right after construction, so both
 * paths write the fields the same way. Because the assignments are direct, those fields must be
 * visible from this package.
 */
package com.miui.circulate.world.controller.impl;

import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoContentController_MembersInjector implements MembersInjector<VideoContentController> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<DeviceContentManager> mDeviceContentManagerProvider;

  private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

  public VideoContentController_MembersInjector(
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mDeviceContentManagerProvider = mDeviceContentManagerProvider;
    this.mViewTreeRootProvider = mViewTreeRootProvider;
  }

  public static MembersInjector<VideoContentController> create(
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider) {
    return new VideoContentController_MembersInjector(mServiceManagerProvider, mDeviceContentManagerProvider, mViewTreeRootProvider);
  }

  @Override
  public void injectMembers(VideoContentController instance) {
    // Assigns the service manager, then the content manager, then the view-tree root. Each
    // provider is asked once per call.
    injectMServiceManager(instance, mServiceManagerProvider.get());
    injectMDeviceContentManager(instance, mDeviceContentManagerProvider.get());
    injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
  }

  /**
   * Overwrites any earlier value without a null check, so a null argument is stored as it is.
   */
  public static void injectMServiceManager(VideoContentController instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  public static void injectMDeviceContentManager(VideoContentController instance,
      DeviceContentManager mDeviceContentManager) {
    instance.mDeviceContentManager = mDeviceContentManager;
  }

  public static void injectMViewTreeRoot(VideoContentController instance,
      DeviceListViewTreeRoot mViewTreeRoot) {
    instance.mViewTreeRoot = mViewTreeRoot;
  }
}
