/*
 * Supplies the LifecycleOwner that ControllerModule derives from a Fragment. Each get() asks the
 * fragment provider again and forwards the fragment to the module.
 */
package com.miui.circulate.world.di;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ControllerModule_ProvideControllerLifecycleOwnerFactory implements Factory<LifecycleOwner> {
  private final Provider<Fragment> fragmentProvider;

  public ControllerModule_ProvideControllerLifecycleOwnerFactory(
      Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public LifecycleOwner get() {
    return provideControllerLifecycleOwner(fragmentProvider.get());
  }

  public static ControllerModule_ProvideControllerLifecycleOwnerFactory create(
      Provider<Fragment> fragmentProvider) {
    return new ControllerModule_ProvideControllerLifecycleOwnerFactory(fragmentProvider);
  }

  /**
   * Static entry point usable without a provider. A null LifecycleOwner from the module throws
   * NullPointerException rather than being injected.
   */
  public static LifecycleOwner provideControllerLifecycleOwner(Fragment fragment) {
    return Preconditions.checkNotNullFromProvides(ControllerModule.INSTANCE.provideControllerLifecycleOwner(fragment));
  }
}
