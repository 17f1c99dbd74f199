/*
 * Wraps a OneTrack analytics client in one lazily created singleton whose creation is
 * synchronized. init must run before track, because track does nothing while the client is still
 * null.
 */
package com.miui.circulate.device.service.tool

import android.content.Context
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class OneTrackTracker private constructor() {
    companion object {
        val instance: OneTrackTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OneTrackTracker()
        }
    }

    private var oneTrack: OneTrack? = null

    /**
     * The getter builds a fresh map on every access, so extras merged in track never carry over
     * into later events.
     */
    private val commonEventParams: HashMap<String, String>
        get() = hashMapOf(
            "page" to "control_center",
            "group" to "exposed_service"
        )

    fun init(ctx: Context) {
        this.oneTrack = OneTrack.createInstance(
            ctx,
            Configuration.Builder()
                .setAppId("YOUR_ONETRACK_APP_ID")
                .setChannel("circulate")
                .setMode(OneTrack.Mode.APP)
                .setExceptionCatcherEnable(true)
                .build()
        )
        OneTrack.setDebugMode(false)
    }

    fun track(eventName: String, params: Map<String, String>) {
        val p = commonEventParams
        // Caller params that use the keys page or group replace the common values.
        p.putAll(params)
        oneTrack?.track(eventName, p)
    }
}
