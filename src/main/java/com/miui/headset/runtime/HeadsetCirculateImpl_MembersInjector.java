/*
 * Sets the profileImpl and discoveryImpl fields on an existing HeadsetCirculateImpl.
 * HeadsetCirculateImpl_Factory calls the two static setters directly. injectMembers fills both
 * fields for callers that already hold an instance and use this only as a MembersInjector.
 */
package com.miui.headset.runtime;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class HeadsetCirculateImpl_MembersInjector implements MembersInjector<HeadsetCirculateImpl> {
  private final Provider<DiscoveryImpl> discoveryImplProvider;

  private final Provider<ProfileImpl> profileImplProvider;

  /**
   * The parameter order is profile first, then discovery, which differs from the order the fields
   * are declared in. create keeps the same order, so callers must match it.
   */
  public HeadsetCirculateImpl_MembersInjector(Provider<ProfileImpl> profileImplProvider,
      Provider<DiscoveryImpl> discoveryImplProvider) {
    this.profileImplProvider = profileImplProvider;
    this.discoveryImplProvider = discoveryImplProvider;
  }

  public static MembersInjector<HeadsetCirculateImpl> create(
      Provider<ProfileImpl> profileImplProvider, Provider<DiscoveryImpl> discoveryImplProvider) {
    return new HeadsetCirculateImpl_MembersInjector(profileImplProvider, discoveryImplProvider);
  }

  @Override
  public void injectMembers(HeadsetCirculateImpl instance) {
    // Injects profile before discovery, the same order as HeadsetCirculateImpl_Factory.get, and
    // takes a fresh value from each provider on every call.
    injectProfileImpl(instance, profileImplProvider.get());
    injectDiscoveryImpl(instance, discoveryImplProvider.get());
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetCirculateImpl.profileImpl")
  public static void injectProfileImpl(HeadsetCirculateImpl instance, ProfileImpl profileImpl) {
    // Writes the field directly and replaces any earlier value.
    instance.profileImpl = profileImpl;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetCirculateImpl.discoveryImpl")
  public static void injectDiscoveryImpl(HeadsetCirculateImpl instance, DiscoveryImpl discoveryImpl) {
    // Like injectProfileImpl, this overwrites whatever the field already held.
    instance.discoveryImpl = discoveryImpl;
  }
}
