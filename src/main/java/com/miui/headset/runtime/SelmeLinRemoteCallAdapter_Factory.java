/*
 * Builds SelmeLinRemoteCallAdapter from the application Context and the HandlerEx qualified as
 * RemoteCallHandler. Each get() reads both providers and returns a new adapter, because no scope
 * is declared.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext", "com.miui.headset.runtime.RemoteCallHandler"})
@ScopeMetadata
public final class SelmeLinRemoteCallAdapter_Factory implements Factory {
    private final Provider contextProvider;

    // Uses the same qualifier as the handler in SelmeLinRemoteStubAdapter_Factory.
    // ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory supplies that binding and
    // carries ServiceScoped metadata.
    private final Provider remoteCallHandlerProvider;

    @Override
    public SelmeLinRemoteCallAdapter get() {
        return newInstance((Context) this.contextProvider.get(), (HandlerEx) this.remoteCallHandlerProvider.get());
    }

    public SelmeLinRemoteCallAdapter_Factory(Provider context, Provider remoteCallHandler) {
        this.contextProvider = context;
        this.remoteCallHandlerProvider = remoteCallHandler;
    }

    // No provider is called here; resolution waits until get().
    public static SelmeLinRemoteCallAdapter_Factory create(Provider context, Provider remoteCallHandler) {
        return new SelmeLinRemoteCallAdapter_Factory(context, remoteCallHandler);
    }

    public static SelmeLinRemoteCallAdapter newInstance(Context context, HandlerEx remoteCallHandler) {
        return new SelmeLinRemoteCallAdapter(context, remoteCallHandler);
    }
}
