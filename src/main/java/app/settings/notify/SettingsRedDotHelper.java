/*
 * clearPushRedDot logs a warning and then sends a broadcast with action
 * miui.intent.action.SETTINGS_NOTIFICATION_RECEIVER, carrying settings_notification_state set to
 * false.
 */
package app.settings.notify;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.accountsdk.utils.AccountLog;

public abstract class SettingsRedDotHelper {
    public static void clearPushRedDot(Context context) {
        AccountLog.w("SettingsRedDotHelper", "Push red dot removed");
        sendRedDotBroadcast(Boolean.FALSE, context);
    }

    /**
     * setPackage limits delivery to receivers in com.android.settings.
     */
    private static void sendRedDotBroadcast(Boolean bool, Context context) {
        Intent intent = new Intent("miui.intent.action.SETTINGS_NOTIFICATION_RECEIVER");
        intent.setPackage("com.android.settings");
        intent.putExtra("settings_notification_state", bool);
        context.sendBroadcast(intent);
    }
}
