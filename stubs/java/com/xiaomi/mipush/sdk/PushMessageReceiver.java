// Stand-in for the vendor push SDK (MiPush): the receiver an app extends to get push callbacks. The
// push service (MiPushClient) broadcasts RECEIVE_MESSAGE to it with a command's result or a
// pass-through message; onReceive hands each to its callback (a register result to both
// onCommandResult and onReceiveRegisterResult).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Bundle command = intent.getBundleExtra(MiPushClient.EXTRA_COMMAND);
        Bundle message = intent.getBundleExtra(MiPushClient.EXTRA_MESSAGE);
        if (command != null) {
            MiPushCommandMessage result = MiPushCommandMessage.fromBundle(command);
            onCommandResult(context, result);
            if ("register".equals(result.getCommand())) {
                onReceiveRegisterResult(context, result);
            }
        } else if (message != null) {
            onReceivePassThroughMessage(context, MiPushMessage.fromBundle(message));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
