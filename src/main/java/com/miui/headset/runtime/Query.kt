/*
 * Upper-cases this address, looks up the Bluetooth device for it and returns that device's bond
 * state, or null when no device is found. It logs the state by name and shows the address only as
 * a hash.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.util.Log

@SuppressLint("MissingPermission")
fun String.getBondState(): Int? {
    val device = ProfileContext.obtainBluetoothDevice(uppercase())
    val bondState = device?.bondState
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]getBondState targetAddress= ${
            Integer.toHexString(uppercase().hashCode())
        }, bondState= ${
            if (bondState == null) null else if (bondState == BluetoothDevice.BOND_BONDED) "BOND_BONDED" else if (bondState == BluetoothDevice.BOND_BONDING) "BOND_BONDING" else if (bondState == BluetoothDevice.BOND_NONE) "BOND_NONE" else "?(${bondState})"
        }"
    )
    return bondState
}
