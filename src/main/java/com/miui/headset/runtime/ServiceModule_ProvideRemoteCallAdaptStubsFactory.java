/*
 * Supplies the RemoteCallAdapterStubs map, built by
 * ServiceModule.INSTANCE.provideRemoteCallAdaptStubs from a SelmeLin and a Lyra stub adapter. It
 * has the same Map<String, RemoteCallAdapter> type as the proxies map. The RemoteCallAdapterStub
 * factory, which also records this qualifier, takes such a map and returns a single adapter.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


/**
 * Without this qualifier Dagger could not tell this binding apart from the proxies map, since both
 * share one key type.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.RemoteCallAdapterStubs")
@DaggerGenerated
public final class ServiceModule_ProvideRemoteCallAdaptStubsFactory implements Factory<Map<String, RemoteCallAdapter>> {
  /**
   * Stub adapters are types distinct from the proxy-side SelmeLinRemoteCallAdapter and
   * LyraRemoteCallAdapter, so each side resolves its own instances.
   */
  private final Provider<SelmeLinRemoteStubAdapter> selmeLinRemoteStubAdapterProvider;

  private final Provider<LyraRemoteStubAdapter> lyraRemoteStubAdapterProvider;

  public ServiceModule_ProvideRemoteCallAdaptStubsFactory(
      Provider<SelmeLinRemoteStubAdapter> selmeLinRemoteStubAdapterProvider,
      Provider<LyraRemoteStubAdapter> lyraRemoteStubAdapterProvider) {
    this.selmeLinRemoteStubAdapterProvider = selmeLinRemoteStubAdapterProvider;
    this.lyraRemoteStubAdapterProvider = lyraRemoteStubAdapterProvider;
  }

  @Override
  public Map<String, RemoteCallAdapter> get() {
    // Only the SelmeLin and Lyra stub adapters are passed; unlike the proxy map there is no MelmeZa
    // entry. Adding one needs a new provider field and constructor parameter.
    return provideRemoteCallAdaptStubs(selmeLinRemoteStubAdapterProvider.get(), lyraRemoteStubAdapterProvider.get());
  }

  public static ServiceModule_ProvideRemoteCallAdaptStubsFactory create(
      Provider<SelmeLinRemoteStubAdapter> selmeLinRemoteStubAdapterProvider,
      Provider<LyraRemoteStubAdapter> lyraRemoteStubAdapterProvider) {
    return new ServiceModule_ProvideRemoteCallAdaptStubsFactory(selmeLinRemoteStubAdapterProvider, lyraRemoteStubAdapterProvider);
  }

  public static Map<String, RemoteCallAdapter> provideRemoteCallAdaptStubs(
      SelmeLinRemoteStubAdapter selmeLinRemoteStubAdapter,
      LyraRemoteStubAdapter lyraRemoteStubAdapter) {
    // A null from the module raises NullPointerException. The static form lets the two adapters be
    // passed in directly.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteCallAdaptStubs(selmeLinRemoteStubAdapter, lyraRemoteStubAdapter));
  }
}
