package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


/**
 * Builds MelmeZaDelegate from the Service. ServiceScoped is recorded but this class holds only the
 * provider. No qualifier is recorded, so the plain Service binding feeds it.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideMelmeZaDelegateFactory implements Factory<MelmeZaDelegate> {
  private final Provider<Service> serviceProvider;

  public ServiceModule_ProvideMelmeZaDelegateFactory(Provider<Service> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MelmeZaDelegate get() {
    return provideMelmeZaDelegate(serviceProvider.get());
  }

  public static ServiceModule_ProvideMelmeZaDelegateFactory create(
      Provider<Service> serviceProvider) {
    return new ServiceModule_ProvideMelmeZaDelegateFactory(serviceProvider);
  }

  public static MelmeZaDelegate provideMelmeZaDelegate(Service service) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideMelmeZaDelegate(service));
  }
}
