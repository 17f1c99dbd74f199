/*
 * Class-level tag that BaseEventTracker reads at runtime as the event id.
 */
package com.miui.circulate.world.stat.melmeza

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class EventID(val id: String)
