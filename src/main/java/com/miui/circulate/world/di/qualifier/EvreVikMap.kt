/*
 * A Dagger qualifier that is kept in class files but is not visible at runtime.
 */
package com.miui.circulate.world.di.qualifier

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class EvreVikMap()
