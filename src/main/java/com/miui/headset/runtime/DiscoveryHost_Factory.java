/*
 * Supplies DiscoveryHost objects to Dagger. get() takes one value from each of seven providers and
 * passes six of them to the DiscoveryHost constructor through newInstance. It then sets the
 * discoveryManager field through DiscoveryHost_MembersInjector and returns the host. The two
 * CoroutineScope providers differ only by the qualifier names listed on the class, so their
 * position in the constructor call decides which scope the host gets first.
 */
package com.miui.headset.runtime;

import android.app.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata({"com.miui.headset.runtime.UpdateLooperScope", "com.miui.headset.runtime.HostDiscoveryScope"})
@DaggerGenerated
public final class DiscoveryHost_Factory implements Provider<DiscoveryHost> {
    private final Provider<DiscoveryManager> discoveryManagerProvider;

    private final Provider<HeadsetDiscovery> discoveryLocalProvider;

    private final Provider<CoroutineScope> discoveryScopeProvider;

    private final Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider;

    private final Provider<RemoteProtocol.Proxy> proxyProvider;

    private final Provider<Service> serviceProvider;

    private final Provider<CoroutineScope> updateScopeProvider;

    // Only stores the providers; nothing is built or requested until get() runs.
    public DiscoveryHost_Factory(Provider<Service> serviceProvider,
        Provider<RemoteProtocol.Proxy> proxyProvider,
        Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider,
        Provider<HeadsetDiscovery> discoveryLocalProvider,
        Provider<CoroutineScope> updateScopeProvider, Provider<CoroutineScope> discoveryScopeProvider,
        Provider<DiscoveryManager> discoveryManagerProvider) {
        this.serviceProvider = serviceProvider;
        this.proxyProvider = proxyProvider;
        this.headsetHostSupervisorProvider = headsetHostSupervisorProvider;
        this.discoveryLocalProvider = discoveryLocalProvider;
        this.updateScopeProvider = updateScopeProvider;
        this.discoveryScopeProvider = discoveryScopeProvider;
        this.discoveryManagerProvider = discoveryManagerProvider;
    }

    @Override
    public DiscoveryHost get() {
        // The argument order must match the DiscoveryHost constructor: updateScopeProvider feeds
        // the first scope parameter and discoveryScopeProvider the second. Swapping them would
        // still compile, because both are CoroutineScope.
        DiscoveryHost instance = newInstance(serviceProvider.get(), proxyProvider.get(), headsetHostSupervisorProvider.get(), discoveryLocalProvider.get(), updateScopeProvider.get(), discoveryScopeProvider.get());
        // discoveryManager is set only after the constructor returns, so nothing the DiscoveryHost
        // constructor runs can rely on it.
        DiscoveryHost_MembersInjector.injectDiscoveryManager(instance, discoveryManagerProvider.get());
        return instance;
    }

    public static DiscoveryHost_Factory create(Provider<Service> serviceProvider,
        Provider<RemoteProtocol.Proxy> proxyProvider,
        Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider,
        Provider<HeadsetDiscovery> discoveryLocalProvider,
        Provider<CoroutineScope> updateScopeProvider, Provider<CoroutineScope> discoveryScopeProvider,
        Provider<DiscoveryManager> discoveryManagerProvider) {
        return new DiscoveryHost_Factory(serviceProvider, proxyProvider, headsetHostSupervisorProvider, discoveryLocalProvider, updateScopeProvider, discoveryScopeProvider, discoveryManagerProvider);
    }

    // Runs the constructor alone and skips field injection, so a caller using it directly must set
    // discoveryManager itself.
    public static DiscoveryHost newInstance(Service service, RemoteProtocol.Proxy proxy,
        HeadsetHostSupervisor headsetHostSupervisor, HeadsetDiscovery discoveryLocal,
        CoroutineScope scope, CoroutineScope scope1) {
        return new DiscoveryHost(service, proxy, headsetHostSupervisor, discoveryLocal, scope, scope1);
    }
}
