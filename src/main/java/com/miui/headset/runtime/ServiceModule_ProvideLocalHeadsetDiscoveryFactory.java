/*
 * Supplies HeadsetDiscovery to Dagger from the same HeadsetCirculateSession type that the
 * CirculateInternal and ProfileInternal factories use, passing the session to
 * ServiceModule.INSTANCE.provideLocalHeadsetDiscovery.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.LocalHeadsetSession")
@DaggerGenerated
public final class ServiceModule_ProvideLocalHeadsetDiscoveryFactory implements Factory<HeadsetDiscovery> {
  private final Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider;

  public ServiceModule_ProvideLocalHeadsetDiscoveryFactory(
      Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    this.localHeadsetCirculateSessionProvider = localHeadsetCirculateSessionProvider;
  }

  @Override
  public HeadsetDiscovery get() {
    // Each call resolves the session first and then asks the module for the discovery. Nothing is
    // cached in this class, so repeat calls reach the module again.
    return provideLocalHeadsetDiscovery(localHeadsetCirculateSessionProvider.get());
  }

  public static ServiceModule_ProvideLocalHeadsetDiscoveryFactory create(
      Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    return new ServiceModule_ProvideLocalHeadsetDiscoveryFactory(localHeadsetCirculateSessionProvider);
  }

  public static HeadsetDiscovery provideLocalHeadsetDiscovery(
      HeadsetCirculateSession localHeadsetCirculateSession) {
    // A null from the module surfaces here as a NullPointerException rather than later at the
    // point where the value is injected.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalHeadsetDiscovery(localHeadsetCirculateSession));
  }
}
