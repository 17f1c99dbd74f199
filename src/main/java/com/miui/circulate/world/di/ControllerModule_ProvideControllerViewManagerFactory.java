/*
 * Supplies a ControllerViewManager that ControllerModule builds from a Fragment and a
 * LayoutInflater. On every get() both inputs are pulled from their providers and passed straight
 * to the module method.
 */
package com.miui.circulate.world.di;

import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.miui.circulate.world.controller.ControllerViewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ControllerModule_ProvideControllerViewManagerFactory implements Factory<ControllerViewManager> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<LayoutInflater> inflaterProvider;

  public ControllerModule_ProvideControllerViewManagerFactory(Provider<Fragment> fragmentProvider,
      Provider<LayoutInflater> inflaterProvider) {
    this.fragmentProvider = fragmentProvider;
    this.inflaterProvider = inflaterProvider;
  }

  @Override
  public ControllerViewManager get() {
    // Java evaluates arguments left to right, so the fragment provider is queried before the
    // inflater provider.
    return provideControllerViewManager(fragmentProvider.get(), inflaterProvider.get());
  }

  public static ControllerModule_ProvideControllerViewManagerFactory create(
      Provider<Fragment> fragmentProvider, Provider<LayoutInflater> inflaterProvider) {
    return new ControllerModule_ProvideControllerViewManagerFactory(fragmentProvider, inflaterProvider);
  }

  /**
   * Throws NullPointerException if the module returns null, so callers never receive a null
   * manager.
   */
  public static ControllerViewManager provideControllerViewManager(Fragment fragment,
      LayoutInflater inflater) {
    return Preconditions.checkNotNullFromProvides(ControllerModule.INSTANCE.provideControllerViewManager(fragment, inflater));
  }
}
