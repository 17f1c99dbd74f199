/*
 * Puts a Service into the foreground with a low-importance notification that has an empty title
 * and text, and takes it out again. startForeground builds the notification on every call. It
 * registers the channel first where channels exist.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.rpc.server.RpcLog

class HideForegroundNotification {

    private fun buildNotification(context: Context): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel whose id is already
        // registered does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(0)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false).build()
        return notification
    }

    fun startForeground(service: Service) {
        RpcLog.log(TAG, "start foreground")
        // Starting the foreground requires this notification id to be non-zero. The same id is
        // reused on every call.
        service.startForeground(NOTIFICATION_ID, buildNotification(service))
    }

    @Suppress("DEPRECATION")
    fun stopForeground(service: Service) {
        RpcLog.log(TAG, "stop foreground")
        // Passing true also removes the notification. This boolean overload is deprecated, which
        // is why the warning is suppressed.
        service.stopForeground(true)
    }

    companion object {
        private const val TAG = "Foreground"
        private const val NOTIFICATION_CHANNEL_ID = "hide_foreground"
        private const val NOTIFICATION_CHANNEL_NAME = "RpcService"
        private const val NOTIFICATION_ID = 20055
    }
}
