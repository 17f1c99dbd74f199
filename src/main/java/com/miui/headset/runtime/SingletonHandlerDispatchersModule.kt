/*
 * Provides app-wide objects: one host_discovery dispatcher on a thread not tied to any service
 * lifecycle, and the counter used to number discovery threads.
 */
package com.miui.headset.runtime

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Singleton
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Module
@InstallIn(SingletonComponent::class)
internal object SingletonHandlerDispatchersModule {
    @Provides
    @HostDiscovery
    @Singleton
    fun provideHostDiscoveryDispatcher(): HandlerDispatcher {
        return HandlerThreadEx("host_discovery")
            .handler.asCoroutineDispatcher("dispatcher= host_discovery").immediate
    }

    /**
     * Singleton starting at 0, so discovery thread numbers keep rising across service instances
     * instead of restarting at 1.
     */
    @Provides
    @Singleton
    fun provideMarker(): AtomicLong {
        return AtomicLong(0)
    }
}
