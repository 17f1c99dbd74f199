/*
 * Reports connection results through a static OneTrack tracker, packing the outcome and the
 * failure reason into a parameter map.
 */
package com.xiaomi.dist.media;

import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

public final class ConnectTracker {

    public static volatile boolean enabled = false;

    public static OneTrack tracker = null;


    /**
     * Drops the event while tracker is null. Otherwise it puts tip into the caller's map,
     * overwriting any earlier value under that key, and then sends it.
     */
    public static void track(String type, String tip, Map<String, Object> params) {
        if (tracker != null) {
            params.put("tip", tip);
            tracker.track(type, params);
        }
    }

    public static void trackConnectResult(boolean connect, String errorReason) {
        // connect_result：返回值，bool类型；fail_reason: 当失败时的错误信息
        Map<String, Object> params = new HashMap<>();
        params.put("connect_result", connect);
        params.put("fail_reason", errorReason);
        track("connect", "758.0.0.0.34439", params);
    }
}
