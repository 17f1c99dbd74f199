/*
 * Builds a MelmeZaRemoteCallAdapter from a MelmeZaDelegate and a HandlerEx through its constructor
 * only; no fields are filled afterwards. Each get call fetches both dependencies and returns a new
 * adapter, so sharing depends on the providers supplied.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Only the HandlerEx is qualified, with RemoteCallHandler. MelmeZaDelegate comes from its
 * unqualified binding, and no Context is passed to this adapter.
 */
@ScopeMetadata
@QualifierMetadata("com.miui.headset.runtime.RemoteCallHandler")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MelmeZaRemoteCallAdapter_Factory implements Provider<MelmeZaRemoteCallAdapter> {
  private final Provider<MelmeZaDelegate> melmeZaDelegateProvider;

  private final Provider<HandlerEx> remoteCallHandlerProvider;

  public MelmeZaRemoteCallAdapter_Factory(Provider<MelmeZaDelegate> melmeZaDelegateProvider,
      Provider<HandlerEx> remoteCallHandlerProvider) {
    this.melmeZaDelegateProvider = melmeZaDelegateProvider;
    this.remoteCallHandlerProvider = remoteCallHandlerProvider;
  }

  // The delegate is requested before the handler. A throw from either provider means no adapter is
  // built.
  @Override
  public MelmeZaRemoteCallAdapter get() {
    return newInstance(melmeZaDelegateProvider.get(), remoteCallHandlerProvider.get());
  }

  public static MelmeZaRemoteCallAdapter_Factory create(
      Provider<MelmeZaDelegate> melmeZaDelegateProvider,
      Provider<HandlerEx> remoteCallHandlerProvider) {
    return new MelmeZaRemoteCallAdapter_Factory(melmeZaDelegateProvider, remoteCallHandlerProvider);
  }

  // Skips the providers, so callers holding a delegate and handler can build the adapter directly.
  public static MelmeZaRemoteCallAdapter newInstance(MelmeZaDelegate melmeZaDelegate,
      HandlerEx remoteCallHandler) {
    return new MelmeZaRemoteCallAdapter(melmeZaDelegate, remoteCallHandler);
  }
}
