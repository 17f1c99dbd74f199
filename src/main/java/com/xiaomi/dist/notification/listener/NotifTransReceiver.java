/*
 * Rebuilds a StatusBarNotification from broadcast extras and passes it to the same
 * NotificationHandler path the listener service uses. The pkg, userHandle and notification extras
 * are required. id, uid and initialPid default to 0, and tag may be null. The rebuilt notification
 * carries NOTIFICATION_FROM_BROADCAST set to true in its extras.
 */
package com.xiaomi.dist.notification.listener;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.listener.handle.NotificationHandler;

public final class NotifTransReceiver extends BroadcastReceiver {
    /**
     * Public extras key, set to true on every notification this receiver builds.
     */
    public static final String NOTIFICATION_FROM_BROADCAST = "notification_from_broadcast";

    private static final int DEFAULT_UID = 0;
    private static final int DEFAULT_INITIAL_PID = 0;
    private static final int DEFAULT_SCORE = 0;
    private static final int DEFAULT_ID = 0;

    private static final String TAG = "NotifTransReceiver";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_ID = "id";
    private static final String KEY_TAG = "tag";
    private static final String KEY_UID = "uid";
    private static final String KEY_INITIAL_PID = "initialPid";
    private static final String KEY_USER_HANDLE = "userHandle";
    private static final String KEY_NOTIFICATION = "notification";

    @Nullable
    private StatusBarNotification buildSbnFromIntent(@NonNull Intent intent) {
        String pkg = intent.getStringExtra(KEY_PKG);
        int id = intent.getIntExtra(KEY_ID, DEFAULT_ID);
        String tag = intent.getStringExtra(KEY_TAG);
        int uid = intent.getIntExtra(KEY_UID, DEFAULT_UID);
        int initialPid = intent.getIntExtra(KEY_INITIAL_PID, DEFAULT_INITIAL_PID);
        UserHandle userHandle = intent.getParcelableExtra(KEY_USER_HANDLE);
        Notification notification = intent.getParcelableExtra(KEY_NOTIFICATION);
        // Only these three extras can reject a broadcast, since every other field has a default or
        // accepts null.
        if (pkg == null || notification == null || userHandle == null) {
            Log.e(TAG, "Invalid broadcast intent: pkg = " + pkg + ", user = " + userHandle);
            return null;
        }
        // Modifies the Notification unparceled from this intent before it is wrapped.
        notification.extras.putBoolean(NOTIFICATION_FROM_BROADCAST, true);
        // pkg fills both the package and the operating package. Score is 0, and the post time is
        // the moment of receipt rather than when the notification was originally posted.
        return new StatusBarNotification(pkg, pkg, id,
                tag, uid, initialPid, DEFAULT_SCORE, notification,
                userHandle, System.currentTimeMillis());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Broadcast received: " + intent.getAction());
        StatusBarNotification sbn = buildSbnFromIntent(intent);
        // A null result means a required extra was missing, so nothing is forwarded.
        if (sbn == null) {
            Log.e(TAG, "Failed to build sbn");
            return;
        }
        NotificationHandler.getInstance(context).handleNotificationTrans(sbn);
    }
}
