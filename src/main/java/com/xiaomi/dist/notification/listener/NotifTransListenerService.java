/*
 * Listens for posted notifications and forwards each one to NotificationHandler. While the service
 * exists, it registers getPendingIntent with BridgeForListenerAndTransfer so other code can look
 * up a notification's content intent by key, and onDestroy clears that registration. It also
 * counts listener connections, adding one on connect and subtracting one on disconnect. When a
 * connect brings the count to two or more, it asks the system to unbind and rebind the listener,
 * which it does only on API 34 and above.
 */
package com.xiaomi.dist.notification.listener;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.bridge.BridgeForListenerAndTransfer;
import com.xiaomi.dist.notification.listener.handle.NotificationHandler;

/**
 * 监听并处理手机上的通知信息。
 */
public final class NotifTransListenerService extends NotificationListenerService {
    private static final String TAG = "NotifTransListenerService";
    private int mConnCount;

    @Nullable
    private PendingIntent getPendingIntent(@NonNull String key) {
        try {
            // Only the notification with this key is requested. The first result's contentIntent
            // is returned, and that field can itself be null.
            StatusBarNotification[] sbns = getActiveNotifications(new String[]{key});
            if (sbns != null && sbns.length > 0) {
                return sbns[0].getNotification().contentIntent;
            }
        } catch (SecurityException e) {
            // A SecurityException from the query is logged, and the caller gets null just as if no
            // notification matched.
            Log.e(TAG, "Failed to get pending intent for notification key: " + key, e);
        }
        return null;
    }

    private void requestRebind() {
        Log.d(TAG, "requestRebind");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ComponentName component = new ComponentName(this, NotifTransListenerService.class);
            // Unbinding and then rebinding the same component restarts the listener connection;
            // onListenerConnected then runs again.
            requestUnbind(component);
            requestRebind(component);
        } else {
            Log.e(TAG, "requestRebind is not supported");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // The method reference captures this service; onDestroy clears it so the bridge stops
        // reaching a destroyed service.
        BridgeForListenerAndTransfer.getInstance().setPendingIntentQuery(this::getPendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        BridgeForListenerAndTransfer.getInstance().setPendingIntentQuery(null);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        mConnCount++;
        Log.d(TAG, "onListenerConnected, mConnCount increased to: " + mConnCount);
        if (mConnCount >= 2) {
            // 连接次数达到两次后，重新绑定NotificationListenerService。
            requestRebind();
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        mConnCount--;
        Log.d(TAG, "onListenerDisconnected, mConnCount decreased to: " + mConnCount);
    }

    @Override
    public void onNotificationPosted(@NonNull StatusBarNotification sbn) {
        Log.d(TAG, "onNotificationPosted");
        // The handler singleton receives this service as its context, and the broadcast receiver
        // feeds the same method.
        NotificationHandler.getInstance(this).handleNotificationTrans(sbn);
    }
}
