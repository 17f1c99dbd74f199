/*
 * Builds a DiscoveryManager from a single injected list of remote host discoveries. get() requests
 * the list once per call and hands it unchanged to the constructor.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DiscoveryManager_Factory implements Provider<DiscoveryManager> {
  /**
   * The whole list comes from one provider. This factory never inspects it, so an empty list is
   * passed straight into DiscoveryManager.
   */
  private final Provider<List<RemoteHostDeviceDiscovery<?>>> remoteDiscoveriesProvider;

  public DiscoveryManager_Factory(
      Provider<List<RemoteHostDeviceDiscovery<?>>> remoteDiscoveriesProvider) {
    this.remoteDiscoveriesProvider = remoteDiscoveriesProvider;
  }

  @Override
  public DiscoveryManager get() {
    return newInstance(remoteDiscoveriesProvider.get());
  }

  public static DiscoveryManager_Factory create(
      Provider<List<RemoteHostDeviceDiscovery<?>>> remoteDiscoveriesProvider) {
    return new DiscoveryManager_Factory(remoteDiscoveriesProvider);
  }

  /**
   * The list's wildcard element type lets discoveries of different device types share one list.
   */
  public static DiscoveryManager newInstance(List<RemoteHostDeviceDiscovery<?>> remoteDiscoveries) {
    return new DiscoveryManager(remoteDiscoveries);
  }
}
