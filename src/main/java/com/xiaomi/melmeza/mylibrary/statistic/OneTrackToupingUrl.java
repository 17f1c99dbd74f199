/*
 * Collects URL-casting telemetry and sends it through OneTrackTouping. A process-wide singleton
 * keeps per-key start times for measuring connect and play durations. It also remembers the source
 * label chosen when casting starts. trackStartMirrorUrl records that label from the calling
 * package, and trackMirrorUrl and trackPlayTimeUrl then reuse it. They report whatever the last
 * start call set, or ref_content_0 if no start call has run.
 */
package com.xiaomi.melmeza.mylibrary.statistic;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class OneTrackToupingUrl {
    private static OneTrackToupingUrl sInstance;

    private static final String TAG = "OneTrackToupingUrl";
    private final Object mLock = new Object();
    /**
     * Start timestamps keyed by play_time or url_connect_time, guarded by mLock. An entry lives
     * from startTimer until stopTimer consumes it.
     */
    private SparseArray<Long> mTimerArray = new SparseArray<>();

    public static final String KEY_PLAY_TIME_URL = "play_time_url";
    public static final String KEY_MIRROR_URL = "mirror_url";
    public static final String KEY_START_MIRROR_URL = "start_mirror_url";

    public static final String MIRROR_TYPE = "mirror_type";
    public static final String REF_CONTENT = "ref_content";
    public static final String CONNECT_TIME_URL = "connect_time_url";
    public static final String DURATION = "duration";
    public static final String RESULT = "result";



    /**
     * Keys for startTimer and stopTimer, not values sent as event parameters.
     */
    public static final int play_time = 1;
    public static final int url_connect_time = 0;

    public static final String mirror_type_0 = "镜像转url";
    public static final String mirror_type_1 = "URL转镜像";


    public static final String ref_content_0 = "相册";
    public static final String ref_content_1 = "文件管理";
    public static final String ref_content_2 = "爱奇艺";
    public static final String ref_content_3 = "小米视频";
    public static final String ref_content_4 = "媒体查看器";



    private int recordTarget = 0;
    /**
     * Last source label, read by the later track calls; unlike the timer map, it is not guarded by
     * mLock.
     */
    private String recordRef_content = ref_content_0;

    OneTrackToupingUrl() {
    }

    /**
     * Lazily creates the shared instance under the class lock, checking again inside the lock so
     * that two racing first calls still create only one object.
     */
    public static OneTrackToupingUrl getInstance(){
        if (sInstance == null) {
            synchronized (OneTrackToupingUrl.class) {
                if (sInstance == null) {
                    sInstance = new OneTrackToupingUrl();
                }
            }
        }
        return sInstance;
    }

    public void startTimer(int key) {
        synchronized (mLock) {
            Log.i(TAG, "startTimer : " + key);
            // A second start for the same key overwrites the earlier timestamp, so the measurement
            // restarts.
            mTimerArray.put(key, System.currentTimeMillis());
        }
    }

    public int getRecordTarget() {
        return recordTarget;
    }

    public void setRecordTarget(int recordTarget) {
        this.recordTarget = recordTarget;
    }

    public String getRecordRef_content() {
        return recordRef_content;
    }

    public void setRecordRef_content(String recordRef_content) {
        this.recordRef_content = recordRef_content;
    }

    public long stopTimer(int key) {
        synchronized (mLock) {
            // The 0 default doubles as "no timer running", so stopping an unstarted or already
            // stopped key returns 0 without logging.
            long start = mTimerArray.get(key, 0L);
            if (start == 0L) {
                return 0L;
            }
            Logger.i(TAG, "stopTimer : " + key);
            // Elapsed wall-clock milliseconds: started at 1000 and stopped at 1450 gives 450. The
            // entry is then removed, so a repeat stop returns 0. A backwards clock change gives
            // -1.
            long stop = System.currentTimeMillis() - start;
            Logger.i(TAG, "stop = " + stop);
            mTimerArray.remove(key);
            if (stop < 0L) {
                return -1L;
            }
            return stop;
        }
    }

    public void trackStartMirrorUrl(int target, String pkgName) {
        setRecordTarget(target);
        Map<String, Object> params = new HashMap<>();
        // With a null or empty package name, no REF_CONTENT is sent and the recorded label keeps
        // its previous value.
        if (!TextUtils.isEmpty(pkgName)) {
            // Unrecognised packages fall back to ref_content_0, the same label as the first known
            // package.
            String ref_content = ref_content_0;
            if (pkgName.equals("com.miui.gallery")) {
                ref_content = ref_content_0;
            } else if (pkgName.equals("com.android.fileexplorer")) {
                ref_content = ref_content_1;
            } else if (pkgName.equals("com.qiyi.video")) {
                ref_content = ref_content_2;
            } else if (pkgName.equals("com.miui.video")) {
                ref_content = ref_content_3;
            } else if (pkgName.equals("com.miui.mediaviewer")) {
                ref_content = ref_content_4;
            }
            setRecordRef_content(ref_content);
            params.put(REF_CONTENT, ref_content);
        }
        OneTrackTouping.track(KEY_START_MIRROR_URL, params);
    }

    public void trackMirrorUrl(boolean connected, long time) {
        Map<String, Object> params = new HashMap<>();
        getRecordTarget();
        // RESULT carries the boolean outcome; CONNECT_TIME_URL is added only on success, so
        // failures report no duration.
        params.put(RESULT, connected);
        String ref_content = getRecordRef_content();
        params.put(REF_CONTENT, ref_content);
        if (connected) {
            params.put(CONNECT_TIME_URL, time);
        }
        OneTrackTouping.track(KEY_MIRROR_URL, params);
    }

    public void trackPlayTimeUrl(long duration) {
        Map<String, Object> params = new HashMap<>();
        String ref_content = getRecordRef_content();
        params.put(REF_CONTENT, ref_content);
        params.put(DURATION, duration);
        OneTrackTouping.track(KEY_PLAY_TIME_URL, params);
    }
}
