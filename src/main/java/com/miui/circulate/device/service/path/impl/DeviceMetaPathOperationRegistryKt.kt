/*
 * Helpers for comparing a new device record with a cached one. One function decides whether the
 * two records describe the same device by MAC addresses. The other folds cached values into the
 * new record in place.
 */
@file:JvmName("DeviceMetaPathOperationRegistryKt")

package com.miui.circulate.device.service.path.impl

import android.text.TextUtils
import com.miui.circulate.device.service.tool.JsonMerger
import device.meta.DeviceMeta

fun mergeDeviceMeta(newDeviceMeta: DeviceMeta, cache: DeviceMeta) {
    // Flags from both records are kept; for example, new state 1 and cached state 128 give 129.
    newDeviceMeta.state = newDeviceMeta.state or cache.state
    newDeviceMeta.privateData = JsonMerger.mergeExtras(newDeviceMeta, cache)
    // The cached title is used only when the new one is empty.
    if (cache.title.isNotEmpty() && newDeviceMeta.title.isEmpty()) {
        newDeviceMeta.title = cache.title
    }

    // A positive cached updateTime always wins, so the new record keeps the cached time instead of
    // its own.
    if (cache.updateTime > 0) {
        newDeviceMeta.updateTime = cache.updateTime
    }
}

fun isMacOrP2PMatch(
    newDevice: DeviceMeta,
    cachedDevice: DeviceMeta
): Boolean {
    val p2pMac = newDevice.p2pMac
    val cachedP2pMac = cachedDevice.p2pMac
    val mac = newDevice.mac
    val cacahedMac = cachedDevice.mac

    // True when the MACs match, when the p2p MACs match, or when either record's own mac equals
    // its own p2pMac. An empty or null value never counts as a match.
    return if (!TextUtils.isEmpty(mac) && mac == cacahedMac) {
        true
    } else !TextUtils.isEmpty(p2pMac) && p2pMac == cachedP2pMac || !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(
        p2pMac
    )
            && mac!!.equals(p2pMac) || !TextUtils.isEmpty(cacahedMac) && !TextUtils.isEmpty(cachedP2pMac)
            && cacahedMac!!.equals(cachedP2pMac)
}
