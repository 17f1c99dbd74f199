/*
 * Declares a binary-retained javax.inject qualifier annotation that marks one of several injected
 * bindings of the same type.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RemoteDeviceDiscoveryHandler
