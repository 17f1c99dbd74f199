/*
 * Shows the find-device alert as an ongoing high-priority notification and removes it again. show
 * builds the notification, adds an app icon to its extras and posts it under a fixed id, which
 * close cancels. The body text depends on whether a user name and a device name are present and
 * whether getDeviceType reports a tablet.
 */
package com.miui.circulate.milerio.runtime.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.app.NotificationCompat
import com.miui.circulate.log.Logger
import com.miui.circulate.milerio.runtime.R

class NotificationUI(override val ctx: Context) : FindDeviceUI {

    private val tag = "FindDeviceNotify"

    /**
     * Shared by show and close; a second show replaces the posted notification instead of adding
     * another.
     */
    private val notificationId = 20060

    private val notificationChannelId = "FindDeviceNotify"

    private val notificationChannelName = "FindDeviceService"

    private val notificationManager: NotificationManager =
        ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    override fun show(args: StartRingArgs) {
        Logger.i(tag, "show")

        val notification = buildNotification(args)

        notification.extras.putParcelable("miui.appIcon", Icon.createWithResource(ctx,
            R.drawable.ic_milerio_notification))

        notificationManager.notify(notificationId, notification)
    }

    override fun close() {
        Logger.i(tag, "close")
        notificationManager.cancel(notificationId)
    }

    private fun buildNotification(args: StartRingArgs): Notification {

        // Channels exist only from API 26; creating an existing channel id again adds no second
        // channel, so this can run on each show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                notificationChannelId,
                notificationChannelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Example: with both names set on a tablet, the tablet content string is chosen; a missing
        // user or device name selects the single tablet or phone string. Both names are passed as
        // format arguments in every branch.
        val contentText: String =
            if (!args.userName.isNullOrEmpty()) {
                if (!args.deviceName.isNullOrEmpty()) {
                    // Compares the localized label from getDeviceType with the pad label from the
                    // same resources.
                    val resId = if (ctx.getDeviceType() == ctx.getString(R.string.device_type_name_pad)) {
                        R.string.find_device_notification_content_tablet
                    } else {
                        R.string.find_device_notification_content_phone
                    }
                    ctx.resources.getString(resId, args.userName, args.deviceName)
                } else {
                    val resId = if (ctx.getDeviceType() == ctx.getString(R.string.device_type_name_pad)) {
                        R.string.find_device_notification_content_single_tablet
                    } else {
                        R.string.find_device_notification_content_single_phone
                    }
                    ctx.resources.getString(resId, args.userName, args.deviceName)
                }
            } else {
                val resId = if (ctx.getDeviceType() == ctx.getString(R.string.device_type_name_pad)) {
                    R.string.find_device_notification_content_single_tablet
                } else {
                    R.string.find_device_notification_content_single_phone
                }
                ctx.resources.getString(resId, args.userName, args.deviceName)
            }

        // Ongoing and not auto-cancelled, so it stays until close cancels it.
        return NotificationCompat.Builder(ctx, notificationChannelId).setContentTitle(ctx.getString(R.string.find_device_title))
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_milerio_notification)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setShowWhen(true)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()
    }
}
