/*
 * Fills the five injected fields of a HeadsetDetailFragment. The inflater and view tree root are
 * written through BasePopupFragment_MembersInjector, the same setters
 * BackToBoxFragment_MembersInjector uses. The headset service, activity fragment manager and
 * service manager are written through this class's own setters. Each provider is stored once and
 * read again on every injectMembers call.
 */
package com.miui.circulate.world.headset.ui;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.headset.service.BluetoothHeadsetService;
import com.miui.circulate.world.ui.base.BasePopupFragment_MembersInjector;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeadsetDetailFragment_MembersInjector implements MembersInjector<HeadsetDetailFragment> {
  private final Provider<LayoutInflater> inflaterProvider;

  private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

  private final Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider;

  private final Provider<FragmentManager> activityFragmentManagerProvider;

  private final Provider<ServiceManager> mServiceManagerProvider;

  public HeadsetDetailFragment_MembersInjector(Provider<LayoutInflater> inflaterProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider,
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider,
      Provider<FragmentManager> activityFragmentManagerProvider,
      Provider<ServiceManager> mServiceManagerProvider) {
    this.inflaterProvider = inflaterProvider;
    this.mViewTreeRootProvider = mViewTreeRootProvider;
    this.bluetoothHeadsetServiceProvider = bluetoothHeadsetServiceProvider;
    this.activityFragmentManagerProvider = activityFragmentManagerProvider;
    this.mServiceManagerProvider = mServiceManagerProvider;
  }

  // This is the static counterpart of the constructor, returning the injector as a
  // MembersInjector.
  public static MembersInjector<HeadsetDetailFragment> create(
      Provider<LayoutInflater> inflaterProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider,
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider,
      Provider<FragmentManager> activityFragmentManagerProvider,
      Provider<ServiceManager> mServiceManagerProvider) {
    return new HeadsetDetailFragment_MembersInjector(inflaterProvider, mViewTreeRootProvider, bluetoothHeadsetServiceProvider, activityFragmentManagerProvider, mServiceManagerProvider);
  }

  // Inherited fields come first, then the fragment's own three in a fixed order. If a provider
  // throws, the fields written before it stay set and the rest keep their earlier values.
  @Override
  public void injectMembers(HeadsetDetailFragment instance) {
    BasePopupFragment_MembersInjector.injectInflater(instance, inflaterProvider.get());
    BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
    injectBluetoothHeadsetService(instance, bluetoothHeadsetServiceProvider.get());
    injectActivityFragmentManager(instance, activityFragmentManagerProvider.get());
    injectMServiceManager(instance, mServiceManagerProvider.get());
  }

  // Each setter assigns directly, so the fragment's fields must not be private. The static form
  // lets other code set one field without building the injector.
  public static void injectBluetoothHeadsetService(HeadsetDetailFragment instance,
      BluetoothHeadsetService bluetoothHeadsetService) {
    instance.bluetoothHeadsetService = bluetoothHeadsetService;
  }

  public static void injectActivityFragmentManager(HeadsetDetailFragment instance,
      FragmentManager activityFragmentManager) {
    instance.activityFragmentManager = activityFragmentManager;
  }

  // Stores the ServiceManager as given, null included; nothing here checks the value.
  public static void injectMServiceManager(HeadsetDetailFragment instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }
}
