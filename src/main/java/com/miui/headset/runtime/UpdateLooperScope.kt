/*
 * Dagger qualifier; BINARY retention keeps it in class files, hidden from reflection.
 */
package com.miui.headset.runtime

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class UpdateLooperScope()
