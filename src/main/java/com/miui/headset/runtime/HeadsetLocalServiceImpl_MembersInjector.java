/*
 * Sets the callRecipients and headsetLocalImpl fields on an HeadsetLocalServiceImpl that is
 * already built, taking one fresh value from each stored Provider per injectMembers call.
 * HeadsetLocalServiceImpl_Factory also uses its static setters right after construction. Both
 * routes therefore write the same two fields in the same order, callRecipients before
 * headsetLocalImpl.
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
public final class HeadsetLocalServiceImpl_MembersInjector implements MembersInjector<HeadsetLocalServiceImpl> {
  private final Provider<CallRecipients> callRecipientsProvider;

  private final Provider<HeadsetLocalImpl> headsetLocalImplProvider;

  public HeadsetLocalServiceImpl_MembersInjector(Provider<CallRecipients> callRecipientsProvider,
      Provider<HeadsetLocalImpl> headsetLocalImplProvider) {
    this.callRecipientsProvider = callRecipientsProvider;
    this.headsetLocalImplProvider = headsetLocalImplProvider;
  }

  public static MembersInjector<HeadsetLocalServiceImpl> create(
      Provider<CallRecipients> callRecipientsProvider,
      Provider<HeadsetLocalImpl> headsetLocalImplProvider) {
    return new HeadsetLocalServiceImpl_MembersInjector(callRecipientsProvider, headsetLocalImplProvider);
  }

  // If callRecipientsProvider.get throws, headsetLocalImpl is not touched and callRecipients keeps
  // its earlier value.
  @Override
  public void injectMembers(HeadsetLocalServiceImpl instance) {
    injectCallRecipients(instance, callRecipientsProvider.get());
    injectHeadsetLocalImpl(instance, headsetLocalImplProvider.get());
  }

  // The annotation names the target field by its full name. The body is a plain assignment with no
  // null check.
  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalServiceImpl.callRecipients")
  public static void injectCallRecipients(HeadsetLocalServiceImpl instance,
      CallRecipients callRecipients) {
    instance.callRecipients = callRecipients;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalServiceImpl.headsetLocalImpl")
  public static void injectHeadsetLocalImpl(HeadsetLocalServiceImpl instance,
      HeadsetLocalImpl headsetLocalImpl) {
    instance.headsetLocalImpl = headsetLocalImpl;
  }
}
