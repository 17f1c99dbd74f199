/*
 * Applies a volume change to a headset on a given host and reports the outcome. It logs the
 * request with the address hashed and deviceId passed through lookupName, then calls
 * profileImpl.updateHeadsetVolume. It logs the returned Int code under a readable name and hands
 * the raw code to controller.onReply. The steps run in order on the calling thread with no pause,
 * so the reply follows as soon as the update returns. An exception from the update means no reply
 * is sent.
 */
package com.miui.headset.runtime

import android.util.Log
import app.lookup.lookupName
import com.miui.headset.api.IHeadsetClientController

fun HeadsetLocalServiceImpl.updateHeadsetVolumeAndReply(
    controller: IHeadsetClientController,
    hostId: String,
    address: String?,
    deviceId: String,
    volume: Int,
    requestId: Long,
    caller: String,
) {
    // The address is only logged as a hash
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag =====updateHeadsetVolume<<<<< requestId= $requestId, caller= $caller, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${deviceId.lookupName()}",
    )
    // hostId, address, deviceId and volume are passed on as given, with no range check on volume
    // here. A null address is allowed and was logged above as the hash 0.
    val result = profileImpl.updateHeadsetVolume(hostId, address, deviceId, volume)
    // Readable name of the result code for the log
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
    // Uses the same code-to-name table as the bond-state path. A code outside it, for example 999,
    // prints as ?(999), and only this log line sees the name.
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag =====updateHeadsetVolume<<<<< requestId= $requestId, $resultName",
    )
    // Only the raw Int is replied, for example 100 rather than Success. requestId and caller are
    // echoed back unchanged.
    controller.onReply(requestId, caller, result)
}
