/*
 * Supplies the HeadsetBackgroundColorStrategy from ControllerModule. The module method takes no
 * inputs, so the factory holds no state and one shared factory instance serves every caller.
 */
package com.miui.circulate.world.di;

import com.miui.circulate.world.headset.ui.HeadsetBackgroundColorStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ControllerModule_ProvideHeadsetBackgroundColorStrategyFactory implements Factory<HeadsetBackgroundColorStrategy> {
  @Override
  public HeadsetBackgroundColorStrategy get() {
    return provideHeadsetBackgroundColorStrategy();
  }

  public static ControllerModule_ProvideHeadsetBackgroundColorStrategyFactory create() {
    // The holder class delays creating that single factory until create() first runs, and JVM
    // class initialisation makes the creation thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static HeadsetBackgroundColorStrategy provideHeadsetBackgroundColorStrategy() {
    return Preconditions.checkNotNullFromProvides(ControllerModule.INSTANCE.provideHeadsetBackgroundColorStrategy());
  }

  private static final class InstanceHolder {
    private static final ControllerModule_ProvideHeadsetBackgroundColorStrategyFactory INSTANCE = new ControllerModule_ProvideHeadsetBackgroundColorStrategyFactory();
  }
}
