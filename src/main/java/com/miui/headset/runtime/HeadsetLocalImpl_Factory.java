/*
 * Builds HeadsetLocalImpl. Only the Service and a HeadsetHostCallback go to the constructor; get()
 * then sets six more collaborators as fields through HeadsetLocalImpl_MembersInjector. In order,
 * these are the shared service singleton, the remote protocol proxy, the DiscoveryHost, the
 * profile tracker, the circulate bridge and the local query. Each provider is asked once per
 * get(), so whether collaborators are shared between instances depends on how each provider is
 * scoped.
 */
package com.miui.headset.runtime;

import android.app.Service;

import com.miui.headset.api.HeadsetHostCallback;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HeadsetLocalImpl_Factory implements Provider<HeadsetLocalImpl> {
    private final Provider<CirculateBridge> circulateProvider;

    private final Provider<DiscoveryHost> discoveryHostProvider;

    private final Provider<HeadsetHostCallback> headsetHostListenerProvider;

    private final Provider<ProfileTracker> profileProvider;

    private final Provider<QueryLocal> queryProvider;

    private final Provider<RemoteProtocol.Proxy> proxyProvider;

    private final Provider<Service> serviceProvider;

    private final Provider<ServiceSingletonShared> serviceSharedProvider;

    /**
     * Only stores the providers; no dependency is requested until get() runs.
     */
    public HeadsetLocalImpl_Factory(Provider<Service> serviceProvider,
        Provider<HeadsetHostCallback> headsetHostListenerProvider,
        Provider<ServiceSingletonShared> serviceSharedProvider,
        Provider<RemoteProtocol.Proxy> proxyProvider,
        Provider<DiscoveryHost> discoveryHostProvider,
        Provider<ProfileTracker> profileProvider,
        Provider<CirculateBridge> circulateProvider,
        Provider<QueryLocal> queryProvider) {
        this.serviceProvider = serviceProvider;
        this.headsetHostListenerProvider = headsetHostListenerProvider;
        this.serviceSharedProvider = serviceSharedProvider;
        this.proxyProvider = proxyProvider;
        this.discoveryHostProvider = discoveryHostProvider;
        this.profileProvider = profileProvider;
        this.circulateProvider = circulateProvider;
        this.queryProvider = queryProvider;
    }

    @Override
    public HeadsetLocalImpl get() {
        // The constructor sees only the Service and the callback. Every other dependency is set
        // afterwards, so the HeadsetLocalImpl constructor cannot rely on any of them.
        HeadsetLocalImpl instance = newInstance(serviceProvider.get(), headsetHostListenerProvider.get());
        // The six setters run in this fixed order. If a provider throws partway, the instance is
        // dropped with some fields set and some not, and get() does not return it.
        HeadsetLocalImpl_MembersInjector.injectServiceShared(instance, serviceSharedProvider.get());
        HeadsetLocalImpl_MembersInjector.injectProxy(instance, proxyProvider.get());
        // Obtains a DiscoveryHost from its provider for this instance. With the unscoped
        // DiscoveryHost_Factory, each call builds a new host.
        HeadsetLocalImpl_MembersInjector.injectDiscoveryHost(instance, discoveryHostProvider.get());
        HeadsetLocalImpl_MembersInjector.injectProfile(instance, profileProvider.get());
        HeadsetLocalImpl_MembersInjector.injectCirculate(instance, circulateProvider.get());
        HeadsetLocalImpl_MembersInjector.injectQuery(instance, queryProvider.get());
        return instance;
    }

    public static HeadsetLocalImpl_Factory create(Provider<Service> serviceProvider,
        Provider<HeadsetHostCallback> headsetHostListenerProvider,
        Provider<ServiceSingletonShared> serviceSharedProvider,
        Provider<RemoteProtocol.Proxy> proxyProvider,
        Provider<DiscoveryHost> discoveryHostProvider,
        Provider<ProfileTracker> profileProvider,
        Provider<CirculateBridge> circulateProvider,
        Provider<QueryLocal> queryProvider) {
        return new HeadsetLocalImpl_Factory(serviceProvider, headsetHostListenerProvider, serviceSharedProvider, proxyProvider, discoveryHostProvider, profileProvider, circulateProvider, queryProvider);
    }

    /**
     * Runs only the constructor and skips all six field injections, which a direct caller must
     * perform itself.
     */
    public static HeadsetLocalImpl newInstance(Service service,
        HeadsetHostCallback headsetHostListener) {
        return new HeadsetLocalImpl(service, headsetHostListener);
    }
}
