/*
 * Builds the RemoteProtocol.Proxy from a Context and a RemoteCallAdapter, resolving both in that
 * order on each get() and passing them to ServiceModule.INSTANCE.provideRemoteProtocolProxy. The
 * profile invocations factory takes a RemoteProtocol.Proxy provider among its inputs.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


/**
 * Of the recorded qualifiers, ApplicationContext can only fit the Context input. ServiceScoped is
 * metadata, and this class keeps no instance between calls.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
@QualifierMetadata({
  "dagger.hilt.android.qualifiers.ApplicationContext",
  "com.miui.headset.runtime.RemoteCallAdapterProxy"
})
@DaggerGenerated
public final class ServiceModule_ProvideRemoteProtocolProxyFactory implements Factory<RemoteProtocol.Proxy> {
  private final Provider<Context> contextProvider;

  private final Provider<RemoteCallAdapter> remoteCallAdapterProvider;

  public ServiceModule_ProvideRemoteProtocolProxyFactory(Provider<Context> contextProvider,
      Provider<RemoteCallAdapter> remoteCallAdapterProvider) {
    this.contextProvider = contextProvider;
    this.remoteCallAdapterProvider = remoteCallAdapterProvider;
  }

  @Override
  public RemoteProtocol.Proxy get() {
    return provideRemoteProtocolProxy(contextProvider.get(), remoteCallAdapterProvider.get());
  }

  public static ServiceModule_ProvideRemoteProtocolProxyFactory create(
      Provider<Context> contextProvider,
      Provider<RemoteCallAdapter> remoteCallAdapterProvider) {
    return new ServiceModule_ProvideRemoteProtocolProxyFactory(contextProvider, remoteCallAdapterProvider);
  }

  public static RemoteProtocol.Proxy provideRemoteProtocolProxy(Context context,
      RemoteCallAdapter remoteCallAdapter) {
    // A null proxy from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteProtocolProxy(context, remoteCallAdapter));
  }
}
