package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kg.ModuleMarker;

import qf.NullChecks;

/**
 * Builds MelmeZaDelegate from the Service. ServiceScoped is recorded but this class holds only the
 * provider. No qualifier is recorded, so the plain Service binding feeds it.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideMelmeZaDelegateFactory implements ModuleMarker<MelmeZaDelegate> {
  private final ModuleMarker<Service> serviceProvider;

  public ServiceModule_ProvideMelmeZaDelegateFactory(ModuleMarker<Service> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MelmeZaDelegate get() {
    return provideMelmeZaDelegate(serviceProvider.get());
  }

  public static ServiceModule_ProvideMelmeZaDelegateFactory create(
      ModuleMarker<Service> serviceProvider) {
    return new ServiceModule_ProvideMelmeZaDelegateFactory(serviceProvider);
  }

  public static MelmeZaDelegate provideMelmeZaDelegate(Service service) {
    return NullChecks.checkNotNullFromProvides(ServiceModule.INSTANCE.provideMelmeZaDelegate(service));
  }
}
