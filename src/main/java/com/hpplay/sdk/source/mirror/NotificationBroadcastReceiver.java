/*
 * Relays each broadcast with a non-empty action to ScreenCastService. It starts that service with
 * a new intent carrying the same action, limited to this app's own package, and only logs
 * broadcasts whose action is null or empty.
 */
package com.hpplay.sdk.source.mirror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hpplay.sdk.source.log.SdkLogger;

/**
 * 将收到的广播动作转发给 ScreenCastService
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "hpplay_oppo_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SdkLogger.info(TAG, "action = " + action);
        if (!TextUtils.isEmpty(action)) {
            Intent intent1 = new Intent(context, ScreenCastService.class);
            intent1.setAction(action);
            intent1.setPackage(context.getPackageName());
            context.startService(intent1);
        }
    }
}
