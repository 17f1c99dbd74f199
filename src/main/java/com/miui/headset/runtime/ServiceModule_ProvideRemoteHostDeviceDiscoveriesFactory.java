package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


/**
 * The wildcard lets one list hold discoveries with different type arguments, here the SelmeLin and
 * MelmeZa ones. No scope is recorded and nothing is kept, so each get() asks both providers again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory implements Factory<List<RemoteHostDeviceDiscovery<?>>> {
  private final Provider<SelmeLinRemoteDiscovery> selmeLinRemoteDiscoveryProvider;

  private final Provider<MelmeZaRemoteDiscovery> melmeZaRemoteDiscoveryProvider;

  public ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory(
      Provider<SelmeLinRemoteDiscovery> selmeLinRemoteDiscoveryProvider,
      Provider<MelmeZaRemoteDiscovery> melmeZaRemoteDiscoveryProvider) {
    this.selmeLinRemoteDiscoveryProvider = selmeLinRemoteDiscoveryProvider;
    this.melmeZaRemoteDiscoveryProvider = melmeZaRemoteDiscoveryProvider;
  }

  @Override
  public List<RemoteHostDeviceDiscovery<?>> get() {
    // The SelmeLin discovery is resolved before the MelmeZa one, matching the parameter order of
    // provideRemoteHostDeviceDiscoveries.
    return provideRemoteHostDeviceDiscoveries(selmeLinRemoteDiscoveryProvider.get(), melmeZaRemoteDiscoveryProvider.get());
  }

  public static ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory create(
      Provider<SelmeLinRemoteDiscovery> selmeLinRemoteDiscoveryProvider,
      Provider<MelmeZaRemoteDiscovery> melmeZaRemoteDiscoveryProvider) {
    return new ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory(selmeLinRemoteDiscoveryProvider, melmeZaRemoteDiscoveryProvider);
  }

  public static List<RemoteHostDeviceDiscovery<?>> provideRemoteHostDeviceDiscoveries(
      SelmeLinRemoteDiscovery selmeLinRemoteDiscovery,
      MelmeZaRemoteDiscovery melmeZaRemoteDiscovery) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteHostDeviceDiscoveries(selmeLinRemoteDiscovery, melmeZaRemoteDiscovery));
  }
}
