/*
 * Answers a bond-state query for a target host by logging the request, asking queryImpl for an Int
 * result code, pausing the calling thread for about 5 ms, logging that code under a readable name
 * and then passing the raw code to controller.onReply along with the same requestId and caller.
 * All steps run in order on the calling thread, so onReply is reached only after the query has
 * returned and the pause has ended. If the query throws, no reply is sent.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.IHeadsetClientController
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

fun HeadsetLocalServiceImpl.getBondStateWithTargetHostAndReply(
    controller: IHeadsetClientController,
    targetAddress: String?,
    targetHostId: String,
    requestId: Long,
    caller: String,
) {
    // The address is only logged as a hash
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag =====getBondStateWithTargetHost>>>>> requestId= $requestId, caller= $caller, targetAddress= ${Integer.toHexString(targetAddress.hashCode())}, targetHostId= $targetHostId",
    )
    // targetAddress goes to the query as given, null included; a null address shows as 0 in the
    // log line above. The returned Int is used both for the log name and for the reply.
    val result = queryImpl.getBondStateWithTargetHost(targetAddress, targetHostId)
    // Blocks this thread for about 5 ms before logging and replying, so every call lasts at least
    // that long. parkNanos may also return early, so the delay is not exact.
    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5L))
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
    // Any code missing from the table, such as 999, is logged here as ?(999). The mapping only
    // affects this log line and never the reply.
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]$tag =====getBondStateWithTargetHost<<<<< requestId= $requestId, $resultName",
    )
    // The reply carries the raw code, not its name: a result of 306 is logged as BondBonded but
    // sent as 306. requestId and caller are passed back unchanged.
    controller.onReply(requestId, caller, result)
}
