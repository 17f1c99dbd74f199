/*
 * Android Service that hands each lifecycle callback to an InputServiceImpl built in onCreate.
 * Binding returns that implementation's controller binder, and each start command triggers server
 * setup.
 */
package com.drariro.inputservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drariro.common.Log;

public class RemoteInputService extends Service {
    private static final String TAG = "RemoteInputService";

    private InputServiceImpl mInputService;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return mInputService.onBind(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        // The other callbacks use this instance, so they depend on onCreate having run first; it
        // is given the application context.
        mInputService = new InputServiceImpl(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        mInputService.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onDestroy()");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand(),%s,%s", flags, startId);

        mInputService.onStartCommand();

        // Returns the start mode chosen by the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onBind()");
        return mInputService.onUnbind(intent);
    }
}
