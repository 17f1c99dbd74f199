/*
 * Reports events through a separate OneTrack instance on the melmeza-systemui channel, which is
 * limited to system network traffic at construction. Only the two-argument track reports. It adds
 * base parameters to the given map, logs the map and sends it.
 */
package com.miui.circulate.world.stat

import android.content.Context
import com.miui.circulate.api.log.Logger
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class MelmeZaTracker(val context: Context) : Tracker {

    val TAG = "MelmeZaTracker"

    private val appId = "YOUR_ONETRACK_APP_ID"
    private val channel = "melmeza-systemui"

    private val oneTrack: OneTrack =
        OneTrack.createInstance(
            context, Configuration.Builder()
                .setAppId(appId)
                .setChannel(channel)
                .setMode(OneTrack.Mode.APP)
                .setAutoTrackActivityAction(false)
                .build()
        )

    init {
        OneTrack.setUseSystemNetTrafficOnly()
    }

    override fun track(eventID: String, params: HashMap<String, Any>, all: Boolean) {
        // Delegates to the Tracker default, which does nothing, so this overload reports no event.
        super.track(eventID, params, all)
    }

    override fun track(eventID: String, params: HashMap<String, Any>) {
        // Unlike CirculateTracker, this adds the base parameters to the caller's map in place
        // rather than to a copy.
        CirculateEventTracker.addBaseParam(context, params)
        Logger.d(TAG, "track(): eventID = $eventID, params = $params")
        oneTrack.track(eventID, params)
    }

}
