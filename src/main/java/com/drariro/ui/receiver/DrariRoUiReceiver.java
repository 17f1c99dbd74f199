/*
 * Listens for the WifiDisplay disconnect action and forwards it to the MelmeZaAdmin singleton's
 * disconnectDevice; any other action is only logged.
 */
package com.drariro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drariro.util.DrariRoLog;
import com.miui.miplay.MelmeZaAdmin;

public class DrariRoUiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DrariRoLog.logInfoWithTag("ML::DrariRoUiReceiver", "receive action: " + action);
        if ("com.xiaomi.melmeza.client.action.DISCONNECT_WIFIDISPLAY".equals(action)) {
            MelmeZaAdmin.getInstance().disconnectDevice();
        }
    }
}
