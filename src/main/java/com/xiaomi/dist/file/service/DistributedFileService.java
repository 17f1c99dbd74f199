/*
 * Android service shell that creates DistributedFileServiceImpl in onCreate only when the
 * distributed file setting is on. Every later callback checks mService and logs instead of acting
 * when it is null. onStartCommand forwards the local device id that NotifyService puts in the
 * intent and always enters the foreground. onDestroy leaves the foreground and tears the delegate
 * down.
 */
package com.xiaomi.dist.file.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiaomi.dist.file.service.utils.ForegroundServiceHelper;
import com.xiaomi.dist.file.service.utils.Logger;

/**
 * DistributedFileService to handle binder
 */
public class DistributedFileService extends Service {
    public static final String TAG = "DistributedFileService";

    private DistributedFileServiceImpl mService;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind enter");
        // When the setting was off at creation, binding yields no binder.
        if (mService == null) {
            Logger.e(TAG, "mService = null, ignore");
            return null;
        }

        return mService.onBind();
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate enter");

        // 判断分布式文件设置是否开启
        if (SystemSettingReceiver.getDistFileSettingState(this)) {
            mService = new DistributedFileServiceImpl(this);
            mService.onCreate();
        } else {
            Logger.e(TAG, "dist file setting is closed, ignore");
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy enter");
        ForegroundServiceHelper.stopForeground(this);

        if (mService != null) {
            mService.onDestroy();
        } else {
            Logger.e(TAG, "mService = null, ignore");
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand enter");

        if (mService == null) {
            Logger.e(TAG, "mService = null, ignore");
        } else if (intent == null || intent.getExtras() == null) {
            Logger.e(TAG, "intent = null or intent.getExtras() = null, ignore");
        } else {
            // A missing or empty device id skips forwarding, but the foreground call below still
            // runs.
            String localDeviceId = intent.getStringExtra(NotifyService.EXTRA_LOCAL_DEVICE_ID);
            if (!TextUtils.isEmpty(localDeviceId)) {
                mService.onStartCommand(localDeviceId);
            }
        }

        // Runs on every start, including ignored ones, because NotifyService starts this service
        // with startForegroundService, which requires startForeground to be called.
        ForegroundServiceHelper.startForeground(this);

        return super.onStartCommand(intent, flags, startId);
    }
}
