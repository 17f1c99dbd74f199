/*
 * Makes HeadsetFeatureSwitcher objects that need no dependencies. create() always hands back the
 * one shared factory, while get() builds a new HeadsetFeatureSwitcher every time.
 */
package com.miui.circulate.world.permission.featureswitcher;

import dagger.internal.Factory;

public final class HeadsetFeatureSwitcher_Factory implements Factory<HeadsetFeatureSwitcher> {
  @Override
  public HeadsetFeatureSwitcher get() {
    return newInstance();
  }

  public static HeadsetFeatureSwitcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HeadsetFeatureSwitcher newInstance() {
    return new HeadsetFeatureSwitcher();
  }

  /**
   * The JVM initializes this holder once, on the first create() call, even if several threads call
   * it together.
   */
  private static final class InstanceHolder {
    private static final HeadsetFeatureSwitcher_Factory INSTANCE = new HeadsetFeatureSwitcher_Factory();
  }
}
