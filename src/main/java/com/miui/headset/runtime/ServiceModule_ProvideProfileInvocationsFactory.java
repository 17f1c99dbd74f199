/*
 * Assembles the List<ProfileInternal> that ServiceModule.INSTANCE.provideProfileInvocations builds
 * from four inputs: a HeadsetHostSupervisor, a ProfileInternal, a RemoteProtocol.Proxy and a
 * CirculateRecordDaoProxy. get() resolves each input from its provider in that order and passes
 * them all to the module. The class stores only the providers.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.List;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


/**
 * No scope or qualifier is recorded for this binding or its inputs, and the class caches nothing,
 * so each get() yields whatever list the module returns at that moment.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideProfileInvocationsFactory implements Factory<List<ProfileInternal>> {
  private final Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider;

  private final Provider<ProfileInternal> profileLocalProvider;

  private final Provider<RemoteProtocol.Proxy> proxyProvider;

  private final Provider<CirculateRecordDaoProxy> circulateRecordDaoProvider;

  public ServiceModule_ProvideProfileInvocationsFactory(
      Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider,
      Provider<ProfileInternal> profileLocalProvider,
      Provider<RemoteProtocol.Proxy> proxyProvider,
      Provider<CirculateRecordDaoProxy> circulateRecordDaoProvider) {
    this.headsetHostSupervisorProvider = headsetHostSupervisorProvider;
    this.profileLocalProvider = profileLocalProvider;
    this.proxyProvider = proxyProvider;
    this.circulateRecordDaoProvider = circulateRecordDaoProvider;
  }

  @Override
  public List<ProfileInternal> get() {
    // The four providers are queried left to right before the module runs. A failure while
    // resolving any input stops the call before the list is built.
    return provideProfileInvocations(headsetHostSupervisorProvider.get(), profileLocalProvider.get(), proxyProvider.get(), circulateRecordDaoProvider.get());
  }

  public static ServiceModule_ProvideProfileInvocationsFactory create(
      Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider,
      Provider<ProfileInternal> profileLocalProvider,
      Provider<RemoteProtocol.Proxy> proxyProvider,
      Provider<CirculateRecordDaoProxy> circulateRecordDaoProvider) {
    return new ServiceModule_ProvideProfileInvocationsFactory(headsetHostSupervisorProvider, profileLocalProvider, proxyProvider, circulateRecordDaoProvider);
  }

  public static List<ProfileInternal> provideProfileInvocations(
      HeadsetHostSupervisor headsetHostSupervisor, ProfileInternal profileLocal,
      RemoteProtocol.Proxy proxy, CirculateRecordDaoProxy circulateRecordDao) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideProfileInvocations(headsetHostSupervisor, profileLocal, proxy, circulateRecordDao));
  }
}
