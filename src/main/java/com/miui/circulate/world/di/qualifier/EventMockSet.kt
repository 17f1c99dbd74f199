/*
 * Qualifier annotation that tags injected dependencies bound as EventMockSet.
 */
package com.miui.circulate.world.di.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class EventMockSet
