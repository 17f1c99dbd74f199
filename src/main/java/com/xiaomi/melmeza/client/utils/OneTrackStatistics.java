/*
 * Wraps one static OneTrack instance. init builds a single configuration in plugin mode, using the
 * system model as the channel and with the exception catcher turned on, and then marks the class
 * as initialised. track forwards events only after init has run.
 */
package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.util.Log;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

public class OneTrackStatistics {

    private static final String TAG = OneTrackStatistics.class.getSimpleName();

    private static OneTrack sOneTrack;

    private static boolean initialed = false;

    public final static String AppID  = "YOUR_ONETRACK_APP_ID";

    public static void init(Context context){
        Log.d(TAG, "init OneTrack start");
        // Later calls return at once, so the context and configuration from the first call stay in
        // use.
        if (initialed) {
            return;
        }

        Configuration configuration = new Configuration.Builder()
            .setAppId(AppID)
            .setChannel(SystemUtil.getSystemModel())
            .setMode(OneTrack.Mode.PLUGIN)
            .setExceptionCatcherEnable(true)
            .build();
        sOneTrack = OneTrack.createInstance(context, configuration);

        OneTrack.setDebugMode(false);

        initialed = true;
        Log.d(TAG, "init OneTrack end");
    }

    public static void track(String eventName, Map<String, Object> properties){
        if (!initialed) {
            // Events tracked before init are dropped without any log line.
            return;
        }
        Log.d(TAG, "track: " + eventName);
        sOneTrack.track(eventName, properties);
    }

}
