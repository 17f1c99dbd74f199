/*
 * Fills a MainFragment's fields for Dagger. The constructor or create() stores seven providers.
 * injectMembers then takes one value from each provider and hands it to a static setter that
 * assigns the matching fragment field. Each setter assigns the field directly, so the target
 * fields must be reachable from this package.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.world.api.BluetoothManager2;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.controller.ControllerViewManager;
import com.miui.circulate.world.headset.HeadsetContentManager;
import com.miui.circulate.world.milerio.MileRioDeviceManager;

import app.executors.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

import plugin.PluginLifecycle;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  /**
   * One provider per injected field. Whether each get() returns a new or shared instance depends
   * on the binding behind it.
   */
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<DeviceContentManager> mDeviceContentManagerProvider;

  private final Provider<ControllerViewManager> mControllerViewManagerProvider;

  private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

  private final Provider<HeadsetContentManager> mHeadsetMediatorProvider;

  private final Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider;

  private final Provider<AudioService> mAudioServiceProvider;

  public MainFragment_MembersInjector(Provider<ServiceManager> mServiceManagerProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<ControllerViewManager> mControllerViewManagerProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider,
      Provider<HeadsetContentManager> mHeadsetMediatorProvider,
      Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mDeviceContentManagerProvider = mDeviceContentManagerProvider;
    this.mControllerViewManagerProvider = mControllerViewManagerProvider;
    this.mViewTreeRootProvider = mViewTreeRootProvider;
    this.mHeadsetMediatorProvider = mHeadsetMediatorProvider;
    this.mMileRioDeviceManagerProvider = mMileRioDeviceManagerProvider;
    this.mAudioServiceProvider = mAudioServiceProvider;
  }

  /**
   * Same as the constructor; arguments must follow the order of the fields they feed.
   */
  public static MembersInjector<MainFragment> create(Provider<ServiceManager> mServiceManagerProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<ControllerViewManager> mControllerViewManagerProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider,
      Provider<HeadsetContentManager> mHeadsetMediatorProvider,
      Provider<MileRioDeviceManager> mMileRioDeviceManagerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    return new MainFragment_MembersInjector(mServiceManagerProvider, mDeviceContentManagerProvider, mControllerViewManagerProvider, mViewTreeRootProvider, mHeadsetMediatorProvider, mMileRioDeviceManagerProvider, mAudioServiceProvider);
  }

  /**
   * Fields are set in a fixed order, service manager first and audio service last, each from a
   * fresh provider call. If a provider throws, the earlier fields are already set and the later
   * ones are untouched.
   */
  @Override
  public void injectMembers(MainFragment instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
    injectMDeviceContentManager(instance, mDeviceContentManagerProvider.get());
    injectMControllerViewManager(instance, mControllerViewManagerProvider.get());
    injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
    injectMHeadsetMediator(instance, mHeadsetMediatorProvider.get());
    injectMMileRioDeviceManager(instance, mMileRioDeviceManagerProvider.get());
    injectMAudioService(instance, mAudioServiceProvider.get());
  }

  public static void injectMServiceManager(MainFragment instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  /**
   * The DeviceContentManager is stored in the fragment field named controllerManager.
   */
  public static void injectMDeviceContentManager(MainFragment instance,
      DeviceContentManager mDeviceContentManager) {
    instance.controllerManager = mDeviceContentManager;
  }

  public static void injectMControllerViewManager(MainFragment instance,
      ControllerViewManager mControllerViewManager) {
    instance.mControllerViewManager = mControllerViewManager;
  }

  public static void injectMViewTreeRoot(MainFragment instance,
      DeviceListViewTreeRoot mViewTreeRoot) {
    instance.mViewTreeRoot = mViewTreeRoot;
  }

  public static void injectDeviceListAnimator(MainFragment instance,
      DeviceListAnimator deviceListAnimator) {
    instance.deviceListAnimator = deviceListAnimator;
  }

  public static void injectMHeadsetMediator(MainFragment instance,
      HeadsetContentManager mHeadsetMediator) {
    instance.mHeadsetMediator = mHeadsetMediator;
  }

  public static void injectMMileRioDeviceManager(MainFragment instance,
      MileRioDeviceManager mMileRioDeviceManager) {
    instance.mMileRioDeviceManager = mMileRioDeviceManager;
  }

  public static void injectMAudioService(MainFragment instance, AudioService mAudioService) {
    instance.mAudioService = mAudioService;
  }

  public static void injectBackgroundExecutor(MainFragment instance,
      AppExecutors backgroundExecutor) {
    instance.backgroundExecutor = backgroundExecutor;
  }

  /**
   * Assigns without any check, so a null argument leaves serviceListenerRegistry null.
   */
  public static void injectServiceListenerRegistry(MainFragment instance,
      BluetoothManager2 serviceListenerRegistry) {
    instance.serviceListenerRegistry = serviceListenerRegistry;
  }

  public static void injectReportBinder(MainFragment instance, PluginLifecycle reportBinder) {
    instance.reportBinder = reportBinder;
  }

  public static void injectServiceManagerProvider(MainFragment instance,
      CirculateStateHolder serviceManagerProvider) {
    instance.serviceManagerProvider = serviceManagerProvider;
  }
}
