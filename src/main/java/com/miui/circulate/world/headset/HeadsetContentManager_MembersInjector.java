/*
 * Writes the injectable fields of a HeadsetContentManager, either all eight at once through
 * injectMembers on an existing object, or one at a time through static setters.
 * HeadsetContentManager_Factory.get() also calls those static setters. Every setter assigns the
 * field directly, so each target field must stay non-private; making one private would stop this
 * class compiling. Providers are stored at construction and read again on every injectMembers
 * call.
 */
package com.miui.circulate.world.headset;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.controller.ControllerViewManager;
import com.miui.circulate.world.headset.service.BluetoothHeadsetService;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.MembersInjector;

import javax.inject.Provider;
import quasanix.api.DeviceSynergyService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeadsetContentManager_MembersInjector implements MembersInjector<HeadsetContentManager> {
  private final Provider<DeviceListViewTreeRoot> mTreeRootProvider;

  private final Provider<FragmentManager> fragmentManagerProvider;

  private final Provider<BluetoothHeadsetService> bluetoothServiceProvider;

  private final Provider<ControllerViewManager> controllerViewManagerProvider;

  private final Provider<DeviceContentManager> deviceContentManagerProvider;

  private final Provider<BluetoothHeadsetService> headsetServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> refProvider;

  public HeadsetContentManager_MembersInjector(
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

  // Returns the same injector the constructor builds, typed as the MembersInjector interface.
  public static MembersInjector<HeadsetContentManager> create(
      Provider<DeviceListViewTreeRoot> mTreeRootProvider,
      Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothServiceProvider,
      Provider<ControllerViewManager> controllerViewManagerProvider,
      Provider<DeviceContentManager> deviceContentManagerProvider,
      Provider<BluetoothHeadsetService> headsetServiceProvider, Provider<Context> contextProvider,
      Provider<String> refProvider) {
    return new HeadsetContentManager_MembersInjector(mTreeRootProvider, fragmentManagerProvider, bluetoothServiceProvider, controllerViewManagerProvider, deviceContentManagerProvider, headsetServiceProvider, contextProvider, refProvider);
  }

  // Overwrites all eight fields in a fixed order, calling each provider once. Calling it twice on
  // one instance replaces the values with whatever the providers return the second time. A
  // provider that throws stops the sequence, leaving the fields before it already written.
  @Override
  public void injectMembers(HeadsetContentManager instance) {
    injectMTreeRoot(instance, mTreeRootProvider.get());
    injectFragmentManager(instance, fragmentManagerProvider.get());
    injectBluetoothService(instance, bluetoothServiceProvider.get());
    injectControllerViewManager(instance, controllerViewManagerProvider.get());
    injectDeviceContentManager(instance, deviceContentManagerProvider.get());
    // headsetService and bluetoothService come from two different providers, even though both have
    // type BluetoothHeadsetService.
    injectHeadsetService(instance, headsetServiceProvider.get());
    injectContext(instance, contextProvider.get());
    injectRef(instance, refProvider.get());
  }

  // This setter is static so a factory can fill the field without building an injector. It stores
  // the argument as given, null included.
  public static void injectMTreeRoot(HeadsetContentManager instance,
      DeviceListViewTreeRoot mTreeRoot) {
    instance.mTreeRoot = mTreeRoot;
  }

  public static void injectFragmentManager(HeadsetContentManager instance,
      FragmentManager fragmentManager) {
    instance.fragmentManager = fragmentManager;
  }

  public static void injectBluetoothService(HeadsetContentManager instance,
      BluetoothHeadsetService bluetoothService) {
    instance.bluetoothService = bluetoothService;
  }

  public static void injectControllerViewManager(HeadsetContentManager instance,
      ControllerViewManager controllerViewManager) {
    instance.controllerViewManager = controllerViewManager;
  }

  public static void injectDeviceContentManager(HeadsetContentManager instance,
      DeviceContentManager deviceContentManager) {
    instance.deviceContentManager = deviceContentManager;
  }

  public static void injectHeadsetService(HeadsetContentManager instance,
      BluetoothHeadsetService headsetService) {
    instance.headsetService = headsetService;
  }

  public static void injectContext(HeadsetContentManager instance, Context context) {
    instance.context = context;
  }

  public static void injectRef(HeadsetContentManager instance, String ref) {
    instance.ref = ref;
  }

  // Neither injectMembers nor HeadsetContentManager_Factory.get() calls this setter or
  // injectHeadsetPlugin below. These two fields are written only when a caller invokes the setters
  // directly.
  public static void injectServiceProvider(HeadsetContentManager instance,
      CirculateStateHolder serviceProvider) {
    instance.serviceProvider = serviceProvider;
  }

  public static void injectHeadsetPlugin(HeadsetContentManager instance,
      DeviceSynergyService headsetPlugin) {
    instance.headsetPlugin = headsetPlugin;
  }
}
