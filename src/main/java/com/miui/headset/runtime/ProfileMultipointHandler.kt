/*
 * Wraps another ProfileInternal and picks which host should answer a CallResult request when the
 * headset on that host is flagged as a multipoint device. It reads a ConcurrentHashMap of
 * HeadsetHostExtension entries, keyed by host id, that comes from the supervisor's multipoint
 * processor. For a multipoint host, _getHeadsetProperty and _updateHeadsetMode return code 100 for
 * the same host, code 100 for the host named by supportControlHost, or code 206. In that case they
 * never call the delegate. Non-multipoint hosts go on to the plain worker-thread call. Each other
 * override forwards unchanged to delegate.
 */
package com.miui.headset.runtime

import android.util.Log
import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import java.util.concurrent.ConcurrentHashMap

/**
 * 可以用于扩展 profile 的行为，例如相同设备可以在不同 host 之间进行数据传递，类似拦截器
 */
class ProfileMultipointHandler(private val delegate: ProfileInternal, headsetHostSupervisor: HeadsetHostSupervisor) : ProfileInternal {

    /**
     * Log prefix taken from the runtime class name, so a subclass would log under its own name.
     */
    private val tag = javaClass.simpleName

    /**
     * Captured once at construction from the supervisor's multipoint processor. Every lookup below
     * is keyed by host id, and the concurrent map type lets those reads run on any thread without
     * locking.
     */
    private val multipointHeadsetHosts: ConcurrentHashMap<String, HeadsetHostExtension> =
        headsetHostSupervisor.multipointProcessor.multipointHeadsetHosts

    private inline fun proceedHeadsetControl(hostId: String, address: String?, process: (Int, String) -> Unit) {
        val targetHost = multipointHeadsetHosts[hostId]
        val transferInvoke = targetHost?.headsetMultipointInfo?.isMultipointDevice == true
        if (transferInvoke) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag isMultipointDevice hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}")
            val thisHandler = multipointHeadsetHosts[hostId]
            thisHandler?.headsetMultipointInfo?.run {
                if (isSupportControl) {
                    process.invoke(100, hostId)
                    return
                }else{
                    var targetControlHost = multipointHeadsetHosts[supportControlHost]
                    targetControlHost = if (targetControlHost?.headsetMultipointInfo?.headsetInfo?.address == address){
                        targetControlHost
                    } else {
                        null
                    }
                    targetControlHost?.headsetMultipointInfo?.headsetInfo?.let {
                        Log.i("HS:", "[${Thread.currentThread().name}]$tag transferInvoke hostId= ${targetControlHost.hostId}, address= ${it.address}")
                        process.invoke(100, targetControlHost.hostId)
                        return
                    }
                }
            }
            Log.i("HS:", "[${Thread.currentThread().name}]$tag transferInvoke not found targetHost")
            process.invoke(206, hostId)

        }
    }

    /**
     * Connection calls do not depend on multipoint state and go straight to delegate.
     */
    override fun _connect(hostId: String, address: String, deviceId: String): CallResult {
        return delegate._connect(hostId, address, deviceId)
    }

    override fun _disconnect(hostId: String, address: String, deviceId: String): CallResult {
        return delegate._disconnect(hostId, address, deviceId)
    }

    /**
     * Example: host A's entry is multipoint, with isSupportControl false and supportControlHost B.
     * If B's headsetInfo.address equals address, the result is code 100 carrying hostId B.
     * Otherwise it is code 206 carrying A. The delegate is asked for the property only when the
     * host is not multipoint.
     */
    override fun _getHeadsetProperty(hostId: String, address: String, deviceId: String): CallResult {
        val targetHost = multipointHeadsetHosts[hostId]
        // A missing entry, missing multipoint info or a false flag all give false, which sends the
        // call down to the plain getHeadsetProperty path at the end.
        val transferInvoke = targetHost?.headsetMultipointInfo?.isMultipointDevice ?: false
        if (transferInvoke) {
            // Only a hex hash of the address is logged, not the address itself.
            Log.i("HS:", "[${Thread.currentThread().name}]$tag isMultipointDevice hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}")
            // The host is looked up again instead of reusing targetHost. If this lookup or its
            // headsetMultipointInfo is null, the run block is skipped and the 206 result below is
            // returned.
            val thisHandler = multipointHeadsetHosts[hostId]
            thisHandler?.headsetMultipointInfo?.run {
                // This host can control the headset itself, so code 100 comes back with the
                // caller's own hostId and nothing is sent to delegate.
                if (isSupportControl) {
                    return CallResult(100, hostId, address, deviceId)
                }else{
                    // The host named by supportControlHost is kept only when its current headset
                    // address equals the requested address. A host pointing at a different headset
                    // becomes null and leads to the 206 fallback.
                    var targetControlHost = multipointHeadsetHosts[supportControlHost]
                    targetControlHost = if (targetControlHost?.headsetMultipointInfo?.headsetInfo?.address == address){
                        targetControlHost
                    } else {
                        null
                    }
                    // Reached only with a matching control host that has headset info. The result
                    // carries that host's id in place of the caller's.
                    targetControlHost?.headsetMultipointInfo?.headsetInfo?.let {
                        Log.i("HS:", "[${Thread.currentThread().name}]$tag transferInvoke hostId= ${targetControlHost.hostId}, address= ${it.address}")
                        return CallResult(100, targetControlHost.hostId, address, deviceId)
                    }
                }
            }
            // Fallback for a multipoint host with no usable control host: code 206 with the
            // caller's own hostId.
            Log.i("HS:", "[${Thread.currentThread().name}]$tag transferInvoke not found targetHost")
            return CallResult(206, hostId, address, deviceId)

        }

        // Non-multipoint path. It runs the worker-thread query through this class's
        // getHeadsetProperty, which forwards to delegate, and wraps the Int code it returns.
        val result = getHeadsetProperty(hostId, address, deviceId)
        return CallResult(result, hostId, address, deviceId)
    }

    override fun _updateHeadsetAudioEffect(hostId: String, address: String, deviceId: String, audioEffect: Int): CallResult {
        return delegate._updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    }

    override fun _updateHeadsetFindRing(hostId: String, address: String, deviceId: String, findRing: Int): CallResult {
        return delegate._updateHeadsetFindRing(hostId, address, deviceId, findRing)
    }

    /**
     * Uses the same routing as _getHeadsetProperty, with opAncMode carried in every CallResult.
     * The mode reaches updateHeadsetMode only when the host is not multipoint.
     */
    override fun _updateHeadsetMode(hostId: String, address: String, deviceId: String, opAncMode: Int): CallResult {
        val targetHost = multipointHeadsetHosts[hostId]
        val transferInvoke = targetHost?.headsetMultipointInfo?.isMultipointDevice ?: false
        if (transferInvoke) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag isMultipointDevice hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}")
            val thisHandler = multipointHeadsetHosts[hostId]
            thisHandler?.headsetMultipointInfo?.run {
                if (isSupportControl) {
                    return CallResult(100, hostId, address, deviceId, opAncMode)
                }else{
                    var targetControlHost = multipointHeadsetHosts[supportControlHost]
                    targetControlHost = if (targetControlHost?.headsetMultipointInfo?.headsetInfo?.address == address){
                        targetControlHost
                    } else {
                        null
                    }
                    targetControlHost?.headsetMultipointInfo?.headsetInfo?.let {
                        Log.i("HS:", "[${Thread.currentThread().name}]$tag transferInvoke hostId= ${targetControlHost.hostId}, address= ${it.address}")
                        return CallResult(100, targetControlHost.hostId, address, deviceId, opAncMode)
                    }
                }
            }
            Log.i("HS:", "[${Thread.currentThread().name}]$tag transferInvoke not found targetHost")
            return CallResult(206, hostId, address, deviceId, opAncMode)

        }

        // Only non-multipoint hosts get here, and their Int result code is wrapped together with
        // the requested mode.
        val result = updateHeadsetMode(hostId, address, deviceId, opAncMode)
        return CallResult(result, hostId, address, deviceId, opAncMode)
    }

    override fun _updateHeadsetVolume(hostId: String, address: String, deviceId: String, volume: Int): CallResult {
        return delegate._updateHeadsetVolume(hostId, address, deviceId, volume)
    }

    /**
     * The Int variants pass through unchanged. Multipoint routing applies only to the two
     * CallResult methods above.
     */
    @WorkerThread
    override fun connect(hostId: String, address: String, deviceId: String): Int {
        return delegate.connect(hostId, address, deviceId)
    }

    @WorkerThread
    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        return delegate.disconnect(hostId, address, deviceId)
    }

    @WorkerThread
    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        return delegate.getHeadsetProperty(hostId, address, deviceId)
    }

    /**
     * The -2..10 range on audioEffect is a lint annotation only; nothing here checks it before
     * forwarding.
     */
    @WorkerThread
    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = -2L, to = 10L) audioEffect: Int
    ): Int {
        return delegate.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    }

    @WorkerThread
    override fun updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        findRing: Int
    ): Int {
        return delegate.updateHeadsetFindRing(hostId, address, deviceId, findRing)
    }

    @WorkerThread
    override fun updateHeadsetMode(hostId: String, address: String, deviceId: String, opAncMode: Int): Int {
        return delegate.updateHeadsetMode(hostId, address, deviceId, opAncMode)
    }

    @WorkerThread
    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = 0, to = 100) volume: Int
    ): Int {
        return delegate.updateHeadsetVolume(hostId, address, deviceId, volume)
    }
}
