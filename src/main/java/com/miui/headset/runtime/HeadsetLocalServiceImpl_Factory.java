/*
 * Builds HeadsetLocalServiceImpl in two stages. First the constructor receives only the Service,
 * then callRecipients and headsetLocalImpl are written into fields through the static setters of
 * HeadsetLocalServiceImpl_MembersInjector. Each get call creates a new instance and asks each
 * provider once.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HeadsetLocalServiceImpl_Factory implements Provider<HeadsetLocalServiceImpl> {
  private final Provider<Service> serviceProvider;

  private final Provider<CallRecipients> callRecipientsProvider;

  private final Provider<HeadsetLocalImpl> headsetLocalImplProvider;

  public HeadsetLocalServiceImpl_Factory(Provider<Service> serviceProvider,
      Provider<CallRecipients> callRecipientsProvider,
      Provider<HeadsetLocalImpl> headsetLocalImplProvider) {
    this.serviceProvider = serviceProvider;
    this.callRecipientsProvider = callRecipientsProvider;
    this.headsetLocalImplProvider = headsetLocalImplProvider;
  }

  // The field setters run after the constructor returns, so the constructor body cannot yet see
  // callRecipients or headsetLocalImpl. callRecipients is set first, then headsetLocalImpl.
  @Override
  public HeadsetLocalServiceImpl get() {
    HeadsetLocalServiceImpl instance = newInstance(serviceProvider.get());
    HeadsetLocalServiceImpl_MembersInjector.injectCallRecipients(instance, callRecipientsProvider.get());
    HeadsetLocalServiceImpl_MembersInjector.injectHeadsetLocalImpl(instance, headsetLocalImplProvider.get());
    return instance;
  }

  public static HeadsetLocalServiceImpl_Factory create(Provider<Service> serviceProvider,
      Provider<CallRecipients> callRecipientsProvider,
      Provider<HeadsetLocalImpl> headsetLocalImplProvider) {
    return new HeadsetLocalServiceImpl_Factory(serviceProvider, callRecipientsProvider, headsetLocalImplProvider);
  }

  // Does not set the two injected fields; get fills them after this call returns.
  public static HeadsetLocalServiceImpl newInstance(Service service) {
    return new HeadsetLocalServiceImpl(service);
  }
}
