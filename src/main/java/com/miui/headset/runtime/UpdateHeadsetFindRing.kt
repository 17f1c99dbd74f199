/*
 * Forwards a find-ring status update for a headset to the profile layer and hands the integer
 * result back to the requesting controller. The request is logged on entry and on exit with its
 * requestId, so the two log lines of one call can be paired. The exit line turns the result code
 * into a readable name first. The reply goes out only after the profile call has returned, because
 * the function suspends until then.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.IHeadsetClientController

/**
 * Suspends on the profile call. hostId, address (which may be null), deviceId and ringStatus pass
 * through unchanged, while requestId and caller are used only for logging and the reply.
 */
internal suspend fun HeadsetLocalServiceImpl.updateHeadsetFindRing(
    controller: IHeadsetClientController,
    hostId: String,
    address: String?,
    deviceId: String,
    ringStatus: Int,
    requestId: Long,
    caller: String
) {
    Log.i("HS:", "[${Thread.currentThread().name}]$tag =====updateHeadsetFindRing>>>>> requestId= $requestId, caller= $caller")
    // The code returned here is exactly what the controller receives, and nothing below alters it.
    val result = profileImpl.updateHeadsetFindRing(hostId, address, deviceId, ringStatus)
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
    // Codes missing from the table above still log, so 999 appears as ?(999).
    Log.i("HS:", "[${Thread.currentThread().name}]$tag =====updateHeadsetFindRing<<<<< requestId= $requestId, $resultName")
    // Sends the raw code, not its logged name, together with requestId and caller so the
    // controller can match the reply to its request.
    controller.onReply(requestId, caller, result)
}
