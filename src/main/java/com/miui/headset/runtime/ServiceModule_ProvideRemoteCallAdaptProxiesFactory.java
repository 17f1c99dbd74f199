/*
 * Collects the SelmeLin, MelmeZa and Lyra remote call adapters into a Map<String,
 * RemoteCallAdapter> qualified as RemoteCallAdapterProxies. The map is built by
 * ServiceModule.INSTANCE.provideRemoteCallAdaptProxies. The RemoteCallAdapterProxy factory, whose
 * recorded qualifiers include RemoteCallAdapterProxies, takes a map of this type and returns one
 * adapter. That adapter type is what the RemoteProtocol.Proxy factory consumes.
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
 * The qualifier keeps this map apart from the stub map, which has the same Map<String,
 * RemoteCallAdapter> type.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.RemoteCallAdapterProxies")
@DaggerGenerated
public final class ServiceModule_ProvideRemoteCallAdaptProxiesFactory implements Factory<Map<String, RemoteCallAdapter>> {
  /**
   * Each adapter type has its own provider. The map keys are chosen by the module, not here.
   */
  private final Provider<SelmeLinRemoteCallAdapter> selmeLinRemoteCallAdapterProvider;

  private final Provider<MelmeZaRemoteCallAdapter> melmeZaRemoteCallAdapterProvider;

  private final Provider<LyraRemoteCallAdapter> lyraRemoteCallAdapterProvider;

  public ServiceModule_ProvideRemoteCallAdaptProxiesFactory(
      Provider<SelmeLinRemoteCallAdapter> selmeLinRemoteCallAdapterProvider,
      Provider<MelmeZaRemoteCallAdapter> melmeZaRemoteCallAdapterProvider,
      Provider<LyraRemoteCallAdapter> lyraRemoteCallAdapterProvider) {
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
      Provider<SelmeLinRemoteCallAdapter> selmeLinRemoteCallAdapterProvider,
      Provider<MelmeZaRemoteCallAdapter> melmeZaRemoteCallAdapterProvider,
      Provider<LyraRemoteCallAdapter> lyraRemoteCallAdapterProvider) {
    return new ServiceModule_ProvideRemoteCallAdaptProxiesFactory(selmeLinRemoteCallAdapterProvider, melmeZaRemoteCallAdapterProvider, lyraRemoteCallAdapterProvider);
  }

  public static Map<String, RemoteCallAdapter> provideRemoteCallAdaptProxies(
      SelmeLinRemoteCallAdapter selmeLinRemoteCallAdapter,
      MelmeZaRemoteCallAdapter melmeZaRemoteCallAdapter,
      LyraRemoteCallAdapter lyraRemoteCallAdapter) {
    // The map comes straight from the module. An empty map passes the null check, and only null is
    // rejected.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteCallAdaptProxies(selmeLinRemoteCallAdapter, melmeZaRemoteCallAdapter, lyraRemoteCallAdapter));
  }
}
