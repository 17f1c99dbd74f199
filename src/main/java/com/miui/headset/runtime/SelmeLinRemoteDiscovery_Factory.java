/*
 * Builds SelmeLinRemoteDiscovery from the application Context and the HandlerEx qualified as
 * RemoteDeviceDiscoveryHandler, the same handler qualifier MelmeZaRemoteDiscovery_Factory uses.
 * The constructor stores the providers, and only get() reads them. newInstance is the direct path
 * for callers that already hold both values.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext", "com.miui.headset.runtime.RemoteDeviceDiscoveryHandler"})
@ScopeMetadata
public final class SelmeLinRemoteDiscovery_Factory implements Factory {
    private final Provider contextProvider;

    // Fed by the RemoteDeviceDiscoveryHandler binding. Its shown factory declares no scope and
    // calls the module method again on every get(), passing an AtomicLong marker and the Service.
    private final Provider remoteDeviceDiscoveryHandlerProvider;

    @Override
    public SelmeLinRemoteDiscovery get() {
        // Every get() builds a new SelmeLinRemoteDiscovery. Both provider results are cast, so a
        // mismatched binding throws here.
        return newInstance((Context) this.contextProvider.get(), (HandlerEx) this.remoteDeviceDiscoveryHandlerProvider.get());
    }

    public SelmeLinRemoteDiscovery_Factory(Provider context, Provider remoteDeviceDiscoveryHandler) {
        this.contextProvider = context;
        this.remoteDeviceDiscoveryHandlerProvider = remoteDeviceDiscoveryHandler;
    }

    public static SelmeLinRemoteDiscovery_Factory create(Provider context, Provider remoteDeviceDiscoveryHandler) {
        return new SelmeLinRemoteDiscovery_Factory(context, remoteDeviceDiscoveryHandler);
    }

    // No null checks here: null arguments go straight to the constructor.
    public static SelmeLinRemoteDiscovery newInstance(Context context, HandlerEx remoteDeviceDiscoveryHandler) {
        return new SelmeLinRemoteDiscovery(context, remoteDeviceDiscoveryHandler);
    }
}
