/*
 * Gives Hilt's service component handler threads built on the service's lifecycle. Each provider
 * casts the injected Service to LifecycleService, so a plain Service fails with
 * ClassCastException. Only the remote_call handler is service-scoped. The other two build a new
 * thread on every injection.
 */
package com.miui.headset.runtime

import android.app.Service
import androidx.lifecycle.LifecycleService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.scopes.ServiceScoped
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Module
@InstallIn(ServiceComponent::class)
internal object ServiceHandlerDispatchersModule {
    @Provides
    @RemoteCallHandler
    @ServiceScoped
    fun provideRemoteCallHandler(service: Service): HandlerEx {
        return LifecycleHandlerThreadEx(
            (service as LifecycleService).lifecycle, "remote_call"
        ).handler
    }

    /**
     * Unscoped, so each request gets its own thread. The singleton marker numbers them: with the
     * marker at 0, the first call names its thread remote_device_discovery_1 and the next one
     * remote_device_discovery_2.
     */
    @Provides
    @RemoteDeviceDiscoveryHandler
    fun provideRemoteDeviceDiscoveryHandler(marker: AtomicLong, service: Service): HandlerEx {
        return LifecycleHandlerThreadEx(
            (service as LifecycleService).lifecycle, "remote_device_discovery_${marker.incrementAndGet()}"
        ).handler
    }

    /**
     * The immediate dispatcher runs a resumed coroutine in place when it is already on the
     * host_update thread, instead of posting it again.
     */
    @Provides
    @HostUpdate
    fun provideHostUpdateDispatcher(service: Service): HandlerDispatcher {
        return LifecycleHandlerThreadEx(
            (service as LifecycleService).lifecycle, "host_update"
        ).handler.asCoroutineDispatcher("dispatcher= host_update").immediate
    }
}
