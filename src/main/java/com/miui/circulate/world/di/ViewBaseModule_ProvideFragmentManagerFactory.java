/*
 * Supplies the FragmentManager that ViewBaseModule obtains from the current FragmentActivity,
 * fetching the activity anew on every get().
 */
package com.miui.circulate.world.di;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewBaseModule_ProvideFragmentManagerFactory implements Factory<FragmentManager> {
  private final Provider<FragmentActivity> activityProvider;

  public ViewBaseModule_ProvideFragmentManagerFactory(Provider<FragmentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentManager get() {
    return provideFragmentManager(activityProvider.get());
  }

  public static ViewBaseModule_ProvideFragmentManagerFactory create(
      Provider<FragmentActivity> activityProvider) {
    return new ViewBaseModule_ProvideFragmentManagerFactory(activityProvider);
  }

  /**
   * Static route for callers that already hold the activity. A null manager from the module throws
   * NullPointerException instead of being injected.
   */
  public static FragmentManager provideFragmentManager(FragmentActivity activity) {
    return Preconditions.checkNotNullFromProvides(ViewBaseModule.INSTANCE.provideFragmentManager(activity));
  }
}
