// Stand-in for the vendor mirror and synergy SDK: sends broadcasts to remote devices through the
// system mirror app. That app is not here, so every send fails with a nonzero code.
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.content.Intent;

public class RemoteBroadcastManager {
    /** Result of a send: the mirror service is not available. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static RemoteBroadcastManager sInstance;

    private RemoteBroadcastManager() {
    }

    public static synchronized RemoteBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RemoteBroadcastManager();
        }
        return sInstance;
    }

    public int sendBroadcast(Intent intent) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public int sendBroadcastAsDevice(Intent intent, String deviceId) {
        return ERROR_SERVICE_UNAVAILABLE;
    }
}
