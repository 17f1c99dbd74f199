/*
 * Supplies a String from CirculateModule.provideRef for the current Activity, which is fetched
 * from its provider on each get().
 */
package com.miui.circulate.world.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CirculateModule_ProvideRefFactory implements Factory<String> {
  private final Provider<Activity> activityProvider;

  public CirculateModule_ProvideRefFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public String get() {
    return provideRef(activityProvider.get());
  }

  public static CirculateModule_ProvideRefFactory create(Provider<Activity> activityProvider) {
    return new CirculateModule_ProvideRefFactory(activityProvider);
  }

  /**
   * A null result from the module throws NullPointerException instead of being handed out as the
   * String.
   */
  public static String provideRef(Activity activity) {
    return Preconditions.checkNotNullFromProvides(CirculateModule.INSTANCE.provideRef(activity));
  }
}
