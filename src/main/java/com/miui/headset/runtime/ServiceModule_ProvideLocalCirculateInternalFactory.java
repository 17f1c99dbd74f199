/*
 * Supplies the CirculateInternal binding to Dagger. It pulls a HeadsetCirculateSession from its
 * provider and hands it to ServiceModule.INSTANCE.provideLocalCirculateInternal. get() goes
 * through the static provideLocalCirculateInternal, so a component can also call that method
 * directly with a session it already holds.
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
public final class ServiceModule_ProvideLocalCirculateInternalFactory implements Factory<CirculateInternal> {
  /**
   * This class keeps no session of its own, and each get() asks this provider again.
   */
  private final Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider;

  public ServiceModule_ProvideLocalCirculateInternalFactory(
      Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    this.localHeadsetCirculateSessionProvider = localHeadsetCirculateSessionProvider;
  }

  @Override
  public CirculateInternal get() {
    return provideLocalCirculateInternal(localHeadsetCirculateSessionProvider.get());
  }

  public static ServiceModule_ProvideLocalCirculateInternalFactory create(
      Provider<HeadsetCirculateSession> localHeadsetCirculateSessionProvider) {
    return new ServiceModule_ProvideLocalCirculateInternalFactory(localHeadsetCirculateSessionProvider);
  }

  public static CirculateInternal provideLocalCirculateInternal(
      HeadsetCirculateSession localHeadsetCirculateSession) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null CirculateInternal.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideLocalCirculateInternal(localHeadsetCirculateSession));
  }
}
