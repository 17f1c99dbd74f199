/*
 * A base class whose inner receiver handles Bluetooth adapter state broadcasts. It passes settled
 * on and off changes to a BleStateHolder built around this governor. Transitional states are only
 * logged. bluetoothTurnedOn becomes true when the adapter reports STATE_ON, and nothing in this
 * class sets it back to false.
 */
package com.xiaomi.mis.easyconnect.ble

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import blestate.BleStateHolder
import com.miui.circulate.log.Logger2

internal abstract class McbBleGovernor {

    /**
     * Notified on every STATE_ON and STATE_OFF broadcast the inner receiver gets.
     */
    private val stateHolder = BleStateHolder(this)

    private var bluetoothTurnedOn = false

    inner class BluetoothStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // The !! holds because action can only be non-null when intent is non-null. A
                // missing extra defaults to 0, which matches no adapter state and falls to the
                // else branch.
                BluetoothAdapter.ACTION_STATE_CHANGED -> when (intent!!.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_ON -> {
                        bluetoothTurnedOn = true
                        stateHolder.onBluetoothStateChanged()
                    }

                    // The flag stays true here, so it records that Bluetooth came on at some
                    // point, not the current state.
                    BluetoothAdapter.STATE_OFF -> {
                        Logger2.debug("McbBleGovernor", "bt state off")
                        stateHolder.onBluetoothStateChanged()
                    }

                    BluetoothAdapter.STATE_TURNING_ON -> {
                        Logger2.debug("McbBleGovernor", "bt turning on")
                    }

                    BluetoothAdapter.STATE_TURNING_OFF -> Logger2.debug("McbBleGovernor", "bt turning off")
                    else -> {
                    }
                }
            }
        }
    }

    companion object
}
