/*
 * Reports tracking events through a OneTrack instance created directly in PLUGIN mode. The
 * constructor installs an event hook, limits the instance to system network traffic and starts an
 * OAID fetch with it. Each report copies the caller's map, adds the common parameters, trims a
 * comma-separated tip to one part, logs the result and tracks it. reportWithFlag keeps the third
 * part of the tip and report keeps the first. report also stamps the tablet and version fields
 * after the common parameters, so those values win over same-named keys.
 */
package app.tracking

import android.content.Context
import android.text.TextUtils
import circulate.logutil.CirculateLog
import com.miui.circulate.world.WorldRuntime
import session.MiuiBuildUtil
import com.drariro.inputservice.stat.AppUtils
import com.miui.circulate.world.utils.OaidUtils
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class SelmeLinEventTracker(private val context: Context) : EventReporter {

    private val tag = "SelmeLinTracker"
    private val appId = "YOUR_MIUI_PLUS_APP_ID"
    private val channel = "circulate"

    private val oneTrack: OneTrack = OneTrack.createInstance(
        context,
        Configuration.Builder()
            .setAppId(appId)
            .setChannel(channel)
            .setMode(OneTrack.Mode.PLUGIN)
            .build(),
    )

    class PluginEventHook internal constructor() : OneTrack.IEventHook {
        // TextUtils.equals accepts null, so a null eventType is not a custom DAU event. Only the
        // exact type "smarthub_dau" is.
        override fun isCustomDauEvent(eventType: String?): Boolean {
            return TextUtils.equals(eventType, "smarthub_dau")
        }

        override fun isRecommendEvent(eventType: String?): Boolean {
            // No event type is treated as a recommendation event.
            return false
        }
    }

    init {
        oneTrack.setEventHook(PluginEventHook())
        OneTrack.setUseSystemNetTrafficOnly()
        OaidUtils.fetchOaid(context, oneTrack)
    }

    override fun reportWithFlag(eventID: String, params: HashMap<String, Any>, append: Boolean) {
        // Events with append set to false are discarded without logging.
        if (append) {
            val p = HashMap(params)
            CirculateEventTracker.addCommonParams(context, p)
            if (p.containsKey("tip")) {
                // tip becomes its third part, so "a,b,c,d" gives "c". With fewer than three parts
                // it is left as it was.
                val parts = p["tip"].toString().split(",")
                var index = 0
                for (part in parts) {
                    if (index == 2) p["tip"] = part
                    index++
                }
            }
            CirculateLog.i(tag, "track(): event = $eventID, params = $p")
            oneTrack.track(eventID, p)
        }
    }

    override fun report(eventID: String, params: HashMap<String, Any>) {
        val p = HashMap(params)
        CirculateEventTracker.addCommonParams(context, p)
        p["is_tablet"] = MiuiBuildUtil.isTablet
        p["app_version_name"] = AppUtils.getVersionName(WorldRuntime.context)
        p["app_version_code"] = AppUtils.getVersionCode(WorldRuntime.context)
        if (p.containsKey("tip")) {
            // tip becomes its first part, so "a,b" gives "a". A tip without commas stays
            // unchanged.
            val parts = p["tip"].toString().split(",")
            var index = 0
            for (part in parts) {
                if (index == 0) p["tip"] = part
                index++
            }
        }
        CirculateLog.i(tag, "track(): eventID = $eventID, params = $p")
        oneTrack.track(eventID, p)
    }
}
