/*
 * Sends analytics events through a OneTrack instance that the constructor sets up once, in plugin
 * mode, with automatic activity tracking off and only system network traffic allowed. Each track
 * call copies the caller's map, adds the shared base parameters from
 * CirculateEventTracker.addBaseParam, trims the "tip" value, then logs and submits the copy, so
 * the caller's map is left unchanged.
 */
package com.miui.circulate.world.stat

import android.content.Context
import android.text.TextUtils
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.CirculateWorldComponent
import com.miui.circulate.world.utils.Build
import com.miui.circulate.world.utils.OaidUtils
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class AppCirculateTracker(val context: Context) : Tracker {
    val TAG = "AppCirculateTracker"
    private val appId = "ONETRACK_APP_ID_PLACEHOLDER"
    private val channel = "circulate"
    private val oneTrack: OneTrack

    init {
        val builder = Configuration.Builder()
            .setAppId(appId)
            .setChannel(channel)
            .setMode(OneTrack.Mode.PLUGIN)
            .setAutoTrackActivityAction(false)
            .build()
        oneTrack = OneTrack.createInstance(context, builder)
        // Only "smarthub_dau" is reported as a custom daily-active event, which is the name
        // CirculateEventTracker passes to this tracker's all-users call; no event is marked as
        // recommended.
        oneTrack.setEventHook(object : OneTrack.IEventHook {

            override fun isRecommendEvent(eventName: String?): Boolean {
                return false
            }

            override fun isCustomDauEvent(eventName: String?): Boolean {
                return TextUtils.equals(eventName,"smarthub_dau")
            }

        })
        OneTrack.setUseSystemNetTrafficOnly()
        OaidUtils.fetchOaid(context, oneTrack)
    }

    override fun track(eventID: String, params: HashMap<String, Any>) {
        val result = params.clone() as HashMap<String, Any>
        CirculateEventTracker.addBaseParam(context, result)
        // These overwrite the tablet flag and version fields that addBaseParam just set, reading
        // them from the application context instead of the passed one.
        result["is_tablet"] = Build.IS_TABLET
        val versionName = Build.getVersionName(CirculateWorldComponent.application)
        result["app_version_name"] = versionName
        result["app_version_code"] = Build.getVersionCode(CirculateWorldComponent.application)
        // Keeps only the first comma-separated part: "a,b,c" becomes "a", and a value without
        // commas stays as it is.
        if (result.containsKey("tip")) {
            val tip = result["tip"]
            val tips = tip.toString().split(",")
            for ((index, t) in tips.withIndex()) {
                if (index == 0) {
                    result["tip"] = t
                }
            }
        }
        Logger.d(TAG, "track(): eventID = $eventID, params = $result")
        oneTrack.track(eventID, result)
    }

    override fun track(eventID: String, params: HashMap<String, Any>, all: Boolean) {
        // Nothing is sent when all is false.
        if (all) {
            val result = params.clone() as HashMap<String, Any>
            CirculateEventTracker.addBaseParam(context, result)
            // Here "tip" keeps only its third comma-separated part: "a,b,c" becomes "c", while
            // "a,b" has no index 2 and stays unchanged.
            if (result.containsKey("tip")) {
                val list = result["tip"].toString().split(",")
                for ((index, t) in list.withIndex()) {
                    if (index == 2) {
                        result["tip"] = t
                    }
                }
            }
            Logger.d(TAG, "track(): event = $eventID, params = $result")
            oneTrack.track(eventID, result)
        }
    }

}
