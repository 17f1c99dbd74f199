// Stand-in for the vendor statistics SDK (MiStat): a plain no-op that sends and keeps nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {
    private MiStatInterface() {
    }

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
    }

    public static void recordCalculateEvent(String category, String key, long value) {
    }
}
