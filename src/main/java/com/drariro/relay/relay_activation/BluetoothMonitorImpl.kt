/*
 * Watches the Bluetooth adapter's on/off state and reports flips through the constructor callback.
 * It also answers whether a bonded device with a given address is connected. onEnter registers for
 * adapter state-change broadcasts and onExit unregisters them. Each broadcast re-reads the adapter
 * into lastBluetoothState, whose delegate calls the callback only when the Boolean changes. The
 * connection check calls a hidden platform method through reflection.
 */
package com.drariro.relay.relay_activation

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import java.lang.reflect.Method
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class BluetoothMonitorImpl(
    private val context: Context,
    private val bluetoothStateCallback: (Boolean) -> Unit
) : BroadcastReceiver(), BluetoothMonitor {

    private val bluetoothAdapter =
        BluetoothAdapter.getDefaultAdapter()

    /**
     * Declared after bluetoothAdapter because the delegate's initial value calls isReady() during
     * construction. The starting value never triggers the callback.
     */
    private var lastBluetoothState by BluetoothStateProperty(isReady())
    private var isConnectedMethod: Method? = null

    // BluetoothDevice.isConnected() is hidden, so it is called through reflection
    private fun isDeviceConnected(bluetoothDevice: BluetoothDevice): Boolean {
        return try {
            // Uses isConnectedMethod when it is set and otherwise looks the method up again on
            // each call. It must be made accessible before a non-public method can be invoked.
            val isConnectedMethodLocal: Method = isConnectedMethod ?: BluetoothDevice::class.java.getDeclaredMethod("isConnected")
            isConnectedMethodLocal.apply { isAccessible = true }
            isConnectedMethodLocal.invoke(bluetoothDevice) as Boolean
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    private inner class BluetoothStateProperty(initialValue: Boolean): ObservableProperty<Boolean>(initialValue) {
        /**
         * Runs on every assignment, and the inequality check stops repeated broadcasts from
         * re-reporting. For example, TURNING_ON gives false to false (silent), then ON gives false
         * to true, which calls callback(true).
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                bluetoothStateCallback(newValue)
            }
        }
    }

    override fun isReady(): Boolean {
        // Only STATE_ON counts as ready; both transitional states read as not ready.
        return bluetoothAdapter.state == BluetoothAdapter.STATE_ON
    }

    override fun onEnter() {
        val filter = IntentFilter().apply {
            this.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        context.registerReceiver(this, filter)
    }

    override fun onExit() {
        context.unregisterReceiver(this)
    }

    /**
     * Takes the first bonded device whose address string equals the argument exactly. No match
     * gives null, which maps to false, and so does any exception thrown while reading bonded
     * devices.
     */
    override fun isDeviceSupported(address: String): Boolean {
        return try {
            val connected: Boolean? = bluetoothAdapter.bondedDevices
                .firstOrNull { it?.address == address }
                ?.let { isDeviceConnected(it) }
            if (connected == null) false else connected
        } catch (e: Exception) {
            Log.e(
                "ML-RL",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} isConnectedByBtAddress check boundedDevices failed"
            )
            false
        }
    }

    private fun bluetoothStateText(state: Int): String {
        return when (state) {
            BluetoothAdapter.STATE_OFF -> "OFF"
            BluetoothAdapter.STATE_TURNING_ON -> "TURNING_ON"
            BluetoothAdapter.STATE_ON -> "ON"
            BluetoothAdapter.STATE_TURNING_OFF -> "TURNING_OFF"
            else -> "?!?!? ($state)"
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { _intent ->
            val previousState = _intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1)
            val state = _intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)

            Log.i(
                "ML-RL-ACCEPT",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "onReceive : ${_intent.action}, " +
                        "nowState = ${bluetoothStateText(state)}, " +
                        "previousState= ${bluetoothStateText(previousState)}"
            )

            // Queries the adapter instead of using EXTRA_STATE. The assignment goes through the
            // delegate, which fires the callback only on a change.
            lastBluetoothState = isReady()
        }
    }

}
