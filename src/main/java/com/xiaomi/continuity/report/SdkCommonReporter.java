/*
 * Collects analytics events and sends them through Reporter, and can time an operation between two
 * calls. storeTrack saves a map under a numeric key; dealTrack later looks that key up, adds the
 * elapsed milliseconds as "duration", merges both maps and sends the event. Both calls only post
 * messages to one worker HandlerThread, which alone reads and writes mStoredInfoMap, so a store
 * posted before its dealTrack is handled first. A self-repeating timer message drops expired
 * entries every ten minutes, while track sends at once on the caller's thread.
 */
package com.xiaomi.continuity.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** transmit event to Reporter class.
 */
public class SdkCommonReporter {

    private static final String TAG =
            ConstantCommon.TAG + SdkCommonReporter.class.getSimpleName();

    /**
     * Purge interval in milliseconds: 10 * 60 * 1000 = 600000, ten minutes.
     */
    private static final long period = 10 * 60 * 1000;

    private static SdkCommonReporter sInstance = null;

    private Context mContext;

    private Reporter mReporter = null;

    /**
     * Entries keyed by the strings storeTrack returns; touched only from the worker thread's
     * callback, so it is a plain HashMap.
     */
    private Map<String, StoredInfo> mStoredInfoMap = new HashMap<>();

    /**
     * Source of report keys; getAndIncrement gives "0", "1", "2" and so on, distinct even when
     * storeTrack is called from several threads.
     */
    private AtomicLong mMessageCounter = new AtomicLong(0);

    private Handler mWorkHandler;

    private SdkCommonReporter(@NonNull Context context) {
        Log.d(TAG, "init SdkCommonReporter");
        mContext = context.getApplicationContext();
        mReporter = Reporter.getInstance(mContext, ConstantCommon.CHANNEL_LYRA);
        initWorkHandler();
    }

    /** get SdkCommonReporter instance
     *
     * @param context
     * @return instance or null
     */
    public static synchronized SdkCommonReporter getInstance(@Nullable Context context) {
        // A context is required only for the first call; later calls return the existing instance
        // even when passed null.
        if (sInstance == null) {
            if (context == null) {
                Log.e(TAG, "getInstance, context = null");
                return null;
            }
            sInstance = new SdkCommonReporter(context);
        }
        return sInstance;
    }

    /** track a stored event with its duration and the merged maps
     *
     * @param eventName
     * @param reportKey
     * @param nowStoredInfo
     */
    private void handlerTrack(@NonNull String eventName, @NonNull String reportKey, @Nullable StoredInfo nowStoredInfo) {
        // Removing first means each key is reported at most once; a second dealTrack for the same
        // key finds nothing and only logs.
        StoredInfo storedInfo = mStoredInfoMap.remove(reportKey);
        if (storedInfo == null) {
            Log.e(TAG, "handlerTrack, the report event is non-existent, report key=" + reportKey);
            return;
        }
        // An expired entry is discarded without sending anything.
        if (storedInfo.isOverTime()) {
            Log.e(TAG, "handlerTrack, the report event has time out, report key=" + reportKey);
            return;
        }
        // Elapsed time since storeTrack on the monotonic clock; for example, stored at 12000 ms
        // and tracked at 15500 ms gives 3500.
        long duration = SystemClock.elapsedRealtime() - storedInfo.getCreatedTime();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // Keys from the dealTrack map are copied first and the stored map second, so on a clash
        // the stored value wins, and either map can overwrite "duration".
        if (nowStoredInfo != null) {
            Map nowmMap = nowStoredInfo.getMap();
            if (nowmMap != null) {
                map.putAll(nowmMap);
                nowmMap.clear();
            }
        }
        Map againMap = storedInfo.getMap();
        if (againMap != null) {
            map.putAll(againMap);
            againMap.clear();
        }
        trackInner(eventName, map);
    }

    private void initWorkHandler() {
        // The thread is started before getLooper, which waits until its looper is ready.
        HandlerThread mHandleThread = new HandlerThread("ReportHandler");
        mHandleThread.start();
        // mWorkCallback is already set here because field initializers run before the constructor
        // body.
        mWorkHandler = new Handler(mHandleThread.getLooper(), mWorkCallback);
        // Starts the purge cycle; each MSG_HANDLE_TIMER message reposts itself, so one purge runs
        // every period.
        mWorkHandler.sendEmptyMessageDelayed(ConstantCommon.MSG_HANDLE_TIMER, period);
    }

    private Handler.Callback mWorkCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Bundle bundle;
            switch (msg.what) {
                case ConstantCommon.MSG_HANDLE_STORE:
                    bundle = msg.getData();
                    String storeKey = bundle.getString(ConstantCommon.DURATION_REPORT_KEY);
                    Log.d(TAG, "store report key = " + storeKey);
                    StoredInfo storedInfo = bundle.getParcelable(ConstantCommon.STORE_INFO);
                    mStoredInfoMap.put(storeKey, storedInfo);
                    break;
                case ConstantCommon.MSG_HANDLE_TRACK:
                    bundle = msg.getData();
                    String eventName = bundle.getString(ConstantCommon.EVENT_NAME);
                    String durationReportKey = bundle.getString(ConstantCommon.DURATION_REPORT_KEY);
                    Log.d(TAG, "deal report key = " + durationReportKey);
                    // Absent when dealTrack was given a null or empty map, giving null here.
                    StoredInfo nowStoredInfo = bundle.getParcelable(ConstantCommon.STORE_INFO);
                    handlerTrack(eventName, durationReportKey, nowStoredInfo);
                    break;
                case ConstantCommon.MSG_HANDLE_TIMER:
                    clearTimeoutInfo();
                    mWorkHandler.sendEmptyMessageDelayed(ConstantCommon.MSG_HANDLE_TIMER, period);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which this Handler does
            // not override.
            return false;
        }
    };

    private void clearTimeoutInfo() {
        Log.d(TAG, "clearTimeoutInfo begin, mStoredInfoMap size: " + mStoredInfoMap.size());
        Iterator<Map.Entry<String, StoredInfo>> iterator = mStoredInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, StoredInfo> next = iterator.next();
            String key = next.getKey();
            StoredInfo value = next.getValue();
            // Removal through the iterator avoids ConcurrentModificationException; permanent
            // entries, made with a timeout of zero or less, are never removed here and stay until
            // dealTrack uses their key.
            if (value == null || value.isOverTime()) {
                iterator.remove();
            }
        }
        Log.d(TAG, "clearTimeoutInfo end, mStoredInfoMap size: " + mStoredInfoMap.size());
    }

    /** Send message
     *
     * @param msgId
     * @param bundle
     */
    private void sendMessage(int msgId, Bundle bundle) {
        // obtainMessage takes a pooled Message already targeted at mWorkHandler, and sendToTarget
        // queues it at the back, keeping the order callers posted in.
        Message msg = mWorkHandler.obtainMessage();
        msg.what = msgId;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Returns EVENT_NAME_ERROR or MAP_ERROR for bad input, otherwise NORMAL, including when
     * mReporter is null and nothing is sent.
     */
    private int trackInner(String eventName, Map<String, Object> keyValueMap) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "trackInner: eventName is empty");
            return ErrorCodeEnum.EVENT_NAME_ERROR.getErrorCode();
        }
        if (keyValueMap == null || keyValueMap.isEmpty()) {
            Log.e(TAG, "trackInner: map is empty");
            return ErrorCodeEnum.MAP_ERROR.getErrorCode();
        }
        if (mReporter != null) {
            Bundle bundle = new Bundle();
            // Copies each value into the Bundle by its boxed type; values of other types, such as
            // a List or a null, are logged and left out while the rest are still sent.
            for (Map.Entry<String, Object> map : keyValueMap.entrySet()) {
                Object value = map.getValue();
                String key = map.getKey();
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Bundle) {
                    bundle.putBundle(key, (Bundle) value);
                } else {
                    Log.e(TAG, "trackInner: can't find type");
                }
            }
            mReporter.track(eventName, bundle);
        }
        return ErrorCodeEnum.NORMAL.getErrorCode();
    }

    /**
     * Mainly used for duration
     *
     * @param eventName eventName
     * @param map map
     * @param reportKey reportKey
     * @return int
     */
    public int dealTrack(@NonNull String eventName,  @NonNull String reportKey, @Nullable Map map) {
        // Returns NORMAL as soon as the message is queued; a missing or expired key is only logged
        // later on the worker thread.
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "dealTrack: eventName is empty");
            return ErrorCodeEnum.EVENT_NAME_ERROR.getErrorCode();
        }
        if (TextUtils.isEmpty(reportKey)) {
            Log.e(TAG, "dealTrack: durationReportKey is empty");
            return ErrorCodeEnum.DURATION_REPORT_KEY_INIT_ERROR.getErrorCode();
        }
        Bundle bundle = new Bundle();
        bundle.putString(ConstantCommon.EVENT_NAME, eventName);
        bundle.putString(ConstantCommon.DURATION_REPORT_KEY, reportKey);
        if (map != null && !map.isEmpty()) {
            // A timeout of 0 makes this carrier permanent; only its map is used, not its times.
            StoredInfo storedInfo = new StoredInfo(map, 0, 0);
            bundle.putParcelable(ConstantCommon.STORE_INFO, storedInfo);
        }
        sendMessage(ConstantCommon.MSG_HANDLE_TRACK, bundle);
        return ErrorCodeEnum.NORMAL.getErrorCode();
    }

    /**
     * Get context
     *
     * @return Context
     *
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Get workhandler
     */
    public @NonNull Handler getWorkHandler() {
        return mWorkHandler;
    }

    /**
     * Store message for track
     *
     * @param map map
     * @param timeout timeout
     * @return String
     */
    public String storeTrack(@Nullable Map map, long timeout) {
        // A timeout of zero or less makes the entry permanent; otherwise it expires timeout ms
        // after this moment.
        StoredInfo storedInfo = new StoredInfo(map, timeout, SystemClock.elapsedRealtime());
        // The key is returned before the worker stores the entry; a dealTrack posted afterwards is
        // queued behind the store and still finds it.
        String reportKey = String.valueOf(mMessageCounter.getAndIncrement());
        Bundle bundle = new Bundle();
        bundle.putString(ConstantCommon.DURATION_REPORT_KEY, reportKey);
        bundle.putParcelable(ConstantCommon.STORE_INFO, storedInfo);
        sendMessage(ConstantCommon.MSG_HANDLE_STORE, bundle);
        return reportKey;
    }

    /**
     * deal send import event
     *
     * @param eventName eventName
     * @param map map
     * @return int
     */
    public int track(String eventName, Map map) {
        // Runs on the caller's thread, without the worker queue and without any duration.
        return trackInner(eventName, map);
    }

}
