/*
 * Lazily created singleton that wraps a OneTrack analytics instance and sends three kinds of
 * events: a click with its content label, a page exposure, and a receive summary of counts per
 * package. addDailyEvent accumulates counts in an in-memory HashMap shared with
 * trackSubDailyEvent. trackSubDailyEvent adds a zero for each listed package not yet counted,
 * serializes the map to JSON with Gson, sends it, then empties the map. Each summary therefore
 * covers only the additions made since the previous summary.
 */
package com.xiaomi.dist.notification.handler.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneTrackHelper {
    private static final String TAG = "OneTrackHelper";
    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String CHANNEL = "circulate";
    public static final String EVENT_PAGE_SHOW = "expose"; // 页面展示
    public static final String EVENT_CLICK = "click"; // 点击
    public static final String EVENT_PARAM_CLICK_COPY = "复制"; // 点击复制
    public static final String EVENT_PARAM_CLICK_KNOW = "知道了"; // 点击知道了
    private static final String SUB_DAILY_TIP = "758.0.0.0.45475";
    private static final String CLICK_TIP = "758.1.0.1.48016";
    private static final String EXPOSE_TIP = "758.1.0.1.48015";
    private static final String EVENT_ID_RECEIVE = "receive";
    private static final String PARAM_TIP = "tip";
    private static final String PARAM_CLICK_CONTENT = "click_content";
    private static final String PARAM_PACKAGE_NAME_LIST = "package_name_list";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile OneTrackHelper sInstance;
    private final OneTrack mOneTrack;
    private final Gson mGson;
    private final Map<String, Integer> mSubDailyEventMap = new HashMap<>();

    private OneTrackHelper(@NonNull Context context) {
        Configuration configuration = new Configuration.Builder()
                .setAppId(APP_ID)
                .setChannel(CHANNEL)
                .setMode(OneTrack.Mode.PLUGIN)
                .setExceptionCatcherEnable(true)
                .setUseCustomPrivacyPolicy(false)
                .build();
        // The application context is passed rather than the caller's context, because this
        // instance outlives whoever first calls getInstance.
        mOneTrack = OneTrack.createInstance(context.getApplicationContext(), configuration);
        mGson = new Gson();
    }

    /**
     * The context is used only by the call that creates the instance; every later call ignores it.
     */
    public static OneTrackHelper getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (OneTrackHelper.class) {
                if (sInstance == null) {
                    sInstance = new OneTrackHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void addDailyEvent(@NonNull String packageName) {
        // Null or empty names are dropped, so the summary never contains an empty key.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Integer count = mSubDailyEventMap.get(packageName);
        if (count == null) {
            count = 0;
        }
        // A first sighting stores 1; three calls for the same package leave 3.
        mSubDailyEventMap.put(packageName, count + 1);
    }

    public void trackClickEvent(@NonNull String clickContent) {
        final Map<String, Object> params = new HashMap<>();
        params.put(PARAM_TIP, CLICK_TIP);
        params.put(PARAM_CLICK_CONTENT, clickContent);
        mOneTrack.track(EVENT_CLICK, params);
    }

    public void trackExposureEvent() {
        final Map<String, Object> params = new HashMap<>();
        params.put(PARAM_TIP, EXPOSE_TIP);
        mOneTrack.track(EVENT_PAGE_SHOW, params);
    }

    public void trackSubDailyEvent(@NonNull List<String> packages) {
        final Map<String, Object> params = new HashMap<>();
        params.put(PARAM_TIP, SUB_DAILY_TIP);
        // putIfAbsent adds packages without events as 0 and keeps existing counts. For example,
        // counts {a=2} with the list [a, b] serialize to a JSON object with a:2 and b:0, in
        // HashMap order.
        packages.stream()
                .filter(packageName -> !TextUtils.isEmpty(packageName))
                .forEach(packageName -> mSubDailyEventMap.putIfAbsent(packageName, 0));
        String jsonString = mGson.toJson(mSubDailyEventMap);
        params.put(PARAM_PACKAGE_NAME_LIST, jsonString);
        Log.i(TAG, "trackSubDailyEvent: " + jsonString);
        mOneTrack.track(EVENT_ID_RECEIVE, params);
        // Cleared only after sending, so the next summary starts from empty counts.
        mSubDailyEventMap.clear();
    }
}
