/*
 * Bound service that hands clients one DeviceManagerBinder, created in onCreate with the
 * application context. It keeps no other state, and unbinding and destruction only log.
 */
package com.xiaomi.cast.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miui.circulate.log.Logger2;

import util.ContextInfo;

public class MediaRouterService extends Service {

    private static final String TAG = "MediaRouterService";

    private DeviceManagerBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "onBind: " + intent.getType());
        // Every bind returns the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug(TAG, "onCreate: " + ContextInfo.describe(this));
        // Built in onCreate, which runs on the main thread, so the binder's Handler posts its work
        // to the main thread.
        binder = new DeviceManagerBinder(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
