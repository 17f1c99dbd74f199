/*
 * Supplies a ProfileInternal by resolving a HeadsetCirculateSession and passing it to
 * ServiceModule.INSTANCE.provideLocalProfileInternal. ProfileInternal is also the element type of
 * the list built by the profile invocations factory.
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
public final class ServiceModule_ProvideLocalProfileInternalFactory implements Factory<ProfileInternal> {
  /**
   * Only the provider is held, so each ProfileInternal request resolves the session again through
   * it.
   */
  private final Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider;

  public ServiceModule_ProvideLocalProfileInternalFactory(
      Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    this.localHeadsetCirculateSessionProvider = localHeadsetCirculateSessionProvider;
  }

  @Override
  public ProfileInternal get() {
    // Delegates to the static method so that instance calls and direct calls share the same null
    // check.
    return provideLocalProfileInternal(localHeadsetCirculateSessionProvider.get());
  }

  public static ServiceModule_ProvideLocalProfileInternalFactory create(
      Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    return new ServiceModule_ProvideLocalProfileInternalFactory(localHeadsetCirculateSessionProvider);
  }

  /**
   * Callable without a factory instance. The result passes through
   * Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ProfileInternal provideLocalProfileInternal(
      HeadsetCirculateSession localHeadsetCirculateSession) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalProfileInternal(localHeadsetCirculateSession));
  }
}
