/*
 * Sends tracking events through a Tracker built by TrackerFactory in APP mode with the exception
 * catcher enabled, and initialises it once in the constructor. Both reporting paths copy the
 * caller's map, so the original is never modified. They then add common parameters through
 * CirculateEventTracker.addCommonParams, cut a comma-separated tip down to one part, log the
 * result and track it.
 */
package app.tracking

import android.content.Context
import circulate.logutil.CirculateLog
import com.miui.circulate.world.WorldRuntime
import session.MiuiBuildUtil
import com.drariro.inputservice.stat.AppUtils
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class DrariroEventTracker(private val context: Context) : EventReporter {

    private val tag = "DrariroTracker"
    private val appId = "YOUR_DRARIRO_APP_ID"
    private val channel = "circulate"

    private val oneTrack: Tracker = TrackerFactory.create(
        context,
        Configuration.Builder()
            .setAppId(appId)
            .setChannel(channel)
            .setMode(OneTrack.Mode.APP)
            .setExceptionCatcherEnable(true)
            .build(),
    )

    init { oneTrack.init(context) }

    override fun reportWithFlag(eventID: String, params: HashMap<String, Any>, append: Boolean) {
        // When append is false, the event is dropped without logging.
        if (append) {
            val p = HashMap(params)
            CirculateEventTracker.addCommonParams(context, p)
            if (p.containsKey("tip")) {
                // tip becomes its fourth comma-separated part, so "a,b,c,d,e" gives "d". With
                // fewer than four parts it keeps its full text.
                val parts = p["tip"].toString().split(",")
                var index = 0
                for (part in parts) {
                    if (index == 3) p["tip"] = part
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
        // These puts come after the common parameters, so they override any same-named keys added
        // there.
        p["is_tablet"] = MiuiBuildUtil.isTablet
        p["app_version_name"] = AppUtils.getVersionName(WorldRuntime.context)
        p["app_version_code"] = AppUtils.getVersionCode(WorldRuntime.context)
        if (p.containsKey("tip")) {
            // Here tip becomes its second part, so "a,b,c" gives "b".
            val parts = p["tip"].toString().split(",")
            var index = 0
            for (part in parts) {
                if (index == 1) p["tip"] = part
                index++
            }
        }
        CirculateLog.i(tag, "track(): eventID = $eventID, params = $p")
        oneTrack.track(eventID, p)
    }
}
