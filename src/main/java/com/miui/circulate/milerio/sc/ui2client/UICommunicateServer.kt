/*
 * Exposes an IMileRio binder whose methods log and delegate one-to-one to an SCClient, and stops
 * itself once clients unbind. The client is created lazily on first use and takes the thread name
 * supplied by the binding intent, so onBind must run before any proxy call for that name to apply.
 */
package com.miui.circulate.milerio.sc.ui2client

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.miui.circulate.milerio.sc.INotifiListener
import com.miui.circulate.milerio.sc.IResultListener
import com.miui.circulate.milerio.sc.IMileRio
import ring.find.log.MileRioLogger

// 找手机跨端，服务端
// 作为跨端服务的客户端，处理客户端ui和跨端的数据交互
class UICommunicateServer : Service() {
    private val TAG = "RemoteCommunicationService"

    companion object {
        /**
         * Intent extra key that holds the thread name passed to SCClient.
         */
        const val THREAD_NAME = "threadName"
    }

    private var clientThreadName = "RemoteService"

    override fun onBind(intent: Intent): IBinder {
        // A missing extra keeps the current value, which starts as RemoteService; once client has
        // been created, a later change has no effect on it.
        clientThreadName = intent.getStringExtra(THREAD_NAME) ?: clientThreadName
        return proxyClient
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because client is lazy, this creates an SCClient if no call has used it yet, only to
        // release it.
        client.release()
        MileRioLogger.logInfo(TAG, "destroy")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        MileRioLogger.logInfo(TAG, "onUnbind, no client register then stop self")
        // Returning the base result, false by default, means onRebind is not requested.
        stopSelf()
        return super.onUnbind(intent)
    }

    private val proxyClient by lazy {
        MileRioProxyClient()
    }

    inner class MileRioProxyClient : IMileRio.Stub() {
        override fun getStatus(deviceId: String) {
            MileRioLogger.logInfo(TAG, "getStatus")
            client.getDeviceStatus(deviceId)
        }

        override fun notifyOnRelease() {
            MileRioLogger.logInfo(TAG, "notifyOnRelease")
            client.notifyOnRelease()
        }

        override fun registerNotify(listener: INotifiListener) {
            MileRioLogger.logInfo(TAG, "registerNotify")
            client.registerNotifyCallback(listener)
        }

        override fun registerResultCallback(listener: IResultListener) {
            MileRioLogger.logInfo(TAG, "registerResultCallback")
            client.registerResultCallback(listener)
        }

        override fun startRingTheDevice(deviceId: String, userName: String, deviceName: String) {
            client.startRingTheDevice(deviceId, userName, deviceName)
        }

        override fun stopTheRingDevice(deviceId: String) {
            MileRioLogger.logInfo(TAG, "stopTheRingDevice")
            client.stopTheRingingDevice(deviceId)
        }

        override fun unregisterNotify() {
            MileRioLogger.logInfo(TAG, "unregisterNotify")
            client.unregisterNotifyCallback()
        }
    }

    private val client by lazy {
        SCClient(this, clientThreadName)
    }
}
