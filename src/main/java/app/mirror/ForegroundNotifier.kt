/*
 * Puts a Service into the foreground with a near-empty, low-importance notification and takes it
 * out again. startForegroundNotice builds the notification on every call. It first registers the
 * "hide_foreground" channel under this instance's channelName, then passes the notification to
 * startForeground with notificationId. stopForegroundNotice calls stopForeground(true), which also
 * removes the notification.
 */
package app.mirror

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.core.app.NotificationCompat
import circulate.logutil.CirculateLog

/**
 * 隐藏前台服务的通知工具类
 */
class ForegroundNotifier(private val notificationId: Int, private val channelName: String) {

    /**
     * 为当前服务开启前台通知
     */
    fun startForegroundNotice(service: Service) {
        CirculateLog.logDebug("Foreground", "start $channelName foreground")
        val notification = buildNotification(service)
        service.startForeground(notificationId, notification)
    }

    /**
     * 关闭当前服务的前台通知
     */
    fun stopForegroundNotice(service: Service) {
        CirculateLog.logDebug("Foreground", "stop $channelName foreground")
        service.stopForeground(true)
    }

    /**
     * 创建通知
     */
    private fun buildNotification(context: Context): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 注册一个主题为隐藏前台服务的通知
        val channel = NotificationChannel("hide_foreground", channelName, NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel)
        // The builder must name the same channel id as the channel registered above.
        val builder = NotificationCompat.Builder(context, "hide_foreground")
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(0)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false)
        return builder.build()
    }
}
