/*
 * Wraps a single OneTrack SDK instance. init builds it once in SDK mode, with exception catching
 * on and debug mode off, and track forwards events to it. Calls to track before init has run are
 * silently dropped, and a second init logs and then returns early without rebuilding anything.
 */
package com.xiaomi.melmeza.mylibrary.statistic;

import android.content.Context;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

public class OneTrackTouping {
    public final static String AppID = "YOUR_ONETRACK_APP_ID";
    public final static String channel = "miui";
    private static OneTrack sOneTrack;
    private static final String TAG = "OneTrackTouping";

    /**
     * Guards against both repeated init and premature track; it becomes true only after the
     * OneTrack instance has been created.
     */
    private static boolean initialed = false;

    /** @noinspection DataFlowIssue*/
    public static void init(Context context) {
        Logger.i(TAG, "init OneTrack start");
        if (initialed) {
            return;
        }
        Configuration configuration = new Configuration.Builder()
                .setAppId(AppID)
                .setChannel(channel)
                .setMode(OneTrack.Mode.SDK)
                .setExceptionCatcherEnable(true)
                .build();
        sOneTrack = OneTrack.createInstance(context, configuration);
        OneTrack.setDebugMode(false);
        initialed = true;
        Logger.i(TAG, "init OneTrack end");
    }

    public static void track(String event, Map<String, Object> props) {
        if (!initialed) {
            return;
        }
        // Logs the full props map through the circulate-backed Logger.i before sending the event.
        Logger.i(TAG, "track: " + event + " params=" + props);
        OneTrackTouping.sOneTrack.track(event, props);
    }
}
