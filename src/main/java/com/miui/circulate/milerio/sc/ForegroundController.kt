/*
 * Puts a Service in the foreground with a low-importance notification whose title and text are
 * empty. startForeground registers the "hide_foreground" channel before each post. stopForeground
 * removes that notification as the service leaves the foreground.
 */
package com.miui.circulate.milerio.sc

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.core.app.NotificationCompat
import ring.find.log.MileRioLogger

class ForegroundController {
    /**
     * Creating a channel whose id already exists does not add a second one, so repeated starts
     * reuse the same channel.
     */
    private fun createNotification(context: Context): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(
            NotificationChannel(
                /* id = */ "hide_foreground", "RpcService",
                /* importance = */NotificationManager.IMPORTANCE_LOW
            )
        )
        return NotificationCompat.Builder(context, "hide_foreground").setContentTitle("").setContentText("").setSmallIcon(0).setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false).build()
    }

    fun startForeground(service: Service) {
        MileRioLogger.logInfo("Foreground","start foreground")
        service.startForeground(20055, createNotification(service))
    }

    fun stopForeground(service: Service) {
        MileRioLogger.logInfo("Foreground","stop foreground")
        // Passing true also removes the notification posted by startForeground.
        service.stopForeground(true)
    }

    companion object
}
