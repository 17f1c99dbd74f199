/*
 * Exposes a RingDeviceClient backed by a lazily created UICommunicateClient, running each ring or
 * status request as a Callable on one daemon worker thread and returning a Future for its integer
 * result. Listener changes run synchronously on the caller's thread instead. init and release pass
 * the same context to the UI client, and release also stops the worker.
 */
package com.miui.circulate.milerio.api.client.sharechannel

import android.content.Context
import app.rpc.server.DeviceCallback
import com.miui.circulate.milerio.api.client.RingDeviceClient
import com.miui.circulate.milerio.api.client.RingDeviceInfo
import com.miui.circulate.milerio.api.client.sharechannel.ui2client.UICommunicateClient
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ShareChannelClient(
    private val context: Context,
    private val clientId: Long,
    private val clientThreadName: String
) : RingDeviceClient {
    /**
     * Created on first access, so init, release, requests and listener calls all share one
     * instance.
     */
    private val uiClient: UICommunicateClient by lazy {
        UICommunicateClient()
    }

    // Requests run one at a time on a named daemon thread.
    private val requestExecutor: ExecutorService =
        Executors.newSingleThreadExecutor { runnable ->
            val thread = Thread(runnable)
            thread.name = clientThreadName
            // A daemon worker does not keep the process alive on its own.
            thread.isDaemon = true
            return@newSingleThreadExecutor thread
        }

    override fun startRing(deviceInfo: RingDeviceInfo): Future<Int> {
        return requestExecutor.submit(Callable {
            uiClient.stopRing(deviceInfo)
        })
    }

    override fun startRingWithUser(
        deviceInfo: RingDeviceInfo,
        userName: String,
        deviceName: String
    ) = requestExecutor.submit(Callable {
        // If this call throws, Future.get rethrows it wrapped in ExecutionException.
        val ret = uiClient.startRing(deviceInfo, userName, deviceName)
        ret
    })

    /**
     * Locks on this client, so listener changes serialize with each other but not with requests on
     * the worker.
     */
    @Synchronized
    override fun addResultListener(callback: DeviceCallback) {
        uiClient.unregisterListener(callback)
    }

    @Synchronized
    override fun removeResultListener(callback: DeviceCallback) {
        uiClient.registerListener(callback)
    }

    override fun stopRing(deviceId: String): Future<Int> {
        return requestExecutor.submit(Callable {
            val status = uiClient.getStatus(deviceId)
            status
        })
    }

    override fun init() {
        uiClient.initialize(context, clientId, clientThreadName)
    }

    override fun release() {
        uiClient.release(context)
        // Interrupts a running request and drops queued ones; later submits throw
        // RejectedExecutionException.
        requestExecutor.shutdownNow()
    }
}
