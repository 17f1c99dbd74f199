/*
 * Dagger qualifier annotation that is stored in class files but not visible at runtime.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
internal annotation class RemoteServiceHostDiscoveryScope
