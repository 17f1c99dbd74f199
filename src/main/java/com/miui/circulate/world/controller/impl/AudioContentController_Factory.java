/*
 * Dagger factory that builds an AudioContentController from the activity provider. It then reads
 * the DeviceContentManager and AudioService providers and assigns their values to the new
 * instance's fields through the members injector.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;

import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioContentController_Factory implements Factory<AudioContentController> {
  private final Provider<ComponentActivity> contextProvider;

  private final Provider<DeviceContentManager> mDeviceContentManagerProvider;

  private final Provider<AudioService> mAudioServiceProvider;

  public AudioContentController_Factory(Provider<ComponentActivity> contextProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    this.contextProvider = contextProvider;
    this.mDeviceContentManagerProvider = mDeviceContentManagerProvider;
    this.mAudioServiceProvider = mAudioServiceProvider;
  }

  @Override
  public AudioContentController get() {
    // Each get() constructs a new controller and calls get() on all three providers; because the
    // two fields are set only after the constructor returns, the constructor cannot rely on them.
    AudioContentController instance = newInstance(contextProvider.get());
    AudioContentController_MembersInjector.injectMDeviceContentManager(instance, mDeviceContentManagerProvider.get());
    AudioContentController_MembersInjector.injectMAudioService(instance, mAudioServiceProvider.get());
    return instance;
  }

  /**
   * Only wraps the three providers; nothing is resolved until get() is called.
   */
  public static AudioContentController_Factory create(
      Provider<ComponentActivity> contextProvider,
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    return new AudioContentController_Factory(contextProvider, mDeviceContentManagerProvider, mAudioServiceProvider);
  }

  /**
   * Builds the controller from the activity alone, so a caller using this directly must inject
   * both fields itself.
   */
  public static AudioContentController newInstance(ComponentActivity context) {
    return new AudioContentController(context);
  }
}
