/*
 * Builds RemoteDeviceController instances as a Dagger Factory. The constructor takes the activity
 * and the device list tree root, and the pool, fragment manager, lifecycle owner and audio service
 * are set on the new instance afterwards. Each get call asks every provider once and returns a new
 * controller. create wraps the six providers in a factory, while newInstance only runs the
 * constructor and leaves every injected field unset.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteDeviceController_Factory implements Factory<RemoteDeviceController> {
  private final Provider<ComponentActivity> contextProvider;

  private final Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider;

  private final Provider<BallPool> mPoolProvider;

  private final Provider<FragmentManager> mFragmentManagerProvider;

  private final Provider<LifecycleOwner> mControllerLifecycleOwnerProvider;

  private final Provider<AudioService> mAudioServiceProvider;

  /**
   * Keeps the six providers; none is queried until get is called.
   */
  public RemoteDeviceController_Factory(Provider<ComponentActivity> contextProvider,
      Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider,
      Provider<BallPool> mPoolProvider, Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    this.contextProvider = contextProvider;
    this.deviceListViewTreeRootProvider = deviceListViewTreeRootProvider;
    this.mPoolProvider = mPoolProvider;
    this.mFragmentManagerProvider = mFragmentManagerProvider;
    this.mControllerLifecycleOwnerProvider = mControllerLifecycleOwnerProvider;
    this.mAudioServiceProvider = mAudioServiceProvider;
  }

  @Override
  public RemoteDeviceController get() {
    // Construction comes first because the injected fields can only be set on an existing object,
    // and they stay null until the four steps below run.
    RemoteDeviceController instance = newInstance(contextProvider.get(), deviceListViewTreeRootProvider.get());
    // The pool is set through DeviceController's injection helper, the other three fields through
    // RemoteDeviceController's.
    DeviceController_MembersInjector.injectMPool(instance, mPoolProvider.get());
    RemoteDeviceController_MembersInjector.injectMFragmentManager(instance, mFragmentManagerProvider.get());
    RemoteDeviceController_MembersInjector.injectMControllerLifecycleOwner(instance, mControllerLifecycleOwnerProvider.get());
    RemoteDeviceController_MembersInjector.injectMAudioService(instance, mAudioServiceProvider.get());
    return instance;
  }

  public static RemoteDeviceController_Factory create(Provider<ComponentActivity> contextProvider,
      Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider,
      Provider<BallPool> mPoolProvider, Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    return new RemoteDeviceController_Factory(contextProvider, deviceListViewTreeRootProvider, mPoolProvider, mFragmentManagerProvider, mControllerLifecycleOwnerProvider, mAudioServiceProvider);
  }

  /**
   * Runs only the constructor, so a caller using it directly must set the injected fields itself
   * before onViewCreated, which relies on the lifecycle owner and fragment manager.
   */
  public static RemoteDeviceController newInstance(ComponentActivity ctx,
      DeviceListViewTreeRoot root) {
    return new RemoteDeviceController(ctx, root);
  }
}
