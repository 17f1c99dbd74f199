/*
 * Puts a service in the foreground with a minimal low-importance notification, and takes it out
 * again with the notification removed.
 */
package actions

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.core.app.NotificationCompat
import app.rpc.server.RpcLog

class ForegroundHelper {
    companion object {
        private const val TAG = "Foreground"
    }

    private fun createNotification(context: Context): Notification {
        val notificationChannelId = "hide_foreground"
        val notificationChannelName = "RpcService"
        // Creating a channel whose id already exists does not make a second channel, so calling
        // this on every start is harmless.
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW)
        mNotificationManager.createNotificationChannel(channel)
        return NotificationCompat.Builder(context, notificationChannelId)
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(0)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false)
            .build()
    }

    fun startForeground(service: Service) {
        RpcLog.logPlain(TAG, "start foreground")
        val notification = createNotification(service)
        // The id must be non-zero for startForeground to accept the notification.
        service.startForeground(20055, notification)
    }

    fun stopForeground(service: Service) {
        RpcLog.logPlain(TAG, "stop foreground")
        // Passing true also removes the notification posted by startForeground.
        service.stopForeground(true)
    }
}
