/*
 * Injection qualifier, retained in binaries, telling apart same-typed bindings for injection.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RemoteCallAdapterProxy
