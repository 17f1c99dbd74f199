/*
 * Fills the headsetCirculateImpl field of a HeadsetCirculateSessionService. Android creates
 * Service objects itself, so this dependency arrives as a field set after creation rather than
 * through the constructor. Anything in the service that runs before injection cannot use the
 * field.
 */
package com.miui.headset.runtime;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class HeadsetCirculateSessionService_MembersInjector implements MembersInjector<HeadsetCirculateSessionService> {
  private final Provider<HeadsetCirculateImpl> headsetCirculateImplProvider;

  public HeadsetCirculateSessionService_MembersInjector(
      Provider<HeadsetCirculateImpl> headsetCirculateImplProvider) {
    this.headsetCirculateImplProvider = headsetCirculateImplProvider;
  }

  public static MembersInjector<HeadsetCirculateSessionService> create(
      Provider<HeadsetCirculateImpl> headsetCirculateImplProvider) {
    return new HeadsetCirculateSessionService_MembersInjector(headsetCirculateImplProvider);
  }

  @Override
  public void injectMembers(HeadsetCirculateSessionService instance) {
    // Takes a value from the provider on each call, so injecting the same service twice replaces
    // the field with whatever the provider returns next.
    injectHeadsetCirculateImpl(instance, headsetCirculateImplProvider.get());
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetCirculateSessionService.headsetCirculateImpl")
  public static void injectHeadsetCirculateImpl(
      HeadsetCirculateSessionService instance, HeadsetCirculateImpl headsetCirculateImpl) {
    // A direct field write. The field must stay visible to this class, or injection cannot
    // compile.
    instance.headsetCirculateImpl = headsetCirculateImpl;
  }
}
