/*
 * Helpers on MiPlayDeviceControlCenter: a log string that masks the account, a
 * property-by-property copy, a null-safe account accessor and a filter that keeps only type-2
 * devices.
 */
package com.miui.headset.runtime

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter

fun MiPlayDeviceControlCenter?.contentString(): String {
    // A null receiver yields the fixed text "MDCC null" instead of throwing, so callbacks can log
    // their nullable device argument directly.
    val mdcc = this ?: return "MDCC null"
    // Same masking as MelmeZa.toString: only the hash of accountId is printed.
    return """
        MDCC(canHeadsetCtrl= ${mdcc.canHeadsetCtrl}, deviceType= ${mdcc.deviceType}, idHash= ${mdcc.idhash}, accountId= ${Integer.toHexString(mdcc.accountId.orEmpty().hashCode())}, ${mdcc.name}, id= ${mdcc.id})"""
}

/**
 * 深拷贝 [MiPlayDeviceControlCenter]
 */
fun MiPlayDeviceControlCenter.copy(): MiPlayDeviceControlCenter {
    val mdcc = this
    // Builds a fresh instance and assigns each listed property from the source; any property not
    // listed here keeps what the no-argument constructor gives it, so a new property must be added
    // to this block to be copied.
    val deviceCopy = MiPlayDeviceControlCenter().also {
        it.id = mdcc.id
        it.name = mdcc.name
        it.isGroup = mdcc.isGroup
        it.bluetoothMac = mdcc.bluetoothMac
        it.accountId = mdcc.accountId
        it.mac = mdcc.mac
        it.roomName = mdcc.roomName
        it.miotDid = mdcc.miotDid
        it.miName = mdcc.miName
        it.miAlias = mdcc.miAlias
        it.house_Id = mdcc.house_Id
        it.room_Id = mdcc.room_Id
        it.room_Alias = mdcc.room_Alias
        it.status = mdcc.status
        it.altitude = mdcc.altitude
        it.azimuth = mdcc.azimuth
        it.distance = mdcc.distance
        it.groupId = mdcc.groupId
        it.deviceType = mdcc.deviceType
        it.mac = mdcc.mac
        it.deviceConnectState = mdcc.deviceConnectState
        it.mirrorMode = mdcc.mirrorMode
        it.idhash = mdcc.idhash
        it.ip_address = mdcc.ip_address
        it.canAlonePlayCtrl = mdcc.canAlonePlayCtrl
        it.canHeadsetCtrl = mdcc.canHeadsetCtrl
        it.deviceId = mdcc.deviceId
    }
    return deviceCopy
}

/**
 * accountId 为空时取空字符串
 */
val MiPlayDeviceControlCenter.xiaomiAccount get() = accountId.orEmpty()

// deviceType 为 2 时视为电视设备
fun MiPlayDeviceControlCenter?.takeIfTvDevice() = this?.takeIf { it.deviceType == 2 }
