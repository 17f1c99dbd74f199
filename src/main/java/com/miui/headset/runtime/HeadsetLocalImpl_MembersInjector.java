/*
 * Fills the six dependency fields of an existing HeadsetLocalImpl from six Provider objects stored
 * at construction. injectMembers asks each provider for one value per call and passes it to a
 * matching public static setter. The setters run in a fixed order: serviceShared, proxy,
 * discoveryHost, profile, circulate, query. The setters are static, so a caller can set a single
 * field with a ready value without building an injector.
 */
package com.miui.headset.runtime;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class HeadsetLocalImpl_MembersInjector implements MembersInjector<HeadsetLocalImpl> {
  /**
   * Each provider field is final and read only in injectMembers. A new get happens on every call,
   * so whether two targets share a value depends on the provider passed in.
   */
  private final Provider<ServiceSingletonShared> serviceSharedProvider;

  private final Provider<RemoteProtocol.Proxy> proxyProvider;

  private final Provider<DiscoveryHost> discoveryHostProvider;

  private final Provider<ProfileTracker> profileProvider;

  private final Provider<CirculateBridge> circulateProvider;

  private final Provider<QueryLocal> queryProvider;

  /**
   * Stores the providers without null checks. A null provider only fails later, with a
   * NullPointerException, when injectMembers calls get on it.
   */
  public HeadsetLocalImpl_MembersInjector(
      Provider<ServiceSingletonShared> serviceSharedProvider,
      Provider<RemoteProtocol.Proxy> proxyProvider,
      Provider<DiscoveryHost> discoveryHostProvider, Provider<ProfileTracker> profileProvider,
      Provider<CirculateBridge> circulateProvider, Provider<QueryLocal> queryProvider) {
    this.serviceSharedProvider = serviceSharedProvider;
    this.proxyProvider = proxyProvider;
    this.discoveryHostProvider = discoveryHostProvider;
    this.profileProvider = profileProvider;
    this.circulateProvider = circulateProvider;
    this.queryProvider = queryProvider;
  }

  /**
   * Does the same as the constructor but returns the result typed as
   * MembersInjector<HeadsetLocalImpl>.
   */
  public static MembersInjector<HeadsetLocalImpl> create(
      Provider<ServiceSingletonShared> serviceSharedProvider,
      Provider<RemoteProtocol.Proxy> proxyProvider,
      Provider<DiscoveryHost> discoveryHostProvider, Provider<ProfileTracker> profileProvider,
      Provider<CirculateBridge> circulateProvider, Provider<QueryLocal> queryProvider) {
    return new HeadsetLocalImpl_MembersInjector(serviceSharedProvider, proxyProvider, discoveryHostProvider, profileProvider, circulateProvider, queryProvider);
  }

  /**
   * The six get calls run in the order listed. If one provider throws, the fields set before it
   * keep their new values and the fields after it are left as they were.
   */
  @Override
  public void injectMembers(HeadsetLocalImpl instance) {
    injectServiceShared(instance, serviceSharedProvider.get());
    injectProxy(instance, proxyProvider.get());
    injectDiscoveryHost(instance, discoveryHostProvider.get());
    injectProfile(instance, profileProvider.get());
    injectCirculate(instance, circulateProvider.get());
    injectQuery(instance, queryProvider.get());
  }

  /**
   * The annotation records the full name of the target field. The body writes that field directly,
   * so the field must be visible within this package. A null value is stored as is.
   */
  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalImpl.circulate")
  public static void injectCirculate(HeadsetLocalImpl instance, CirculateBridge circulate) {
    instance.circulate = circulate;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalImpl.discoveryHost")
  public static void injectDiscoveryHost(HeadsetLocalImpl instance, DiscoveryHost discoveryHost) {
    instance.discoveryHost = discoveryHost;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalImpl.profile")
  public static void injectProfile(HeadsetLocalImpl instance, ProfileTracker profile) {
    instance.profile = profile;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalImpl.proxy")
  public static void injectProxy(HeadsetLocalImpl instance, RemoteProtocol.Proxy proxy) {
    instance.proxy = proxy;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalImpl.query")
  public static void injectQuery(HeadsetLocalImpl instance, QueryLocal query) {
    instance.query = query;
  }

  @InjectedFieldSignature("com.miui.headset.runtime.HeadsetLocalImpl.serviceShared")
  public static void injectServiceShared(HeadsetLocalImpl instance,
      ServiceSingletonShared serviceShared) {
    instance.serviceShared = serviceShared;
  }
}
