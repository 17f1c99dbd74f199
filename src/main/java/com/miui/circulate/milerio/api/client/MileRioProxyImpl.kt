/*
 * Routes each ring request to one of two clients, chosen on every call by whether the synergy SDK
 * lists the device as Lyra: a ShareChannelClient if so, otherwise a MileRioBleClient. The SDK
 * handle and both clients are created lazily on first access. The timeout and thread name go to
 * both clients, and the pool size goes only to the BLE one. Lifecycle and listener calls go to
 * both clients, share channel first, so the first such call builds both.
 */
package com.miui.circulate.milerio.api.client

import android.content.Context
import app.prinevan.MileRioBleClient
import app.rpc.server.DeviceCallback
import com.miui.circulate.milerio.api.client.sharechannel.ShareChannelClient
import com.xiaomi.mirror.synergy.MiuiSynergySdk
import java.util.concurrent.Future
import milerio.log.MileRioLog

/**
 * 按設備是否為 Lyra 設備，將請求分發給 ShareChannelClient 或 MileRioBleClient。
 *
 * @param readTimeoutMs 讀取超時時間（毫秒）
 * @param clientPoolSize 客戶端池大小
 * @param clientThreadName 客戶端線程名稱
 */
@Suppress("unused")
class MileRioProxyImpl(
    private val context: Context,
    readTimeoutMs: Long,
    clientPoolSize: Int,
    clientThreadName: String,
) : RingDeviceClient {
    private val tag = "MileRioProxyImpl"
    private val sdkLazy = lazy { MiuiSynergySdk.getInstance() }
    private val clientLazy = lazy {
        MileRioBleClient(context, readTimeoutMs, clientPoolSize, clientThreadName)
    }
    private val shareChannelLazy = lazy {
        ShareChannelClient(context, readTimeoutMs, clientThreadName)
    }

    private val bleClient: RingDeviceClient
        get() = clientLazy.value
    private val sdk: MiuiSynergySdk
        get() = sdkLazy.value
    private val shareChannelClient: ShareChannelClient
        get() = shareChannelLazy.value

    /**
     * Fetches the whole remote device list on every call and logs each entry. An id that is not in
     * the list gives false, so unknown devices fall back to the BLE client.
     */
    private fun isLyraDevice(deviceId: String): Boolean {
        val allDevice = sdk.queryAllRemoteDevices(context, false)
        allDevice.forEach {
            MileRioLog.logMessage(tag, "deviceId: ${it.id}, isLyra: ${it.isLyra}")
        }
        return allDevice.find { it.id == deviceId }?.isLyra ?: false
    }

    override fun startRing(deviceInfo: RingDeviceInfo): Future<Int> {
        return when {
            // The route is decided again on each call, so a start and a later stop for the same id
            // reach different clients if the device's Lyra flag changes in between.
            isLyraDevice(deviceInfo.deviceId) -> shareChannelClient.startRing(deviceInfo)
            else -> bleClient.startRing(deviceInfo)
        }
    }

    override fun startRingWithUser(
        deviceInfo: RingDeviceInfo,
        userName: String,
        deviceName: String
    ): Future<Int> {
        return when {
            isLyraDevice(deviceInfo.deviceId) -> shareChannelClient.startRingWithUser(
                deviceInfo,
                userName,
                deviceName
            )
            else -> bleClient.startRingWithUser(deviceInfo, userName, deviceName)
        }
    }

    override fun addResultListener(callback: DeviceCallback) {
        // Registered on both clients because it is not known here which device a callback will
        // concern.
        shareChannelClient.addResultListener(callback)
        bleClient.addResultListener(callback)
    }

    override fun removeResultListener(callback: DeviceCallback) {
        shareChannelClient.removeResultListener(callback)
        bleClient.removeResultListener(callback)
    }

    override fun stopRing(deviceId: String): Future<Int> {
        return when {
            isLyraDevice(deviceId) -> shareChannelClient.stopRing(deviceId)
            else -> bleClient.stopRing(deviceId)
        }
    }

    override fun init() {
        // The share channel client is initialized before the BLE client, and release keeps the
        // same order.
        shareChannelClient.init()
        bleClient.init()
    }

    override fun release() {
        shareChannelClient.release()
        bleClient.release()
    }
}
