package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kg.ModuleMarker;

import qf.NullChecks;

/**
 * ProfileInternal is built from the session bound under LocalHeadsetSession. This class stores
 * only the provider, never a value it has built.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.LocalHeadsetSession")
@DaggerGenerated
public final class ServiceModule_ProvideLocalProfileInternalFactory implements ModuleMarker<ProfileInternal> {
  private final ModuleMarker<HeadsetCirculateSession> localHeadsetCirculateSessionProvider;

  public ServiceModule_ProvideLocalProfileInternalFactory(
      ModuleMarker<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    this.localHeadsetCirculateSessionProvider = localHeadsetCirculateSessionProvider;
  }

  @Override
  public ProfileInternal get() {
    return provideLocalProfileInternal(localHeadsetCirculateSessionProvider.get());
  }

  public static ServiceModule_ProvideLocalProfileInternalFactory create(
      ModuleMarker<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    return new ServiceModule_ProvideLocalProfileInternalFactory(localHeadsetCirculateSessionProvider);
  }

  /**
   * Callable without a factory instance. The result passes through
   * NullChecks.checkNotNullFromProvides before it is returned.
   */
  public static ProfileInternal provideLocalProfileInternal(
      HeadsetCirculateSession localHeadsetCirculateSession) {
    return NullChecks.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalProfileInternal(localHeadsetCirculateSession));
  }
}
