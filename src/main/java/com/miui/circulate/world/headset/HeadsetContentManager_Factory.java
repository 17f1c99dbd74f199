/*
 * Builds a HeadsetContentManager by calling its no-argument constructor, then writes eight fields
 * through the static setters of HeadsetContentManager_MembersInjector. The eight providers are
 * captured once at construction, and each is asked for a value on every get(). Whether a
 * dependency is created anew or shared is decided by the provider passed in, not here. The setter
 * calls in get() match HeadsetContentManager_MembersInjector.injectMembers in both order and
 * coverage.
 */
package com.miui.circulate.world.headset;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.controller.ControllerViewManager;
import com.miui.circulate.world.headset.service.BluetoothHeadsetService;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"

})
public final class HeadsetContentManager_Factory implements Factory<HeadsetContentManager> {
  private final Provider<DeviceListViewTreeRoot> mTreeRootProvider;

  private final Provider<FragmentManager> fragmentManagerProvider;

  private final Provider<BluetoothHeadsetService> bluetoothServiceProvider;

  private final Provider<ControllerViewManager> controllerViewManagerProvider;

  private final Provider<DeviceContentManager> deviceContentManagerProvider;

  // This is a second BluetoothHeadsetService provider, separate from bluetoothServiceProvider, and
  // it fills the headsetService field. Whether both fields end up holding one object depends only
  // on how the two providers are bound.
  private final Provider<BluetoothHeadsetService> headsetServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> refProvider;

  public HeadsetContentManager_Factory(
      Provider<DeviceListViewTreeRoot> mTreeRootProvider,
      Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothServiceProvider,
      Provider<ControllerViewManager> controllerViewManagerProvider,
      Provider<DeviceContentManager> deviceContentManagerProvider,
      Provider<BluetoothHeadsetService> headsetServiceProvider, Provider<Context> contextProvider,
      Provider<String> refProvider) {
    this.mTreeRootProvider = mTreeRootProvider;
    this.fragmentManagerProvider = fragmentManagerProvider;
    this.bluetoothServiceProvider = bluetoothServiceProvider;
    this.controllerViewManagerProvider = controllerViewManagerProvider;
    this.deviceContentManagerProvider = deviceContentManagerProvider;
    this.headsetServiceProvider = headsetServiceProvider;
    this.contextProvider = contextProvider;
    this.refProvider = refProvider;
  }

  // Each call returns a new manager. Construction comes first, so the injected fields are still
  // unset while the constructor runs. If any provider throws, the exception propagates and the
  // partly filled instance is dropped.
  @Override
  public HeadsetContentManager get() {
    HeadsetContentManager instance = newInstance();
    HeadsetContentManager_MembersInjector.injectMTreeRoot(instance, mTreeRootProvider.get());
    HeadsetContentManager_MembersInjector.injectFragmentManager(instance, fragmentManagerProvider.get());
    HeadsetContentManager_MembersInjector.injectBluetoothService(instance, bluetoothServiceProvider.get());
    HeadsetContentManager_MembersInjector.injectControllerViewManager(instance, controllerViewManagerProvider.get());
    HeadsetContentManager_MembersInjector.injectDeviceContentManager(instance, deviceContentManagerProvider.get());
    HeadsetContentManager_MembersInjector.injectHeadsetService(instance, headsetServiceProvider.get());
    HeadsetContentManager_MembersInjector.injectContext(instance, contextProvider.get());
    HeadsetContentManager_MembersInjector.injectRef(instance, refProvider.get());
    // The instance is returned with serviceProvider and headsetPlugin untouched, because neither
    // this method nor injectMembers calls their setters.
    return instance;
  }

  // This is the static equivalent of the constructor and it accepts the providers unchecked. A
  // null provider therefore fails only later, with a NullPointerException at the first get().
  public static HeadsetContentManager_Factory create(
      Provider<DeviceListViewTreeRoot> mTreeRootProvider,
      Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothServiceProvider,
      Provider<ControllerViewManager> controllerViewManagerProvider,
      Provider<DeviceContentManager> deviceContentManagerProvider,
      Provider<BluetoothHeadsetService> headsetServiceProvider, Provider<Context> contextProvider,
      Provider<String> refProvider) {
    return new HeadsetContentManager_Factory(mTreeRootProvider, fragmentManagerProvider, bluetoothServiceProvider, controllerViewManagerProvider, deviceContentManagerProvider, headsetServiceProvider, contextProvider, refProvider);
  }

  // This is kept apart from get() so the bare constructor call can be used without any providers.
  // The result has none of its injected fields set.
  public static HeadsetContentManager newInstance() {
    return new HeadsetContentManager();
  }
}
