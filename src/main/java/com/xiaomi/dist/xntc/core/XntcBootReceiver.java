/*
 * Restores the controller's subscriptions whenever this receiver gets a broadcast;
 * AutoStartController enables or disables this receiver as a component.
 */
package com.xiaomi.dist.xntc.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.xntc.core.controller.XntcController;

public final class XntcBootReceiver extends BroadcastReceiver {
    private static final String TAG = "XntcBootReceiver";

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive XntcBootReceiver" + intent);
        // The receiver's own context is valid only during onReceive, so the application context is
        // passed instead; any intent, whatever its action, triggers the restore.
        XntcController controller = XntcController.getInstance(context.getApplicationContext());
        controller.restoreSubscribe();
    }
}
