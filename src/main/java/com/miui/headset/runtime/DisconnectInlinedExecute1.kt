/*
 * Handles one headset disconnect request the same way the connect request is handled. It logs the
 * request, calls profileImpl.disconnect synchronously, logs the returned code under its readable
 * name and passes that code to the controller. Both log lines carry the thread name and the
 * service tag, with >>>>> for the request and <<<<< for the result, so a request and its result
 * can be paired in the log by requestId.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.IHeadsetClientController
import app.lookup.lookupName

/**
 * Takes the same arguments as connectInlinedExecute1; disconnect itself does not receive requestId
 * and caller, which are used only for logging and for addressing the reply.
 */
fun HeadsetLocalServiceImpl.disconnectInlinedExecute1(
    controller : IHeadsetClientController,
    hostId : String,
    address : String?,
    deviceId : String,
    requestId : Long,
    caller : String
) {
    // A null address logs as 0, because Kotlin's hashCode on a null receiver returns 0; a non-null
    // address appears only as its hash in hex.
    Log.i("HS:", "[${Thread.currentThread().name}]$tag "+
          "=====disconnect>>>>> requestId= $requestId, caller= $caller, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${deviceId.lookupName()}")
    // The when below maps, for example, 100 to Success and 20213 to RequestDisconnectTimeout; any
    // code outside the table is printed as ?(code).
    val ret = profileImpl.disconnect( hostId, address, deviceId)
    // Reply code as readable name
    Log.i("HS:", "[${Thread.currentThread().name}]$tag "+
          "=====disconnect<<<<< requestId= $requestId, ${when(ret) {
            -4 -> "Break"
            -3 -> "Cancel"
            -2 -> "Blocking"
            -1 -> "Default"
            100 -> "Success"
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
            230 -> "HeadsetNotSingleWorn"
            301 -> "TargetHostIsActiveBySameAddress"
            302 -> "TargetHeadsetNotBonded"
            303 -> "TargetHostNotActive"
            304 -> "RomNeedUpgrade"
            305 -> "BondFailed"
            306 -> "BondBonded"
            307 -> "BondNone"
            308 -> "TargetHeadsetManualBond"
            310 -> "TvSoundBoxStyleOn"
            401 -> "ActiveHeadsetChange"
            402 -> "ActiveHeadsetLost"
            403 -> "HeadsetPropertyUpdate"
            404 -> "HeadsetNameChanged"
            405 -> "HeadsetVolumeChanged"
            406 -> "HeadsetBatteryChanged"
            407 -> "HeadsetModeChanged"
            501 -> "HeadsetBondStateChange"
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
            20222 -> "RemoteCirculateStartTimeout"
            20223 -> "RequestCirculateStartTimeout"
            else -> "?($ret)"
        }}")
    // onReply is called once per invocation, after logging, with the untranslated integer; if
    // disconnect throws, neither the second log line nor the reply happens.
    controller.onReply(requestId, caller, ret)
}
