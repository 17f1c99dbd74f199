/*
 * Turns Bluetooth profile connection-state broadcasts into search commands sent through a content
 * provider call. Each intent is logged, and a Bundle naming the composite device URI and the
 * "Bluetooth" source is built. Then start_search or stop_search is called for the new state, and
 * any other state sends nothing.
 */
package com.miui.circulate.device.service.search.impl

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.miui.circulate.device.api.Constant

class BluetoothA2dpStateReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent yields null, and a missing extra yields -1; neither matches a state below,
        // so no call is made.
        val status = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
        val preStatus = intent?.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1)
        val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        Log.i(
            "MDC",
            "receive ${intent?.action}, ${status}, ${preStatus}, $device"
        )
        val extra = Bundle()
        extra.putParcelableArray(
            "search_uri_list",
            arrayOf(Constant.getCompositeDeviceUri())
        )
        extra.putString("from", "Bluetooth")

        // Start searching when the profile connects, stop when it disconnects
        if (status == BluetoothProfile.STATE_CONNECTED) {
            // With a null context the safe-call chain skips the provider call silently.
            context?.contentResolver?.call(
                Constant.BASE_URI, "start_search",null, extra)
        } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
            context?.contentResolver?.call(
                Constant.BASE_URI, "stop_search",null, extra)
        }
    }
}
