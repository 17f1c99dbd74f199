/*
 * Bound Android service whose only job is to hand clients the PairKitServiceImpl binder. The
 * binder is built in onCreate, which runs before onBind, so onBind returns a ready instance. The
 * other lifecycle callbacks only log and then defer to the Service defaults.
 */
package com.xiaomi.dist.pairservice.core.kit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.dist.filelog.Log;

/**
 * Service类
 */
public class PairKitService extends Service {
    private static final String TAG = "PairKitService";
    private PairKitServiceImpl mPairKitServiceImpl;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "PairKitService onBind");
        return mPairKitServiceImpl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "PairKitService onCreate");
        // Created once per service instance, so every bind to this service gets the same binder
        // object.
        mPairKitServiceImpl = new PairKitServiceImpl(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "PairKitService onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "PairKitService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "PairKitService onUnbind");
        return super.onUnbind(intent);
    }
}
