/*
 * Collapses duplicate car entries in a list of ExportDevice records, and passes every other device
 * type through unchanged. deduplicate first runs removeDuplicates. That step keeps only the newest
 * plain-id car and drops cars with a blank mac. It also groups cars by mac and bluetoothMac, so
 * that in each group newer entries absorb or replace older ones. The survivors are then grouped by
 * prefix-stripped deviceId and folded into the first of each group. mergeDevice does the absorbing
 * by changing the kept record's DeviceMeta in place.
 */
package com.miui.circulate.device.service.tool

import circulate.logutil.CirculateLog
import norrovel.ExportDevice
import com.miui.circulate.device.api.DeviceIcon
import kotlin.math.max

class MultipleProtocolComposer {
    /**
     * Builds address-to-devices lists in input order: the first device for a key creates its list,
     * and later ones are appended.
     */
    private fun addToCache(cache: HashMap<String, MutableList<ExportDevice>>,
                      mac: String, device: ExportDevice) {
        cache.putIfAbsent(mac, mutableListOf(device))?.let { list ->
            if (list.size <= 0) return@let
            CirculateLog.logDebug("MDC", "found duplicate device, ${device.deviceMeta}")
            list.add(device)
        }
        CirculateLog.logDebug("MDC", "mac=$mac")
    }
    /**
     * Returns a when it is non-empty, otherwise b, and "" when both are null or empty.
     */
    private fun chooseNonEmpty(a: String?, b : String?): String {
        if (a.isNullOrEmpty() && b.isNullOrEmpty())
            return ""
        else if (a.isNullOrEmpty() && !b.isNullOrEmpty())
            return b
        else if (!a.isNullOrEmpty() && b.isNullOrEmpty())
            return a
        else
            return a!!
    }

    /**
     * Folds b into a in place. State bits are OR-ed, privateData is merged with the newer record
     * winning, and a's title is kept unless empty. b's icon is taken when a's does not parse or
     * b's parsed type is 3. If either record lacks a DeviceMeta, nothing changes.
     */
    private fun mergeDevice(a: ExportDevice, b: ExportDevice) {
        if (a.deviceMeta == null || b.deviceMeta == null)
            return
        val aDevice = a.deviceMeta!!
        val bDevice = b.deviceMeta!!
        aDevice.state = aDevice.state or bDevice.state
        aDevice.privateData = JsonMerger.mergeExtras(aDevice, bDevice)
        aDevice.title = chooseNonEmpty(aDevice.title, bDevice.title)
        DeviceIcon.fromIcon(aDevice.icon).let {  iconA ->
            DeviceIcon.fromIcon(bDevice.icon).let { iconB ->
                if (iconA == null || iconB == null) {
                    if (iconA == null) {
                        aDevice.icon = bDevice.icon
                    }
                } else if (iconB.type == 3) {
                    aDevice.icon = bDevice.icon
                }
            }
        }
        // updateTime is raised only after mergeExtras has compared the original timestamps; doing
        // it earlier would change which privateData wins.
        aDevice.updateTime = max(aDevice.updateTime, bDevice.updateTime)
    }

    private fun removeDuplicates(urls: List<ExportDevice>): MutableList<ExportDevice> {
        var miuiCar: ExportDevice? = null
        CirculateLog.logDebug("MDC", "removeDuplicate.")

        // 此处保证重复设备按顺序排放，优先级标识为<mac, macAddress>
        val cachedMap = HashMap<String, MutableList<ExportDevice>>()
        val resultList = ArrayList(urls)
        for (device in urls) {
            if (device.deviceMeta?.deviceType != "Car") {
                continue
            }
            // Cars with a blank mac leave the result yet still take part in the
            // plain-id and grouping steps below.
            if (device.deviceMeta!!.mac.isNullOrBlank()) {
                resultList.remove(device)
            }
            // Only the newest plain-id car stays in the result; an older or equally new one is
            // removed, whichever was seen first.
            if (DeviceIdUtils.isPlainId(device.deviceMeta!!.deviceId)) {
                if (miuiCar == null) {
                    miuiCar = device
                } else if (device.deviceMeta!!.updateTime > (miuiCar.deviceMeta?.updateTime ?: 0L)) {
                    resultList.remove(miuiCar);
                    miuiCar = device;
                } else {
                    resultList.remove(device)
                }
            }
            // A car with both addresses is listed under both keys, so it can be compared in two
            // groups.
            if (!device.deviceMeta!!.mac?.value.isNullOrEmpty()
                && device.deviceMeta!!.bluetoothMac.isNotEmpty()) {
                addToCache(cachedMap, device.deviceMeta!!.mac!!.value!!, device)
                addToCache(cachedMap, device.deviceMeta!!.bluetoothMac, device)
            } else if (!device.deviceMeta!!.mac?.value.isNullOrEmpty()) {
                addToCache(cachedMap, device.deviceMeta!!.mac!!.value!!, device)
            } else if (device.deviceMeta!!.bluetoothMac.isNotEmpty()) {
                addToCache(cachedMap, device.deviceMeta!!.bluetoothMac, device)
            }
        }
        for (key in cachedMap.keys) {
            val devices = cachedMap[key] ?: continue
            var lastDevice: ExportDevice? = null
            for (device in devices) {
                if (device.deviceMeta == null)
                    continue
                if (lastDevice == null) {
                    lastDevice = device
                    continue
                }
                // An entry that is not newer than lastDevice is skipped and lastDevice stays, so
                // each group moves toward its most recent entry.
                if (device.deviceMeta!!.updateTime <= lastDevice.deviceMeta!!.updateTime) {
                    continue
                }
                // With the same stripped id, the newer device absorbs the older one: updateTimes 5
                // then 8 leave the 8 entry holding merged data and remove the 5.
                if (DeviceIdUtils.stripPrefix(device.deviceMeta!!.deviceId)
                    == DeviceIdUtils.stripPrefix(lastDevice.deviceMeta?.deviceId ?: "")) {
                    mergeDevice(device, lastDevice)
                    resultList.remove(lastDevice)
                    CirculateLog.logDebug("MDC", "$key remove duplicate same id ${lastDevice.deviceMeta}")
                } else if (DeviceIdUtils.stripPrefix(lastDevice.deviceMeta?.deviceId ?: "0")
                    == miuiCar?.deviceMeta?.deviceId) {
                    // When the older entry's stripped id matches the kept plain-id car, a newer
                    // device absorbs that car and replaces both; a device no newer than the car is
                    // dropped instead.
                    if (device.deviceMeta!!.updateTime <= (miuiCar!!.deviceMeta?.updateTime ?: 0L)) {
                        resultList.remove(device);
                        CirculateLog.logDebug("MDC", "$key remove duplicate !miui+ ${device.deviceMeta}")
                        continue
                    } else {
                        mergeDevice(device, miuiCar)
                        resultList.remove(miuiCar);
                        resultList.remove(lastDevice);
                        CirculateLog.logDebug("MDC", "$key remove duplicate miui+ ${miuiCar.deviceMeta}")
                    }
                } else {
                    // With different ids and no plain-id match, the older entry is dropped without
                    // merging.
                    resultList.remove(lastDevice)
                    CirculateLog.logDebug("MDC", "$key remove duplicate ${lastDevice.deviceMeta}")
                }
                lastDevice = device
            }
        }
        return resultList
    }

    /**
     * Cars left by removeDuplicates that share a stripped deviceId are merged into the first one
     * seen, whose deviceId is rewritten to the stripped form; survivors keep their input order.
     */
    fun deduplicate(input: List<ExportDevice>): List<ExportDevice> {
        val deduplicated = removeDuplicates(input);
        val output = mutableListOf<ExportDevice>()
        val cachedDevices = HashMap<String, ExportDevice>()
        for (device in deduplicated) {
            if (device.deviceMeta?.deviceType != "Car") {
                output.add(device)
                continue
            }
            val key = DeviceIdUtils.stripPrefix(device.deviceMeta!!.deviceId)
            val cachedDevice = cachedDevices[key]
            if (cachedDevice != null) {
                mergeDevice(cachedDevice, device)
                CirculateLog.logDebug("MDC", "merge $key, ${device.deviceMeta} into ${cachedDevice.deviceMeta}")
                continue
            }
            device.deviceMeta!!.deviceId = key
            output.add(device)
            cachedDevices[key] = device
            CirculateLog.logDebug("MDC", "choose $key, ${device.deviceMeta} as output")
        }
        return output
    }
}
