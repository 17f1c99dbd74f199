/*
 * Reaches a shared channel service through a bound Android service and forwards each call to it,
 * tagged with this caller's name. initialize binds through the application context.
 * onServiceConnected casts the binder, registers the caller and opens connectionGate. Every
 * operation waits on that gate first and returns -2, or null for the policy, when awaitSignal
 * reports false, so remoteChannel is only read when awaitSignal returns true.
 */
package com.miui.circulate.channel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.miui.circulate.log.Logger2

internal class ServiceChannelImpl(
    private val context: Context,
    private val caller: String,
) : CirculateChannel {

    @Volatile
    private lateinit var remoteChannel: SharedChannelInternal

    /**
     * Holds bindService's result, so a failed bind leaves it false and a later initialize tries
     * again.
     */
    @Volatile
    private var bound: Boolean = false
    private val connectionGate = SignalLatch(5_000L)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(cn: ComponentName?, bd: IBinder?) {
            Logger2.info("Shared_Channel", "onServiceConnected, name= $cn")
            if (bd != null) {
                kotlin.runCatching {
                    // A binder of another type fails this cast inside runCatching; the failure is
                    // logged and the gate stays closed.
                    remoteChannel = bd as SharedChannelInternal
                    // The caller is registered before the gate opens, so waiting operations run
                    // against a registered caller.
                    remoteChannel.newCaller(caller)
                    connectionGate.signal()
                }.onFailure {
                    Logger2.info("Shared_Channel", "isFailure= ${it.toString()}")
                }
            }
        }

        // This only logs: the gate stays open and remoteChannel keeps the old binder.
        override fun onServiceDisconnected(cn: ComponentName?) {
            Logger2.info("Shared_Channel", "onServiceDisconnected, name= $cn")
        }
    }

    override fun shareChannel(targetDeviceId: String): Int {
        if (!connectionGate.awaitSignal()) return -2
        return remoteChannel.shareChannel(caller, targetDeviceId)
    }

    override fun shareChannel(targetDeviceId: String, channelType: Int): Int {
        if (!connectionGate.awaitSignal()) return -2
        return remoteChannel.shareChannel(caller, targetDeviceId, channelType)
    }

    override fun initialize() {
        if (bound) return
        bound = context.applicationContext.bindService(
            Intent().apply { component = context.getSharedChannelComponent() },
            connection,
            Context.BIND_AUTO_CREATE
        )
    }

    override fun release() {
        if (!bound) return
        // removeCaller runs only once the gate has opened, because remoteChannel is assigned
        // before the signal.
        if (connectionGate.isSignaled) remoteChannel.removeCaller(caller)
        kotlin.runCatching {
            context.applicationContext.unbindService(connection)
        }
        bound = false
        // The reset makes operations after a new initialize wait for the next connection instead
        // of using the old binder.
        connectionGate.reset()
    }

    override fun send(targetDeviceId: String, data: ByteArray): Int {
        if (!connectionGate.awaitSignal()) return -2
        return remoteChannel.send(caller, targetDeviceId, data)
    }

    override fun sendAll(data: ByteArray): Int {
        if (!connectionGate.awaitSignal()) return -2
        return remoteChannel.sendAll(caller, data)
    }

    override fun sharedChannelPolicy(): SharedChannelPolicy? {
        if (!connectionGate.awaitSignal()) return null
        return remoteChannel.sharedChannelPolicy()
    }
}
