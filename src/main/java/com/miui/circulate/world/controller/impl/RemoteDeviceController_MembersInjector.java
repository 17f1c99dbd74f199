/*
 * Sets the injectable fields of an existing RemoteDeviceController through Dagger's
 * MembersInjector contract. The instance holds four Provider objects. Each injectMembers call
 * takes one value from every provider and writes it into the controller: the pool goes through
 * DeviceController_MembersInjector and the other three go through the static setters here. Those
 * setters can also be called on their own to set a single field.
 */
package com.miui.circulate.world.controller.impl;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.ui.devicelist.AudioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteDeviceController_MembersInjector implements MembersInjector<RemoteDeviceController> {
  private final Provider<BallPool> mPoolProvider;

  private final Provider<FragmentManager> mFragmentManagerProvider;

  private final Provider<LifecycleOwner> mControllerLifecycleOwnerProvider;

  private final Provider<AudioService> mAudioServiceProvider;

  public RemoteDeviceController_MembersInjector(Provider<BallPool> mPoolProvider,
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    this.mPoolProvider = mPoolProvider;
    this.mFragmentManagerProvider = mFragmentManagerProvider;
    this.mControllerLifecycleOwnerProvider = mControllerLifecycleOwnerProvider;
    this.mAudioServiceProvider = mAudioServiceProvider;
  }

  public static MembersInjector<RemoteDeviceController> create(Provider<BallPool> mPoolProvider,
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    return new RemoteDeviceController_MembersInjector(mPoolProvider, mFragmentManagerProvider, mControllerLifecycleOwnerProvider, mAudioServiceProvider);
  }

  /**
   * The pool is written first, through the parent type's injector, because that field belongs to
   * DeviceController; the other three fields are declared on RemoteDeviceController. Calling this
   * twice asks each provider again, so an unscoped provider would hand the controller new objects.
   */
  @Override
  public void injectMembers(RemoteDeviceController instance) {
    DeviceController_MembersInjector.injectMPool(instance, mPoolProvider.get());
    injectMFragmentManager(instance, mFragmentManagerProvider.get());
    injectMControllerLifecycleOwner(instance, mControllerLifecycleOwnerProvider.get());
    injectMAudioService(instance, mAudioServiceProvider.get());
  }

  /**
   * These setters are plain field writes with no null check, so a null passed in is stored as it
   * is.
   */
  public static void injectMFragmentManager(RemoteDeviceController instance,
      FragmentManager mFragmentManager) {
    instance.mFragmentManager = mFragmentManager;
  }

  public static void injectMControllerLifecycleOwner(RemoteDeviceController instance,
      LifecycleOwner mControllerLifecycleOwner) {
    instance.mControllerLifecycleOwner = mControllerLifecycleOwner;
  }

  public static void injectMAudioService(RemoteDeviceController instance,
      AudioService mAudioService) {
    instance.mAudioService = mAudioService;
  }
}
