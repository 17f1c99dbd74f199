/*
 * Sends analytics events through a OneTrack instance configured for the circulate channel.
 * Construction installs an event hook, limits the instance to system network traffic, publishes it
 * to OneTrackReport and starts the OAID fetch with it. Each track call copies the caller's map,
 * adds shared base parameters, may narrow the comma-separated tip value to one element, logs the
 * result and reports it.
 */
package com.miui.circulate.world.stat

import android.content.Context
import android.text.TextUtils
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.CirculateWorldComponent
import com.miui.circulate.world.utils.Build
import com.miui.circulate.world.utils.OaidUtils
import com.xiaomi.magicwand.OneTrackReport
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class CirculateTracker(val context: Context) : Tracker {

    val TAG = "CirculateTracker"

    private val appId = "YOUR_ONETRACK_APP_ID"
    private val channel = "circulate"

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
        oneTrack.setEventHook(object : OneTrack.IEventHook {
            // Only the exact name entertainment_dau counts as a custom DAU event; null or any
            // other name gives false.
            override fun isCustomDauEvent(eventName: String?): Boolean {
                return if (TextUtils.equals(eventName, "entertainment_dau")) {
                    true
                } else false
            }

            override fun isRecommendEvent(eventName: String?): Boolean {
                return false
            }
        })
        OneTrack.setUseSystemNetTrafficOnly()
        // Shares this instance, so code that reads OneTrackReport.oneTrack reports through the
        // same configuration.
        OneTrackReport.oneTrack = oneTrack
        OaidUtils.fetchOaid(context, oneTrack)
    }

    override fun track(eventID: String, params: HashMap<String, Any>) {
        // Works on a shallow copy, so the added fields and the rewritten tip never reach the
        // caller's map.
        val map = params.clone() as HashMap<String, Any>
        CirculateEventTracker.addBaseParam(context, map)
        map["is_tablet"] = Build.IS_TABLET
        val versionName = Build.getVersionName(CirculateWorldComponent.application)
        map["app_version_name"] = versionName
        map["app_version_code"] = Build.getVersionCode(CirculateWorldComponent.application)
        if (map.containsKey("tip")) {
            // Keeps only the second comma-separated element: tip "a,b,c" becomes "b", while a tip
            // with no comma stays as it was.
            val tips = map["tip"].toString().split(",")
            var i = 0
            tips.forEach { s: String ->
                if (i++ == 1) {
                    map.put("tip", s)
                }
            }
        }
        Logger.d(TAG, "track(): eventID = $eventID, params = $map")
        oneTrack.track(eventID, map)
    }

    override fun track(eventID: String, params: HashMap<String, Any>, all: Boolean) {
        // When all is false, nothing is logged or reported.
        if (all) {
            val map = params.clone() as HashMap<String, Any>
            CirculateEventTracker.addBaseParam(context, map)
            if (map.containsKey("tip")) {
                // This overload keeps the fourth element instead: "a,b,c,d" gives "d", while three
                // or fewer elements leave tip unchanged.
                val tips = map["tip"].toString().split(",")
                var i = 0
                tips.forEach { s: String ->
                    if (i++ == 3) {
                        map.put("tip", s)
                    }
                }
            }
            Logger.d(TAG, "track(): event = $eventID, params = $map")
            oneTrack.track(eventID, map)
        }
    }
}
