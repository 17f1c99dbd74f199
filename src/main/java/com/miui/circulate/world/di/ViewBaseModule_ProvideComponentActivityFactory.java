/*
 * Supplies a ComponentActivity for the current FragmentActivity by forwarding the activity to
 * ViewBaseModule. ComponentActivity is the type that VideoContentController's factory takes as its
 * constructor input.
 */
package com.miui.circulate.world.di;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewBaseModule_ProvideComponentActivityFactory implements Factory<ComponentActivity> {
  private final Provider<FragmentActivity> activityProvider;

  public ViewBaseModule_ProvideComponentActivityFactory(
      Provider<FragmentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ComponentActivity get() {
    return provideComponentActivity(activityProvider.get());
  }

  public static ViewBaseModule_ProvideComponentActivityFactory create(
      Provider<FragmentActivity> activityProvider) {
    return new ViewBaseModule_ProvideComponentActivityFactory(activityProvider);
  }

  /**
   * The activity is fetched on each get() and passed through. A null result throws
   * NullPointerException.
   */
  public static ComponentActivity provideComponentActivity(FragmentActivity activity) {
    return Preconditions.checkNotNullFromProvides(ViewBaseModule.INSTANCE.provideComponentActivity(activity));
  }
}
