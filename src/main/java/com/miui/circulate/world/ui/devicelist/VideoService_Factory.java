/*
 * Dagger factory for VideoService. create returns one shared factory that InstanceHolder holds
 * lazily, while get and newInstance build a new VideoService on every call.
 */
package com.miui.circulate.world.ui.devicelist;

import dagger.internal.Factory;

public final class VideoService_Factory implements Factory<VideoService> {
  @Override
  public VideoService get() {
    return newInstance();
  }

  public static VideoService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoService newInstance() {
    return new VideoService();
  }

  private static final class InstanceHolder {
    private static final VideoService_Factory INSTANCE = new VideoService_Factory();
  }
}
