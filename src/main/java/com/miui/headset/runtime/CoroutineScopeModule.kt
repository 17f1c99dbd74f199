/*
 * Provides three coroutine scopes to the service component, each built by supervisorCoroutineScope
 * with its own name and a qualified HandlerDispatcher. Both discovery scopes share the
 * @HostDiscovery dispatcher, and the update scope runs on the @HostUpdate one. A failing child
 * coroutine does not cancel its siblings in the same scope.
 */
package com.miui.headset.runtime

import dagger.hilt.android.components.ServiceComponent
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerDispatcher

@InstallIn(ServiceComponent::class)
@Module
object CoroutineScopeModule {
    @Provides
    @HostDiscoveryScope
    fun provideHostDiscoveryScope(
        @HostDiscovery
        hostDiscoveryDispatcher: HandlerDispatcher
    ): CoroutineScope = supervisorCoroutineScope("host_discovery_scope", hostDiscoveryDispatcher)

    @Provides
    @RemoteServiceHostDiscoveryScope
    fun provideRemoteHostDiscoveryScope(
        @HostDiscovery
        hostDiscoveryDispatcher: HandlerDispatcher
    ): CoroutineScope = supervisorCoroutineScope("remote_service_host_discovery_scope", hostDiscoveryDispatcher)

    @Provides
    @UpdateLooperScope
    fun provideUpdateLooperScope(
        @HostUpdate
        hostDiscoveryDispatcher: HandlerDispatcher
    ): CoroutineScope = supervisorCoroutineScope("update_looper_scope", hostDiscoveryDispatcher)
}
