/*
 * Builds SelfController objects for Dagger. get calls the constructor with the activity and the
 * view-tree root, then fills the pool, fragment manager, lifecycle owner and headset switcher
 * fields, so callers receive a fully injected controller. The field writes go through the static
 * setters of SelfController_MembersInjector and DeviceController_MembersInjector. create wraps six
 * providers, and newInstance constructs a controller without any injection.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfController_Factory implements Factory<SelfController> {
  private final Provider<ComponentActivity> contextProvider;

  private final Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider;

  private final Provider<BallPool> mPoolProvider;

  private final Provider<FragmentManager> mFragmentManagerProvider;

  private final Provider<LifecycleOwner> mControllerLifecycleOwnerProvider;

  private final Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider;

  public SelfController_Factory(Provider<ComponentActivity> contextProvider,
      Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider,
      Provider<BallPool> mPoolProvider, Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    this.contextProvider = contextProvider;
    this.deviceListViewTreeRootProvider = deviceListViewTreeRootProvider;
    this.mPoolProvider = mPoolProvider;
    this.mFragmentManagerProvider = mFragmentManagerProvider;
    this.mControllerLifecycleOwnerProvider = mControllerLifecycleOwnerProvider;
    this.mHeadsetFeatureSwitcherProvider = mHeadsetFeatureSwitcherProvider;
  }

  /**
   * Each call asks every provider once and returns a new controller. Injection follows the
   * constructor, so the injected fields are still null while the SelfController and
   * DeviceController constructors run.
   */
  @Override
  public SelfController get() {
    SelfController instance = newInstance(contextProvider.get(), deviceListViewTreeRootProvider.get());
    // The pool field belongs to DeviceController, so its own injector sets it before the fields
    // declared on SelfController.
    DeviceController_MembersInjector.injectMPool(instance, mPoolProvider.get());
    SelfController_MembersInjector.injectMFragmentManager(instance, mFragmentManagerProvider.get());
    SelfController_MembersInjector.injectMControllerLifecycleOwner(instance, mControllerLifecycleOwnerProvider.get());
    SelfController_MembersInjector.injectMHeadsetFeatureSwitcher(instance, mHeadsetFeatureSwitcherProvider.get());
    return instance;
  }

  public static SelfController_Factory create(Provider<ComponentActivity> contextProvider,
      Provider<DeviceListViewTreeRoot> deviceListViewTreeRootProvider,
      Provider<BallPool> mPoolProvider, Provider<FragmentManager> mFragmentManagerProvider,
      Provider<LifecycleOwner> mControllerLifecycleOwnerProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    return new SelfController_Factory(contextProvider, deviceListViewTreeRootProvider, mPoolProvider, mFragmentManagerProvider, mControllerLifecycleOwnerProvider, mHeadsetFeatureSwitcherProvider);
  }

  /**
   * Only runs the constructor. A controller made this way has a null fragment manager, lifecycle
   * owner, headset switcher and pool until a members injector fills them.
   */
  public static SelfController newInstance(ComponentActivity context,
      DeviceListViewTreeRoot deviceListViewTreeRoot) {
    return new SelfController(context, deviceListViewTreeRoot);
  }
}
