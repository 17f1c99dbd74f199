package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import kg.ModuleMarker;

import qf.NullChecks;

/**
 * Both adapter maps have the type Map<String, RemoteCallAdapter>. Only the
 * RemoteCallAdapterProxies qualifier keeps this one apart from the stub map, so it must match
 * where the map is consumed.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.RemoteCallAdapterProxies")
@DaggerGenerated
public final class ServiceModule_ProvideRemoteCallAdaptProxiesFactory implements ModuleMarker<Map<String, RemoteCallAdapter>> {
  private final ModuleMarker<SelmeLinRemoteCallAdapter> selmeLinRemoteCallAdapterProvider;

  private final ModuleMarker<MelmeZaRemoteCallAdapter> melmeZaRemoteCallAdapterProvider;

  private final ModuleMarker<LyraRemoteCallAdapter> lyraRemoteCallAdapterProvider;

  public ServiceModule_ProvideRemoteCallAdaptProxiesFactory(
      ModuleMarker<SelmeLinRemoteCallAdapter> selmeLinRemoteCallAdapterProvider,
      ModuleMarker<MelmeZaRemoteCallAdapter> melmeZaRemoteCallAdapterProvider,
      ModuleMarker<LyraRemoteCallAdapter> lyraRemoteCallAdapterProvider) {
    this.selmeLinRemoteCallAdapterProvider = selmeLinRemoteCallAdapterProvider;
    this.melmeZaRemoteCallAdapterProvider = melmeZaRemoteCallAdapterProvider;
    this.lyraRemoteCallAdapterProvider = lyraRemoteCallAdapterProvider;
  }

  @Override
  public Map<String, RemoteCallAdapter> get() {
    // The SelmeLin, MelmeZa and Lyra adapters are resolved in that order on every call. Nothing is
    // cached here, so ServiceModule is called again each time.
    return provideRemoteCallAdaptProxies(selmeLinRemoteCallAdapterProvider.get(), melmeZaRemoteCallAdapterProvider.get(), lyraRemoteCallAdapterProvider.get());
  }

  public static ServiceModule_ProvideRemoteCallAdaptProxiesFactory create(
      ModuleMarker<SelmeLinRemoteCallAdapter> selmeLinRemoteCallAdapterProvider,
      ModuleMarker<MelmeZaRemoteCallAdapter> melmeZaRemoteCallAdapterProvider,
      ModuleMarker<LyraRemoteCallAdapter> lyraRemoteCallAdapterProvider) {
    return new ServiceModule_ProvideRemoteCallAdaptProxiesFactory(selmeLinRemoteCallAdapterProvider, melmeZaRemoteCallAdapterProvider, lyraRemoteCallAdapterProvider);
  }

  public static Map<String, RemoteCallAdapter> provideRemoteCallAdaptProxies(
      SelmeLinRemoteCallAdapter selmeLinRemoteCallAdapter,
      MelmeZaRemoteCallAdapter melmeZaRemoteCallAdapter,
      LyraRemoteCallAdapter lyraRemoteCallAdapter) {
    return NullChecks.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteCallAdaptProxies(selmeLinRemoteCallAdapter, melmeZaRemoteCallAdapter, lyraRemoteCallAdapter));
  }
}
