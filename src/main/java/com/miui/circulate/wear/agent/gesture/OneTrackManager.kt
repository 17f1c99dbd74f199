/*
 * Holds a single, lazily and synchronously created wrapper around a OneTrack analytics instance.
 * init must run before track. Until then the instance is null, and track silently drops each
 * event.
 */
package com.miui.circulate.wear.agent.gesture

import android.content.Context
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class OneTrackManager private constructor() {

    private var oneTrack: OneTrack? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OneTrackManager()
        }
    }

    /**
     * A fresh map per event, so the caller's params are copied into a new HashMap rather than
     * handed over directly.
     */
    private fun createParamMap(): HashMap<String, Any> {
        return hashMapOf()
    }

    fun init(ctx: Context) {
        oneTrack = OneTrack.createInstance(
            ctx,
            Configuration.Builder()
                .setAppId("ONETRACK_APP_ID")
                .setChannel("circulate")
                .setMode(OneTrack.Mode.APP)
                .setExceptionCatcherEnable(true)
                .build()
        )
        // Debug mode is switched off globally after the instance is created.
        OneTrack.setDebugMode(false)
    }

    fun track(eventName: String, params: Map<String, Any>) {
        val paramMap = createParamMap()
        paramMap.putAll(params)
        oneTrack?.track(eventName, paramMap)
    }

}
