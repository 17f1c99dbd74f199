/*
 * Builds HeadsetCirculateImpl with only the Service passed to its constructor. get() then sets
 * profileImpl and discoveryImpl through HeadsetCirculateImpl_MembersInjector. Because both are
 * fields filled after construction, the constructor and any code it runs cannot use them.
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
public final class HeadsetCirculateImpl_Factory implements Provider<HeadsetCirculateImpl> {
  private final Provider<DiscoveryImpl> discoveryImplProvider;

  private final Provider<ProfileImpl> profileImplProvider;

  private final Provider<Service> serviceProvider;

  public HeadsetCirculateImpl_Factory(Provider<Service> serviceProvider,
      Provider<ProfileImpl> profileImplProvider,
      Provider<DiscoveryImpl> discoveryImplProvider) {
    this.serviceProvider = serviceProvider;
    this.profileImplProvider = profileImplProvider;
    this.discoveryImplProvider = discoveryImplProvider;
  }

  @Override
  public HeadsetCirculateImpl get() {
    // Each provider is called exactly once per get(). profileImpl is set before discoveryImpl, and
    // if a provider throws, the partly built instance is discarded.
    HeadsetCirculateImpl instance = newInstance(serviceProvider.get());
    HeadsetCirculateImpl_MembersInjector.injectProfileImpl(instance, profileImplProvider.get());
    HeadsetCirculateImpl_MembersInjector.injectDiscoveryImpl(instance, discoveryImplProvider.get());
    return instance;
  }

  public static HeadsetCirculateImpl_Factory create(Provider<Service> serviceProvider,
      Provider<ProfileImpl> profileImplProvider,
      Provider<DiscoveryImpl> discoveryImplProvider) {
    return new HeadsetCirculateImpl_Factory(serviceProvider, profileImplProvider, discoveryImplProvider);
  }

  /**
   * Runs only the constructor and leaves profileImpl and discoveryImpl unset.
   */
  public static HeadsetCirculateImpl newInstance(Service service) {
    return new HeadsetCirculateImpl(service);
  }
}
