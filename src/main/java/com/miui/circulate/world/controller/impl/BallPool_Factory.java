/*
 * Dagger factory that builds a new BallPool on each get() from the Activity its provider supplies;
 * create wraps the provider and newInstance constructs directly.
 */
package com.miui.circulate.world.controller.impl;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BallPool_Factory implements Factory<BallPool> {
  private final Provider<Activity> ctxProvider;

  public BallPool_Factory(Provider<Activity> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public BallPool get() {
    return newInstance(ctxProvider.get());
  }

  public static BallPool_Factory create(Provider<Activity> ctxProvider) {
    return new BallPool_Factory(ctxProvider);
  }

  public static BallPool newInstance(Activity ctx) {
    return new BallPool(ctx);
  }
}
