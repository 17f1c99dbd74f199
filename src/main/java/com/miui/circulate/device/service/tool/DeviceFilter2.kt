/*
 * Reduces the raw device rows to the list that is shown, in one pass whose result depends on row
 * order. Rows go through these checks in order: SSID mismatch, Bluetooth-nearby rows (exported and
 * remembered by MAC), rows shadowed by those Bluetooth entries, TVs, other non-audio types
 * including cars, and Sound/ScreenSound rows deduplicated by MAC. The lists declared at the top
 * carry state forward, so deduplication and shadowing only see rows that came earlier.
 */
package com.miui.circulate.device.service.tool

import android.content.Context
import android.text.TextUtils
import circulate.logutil.CirculateLog
import com.miui.circulate.device.api.Constant
import device.meta.DeviceMeta
import norrovel.MetaDeviceRow

class DeviceFilter2(private val ctx: Context) {

    fun filterDevices(deviceList: List<MetaDeviceRow>, currentSSID: String): List<MetaDeviceRow> {
        val exportedAudioDevices = mutableListOf<String>()
        val availableTVs = mutableListOf<String>()
        val bleMacList = mutableListOf<String>()
        val exportDeviceList = mutableListOf<MetaDeviceRow>()
        var hasBluetoothCar = false
        var hasNearbyTV = false
        for (deviceRow in deviceList) {
            val deviceMeta = deviceRow.deviceMeta
            val deviceSsid = deviceMeta.ssid?.value
            // Only nearby audio rows can be dropped here; see isSsidMismatch for the exact rule.
            if (isSsidMismatch(deviceMeta, currentSSID)) {
                CirculateLog.logDebug(TAG, "ssid: ${CipherFormatter.format(deviceSsid)}, nowSsid:${CipherFormatter.format(currentSSID)}, ignore this device")
                continue
            }
            if (deviceMeta.isBluetoothNearby) {
                val upperCase = deviceMeta.deviceId.uppercase()
                CirculateLog.logInfo(TAG, "add bleMac: ${deviceMeta.deviceId}, btHash: ${upperCase.sha256Hex()}")
                // MACs are stored upper-cased so that matchesBluetooth can compare them with an
                // upper-cased bluetoothMac and with hashes.
                bleMacList.add(deviceMeta.deviceId.uppercase())
                exportDeviceList.add(deviceRow)
                if (deviceMeta.deviceType == "bluetooth_car") {
                    hasBluetoothCar = true
                }
                continue
            }
            // This parses as (hasBluetoothCar && Car) || matchesBluetooth. After a bluetooth_car
            // row, every later Car row is dropped, and so is any row whose Bluetooth MAC was
            // already exported.
            if (hasBluetoothCar && deviceMeta.deviceType == "Car" || matchesBluetooth(bleMacList, deviceMeta)) {
                CirculateLog.logDebug(TAG, "export bluetooth device first")
                continue
            }
            if (deviceMeta.deviceType == "TV") {
                if (deviceMeta.category == "nearby") {
                    val mac = deviceMeta.mac?.value?.lowercase()
                    // An inactive nearby TV is not shown, but its MAC is recorded, so a later
                    // active TV with the same MAC is hidden.
                    if (!deviceMeta.isActive) {
                        if (!mac.isNullOrEmpty()) {
                            availableTVs.add(mac)
                        }
                    } else {
                        // Among active nearby TVs the first with a given MAC wins; a null or empty
                        // MAC is never recorded, so such TVs are never deduplicated.
                        if (availableTVs.contains(mac)) {
                            continue
                        }
                        if (!mac.isNullOrEmpty()) {
                            availableTVs.add(mac)
                        }
                        exportDeviceList.add(deviceRow)
                    }
                    // Set even for inactive rows, so velvavio TVs after any nearby TV are dropped;
                    // velvavio TVs before it are kept.
                    hasNearbyTV = true
                } else if (deviceMeta.category == "velvavio" && !hasNearbyTV) {
                    exportDeviceList.add(deviceRow)
                }
                continue
            }
            if (deviceMeta.deviceType != "Sound" && deviceMeta.deviceType != "ScreenSound") {
                if (deviceMeta.deviceType == "Car") {
                    if (!ctx.isPackageInstalled("com.xiaomi.mis")) {
                        CirculateLog.logDebug(TAG, "ignore this car ${CipherFormatter.format(deviceMeta.deviceId)} without mis app")
                        continue
                    }
                    val accountId = getXiaomiAccountName(ctx)
                    // Despite the name, this is true when the account differs from the local one
                    // and the row is not flagged as same account.
                    val isSameAccount = !TextUtils.equals(accountId, deviceMeta.accountId?.value) && !deviceMeta.isSameAccount
                    val gateway = ctx.getGatewayAddress()
                    // True only for ids that contain "$" and do not start with "p2p", such as
                    // "wlan$abc".
                    val existsDeviceId = !DeviceIdUtils.isPlainId(deviceMeta.deviceId) && !DeviceIdUtils.isP2pId(deviceMeta.deviceId)
                    CirculateLog.logDebug(TAG, "accountId: ${CipherFormatter.format(accountId)}, gateway: ${CipherFormatter.format(gateway)}, deviceIp: ${CipherFormatter.format(deviceMeta.ip)}")
                    // A car is hidden only when all three hold: a different account, such a
                    // prefixed id, and no gateway or a gateway unequal to the device IP. E.g. a
                    // different-account "wlan$x" car whose ip equals the gateway is still shown.
                    if (isSameAccount && existsDeviceId && (gateway == null || !TextUtils.equals(gateway, deviceMeta.ip))) {
                        CirculateLog.logDebug(TAG, "ignore this car ${CipherFormatter.format(deviceMeta.deviceId)}")
                    } else {
                        exportDeviceList.add(deviceRow)
                    }
                } else if (deviceMeta.isActive) { // common device, shown only when active
                    exportDeviceList.add(deviceRow)
                } else {
                    CirculateLog.logDebug(TAG, "ignore not available device, ${deviceMeta.deviceId}")
                }
                continue
            }
            val mac = deviceMeta.mac?.value?.lowercase()
            // Audio rows that are inactive or have canAlonePlayCtrl "0" are never shown, but their
            // MAC blocks later rows for the same device.
            if (!deviceMeta.isActive || deviceMeta.canAlonePlayCtrl == "0") {
                if (!mac.isNullOrEmpty()) {
                    exportedAudioDevices.add(mac)
                }
                continue
            }
            // the same audio device should only shown once
            // sound and screensound are handled as the same kind of device
            if (!exportedAudioDevices.contains(mac)) {
                exportDeviceList.add(deviceRow)
                if (!mac.isNullOrEmpty()) {
                    exportedAudioDevices.add(mac)
                }
            }
        }
        return exportDeviceList
    }

    private fun isSsidMismatch(deviceMeta: DeviceMeta, nowSsid: String): Boolean {
        val deviceSsid = deviceMeta.ssid?.value
        // Non-audio rows always pass, and so do nearby audio TVs with flag 8 set in state,
        // whatever their SSID.
        if (deviceMeta.isNearbyAudio) {
            if (isTvDevice(deviceMeta) && hasCapability(deviceMeta)) {
                return false
            }
            // If either SSID is null or empty the row counts as a mismatch and is dropped;
            // otherwise the two strings must be equal.
            return if (!deviceSsid.isNullOrEmpty() && nowSsid.isNotEmpty()) {
                deviceSsid != nowSsid
            } else true
        }
        return false
    }

    private fun hasCapability(deviceMeta: DeviceMeta): Boolean {
        return Constant.DeviceFlags.hasFlag(deviceMeta.state, 8)
    }

    private fun isTvDevice(deviceMeta: DeviceMeta): Boolean {
        return deviceMeta.deviceType == "TV"
    }

    private fun matchesBluetooth(macList: List<String>, deviceMeta: DeviceMeta): Boolean {
        // An empty bluetoothMac never matches, so rows without one can only match by hash.
        val checkByMac = { deviceMeta.bluetoothMac.uppercase().let { it.isNotEmpty() && macList.contains(it) } }
        val checkByHash = {
            val hash = deviceMeta.btHash
            CirculateLog.logInfo(TAG, "btHash: $hash")
            macList.any { hash.equals(it.sha256Hex(), ignoreCase = true) }
        }
        // Only Car rows also match by btHash, compared case-insensitively with sha256Hex of each
        // recorded MAC.
        return when (deviceMeta.deviceType) {
            "Car" -> checkByMac() || checkByHash()
            else -> checkByMac()
        }
    }

    companion object {
        private const val TAG = "MDC"
    }
}
