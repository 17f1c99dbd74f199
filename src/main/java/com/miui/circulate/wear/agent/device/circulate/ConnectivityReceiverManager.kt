/*
 * Reads two secure settings that together gate connectivity, and registers a non-exported
 * broadcast receiver for two actions. Both actions produce protocol event 101: the ON action sends
 * the device manager's cached devices and the OFF action sends an empty list. unregister ignores
 * failures from the platform call.
 */
package com.miui.circulate.wear.agent.device.circulate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.cmd.DeviceSyncCmd

class ConnectivityReceiverManager(private val service: WearAgentManager) {

    companion object ConnectivitySettings {

        private fun isPrivacyEnabled(context: Context): Boolean {
            return Settings.Secure.getInt(context.contentResolver, "settings_key_interconnection_privacy_state", -1) == 1
        }

        private fun isConnectivityServiceOn(context: Context): Boolean {
            return Settings.Secure.getInt(context.contentResolver, "pref_key_connectivity_service_state", -1) == 1
        }

        /**
         * Both settings must equal 1. A missing setting reads as -1 and counts as off.
         */
        fun isEnabled(ctx: Context): Boolean {
            return isPrivacyEnabled(ctx) && isConnectivityServiceOn(ctx)
        }
    }

    private var receiver: BroadcastReceiver? = null

    fun register() {
        // Calling register twice replaces the stored receiver, so only the latest one can be
        // unregistered.
        receiver = ConnectivityBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON")
        intentFilter.addAction("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF")
        service.context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    fun unregister() {
        receiver?.let {
            // runCatching absorbs the IllegalArgumentException that Android throws for a receiver
            // that is not registered. That also makes a repeated unregister harmless.
            runCatching {
                service.context.unregisterReceiver(it)
            }
        }
    }


    private inner class ConnectivityBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other action, or a null intent, is ignored.
            when (intent?.action) {
                "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON" -> {
                    val list = service.deviceManager.getCachedDevices()
                    service.protocolHandler.onEvent(
                        101,
                        DeviceSyncCmd.ListParams(list)
                    )
                }

                "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF" -> {
                    service.protocolHandler.onEvent(
                        101,
                        DeviceSyncCmd.ListParams(emptyList())
                    )
                }
            }

        }
    }
}
