/*
 * Lets the three post-construction fields be set together, through injectMembers on an existing
 * controller. They can also be set singly, through the static setters that
 * HeadsetContentController_Factory.get() calls in the same order. Each setter writes its field
 * directly, so the target fields must not be private.
 */
package com.miui.circulate.world.headset.ui;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.headset.HeadsetContentManager;
import com.miui.circulate.world.headset.service.BluetoothHeadsetService;

import dagger.MembersInjector;

import javax.inject.Provider;

import quasanix.api.DeviceSynergyService;

/**
 * Sets the three post-construction fields of a HeadsetContentController. The activity goes through
 * the constructor and is not handled here; the card's headset manager and plugin, which belong to
 * the device list fragment, are set by its component through the two setters at the end.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeadsetContentController_MembersInjector implements MembersInjector<HeadsetContentController> {
  private final Provider<FragmentManager> fragmentManagerProvider;

  private final Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider;

  private final Provider<HeadsetBackgroundColorStrategy> headsetBackgroundColorStrategyProvider;

  public HeadsetContentController_MembersInjector(
      Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider,
      Provider<HeadsetBackgroundColorStrategy> headsetBackgroundColorStrategyProvider) {
    this.fragmentManagerProvider = fragmentManagerProvider;
    this.bluetoothHeadsetServiceProvider = bluetoothHeadsetServiceProvider;
    this.headsetBackgroundColorStrategyProvider = headsetBackgroundColorStrategyProvider;
  }

  // This is the static counterpart of the constructor, returning the injector as the
  // MembersInjector interface.
  public static MembersInjector<HeadsetContentController> create(
      Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider,
      Provider<HeadsetBackgroundColorStrategy> headsetBackgroundColorStrategyProvider) {
    return new HeadsetContentController_MembersInjector(fragmentManagerProvider, bluetoothHeadsetServiceProvider, headsetBackgroundColorStrategyProvider);
  }

  // Providers are read again on each call, so repeating the call replaces the fields with new
  // values. A throwing provider stops the sequence after the fields already set.
  @Override
  public void injectMembers(HeadsetContentController instance) {
    injectFragmentManager(instance, fragmentManagerProvider.get());
    injectBluetoothHeadsetService(instance, bluetoothHeadsetServiceProvider.get());
    injectHeadsetBackgroundColorStrategy(instance, headsetBackgroundColorStrategyProvider.get());
  }

  public static void injectFragmentManager(HeadsetContentController instance,
      FragmentManager fragmentManager) {
    instance.fragmentManager = fragmentManager;
  }

  public static void injectBluetoothHeadsetService(HeadsetContentController instance,
      BluetoothHeadsetService bluetoothHeadsetService) {
    instance.bluetoothHeadsetService = bluetoothHeadsetService;
  }

  // Stores the argument as given, with no check against null.
  public static void injectHeadsetBackgroundColorStrategy(HeadsetContentController instance,
      HeadsetBackgroundColorStrategy headsetBackgroundColorStrategy) {
    instance.headsetBackgroundColorStrategy = headsetBackgroundColorStrategy;
  }

  // injectMembers does not call this setter or injectHeadsetPlugin below. Each assigns its field
  // only when invoked directly.
  public static void injectHeadsetManager(HeadsetContentController instance,
      HeadsetContentManager headsetManager) {
    instance.headsetManager = headsetManager;
  }

  public static void injectHeadsetPlugin(HeadsetContentController instance,
      DeviceSynergyService headsetPlugin) {
    instance.headsetPlugin = headsetPlugin;
  }
}
