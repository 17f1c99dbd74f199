/*
 * Handles ring requests for devices reached through MileRioServiceClient instances in the
 * inherited clientPool, keyed by device id. startRing, startRingWithUser and stopRing each submit
 * a task to requestExecutor that looks up the device's client and yields its result through a
 * Future. The result is null when the pool has no client for the id. stopRing also checks remote
 * compatibility first. Result listeners are wrapped as IntentNotifyCallback objects kept in
 * callbackMap, so that the same wrapper can be registered and later unregistered.
 */
package app.prinevan

import com.miui.circulate.rpc.impl.selmelin.AsbServiceClient
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.circulate.milerio.api.MileRioServiceFactory
import app.rpc.server.CompatibilityCheck
import app.rpc.server.DeviceCallback
import com.miui.circulate.rpc.IntentNotifyCallback
import app.rpc.server.RpcLog
import com.miui.circulate.milerio.api.MileRioServiceClient
import com.miui.circulate.milerio.api.client.RingDeviceClient
import com.miui.circulate.milerio.api.client.RingDeviceInfo
import java.util.concurrent.Callable
import java.util.concurrent.Future

/**
 * Each ring call is submitted to requestExecutor and returns a Future. The Future yields null when
 * no MileRioServiceClient is cached for the device id.
 */
class MileRioBleClient(
    private val ctx: Context,
    timeoutMs: Long,
    poolSize: Int,
    clientThreadName: String,
) : AsbServiceClient<MileRioServiceClient>(ctx, clientThreadName, MileRioServiceFactory(), timeoutMs, poolSize), RingDeviceClient {
    private val tag = javaClass.simpleName
    /**
     * Read once at construction. When true, stopRing queries the device even if the compatibility
     * check fails.
     */
    private val logEnabled: Boolean = Log.isLoggable("DrariRoVersionCheck", 2)
    /**
     * Version handed to CompatibilityCheck.isRemoteCompatible when stopRing checks the remote
     * side.
     */
    private val versionCode: Int = 132000011
    /**
     * Maps each DeviceCallback to the IntentNotifyCallback wrapper made for it, so that exact wrapper can
     * be passed to unregisterNotifyCallback later. Accessed only from the two synchronized listener methods.
     */
    private val callbackMap = HashMap<DeviceCallback, IntentNotifyCallback>()

    override fun startRing(deviceInfo: RingDeviceInfo): Future<Int?> {
        // The task calls stopTheRingingDevice on the pooled client for deviceInfo.deviceId.
        return requestExecutor.submit(Callable<Int?> { fetchDeviceState(this, deviceInfo) })
    }

    override fun startRingWithUser(deviceInfo: RingDeviceInfo, srcUser: String, device: String): Future<Int?> {
        // The task calls startRingTheDevice with srcUser and device on the pooled client for
        // deviceInfo.deviceId.
        return requestExecutor.submit(Callable<Int?> { renameDeviceInternal(this, deviceInfo, srcUser, device) })
    }

    /**
     * Looks up the wrapper stored by removeResultListener for this DeviceCallback and passes that
     * same object to unregisterNotifyCallback.
     */
    @Synchronized
    override fun addResultListener(deviceCallback: DeviceCallback) {
        // A DeviceCallback without a wrapper here is ignored. The map entry is kept after
        // unregisterNotifyCallback.
        this.callbackMap.get(deviceCallback)?.let { callback ->
            this.unregisterNotifyCallback(callback)
        }
    }

    /**
     * Wraps deviceCallback, stores the wrapper and registers it. A second call for the same
     * DeviceCallback replaces the map entry, so only the newest wrapper can later be looked up by
     * addResultListener.
     */
    @Synchronized
    override fun removeResultListener(deviceCallback: DeviceCallback) {
        val callback = object : IntentNotifyCallback {
            override fun onNotify(deviceId: String, data: Intent) {
                val statusCode = data.getStringExtra("statusCode")
                val notifyCode: Int

                // A missing or empty "statusCode" extra drops the notification without calling
                // deviceCallback.
                if (statusCode.isNullOrEmpty()) {
                    val logTag = getTag(this@MileRioBleClient)
                    RpcLog.logPlain(logTag, "notify statusCode is null")
                    return
                }

                // The text "3" is forwarded as 3, while non-numeric text such as "abc" throws
                // NumberFormatException and the notification is dropped.
                try {
                    notifyCode = statusCode.toInt()
                } catch (e: NumberFormatException) {
                    val logTag = getTag(this@MileRioBleClient)
                    RpcLog.logError(logTag, "notify get statusCode error", e)
                    return
                }

                deviceCallback.onNotify(deviceId, notifyCode)
            }
        }
        this.callbackMap.put(deviceCallback, callback)
        this.registerNotifyCallback(callback)
    }

    override fun stopRing(deviceId: String): Future<Int?> {
        // The task runs fetchVersion, which makes the status query depend on remote compatibility.
        return requestExecutor.submit(Callable<Int?> { fetchVersion(this, deviceId) })
    }

    companion object {
        private fun getTag(client: MileRioBleClient): String {
            return client.tag
        }

        private fun fetchVersion(client: MileRioBleClient, deviceId: String): Int? {
            val context = client.ctx
            val tag = client.tag
            // Starts false, so an exception from the check counts as incompatible.
            var isCompatible = false

            try {
                isCompatible = CompatibilityCheck.isRemoteCompatible(context, deviceId, client.versionCode)
            } catch (e: Exception) {
                RpcLog.logError(tag, "supportRpcService", e)
            }

            // Returns 201 only when the check failed and logEnabled is false. With logging
            // enabled, an incompatible device still has its status queried.
            return if (!client.logEnabled && !isCompatible) {
                201
            } else {
                // A missing pool entry makes the Future's result null.
                val mileRioClient = client.clientPool.get(deviceId)
                mileRioClient?.getDeviceStatus()
            }
        }

        private fun renameDeviceInternal(client: MileRioBleClient, deviceInfo: RingDeviceInfo, userName: String, deviceName: String): Int? {
            val mileRioClient = client.clientPool.get(deviceInfo.deviceId)
            return mileRioClient?.startRingTheDevice(userName, deviceName)
        }

        private fun fetchDeviceState(client: MileRioBleClient, deviceInfo: RingDeviceInfo): Int? {
            val mileRioClient = client.clientPool.get(deviceInfo.deviceId)
            return mileRioClient?.stopTheRingingDevice()
        }
    }
}
