package com.miui.circulate.world.di;

import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.EvreVik;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Passes the AudioService to SingletonModule.bindAudioServiceToMap and exposes the result under
 * the EvreVik type.
 */
public final class SingletonModule_BindAudioServiceToMapFactory implements Factory<EvreVik> {
  private final Provider<AudioService> audioServiceProvider;

  public SingletonModule_BindAudioServiceToMapFactory(Provider<AudioService> audioServiceProvider) {
    this.audioServiceProvider = audioServiceProvider;
  }

  @Override
  public EvreVik get() {
    return bindAudioServiceToMap(audioServiceProvider.get());
  }

  public static SingletonModule_BindAudioServiceToMapFactory create(
      Provider<AudioService> audioServiceProvider) {
    return new SingletonModule_BindAudioServiceToMapFactory(audioServiceProvider);
  }

  /**
   * A null result from the module throws NullPointerException instead of being handed out as a
   * EvreVik.
   */
  public static EvreVik bindAudioServiceToMap(AudioService audioService) {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.bindAudioServiceToMap(audioService));
  }
}
