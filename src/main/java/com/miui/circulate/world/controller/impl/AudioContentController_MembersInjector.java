/*
 * Sets AudioContentController's two injected fields. It does this either from stored providers via
 * injectMembers, or directly via the static inject methods, which the factory calls after
 * construction.
 */
package com.miui.circulate.world.controller.impl;

import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioContentController_MembersInjector implements MembersInjector<AudioContentController> {
  private final Provider<DeviceContentManager> mDeviceContentManagerProvider;

  private final Provider<AudioService> mAudioServiceProvider;

  public AudioContentController_MembersInjector(
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    this.mDeviceContentManagerProvider = mDeviceContentManagerProvider;
    this.mAudioServiceProvider = mAudioServiceProvider;
  }

  public static MembersInjector<AudioContentController> create(
      Provider<DeviceContentManager> mDeviceContentManagerProvider,
      Provider<AudioService> mAudioServiceProvider) {
    return new AudioContentController_MembersInjector(mDeviceContentManagerProvider, mAudioServiceProvider);
  }

  @Override
  public void injectMembers(AudioContentController instance) {
    // Both providers are queried at injection time, DeviceContentManager first, and any values
    // already in the fields are overwritten.
    injectMDeviceContentManager(instance, mDeviceContentManagerProvider.get());
    injectMAudioService(instance, mAudioServiceProvider.get());
  }

  /**
   * Writes the field directly, which needs it to be visible within the package; the value is
   * stored exactly as given.
   */
  public static void injectMDeviceContentManager(AudioContentController instance,
      DeviceContentManager mDeviceContentManager) {
    instance.mDeviceContentManager = mDeviceContentManager;
  }

  /**
   * Same direct write for the AudioService field.
   */
  public static void injectMAudioService(AudioContentController instance,
      AudioService mAudioService) {
    instance.mAudioService = mAudioService;
  }
}
