/*
 * Binds to the MiConnect service, tracks per client/service channel state and delivers
 * process-level callbacks on a looper. The constructor picks the callback looper, starting its own
 * thread when none is given, and init() must then start and bind the service. The
 * ServiceConnection stores the binder, reads the service API version and posts either connected or
 * an error code through handler. destroy() runs subclass cleanup, drops pending callbacks, stops
 * its own thread and unbinds. Queued send-block tasks keep a running byte total in
 * sendBlockMemoryUsage, and subclasses share the block task and sequence maps.
 */
package com.xiaomi.idm.api

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException

import androidx.annotation.GuardedBy

import com.xiaomi.idm.constant.ResponseCode
import com.xiaomi.idm.internal.Connection
import com.xiaomi.idm.task.RecvBlockTask
import com.xiaomi.idm.task.SendBlockTask
import com.xiaomi.idm.util.LogUtil
import com.xiaomi.mi_connect_service.IMiConnect

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.JvmField
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

/**
 * When callbackLooper is null, the init block creates a dedicated HandlerThread, and only that
 * thread is quit by destroy; a caller-supplied looper is left running.
 */
open class IDMBase @JvmOverloads constructor(
    private val context: Context,
    val clientId: String,
    private val processCallback: IDMProcessCallback,
    private var callbackLooper: Looper? = null
) {
    companion object {
        private const val TAG = "IDMBase"

        /**
         * onServiceConnected treats any reported version below 6 as too low: it posts
         * MI_CONNECT_ERR_VERSION_TOO_LOW and unbinds instead of reporting connected.
         */
        private const val REQUIRED_MIN_VERSION = 6

        // 9: oldest service supporting REI events
        protected const val MIN_AIDL_VERSION_SUPPORT_REI_EVENT = 9

        // 10: oldest service supporting get/setFixedServiceId api
        protected const val MIN_AIDL_VERSION_SUPPORT_FIXED_SERVICE_ID = 10

        // 11: oldest service supporting get/setOutOfBandInfo api
        protected const val MIN_AIDL_VERSION_SUPPORT_OUT_OF_BAND_INFO = 11

        // 14: oldest service supporting sendBlock api
        protected const val MIN_AIDL_VERSION_SUPPORT_SEND_BLOCK = 14

        // 15: oldest service supporting setPrivacyResult api
        protected const val MIN_AIDL_VERSION_SUPPORT_SET_PRIVACY_RESULT = 15

        // 14: oldest service supporting offline account
        protected const val MIN_AIDL_VERSION_SUPPORT_OFFLINE_ACCOUNT = 14

        // 14: oldest service supporting call updateService after bind
        protected const val MIN_AIDL_VERSION_SUPPORT_UPDATE_SERVICE = 14

        protected const val MIN_CLASSTYPE_VALID_VALUE = 16
        // 16: oldest service supporting screen off scan
        protected const val MIN_AIDL_VERSION_SUPPORT_SCREEN_OFF_SCAN = 16

        // 100MB
        protected const val MAX_SEND_BLOCK_MEMORY = 100000000
    }

    /**
     * Set in onServiceConnected and cleared in unbindService; null means there is no binder to
     * call.
     */
    private var _iMiConnect: IMiConnect? = null

    /**
     * True only after bindService returned true and until the next unbind, so
     * context.unbindService is never called for a connection that was not bound, which Android
     * rejects with an exception.
     */
    @GuardedBy("this")
    private var mShouldUnbind = false

    /**
     * API version number the APP got from the service, can be used to tell the APP
     * which APIs are available. Updated every time the service connects. Will be
     * -1 before that.
     *
     * @return api version number
     */
    var serviceApiVersion = -1
        /**
         * A failed version read in onServiceConnected also yields -1, which is below every
         * MIN_AIDL_VERSION constant, so version-gated calls such as setPrivacyResult exit early.
         */
        private set

    /**
     * Only addFirst and pollLast adjust sendBlockMemoryUsage. Other ways of adding or removing
     * tasks leave the counter unchanged. Tasks enter at the front and leave from the back, so the
     * back holds the oldest task. For example, adding a task with 5000000 bytes of data raises the
     * total by 5000000, and polling it lowers the total by the same amount.
     */
    @JvmField
    protected val sendBlockTasks = object : ConcurrentLinkedDeque<SendBlockTask>() {
        override fun contains(element: SendBlockTask) = super.contains(element)

        override fun remove(element: SendBlockTask) = super.remove(element)

        override fun addFirst(e: SendBlockTask?) {
            super.addFirst(e)

            e?.data?.size?.let {
                LogUtil.i(TAG, "sendBlock memory usage = ${sendBlockMemoryUsage.addAndGet(it)}")
            }
        }

        override fun pollLast() = super.pollLast()?.also {
            LogUtil.i(TAG, "sendBlock memory usage = ${sendBlockMemoryUsage.addAndGet(-it.data.size)}")
        }

        override val size: Int
            get() = super.size
    }
    /**
     * Running byte total of block data, maintained only by the sendBlockTasks overrides.
     */
    @JvmField
    protected var sendBlockMemoryUsage = AtomicInteger()
    @JvmField
    protected val seqBlockMap = ConcurrentHashMap<String, android.util.Pair<String, String>>()
    @JvmField
    protected val recvBlockTasks = ConcurrentHashMap<String, RecvBlockTask>()
    /**
     * Keyed by connectionId, so client "a" and service "b" share the entry "<a>+<b>".
     */
    private val connectionMap = ConcurrentHashMap<String, Connection>()
    /**
     * Backs getNextRequestId: the first call returns "1", the next "2", with no duplicates across
     * threads.
     */
    private val atomicLong = AtomicLong(0)

    private var handlerThread: HandlerThread? = null
    @JvmField
    protected val handler: Handler
    init {
        if (callbackLooper == null) {
            // The thread name comes from the runtime class, so a subclass instance gets its own
            // subclass name in the thread name.
            handlerThread = HandlerThread("${this::class.java.simpleName}-callback-thread").also {
                it.start()
                callbackLooper = it.looper
            }
        }
        handler = Handler(callbackLooper!!)
    }

    private fun connectionId(clientId: String, serviceId: String) = "<$clientId>+<$serviceId>"

    private fun createMiConnectIntent(): Intent {
        val intent = Intent()
        intent.action = "com.xiaomi.mi_connect_service.MiConnectService"
        intent.component = ComponentName("com.xiaomi.mi_connect_service", "com.xiaomi.mi_connect_service.MiConnectService")
        return intent
    }

    /**
     * The binder is cleared before the flag is checked, so serviceAvailable turns false even when
     * nothing was bound. The flag is reset even if unbinding throws, so a later call does not
     * retry it.
     */
    private fun unbindService() {
        synchronized(this@IDMBase) {
            _iMiConnect = null
            if (mShouldUnbind) {
                runCatching {
                    context.unbindService(mConnection)
                }.onFailure {
                    LogUtil.e(TAG, "unbindService error: ${it.message}")
                }
                mShouldUnbind = false
            }
        }
    }

    @JvmName("addConnection")
    fun addConnection(clientId: String, serviceId: String, connLevel: Int) {
        val id = connectionId(clientId, serviceId)
        // Lookup then putIfAbsent: if two threads create the entry at once, the loser adopts the
        // winner's instance, so channel flags never land on a discarded Connection.
        val connection = connectionMap[id] ?: (Connection(id).let {
            connectionMap.putIfAbsent(id, it) ?: it
        })
        // The entry is created before the level is checked, so an unknown level still leaves a
        // Connection in the map with no channel flag set.
        when (connLevel) {
            0 -> connection.autoChannelConnected = true
            1 -> connection.basicChannelConnected = true
            2 -> connection.advanceChannelConnected = true
            3 -> connection.advancedDirectChannelConnected = true
            else -> LogUtil.w(TAG, "addConnection: connectLevel=$connLevel not recognized")
        }
    }

    /**
     * doDestroy runs while the service is still bound. Pending callbacks are removed next, so no
     * queued process callback reaches the app after destroy. Only then is the binding released.
     */
    @Synchronized
    fun destroy() {
        LogUtil.v(TAG, "destroy: [$clientId]")
        doDestroy()
        handler.removeCallbacksAndMessages(null)
        handlerThread?.takeIf { it.isAlive }?.quitSafely()
        unbindService()
    }

    /**
     * Hook for subclasses, called from destroy under the instance lock; the base does nothing.
     */
    protected open fun doDestroy() {
    }

    @JvmName("getConnection")
    fun getConnection(clientId: String, serviceId: String): Connection? {
        val id = connectionId(clientId, serviceId)
        return connectionMap[id]
    }

    /**
     * Never returns null: without a binder it logs and returns the AIDL default implementation,
     * whose methods return default values instead of reaching the service.
     */
    protected val iMiConnect: IMiConnect
        get() = _iMiConnect ?: run {
            LogUtil.e(TAG, "IMiConnect null calling")
            IMiConnect.Default()
        }

    /**
     * Gets the ID hash from the service.
     *
     * @return hash, or null if the service is unavailable
     */
    open fun getIdHash(): ByteArray? {
        LogUtil.d(TAG, "getIdHash")
        // Pings the binder first, so a dead service returns null without attempting the remote
        // call.
        if (!serviceAvailable()) {
            return null
        }
        var ret: ByteArray? = null
        try {
            ret = _iMiConnect?.idHash
        } catch (e: RemoteException) {
            LogUtil.e(TAG, e.message, e)
        }

        return ret
    }

    protected fun getNextRequestId() = atomicLong.incrementAndGet().toString()

    /**
     * [IDMBase] must call this method after constructor, or some APIs cannot
     * be called correctly.
     *
     */
    fun init() = synchronized(this@IDMBase) {
        // Debug logging follows the host app's debuggable flag.
        LogUtil.setDebug(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        LogUtil.i(TAG, "IDM SDK VERSION = 3.1.370.10")
        runCatching {
            val intent = createMiConnectIntent()
            // The service is started before binding. The two bind flags are distinct bits, so
            // adding them equals or-ing them. An exception in either call leaves mShouldUnbind
            // false.
            context.startService(intent)
            mShouldUnbind = context
                .bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE + Context.BIND_IMPORTANT)
        }.onFailure {
            LogUtil.e(TAG, it.message, it)
        }
        // A failed or thrown bind is reported asynchronously on the callback looper as
        // MI_CONNECT_ERR_NOT_FOUND.
        if (!mShouldUnbind) {
            handler.post { processCallback.onProcessConnectionError(
                ResponseCode.MiConnectCode.MI_CONNECT_ERR_NOT_FOUND) }
        }
    }

    @JvmName("removeConnection")
    fun removeConnection(clientId: String, serviceId: String, connLevel: Int) {
        val id = connectionId(clientId, serviceId)
        // The entry is dropped once its Connection reports no connected channel; a missing entry
        // is only logged.
        connectionMap[id]?.run {
            when (connLevel) {
                0 -> autoChannelConnected = false
                1 -> basicChannelConnected = false
                2 -> advanceChannelConnected = false
                3 -> advancedDirectChannelConnected = false
                else -> LogUtil.w(TAG, "connectLevel=$connLevel not recognized")
            }
            if (!connected) {
                connectionMap.remove(id)
            }
        } ?: LogUtil.w(TAG, "removeConnection: could not found connection=$id")
    }

    /**
     * Checks whether the service is available.
     *
     * @return true: service binder is alive. otherwise false
     */
    fun serviceAvailable(): Boolean = _iMiConnect?.asBinder()?.pingBinder() ?: false

    /**
     * Passes the user's consent to the privacy statement to the service.
     *
     * @param agreed true if the user agrees with the privacy statement,
     * false otherwise
     */
    open fun setPrivacyResult(agreed: Boolean) {
        // The version check comes first, so a service too old to know this call is never asked;
        // before any connection the version is -1 and the call is skipped.
        if (serviceApiVersion < MIN_AIDL_VERSION_SUPPORT_SET_PRIVACY_RESULT) {
            LogUtil.d(TAG, "setPrivacyResult: exit with API $serviceApiVersion < $MIN_AIDL_VERSION_SUPPORT_SET_PRIVACY_RESULT")
            return
        }
        if (!serviceAvailable()) {
            LogUtil.d(TAG, "setPrivacyResult: exit with service unavailable")
            return
        }
        try {
            _iMiConnect?.setPrivacyResult(agreed)
        } catch (e: RemoteException) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    /**
     * A null looper runs the runnable inline on the calling thread. A false return from post, as
     * when the looper is quitting, is non-null, so the runnable is then not run inline either.
     */
    fun tryDoOnLooper(looper: Looper?, runnable: Runnable) {
        val posted = looper?.let {
            Handler(looper).post(runnable)
        }
        posted ?: runnable.run()
    }

    /**
     * Peeks the oldest task without removing it and posts its start to the callback looper;
     * returns null when the deque is empty.
     */
    fun tryStartASendBlockTask() = sendBlockTasks.peekLast()?.let { task -> handler.post { task.start() } }

    /**
     * Android delivers these callbacks on the main thread, and each one forwards its result to
     * processCallback through handler, so apps see them on callbackLooper.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtil.v(TAG, "Id[" + clientId + "]: onServiceConnected:  name["
                    + name + "] service[" + service + "]")
            // The binder is stored before the version is read, so the iMiConnect getter passes the
            // real interface to tryGetServiceApiVersion.
            _iMiConnect = IMiConnect.Stub.asInterface(service)
            serviceApiVersion = tryGetServiceApiVersion(iMiConnect)
            // For example, a service reporting 5 gets a too-low error and is unbound, while one
            // reporting 6 or higher is reported as connected.
            if (serviceApiVersion >= REQUIRED_MIN_VERSION) {
                handler.post { processCallback.onProcessConnected() }
            } else {
                handler.post {
                    processCallback.onProcessConnectionError(
                        ResponseCode.MiConnectCode.MI_CONNECT_ERR_VERSION_TOO_LOW)
                }
                unbindService()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtil.v(TAG, "Id[" + clientId + "]: onServiceDisconnected:  name["
                    + name + "]")
            // Unbinding here resets mShouldUnbind and clears the binder before the app is told, so
            // serviceAvailable already returns false inside onProcessDisconnected.
            unbindService()
            handler.post { processCallback.onProcessDisconnected() }
        }

        // The service returned no binder, so the binding is released and the app gets
        // MI_CONNECT_ERR_ON_NULL_BINDING.
        override fun onNullBinding(name: ComponentName) {
            LogUtil.v(TAG, "Id[$clientId]: onNullBinding:  name[$name]")
            unbindService()
            handler.post {
                processCallback.onProcessConnectionError(
                    ResponseCode.MiConnectCode.MI_CONNECT_ERR_ON_NULL_BINDING)
            }
        }

        // The binding is dead, so it is released here rather than left for the system to
        // reconnect; the app gets MI_CONNECT_ERR_ON_BINDING_DIED.
        override fun onBindingDied(name: ComponentName) {
            LogUtil.v(TAG, "Id[$clientId]: onBindingDied:  name[$name]")
            unbindService()
            handler.post {
                processCallback.onProcessConnectionError(
                    ResponseCode.MiConnectCode.MI_CONNECT_ERR_ON_BINDING_DIED)
            }
        }

        // Returns -1 for a null service or any exception from the version read, which
        // onServiceConnected then treats as too low.
        private fun tryGetServiceApiVersion(service: IMiConnect?): Int {
            return service?.run {
                runCatching {
                    serviceApiVersion
                }.onFailure {
                    LogUtil.e(TAG, it.message, it)
                }.getOrDefault(-1)
            } ?: -1
        }
    }
}
