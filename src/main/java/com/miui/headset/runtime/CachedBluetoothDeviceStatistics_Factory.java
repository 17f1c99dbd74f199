/*
 * Dagger factory that makes CachedBluetoothDeviceStatistics with its no-argument constructor.
 * create hands out a single shared factory held in a nested class, while get builds a new instance
 * on every call; the ServiceScoped metadata records the binding's scope.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.hilt.android.scopes.ServiceScoped")
public final class CachedBluetoothDeviceStatistics_Factory implements Factory {
    @Override // javax.inject.Provider
    public CachedBluetoothDeviceStatistics get() {
        // Caches nothing itself, so each call constructs a new object.
        return newInstance();
    }

    public static CachedBluetoothDeviceStatistics_Factory create() {
        // The holder class is initialised on first access, so the shared factory is created lazily
        // and only once.
        return InstanceHolder.INSTANCE;
    }

    public static CachedBluetoothDeviceStatistics newInstance() {
        return new CachedBluetoothDeviceStatistics();
    }

    private static final class InstanceHolder {
        private static final CachedBluetoothDeviceStatistics_Factory INSTANCE = new CachedBluetoothDeviceStatistics_Factory();
    }
}
