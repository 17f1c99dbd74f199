/*
 * Uses reflection to turn any event object into one tracking call. The class's EventID supplies
 * the event id, and each declared field tagged with EventKey becomes one parameter.
 */
package com.miui.circulate.world.stat.melmeza

import android.util.Log
import app.tracking.CirculateEventTracker

object BaseEventTracker {
    fun track(event: Any) {
        val clazz = event.javaClass

        val eventIDAnnotation = clazz.getAnnotation(EventID::class.java)
        if (eventIDAnnotation == null) {
            // An object without EventID is logged and dropped, and nothing is sent.
            Log.i("Circulate.MelmeZa.tracker", "track eventId is null")
            return
        }

        val param = HashMap<String, Any>()

        val fields = clazz.declaredFields
        fields.forEach {
            it.isAccessible = true
            val eventKey = it.getAnnotation(EventKey::class.java)?.key
            val value = it.get(event)

            // Fields lacking EventKey, and fields whose value is null, are skipped, so a null
            // property leaves its key out entirely.
            if (eventKey != null && value != null) {
                param[eventKey] = value
            }
        }

        Log.d("Circulate.MelmeZa.tracker", "track ${eventIDAnnotation.id} $param")
        CirculateEventTracker.trackEvent(eventIDAnnotation.id, param)
    }
}
