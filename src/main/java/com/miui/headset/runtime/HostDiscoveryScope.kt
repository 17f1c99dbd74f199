/*
 * Dagger qualifier that tags the HostDiscoveryScope binding among same-typed dependencies.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class HostDiscoveryScope
