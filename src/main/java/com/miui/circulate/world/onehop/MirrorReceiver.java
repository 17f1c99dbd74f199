/*
 * Receives a broadcast that carries a device type and Bluetooth MAC under underscore-prefixed
 * keys. When both are present, it starts MirrorService with them under the service's own keys.
 * onReceive only logs and delegates to handleActionOneHop.
 */
package com.miui.circulate.world.onehop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.circulate.api.log.Logger;

public class MirrorReceiver extends BroadcastReceiver {
    private static final String TAG = "MirrorReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive");
        handleActionOneHop(context, intent);
    }

    /**
     * intent拉起的逻辑不过cta
     * @param context
     * @param intent
     */
    private void handleActionOneHop(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            Logger.i(TAG, "receive empty extras");
            return;
        }
        Integer deviceType = (Integer) extras.get("_device_type");
        String btMac = (String) extras.get("_bt_mac");
        // Each missing value ends handling with a log. Unlike the consent activity, an empty MAC
        // here also keeps the service from starting.
        if (deviceType == null) {
            Logger.i(TAG, "receive empty deviceType");
            return;
        }
        if (TextUtils.isEmpty(btMac)) {
            Logger.i(TAG, "receive empty btMac");
            return;
        }
        // No cta extra is added, matching the guide dialog's button. From Android O on the service
        // starts as a foreground service, and any failure is only logged.
        Intent mirrorService = new Intent(context, MirrorService.class);
        mirrorService.putExtra("device_type", deviceType);
        mirrorService.putExtra("bt_mac", btMac);
        Logger.i(TAG, "start MirrorService");
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(mirrorService);
            } else {
                context.getApplicationContext().startService(mirrorService);
            }
        } catch (Exception e) {
            Logger.e(TAG, "startService", e);
        }
    }
}
