package com.xiaomi.vtcamera.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;

/**
 * Receiver for the notification action; the received action is compared but nothing is done with it.
 */
@Deprecated
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Built when the class loads, so the application context must already exist at that point.
     */
    public static String receiverAction = MiVirtualCameraServiceApp.getAppContext().getPackageName()
            + ".notification.Receiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        receiverAction.equals(action);
    }
}
