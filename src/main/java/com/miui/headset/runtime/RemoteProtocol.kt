/*
 * Carries headset operations between hosts as request, response and notification intents sent
 * through a RemoteCallAdapter. Proxy is the calling side: each operation encodes a numbered
 * request and sends it to a host with flushRequest. For most operations it then waits on a sync
 * object from requestTracker, which receiveRemoteResponse or receiveServerConnected later sets
 * with that host's result code. Stub is the serving side: its listener decodes incoming requests
 * by method number, runs the subclass's version of the same interface method, and sends the
 * returned code back under the same method number. Both sides reference-count register and
 * unregister so the adapter is registered once however many users share it.
 */
package com.miui.headset.runtime

import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.headset.api.HeadsetInfo
import com.miui.headset.api.RemoteCallSyncRegistry
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * Methods returning Int return a status code. Stub.doBind's name table calls 100 Success and 214
 * RpcRemoteException, which is the code every Int method of Proxy returns when the send itself
 * fails.
 */
interface RemoteProtocol {
    fun bind(hostId: String): Int
    fun unbind(hostId: String)

    fun register(hostId: String)
    fun unregister(hostId: String)

    fun startDiscovery(hostId: String): Int
    fun stopDiscovery(hostId: String)

    fun connect(hostId: String, address: String, deviceId: String): Int
    fun disconnect(hostId: String, address: String, deviceId: String): Int

    fun getBondStateWithTargetHost(targetAddress: String, targetHostId: String): Int
    fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int
    fun updateHeadsetMode(hostId: String, address: String, deviceId: String, mode: Int): Int
    fun updateHeadsetVolume(hostId: String, address: String, deviceId: String, volume: Int): Int
    fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): Int

    fun circulateStart(hostId: String): Int
    fun circulateEnd(hostId: String): Int

    val context: Context

    /**
     * Every request carries a method number from 1 to 11, the same numbers
     * Stub.receiveRemoteRequest switches on. The wait for each request is looked up by that
     * number's requestMethod, which is the key receiveRemoteResponse rebuilds from the response.
     */
    class Proxy(override val context: Context, private val remoteCallAdapter: RemoteCallAdapter) :
        RemoteProtocol {
        private val tag = Proxy::class.java.simpleName

        /**
         * Holds the last server-connected intent received from each host. receiveServerConnected
         * writes it, and doBind reads it and clears it, so an entry here means the peer confirmed
         * a bind since doBind last cleared that host.
         */
        private val remoteServerConnectDataByHost = ConcurrentHashMap<String, Intent>()

        /**
         * Only these four actions are handled; any other action reaching this listener is ignored.
         */
        private val remoteCallListener = object : RemoteCallAdapter.RemoteCallListener {
            override fun onRemoteCall(fromHostId: String, action: String, intent: Intent) {
                when (action) {
                    "com.miui.headset.ACTION_NOTIFY" -> receiveRemoteNotify(fromHostId, intent)
                    "com.miui.headset.ACTION_RESPONSE" -> receiveRemoteResponse(fromHostId, intent)
                    "com.miui.headset.ACTION_SERVER_CONNECTED" -> receiveServerConnected(fromHostId, intent)
                    "com.miui.headset.ACTION_QUERY_NOTIFY" -> receiveRemoteQueryNotify(fromHostId, intent)
                }
            }
        }

        init {
            remoteCallAdapter.registerRemoteCallListener(remoteCallListener)
        }

        /**
         * Shared between calling threads and the listener. A call gets a sync by host and method
         * key and waits on it, and the listener fetches one by the same key to set the result.
         */
        val requestTracker = RemoteCallSyncRegistry()
        /**
         * One callback per host: adding another for the same host replaces the earlier one.
         */
        private val remoteNotifyCallbacks = ConcurrentHashMap<String, (Int, HeadsetInfo?) -> Unit>()
        private val remoteQueryCallbacks = ConcurrentHashMap<String, (Int, JSONObject) -> Unit>()
        /**
         * Number of register calls not yet balanced by unregister. Only the change from 0 to 1 and
         * from 1 to 0 touches the adapter.
         */
        private val registerCount = AtomicInteger(0)

        /**
         * Returns the callback that was stored for hostId before, or null, because
         * ConcurrentHashMap.put returns the value it replaced.
         */
        fun addRemoteNotifyCallback(
            hostId: String,
            callback: (Int, HeadsetInfo?) -> Unit
        ): ((Int, HeadsetInfo?) -> Unit)? = remoteNotifyCallbacks.put(hostId, callback)

        fun addRemoteQueryCallback(
            hostId: String,
            callback: (Int, JSONObject) -> Unit
        ): ((Int, JSONObject) -> Unit)? = remoteQueryCallbacks.put(hostId, callback)

        /**
         * Returns the removed callback, or null if none was set. After this, notifications from
         * that host are dropped.
         */
        fun removeRemoteNotifyCallback(hostId: String): ((Int, HeadsetInfo?) -> Unit)? =
            remoteNotifyCallbacks.remove(hostId)

        fun removeRemoteQueryCallback(hostId: String): ((Int, JSONObject) -> Unit)? =
            remoteQueryCallbacks.remove(hostId)

        /**
         * Returns the adapter's send result. Callers turn false into an immediate 214 and never
         * start a wait.
         */
        private fun flushRequest(
            hostId: String,
            intent: Intent,
            method: String = "undefined"
        ): Boolean {
            return remoteCallAdapter.flushRequest(hostId, intent, method)
        }

        /**
         * Each decoded code and optional HeadsetInfo goes to the sender's callback. If that host
         * has no callback, the notification is silently dropped.
         */
        private fun receiveRemoteNotify(fromHostId: String, intent: Intent) {
            intent.decodeNotifyData { i, info ->
                remoteNotifyCallbacks[fromHostId]?.invoke(i, info)
            }
        }

        /**
         * Same routing as receiveRemoteNotify, but with a JSON payload and the query callbacks.
         */
        private fun receiveRemoteQueryNotify(fromHostId: String, intent: Intent) {
            intent.decodeQueryNotifyData { i, jsonObject ->
                remoteQueryCallbacks[fromHostId]?.invoke(i, jsonObject)
            }
        }

        /**
         * The response's method number becomes the same requestMethod key the request side used,
         * so a response for method 3 completes the sync that connect waits on. The third decoded
         * value is not used here.
         */
        private fun receiveRemoteResponse(fromHostId: String, intent: Intent) {
            intent.decodeResponseData { method, i, _ ->
                (requestTracker.obtainSync(fromHostId, method.requestMethod))
                    .setState(fromHostId, i)
            }
        }

        // Releases the pending bind() wait with a success code.
        private fun receiveServerConnected(fromHostId: String, intent: Intent) {
            // The intent is stored before setState so that doBind, which continues once the wait
            // is released, already finds the version extra in the map.
            val sync = requestTracker.obtainSync(fromHostId, "com.miui.headset.ACTION_BIND")
            remoteServerConnectDataByHost[fromHostId] = intent
            sync.setState(fromHostId, 100)
        }

        /**
         * bind is completed by the server-connected message, not by an ACTION_RESPONSE. It waits
         * under the fixed key ACTION_BIND, which only receiveServerConnected sets, and always with
         * 100. Any other result comes from sendWithCode itself.
         */
        override fun bind(hostId: String): Int {
            if (!flushRequest(hostId, encodeBindData(), "bind"))
                return 214
            return (requestTracker.obtainSync(hostId, "com.miui.headset.ACTION_BIND"))
                .sendWithCode(hostId, 6000L)
        }

        /**
         * Pairs the bind code with the peer's runtime version. If the peer confirms and sends a
         * version extra, the result is Pair(100, CompatibilityExtra(version)); if the send fails,
         * it is Pair(214, CompatibilityExtra()).
         */
        fun doBind(hostId: String): Pair<Int, CompatibilityExtra> {
            // Clearing first keeps an intent stored by an earlier bind from being read as
            // confirmation of this one.
            remoteServerConnectDataByHost.remove(hostId)
            val bind = bind(hostId)
            // The version is read only when a server-connected intent arrived during this bind;
            // otherwise a default CompatibilityExtra goes with whatever code bind returned.
            return remoteServerConnectDataByHost[hostId]?.let {
                val version = it.getStringExtra("headset_runtime_version").getOrIntDefault
                // This is cleared so that a later bind that fails cannot pick up an earlier bind's
                // version.
                remoteServerConnectDataByHost.remove(hostId)
                Pair(
                    bind, CompatibilityExtra(version)
                )
            } ?: Pair(bind, CompatibilityExtra())
        }

        /**
         * The send result is ignored, and the Stub sends no reply to unbind, so nothing is waited
         * for.
         */
        override fun unbind(hostId: String) {
            flushRequest(hostId, encodeUnBindData(), "unbind")
        }

        @Synchronized
        override fun register(hostId: String) {
            val count = registerCount.incrementAndGet()
            Log.i("HS:", "[${Thread.currentThread().name}]$tag register nowCount= $count, hostId= $hostId")

            if (count == 1) {
                remoteCallAdapter.register()
            }
        }

        @Synchronized
        override fun unregister(hostId: String) {
            val count = registerCount.decrementAndGet()
            Log.i("HS:", "[${Thread.currentThread().name}]$tag unregister nowCount= $count, hostId= $hostId")

            if (count == 0) {
                remoteCallAdapter.unregister()
            }
        }

        /**
         * Method 1 has no extras. Its wait is completed by a response decoded with method 1.
         */
        override fun startDiscovery(hostId: String): Int {
            if (!flushRequest(hostId, encodeRequestData(1, ArrayList()), "startDiscovery"))
                return 214
            return (requestTracker.obtainSync(hostId, 1.requestMethod))
                .sendWithCode(hostId, 6000L)
        }

        /**
         * Nothing is waited for, which matches the Stub: it runs stopDiscovery for method 2 but
         * sends no response.
         */
        override fun stopDiscovery(hostId: String) {
            flushRequest(hostId, encodeRequestData(2, ArrayList()), "stopDiscovery")
        }

        /**
         * Uses 25000L where the shorter operations use 6000L, and passes 20202, which
         * Stub.doBind's table names RemoteConnectTimeout.
         */
        override fun connect(hostId: String, address: String, deviceId: String): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    3,
                    listOf("address" to address, "deviceId" to deviceId)
                ), "connect")) return 214
            return (requestTracker.obtainSync(hostId, 3.requestMethod))
                .sendWithCode(hostId, 25000L, 20202)
        }

        /**
         * Same pattern as connect, with 20212, named RemoteDisconnectTimeout in the Stub's table.
         */
        override fun disconnect(hostId: String, address: String, deviceId: String): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    4,
                    listOf("address" to address, "deviceId" to deviceId)
                ), "disconnect")) return 214
            return requestTracker.obtainSync(hostId, 4.requestMethod)
                .sendWithCode(hostId, 25000L, 20212)
        }

        /**
         * The request goes to targetHostId, and only targetAddress travels as the "address" extra.
         * The Stub on that host passes the requesting host's id as targetHostId to its own
         * implementation.
         */
        override fun getBondStateWithTargetHost(targetAddress: String, targetHostId: String): Int {
            if (!flushRequest(targetHostId, encodeRequestData(
                    8,
                    listOf("address" to targetAddress)
                ), "getBondStateWithTargetHost")) return 214
            return (requestTracker.obtainSync(targetHostId, 8.requestMethod))
                .sendWithCode(targetHostId, 6000L)
        }

        /**
         * Only the status code comes back through this call; no property data is returned by it.
         */
        override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    5,
                    listOf("address" to address, "deviceId" to deviceId)
                ), "getHeadsetProperty")) return 214
            return requestTracker.obtainSync(hostId, 5.requestMethod)
                .sendWithCode(hostId, 6000L)
        }

        /**
         * The mode travels as a string extra, and the Stub reads it back through getOrIntDefault.
         */
        override fun updateHeadsetMode(
            hostId: String,
            address: String,
            deviceId: String,
            mode: Int
        ): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    6,
                    listOf(
                        "address" to address,
                        "deviceId" to deviceId,
                        "mode" to mode.toString()
                    )
                ), "updateHeadsetMode")) return 214
            return requestTracker.obtainSync(hostId, 6.requestMethod)
                .sendWithCode(hostId, 6000L)
        }

        /**
         * Returns 100 as soon as the request is sent and starts no wait, so the Stub's method-7
         * reply is not awaited here.
         */
        override fun updateHeadsetVolume(
            hostId: String,
            address: String,
            deviceId: String,
            volume: Int
        ): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    7,
                    listOf(
                        "address" to address,
                        "deviceId" to deviceId,
                        "volume" to volume.toString()
                    )
                ), "updateHeadsetVolume")) return 214
            return 100
        }

        /**
         * Like updateHeadsetVolume, this returns 100 once method 11 is sent and waits for no
         * reply.
         */
        override fun updateHeadsetAudioEffect(
            hostId: String,
            address: String,
            deviceId: String,
            audioEffect: Int
        ): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    11,
                    listOf(
                        "address" to address,
                        "deviceId" to deviceId,
                        "audioEffect" to audioEffect.toString()
                    )
                ), "updateHeadsetAudioEffect")) return 214
            return 100
        }

        /**
         * Passes 20222, which the Stub's table names RemoteCirculateStartTimeout. circulateEnd
         * passes no such code.
         */
        override fun circulateStart(hostId: String): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    9,
                    ArrayList()
                ), "circulateStart")) return 214
            return (requestTracker.obtainSync(hostId, 9.requestMethod))
                .sendWithCode(hostId, 6000L, 20222)
        }

        override fun circulateEnd(hostId: String): Int {
            if (!flushRequest(hostId, encodeRequestData(
                    10,
                    ArrayList()
                ), "circulateEnd")) return 214
            return requestTracker.obtainSync(hostId, 10.requestMethod)
                .sendWithCode(hostId, 6000L)
        }
    }

    /**
     * The subclass supplies every RemoteProtocol operation except register and unregister. Each
     * incoming request runs the matching operation, and its code is sent back. remoteCallHandler
     * is used only by doBind.
     */
    abstract class Stub(
        override val context: Context,
        private val remoteCallAdapter: RemoteCallAdapter,
        private val remoteCallHandler: HandlerEx,
    ) : RemoteProtocol {
        private val tag = Stub::class.java.simpleName

        init {
            // Requests run on whatever thread the adapter uses to call this listener. Only doBind
            // moves its work onto remoteCallHandler. Actions other than these two are ignored.
            remoteCallAdapter.registerRemoteCallListener(object : RemoteCallAdapter.RemoteCallListener {
                override fun onRemoteCall(fromHostId: String, action: String, intent: Intent) {
                    when (action) {
                        "com.miui.headset.ACTION_UNBIND" -> doUnBind(fromHostId)
                        "com.miui.headset.ACTION_REQUEST" -> receiveRemoteRequest(fromHostId, intent)
                    }
                }
            })
        }

        /**
         * Unlike Proxy.flushRequest, the send result is discarded, so a failed reply is not
         * reported anywhere.
         */
        private fun flushResponse(hostId: String, intent: Intent, method: String = "undefined") {
            remoteCallAdapter.flushResponse(hostId, intent, method)
        }

        /**
         * address and deviceId are read for every request, even for methods that carry neither,
         * and both pass through getOrUndefined. An unknown method number still gets a reply, 205
         * (OpNotSupport), sent under that same number.
         */
        private fun receiveRemoteRequest(fromHostId: String, intent: Intent) {
            val address = intent.getStringExtra("address").getOrUndefined
            val deviceId = intent.getStringExtra("deviceId").getOrUndefined
            intent.decodeRequestData { method ->
                when (method) {
                    1 -> doResponseStartDiscovery(fromHostId)
                    2 -> doResponseStopDiscovery(fromHostId)
                    3 -> doResponseConnect(fromHostId, address, deviceId)
                    4 -> doResponseDisconnect(fromHostId, address, deviceId)
                    5 -> doResponseGetHeadsetProperty(fromHostId, address, deviceId)
                    6 -> {
                        val mode = intent.getStringExtra("mode").getOrIntDefault
                        doResponseUpdateHeadsetMode(fromHostId, address, deviceId, mode)
                    }
                    7 -> {
                        val volume = intent.getStringExtra("volume").getOrIntDefault
                        doResponseUpdateHeadsetVolume(fromHostId, address, deviceId, volume)
                    }
                    11 -> {
                        val audioEffect = intent.getStringExtra("audioEffect").getOrIntDefault
                        doResponseUpdateHeadsetAudioEffect(
                            fromHostId, address, deviceId, audioEffect
                        )
                    }

                    // Method 8 uses only the address, and the requesting host's id is passed on as
                    // the target host id.
                    8 -> doGetBondStateWithTargetHost(
                        fromHostId, address
                    )
                    9 -> doCirculateStart(fromHostId)
                    10 -> doCirculateEnd(fromHostId)
                    else -> {
                        Log.e("HS:", "[${Thread.currentThread().name}]$tag not support method= $method")
                        flushResponse(
                            fromHostId,
                            encodeResponseData(method, 205),
                            "not support method"
                        )
                    }
                }
            }
        }

        /**
         * Runs bind on remoteCallHandler rather than the caller's thread, and returns what post
         * returns, not the bind code. If bind returns 100, a server-connected message goes back to
         * the requesting host; if it returns 215, it is only logged as HostNotBound.
         */
        open fun doBind(intent: Intent): Boolean {
            return remoteCallHandler.post {
                // The requesting host is read from the bind intent itself, not passed in by a
                // listener.
                val fromHostId = intent._fromHostId
                val code = bind(fromHostId)
                // Readable name of the status code for the log
                val codeName = when (code) {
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
                    20223 -> "RequestCirculateStartTimeout"
                    else -> "?($code)"
                }
                Log.i("HS:", "[${Thread.currentThread().name}]$tag doBind= ${
                    codeName
                }")
                // Only success is answered, so a failed bind sends nothing back to the requester.
                if (code == 100) {
                    flushResponse(fromHostId, encodeServerConnected(), "doBind")
                }
            }
        }

        /**
         * The subclass's unbind runs, and no response is sent.
         */
        private fun doUnBind(hostId: String) {
            unbind(hostId)
        }

        /**
         * Same reference counting as Proxy, using this Stub's own counter, with the same need for
         * paired calls.
         */
        @Synchronized
        override fun register(hostId: String) {
            val count = registerCount.incrementAndGet()
            Log.i("HS:", "[${Thread.currentThread().name}]$tag register nowCount= $count, hostId= $hostId")

            if (count == 1) {
                remoteCallAdapter.register()
            }
        }

        @Synchronized
        override fun unregister(hostId: String) {
            val count = registerCount.decrementAndGet()
            Log.i("HS:", "[${Thread.currentThread().name}]$tag unregister nowCount= $count, hostId= $hostId")

            if (count == 0) {
                remoteCallAdapter.unregister()
            }
        }

        /**
         * Register calls of this Stub not yet balanced by unregister.
         */
        private val registerCount = AtomicInteger(0)

        /**
         * Replies under method 1 with startDiscovery's code, which completes the Proxy's
         * startDiscovery wait.
         */
        private fun doResponseStartDiscovery(hostId: String) {
            flushResponse(
                hostId,
                encodeResponseData(1, startDiscovery(hostId)),
                "startDiscovery"
            )
        }

        /**
         * No reply is sent, because the Proxy does not wait on stopDiscovery.
         */
        private fun doResponseStopDiscovery(hostId: String) {
            stopDiscovery(hostId)
        }

        /**
         * The deviceId is added to the connect reply as a third value, which the Proxy's
         * receiveRemoteResponse does not use.
         */
        private fun doResponseConnect(hostId: String, address: String, deviceId: String) {
            flushResponse(
                hostId,
                encodeResponseData(3, connect(hostId, address, deviceId), deviceId),
                "connect"
            )
        }

        /**
         * Replies under method 4, with the deviceId appended as connect does.
         */
        private fun doResponseDisconnect(hostId: String, address: String, deviceId: String) {
            flushResponse(
                hostId,
                encodeResponseData(4, disconnect(hostId, address, deviceId), deviceId),
                "disconnect"
            )
        }

        /**
         * Only the code returned by getHeadsetProperty is sent back under method 5.
         */
        private fun doResponseGetHeadsetProperty(hostId: String, address: String, deviceId: String) {
            flushResponse(
                hostId, encodeResponseData(
                    5,
                    getHeadsetProperty(hostId, address, deviceId)
                ),
                "getHeadsetProperty"
            )
        }

        /**
         * The mode was already parsed in receiveRemoteRequest; the reply goes under method 6.
         */
        private fun doResponseUpdateHeadsetMode(
            hostId: String,
            address: String,
            deviceId: String,
            mode: Int
        ) {
            flushResponse(
                hostId, encodeResponseData(
                    6,
                    updateHeadsetMode(hostId, address, deviceId, mode)
                ),
                "updateHeadsetMode"
            )
        }

        /**
         * A reply is sent under method 7 even though the Proxy returns 100 without waiting for it.
         */
        private fun doResponseUpdateHeadsetVolume(
            hostId: String,
            address: String,
            deviceId: String,
            volume: Int
        ) {
            flushResponse(
                hostId, encodeResponseData(
                    7,
                    updateHeadsetVolume(hostId, address, deviceId, volume)
                ),
                "updateHeadsetVolume"
            )
        }

        /**
         * Replies under method 11; as with volume, the Proxy does not wait for this reply.
         */
        private fun doResponseUpdateHeadsetAudioEffect(
            hostId: String,
            address: String,
            deviceId: String,
            audioEffect: Int
        ) {
            flushResponse(
                hostId, encodeResponseData(
                    11,
                    updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
                ),
                "updateHeadsetAudioEffect"
            )
        }

        /**
         * The arguments are reordered to fit the interface's (targetAddress, targetHostId) order,
         * with the requesting host in the second place.
         */
        private fun doGetBondStateWithTargetHost(hostId: String, address: String) {
            flushResponse(
                hostId, encodeResponseData(
                    8,
                    getBondStateWithTargetHost(address, hostId)
                ),
                "getBondStateWithTargetHost"
            )
        }

        /**
         * Replies under method 9, which completes the Proxy's circulateStart wait.
         */
        private fun doCirculateStart(hostId: String) {
            flushResponse(
                hostId, encodeResponseData(
                    9,
                    circulateStart(hostId)
                ),
                "circulateStart"
            )
        }
        /**
         * Replies under method 10, which completes the Proxy's circulateEnd wait.
         */
        private fun doCirculateEnd(hostId: String) {
            flushResponse(
                hostId, encodeResponseData(
                    10,
                    circulateEnd(hostId)
                ),
                "doCirculateEnd"
            )
        }

        /**
         * Protected so only subclasses push status. It carries no host id, and headsetInfo
         * defaults to null for notices that carry only a status code.
         */
        protected fun flushNotification(
            statusCode: Int,
            headsetInfo: HeadsetInfo? = null
        ) {
            remoteCallAdapter.flushNotification(statusCode, headsetInfo)
        }

        /**
         * Overload for a JSON payload instead of a HeadsetInfo.
         */
        protected fun flushNotification(statusCode: Int, jsonObject: JSONObject) {
            remoteCallAdapter.flushNotification(statusCode, jsonObject)
        }
    }
}
