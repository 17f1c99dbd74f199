/*
 * A bound Android service that owns one DistFileClientKitImpl: it is built with the application
 * context in onCreate, returned from onBind to every client and released in onDestroy.
 */
package com.xiaomi.dist.file.client.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.dist.utils.Log;

public class DistFileClientService extends Service {
    private static final String TAG = "DistFileClientService";

    /**
     * Set in onCreate, which the Service lifecycle runs before onBind.
     */
    private DistFileClientKitImpl mDistFileClientKitImpl;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "DistFileClientService onBind");
        return mDistFileClientKitImpl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.setDebugMode(true);
        Log.i(TAG, "DistFileClientService onCreate");
        mDistFileClientKitImpl = new DistFileClientKitImpl(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "DistFileClientService onDestroy");
        super.onDestroy();
        // release queues its teardown on the worker pool, so onDestroy returns before cleanup
        // finishes.
        mDistFileClientKitImpl.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "DistFileClientService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "DistFileClientService onUnbind");
        return super.onUnbind(intent);
    }
}
