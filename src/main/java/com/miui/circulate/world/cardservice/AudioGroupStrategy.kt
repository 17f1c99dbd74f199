/*
 * Shows one aggregate card while at least one found device has a service with connectState 2 and
 * protocolType 65536. Matching devices are collected in deviceMap, the first one makes the card
 * appear, and losing the last one removes it. Neither override calls super, so DeviceStrategy's
 * target-id matching and view-model notifications do not run here.
 */
package com.miui.circulate.world.cardservice

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.api.DeviceIcon

class AudioGroupStrategy(strategyAssistant: CardHost) : DeviceStrategy(strategyAssistant) {
    companion object {
        fun hasMatchingService(circulateDeviceInfo: CirculateDeviceInfo): Boolean {
            var hasMatchingService = false
            circulateDeviceInfo.circulateServices.forEach {
                if (it.connectState == 2 && it.protocolType == 65536) {
                    hasMatchingService = true
                }
            }

            return hasMatchingService
        }
    }

    /**
     * Keyed by device id, so repeated or updated reports of one device keep a single entry;
     * entries leave only through onDeviceLost.
     */
    private val deviceMap = mutableMapOf<String, CirculateDeviceInfo>()

    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        circulateDeviceInfo.circulateServices.forEach {
            if (it.connectState == 2 && it.protocolType == 65536) {
                deviceMap.put(circulateDeviceInfo.id, circulateDeviceInfo)
            }
        }

        // The card is built once: later matches only grow the map. It shows a new synthetic
        // CirculateDeviceInfo, not any of the found devices.
        if (currentDevice == null && deviceMap.isNotEmpty()) {
            currentDevice = CirculateDeviceInfo().apply {
                supportOpenMelmeZaDetail = true
                devicesType = "audio_group"
                (strategyAssistant.deviceInfo.icon?.data as? DeviceIcon.ResourceIcon)?.let {
                    melmeZaDetailIcon = it.resId
                }
            }
            showCard(currentDevice!!)
        }
    }

    override fun onDeviceLost(circulateDeviceInfo: CirculateDeviceInfo) {
        deviceMap.remove(circulateDeviceInfo.id)
        // Losing an unknown id is a no-op, and the card stays until the map is empty.
        if (deviceMap.isEmpty()) {
            mainCardView?.dismissWithoutAnimation()
            currentDevice = null
        }
    }
}
