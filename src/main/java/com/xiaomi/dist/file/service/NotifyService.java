/*
 * Receives continuity notifications through onNotify and dispatches them by action. A connection
 * request starts DistributedFileService in the foreground with the local device id. A
 * service-online notice deletes the saved auth status of the device that came online. Other
 * actions are only logged.
 */
package com.xiaomi.dist.file.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.service.utils.AuthStatusUtil;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;

/**
 * NotifyService to listen 设备连接通知
 */
public class NotifyService extends ContinuityListenerService {
    public static final String TAG = "NotifyService";

    /**
     * Extra key shared with DistributedFileService.onStartCommand, which reads the id back under
     * this name.
     */
    public static final String EXTRA_LOCAL_DEVICE_ID = "local_device_id";

    private void handleRequestConnection() {
        Logger.i(TAG, "connect by client, start service");

        String localDeviceId = LyraUtil.getLocalDeviceId(this);
        // The service would ignore an empty id anyway, so it is not started at all.
        if (TextUtils.isEmpty(localDeviceId)) {
            Logger.e(TAG, "localDeviceId is empty");
            return;
        }

        // 被client连接，拉起DistributedFileService
        Intent distFileServiceIntent = new Intent(this, DistributedFileService.class);
        distFileServiceIntent.putExtra(EXTRA_LOCAL_DEVICE_ID, localDeviceId);
        // Foreground start is paired with DistributedFileService calling startForeground in its
        // onStartCommand.
        startForegroundService(distFileServiceIntent);
    }

    private void handleServiceOnline(Intent intent) {
        Bundle ext = intent.getExtras();
        // Both a missing extras Bundle and a missing device info abort with a log, so deletion
        // needs a device id.
        if (ext == null) {
            Logger.e(TAG, "ext is null");
            return;
        }

        TrustedDeviceInfo deviceInfo = ext.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
        if (deviceInfo == null) {
            Logger.e(TAG, "device is null");
            return;
        }

        Logger.i(TAG, "device online deviceId = " + deviceInfo.getDeviceId());
        AuthStatusUtil.deleteAuthStatus(this, deviceInfo.getDeviceId());
    }

    @Override
    public void onNotify(@NonNull Intent intent) {
        // Base handling runs first, before the action is dispatched here.
        super.onNotify(intent);

        String action = intent.getAction();
        Logger.d(TAG, "onNotify enter, action = " + action);

        // Switching on a null String would throw NullPointerException, so a null action returns
        // early.
        if (action == null) {
            Logger.e(TAG, "NotifyService action is null");
            return;
        }

        switch (action) {
            case "com.xiaomi.continuity.action.REQUEST_CONNECTION":
                handleRequestConnection();
                break;
            case "com.xiaomi.continuity.action.SERVICE_ONLINE":
                handleServiceOnline(intent);
                break;
            default:
                Logger.i(TAG, "Unhandled action = " + action);
                break;
        }
    }
}
