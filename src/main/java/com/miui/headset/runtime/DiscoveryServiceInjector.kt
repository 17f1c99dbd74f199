/*
 * Gets the DiscoveryImpl for a service from its Hilt entry point by reflection: the first declared
 * ServiceEntryPoint method whose return type accepts DiscoveryImpl is invoked, and if there is
 * none, the !! throws NullPointerException.
 */
package com.miui.headset.runtime

import android.app.Service

class DiscoveryServiceInjector(private val service: Service) : () -> DiscoveryImpl {
    override fun invoke(): DiscoveryImpl {
        // Invoke ServiceEntryPoint.
        val getDiscovery = ServiceEntryPoint::class.java.declaredMethods.firstOrNull {
            it.returnType.isAssignableFrom(DiscoveryImpl::class.java)
        }!!
        val serviceEntry = getDiscovery.invoke(dagger.hilt.EntryPoints.get(service, ServiceEntryPoint::class.java)) as DiscoveryImpl
        return serviceEntry
    }

}
