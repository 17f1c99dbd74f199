/*
 * Puts a service into the foreground under a low-importance notification with empty title and
 * text, and takes it out again. startForeground builds a fresh notification on each call, first
 * creating its channel on Android O and later. stopForeground(true) leaves foreground state and
 * removes that notification.
 */
package com.miui.circulate.world.onehop

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.miui.circulate.api.log.Logger

/**
 * Only the notification ID and channel name can be changed; the channel ID always stays the fixed
 * constant.
 */
class HideForegroundNotification @JvmOverloads constructor(
    private val notificationId: Int = NOTIFICATION_ID,
    private val channelName: String = NOTIFICATION_CHANNEL_NAME
) {
    companion object {
        private const val TAG = "Foreground"

        private const val NOTIFICATION_ID = 20056
        private const val NOTIFICATION_CHANNEL_NAME = "OneHopService"
        private const val NOTIFICATION_CHANNEL_ID = "hide_foreground"
    }

    private fun buildNotification(context: Context): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and re-creating an existing channel ID updates it
        // instead of failing, so repeated starts are fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The channel ID is passed on every version; older platforms ignore it.
        return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).let {
            it.setContentTitle("")
            it.setContentText("")
            it.setSmallIcon(0)
            it.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            it.setShowWhen(false)
            it.build()
        }
    }

    fun startForeground(service: Service) {
        Logger.i(TAG, "start foreground")
        service.startForeground(notificationId, buildNotification(service))
    }

    fun stopForeground(service: Service) {
        Logger.i(TAG, "stop foreground")
        // Passing true also removes the notification posted by startForeground.
        service.stopForeground(true)
    }
}
