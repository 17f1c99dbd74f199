/*
 * Fills three fields of an HeadsetRemoteImpl that is already built: serviceShared,
 * remoteHostDiscovery and queryServer. injectMembers pulls one value from each stored Provider and
 * passes it to the matching public static setter. HeadsetRemoteImpl_Factory calls those same
 * setters right after construction. The values HeadsetRemoteImpl receives through its constructor
 * are not handled here.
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
public final class HeadsetRemoteImpl_MembersInjector implements MembersInjector<HeadsetRemoteImpl> {
  private final Provider<ServiceSingletonShared> serviceSharedProvider;

  private final Provider<SelmeLinRemoteDiscovery> remoteHostDiscoveryProvider;

  private final Provider<QueryServer> queryServerProvider;

  public HeadsetRemoteImpl_MembersInjector(Provider<ServiceSingletonShared> serviceSharedProvider,
      Provider<SelmeLinRemoteDiscovery> remoteHostDiscoveryProvider,
      Provider<QueryServer> queryServerProvider) {
    this.serviceSharedProvider = serviceSharedProvider;
    this.remoteHostDiscoveryProvider = remoteHostDiscoveryProvider;
    this.queryServerProvider = queryServerProvider;
  }

  public static MembersInjector<HeadsetRemoteImpl> create(
      Provider<ServiceSingletonShared> serviceSharedProvider,
      Provider<SelmeLinRemoteDiscovery> remoteHostDiscoveryProvider,
      Provider<QueryServer> queryServerProvider) {
    return new HeadsetRemoteImpl_MembersInjector(serviceSharedProvider, remoteHostDiscoveryProvider, queryServerProvider);
  }

  // The order is serviceShared, remoteHostDiscovery, queryServer. A provider that throws leaves
  // the fields after it unchanged.
  @Override
  public void injectMembers(HeadsetRemoteImpl instance) {
    injectServiceShared(instance, serviceSharedProvider.get());
    injectRemoteHostDiscovery(instance, remoteHostDiscoveryProvider.get());
    injectQueryServer(instance, queryServerProvider.get());
  }

  // Assigns the field directly, so it must be visible within this package. A null value is stored
  // without a check.
  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetRemoteImpl.queryServer")
  public static void injectQueryServer(HeadsetRemoteImpl instance, QueryServer queryServer) {
    instance.queryServer = queryServer;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetRemoteImpl.remoteHostDiscovery")
  public static void injectRemoteHostDiscovery(HeadsetRemoteImpl instance,
      SelmeLinRemoteDiscovery remoteHostDiscovery) {
    instance.remoteHostDiscovery = remoteHostDiscovery;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetRemoteImpl.serviceShared")
  public static void injectServiceShared(HeadsetRemoteImpl instance,
      ServiceSingletonShared serviceShared) {
    instance.serviceShared = serviceShared;
  }
}
