/*
 * Runs a circulate step on a source host and a target host through the invocation chain, and folds
 * the two outcomes into one result code in which 100 means success. Each per-host call fetches the
 * chain's provider anew, reads the first element of the result as the code, and turns -4 into 100.
 * Start runs the source before the target and ends the source again when the target fails, while
 * end always runs on both hosts.
 */
package com.miui.headset.runtime

import android.util.Log
import javax.inject.Inject

class CirculateBridge @Inject constructor(private val chain: CirculateInvocationChain) {
    private val tag = CirculateBridge::class.java.simpleName

    private fun circulateEndImpl(hostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEndImpl hostId= $hostId")
        val result = chain.provide()._circulateEnd(hostId).first.toInt()
        // A break result (-4) is treated as success (100)
        if (result == -4) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEndImpl Break hostId= $hostId")
            return 100
        }
        return result
    }

    /**
     * Both hosts are ended even when the first one fails, so neither call is skipped. The source's
     * failure code wins over the target's: for example, 201 from the source and 202 from the
     * target gives 201, while 100 and 202 gives 202.
     */
    fun circulateEnd(fromHostId: String, toHostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEnd fromHostId= $fromHostId, toHostId= $toHostId")
        val blockingFrom = circulateEndImpl(fromHostId)
        val blockingTo = circulateEndImpl(toHostId)
        if (blockingFrom == 100 && blockingTo == 100) {
            return 100
        }
        return if (blockingFrom != 100) blockingFrom else blockingTo
    }

    private fun circulateStartImpl(hostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStartImpl hostId= $hostId")
        val result = chain.provide()._circulateStart(hostId).first.toInt()
        // A break result (-4) is treated as success (100)
        if (result == -4) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStartImpl Break hostId= $hostId")
            return 100
        }
        return result
    }

    /**
     * Stops at the first failing host, so the target is never started after the source fails; for
     * example, a source code of 215 returns 215 with no call for the target.
     */
    fun circulateStart(fromHostId: String, toHostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStart fromHostId= $fromHostId, toHostId= $toHostId")
        val fromResult = circulateStartImpl(fromHostId)
        if (fromResult != 100) {
            // resultName only shapes the log text, and the raw code is what gets returned.
            Log.e("HS:", "[${Thread.currentThread().name}]$tag circulateStartFrom failed result= ${resultName(fromResult)}")
            return fromResult
        }
        val toResult = circulateStartImpl(toHostId)
        if (toResult != 100) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag circulateStartTo failed result= ${resultName(toResult)} and cancel startFrom")
            // Undoes the source start already made, so the source is not left started on its own.
            // The code from this end is not checked, and the caller gets the target's failure
            // code.
            circulateEndImpl(fromHostId)
            return toResult
        }
        return 100
    }

    // Readable name of a result code for logging
    private fun resultName(code: Int): String = when (code) {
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
        else -> "?($code)"
    }
}
