/*
 * Answers a request to read a headset's properties. It logs the request, asks
 * profileImpl.getHeadsetProperty about the headset named by hostId, address and deviceId, and logs
 * the returned code by name. It then forwards that code through controller.onReply under the same
 * requestId and caller. Only a status code goes back from here; this function returns Unit and
 * hands no property values to the controller itself. The thread name and requestId appear in both
 * log lines so they can be matched.
 */
package com.miui.headset.runtime

import android.util.Log
import app.lookup.lookupName
import com.miui.headset.api.IHeadsetClientController

/** Internal: Request get headset property. */
internal fun HeadsetLocalServiceImpl.getHeadsetPropertyRequest(
    controller: IHeadsetClientController,
    hostId: String,
    address: String?,
    deviceId: String,
    requestId: Long,
    caller: String
) {
    // The address itself never reaches the log; the hex of its hashCode takes its place, and null
    // gives "0". deviceId is logged through lookupName.
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag " +
                "=====getHeadsetProperty>>>>> requestId= $requestId, caller= $caller, " +
                "hostId= $hostId, address= ${Integer.toHexString(address?.hashCode() ?: 0)}, code= ${deviceId.lookupName()}"
    )
    // The call runs on the caller's thread, and its Int result is the only outcome used. It is not
    // checked before the reply, so failures are forwarded the same way as success.
    val code = profileImpl.getHeadsetProperty(hostId, address, deviceId)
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
    // An unlisted code, for example 12, is logged as "?(12)". The name built above serves this
    // line and nothing else.
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag " +
                "=====getHeadsetProperty<<<<< requestId= $requestId, $codeName"
    )
    // The reply carries the unchanged code, so the controller sees 100 for Success and the same
    // bare value for any code the table does not list.
    controller.onReply(requestId, caller, code)
}
