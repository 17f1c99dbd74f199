/*
 * Handles one request to change a headset's audio effect from start to finish. It logs the
 * request, passes hostId, address, deviceId and the effect value to profileImpl, then logs the
 * returned code by name. It then passes that same code to controller.onReply with the original
 * requestId and caller. The profileImpl call runs on the calling thread, so the reply goes out
 * only after it returns. Both log lines carry the thread name and requestId so they can be paired.
 */
package com.miui.headset.runtime

import android.util.Log
import app.lookup.lookupName
import com.miui.headset.api.IHeadsetClientController

/** Internal: Update headset audio effect. */
internal fun HeadsetLocalServiceImpl.updateHeadsetAudioEffectRequest(
    controller: IHeadsetClientController,
    hostId: String,
    address: String?,
    deviceId: String,
    audioEffect: Int,
    requestId: Long,
    caller: String
) {
    // The address is logged only as the hex of its hashCode, and a null address shows as "0".
    // deviceId is logged through lookupName rather than printed as it is.
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag " +
                "=====updateHeadsetAudioEffect<<<<< requestId= $requestId, caller= $caller, " +
                "hostId= $hostId, address= ${Integer.toHexString(address?.hashCode() ?: 0)}, code= ${deviceId.lookupName()}"
    )
    // The Int returned here is the reply code itself. Nothing checks it, so every result, success
    // or failure, reaches onReply below.
    val code = profileImpl.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    // Name of the reply code, for the log only
    val codeName = when (code) {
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
        else -> "?($code)"
    }
    // A code missing from the table above, such as 999, is logged as "?(999)" rather than failing;
    // the name is used in this log line only.
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag " +
                "=====updateHeadsetAudioEffect<<<<< requestId= $requestId, $codeName"
    )
    // The raw Int is sent, not codeName, so the controller gets exactly what profileImpl returned,
    // including negative values such as -1.
    controller.onReply(requestId, caller, code)
}
