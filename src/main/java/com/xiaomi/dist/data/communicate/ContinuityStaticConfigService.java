/*
 * Receives continuity notifications and turns them into channel and device-list updates. The
 * intent is handled on a background task. A connection request registers the server channel
 * listener. Online, offline and device-changed notices that carry trusted device info update
 * OnLineDeviceManager. Intents without extras, or without device info, are logged and ignored.
 */
package com.xiaomi.dist.data.communicate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraChannelManager;
import com.xiaomi.dist.data.util.Log;

/**
 * ContinuityStaticConfigService，静态注册Continuity监听类
 */
public class ContinuityStaticConfigService extends ContinuityListenerService {
    private static final String TAG = "ContinuityStaticConfigService";

    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        try {
            // The try covers obtaining the executor and submitting the task. The handling itself
            // runs later on that executor's thread, after onNotify has returned.
            SyncTaskManager.createTaskExecutorFactory(3).submit(() -> {
                String action = intent.getAction();
                Log.i(TAG, "action : " + action);
                Bundle extraData = intent.getExtras();
                // A connection request is checked first because it needs no extras. Every other
                // action needs the device info extra before anything is done.
                if (TextUtils.equals(action, "com.xiaomi.continuity.action.REQUEST_CONNECTION")) {
                    LyraChannelManager.getInstance(this).registerServerChannelListener();
                } else if (extraData == null) {
                    Log.e(TAG, "extra data error");
                } else {
                    TrustedDeviceInfo deviceInfo = extraData.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
                    if (deviceInfo == null) {
                        Log.e(TAG, "device error");
                    } else {
                        Log.i(TAG, "TrustedDeviceInfo: " + deviceInfo.toString());
                        // Going online is handled the same way as a device change. Any action
                        // other than the three named here only logs the device and does nothing
                        // else.
                        if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action)) {
                            OnLineDeviceManager.getInstance(getApplicationContext()).deviceChanged(deviceInfo);
                        } else {
                            if ("com.xiaomi.continuity.action.SERVICE_OFFLINE".equals(action)) {
                                OnLineDeviceManager.getInstance(getApplicationContext()).offLine(deviceInfo);
                                return;
                            }
                            if ("com.xiaomi.continuity.action.DEVICE_CHANGED".equals(action)) {
                                OnLineDeviceManager.getInstance(getApplicationContext()).deviceChanged(deviceInfo);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onNotify: error = " + e);
        }
    }
}
