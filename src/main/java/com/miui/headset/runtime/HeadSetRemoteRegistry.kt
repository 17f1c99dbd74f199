/*
 * Helpers and a broadcast receiver that pass incoming intents on to HeadsetRemoteService. The
 * receiver copies each non-null intent, points the copy at that service's component, tags it with
 * the SelmeLin channel type and starts it as a foreground service. The Intent extension properties
 * read the channel type and the host and device ids back out of an intent. buildNotification
 * supplies a low-importance channel and a bare notification.
 */
package com.miui.headset.runtime

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

internal const val NOTIFICATION_ID = 20051
internal const val NOTIFICATION_CHANNEL_ID = "hide_foreground"
internal const val NOTIFICATION_CHANNEL_NAME = "com.drariro.service"

/**
 * Registers the channel before building, so the notification has a channel to post to on Android 8
 * and later. Registering an existing channel id again does not reset its importance, and a null
 * manager only skips the registration.
 */
internal fun buildNotification(context: Context): Notification {
    val notificationManager: NotificationManager? =
        ContextCompat.getSystemService(context, NotificationManager::class.java)
    val notificationChannel = NotificationChannel(
        NOTIFICATION_CHANNEL_ID,
        NOTIFICATION_CHANNEL_NAME,
        NotificationManager.IMPORTANCE_LOW
    )
    notificationManager?.createNotificationChannel(notificationChannel)
    return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        .setContentTitle("")
        .setContentText("")
        .setSmallIcon(0)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setShowWhen(false)
        .build()
}

internal val Context.HEADSET_REMOTE_SERVICE_COMPONENT: ComponentName
    get() {
        return ComponentName(
            this,
            HeadsetRemoteService::class.java
        )
    }

/**
 * Reads back the value written by applyChannelType under the same key. A missing extra throws
 * NullPointerException, and a value of another type throws ClassCastException.
 */
internal val Intent.channelType: ChannelType
    get() {
        return getSerializableExtra("channel_type")!! as ChannelType
    }

internal fun Intent.applyChannelType(channelType: ChannelType) {
    putExtra("channel_type", channelType)
}

/**
 * Prefers the host id parsed from the intent identifier and falls back to the device id extra only
 * when that is empty, as it always is below Android 10. The fallback throws if the extra is absent
 * too.
 */
internal val Intent._fromHostId: String
    get() {
        return fromHostId.ifEmpty {
            getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID")!!
        }
    }

/**
 * Keeps the text before the first slash of Intent.getIdentifier, which exists only from Android
 * 10. An identifier of "host/x" gives "host", and one with no slash comes back whole.
 */
internal val Intent.fromHostId: String
    get() {
        var value = ""
        // A missing or malformed identifier falls back to an empty host id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            value = this.identifier.runCatching {
                this!!.split("/")[0]
            }.getOrDefault("")
        }
        return value
    }

internal val Intent.fromDeviceId: String
    get() {
        return getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID")!!
    }

class HeadsetRemoteRegistry : BroadcastReceiver() {

    private val tag = HeadsetRemoteRegistry::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        Log.w("HS:", "[${Thread.currentThread().name}]$tag undefined-local, ${intent.getDumpContent()}")
        runCatching {
            // A copy is forwarded so the received intent stays unchanged; only the copy gets the
            // service component and the SelmeLin channel type.
            val newIntent = Intent(intent)
            newIntent.component = context.HEADSET_REMOTE_SERVICE_COMPONENT
            newIntent.applyChannelType(ChannelType.SelmeLin)
            // Uses the application context so the start does not depend on this receiver's
            // short-lived context. Exceptions from the start are caught below and only logged.
            context.applicationContext.startForegroundService(newIntent)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]startForegroundService ${it.toString()}")
            it.printStackTrace()
        }
    }
}
