/*
 * Forwards circulate start and end requests to a remote protocol proxy, but only for a host
 * registered among the supervisor's multipoint headset hosts. Each public method first logs the
 * call and looks the id up through findTargetHost. When the host qualifies, it calls the proxy,
 * turns the integer result into a readable name for the log, and returns the raw integer
 * unchanged. When the lookup fails, the proxy is never called and 206 is returned; the tables name
 * that code TargetNotMatch. No state is kept between calls, and every check reads the supervisor's
 * map at call time.
 */
package com.miui.headset.runtime

import android.util.Log

class CirculateProxy(
    private val headsetHostSupervisor: HeadsetHostSupervisor,
    private val proxy: RemoteProtocol.Proxy
) : CirculateInternal {

    /**
     * Class simple name, placed after the thread name in every log message; all lines log under
     * the fixed tag "HS:".
     */
    private val tag = CirculateProxy::class.java.simpleName

    // Runs the callback only if the host is a known multipoint host with a host id
    private inline fun findTargetHost(hostId: String, callback: () -> Unit) {
        // Looks the id up as a map key; a missing key skips the callback, so the caller falls
        // through to its not-found path.
        headsetHostSupervisor.multipointProcessor.multipointHeadsetHosts[hostId]?.let {
            val targetHostId = it.hostId
            // An entry whose own hostId is still null counts as not found, even though its key
            // matched.
            if (targetHostId != null) {
                // Because the function is inline, a return inside this callback returns from the
                // calling method, not just from the lambda.
                callback()
            }
        }
    }

    /**
     * Returns the proxy's result code for a known host, or 206 without contacting the proxy; for
     * example, an id absent from the map logs "not found targetHost" and yields 206.
     */
    override fun circulateStart(fromHostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStart fromHostId= $fromHostId")
        findTargetHost(fromHostId) {
            // The proxy receives the caller's fromHostId, not the hostId read from the map entry.
            val result = proxy.circulateStart(fromHostId)
            // Used only for logging: codes in the table become their names, and any other value,
            // such as 999, logs as "?(999)"; the returned result is not altered.
            val msg = when (result) {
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
                else -> "?($result)"
            }
            val resultText = "circulateStartResult $msg"
            Log.i("HS:", "[${Thread.currentThread().name}]$tag $resultText")
            // Non-local return through the inline helper; without it, control would reach the
            // not-found log below even after the proxy was called.
            return result
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost")
        // Reached only when the callback did not run, so a proxy result of 206 and a missing host
        // look the same to the caller.
        return 206
    }

    /**
     * Mirrors circulateStart step for step, differing only in calling proxy.circulateEnd and in
     * the log label.
     */
    override fun circulateEnd(fromHostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEnd fromHostId= $fromHostId")
        findTargetHost(fromHostId) {
            val result = proxy.circulateEnd(fromHostId)
            val msg = when (result) {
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
                else -> "?($result)"
            }
            val resultText = "circulateEndResult $msg"
            Log.i("HS:", "[${Thread.currentThread().name}]$tag $resultText")
            // Leaves the method here, so the not-found log and 206 below run only for an unknown
            // host or one with a null hostId.
            return result
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost")
        return 206
    }

}
