/*
 * Sends analytics events through the OneTrack SDK from a process-wide instance. That instance
 * records the application context and, once, whether the device is in car mode. In car mode
 * trackEvent does nothing.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;

import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

public class OneTrackHelper {
    public Context appContext;
    public boolean isCarMode;
    public static OneTrackHelper instance;

    public static synchronized OneTrackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OneTrackHelper();
            instance.appContext = context.getApplicationContext();
            instance.isCarMode = UIModeUtils.isCar(context);
        }
        return instance;
    }

    private OneTrackHelper() {
    }

    /**
     * Each call builds a new Configuration in plugin mode on the "circulate" channel, with
     * exception catching on. It creates a OneTrack instance from that configuration and then
     * tracks the event with the given params.
     */
    public final void trackEvent(String event, Map params) {
        if (isCarMode) {
            return;
        }
        String appId = "YOUR_ONETRACK_APP_ID";
        String channel = "circulate";
        // valueOf throws IllegalArgumentException if OneTrack.Mode has no constant named PLUGIN.
        OneTrack.Mode mode = OneTrack.Mode.valueOf("PLUGIN");
        Configuration.Builder builder = new Configuration.Builder()
                .setAppId(appId)
                .setChannel(channel)
                .setMode(mode)
                .setExceptionCatcherEnable(true);
        OneTrack hp = OneTrack.createInstance(appContext, builder.build());
        hp.track(event, params);
    }
}
