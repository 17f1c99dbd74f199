/*
 * Sets the single headsetLocalServiceImpl field on an existing HeadsetLocalService, taking the
 * value from a stored Provider each time injectMembers runs. The static setter can also be called
 * alone with a ready value.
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
public final class HeadsetLocalService_MembersInjector implements MembersInjector<HeadsetLocalService> {
  private final Provider<HeadsetLocalServiceImpl> headsetLocalServiceImplProvider;

  public HeadsetLocalService_MembersInjector(
      Provider<HeadsetLocalServiceImpl> headsetLocalServiceImplProvider) {
    this.headsetLocalServiceImplProvider = headsetLocalServiceImplProvider;
  }

  public static MembersInjector<HeadsetLocalService> create(
      Provider<HeadsetLocalServiceImpl> headsetLocalServiceImplProvider) {
    return new HeadsetLocalService_MembersInjector(headsetLocalServiceImplProvider);
  }

  // Each call fetches a value from the provider again. Calling this twice on the same service may
  // replace the field with a different object, unless the provider returns a shared one.
  @Override
  public void injectMembers(HeadsetLocalService instance) {
    injectHeadsetLocalServiceImpl(instance, headsetLocalServiceImplProvider.get());
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalService.headsetLocalServiceImpl")
  public static void injectHeadsetLocalServiceImpl(HeadsetLocalService instance,
      HeadsetLocalServiceImpl headsetLocalServiceImpl) {
    instance.headsetLocalServiceImpl = headsetLocalServiceImpl;
  }
}
