/*
 * A javax.inject qualifier that tells apart bindings of one type; BINARY retention keeps it in
 * class files.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class LocalHeadsetSession
