/*
 * Keeps a process-wide count of received notifications per app identifier and reports it through
 * OneTrack. addDailyEvent increments the in-memory count. trackSubDailyEvent then fills in zero
 * for each listed app not yet seen, sends the whole map as one JSON parameter with a fixed tip
 * value under the receive event, and clears the counts. The single instance is created lazily, and
 * all callers share its counts.
 */
package com.xiaomi.dist.xntc.core.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Onetrack助手类，用于管理Onetrack相关操作
 */
public class OneTrackHelper {

    private static final String EVENT_ID_RECEIVE = "receive"; // 事件类型
    private static final String TIP = "758.0.0.0.45475";
    private static final String CHANNEL = "circulate"; // 渠道号
    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String PARAM_TIP = "tip";
    private static final String PARAM_PACKAGE_NAME_LIST = "package_name_list"; // 各APP包名及通知数
    private static final String TAG = "OneTrackHelper";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OneTrackHelper sInstance;
    private final Gson mGson;
    private final OneTrack mOneTrack;
    /**
     * Counts since the last report. Only trackSubDailyEvent empties the map.
     */
    private final Map<String, Integer> mSubDailyEventMap = new HashMap<>();

    /**
     * 构造函数，私有化单例类，唯一入口为 {@link #getInstance(Context)}
     *
     * @param context 上下文信息
     */
    private OneTrackHelper(@NonNull Context context) {
        Configuration configuration = new Configuration.Builder()
                .setAppId(APP_ID)
                .setChannel(CHANNEL)
                .setMode(OneTrack.Mode.PLUGIN)
                .setExceptionCatcherEnable(true)
                .setUseCustomPrivacyPolicy(false)
                .build();
        // Only the context from the first getInstance call is used, and only its application
        // context is kept.
        mOneTrack = OneTrack.createInstance(context.getApplicationContext(), configuration);
        mGson = new Gson();
    }

    /**
     * 获取单例实例的唯一方法。
     *
     * @param context 上下文信息，不能为空
     * @return 单例实例，不会为空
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

    /**
     * 增加子日事件计数，保存至下次上报。
     *
     * @param packageName 子日事件包名，不能为空
     */
    public void addDailyEvent(@NonNull String packageName) {
        // Empty identifiers are ignored. A missing key starts at 0, so the first call stores 1 and
        // the second stores 2.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Integer count = mSubDailyEventMap.get(packageName);
        count = (count == null) ? 0 : count;
        mSubDailyEventMap.put(packageName, count + 1);
    }

    /**
     * 上报子日事件并清空计数
     *
     * @param allAppList 所有可获取到通知的包名列表
     */
    public void trackSubDailyEvent(@NonNull List<String> allAppList) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put(PARAM_TIP, TIP);
        // Example: counts {a=2} and list [a, b, ""] give {"a":2,"b":0}, since the empty entry is
        // skipped and putIfAbsent never overwrites an existing count.
        allAppList.stream()
                .filter(s -> !TextUtils.isEmpty(s))
                .forEach(s -> mSubDailyEventMap.putIfAbsent(s, 0));
        String packageNameNotificationCountMapJson = mGson.toJson(mSubDailyEventMap);
        stringStringMap.put(PARAM_PACKAGE_NAME_LIST, packageNameNotificationCountMapJson);
        Log.i(TAG, "trackSubDailyEvent: " + packageNameNotificationCountMapJson);
        mOneTrack.track(EVENT_ID_RECEIVE, stringStringMap);
        // Cleared only after track returns, so the next report starts from zero and apps listed
        // again reappear with 0.
        mSubDailyEventMap.clear();
    }
}
