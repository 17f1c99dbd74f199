/*
 * Builds a LyraRemoteStubAdapter from a Context and a HandlerEx, both fetched from providers on
 * every get call. The qualifier list names ApplicationContext and RemoteCallHandler for these
 * dependencies. Nothing is set after construction, so the constructor receives everything the
 * adapter is given here.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "com.miui.headset.runtime.RemoteCallHandler"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LyraRemoteStubAdapter_Factory implements Provider<LyraRemoteStubAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<HandlerEx> remoteCallHandlerProvider;

  public LyraRemoteStubAdapter_Factory(Provider<Context> contextProvider,
      Provider<HandlerEx> remoteCallHandlerProvider) {
    this.contextProvider = contextProvider;
    this.remoteCallHandlerProvider = remoteCallHandlerProvider;
  }

  // The Context is fetched before the handler. Each call returns a new adapter, and if either
  // provider throws, none is built.
  @Override
  public LyraRemoteStubAdapter get() {
    return newInstance(contextProvider.get(), remoteCallHandlerProvider.get());
  }

  public static LyraRemoteStubAdapter_Factory create(Provider<Context> contextProvider,
      Provider<HandlerEx> remoteCallHandlerProvider) {
    return new LyraRemoteStubAdapter_Factory(contextProvider, remoteCallHandlerProvider);
  }

  // Skips the providers, so a caller with ready values can build the stub adapter directly.
  public static LyraRemoteStubAdapter newInstance(Context context, HandlerEx remoteCallHandler) {
    return new LyraRemoteStubAdapter(context, remoteCallHandler);
  }
}
