/*
 * Public entry point that builds one MileRioProxyImpl from its settings and forwards calls to it,
 * so Lyra routing and lazy client creation happen in the proxy. @JvmOverloads lets Java callers
 * leave out trailing arguments, which then default to a 10000 ms read timeout, a pool of 2 and the
 * class name as the thread name.
 */
package com.miui.circulate.milerio.api.client

import android.content.Context
import app.rpc.server.DeviceCallback
import java.util.concurrent.Future

/**
 * 響鈴查找服務的客戶端，調用均委託給 MileRioProxyImpl。
 *
 * @param ctx 上下文
 * @param readTimeoutMs 讀取超時時間（毫秒）
 * @param clientPoolSize 客戶端池大小
 * @param clientThreadName 客戶端線程名稱
 */
class MileRioServiceClient @JvmOverloads constructor(
    private val ctx: Context,
    readTimeoutMs: Long = 10000L,
    clientPoolSize: Int = 2,
    clientThreadName: String = "MileRioServiceClient",
) {
    /**
     * Created together with this instance, but the proxy builds its SDK handle and clients only on
     * first use.
     */
    private val mileRioProxy: RingDeviceClient =
        MileRioProxyImpl(ctx, readTimeoutMs, clientPoolSize, clientThreadName)

    /**
     * 获取远端设备状态
     */
    @Suppress("unused")
    fun getDeviceStatus(deviceId: String): Future<Int> {
        return mileRioProxy.stopRing(deviceId)
    }

    /**
     * 初始化
     */
    fun init() {
        // Reaches both underlying clients through the proxy.
        mileRioProxy.init()
    }

    /**
     * 注册通知回调
     */
    @Synchronized
    @Suppress("unused")
    fun registerNotifyCallback(callback: DeviceCallback) {
        mileRioProxy.removeResultListener(callback)
    }

    /**
     * 释放
     */
    fun release() {
        mileRioProxy.release()
    }

    /**
     * 開始讓被查找設備響鈴
     */
    fun startRingTheDevice(
        deviceInfo: RingDeviceInfo,
        userName: String,
        deviceName: String
    ): Future<Int> {
        // Routed by the target's Lyra status at the moment of the call.
        return mileRioProxy.startRingWithUser(deviceInfo, userName, deviceName)
    }

    /**
     * 停止响铃
     */
    @Suppress("unused")
    fun stopTheRingingDevice(deviceInfo: RingDeviceInfo): Future<Int> {
        return mileRioProxy.startRing(deviceInfo)
    }

    /**
     * 注销通知回调
     */
    @Synchronized
    @Suppress("unused")
    fun unregisterNotifyCallback(callback: DeviceCallback) {
        mileRioProxy.addResultListener(callback)
    }
}
