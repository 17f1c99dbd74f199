/*
 * Mirrors the proxy-side selector for stubs. get() resolves the RemoteCallAdapterStubs map, and
 * ServiceModule.INSTANCE.provideRemoteCallAdapterStub returns one RemoteCallAdapter from it,
 * checked for null.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@ScopeMetadata
@QualifierMetadata({
  "com.miui.headset.runtime.RemoteCallAdapterStub",
  "com.miui.headset.runtime.RemoteCallAdapterStubs"
})
@DaggerGenerated
public final class ServiceModule_ProvideRemoteCallAdapterStubFactory implements Factory<RemoteCallAdapter> {
  // Only the map provider is held. This class returns the same RemoteCallAdapter type as the proxy
  // selector, so the recorded qualifiers are what keep the two results apart.
  private final Provider<Map<String, RemoteCallAdapter>> remoteStubAdaptersProvider;

  public ServiceModule_ProvideRemoteCallAdapterStubFactory(
      Provider<Map<String, RemoteCallAdapter>> remoteStubAdaptersProvider) {
    this.remoteStubAdaptersProvider = remoteStubAdaptersProvider;
  }

  @Override
  public RemoteCallAdapter get() {
    return provideRemoteCallAdapterStub(remoteStubAdaptersProvider.get());
  }

  public static ServiceModule_ProvideRemoteCallAdapterStubFactory create(
      Provider<Map<String, RemoteCallAdapter>> remoteStubAdaptersProvider) {
    return new ServiceModule_ProvideRemoteCallAdapterStubFactory(remoteStubAdaptersProvider);
  }

  public static RemoteCallAdapter provideRemoteCallAdapterStub(
      Map<String, RemoteCallAdapter> remoteStubAdapters) {
    // An empty map reaches the module unchanged. Only a null result is rejected here.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteCallAdapterStub(remoteStubAdapters));
  }
}
