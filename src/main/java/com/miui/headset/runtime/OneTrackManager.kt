/*
 * Sends analytics events through one OneTrack instance held by a lazily built, synchronized
 * singleton. init must be called first; before that, trackEvent drops every event because the
 * instance is still null.
 */
package com.miui.headset.runtime

import android.content.Context
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class OneTrackManager private constructor() {
    private var oneTrack: OneTrack? = null

    private fun baseParam() = hashMapOf<String, Any>(OneTrackParam.REF to "control_center", OneTrackParam.GROUP to "headset")

    fun init(ctx: Context) {
        oneTrack = OneTrack.createInstance(
            ctx,
            Configuration.Builder()
                .setAppId(APP_ID)
                .setChannel(CHANNEL)
                .setMode(OneTrack.Mode.APP)
                .setExceptionCatcherEnable(true)
                .build()
        )

        OneTrack.setDebugMode(false)
    }

    fun trackEvent(eventName: String, params: Map<String, Any>) {
        // Base entries go in first, so a caller param keyed ref or group replaces them; the map is
        // new per call.
        baseParam().apply {
            putAll(params)
        }.also {
            oneTrack?.track(eventName, it)
        }
    }

    companion object {
        const val APP_ID = "YOUR_ONETRACK_APP_ID"
        const val CHANNEL = "circulate"

        val instance: OneTrackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OneTrackManager() }
    }
}
