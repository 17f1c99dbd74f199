/*
 * Asks impl.queryImpl to switch the headset to the given host, logs the outcome and reports the
 * result code back to the controller. Unlike the query handlers, it does not pause before
 * replying, and the reply carries the Int code directly rather than a bundle. The name table only
 * affects the log line, so changing or adding entries never changes what the caller receives.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.IHeadsetClientController

internal fun runSwitchToHeadsetActivity(
    controller: IHeadsetClientController,
    impl: HeadsetLocalServiceImpl,
    hostId: String,
    requestId: Long,
    caller: String
) {
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====switchToHeadsetActivity>>>>> requestId= $requestId, caller= $caller, hostId= $hostId"
    )
    // The branches in the when are constant codes, and each code appears only once, so the order
    // of the branches does not change the result. Any code that is not listed falls to the else
    // branch and is written with its number: for example, 999 becomes "?(999)".
    val errorCode: Int = impl.queryImpl.switchToHeadsetActivity(hostId)
    // Readable name of the result code for the log
    val errorCodeStr: String = when (errorCode) {
        -1 -> "Default"
        -3 -> "Cancel"
        -4 -> "Break"
        -2 -> "Blocking"
        // Codes are grouped by value range in the table, but the numeric order is not kept; 310,
        // 230, 100 and 501 come before 201. Check for duplicates before adding a value.
        310 -> "TvSoundBoxStyleOn"
        230 -> "HeadsetNotSingleWorn"
        100 -> "Success"
        501 -> "HeadsetBondStateChange"
        20223 -> "RequestCirculateStartTimeout"
        20222 -> "RemoteCirculateStartTimeout"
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
        else -> "?($errorCode)"
    }
    // Only the name reaches the log. A code that is listed shows no number, so 100 is logged as
    // "Success".
    Log.i(
        "HS:",
        "[${Thread.currentThread().name}]${impl.tag} =====switchToHeadsetActivity<<<<< requestId= $requestId, $errorCodeStr"
    )
    // The original errorCode is passed through unchanged, including codes that are not listed in
    // the table.
    controller.onReply(requestId, caller, errorCode)
}
