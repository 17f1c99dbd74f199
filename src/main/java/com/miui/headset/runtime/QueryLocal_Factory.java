/*
 * Builds QueryLocal from three collaborators: a HeadsetHostSupervisor, a RemoteProtocol.Proxy and
 * CachedBluetoothDeviceStatistics. Each is held as a provider and read only inside get(). Nothing
 * is cached, so every get() asks all three providers again and returns a new QueryLocal.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class QueryLocal_Factory implements Factory {
    private final Provider headsetHostSupervisorProvider;

    private final Provider proxyProvider;

    private final Provider cachedBluetoothDeviceStatisticsProvider;

    @Override
    public QueryLocal get() {
        // Arguments are fetched left to right in constructor order. A provider failure or
        // ClassCastException on one of them stops the later ones from being read.
        return newInstance((HeadsetHostSupervisor) this.headsetHostSupervisorProvider.get(), (RemoteProtocol.Proxy) this.proxyProvider.get(), (CachedBluetoothDeviceStatistics) this.cachedBluetoothDeviceStatisticsProvider.get());
    }

    public QueryLocal_Factory(Provider headsetHostSupervisor, Provider proxy, Provider cachedBluetoothDeviceStatistics) {
        this.headsetHostSupervisorProvider = headsetHostSupervisor;
        this.proxyProvider = proxy;
        this.cachedBluetoothDeviceStatisticsProvider = cachedBluetoothDeviceStatistics;
    }

    /**
     * Parameter order must match the constructor and newInstance. The providers are untyped, so
     * swapping two still compiles but fails with ClassCastException at get().
     */
    public static QueryLocal_Factory create(Provider headsetHostSupervisor, Provider proxy, Provider cachedBluetoothDeviceStatistics) {
        return new QueryLocal_Factory(headsetHostSupervisor, proxy, cachedBluetoothDeviceStatistics);
    }

    public static QueryLocal newInstance(HeadsetHostSupervisor headsetHostSupervisor, RemoteProtocol.Proxy proxy, CachedBluetoothDeviceStatistics cachedBluetoothDeviceStatistics) {
        return new QueryLocal(headsetHostSupervisor, proxy, cachedBluetoothDeviceStatistics);
    }
}
