/*
 * Puts a service into the foreground with a low-importance notification and takes it out again.
 * startForegroundNotification builds the notification, creating its channel first, and
 * stopForegroundNotification removes it. Every service using this helper shares one notification
 * id.
 */
package com.miui.circulate.nfc.relay

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.core.app.NotificationCompat
import com.miui.circulate.log.Logger2

class ForegroundHelper {
    companion object {
        private const val CHANNEL_ID = "hide_foreground"
        private const val NOTIFICATION_ID = 20055
        private const val TAG = "Foreground"
    }

    private fun buildNotification(context: Context): Notification {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // The channel must exist before a notification posted on it can show; creating a channel
        // with an id that already exists does not make a second one.
        notificationManager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                "RpcService", NotificationManager.IMPORTANCE_LOW
            )
        )
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(0)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(false)
            .build()
    }


    fun startForegroundNotification(service: Service) {
        Logger2.info(TAG, "start foreground")
        service.startForeground(NOTIFICATION_ID, buildNotification(service))
    }

    fun stopForegroundNotification(service: Service) {
        Logger2.info(TAG, "stop foreground")
        service.stopForeground(true)
    }
}
