/*
 * Holds the changing headset state for one Bluetooth device: ANC mode, battery levels, find-ring
 * state, spatial audio type and spatial state. It also offers an address comparison and a log
 * string that masks the address.
 */
package com.miui.headset.runtime

import android.bluetooth.BluetoothDevice
import com.miui.headset.api.AncState
import com.miui.headset.api.DeviceSpatialType as SpatialType
import com.miui.headset.api.FindRingState

class AncBatteryModel(

    val bluetoothDevice: BluetoothDevice,
    @Volatile
    var ancState: Int = AncState.AncNotSupport,
    @Volatile
    var battery: List<Int> = EMPTY_BATTERY,
    @Volatile
    var findRingState: Int = FindRingState.BothStopRing,
    @Volatile
    var deviceSpatialType: Int = SpatialType.SptialNotSupport,
    @Volatile
    var spatialState: Int = 0

) {

    /**
     * Compares by address only, so two BluetoothDevice objects for the same headset match.
     */
    fun isSameAddress(
        bluetoothDevice: BluetoothDevice
    ): Boolean {
        return this.bluetoothDevice.address == bluetoothDevice.address
    }

    override fun toString(): String {
        // Prints a hex hash of the address instead of the address itself, with 0 for a null
        // address. An unknown code prints as ?(n); for example, ancState 7 prints ?(7).
        return "${this::class.java.simpleName}(address=${Integer.toHexString(bluetoothDevice.address?.hashCode() ?: 0)}, ancState=${
            when (ancState) {
                AncState.AncClose -> "AncClose"
                AncState.AncOn -> "AncOn"
                AncState.TransparentOn -> "TransparentOn"
                AncState.AncNotSupport -> "AncNotSupport"
                else -> "?($ancState)"
            }
        }, battery=${battery.toTypedArray().contentToString()}), findRing=${
            when (findRingState) {
                FindRingState.LeftRing -> "LeftRing"
                FindRingState.RingRing -> "RingRing"
                FindRingState.BothRing -> "BothRing"
                FindRingState.LeftStopRing -> "LeftStopRing"
                FindRingState.RingStopRing -> "RingStopRing"
                FindRingState.BothStopRing -> "BothStopRing"
                FindRingState.FindRingNotSupport -> "FindRingNotSupport"
                else -> "?($findRingState)"
            }
        }, deviceSpatialType=${
            when (deviceSpatialType) {
                SpatialType.EarphoneSupport -> "EarphoneSupport"
                SpatialType.PhoneSupport -> "PhoneSupport"
                SpatialType.BothSupport -> "BothSupport"
                SpatialType.SptialNotSupport -> "SptialNotSupport"
                else -> "?($deviceSpatialType)"
            }
        }, spatialState=${spatialState}."
    }

}
