/*
 * Injection qualifier with binary retention, distinguishing bindings otherwise identical by type.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RemoteCallAdapterStubs
