/*
 * Builds a ServiceAlert for Dagger: each get() asks the injected provider for a Context and passes
 * it to newInstance, which constructs a new ServiceAlert every time.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceAlert_Factory implements Factory<ServiceAlert> {
  /**
   * The provider is only queried inside get(), not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  public ServiceAlert_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ServiceAlert get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps the provider without calling it; newInstance serves callers that already hold a Context.
   */
  public static ServiceAlert_Factory create(Provider<Context> contextProvider) {
    return new ServiceAlert_Factory(contextProvider);
  }

  public static ServiceAlert newInstance(Context context) {
    return new ServiceAlert(context);
  }
}
