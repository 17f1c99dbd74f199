/*
 * Sets the headsetRemoteImpl field on an existing HeadsetRemoteService from a stored Provider each
 * time injectMembers runs. The static setter can be used alone with a ready value.
 */
package com.miui.headset.runtime;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HeadsetRemoteService_MembersInjector implements MembersInjector<HeadsetRemoteService> {
  private final Provider<HeadsetRemoteImpl> headsetRemoteImplProvider;

  public HeadsetRemoteService_MembersInjector(
      Provider<HeadsetRemoteImpl> headsetRemoteImplProvider) {
    this.headsetRemoteImplProvider = headsetRemoteImplProvider;
  }

  public static MembersInjector<HeadsetRemoteService> create(
      Provider<HeadsetRemoteImpl> headsetRemoteImplProvider) {
    return new HeadsetRemoteService_MembersInjector(headsetRemoteImplProvider);
  }

  // Makes one get per call. HeadsetRemoteImpl_Factory.get builds a new object each time, so
  // whether services share one depends on how the provider passed here is wrapped.
  @Override
  public void injectMembers(HeadsetRemoteService instance) {
    injectHeadsetRemoteImpl(instance, headsetRemoteImplProvider.get());
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetRemoteService.headsetRemoteImpl")
  public static void injectHeadsetRemoteImpl(HeadsetRemoteService instance,
      HeadsetRemoteImpl headsetRemoteImpl) {
    instance.headsetRemoteImpl = headsetRemoteImpl;
  }
}
