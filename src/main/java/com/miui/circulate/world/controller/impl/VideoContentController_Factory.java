/*
 * Builds VideoContentController instances for Dagger: get() constructs the controller from the
 * activity provider, then sets its three field dependencies through the members-injector's static
 * setters. Construction must come first, because the setters need the instance, and the fields
 * stay unset between the two steps. Each get() pulls values from all four providers again, so
 * whether controllers share their dependencies depends on how those providers are bound.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;

import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoContentController_Factory implements Factory<VideoContentController> {
  private final Provider<ComponentActivity> contextProvider;

  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<DeviceContentManager> mDeviceContentManagerProvider;

  private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

  public VideoContentController_Factory(Provider<ComponentActivity> contextProvider,
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider) {
    this.contextProvider = contextProvider;
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mDeviceContentManagerProvider = mDeviceContentManagerProvider;
    this.mViewTreeRootProvider = mViewTreeRootProvider;
  }

  @Override
  public VideoContentController get() {
    // Only the ComponentActivity goes through the constructor; the remaining dependencies are
    // written as fields afterwards.
    VideoContentController instance = newInstance(contextProvider.get());
    // Fields are set in the same order as the members-injector uses. If any provider throws, the
    // partly filled instance is not returned.
    VideoContentController_MembersInjector.injectMServiceManager(instance, mServiceManagerProvider.get());
    VideoContentController_MembersInjector.injectMDeviceContentManager(instance, mDeviceContentManagerProvider.get());
    VideoContentController_MembersInjector.injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
    return instance;
  }

  public static VideoContentController_Factory create(
      Provider<ComponentActivity> contextProvider,
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider) {
    return new VideoContentController_Factory(contextProvider, mServiceManagerProvider, mDeviceContentManagerProvider, mViewTreeRootProvider);
  }

  /**
   * Constructs the controller without field injection, so a caller using this directly must set
   * the three fields itself.
   */
  public static VideoContentController newInstance(ComponentActivity context) {
    return new VideoContentController(context);
  }
}
