/*
 * Calls DdfSpecManager.fetchIfStale each time external power is connected; every other broadcast
 * action is ignored.
 */
package com.xiaomi.iot.spec.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xiaomi.iot.spec.init.DdfSpecManager

class BatteryChargeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_POWER_CONNECTED -> DdfSpecManager.getInstance().fetchIfStale()
            else -> {
            }
        }
    }
}
