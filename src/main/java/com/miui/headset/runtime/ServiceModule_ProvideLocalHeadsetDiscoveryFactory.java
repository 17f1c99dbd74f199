package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kg.ModuleMarker;

import qf.NullChecks;

/**
 * Provides HeadsetDiscovery from the LocalHeadsetSession-qualified session. No scope is recorded
 * and no instance is kept, so two get() calls run ServiceModule twice.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.LocalHeadsetSession")
@DaggerGenerated
public final class ServiceModule_ProvideLocalHeadsetDiscoveryFactory implements ModuleMarker<HeadsetDiscovery> {
  private final ModuleMarker<HeadsetCirculateSession> localHeadsetCirculateSessionProvider;

  public ServiceModule_ProvideLocalHeadsetDiscoveryFactory(
      ModuleMarker<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    this.localHeadsetCirculateSessionProvider = localHeadsetCirculateSessionProvider;
  }

  @Override
  public HeadsetDiscovery get() {
    return provideLocalHeadsetDiscovery(localHeadsetCirculateSessionProvider.get());
  }

  public static ServiceModule_ProvideLocalHeadsetDiscoveryFactory create(
      ModuleMarker<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    return new ServiceModule_ProvideLocalHeadsetDiscoveryFactory(localHeadsetCirculateSessionProvider);
  }

  /**
   * Static entry point for callers that already hold the session and have no provider.
   */
  public static HeadsetDiscovery provideLocalHeadsetDiscovery(
      HeadsetCirculateSession localHeadsetCirculateSession) {
    return NullChecks.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalHeadsetDiscovery(localHeadsetCirculateSession));
  }
}
