package com.miui.headset.runtime

import android.bluetooth.BluetoothDevice
import app.lookup.lookupName

/**@property address MAC address of headset*/
/**@property name headset name*/
/**@property bluetoothDevice bluetooth device*/
data class HeadsetDevice(
    val address: String,
    val name: String,
    val deviceId: String,
    val bluetoothDevice: BluetoothDevice,
) {

    // The address is only written as the hex form of its hash
    override fun toString(): String {
        // Only the name is printed as is; deviceId is printed through lookupName.
        return "${this::class.java.simpleName}(${name}-${Integer.toHexString(address.hashCode())}-${deviceId.lookupName()})"
    }
}
