package com.xiaomi.vtcamera.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the notification action; the received action is compared but nothing is done with it.
 */
@Deprecated
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Built on receive, not at class load: the host may create the receiver before the
     * Application has handed its context to MiVirtualCameraServiceApp.
     */
    public static String receiverAction;

    @Override
    public final void onReceive(Context context, Intent intent) {
        receiverAction = context.getPackageName() + ".notification.Receiver";
        String action = intent.getAction();
        receiverAction.equals(action);
    }
}
