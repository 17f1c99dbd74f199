/*
 * Field-level tag that BaseEventTracker reads at runtime as a parameter key.
 */
package com.miui.circulate.world.stat.melmeza

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class EventKey(val key: String)
