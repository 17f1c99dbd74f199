/*
 * Moves a caller-supplied service into the foreground with a minimal, low-importance notification
 * and later takes it out again. startForeground rebuilds the notification on every call, first
 * creating its channel on Android O and later, then hands it to the service under a fixed id.
 * stopForeground is meant to follow startForeground on the same service.
 */
package com.miui.circulate.nfc.relay

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.miui.circulate.log.Logger

class HideForegroundNotification {

    private fun buildNotification(context: Context): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // leaves it unchanged, so doing this on every start does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(0)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false).build()
    }

    /**
     * 保持前台进程通知优先级，不让进程被杀死
     */
    fun startForeground(service: Service) {
        Logger.i(TAG, "start foreground")
        // Reusing the fixed id 20055 means repeated starts replace one notification instead of
        // posting more.
        service.startForeground(NOTIFICATION_ID, buildNotification(service))
    }

    /**
     * 清除该通知
     */
    fun stopForeground(service: Service) {
        Logger.i(TAG, "stop foreground")
        // Passing true also removes the notification that startForeground posted.
        service.stopForeground(true)
    }

    companion object {
        private const val NOTIFICATION_ID = 20055
        private const val NOTIFICATION_CHANNEL_ID = "hide_foreground"
        private const val NOTIFICATION_CHANNEL_NAME = "RpcService"
        private const val TAG = "Foreground"
    }
}
