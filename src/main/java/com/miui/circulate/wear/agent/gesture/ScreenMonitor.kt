/*
 * Keeps a cached answer to whether the screen is interactive and the keyguard is unlocked.
 * startMonitoring samples both values from PowerManager and KeyguardManager, then registers this
 * receiver for screen-on, screen-off and user-present broadcasts. Each broadcast re-samples both
 * values instead of inferring them from the action. stopMonitoring unregisters the receiver, so it
 * must follow a startMonitoring call.
 */
package com.miui.circulate.wear.agent.gesture

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import circulate.logutil.CirculateLog

class ScreenMonitor(
    private val context: Context
) : BroadcastReceiver() {

    companion object {
        private const val TAG = "WearAgent_ScreenMonitor"
    }

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    /**
     * Starts as not interactive and locked, so isUnlockedAndInteractive returns false until
     * startMonitoring samples the real state.
     */
    private var isInteractive = false
    private var isLocked = true

    fun isUnlockedAndInteractive(): Boolean {
        return isInteractive && !isLocked
    }

    fun startMonitoring() {
        isInteractive = powerManager.isInteractive
        isLocked = keyguardManager.isKeyguardLocked
        CirculateLog.logDebug(TAG, "isInteractive = $isInteractive, isLocked :$isLocked")
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        context.registerReceiver(this, filter)
    }

    fun stopMonitoring() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any non-null intent triggers a re-sample, whatever its action.
        if (intent == null) return
        isInteractive = powerManager.isInteractive
        isLocked = keyguardManager.isKeyguardLocked
        CirculateLog.logDebug(TAG, "onReceive: ${intent.action}, isInteractive = $isInteractive, isLocked = $isLocked")
    }
}
