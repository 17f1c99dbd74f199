/*
 * Chooses at most one device for the card: the first found device whose service under 524288 has a
 * deviceId equal to the host's target id becomes currentDevice and is shown. isSameDevice applies
 * the same test to any id without touching state.
 */
package com.miui.circulate.world.cardservice

import android.text.TextUtils
import com.miui.circulate.api.service.CirculateDeviceInfo

internal class NearbyDeviceStrategy(strategyAssistant: CardHost) :
    DeviceStrategy(strategyAssistant) {
    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        // Once a device is chosen, every later one is ignored.
        if (currentDevice != null) {
            return
        }
        val odmfService = circulateDeviceInfo.find(524288)
        if (odmfService != null && TextUtils.equals(
                odmfService.deviceId,
                strategyAssistant.getTargetDeviceId()
            )
        ) {
            currentDevice = circulateDeviceInfo
            showCard(circulateDeviceInfo)
        }
    }

    companion object {
        fun isSameDevice(targetDeviceId: String, circulateDeviceInfo: CirculateDeviceInfo): Boolean {
            val odmfService = circulateDeviceInfo.find(524288)
            return if (odmfService != null) {
                TextUtils.equals(
                    odmfService.deviceId,
                    targetDeviceId
                )
            } else false
        }
    }
}
