/*
 * Logs each found device, then hands it unchanged to DeviceStrategy's default handling;
 * CardDeviceManager adds synthetic compose devices only for this strategy type.
 */
package com.miui.circulate.world.cardservice

import com.miui.circulate.api.service.CirculateDeviceInfo
import circulate.logutil.CirculateLog

internal class VirtualComposeStrategy(strategyAssistant: CardHost) :
    DeviceStrategy(strategyAssistant) {
    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("[MLDeviceManager]: ", "VirtualComposeStrategy onFindDevice ")
        super.onDeviceFound(circulateDeviceInfo)
    }
}
