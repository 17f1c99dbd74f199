/*
 * Picks the nearby TV that a card should show. Found devices are filtered by type and category,
 * then matched against the host's target id, type and private p2p mac; the first match becomes
 * currentDevice, gets the session's panel, and is shown. The companion's matches runs the same
 * test from a DeviceInfo without changing any state.
 */
package com.miui.circulate.world.cardservice

import android.text.TextUtils
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.api.DeviceInfo
import idutil.IdUtils
import circulate.logutil.CirculateLog
import org.json.JSONException
import org.json.JSONObject
import panel.setSpecifiedPanel

class TvNearbyStrategy(strategyAssistant: CardHost) :
    DeviceStrategy(strategyAssistant) {

    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        // Both fields must match exactly, so any other type or category returns before the target
        // is read.
        if (circulateDeviceInfo.devicesType != "TV" || circulateDeviceInfo.deviceCategory != "nearby") {
            return
        }

        val targetDeviceId = strategyAssistant.getTargetDeviceId()
        val targetDeviceType = strategyAssistant.getDeviceType()
        val targetP2pMac = getPrivateP2pMac(strategyAssistant.getDeviceInfo())
        val currentDeviceId = getDeviceKey(circulateDeviceInfo)

        // Only the first matching device is taken; later matches are ignored.
        if (currentDevice == null) {
            val matched = matchCandidate(
                targetDeviceId, targetDeviceType, targetP2pMac,
                currentDeviceId, circulateDeviceInfo
            )
            if (matched) {
                currentDevice = circulateDeviceInfo
                circulateDeviceInfo.setSpecifiedPanel(strategyAssistant.getSessionId())
                showCard(circulateDeviceInfo)
            }
        }
    }

    companion object {
        // a device matches by id, by mac, by p2p mac or when either id is related to the other
        private fun matchCandidate(
            targetDeviceId: String?,
            targetDeviceType: String?,
            targetP2pMac: String?,
            currentDeviceId: String?,
            circulateDeviceInfo: CirculateDeviceInfo
        ): Boolean {
            // TextUtils.equals counts two null ids as equal.
            val deviceIdMatch = TextUtils.equals(targetDeviceId, currentDeviceId)
            val mac = getMacFromProperties(circulateDeviceInfo)
            // Case-insensitive containment, for example target "TV_AA:BB" with mac "aa:bb"
            // matches; an empty value on either side never matches.
            val typeMacMatch = !targetDeviceType.isNullOrEmpty() && mac.isNotEmpty() &&
                    targetDeviceType.contains(mac, true)
            // The missing-value defaults differ ("di_mac" for the target, "cir_p2pMac" for the
            // device), so absent p2p macs on both sides do not match.
            val p2pMatch = TextUtils.equals(
                targetP2pMac,
                getP2pMacFromProperties(circulateDeviceInfo)
            )
            return deviceIdMatch || typeMacMatch || p2pMatch ||
                    IdUtils.isIdMatch(targetDeviceId, currentDeviceId) ||
                    IdUtils.isIdMatch(currentDeviceId, targetDeviceId)
        }

        /**
         * The target mac is passed in the type slot, so the containment test here compares the two
         * macs.
         */
        fun matches(targetDeviceInfo: DeviceInfo, circulateDeviceInfo: CirculateDeviceInfo): Boolean {
            return matchCandidate(
                targetDeviceInfo.id, targetDeviceInfo.mac, getPrivateP2pMac(targetDeviceInfo),
                DeviceStrategy.getDeviceKey(circulateDeviceInfo), circulateDeviceInfo
            )
        }

        private fun getMacFromProperties(circulateDeviceInfo: CirculateDeviceInfo): String {
            val properties = circulateDeviceInfo.deviceProperties
            return properties?.getString("mac", "") ?: ""
        }

        private fun getP2pMacFromProperties(circulateDeviceInfo: CirculateDeviceInfo): String {
            val properties = circulateDeviceInfo.deviceProperties
            return properties?.getString("p2p_mac", "cir_p2pMac") ?: "cir_p2pMac"
        }

        /**
         * privateData is read as JSON; when it is null, empty, malformed or lacks "p2pMac",
         * "di_mac" is returned, and a parse error is also logged.
         */
        private fun getPrivateP2pMac(deviceInfo: DeviceInfo): String? {
            val rawData = deviceInfo.privateData
            var jsonObject: JSONObject? = null

            if (!rawData.isNullOrEmpty()) {
                try {
                    jsonObject = JSONObject(rawData)
                } catch (e: JSONException) {
                    CirculateLog.logError("MDC", "解析 privateData json 失败", e)
                }
            }

            return jsonObject?.optString("p2pMac", "di_mac") ?: "di_mac"
        }
    }
}
