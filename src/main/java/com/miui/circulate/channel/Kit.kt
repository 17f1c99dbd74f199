/*
 * Helpers for the shared channel service: the component name used to start it, the notification it
 * runs in the foreground with, and a bridge that forwards a Lifecycle's create and destroy events
 * to a ServiceLifecycle. The bridge registers its observer on the main thread. It runs at once
 * when called there and posts to the main looper otherwise.
 */
package com.miui.circulate.channel

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal fun Context.getSharedChannelComponent(): ComponentName {
    return ComponentName(this, SharedChannelService::class.java)
}

internal fun createForegroundNotification(context: Context): Notification {
    val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
    val channel = "hide_foreground"
    val channelName = "com.drariro.service"

    // Low importance keeps the channel silent. Creating a channel whose id already exists keeps a
    // single channel, so repeated calls are harmless. If the manager is null, the channel is not
    // created.
    val notificationChannel =
        NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_LOW)
    manager?.createNotificationChannel(notificationChannel)

    return NotificationCompat.Builder(context, channel)
        .setContentTitle("")
        .setContentText("")
        .setSmallIcon(0)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setShowWhen(false)
        .build()
}

internal fun Lifecycle.observe(dispatcher: ServiceLifecycle) {
    // androidx Lifecycle requires addObserver to be called on the main thread, hence the
    // main-looper handler.
    val mainHandler = Handler(Looper.getMainLooper())
    val runnable = object : Runnable {
        override fun run() {
            // If the lifecycle is destroyed before a posted run executes, no observer is added. If
            // the observer is added after the lifecycle has already been created, the registry
            // replays ON_CREATE, so onInitialize still runs.
            if (currentState != Lifecycle.State.DESTROYED) {
                val lifecycleOwner = this@observe
                lifecycleOwner.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        when (event) {
                            Lifecycle.Event.ON_CREATE -> dispatcher.onInitialize()
                            Lifecycle.Event.ON_DESTROY -> {
                                dispatcher.onRelease()
                                // The observer removes itself after release so the lifecycle no
                                // longer holds it or the dispatcher.
                                lifecycleOwner.removeObserver(this)
                            }
                            else -> Unit
                        }
                    }
                })
            }
        }
    }

    // On the main thread the observer is attached before this call returns. From any other thread
    // it is attached later, when the post runs.
    if (mainHandler.looper.isCurrentThread) {
        runnable.run()
    } else {
        mainHandler.post(runnable)
    }
}
