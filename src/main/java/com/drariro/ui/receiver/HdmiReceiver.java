/*
 * Passes the display hotplug broadcast to WiredScreenManager as a plugged flag. A missing
 * "ISHOTPLUG" extra reads as unplugged, and other actions are ignored.
 */
package com.drariro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drariro.server.WiredScreenManager;

public class HdmiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ML::HdmiReceiver", "HdmiReceiver onReceive");
        String action = intent.getAction();
        if (action.equals("com.android.display.action.DISPLAY_HOTPLUG_EVENT")) {
            boolean plugged = intent.getBooleanExtra("ISHOTPLUG", false);
            Log.e("ML::HdmiReceiver", "plugged = " + plugged);
            WiredScreenManager.getInstance().setPlugged(plugged);
        }
    }
}
