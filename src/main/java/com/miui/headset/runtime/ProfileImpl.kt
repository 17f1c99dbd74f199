package com.miui.headset.runtime

import android.bluetooth.BluetoothDevice

/**
 * States outside the three bond constants are shown as their raw value, e.g. 7 becomes "?(7)".
 */
internal val Int.bondStateName get():String {
    return when (this) {
        BluetoothDevice.BOND_NONE -> "BOND_NONE" // 未绑定
        BluetoothDevice.BOND_BONDING -> "BOND_BONDING" // 绑定中
        BluetoothDevice.BOND_BONDED -> "BOND_BONDED" // 已绑定
        else -> "?(${this})"
    }
}
