/*
 * Supplies a LayoutInflater that ViewBaseModule derives from a Context, which is pulled from its
 * provider on each get().
 */
package com.miui.circulate.world.di;

import android.content.Context;
import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewBaseModule_ProvideLayoutInflaterFactory implements Factory<LayoutInflater> {
  private final Provider<Context> ctxProvider;

  public ViewBaseModule_ProvideLayoutInflaterFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public LayoutInflater get() {
    return provideLayoutInflater(ctxProvider.get());
  }

  public static ViewBaseModule_ProvideLayoutInflaterFactory create(Provider<Context> ctxProvider) {
    return new ViewBaseModule_ProvideLayoutInflaterFactory(ctxProvider);
  }

  /**
   * Makes the same module call without the provider. If the module returns null,
   * NullPointerException is thrown before any caller can use the inflater.
   */
  public static LayoutInflater provideLayoutInflater(Context ctx) {
    return Preconditions.checkNotNullFromProvides(ViewBaseModule.INSTANCE.provideLayoutInflater(ctx));
  }
}
