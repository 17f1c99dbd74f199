/*
 * Serves as the entry point that hands out DBService instances. getDataService stores the sync
 * config, then builds an init request whose reply callback turns code 0 into the cached DBService
 * and any other code into null. If a reply has been seen before, init is sent at once. Otherwise
 * it is posted to the main thread after 500 ms, with one retry 1000 ms later if that attempt
 * throws. A non-zero dist_data_result in the synchronous reply is reported straight away;
 * otherwise the asynchronous reply decides.
 */
package com.xiaomi.dist.data.kit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.callback.DataServiceCallback;
import com.xiaomi.dist.data.kit.callback.OnResultCallback;

/**
 * 分布式数据管理类
 */
public class DistributedDataManager {
    private static final String TAG = "dist-data-kit-DistributedDataManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DistributedDataManager sInstance;

    /**
     * Main-looper handler used only to schedule delayed init attempts; results go to the caller's
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Context mContext;
    private final DBServiceHelper mDBServiceHelper;

    private DistributedDataManager(@NonNull Context context) {
        // Keeps the application context so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        mDBServiceHelper = DBServiceHelper.getInstance();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static DistributedDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DistributedDataManager.class) {
                if (sInstance == null) {
                    sInstance = new DistributedDataManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取存储服务
     *
     * @param serviceId 服务id
     * @param syncConfig 自动同步参数
     * @param handler 回调时的线程(如果为空使用binder线程(系统默认线程池))
     * @param callback 获取结果回调
     */
    public void getDataService(@NonNull String serviceId, @NonNull SyncConfig syncConfig,
                               @Nullable Handler handler, @NonNull DataServiceCallback callback) {
        mDBServiceHelper.putServiceSyncConfig(serviceId, syncConfig);
        // The cast fixes the lambda's type as OnResultCallback for getBundle's Callback parameter.
        Bundle bundle = mDBServiceHelper.getBundle(serviceId, handler, (OnResultCallback) (code, data, tokenBinder) -> {
            Log.i(TAG, "onResult: code=" + code + ", msg=" + data);
            if (code == 0) {
                callback.onResult(code, mDBServiceHelper.getDBService(mContext, serviceId));
            } else {
                callback.onResult(code, null);
            }
        });
        boolean remoteServiceAlive = mDBServiceHelper.isRemoteServiceAlive();
        Log.i(TAG, "getDataService: remoteServiceAlive=" + remoteServiceAlive);
        if (remoteServiceAlive) {
            Bundle call = mDBServiceHelper.call(mContext, "init", bundle);
            // A null return is not reported here; only a non-zero synchronous result triggers the
            // callback directly.
            if (call != null) {
                int result = call.getInt("dist_data_result");
                Log.i(TAG, "getDataService: result=" + result);
                if (result != 0) {
                    callback.onResult(result, null);
                }
            }
        } else {
            Runnable runnable = new Runnable() {
                // Per-runnable flag allowing exactly one retry: the first attempt runs at 500 ms
                // and, if it throws, a second runs about 1000 ms later, after which failures stop.
                boolean hasRetry;

                @Override
                public void run() {
                    Log.i(TAG, "run: start init");
                    try {
                        // Reuses the same Bundle, so a retry answers through the same receiver and
                        // callback.
                        Bundle call = mDBServiceHelper.call(mContext, "init", bundle);
                        if (call != null) {
                            int result = call.getInt("dist_data_result");
                            Log.d(TAG, "getDataService: result=" + result);
                            if (result != 0) {
                                callback.onResult(result, null);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "run: error", e);
                        Log.d(TAG, "run: hasRetry=" + hasRetry);
                        if (hasRetry) {
                            return;
                        }
                        hasRetry = true;
                        mHandler.postDelayed(this, 1000);
                    }
                }
            };
            mHandler.postDelayed(runnable, 500);
        }
    }
}
