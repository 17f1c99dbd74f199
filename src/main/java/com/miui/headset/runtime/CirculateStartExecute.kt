/*
 * Starts a headset circulation from one host to another for a client request and replies with the
 * status code. Control runs in a fixed order: log the request, call circulateStart synchronously
 * on headsetLocalImpl, log the result under a readable name, then send the unchanged number
 * through the client controller. Both log lines therefore always appear before the client is
 * notified.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.IHeadsetClientController

/**
 * Extension on HeadsetLocalServiceImpl, giving it access to that class's tag and headsetLocalImpl.
 * fromHostId and toHostId are passed straight through, while requestId and caller are only carried
 * along for logging and the reply.
 */
fun HeadsetLocalServiceImpl.circulateStartExecute(
    clientController: IHeadsetClientController,
    fromHostId: String,
    toHostId: String,
    requestId: Long,
    caller: String
) {

    // Entry marker tagged with the current thread name, so it can be matched by requestId with the
    // exit line below.
    Log.e("HS:", "[${Thread.currentThread().name}]${tag} =====circulateStart>>>>> requestId= $requestId, caller= ${caller}, fromHostId= $fromHostId, toHostId= $toHostId")
    // Runs on the caller's thread and waits for the status code. An exception thrown here would
    // skip both the exit log and the reply.
    val result = headsetLocalImpl.circulateStart(fromHostId, toHostId)
    // Maps the code to a name for the log only. For example, 20223 prints
    // "RequestCirculateStartTimeout", -3 prints "Cancel", and any code not listed falls to else,
    // such as "?(999)".
    Log.e("HS:", "[${Thread.currentThread().name}]${tag} =====circulateStart<<<<< requestId= $requestId, result= ${
        when (result) {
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
            
            else -> "?(${result})"
        }
    }")
    // Replies with the unmapped result, keyed by requestId and caller, so the client can tie it to
    // the request it made.
    clientController.onReply(requestId, caller, result)
}
