package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import kg.ModuleMarker;

import qf.NullChecks;

/**
 * Stub counterpart of the proxy map. The two are told apart only by the RemoteCallAdapterStubs
 * qualifier, because both are Map<String, RemoteCallAdapter>.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.RemoteCallAdapterStubs")
@DaggerGenerated
public final class ServiceModule_ProvideRemoteCallAdaptStubsFactory implements ModuleMarker<Map<String, RemoteCallAdapter>> {
  private final ModuleMarker<SelmeLinRemoteStubAdapter> selmeLinRemoteStubAdapterProvider;

  private final ModuleMarker<LyraRemoteStubAdapter> lyraRemoteStubAdapterProvider;

  public ServiceModule_ProvideRemoteCallAdaptStubsFactory(
      ModuleMarker<SelmeLinRemoteStubAdapter> selmeLinRemoteStubAdapterProvider,
      ModuleMarker<LyraRemoteStubAdapter> lyraRemoteStubAdapterProvider) {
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
      ModuleMarker<SelmeLinRemoteStubAdapter> selmeLinRemoteStubAdapterProvider,
      ModuleMarker<LyraRemoteStubAdapter> lyraRemoteStubAdapterProvider) {
    return new ServiceModule_ProvideRemoteCallAdaptStubsFactory(selmeLinRemoteStubAdapterProvider, lyraRemoteStubAdapterProvider);
  }

  public static Map<String, RemoteCallAdapter> provideRemoteCallAdaptStubs(
      SelmeLinRemoteStubAdapter selmeLinRemoteStubAdapter,
      LyraRemoteStubAdapter lyraRemoteStubAdapter) {
    return NullChecks.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteCallAdaptStubs(selmeLinRemoteStubAdapter, lyraRemoteStubAdapter));
  }
}
