/*
 * Produces SelmeLinRemoteStubAdapter from the application Context and the RemoteCallHandler
 * HandlerEx, the same inputs SelmeLinRemoteCallAdapter_Factory takes. get() reads both providers
 * on each call and returns a new adapter, since no scope is declared.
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
public final class SelmeLinRemoteStubAdapter_Factory implements Factory {
    private final Provider contextProvider;

    // get() casts this provider's result to HandlerEx, so a binding of another type fails at that
    // point.
    private final Provider remoteCallHandlerProvider;

    @Override
    public SelmeLinRemoteStubAdapter get() {
        return newInstance((Context) this.contextProvider.get(), (HandlerEx) this.remoteCallHandlerProvider.get());
    }

    public SelmeLinRemoteStubAdapter_Factory(Provider context, Provider remoteCallHandler) {
        this.contextProvider = context;
        this.remoteCallHandlerProvider = remoteCallHandler;
    }

    public static SelmeLinRemoteStubAdapter_Factory create(Provider context, Provider remoteCallHandler) {
        return new SelmeLinRemoteStubAdapter_Factory(context, remoteCallHandler);
    }

    // Takes the values directly, with no provider lookup or cast.
    public static SelmeLinRemoteStubAdapter newInstance(Context context, HandlerEx remoteCallHandler) {
        return new SelmeLinRemoteStubAdapter(context, remoteCallHandler);
    }
}
