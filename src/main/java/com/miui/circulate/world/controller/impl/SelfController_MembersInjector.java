/*
 * Fills the injected fields of a SelfController that is already constructed. The object keeps four
 * providers, and injectMembers takes one value from each. It writes the pool through the
 * DeviceController injector and the other three fields through the static setters here, which
 * SelfController_Factory also calls directly when it builds a controller.
 */
package com.miui.circulate.world.controller.impl;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelfController_MembersInjector implements MembersInjector<SelfController> {
  private final Provider<BallPool> mPoolProvider;

  private final Provider<FragmentManager> mFragmentManagerProvider;

  private final Provider<LifecycleOwner> mControllerLifecycleOwnerProvider;

  private final Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider;

  public SelfController_MembersInjector(Provider<BallPool> mPoolProvider,
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    this.mPoolProvider = mPoolProvider;
    this.mFragmentManagerProvider = mFragmentManagerProvider;
    this.mControllerLifecycleOwnerProvider = mControllerLifecycleOwnerProvider;
    this.mHeadsetFeatureSwitcherProvider = mHeadsetFeatureSwitcherProvider;
  }

  public static MembersInjector<SelfController> create(Provider<BallPool> mPoolProvider,
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    return new SelfController_MembersInjector(mPoolProvider, mFragmentManagerProvider, mControllerLifecycleOwnerProvider, mHeadsetFeatureSwitcherProvider);
  }

  /**
   * The order matches SelfController_Factory.get: the parent field first, then the three
   * SelfController fields. Every call pulls new values from the providers and overwrites any
   * earlier ones.
   */
  @Override
  public void injectMembers(SelfController instance) {
    DeviceController_MembersInjector.injectMPool(instance, mPoolProvider.get());
    injectMFragmentManager(instance, mFragmentManagerProvider.get());
    injectMControllerLifecycleOwner(instance, mControllerLifecycleOwnerProvider.get());
    injectMHeadsetFeatureSwitcher(instance, mHeadsetFeatureSwitcherProvider.get());
  }

  /**
   * Writes straight into the package-visible field; the value is not checked.
   */
  public static void injectMFragmentManager(SelfController instance,
      FragmentManager mFragmentManager) {
    instance.mFragmentManager = mFragmentManager;
  }

  public static void injectMControllerLifecycleOwner(SelfController instance,
      LifecycleOwner mControllerLifecycleOwner) {
    instance.mControllerLifecycleOwner = mControllerLifecycleOwner;
  }

  /**
   * updateConnectedBluetoothDevice reads this field with no null check, so it must be set before
   * that method runs.
   */
  public static void injectMHeadsetFeatureSwitcher(SelfController instance,
      HeadsetFeatureSwitcher mHeadsetFeatureSwitcher) {
    instance.mHeadsetFeatureSwitcher = mHeadsetFeatureSwitcher;
  }
}
