/*
 * Routes notification broadcasts by action: a content click opens a fixed home activity in another
 * app through an explicit component, and a disconnect stops playback through the SDK manager
 * singleton. Any other action is only logged.
 */
package com.hpplay.sdk.source.custom.nubia;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hpplay.sdk.source.log.SourceLog;
import com.hpplay.sdk.source.process.ZenlerenSdkManager;

public class NubiaNotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NubiaNotificationBroadcastReceiver";

    public NubiaNotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SourceLog.i(TAG, "--------------->>> " + action);
        // Comparing from the literal side keeps a null action from throwing; it simply matches
        // neither branch.
        if ("notification_clicked_content".equals(action)) {
            try {
                SourceLog.i(TAG, "--------------->>> start open act");
                Intent launchIntent = new Intent();
                launchIntent.setComponent(new ComponentName("cn.nubia.touping", "cn.nubia.touping.HomeActivity"));
                // A receiver's context is not an activity, so startActivity needs a new task to
                // launch.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } catch (Exception e) {
                // Launch failures, such as the target app being absent, are logged instead of
                // escaping the receiver.
                SourceLog.e(TAG, "call failed :" + e.toString());
            }
        } else if ("notification_disconnect".equals(action)) {
            ZenlerenSdkManager.getInstance().stopPlay();
        }
    }
}
