/*
 * Lets the UI process ask a remote service to start or stop ringing a device, or to read its
 * status, and turns each asynchronous binder answer into a blocking return value. Every request
 * goes through runWhenConnected, which either calls the service at once or queues the task and
 * binds. onServiceConnected registers both callbacks and then drains that queue. Results come back
 * through ResultCallback into the ResultWaiter that the caller is blocked on. NotifyReceiver
 * passes status notifications on to the listeners and cancels pending delay reports.
 */
package com.miui.circulate.milerio.api.client.sharechannel.ui2client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.rpc.server.DeviceCallback
import com.miui.circulate.milerio.api.client.RingDeviceInfo
import com.miui.circulate.milerio.sc.INotifiListener
import com.miui.circulate.milerio.sc.IResultListener
import com.miui.circulate.milerio.sc.IMileRio
import milerio.log.MileRioLog
import tracking.DelayedCallbacks
import tracking.Tracker
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.Queue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * UI和client进程通信，ui进程传递哪个端找哪台设备
 */
class UICommunicateClient {
    // 可能为null，当远程进程crash，可能为null
    private var mileRioService: IMileRio? = null
    /**
     * This is null until initialize is called. While it is null, runWhenConnected neither runs nor
     * queues a task, so a request made then waits for a result until the timeout.
     */
    private var context: Context? = null
    /**
     * Set from the return value of bindService. release unbinds only when this is true.
     */
    private var bound = false
    private val tag = "RemoteCommunicationClient"
    private val notifyReceiver = NotifyReceiver()
    private val resultCallback = ResultCallback()
    private var timeout = 10000L
    /**
     * Sent as the threadName extra on every bind intent.
     */
    private var threadName = ""
    /**
     * This is a copy-on-write list, so onNotify iterates a snapshot and listeners can be added or
     * removed during a callback.
     */
    private val listeners = CopyOnWriteArrayList<DeviceCallback>()
    private val responseWaiter = ResultWaiter()
    private val serviceConnection = ServiceConnectionHandler()

    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            MileRioLog.logMessage(tag, "binderDied")
            // Unlinks from the dead binder and binds again. onServiceConnected then links to the
            // new binder.
            mileRioService?.asBinder()?.unlinkToDeath(this, 0)
            doBindService()
        }
    }

    inner class NotifyReceiver : INotifiListener.Stub() {
        override fun onNotify(deviceId: String, status: Int) {
            MileRioLog.logMessage(
                tag,
                "receive the notify, deviceId" + deviceId
                        + ", status: " + status + ", observers: " + listeners.size
            )
            // Status 100 cancels the pending start-ring delay report and status 101 cancels the
            // stop-ring one. Every status, including these two, is still passed to the listeners.
            when (status) {
                100 -> {
                    DelayedCallbacks.cancel(CALLBACK_START_RING)
                }
                101 -> {
                    DelayedCallbacks.cancel(CALLBACK_STOP_RING)
                }
            }
            listeners.forEach { listener ->
                MileRioLog.logMessage(tag, "receive the notify, listener[" + listener.hashCode() + "]")
                listener.onNotify(deviceId, status)
            }
        }
    }

    inner class ServiceConnectionHandler : ServiceConnection {

        /**
         * Holds requests made before a connection exists. A concurrent queue lets enqueue and the
         * drain run without a shared lock.
         */
        private val pendingTasks: Queue<Runnable> = ConcurrentLinkedQueue()

        private fun runPendingTasks() {
            runTask@ while (!pendingTasks.isEmpty()) {
                // poll can still return null if another drain empties the queue after the isEmpty
                // check. Each task runs in its own safeCall.
                val task = pendingTasks.poll() ?: continue@runTask
                safeCall { task.run() }
            }
        }

        fun enqueue(task: Runnable) {
            pendingTasks.offer(task)
        }

        // service连接成功后回调
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            MileRioLog.logMessage(tag, "onServiceConnected")
            mileRioService = IMileRio.Stub.asInterface(service)
            safeCall {
                this@UICommunicateClient.mileRioService?.registerNotify(notifyReceiver)
                this@UICommunicateClient.mileRioService?.registerResultCallback(resultCallback)
                // The callbacks are registered before the queued requests run, so the results
                // those requests cause have a listener that carries them to ResultWaiter.
                runPendingTasks()
                service?.linkToDeath(deathRecipient, 0)
            }
        }

        /**
         * Only clears the service reference. The next request binds again through
         * runWhenConnected.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            mileRioService = null
            MileRioLog.logInfo(tag, "onServiceDisconnected... case sth. goes wrong")
        }

        override fun onBindingDied(name: ComponentName?) {
            mileRioService = null
            MileRioLog.logInfo(tag, "onBindingDied... case sth. goes wrong")
            // Unlike onServiceDisconnected, this binds again immediately.
            doBindService()
        }
    }

    /**
     * Must be called before any request. The timeout given here, for example 10000, becomes the
     * limit for each wait in ResultWaiter.
     */
    fun initialize(ctx: Context, timeout: Long, clientThreadName: String): Context {
        this.context = ctx
        this.timeout = timeout
        this.threadName = clientThreadName
        Tracker.getOrCreate(ctx.applicationContext)
        responseWaiter.setTimeout(timeout)
        return ctx
    }

    fun release(ctx: Context): Context {
        MileRioLog.logMessage(tag, "release")
        safeCall {
            mileRioService?.unregisterNotify()
        }
        // Sent before unbinding so that it goes over the live connection. If there is no
        // connection, the call is queued and a bind is started.
        runWhenConnected(Runnable { mileRioService?.notifyOnRelease() })
        if (bound) {
            ctx.unbindService(serviceConnection)
            bound = false
        }
        mileRioService= null
        return ctx
    }

    // 未连接时先缓存任务并绑定服务
    private fun runWhenConnected(runnable: Runnable) {
        if (mileRioService == null) {
            if (this.context != null) {
                serviceConnection.enqueue(runnable)
                doBindService()
            }
        } else {
            safeCall { runnable.run() }
        }
    }

    /**
     * Binds explicitly to the named service component. bound is false if context is null or if the
     * bind fails.
     */
    private fun doBindService() {
        val intent = Intent().apply {
            putExtra("threadName", threadName)
            component = ComponentName(
                "com.drariro.service",
                "com.miui.circulate.milerio.sc.ui2client.UICommunicateServer"
            )
        }
        bound = context?.bindService(
            intent, serviceConnection, Context.BIND_AUTO_CREATE
        ) ?: false
    }

    fun registerListener(listener: DeviceCallback) {
        MileRioLog.logMessage(tag, "registerNotify, listener[" + listener.hashCode() + "]")
        listeners.add(listener)
    }

    fun unregisterListener(listener: DeviceCallback) {
        MileRioLog.logMessage(tag, "unregisterNotify, listener[" + listener.hashCode() + "]")
        listeners.remove(listener)
    }

    /**
     * Sends the request, now or after the connection is made, and then blocks the calling thread
     * until ResultWaiter returns the status for this device with method START_RING. It returns 200
     * when safeCall yields null.
     */
    fun startRing(
        deviceInfo: RingDeviceInfo, userName: String, deviceName: String
    ): Int {
        MileRioLog.logMessage(tag, "startRing")
        runWhenConnected(Runnable {
            // Keyed by CALLBACK_START_RING so that notify status 100 can cancel it. Its callback
            // reports the delay it receives to Tracker, under the mapped device type.
            DelayedCallbacks.schedule(
                CALLBACK_START_RING, DELAY_MILLS_DECIDE_RING
            ) { _, delayMills ->
                reportTimeDelay(
                    "响铃查找", delayMills, mapDeviceType(deviceInfo.deviceType)
                )
            }
            mileRioService?.startRingTheDevice(deviceInfo.deviceId, userName, deviceName)
        })
        return safeCall { responseWaiter.awaitResult(deviceInfo.deviceId, START_RING) }
            ?: 200
    }


    /**
     * Follows the same flow as startRing, using STOP_RING and CALLBACK_STOP_RING. Notify status
     * 101 cancels its report.
     */
    fun stopRing(deviceInfo: RingDeviceInfo): Int {
        MileRioLog.logMessage(tag, "stopRing")
        runWhenConnected(Runnable {
            DelayedCallbacks.schedule(
                CALLBACK_STOP_RING, DELAY_MILLS_DECIDE_RING
            ) { _, delayMills ->
                reportTimeDelay(
                    "结束响铃", delayMills, mapDeviceType(deviceInfo.deviceType)
                )
            }
            mileRioService?.stopTheRingDevice(deviceInfo.deviceId)
        })
        return safeCall { responseWaiter.awaitResult(deviceInfo.deviceId, STOP_RING) }
            ?: 200
    }

    /**
     * Uses the same blocking flow with GET_STATUS and no delay report. The result, including the
     * 200 fallback, is logged before it is returned.
     */
    fun getStatus(deviceId: String): Int {
        MileRioLog.logMessage(tag, "getStatus start")
        runWhenConnected(Runnable { mileRioService?.getStatus(deviceId) })
        return (safeCall { responseWaiter.awaitResult(deviceId, GET_STATUS) }
            ?: 200).also { result ->
            MileRioLog.logMessage(tag, "getStatus result: $result")
        }
    }

    private fun reportTimeDelay(operationType: String, delayMills: Long, deviceType: String) {
        // Nothing is tracked when Tracker has no instance. initialize creates one.
        Tracker.getInstance()?.track(
            "time_delay", mapOf(
                "page" to "device_management",
                "device" to deviceType,
                "function_type" to operationType,
                "duration" to delayMills,
            )
        )
    }

    /**
     * Matching is case-sensitive, so any type not listed here, such as "androidphone", maps to
     * "unknown".
     */
    private fun mapDeviceType(deviceType: String): String {
        return when (deviceType) {
            "AndroidPhone" -> "phone"
            "AndroidCar" -> "car"
            "AndroidPad" -> "pad"
            "watch" -> "watch"
            "band" -> "手环"
            "Windows" -> "pc"
            else -> "unknown"
        }
    }

    inner class ResultCallback : IResultListener.Stub() {
        override fun onResult(deviceId: String, method: Byte, status: Int) {
            MileRioLog.logMessage(
                tag, "receive the result, deviceId" + deviceId
                        + ", method: " + method + ", status: " + status
            )
            // Runs on a binder thread. It only completes a caller that is already waiting in
            // awaitResult.
            responseWaiter.writeResponse(deviceId, method, status)
        }
    }

    companion object {
        /**
         * These method codes are compared with the method byte of each onResult, so they must
         * match what the service sends back.
         */
        const val START_RING: Byte = 0x1
        const val STOP_RING: Byte = 0x2
        const val GET_STATUS: Byte = 0x3
        /**
         * The delay in milliseconds given to DelayedCallbacks for both ring reports.
         */
        const val DELAY_MILLS_DECIDE_RING = 5000L
        const val CALLBACK_START_RING = "startRing"
        const val CALLBACK_STOP_RING = "stopRing"
    }

}
