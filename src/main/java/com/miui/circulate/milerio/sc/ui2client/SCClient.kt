/*
 * Bridges a UI-side client to the cross-device channel. Ring, stop-ring and status requests run on
 * requestExecutor, and a failure detected at send time is reported straight to the registered
 * result listener. Later outcomes arrive through RingFindCallbackRegistry, whose notify and result
 * callbacks are registered in init and forwarded to the listener fields. Both listener fields are
 * read and written only under lock, so the registry callbacks and the binder calls that set or
 * clear them see a consistent value.
 */
package com.miui.circulate.milerio.sc.ui2client

import android.content.Context
import androidx.annotation.GuardedBy
import callback.RingFindCallbackRegistry
import com.miui.circulate.milerio.sc.AsbServiceClient
import com.miui.circulate.milerio.sc.INotifiListener
import com.miui.circulate.milerio.sc.IResultListener
import com.miui.circulate.milerio.sc.MileRioKeys
import com.miui.circulate.milerio.sc.MileRioState
import com.miui.circulate.milerio.sc.safeCall
import com.xiaomi.mirror.synergy.MiuiSynergySdk
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ring.find.log.MileRioLogger

class SCClient(private val ctx: Context, clientThreadName: String = "MileRioProxySCClient") :
    AsbServiceClient(ctx, clientThreadName) {
    private val TAG = SCClient::class.java.simpleName

    @GuardedBy("lock")
    private var listener: INotifiListener? = null

    @GuardedBy("lock")
    private var resultListener: IResultListener? = null

    private val lock = ReentrantLock()

    /**
     * Notify callbacks forward only deviceId and status, and the method byte is dropped; with no
     * listener registered, the event is discarded.
     */
    init {
        RingFindCallbackRegistry.registerNotifyListener(object : RingFindCallbackRegistry.NotifyListener {
            override fun onNotifyChange(deviceId: String, method: Byte, status: Int) {
                safeCall {
                    lock.withLock {
                        listener?.onNotify(deviceId, status)
                    }
                }
            }
        })

        RingFindCallbackRegistry.registerResultChangeListener(object : RingFindCallbackRegistry.ResultChangeListener {
            override fun onResultChange(deviceId: String, method: Byte, status: Int) {
                dispatchExecutionResult(deviceId, method, status)
            }
        })
    }

    /**
     * Returns false when the channel has no shared policy; otherwise it returns true if either
     * accept or reject returns true for the device.
     */
    private fun allowConnection(targetDeviceId: String): Boolean {
        val policy = commandSender.channel
        val sharedChannelPolicy = policy.sharedChannelPolicy()
        if (sharedChannelPolicy == null) {
            MileRioLogger.info(TAG, "sharedChannelPolicy null error")
            return false
        }
        return sharedChannelPolicy.accept(targetDeviceId) || sharedChannelPolicy.reject(targetDeviceId)
    }

    private fun dispatchExecutionResult(deviceId: String, method: Byte, status: Int) {
        safeCall {
            lock.withLock {
                resultListener?.onResult(deviceId, method, status)
            }
        }
    }

    /**
     * A null device list or a device missing from it leaves platform null and fails;
     * allowConnection is consulted only for AndroidPad and AndroidPhone.
     */
    private fun isSupportGetStatus(deviceId: String): Boolean {
        val sdk = MiuiSynergySdk.getInstance()
        val platform = sdk.queryAllRemoteDevices(ctx, false)?.firstOrNull { it.id == deviceId }?.platform
        return (platform == "AndroidPad" || platform == "AndroidPhone") && allowConnection(deviceId)
    }

    /**
     * A device that fails the support check, or a nonzero return from getStatue, is reported as
     * typeStop with queryFailed; a zero return dispatches nothing here.
     */
    fun getDeviceStatus(deviceId: String) {
        requestExecutor.execute {
            if (!isSupportGetStatus(deviceId)) {
                dispatchExecutionResult(deviceId, MileRioKeys.INSTANCE.typeStop, MileRioState.queryFailed())
                return@execute
            }
            val call = getStatue(deviceId)
            if (call != 0) {
                dispatchExecutionResult(deviceId, MileRioKeys.INSTANCE.typeStop, MileRioState.queryFailed())
            }
        }
    }

    fun notifyOnRelease() {
        requestExecutor.execute {
            notifyServiceOffline()
        }
    }

    fun registerNotifyCallback(callback: INotifiListener) {
        lock.withLock {
            listener = callback
        }
    }

    fun registerResultCallback(resultCallback: IResultListener) {
        lock.withLock {
            resultListener = resultCallback
        }
    }

    /**
     * The registry is cleared after the base release, and the offline notice is queued on
     * requestExecutor instead of being sent inline.
     */
    override fun release() {
        super.release()
        RingFindCallbackRegistry.clear()
        notifyOnRelease()
    }

    /**
     * A nonzero return from ring is reported as typeReturn with commandFailed; a zero return
     * dispatches nothing here.
     */
    fun startRingTheDevice(deviceId: String, userName: String, deviceName: String) {
        requestExecutor.execute {
            val call = ring(deviceId, userName, deviceName)
            if (call != 0) {
                dispatchExecutionResult(deviceId, MileRioKeys.INSTANCE.typeReturn, MileRioState.commandFailed())
            }
        }
    }

    fun stopTheRingingDevice(deviceId: String) {
        requestExecutor.execute {
            val call = stopRing(deviceId)
            if (call != 0) {
                dispatchExecutionResult(deviceId, MileRioKeys.INSTANCE.typeReturn, MileRioState.commandFailed())
            }
        }
    }

    /**
     * Only the notify listener can be cleared; the result listener stays until it is replaced.
     */
    fun unregisterNotifyCallback() {
        lock.withLock {
            listener = null
        }
    }
}
