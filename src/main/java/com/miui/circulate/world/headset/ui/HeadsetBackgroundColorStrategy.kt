/*
 * Contract for choosing a headset's background drawable resource id, where the headset may be
 * null.
 */
package com.miui.circulate.world.headset.ui

import com.miui.circulate.api.protocol.bluetooth.BluetoothDeviceInfo

interface HeadsetBackgroundColorStrategy {

    fun getBackgroundColor(headset: BluetoothDeviceInfo?) : Int

}
