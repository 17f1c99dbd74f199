package com.miui.circulate.wear.agent.device.cache

import android.bluetooth.BluetoothA2dp
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.cmd.DeviceSyncCmd

/**
 * Watches the A2DP connection state; on each change the cached device list is sent again
 * (event 101), as the device cache does for its own changes.
 */
class A2dpStateObserver(private val service: WearAgentManager) {

    private var receiver: BroadcastReceiver? = null

    fun start() {
        val a2dpReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action != BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) return
                service.protocolHandler.onEvent(
                    101,
                    DeviceSyncCmd.ListParams(service.deviceManager.getCachedDevices())
                )
            }
        }
        receiver = a2dpReceiver
        service.context.registerReceiver(
            a2dpReceiver,
            IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED),
            Context.RECEIVER_EXPORTED
        )
    }

    fun shutdown() {
        receiver?.let {
            runCatching { service.context.unregisterReceiver(it) }
        }
        receiver = null
    }
}
