/*
 * Promotes a Service to the foreground with an ongoing low-importance notification, and later
 * removes it. startForeground registers the channel and builds a fresh notification on each call;
 * stopForeground drops the foreground state and removes the notification.
 */
package app.preference

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import com.drariro.R

class ForegroundNotifier(
    private val tag: String,
    private val id: Int,
    private val channelName: String
) {
    private fun buildNotification(context: Context): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id is fixed, so every instance shares one channel and channelName only sets
        // its visible name; creating a channel whose id already exists does not add a second one,
        // so doing it on each start is fine.
        val channel = NotificationChannel(
            "hide_foreground",
            channelName,
            NotificationManager.IMPORTANCE_LOW
        )
        manager.createNotificationChannel(channel)

        return NotificationCompat.Builder(context, "hide_foreground")
            .setContentTitle("穿戴服务")
            .setContentText("运行中")
            .setSmallIcon(R.drawable.logo)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false)
            .setOngoing(true)
            .build()
    }

    fun startForeground(service: Service) {
        Log.i(tag, "start foreground")
        service.startForeground(id, buildNotification(service))
    }

    fun stopForeground(service: Service) {
        Log.i(tag, "stop foreground")
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    companion object
}
