/*
 * Supplies AppExecutors from SingletonModule. The module needs no inputs, so a single stateless
 * factory instance is shared through the holder class.
 */
package com.miui.circulate.world.di;

import app.executors.AppExecutors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonModule_ProvideExecutorsFactory implements Factory<AppExecutors> {
  @Override
  public AppExecutors get() {
    return provideExecutors();
  }

  public static SingletonModule_ProvideExecutorsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Calls the module on each request. A null result throws NullPointerException.
   */
  public static AppExecutors provideExecutors() {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.provideExecutors());
  }

  private static final class InstanceHolder {
    private static final SingletonModule_ProvideExecutorsFactory INSTANCE = new SingletonModule_ProvideExecutorsFactory();
  }
}
