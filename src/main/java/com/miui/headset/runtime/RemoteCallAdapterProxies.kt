/*
 * Injection qualifier, kept in binary output, separating bindings that share one type.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RemoteCallAdapterProxies
