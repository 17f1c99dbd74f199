/*
 * Turns two providers into a MelmeZaRemoteDiscovery. The constructor only stores them. Each get()
 * pulls one value from each provider, casts them to MelmeZaDelegate and HandlerEx, and passes both
 * to newInstance.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds MelmeZaRemoteDiscovery from a MelmeZaDelegate and the HandlerEx bound under the
 * RemoteDeviceDiscoveryHandler qualifier. No scope is declared, so nothing here reuses an
 * instance.
 */
@DaggerGenerated
@QualifierMetadata("com.miui.headset.runtime.RemoteDeviceDiscoveryHandler")
@ScopeMetadata
public final class MelmeZaRemoteDiscovery_Factory implements Factory {
    /**
     * This is a raw Provider, and get() casts its result to MelmeZaDelegate. A binding of another
     * type therefore fails with ClassCastException at get(), not when the factory is constructed.
     */
    private final Provider melmeZaDelegateProvider;

    private final Provider remoteDeviceDiscoveryHandlerProvider;

    @Override
    public MelmeZaRemoteDiscovery get() {
        return newInstance((MelmeZaDelegate) this.melmeZaDelegateProvider.get(), (HandlerEx) this.remoteDeviceDiscoveryHandlerProvider.get());
    }

    public MelmeZaRemoteDiscovery_Factory(Provider melmeZaDelegate, Provider remoteDeviceDiscoveryHandler) {
        this.melmeZaDelegateProvider = melmeZaDelegate;
        this.remoteDeviceDiscoveryHandlerProvider = remoteDeviceDiscoveryHandler;
    }

    /**
     * create only wraps the constructor and calls neither provider, so no dependency is resolved
     * until get().
     */
    public static MelmeZaRemoteDiscovery_Factory create(Provider melmeZaDelegate, Provider remoteDeviceDiscoveryHandler) {
        return new MelmeZaRemoteDiscovery_Factory(melmeZaDelegate, remoteDeviceDiscoveryHandler);
    }

    /**
     * Skips the providers and casts, so a caller that already holds both values can build the
     * object directly.
     */
    public static MelmeZaRemoteDiscovery newInstance(MelmeZaDelegate melmeZaDelegate, HandlerEx remoteDeviceDiscoveryHandler) {
        return new MelmeZaRemoteDiscovery(melmeZaDelegate, remoteDeviceDiscoveryHandler);
    }
}
