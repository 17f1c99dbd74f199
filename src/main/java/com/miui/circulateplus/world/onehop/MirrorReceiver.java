/*
 * Turns a one-hop broadcast into a foreground start of MirrorService, renaming the
 * underscore-prefixed extras to plain keys. Broadcasts without extras, device type or Bluetooth
 * MAC are dropped after a debug log.
 */
package com.miui.circulateplus.world.onehop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import circulate.logutil.CirculateLog;

/**
 * 一碰连接处理
 */
public class MirrorReceiver extends BroadcastReceiver {
    private static final String TAG = "MirrorReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        CirculateLog.logDebug(TAG, "onReceive");
        startMirrorService(context, intent);
    }

    /**
     * Copies the one-hop extras onto an explicit MirrorService intent under keys without the
     * leading underscore. Missing extras, a missing device type or an empty Bluetooth MAC drop the
     * broadcast with only a debug log.
     */
    private void startMirrorService(Context context, Intent intent) {
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            CirculateLog.logDebug(TAG, "receive empty extras");
            return;
        }
        // get returns null for an absent key, which the checks below turn into an early return;
        // the casts expect an Integer and a String.
        Integer deviceType = (Integer) bundle.get("_device_type");
        String btMac = (String) bundle.get("_bt_mac");
        // getBoolean falls back to false when the key is absent, so abilityLyra is never null
        // here.
        Boolean abilityLyra = bundle.getBoolean("_ability_lyra", false);

        if (deviceType == null) {
            CirculateLog.logDebug(TAG, "receive empty deviceType");
            return;
        }
        if (TextUtils.isEmpty(btMac)) {
            CirculateLog.logDebug(TAG, "receive empty btMac");
            return;
        }

        Intent serviceIntent = new Intent(context, MirrorService.class);
        serviceIntent.putExtra("device_type", deviceType);
        serviceIntent.putExtra("bt_mac", btMac);
        serviceIntent.putExtra("ability_lyra", abilityLyra);
        CirculateLog.logDebug(TAG, "start MirrorService");
        try {
            // MirrorService calls startForeground in its onCreate, as a startForegroundService
            // start requires; any exception thrown by the start is only logged.
            context.getApplicationContext().startForegroundService(serviceIntent);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "startService", e);
        }
    }
}
