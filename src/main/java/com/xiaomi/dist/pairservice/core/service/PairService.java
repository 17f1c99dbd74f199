/*
 * Android service entry point for continuity events. On creation it sets up file logging and asks
 * the ServerLoader singleton to build the pair server. Each notification intent is passed to the
 * same loader, which starts the server when a connection is requested.
 */
package com.xiaomi.dist.pairservice.core.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.dist.filelog.Log;

/**
 * Pair Service
 */
public final class PairService extends ContinuityListenerService {
    private static final String TAG = "PairService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is set up before the first log call and before the loader runs.
        Log.init(getApplicationContext(), true);
        Log.d(TAG, "onCreate");
        ServerLoader.getInstance().start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        Log.d(TAG, "onNotify");
        ServerLoader.getInstance().onNotify(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
