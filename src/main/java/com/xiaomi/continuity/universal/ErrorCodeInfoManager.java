/*
 * Resolves error codes to messages from a process-wide cache that is filled from the universal
 * feature service. When the cache has no non-empty message for a code, it asks NetBusManager, and
 * then falls back to a fixed text. getErrMsg loads the cache lazily when it is empty, and each
 * load registers a service listener. When the service's binder dies or disconnects, that listener
 * schedules a clear of the cache on the main thread after 200 ms, so the next lookup reloads it.
 * Every access to the map is synchronized on the map itself.
 */
package com.xiaomi.continuity.universal;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码错误信息
 */
public class ErrorCodeInfoManager {
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Runnable mBinderRunnable = () -> binderDied();

    private static final String ERROR_CODE_NOT_DEFINED = "error code isn't defined";
    private static final String TAG = "ErrorCodeInfo.Manager";
    @GuardedBy("sErrorInfoMap")
    private static final Map<Integer, String> sErrorInfoMap = new HashMap<>();

    private static ContinuityServiceListener serviceListener = new ContinuityServiceListener() {
        @Override
        public void onBinderDied() {
            // Removing the pending runnable before posting keeps a burst of death or disconnect
            // events down to one scheduled clear.
            getHandler().removeCallbacks(getBinderRunnable());
            getHandler().postDelayed(getBinderRunnable(), 200);
        }

        @Override
        public void onDisconnected(@NonNull ContinuityServiceManager serviceManager) {
            getHandler().removeCallbacks(getBinderRunnable());
            getHandler().postDelayed(getBinderRunnable(), 200);
        }
    };

    static Runnable getBinderRunnable() {
        return mBinderRunnable;
    }

    private static void binderDied() {
        Log.d(TAG, "binderDied need notify ");
        synchronized (sErrorInfoMap) {
            sErrorInfoMap.clear();
        }
    }

    static Handler getHandler() {
        return mHandler;
    }

    /**
     * 获取错误码对应的错误信息
     *
     * @param context   context
     * @param errorCode 错误码
     * @return 错误信息
     */
    public static String getErrMsg(@NonNull Context context, int errorCode) {
        Log.d(TAG, "get error message, errorCode = " + errorCode);
        String errorMessage;
        synchronized (sErrorInfoMap) {
            // The load runs while the map lock is held, so concurrent first callers wait for a
            // single load. If the service returns an empty bundle, the map stays empty and the
            // next call tries again.
            if (sErrorInfoMap.isEmpty()) {
                loadErrInfoMap(context);
            }
            errorMessage = sErrorInfoMap.get(errorCode);
        }

        // A cached empty string counts as a miss and falls through to NetBusManager, just like an
        // absent code.
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }

        errorMessage = NetBusManager.getInstance(context).getErrMsg(errorCode);

        if (TextUtils.isEmpty(errorMessage)) {
            return ERROR_CODE_NOT_DEFINED;
        }
        return errorMessage;
    }

    private static void loadErrInfoMap(@NonNull Context context) {
        if (context == null) {
            Log.e(TAG, "load error info map, context == null!");
            return;
        }
        // The listener is removed before it is added again, so each reload after a clear registers
        // it afresh instead of adding another copy.
        UniversalFeatureManager.getInstance(context).removeServiceListener(serviceListener);
        UniversalFeatureManager.getInstance(context).addServiceListener(serviceListener);
        BaseBundle bundle = UniversalFeatureManager.getInstance(context).getErrMsgMap();
        synchronized (sErrorInfoMap) {
            for (String key : bundle.keySet()) {
                // Each bundle key is parsed as a decimal error code, and a key that does not parse
                // throws NumberFormatException.
                sErrorInfoMap.put(Integer.valueOf(key), bundle.getString(key));
            }
        }

        Log.d(TAG, "error info map size = " + sErrorInfoMap.size());
    }
}
