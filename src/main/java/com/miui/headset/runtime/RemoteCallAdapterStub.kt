/*
 * Injection qualifier kept in compiled classes, used to separate same-type bindings.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RemoteCallAdapterStub
