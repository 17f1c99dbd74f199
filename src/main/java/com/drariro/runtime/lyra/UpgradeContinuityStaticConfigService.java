/*
 * Receives device notifications through the continuity listener service and forwards them to
 * OnlineDevicesManager. Each onNotify call hands its work to a thread from HandlingExecutor. That
 * thread reads the intent's action and the device info parcel from its extras, then maps the
 * online, offline and changed actions to the matching OnlineDevicesManager method.
 */
package com.drariro.runtime.lyra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drariro.runtime.lyra.device.OnlineDevicesManager;
import com.drariro.runtime.lyra.utils.HandlingExecutor;
import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

/**
 *  自定义onNotify
 * 继承 ContinuityListenerService
 *  收到设备上线、设备下线、设备信息变化通知时，转交 OnlineDevicesManager 处理。
 */
public class UpgradeContinuityStaticConfigService extends ContinuityListenerService
{
    private static final String TAG = "UpgradeContinuityStaticConfigService";

    @Override
    public void onNotify(@NonNull Intent intent)
    {
        // The base class sees the intent first, on the calling thread, before the background work
        // below is queued.
        super.onNotify(intent);
        HandlingExecutor.newCachedThreadPool("UpgradeContinuityStaticConfigService")
                .execute(() ->  {
                    String action = intent.getAction();
                    Bundle extra = intent.getExtras();
                    Log.i(TAG, "onNotify: action=" + action);

                    // Intents without extras or without the device info parcel are logged and
                    // dropped, so OnlineDevicesManager never receives a null device.
                    if (extra == null) {
                        Log.e(TAG, "onNotify: extra data error");
                        return;
                    }

                    TrustedDeviceInfo device = extra.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
                    if (device == null)
                    {
                        Log.e(TAG, "onNotify: device error");
                        return;
                    }
                    Log.i(TAG, "onNotify: TrustedDeviceInfo: " + device);
                    OnlineDevicesManager onlineDevicesManager =
                            OnlineDevicesManager.getInstance(getApplicationContext());
                    // Calling equals on the literal means a null action simply matches no branch,
                    // and an action matching none of the three strings is ignored after logging.
                    if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action)) {
                        onlineDevicesManager.onDeviceOnline(device);
                    }
                    else if ("com.xiaomi.continuity.action.SERVICE_OFFLINE".equals(action)) {
                        onlineDevicesManager.onDeviceOffline(device);
                    }
                    else if ("com.xiaomi.continuity.action.DEVICE_CHANGED".equals(action)) {
                        onlineDevicesManager.onDeviceChange(device);
                    }
                });
    }
}
