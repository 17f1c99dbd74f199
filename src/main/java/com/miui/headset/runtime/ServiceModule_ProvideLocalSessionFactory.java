package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kg.ModuleMarker;

import qf.NullChecks;

/**
 * The three LocalHeadsetSession factories each take this session. ServiceScoped is only recorded
 * here: this class keeps no instance, so every get() reaches ServiceModule.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata("com.miui.headset.runtime.LocalHeadsetSession")
@DaggerGenerated
public final class ServiceModule_ProvideLocalSessionFactory implements ModuleMarker<HeadsetCirculateSession> {
  private final ModuleMarker<Service> serviceProvider;

  public ServiceModule_ProvideLocalSessionFactory(ModuleMarker<Service> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HeadsetCirculateSession get() {
    return provideLocalSession(serviceProvider.get());
  }

  public static ServiceModule_ProvideLocalSessionFactory create(
      ModuleMarker<Service> serviceProvider) {
    return new ServiceModule_ProvideLocalSessionFactory(serviceProvider);
  }

  public static HeadsetCirculateSession provideLocalSession(Service service) {
    return NullChecks.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalSession(service));
  }
}
