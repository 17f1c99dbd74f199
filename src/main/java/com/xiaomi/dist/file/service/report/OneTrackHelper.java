/*
 * Sends error events through a single lazily created OneTrack instance. Both public methods log
 * and then call the private trackError. It builds a map holding a tip value and the error code and
 * tracks it under the ReportEvent.ERROR event name. Only the tip value differs between general
 * errors and search errors.
 */
package com.xiaomi.dist.file.service.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

public class OneTrackHelper implements IReporter {
    public static final String CHANNEL = "distributedFile";

    public static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String TAG = "OneTrackReporter";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile OneTrackHelper instance;
    private final OneTrack mOneTrack;

    /**
     * 错误事件埋点
     *
     * @param errorCode 错误码
     */
    @Override
    public void trackError(String errorCode) {
        Logger.i(TAG, "trackError: " + errorCode);
        trackError(errorCode, ReportEvent.EVENT_TIP);
    }

    /**
     * 搜索异常事件埋点
     *
     * @param errorCode 异常事件码
     */
    @Override
    public void trackSearchError(String errorCode) {
        Logger.i(TAG, "trackSearchEvent: " + errorCode);
        trackError(errorCode, ReportEvent.SEARCH_EVENT_TIP);
    }

    /**
     * Example: trackError("auth_request_fail") tracks event "error" with tip EVENT_TIP and
     * error_code "auth_request_fail".
     */
    private void trackError(String errorCode, String tip) {
        Map<String, Object> map = new HashMap<>();
        map.put(ReportEvent.KEY_TIP, tip);
        map.put(ReportEvent.ERROR_CODE, errorCode);
        mOneTrack.track(ReportEvent.ERROR, map);
    }

    /**
     * Builds the single OneTrack instance, configured with the APP_ID and CHANNEL constants and
     * with exception catching on.
     */
    private OneTrackHelper(Context context) {
        Configuration config = new Configuration.Builder().setAppId(APP_ID)
                .setChannel(CHANNEL).setMode(OneTrack.Mode.PLUGIN)
                .setExceptionCatcherEnable(true).setUseCustomPrivacyPolicy(false).build();
        mOneTrack = OneTrack.createInstance(context, config);
    }

    /**
     * 获取上报服务单例
     *
     * @param context context
     * @return OneTrackHelper
     */
    public static OneTrackHelper getInstance(@NonNull Context context) {
        // The context of the first call builds the instance; contexts passed later are ignored.
        if (instance == null) {
            synchronized (OneTrackHelper.class) {
                if (instance == null) {
                    instance = new OneTrackHelper(context);
                }
            }
        }
        return instance;
    }
}
