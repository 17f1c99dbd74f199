/*
 * Forwards a headset mode change to the profile layer and replies to the controller with the
 * integer code it returns. The entry log also records hostId, a hashed form of the address and a
 * looked-up form of deviceId. The exit log pairs with the entry log through requestId and names
 * the result. The reply is sent only once the suspending profile call has finished.
 */
package com.miui.headset.runtime

import android.util.Log
import app.lookup.lookupName
import com.miui.headset.api.IHeadsetClientController

internal suspend fun HeadsetLocalServiceImpl.updateHeadsetMode(
    controller: IHeadsetClientController,
    hostId: String,
    address: String?,
    deviceId: String,
    mode: Int,
    requestId: Long,
    caller: String
) {
    // The address is logged as the hex of its hashCode, never raw. A null address logs as 0, so a
    // missing address and one whose hash is 0 look the same in the log.
    Log.i("HS:", "[${Thread.currentThread().name}]$tag =====updateHeadsetMode>>>>> requestId= $requestId, caller= $caller, hostId= $hostId, address= ${Integer.toHexString(address?.hashCode() ?: 0)}, code= ${deviceId.lookupName()}")
    // mode is passed through unchanged, and the returned code is the one later sent in the reply.
    val result = profileImpl.updateHeadsetMode(hostId, address, deviceId, mode)
    // Name of the result code for the log
    val resultName = when (result) {
        -4 -> "Break"
        -3 -> "Cancel"
        -2 -> "Blocking"
        -1 -> "Default"
        100 -> "Success"
        230 -> "HeadsetNotSingleWorn"
        310 -> "TvSoundBoxStyleOn"
        501 -> "HeadsetBondStateChange"
        20222 -> "RemoteCirculateStartTimeout"
        20223 -> "RequestCirculateStartTimeout"
        201 -> "Failed"
        202 -> "Timeout"
        203 -> "BluetoothUnEnable"
        204 -> "NeedUpgrade"
        205 -> "OpNotSupport"
        206 -> "TargetNotMatch"
        207 -> "HeadsetNotSupportAncMode"
        208 -> "ValidAncMode"
        209 -> "HeadsetNotWorn"
        210 -> "HeadsetLeftWorn"
        211 -> "HeadsetRightWorn"
        212 -> "HeadsetWornError"
        213 -> "IpcRemoteException"
        214 -> "RpcRemoteException"
        215 -> "HostNotBound"
        216 -> "AcquiredByOtherHost"
        217 -> "RemoteHostBluetoothUnEnable"
        218 -> "LocalXiaomiAccountBlank"
        219 -> "RemoteXiaomiAccountBlank"
        220 -> "XiaomiAccountNotMatch"
        221 -> "RemoteNeedUpgrade"
        222 -> "DgNotSupport"
        301 -> "TargetHostIsActiveBySameAddress"
        302 -> "TargetHeadsetNotBonded"
        303 -> "TargetHostNotActive"
        304 -> "RomNeedUpgrade"
        305 -> "BondFailed"
        306 -> "BondBonded"
        307 -> "BondNone"
        308 -> "TargetHeadsetManualBond"
        401 -> "ActiveHeadsetChange"
        402 -> "ActiveHeadsetLost"
        403 -> "HeadsetPropertyUpdate"
        404 -> "HeadsetNameChanged"
        405 -> "HeadsetVolumeChanged"
        406 -> "HeadsetBatteryChanged"
        407 -> "HeadsetModeChanged"
        2010 -> "SetActiveFailed"
        2011 -> "ActiveChangedFailed"
        2012 -> "UnInitFailed"
        2013 -> "ConnectFailed"
        2014 -> "DisconnectFailed"
        20201 -> "ProfileConnectTimeout"
        20202 -> "RemoteConnectTimeout"
        20203 -> "RequestConnectTimeout"
        20211 -> "ProfileDisconnectTimeout"
        20212 -> "RemoteDisconnectTimeout"
        20213 -> "RequestDisconnectTimeout"
        else -> "?($result)"
    }
    // Unlisted codes log as ?(code), so 999 becomes ?(999). The name is used only for the log.
    Log.i("HS:", "[${Thread.currentThread().name}]$tag =====updateHeadsetMode<<<<< requestId= $requestId, $resultName")
    // Echoes requestId and caller with the raw code so the controller can tie the reply to its
    // request.
    controller.onReply(requestId, caller, result)
}
