/*
 * Sets the discoveryManager field of an existing DiscoveryHost. DiscoveryHost_Factory calls the
 * static injectDiscoveryManager directly, while injectMembers serves callers that hold only a
 * MembersInjector.
 */
package com.miui.headset.runtime;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class DiscoveryHost_MembersInjector implements MembersInjector<DiscoveryHost> {
  private final Provider<DiscoveryManager> discoveryManagerProvider;

  public DiscoveryHost_MembersInjector(Provider<DiscoveryManager> discoveryManagerProvider) {
    this.discoveryManagerProvider = discoveryManagerProvider;
  }

  public static MembersInjector<DiscoveryHost> create(
      Provider<DiscoveryManager> discoveryManagerProvider) {
    return new DiscoveryHost_MembersInjector(discoveryManagerProvider);
  }

  @Override
  public void injectMembers(DiscoveryHost instance) {
    // Asks the provider for a value on each call, so whether hosts share one manager depends on
    // how that provider is scoped.
    injectDiscoveryManager(instance, discoveryManagerProvider.get());
  }

  @InjectedFieldSignature("com.miui.headset.runtime.DiscoveryHost.discoveryManager")
  public static void injectDiscoveryManager(DiscoveryHost instance, DiscoveryManager discoveryManager) {
    // Writes the field directly and replaces any value already there.
    instance.discoveryManager = discoveryManager;
  }
}
