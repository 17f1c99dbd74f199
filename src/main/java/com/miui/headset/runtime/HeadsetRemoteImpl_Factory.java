/*
 * Builds HeadsetRemoteImpl from seven providers in two stages. Four values go to the constructor:
 * the Service as context, a RemoteCallAdapter, a CoroutineScope and a HandlerEx. The other three,
 * serviceShared, remoteHostDiscovery and queryServer, are written into fields after construction
 * through the static setters of HeadsetRemoteImpl_MembersInjector. Each get call produces a new
 * instance.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Records the qualifier annotations found on this type's injected parameters. The qualified
 * dependencies therefore resolve to the bindings marked with those qualifiers.
 */
@ScopeMetadata
@QualifierMetadata({
    "com.miui.headset.runtime.RemoteCallAdapterStub",
    "com.miui.headset.runtime.RemoteServiceHostDiscoveryScope",
    "com.miui.headset.runtime.RemoteCallHandler"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HeadsetRemoteImpl_Factory implements Provider<HeadsetRemoteImpl> {
  private final Provider<Service> contextProvider;

  private final Provider<RemoteCallAdapter> remoteCallAdapterProvider;

  private final Provider<CoroutineScope> discoveryScopeProvider;

  private final Provider<HandlerEx> remoteCallHandlerProvider;

  private final Provider<ServiceSingletonShared> serviceSharedProvider;

  private final Provider<SelmeLinRemoteDiscovery> remoteHostDiscoveryProvider;

  private final Provider<QueryServer> queryServerProvider;

  public HeadsetRemoteImpl_Factory(Provider<Service> contextProvider,
      Provider<RemoteCallAdapter> remoteCallAdapterProvider,
      Provider<CoroutineScope> discoveryScopeProvider,
      Provider<HandlerEx> remoteCallHandlerProvider,
      Provider<ServiceSingletonShared> serviceSharedProvider,
      Provider<SelmeLinRemoteDiscovery> remoteHostDiscoveryProvider,
      Provider<QueryServer> queryServerProvider) {
    this.contextProvider = contextProvider;
    this.remoteCallAdapterProvider = remoteCallAdapterProvider;
    this.discoveryScopeProvider = discoveryScopeProvider;
    this.remoteCallHandlerProvider = remoteCallHandlerProvider;
    this.serviceSharedProvider = serviceSharedProvider;
    this.remoteHostDiscoveryProvider = remoteHostDiscoveryProvider;
    this.queryServerProvider = queryServerProvider;
  }

  // Constructor arguments are fetched first, in parameter order, then the three field values. If
  // any provider throws, get returns nothing and the partly filled object is dropped.
  @Override
  public HeadsetRemoteImpl get() {
    HeadsetRemoteImpl instance = newInstance(contextProvider.get(), remoteCallAdapterProvider.get(), discoveryScopeProvider.get(), remoteCallHandlerProvider.get());
    HeadsetRemoteImpl_MembersInjector.injectServiceShared(instance, serviceSharedProvider.get());
    HeadsetRemoteImpl_MembersInjector.injectRemoteHostDiscovery(instance, remoteHostDiscoveryProvider.get());
    HeadsetRemoteImpl_MembersInjector.injectQueryServer(instance, queryServerProvider.get());
    return instance;
  }

  public static HeadsetRemoteImpl_Factory create(Provider<Service> contextProvider,
      Provider<RemoteCallAdapter> remoteCallAdapterProvider,
      Provider<CoroutineScope> discoveryScopeProvider,
      Provider<HandlerEx> remoteCallHandlerProvider,
      Provider<ServiceSingletonShared> serviceSharedProvider,
      Provider<SelmeLinRemoteDiscovery> remoteHostDiscoveryProvider,
      Provider<QueryServer> queryServerProvider) {
    return new HeadsetRemoteImpl_Factory(contextProvider, remoteCallAdapterProvider, discoveryScopeProvider, remoteCallHandlerProvider, serviceSharedProvider, remoteHostDiscoveryProvider, queryServerProvider);
  }

  // Leaves serviceShared, remoteHostDiscovery and queryServer unset; only get fills them after
  // construction.
  public static HeadsetRemoteImpl newInstance(Service context,
      RemoteCallAdapter remoteCallAdapter, CoroutineScope discoveryScope,
      HandlerEx remoteCallHandler) {
    return new HeadsetRemoteImpl(context, remoteCallAdapter, discoveryScope, remoteCallHandler);
  }
}
