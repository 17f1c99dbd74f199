/*
 * Wraps an audio service object in an agent on creation, returns that agent's binder from onBind
 * and releases it on destroy. After an unbind, it stops itself on the main thread unless the agent
 * reports projection state 1.
 */
package com.miui.miplay.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.miui.miplay.audio.pusher.BuildConfig;
import com.miui.circulate.log.Logger;

public class CoreService extends Service {
    private static final String TAG = "CoreService";

    private static final String CLIENT_API_VERSION = "client_api_version";

    @Override
    public void onCreate() {
        Logger.i(TAG, "CoreService onCreate");
        super.onCreate();
        Logger.i(TAG, "build time:" + BuildConfig.BUILD_TIME);
        Logger.i(TAG, "commit :" + BuildConfig.COMMIT);
        Logger.i(TAG, "versionCode:" + BuildConfig.VERSION_CODE);
        Logger.i(TAG, "versionName:" + BuildConfig.VERSION_NAME);
        // onBind, onUnbind and onDestroy all use mService, which is set only here.
        mService = new MelmeZaServiceAgent(new MelmeZaAudioService(this));
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "CoreService onDestroy");
        mService.release();
        super.onDestroy();
    }

    private MelmeZaServiceAgent mService;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());


    @Override
    public IBinder onBind(Intent intent) {
        // The version is only logged; -1 means the intent carried no such extra.
        Logger.i(TAG, "clientVersion:"+intent.getIntExtra(CLIENT_API_VERSION, -1));
        Logger.i(TAG, "onBind...");
        return mService.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.i(TAG, "onUnbind...");
        mMainHandler.post(() -> {
            // keep the service alive while a projection is running
            if (mService.getProjectionState() != 1) {
                Logger.i(TAG, "stopSelf");
                stopSelf();
            }
        });
        // Returning true makes Android call onRebind instead of onBind when a client binds again
        // to this still-running instance.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.i(TAG, "onRebind...");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system won't recreate the service to redeliver this start.
        return START_NOT_STICKY;
    }
}
