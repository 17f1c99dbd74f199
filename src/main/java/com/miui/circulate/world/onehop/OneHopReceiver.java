/*
 * Turns a one-hop broadcast into a start of OneHopService. It reads the device type and Bluetooth
 * MAC from the extras keyed "_device_type" and "_bt_mac". The broadcast is dropped if extras are
 * missing, the type is null or the MAC is empty; otherwise both values are repacked under
 * OneHopService's own keys. No consent token is passed, so the service goes through its own
 * privacy check.
 */
package com.miui.circulate.world.onehop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.circulate.api.log.Logger;

public class OneHopReceiver extends BroadcastReceiver {
    private static final String TAG = "OneHopReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive");
        handleActionOneHop(context, intent);
    }

    private void handleActionOneHop(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.i(TAG, "receive empty extras");
            return;
        }
        // These casts throw ClassCastException if a sender stores other types under these keys.
        Integer deviceTypes = (Integer) bundle.get("_device_type");
        String btMac = (String) bundle.get("_bt_mac");

        if (deviceTypes == null) {
            Logger.i(TAG, "receive empty deviceType");
            return;
        } else if (TextUtils.isEmpty(btMac)) {
            Logger.i(TAG, "receive empty btMac");
            return;
        }
        Intent mIntent = new Intent(context, OneHopService.class);
        mIntent.putExtra(OneHopService.INTENT_KEY_DEVICE_TYPE, deviceTypes);
        mIntent.putExtra(OneHopService.INTENT_KEY_BT_MAC, btMac);
        Logger.i(TAG, "start " + OneHopService.class.getSimpleName());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 开启前台 Service
                context.getApplicationContext().startForegroundService(mIntent);
            } else {
                // 开启普通 Service
                context.getApplicationContext().startService(mIntent);
            }
        } catch (Exception e) {
            // A failed start is logged and swallowed, so onReceive does not throw.
            Logger.e(TAG, "startService", e);
        }
    }
}
