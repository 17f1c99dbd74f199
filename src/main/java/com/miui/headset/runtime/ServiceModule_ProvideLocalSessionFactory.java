/*
 * Builds the HeadsetCirculateSession from the running Android Service via
 * ServiceModule.INSTANCE.provideLocalSession. The factories for CirculateInternal,
 * HeadsetDiscovery and ProfileInternal all take a provider of this session type as input.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


/**
 * ServiceScoped is recorded only as metadata. This class itself caches nothing and calls the
 * module on every get().
 */
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata("com.miui.headset.runtime.LocalHeadsetSession")
@DaggerGenerated
public final class ServiceModule_ProvideLocalSessionFactory implements Factory<HeadsetCirculateSession> {
  private final Provider<Service> serviceProvider;

  public ServiceModule_ProvideLocalSessionFactory(Provider<Service> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HeadsetCirculateSession get() {
    return provideLocalSession(serviceProvider.get());
  }

  public static ServiceModule_ProvideLocalSessionFactory create(
      Provider<Service> serviceProvider) {
    return new ServiceModule_ProvideLocalSessionFactory(serviceProvider);
  }

  public static HeadsetCirculateSession provideLocalSession(Service service) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalSession(service));
  }
}
