/*
 * Reports screen on/off transitions through the constructor callback while registered between
 * onEnter and onExit. It also answers on demand, via PowerManager, whether the device is
 * interactive.
 */
package com.drariro.relay.relay_activation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.util.Log

class InteractiveMonitorImpl(
    private val context: Context,
    private val interactiveCallback: (Boolean) -> Unit
) : BroadcastReceiver(), InteractiveMonitor {

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    override fun onEnter() {
        val filter = IntentFilter().apply {
            this.addAction(Intent.ACTION_SCREEN_ON)
            this.addAction(Intent.ACTION_SCREEN_OFF)
        }
        // Screen on/off broadcasts reach only receivers registered at runtime like this one.
        context.registerReceiver(this, filter)
    }

    override fun onExit() {
        context.unregisterReceiver(this)
    }

    override fun isHighFrequency(): Boolean {
        return powerManager.isInteractive
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { _intent ->
            Log.i(
                "ML-RL-ACCEPT",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "onReceive : ${_intent.action}, isInteractive = ${isHighFrequency()}"
            )
            // The reported value comes from the action, not from isHighFrequency(). It is sent on
            // every broadcast with no change check, and other actions are ignored.
            when (_intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    interactiveCallback(true)
                }
                Intent.ACTION_SCREEN_OFF -> {
                    interactiveCallback(false)
                }
            }
        }
    }
}
