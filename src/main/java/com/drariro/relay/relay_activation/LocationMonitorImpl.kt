/*
 * Forwards the location-enabled setting to the constructor callback whenever the system announces
 * a location mode change, while registered between onEnter and onExit. isBleRanging reads the
 * setting on demand through LocationManagerCompat.
 */
package com.drariro.relay.relay_activation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.util.Log
import androidx.core.location.LocationManagerCompat

class LocationMonitorImpl(
    private val context: Context,
    private val locationStateCallback: (Boolean) -> Unit
) : BroadcastReceiver(), LocationMonitor {

    private val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun onEnter() {
        val filter = IntentFilter(LocationManager.MODE_CHANGED_ACTION)
        context.registerReceiver(this, filter)
    }

    override fun onExit() {
        context.unregisterReceiver(this)
    }

    override fun isBleRanging(): Boolean {
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                    "onReceive: ${intent.action}, isLocationStateOn= ${isBleRanging()}"
        )
        // Reads the setting again instead of taking it from the intent. The callback runs on every
        // broadcast, even when the value has not changed.
        locationStateCallback(
            isBleRanging()
        )
    }
}
