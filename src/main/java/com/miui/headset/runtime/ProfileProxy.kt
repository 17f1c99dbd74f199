/*
 * Forwards headset operations for one host to a remote protocol proxy, but only after checking
 * locally that the supervisor's multipoint processor knows that host. Most operations look the
 * host up in multipointHeadsetHosts by hostId. Connect and disconnect need only the host entry.
 * Property, audio effect, mode and volume calls also need that host's active headset to match the
 * given address. A found target goes to RemoteProtocol.Proxy, and its integer result is logged by
 * name and returned unchanged; a missing host, a missing headset or an address mismatch returns
 * 206, which the result table names TargetNotMatch.
 */
package com.miui.headset.runtime

import android.util.Log

import com.miui.headset.api.HeadsetInfo

/**
 * Implements ProfileInternal by delegation and keeps no mutable state of its own, so each result
 * depends on the supervisor's host map at the moment of the call.
 */
class ProfileProxy(
    headsetHostSupervisor: HeadsetHostSupervisor,
    private val proxy: RemoteProtocol.Proxy,
    private val circulateRecordDao: CirculateRecordDaoProxy,
) : ProfileInternal {

    private val headsetHostSupervisor: HeadsetHostSupervisor = headsetHostSupervisor
    /**
     * The class's simple name, placed after the thread name in every log line of this class as
     * [thread]tag message.
     */
    private val tag = ProfileProxy::class.java.simpleName

    /**
     * Runs callback only when hostId maps to a non-null entry whose hostId is also non-null; an
     * absent key gives null through the nullable cast, so nothing runs. Because the function is
     * inline, a return inside callback leaves the calling method, and that is how callers skip
     * their not-found fallback.
     */
    private inline fun findTargetHost(hostId: String, callback: () -> Unit) {
        (headsetHostSupervisor.multipointProcessor.multipointHeadsetHosts[hostId] as HeadsetHostExtension?)
            ?.hostId
            ?.let { callback() }
    }

    /**
     * Like findTargetHost, but requires the host's multipoint info and its headsetInfo to be
     * present, and passes that active headset to callback; a host with no active headset is
     * handled the same as an unknown host.
     */
    private inline fun findTargetHostActiveHeadset(hostId: String, callback: (HeadsetInfo) -> Unit) {
        (headsetHostSupervisor.multipointProcessor.multipointHeadsetHosts[hostId] as HeadsetHostExtension?)
            ?.headsetMultipointInfo
            ?.headsetInfo
            ?.let { callback(it) }
    }

    // Maps a protocol result code to its readable name for logging.
    private fun Int.resultName(): String = when (this) {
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
        // Any code not listed, for example 999, falls to the else branch and prints as ?(999), so
        // logging works for unlisted values.
        20223 -> "RequestCirculateStartTimeout"
        else -> "?($this)"
    }

    override fun connect(hostId: String, address: String, deviceId: String): Int {
        // Only the hexadecimal hashCode of the address is logged, so the raw address string is not
        // written to the log.
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"connect hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}"}")
        findTargetHost(hostId) {
            // Scheduled before proxy.connect and regardless of its outcome, so the record request
            // is made even when the remote connect then fails; whether a record is needed is
            // decided inside the DAO.
            circulateRecordDao.scheduleInsertCirculateRecordIfNeed(hostId, address)
            val result = proxy.connect(hostId, address, deviceId)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"connectResult ${result.resultName()}"}")
            // Non-local return from the inline lambda; without it, execution would continue to the
            // not-found log and return 206 even after a successful connect.
            return result
        }
        // Reached only when findTargetHost did not run the callback.
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost")
        // TargetNotMatch
        return 206
    }

    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"disconnect hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}"}")
        // Unlike connect, no circulate record is scheduled before the remote call.
        findTargetHost(hostId) {
            val result = proxy.disconnect(hostId, address, deviceId)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"disconnectResult ${result.resultName()}"}")
            return result
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost")
        return 206
    }

    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"getHeadsetProperty hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}"}")
        findTargetHostActiveHeadset(hostId) {
            // The address match ignores case, so a1:b2 and A1:B2 count as the same headset; any
            // other address is rejected with 206 before the proxy is called.
            if (!it.address.equals(address, ignoreCase = true)) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address.hashCode())}"}")
                return 206
            }
            val result = proxy.getHeadsetProperty(hostId, address, deviceId)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"getHeadsetPropertyResult ${result.resultName()}"}")
            return result
        }
        // Covers both an unknown hostId and a known host without an active headset; an address
        // mismatch has already returned with its own log.
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost or target activeHeadset")
        return 206
    }

    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int,
    ): Int {
        // Unlike the sibling methods, this entry log carries no hostId, address or effect value.
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetAudioEffect"}")
        findTargetHostActiveHeadset(hostId) {
            if (!it.address.equals(address, ignoreCase = true)) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address.hashCode())}"}")
                return 206
            }
            // audioEffect is passed to the proxy as given; no range check is made here.
            val result = proxy.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetAudioEffect ${result.resultName()}"}")
            return result
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost or target activeHeadset")
        // TargetNotMatch
        return 206
    }

    override fun updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        ringState: Int,
    ): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetFindRing hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, RingState= $ringState"}")
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost or target activeHeadset")
        return 100
    }

    override fun updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        opAncMode: Int,
    ): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetMode hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, ancMode= $opAncMode"}")
        findTargetHostActiveHeadset(hostId) {
            if (!it.address.equals(address, ignoreCase = true)) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address.hashCode())}"}")
                return 206
            }
            // opAncMode is forwarded unchanged, with no check on its value here.
            val result = proxy.updateHeadsetMode(hostId, address, deviceId, opAncMode)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetModeResult ${result.resultName()}"}")
            return result
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost or target activeHeadset")
        return 206
    }

    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        volume: Int,
    ): Int {
        // The requested volume is logged in plain form, while the address is logged only as a
        // hash.
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetVolume hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, volume= $volume"}")
        findTargetHostActiveHeadset(hostId) {
            if (!it.address.equals(address, ignoreCase = true)) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address.hashCode())}"}")
                return 206
            }
            // Reached only after the active headset matched, so the proxy is never asked to change
            // the volume of a headset other than the host's active one.
            val result = proxy.updateHeadsetVolume(hostId, address, deviceId, volume)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"updateHeadsetVolumeResult ${result.resultName()}"}")
            return result
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag not found targetHost or target activeHeadset")
        return 206
    }
}
