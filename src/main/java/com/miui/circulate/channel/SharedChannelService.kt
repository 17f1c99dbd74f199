/*
 * Hosts the shared channel in a lifecycle-aware service. The channel object is created lazily on
 * first use: either when a client binds, which receives it as the binder, or when a start command
 * arrives. Each start command moves the service to the foreground before touching the channel.
 */
package com.miui.circulate.channel

import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import com.miui.circulate.log.Logger2

class SharedChannelService : LifecycleService() {
    /**
     * 延迟加载共享通道
     */
    private val channelDelegate = lazy { SharedChannelInternal.createSharedChannel(this) }

    private val sharedChannel: SharedChannelInternal
        get() = channelDelegate.value

    override fun onBind(intent: Intent): IBinder {
        // The superclass call dispatches the lifecycle events for binding, and its own return
        // value is discarded in favour of the channel.
        super.onBind(intent)
        return sharedChannel
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.info("Shared_Channel", "SharedChannelService onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.info("Shared_Channel", "SharedChannelService onDestroy")
        // Passing true also removes the foreground notification.
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info("Shared_Channel", "SharedChannelService onStartCommand")
        // Every call uses the same notification id, so repeated start commands update one
        // notification instead of adding more.
        startForeground(20052, createForegroundNotification(this))
        // 触发共享通道的创建
        sharedChannel
        return super.onStartCommand(intent, flags, startId)
    }
}
