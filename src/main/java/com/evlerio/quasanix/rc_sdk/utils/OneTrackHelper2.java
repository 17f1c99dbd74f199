/*
 * Keeps one OneTrack tracker per process and forwards events to it. getInstance is synchronized,
 * so the first caller's context builds the tracker and later contexts are ignored.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import android.content.Context;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

public class OneTrackHelper2 {
    private static OneTrackHelper2 instance = null;

    private final OneTrack oneTrack;

    private OneTrackHelper2(Context context) {
        Configuration.Builder configurationBuilder = new Configuration.Builder()
                .setAppId("YOUR_ONETRACK_APP_ID")
                .setChannel("circulate")
                .setMode(OneTrack.Mode.APP)
                .setExceptionCatcherEnable(true);
        // Uses the application context so the singleton never holds on to an activity or other
        // short-lived context.
        oneTrack = OneTrack.createInstance(context.getApplicationContext(), configurationBuilder.build());
    }

    public static synchronized OneTrackHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new OneTrackHelper2(context);
        }
        return instance;
    }

    /**
     * Logs the event only while LogUtils is enabled, then passes the id and parameter map to the
     * tracker unchanged.
     */
    public void track2(String eventId, Map params) {
        LogUtils.debug("OneTrackHelper", "track(): eventId = " + eventId + ", params = " + params);
        oneTrack.track(eventId, params);
    }
}
