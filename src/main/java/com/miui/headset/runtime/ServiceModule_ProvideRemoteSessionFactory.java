/*
 * Supplies a HeadsetCirculateSession for Dagger by taking a Service from the provider on each
 * get() and passing it to ServiceModule.INSTANCE.provideRemoteSession. The module's result is
 * null-checked before it is returned.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideRemoteSessionFactory implements Factory<HeadsetCirculateSession> {
  private final Provider<Service> serviceProvider;

  public ServiceModule_ProvideRemoteSessionFactory(Provider<Service> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HeadsetCirculateSession get() {
    return provideRemoteSession(serviceProvider.get());
  }

  /**
   * Only stores the provider; no Service is requested until get() runs.
   */
  public static ServiceModule_ProvideRemoteSessionFactory create(
      Provider<Service> serviceProvider) {
    return new ServiceModule_ProvideRemoteSessionFactory(serviceProvider);
  }

  /**
   * A null from the module throws NullPointerException here rather than being injected; whether
   * the session is new or shared is up to ServiceModule.
   */
  public static HeadsetCirculateSession provideRemoteSession(Service service) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteSession(service));
  }
}
