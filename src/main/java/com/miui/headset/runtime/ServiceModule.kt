/*
 * Binds the service component's sessions, handler lists and remote call routing. One
 * service-scoped local session backs the CirculateInternal, HeadsetDiscovery and ProfileInternal
 * bindings, so all three reach the same object. Remote calls go from the named adapter map into
 * RealCallAdapterProxy and then into the service-scoped RemoteProtocol.Proxy, which both handler
 * lists hand to their proxy objects. A separate stub map feeds RealStubAdapterProxy.
 */
package com.miui.headset.runtime

import android.app.Service
import android.content.Context
import androidx.lifecycle.LifecycleService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ServiceScoped
import com.miui.headset.api.HeadsetHostCallback

@Module
@InstallIn(ServiceComponent::class)
internal object ServiceModule {
    /**
     * Service-scoped, so every consumer in one service shares a single DAO proxy over the
     * database's circulate record DAO.
     */
    @Provides
    @ServiceScoped
    fun provideCirculateRecordDao(service: Service, database: HeadsetCirculateDatabase): CirculateRecordDaoProxy {
        return CirculateRecordDaoProxy(service, database.circulateRecordDao())
    }

    /**
     * Unscoped, so each injection gets a new listener over the same call recipients.
     */
    @Provides
    fun provideHeadsetHostListener(callRecipients: CallRecipients): HeadsetHostCallback {
        return HeadsetHostListenerInternal(callRecipients)
    }
    @Provides
    fun provideRemoteHostDeviceDiscoveries(
        selmeLinRemoteDiscovery: SelmeLinRemoteDiscovery,
        melmeZaRemoteDiscovery: MelmeZaRemoteDiscovery,
    ): List<RemoteHostDeviceDiscovery<*>> {
        // Consumers receive SelmeLin discovery before MelmeZa.
        return listOf(selmeLinRemoteDiscovery, melmeZaRemoteDiscovery)
    }

    /**
     * Service-scoped session with id local_device_id. The cast throws if the service is not a
     * LifecycleService.
     */
    @Provides
    @LocalHeadsetSession
    @ServiceScoped
    fun provideLocalSession(service: Service): HeadsetCirculateSession {
        return HeadsetCirculateSession("local_device_id", service as LifecycleService)
    }

    /**
     * Unscoped: every request builds a new session on the service, unlike the local one above.
     */
    @Provides
    fun provideRemoteSession(service: Service): HeadsetCirculateSession {
        // The id remote_device_id tells it apart from the local session.
        return HeadsetCirculateSession("remote_device_id", service as LifecycleService)
    }

    /**
     * Exposes the local session as the unqualified CirculateInternal, which
     * provideCirculateInvocations receives as circulateLocal.
     */
    @Provides
    fun provideLocalCirculateInternal(@LocalHeadsetSession localHeadsetCirculateSession: HeadsetCirculateSession): CirculateInternal {
        return localHeadsetCirculateSession
    }

    /**
     * The list order is fixed: permit check, compatibility, address case, then call transfer. Call
     * transfer pairs the local session with a CirculateProxy over the supervisor and remote proxy.
     * Inside with, this is CirculateInternalDefaultDelegate, which is handed to the first two
     * handlers. JvmSuppressWildcards keeps the Java type as List<CirculateInternal>, so it matches
     * injection sites.
     */
    @Provides
    fun provideCirculateInvocations(
        headsetHostSupervisor: HeadsetHostSupervisor,
        circulateLocal: CirculateInternal,
        proxy: RemoteProtocol.Proxy,
    ): List<@JvmSuppressWildcards CirculateInternal> =
        with(CirculateInternalDefaultDelegate) {
            listOf(
                CirculatePermitCheckHandler(this),
                CirculateCompatibilityHandler(this),
                createCirculateAddressCaseHandler(),
                createCirculateCallTransferHandler(
                    circulateLocal,
                    CirculateProxy(
                        headsetHostSupervisor, proxy
                    )
                )
            )
        }

    /**
     * HeadsetDiscovery resolves to the same local session instance.
     */
    @Provides
    fun provideLocalHeadsetDiscovery(@LocalHeadsetSession localHeadsetCirculateSession: HeadsetCirculateSession): HeadsetDiscovery {
        return localHeadsetCirculateSession
    }

    /**
     * ProfileInternal also resolves to the local session; provideProfileInvocations receives it as
     * profileLocal.
     */
    @Provides
    fun provideLocalProfileInternal(@LocalHeadsetSession localHeadsetCirculateSession: HeadsetCirculateSession): ProfileInternal {
        return localHeadsetCirculateSession
    }

    /**
     * Mirrors the circulate list, with ProfileInternalDefaultDelegate as this. The order is permit
     * check, multipoint (which also gets the supervisor), address case, then call transfer. Here
     * the proxy also receives the record DAO.
     */
    @Provides
    fun provideProfileInvocations(
        headsetHostSupervisor: HeadsetHostSupervisor,
        profileLocal: ProfileInternal,
        proxy: RemoteProtocol.Proxy,
        circulateRecordDao: CirculateRecordDaoProxy,
    ): List<@JvmSuppressWildcards ProfileInternal> {
        return with(ProfileInternalDefaultDelegate) {
            listOf(
                ProfilePermitCheckHandler(this),
                ProfileMultipointHandler(this, headsetHostSupervisor),
                createProfileAddressCaseHandler(),
                createProfileCallTransferHandler(
                    profileLocal,
                    ProfileProxy(
                        headsetHostSupervisor,
                        proxy,
                        circulateRecordDao
                    )
                )
            )
        }
    }

    /**
     * One protocol proxy per service, built on the combined adapter from
     * provideRemoteCallAdapterProxy.
     */
    @Provides
    @ServiceScoped
    fun provideRemoteProtocolProxy(
        @ApplicationContext context: Context,
        @RemoteCallAdapterProxy remoteCallAdapter: RemoteCallAdapter,
    ): RemoteProtocol.Proxy {
        return RemoteProtocol.Proxy(context, remoteCallAdapter)
    }

    /**
     * Wraps all three transport adapters in one RealCallAdapterProxy. The qualifier keeps it apart
     * from the stub adapter binding.
     */
    @Provides
    @RemoteCallAdapterProxy
    fun provideRemoteCallAdapterProxy(
        @RemoteCallAdapterProxies
        remoteCallAdapters: Map<String, @JvmSuppressWildcards RemoteCallAdapter>
    ): RemoteCallAdapter {
        return RealCallAdapterProxy(remoteCallAdapters)
    }

    @Provides
    @RemoteCallAdapterProxies
    fun provideRemoteCallAdaptProxies(
        selmeLinRemoteCallAdapter: SelmeLinRemoteCallAdapter,
        melmeZaRemoteCallAdapter: MelmeZaRemoteCallAdapter,
        lyraRemoteCallAdapter: LyraRemoteCallAdapter,
    ): Map<String, @JvmSuppressWildcards RemoteCallAdapter> {
        // Keys name each transport. The stub map below uses the same keys but has no MelmeZa entry.
        return mapOf(
            "SelmeLin" to selmeLinRemoteCallAdapter,
            "MelmeZa" to melmeZaRemoteCallAdapter,
            "Lyra" to lyraRemoteCallAdapter
        )
    }

    /**
     * Merges the stub map into a single RealStubAdapterProxy.
     */
    @Provides
    @RemoteCallAdapterStub
    fun provideRemoteCallAdapterStub(
        @RemoteCallAdapterStubs
        remoteStubAdapters: Map<String, @JvmSuppressWildcards RemoteCallAdapter>
    ): RemoteCallAdapter {
        return RealStubAdapterProxy(remoteStubAdapters)
    }

    @Provides
    @RemoteCallAdapterStubs
    fun provideRemoteCallAdaptStubs(
        selmeLinRemoteStubAdapter: SelmeLinRemoteStubAdapter,
        lyraRemoteStubAdapter: LyraRemoteStubAdapter,
    ): Map<String, @JvmSuppressWildcards RemoteCallAdapter> {
        // Only SelmeLin and Lyra have stub adapters.
        return mapOf(
            "SelmeLin" to selmeLinRemoteStubAdapter,
            "Lyra" to lyraRemoteStubAdapter
        )
    }

    /**
     * Service-scoped, so there is one MelmeZaDelegate per service.
     */
    @Provides
    @ServiceScoped
    fun provideMelmeZaDelegate(service: Service): MelmeZaDelegate {
        return MelmeZaDelegate(service)
    }
}
