package com.miui.circulate.world.di;

import com.miui.circulate.world.ui.devicelist.EvreVik;
import com.miui.circulate.world.ui.devicelist.VideoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Passes the VideoService to SingletonModule.bindVideoServiceToMap and exposes the result under
 * the EvreVik type.
 */
public final class SingletonModule_BindVideoServiceToMapFactory implements Factory<EvreVik> {
  private final Provider<VideoService> videoServiceProvider;

  public SingletonModule_BindVideoServiceToMapFactory(Provider<VideoService> videoServiceProvider) {
    this.videoServiceProvider = videoServiceProvider;
  }

  @Override
  public EvreVik get() {
    return bindVideoServiceToMap(videoServiceProvider.get());
  }

  public static SingletonModule_BindVideoServiceToMapFactory create(
      Provider<VideoService> videoServiceProvider) {
    return new SingletonModule_BindVideoServiceToMapFactory(videoServiceProvider);
  }

  /**
   * A null result from the module throws NullPointerException instead of being handed out as a
   * EvreVik.
   */
  public static EvreVik bindVideoServiceToMap(VideoService videoService) {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.bindVideoServiceToMap(videoService));
  }
}
