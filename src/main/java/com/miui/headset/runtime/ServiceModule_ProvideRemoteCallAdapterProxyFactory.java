/*
 * Picks one RemoteCallAdapter out of the proxies map. get() resolves the map, and
 * ServiceModule.INSTANCE.provideRemoteCallAdapterProxy makes the choice. The RemoteProtocol.Proxy
 * factory records the RemoteCallAdapterProxy qualifier alongside its RemoteCallAdapter input.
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
  "com.miui.headset.runtime.RemoteCallAdapterProxy",
  "com.miui.headset.runtime.RemoteCallAdapterProxies"
})
@DaggerGenerated
public final class ServiceModule_ProvideRemoteCallAdapterProxyFactory implements Factory<RemoteCallAdapter> {
  private final Provider<Map<String, RemoteCallAdapter>> remoteCallAdaptersProvider;

  public ServiceModule_ProvideRemoteCallAdapterProxyFactory(
      Provider<Map<String, RemoteCallAdapter>> remoteCallAdaptersProvider) {
    this.remoteCallAdaptersProvider = remoteCallAdaptersProvider;
  }

  @Override
  public RemoteCallAdapter get() {
    // The whole map is resolved on every call even though only one adapter comes back. How the
    // entry is chosen is left to the module.
    return provideRemoteCallAdapterProxy(remoteCallAdaptersProvider.get());
  }

  public static ServiceModule_ProvideRemoteCallAdapterProxyFactory create(
      Provider<Map<String, RemoteCallAdapter>> remoteCallAdaptersProvider) {
    return new ServiceModule_ProvideRemoteCallAdapterProxyFactory(remoteCallAdaptersProvider);
  }

  public static RemoteCallAdapter provideRemoteCallAdapterProxy(
      Map<String, RemoteCallAdapter> remoteCallAdapters) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteCallAdapterProxy(remoteCallAdapters));
  }
}
