/*
 * Binds to a headset runtime service and turns its asynchronous replies, which are keyed by
 * request id, into blocking calls for the app. initialize binds to the service. Once the binder
 * connects, the client registers itself on a private handler thread through newCaller, stores the
 * runtime version code that newCaller returns, sets initialized and tells the app on the main
 * thread. Each profile, query or circulate call takes a fresh id from requestCounter, creates a
 * wait entry in requestCache, calls the service and then waits on that entry. The entry is filled
 * by the IHeadsetClientController stub through onReply or one of the onReply* methods. Host events
 * arrive through a separate listener stub, which logs them and passes them on. Release and binder
 * death both unbind and reset the shared initialized and version state.
 */
package com.miui.headset.api

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Serves as the binder connection, through the generic base class's hooks, and as the controller
 * the app calls. The two listeners receive service lifecycle events and host events. callerAlias
 * only shapes the caller string.
 */
class HeadsetClient(
    private val context: Context,
    private val headsetServiceListener: HeadsetEventCallback,
    private val headsetHostListener: HeadsetHostCallback,
    callerAlias: String
) : HeadsetServiceConnection<IHeadsetLocalService>(), HeadsetController {
    /**
     * Set to true only on the callback thread, after newCaller returns. Set to false on release or
     * binder death. Every public call checks this flag first and returns 213, null, false or
     * nothing while it is false.
     */
    @Volatile
    private var initialized = false

    /**
     * 服务端headsetRuntime上报的版本号，低于200000时circulate相关调用直接返回成功
     */
    @Volatile
    private var runtimeVersionCode = 100

    /**
     * Identifies this client to the service in every remote call. For package "a.b.app" and alias
     * "x" it is "a.b.app-x". A blank or whitespace-only alias gives just "a.b.app".
     */
    private val caller = "${context.packageName}${if (callerAlias.isNotBlank()) "-${callerAlias}" else ""}"
    /**
     * Goes up on each initialize and down on each release, and is read only by the log lines.
     * Binding does not depend on it.
     */
    private val initCount = AtomicInteger()
    /**
     * Number of startDiscovery calls since the last stopDiscovery that went through. stopDiscovery
     * treats zero as "no start to stop" and ignores the call.
     */
    private val discoveryCount = AtomicInteger()
    /**
     * Source of request ids. incrementAndGet makes the first id 1 and keeps ids unique across
     * threads, so two concurrent calls never share a wait entry.
     */
    private val requestCounter = AtomicLong()

    /**
     * One thread runs registration, caller removal and discovery start/stop in posting order. A
     * newCaller posted first therefore always runs before a removeCaller or discovery call posted
     * later.
     */
    private val callbackThread = HandlerThread("client-synchronized-executor").apply {
        start()
    }
    private val callbackHandler = Handler(callbackThread.looper)
    /**
     * Used only to deliver the service-started notification to the app on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 记录日志后转发给业务的服务状态监听
    private val serviceListenerAdapter = object : HeadsetEventCallback {
        // Runs on the main looper. performOnBinderConnected posts it after registration succeeds.
        override fun start() {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onHeadsetServiceInitialized")
            headsetServiceListener.start()
        }

        // Called directly from onBinderDied, on whatever thread delivers binder death, not posted
        // to the main thread as start is.
        override fun stop() {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onHeadsetServiceDied")
            headsetServiceListener.stop()
        }
    }

    /**
     * Handed to the service in newCaller. The service calls it through the binder, so the app's
     * host listener runs off the main thread.
     */
    private val headHostListenerAdapter = object : IHeadsetHostListener.Stub() {
        override fun onHeadsetHostLost(hostId: String?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onHeadsetHostLost hostId= $hostId")
            // A null host id is logged and then dropped, so the app's listener only ever receives
            // a non-null id.
            hostId?.let { headsetHostListener.onHeadsetHostLost(it) }
        }

        override fun onHeadsetHostUpdate(
            headsetUpdateType: Int, headsetHost: HeadsetHost?
        ) {
            // The name is used only in the log; the app receives the raw type number. Unknown
            // numbers log as "?(n)", so 12 logs as "?(12)".
            val typeName = when (headsetUpdateType) {
                1 -> "HostFound"
                2 -> "ActiveHeadsetChange"
                3 -> "ActiveHeadsetLost"
                4 -> "HeadsetPropertyChanged"
                5 -> "HeadsetNameChanged"
                6 -> "HeadsetVolumeChanged"
                7 -> "HeadsetBatteryChanged"
                8 -> "HeadsetModeChanged"
                9 -> "HeadsetAudioEffectChanged"
                10 -> "HeadsetFindRingChanged"
                else -> "?($headsetUpdateType)"
            }
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onHeadsetHostUpdate type= ${typeName}, headHost= $headsetHost")
            // An update without a host is logged but not forwarded.
            if (headsetHost != null) {
                headsetHostListener.onHeadsetHostUpdate(
                    headsetUpdateType,
                    headsetHost
                )
            }
        }
    }

    /**
     * Runs the release block after telling the service to drop this caller, but only when there is
     * a registration to drop.
     */
    private fun postBeforeBinderDisconnect(after: () -> Unit) {
        // If the client never finished setup, nothing is posted and the release block runs at
        // once on the calling thread.
        if (!initialized) {
            after()
            return
        }
        // Queued behind any pending registration or discovery work on the callback thread, so
        // removeCaller follows that work in order.
        callbackHandler.post {
            performBeforeBinderDisconnect(after)
        }
    }

    /**
     * The finally block makes the unbind and state reset run even when removeCaller throws.
     */
    private fun performBeforeBinderDisconnect(after: () -> Unit) {
        try {
            // A null service skips removeCaller, but the release block still runs.
            service?.removeCaller(caller)
        } catch (e: Exception) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag performBeforeBinderDisconnect $e")
            e.printStackTrace()
        } finally {
            after()
        }
    }

    /**
     * Called from onBinderConnected. The registration runs later on the callback thread, not
     * inside the connection callback.
     */
    private fun postOnBinderConnected() {
        callbackHandler.post {
            performOnBinderConnected()
        }
    }

    /**
     * A null service does nothing and leaves initialized false. If newCaller throws, the error is
     * logged, initialized stays false and the app is never told that the service started.
     */
    private fun performOnBinderConnected() {
        try {
            service?.apply {
                // newCaller hands the service both stubs, so replies and host events can only
                // arrive after this call. Its return value is the version that gates
                // circulateStart and circulateEnd.
                runtimeVersionCode = newCaller(caller, headsetClientController, headHostListenerAdapter)
                // Set only after newCaller returns, so no public call sends a request before the
                // reply stub is registered.
                initialized = true

                // 在主线程通知服务已初始化
                mainHandler.post {
                    serviceListenerAdapter.start()
                }
            }
        } catch (e: Exception) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag performOnBinderConnected $e")
            e.printStackTrace()
        }
    }

    /**
     * Runs on the callback thread. Failures are logged and swallowed, so startDiscovery gives the
     * app no error signal.
     */
    private fun performStartDiscovery() {
        runCatching {
            service?.startDiscovery(caller)
        }.getOrElse {
            Log.e("HS:", "[${Thread.currentThread().name}]startDiscovery $it")
            it.printStackTrace()
        }
    }

    /**
     * Same pattern as performStartDiscovery. A null service or a thrown error shows up only in the
     * log.
     */
    private fun performStopDiscovery() {
        runCatching {
            service?.stopDiscovery(caller)
        }.getOrElse {
            Log.e("HS:", "[${Thread.currentThread().name}]stopDiscovery $it")
            it.printStackTrace()
        }
    }

    //region 请求缓存与回调 start---------------------------------------------------
    private val requestCache = RequestSyncRegistry()

    /**
     * Reply stub handed to the service in newCaller. Each method looks up the wait entry for the
     * request id, stores the result, then removes the entry from requestCache so finished ids do
     * not pile up.
     */
    private val headsetClientController: IHeadsetClientController = object : IHeadsetClientController.Stub() {
        /**
         * @param requestId    请求Id
         * @param caller       当前调用方
         * @param replyResult  结果
         * @return Unit
         */
        override fun onReply(requestId: Long, caller: String, replyResult: Int) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onReply requestId= $requestId")
            // The name is used only in the log. The waiting call receives replyResult itself, and
            // unknown values log as "?(n)".
            val resultName = when (replyResult) {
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
                501 -> "HeadsetBondStateChange"
                401 -> "ActiveHeadsetChange"
                402 -> "ActiveHeadsetLost"
                403 -> "HeadsetPropertyUpdate"
                404 -> "HeadsetNameChanged"
                405 -> "HeadsetVolumeChanged"
                406 -> "HeadsetBatteryChanged"
                407 -> "HeadsetModeChanged"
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
                20223 -> "RequestCirculateStartTimeout"
                20222 -> "RemoteCirculateStartTimeout"

                else -> "?($replyResult)"
            }
            Log.i("HS:", "[${Thread.currentThread().name}]$tag signal requestId= $requestId, result= $resultName")
            // Uses getOrCreate rather than a plain lookup, so a reply for an id with no entry
            // still has something to write to. That entry is removed on the next line.
            requestCache.getOrCreateRequestSync(requestId).setState(requestId.toString(), replyResult)
            requestCache.removeRequestSync(requestId)
        }

        override fun onReplySupportAncMode(requestId: Long, caller: String, bundle: Bundle?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onReplySupportAncMode requestId= $requestId")
            // A null bundle gives 7, the same fallback getSupportAncMode uses. A non-null bundle
            // without the key gives 0, since getInt defaults to 0.
            val supportAncModeValue = bundle?.getInt("support_anc_mode") ?: 7
            val requestSync = requestCache.getOrCreateRequestSync(requestId)
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag signalObj requestId= $requestId, supportAncMode= ${supportAncModeValue.toString(2)}"
            )
            // Stores result code 100 (named Success in onReply) together with the value. The query
            // side reads the value back with loadValue.
            requestSync.updateValue(requestId.toString(), 100, supportAncModeValue)
            requestCache.removeRequestSync(requestId)
        }

        override fun onReplyMultipointInfo(requestId: Long, caller: String, bundle: Bundle?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onReplyMultipointInfo requestId= $requestId")
            // Anything under the key that is not a MultipointInfo becomes null, and
            // getMultipointInfo then returns null as well.
            val multipointInfo = bundle?.get("multipointInfo") as? MultipointInfo
            val requestSync = requestCache.getOrCreateRequestSync(requestId)
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag signalObj requestId= $requestId, multipointInfo= $multipointInfo"
            )
            requestSync.updateValue(requestId.toString(), 100, multipointInfo)
            requestCache.removeRequestSync(requestId)
        }

        override fun onReplyIsMmaHeadset(requestId: Long, caller: String, bundle: Bundle?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onReplyIsMmaHeadset requestId= $requestId")
            // A null bundle and a missing key both give false, the same answer isMmaHeadset
            // returns on failure.
            val isMmaHeadsetValue = bundle?.getBoolean("is_mma_headset") ?: false

            val requestSync = requestCache.getOrCreateRequestSync(requestId)
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag signalObj requestId= $requestId, isMmaHeadset= $isMmaHeadsetValue"
            )
            requestSync.updateValue(requestId.toString(), 100, isMmaHeadsetValue)

            requestCache.removeRequestSync(requestId)
        }
    }
    //endregion 请求缓存与回调 end---------------------------------------------------

    private val profileApi = object : HeadsetControl {
        //region 连接profile---------------------------------------------------
        override fun connect(hostId: String, address: String, deviceId: String): Int {
            // Every profile method starts with this guard. onReply names 213 IpcRemoteException,
            // so from the code alone a caller cannot tell "not connected yet" apart from a failed
            // binder call.
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag connect return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    // The id is drawn inside runCatching, so a failure after this point still uses
                    // up an id.
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag connect requestId= $requestId, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    // The entry must exist before the remote call. If the reply came first,
                    // onReply would create, fill and remove an entry. The later getOrCreate would
                    // then make a fresh, empty entry that no reply ever fills.
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.connect(requestId, caller, hostId, address, deviceId)
                    // 30000 sits where the circulate calls pass 8000, which their comments
                    // describe as an 8 s wait. 20203 is the code onReply names
                    // RequestConnectTimeout.
                    requestSync.sendWithCode(requestId.toString(), 30000, 20203)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]connect $it")
                    it.printStackTrace()
                    // Any exception, including a RemoteException from the binder call, becomes
                    // 213.
                    213
                }
            } ?: 213
        }
        //endregion 连接profile---------------------------------------------------

        //region 断开profile---------------------------------------------------
        override fun disconnect(hostId: String, address: String, deviceId: String): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag disconnect return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    // Logged at error level, unlike the other request logs; otherwise the flow is
                    // the same as connect.
                    Log.e("HS:", "[${Thread.currentThread().name}]$tag disconnect requestId= $requestId, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.disconnect(requestId, caller, hostId, address, deviceId)
                    // 20213 is the code onReply names RequestDisconnectTimeout.
                    requestSync.sendWithCode(requestId.toString(), 30000, 20213)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]disconnect $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 断开profile---------------------------------------------------

        //region 读取耳机属性---------------------------------------------------
        override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag getHeadsetProperty return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag getHeadsetProperty requestId= $requestId, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.getHeadsetProperty(requestId, caller, hostId, address, deviceId)
                    // No third argument here, so the code returned when no reply arrives is
                    // whatever sendWithCode uses by default.
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]getHeadsetProperty $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 读取耳机属性---------------------------------------------------

        //region 更新耳机音效配置---------------------------------------------------
        override fun updateHeadsetAudioEffect(hostId: String, address: String, deviceId: String, audioEffect: Int): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetAudioEffect return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    // As in the other requests, the address appears in the log only as the hex of
                    // its hashCode.
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetAudioEffect requestId= $requestId, caller= $caller, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.updateHeadsetAudioEffect(requestId, caller, hostId, address, deviceId, audioEffect)
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]updateHeadsetAudioEffect $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 更新耳机音效配置---------------------------------------------------

        //region 更新耳机寻找状态---------------------------------------------------
        override fun updateHeadsetFindRing(hostId: String, address: String, deviceId: String, ringState: Int): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetFindRing return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetFindRing requestId= $requestId, caller= $caller, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.updateHeadsetFindRing(requestId, caller, hostId, address, deviceId, ringState)
                    // The result is the reply code from onReply, or 213 on an exception.
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]updateHeadsetFindRing $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 更新耳机寻找状态---------------------------------------------------

        //region 更新耳机模式---------------------------------------------------
        override fun updateHeadsetMode(hostId: String, address: String, deviceId: String, modeValue: Int): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetMode return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetMode requestId= $requestId, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.updateHeadsetMode(requestId, caller, hostId, address, deviceId, modeValue)
                    // Same wait and error handling as updateHeadsetVolume and
                    // updateHeadsetAudioEffect.
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]updateHeadsetMode $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 更新耳机模式---------------------------------------------------

        //region 更新耳机音量---------------------------------------------------
        override fun updateHeadsetVolume(hostId: String, address: String, deviceId: String, volume: Int): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetVolume return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetVolume requestId= $requestId, caller= $caller, hostId= $hostId, address= ${Integer.toHexString(address.hashCode())} ")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    profile.updateHeadsetVolume(requestId, caller, hostId, address, deviceId, volume)
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]updateHeadsetVolume $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 更新耳机音量---------------------------------------------------
    }

    private val queryApi = object : HeadsetStateQuery {
        //region 查询多设备连接列表---------------------------------------------------
        override fun getMultipointInfo(hostId: String): MultipointInfo? {
            // Unlike the other queries, this one has no elvis fallback, so a null service also
            // yields null.
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag getMultipointInfo return")
                return null
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag getMultipointInfo requestId= $requestId, caller= $caller, hostId= $hostId")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    query.getMultipointInfo(requestId, caller, hostId)
                    // loadValue returns the object stored by onReplyMultipointInfo, not a result
                    // code. Any other type becomes null.
                    val signal = requestSync.loadValue(requestId.toString(), 8000)
                    signal as? MultipointInfo
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]getMultipointInfo $it")
                    it.printStackTrace()
                    null
                }
            }
        }
        //endregion 查询多设备连接列表---------------------------------------------------

        //region 查询目标设备的蓝牙绑定状态---------------------------------------------------
        override fun getBondStateWithTargetHost(targetAddress: String, targetHostId: String): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag getBondStateWithTargetHost return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag getBondStateWithTargetHost requestId= $requestId, targetAddress= ${Integer.toHexString(targetAddress.hashCode())}, targetHostId= $targetHostId")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    query.getBondStateWithTargetHost(requestId, caller, targetAddress, targetHostId)
                    // The result is the service's reply code itself. onReply's table names 305 to
                    // 307 as bond states; for example, 306 is BondBonded.
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]getBondStateWithTargetHost $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 查询目标设备的蓝牙绑定状态---------------------------------------------------

        //region  判断目标设备是否为mma通道---------------------------------------------------
        override fun isMmaHeadset(targetAddress: String, targetHostId: String): Boolean {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag isMmaHeadset return")
                return false
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag isMmaHeadset requestId= $requestId, targetAddress= ${Integer.toHexString(targetAddress.hashCode())}, targetHostId= $targetHostId")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    query.isMmaHeadset(requestId, caller, targetAddress, targetHostId)
                    val signal = requestSync.loadValue(requestId.toString(), 8000)
                    // as? Boolean yields null for a missing or non-Boolean value, and the elvis
                    // below turns that null into false.
                    signal as? Boolean
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]isMmaHeadset $it")
                    it.printStackTrace()
                    false
                }
            } ?: false
        }
        //endregion  判断目标设备是否为mma通道---------------------------------------------------

        //region 拉起耳机页面---------------------------------------------------
        override fun switchToHeadsetActivity(hostId: String): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag switchToHeadsetActivity return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag switchToHeadsetActivity requestId= $requestId, caller= $caller, hostId= $hostId")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    query.switchToHeadsetActivity(requestId, caller, hostId)
                    // The result is the service's reply code, where 100 is named Success.
                    requestSync.sendWithCode(requestId.toString(), 8000)
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]switchToHeadsetActivity $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 拉起耳机页面---------------------------------------------------

        //region 查询支持的anc模式---------------------------------------------------
        override fun getSupportAncMode(targetAddress: String, deviceId: String): Int {
            if (!initialized) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag getSupportAncMode return")
                return 213
            }
            return service?.run {
                kotlin.runCatching {
                    val requestId = requestCounter.incrementAndGet()
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag getSupportAncMode requestId= $requestId, targetAddress= ${Integer.toHexString(targetAddress.hashCode())}, deviceId= $deviceId")
                    val requestSync = requestCache.getOrCreateRequestSync(requestId)
                    query.getSupportAncMode(requestId, caller, targetAddress, deviceId)
                    // A value that is not an Int, including no value at all, gives 7. An exception
                    // gives 213, so the same Int carries either the mode value or a result code.
                    val signal = requestSync.loadValue(requestId.toString(), 8000)
                    (signal as? Int) ?: 7
                }.getOrElse {
                    Log.e("HS:", "[${Thread.currentThread().name}]getSupportAncMode $it")
                    it.printStackTrace()
                    213
                }
            } ?: 213
        }
        //endregion 查询支持的anc模式---------------------------------------------------
    }

    /**
     * Returns the same object on every call. Its guards read the live initialized flag, so a
     * reference kept across reconnects stays valid.
     */
    override fun getProfile(): HeadsetControl = profileApi

    override fun getQuery(): HeadsetStateQuery = queryApi

    /**
     * Recomputed on each read. For caller "a.b.app-x" it gives "HeadsetClient-app-x-" followed by
     * this object's hashCode.
     */
    override val tag: String get() = "${HeadsetClient::class.java.simpleName}-${caller.substringAfterLast(".")}-${hashCode()}"

    /**
     * Sets an explicit component, so the intent targets one specific service, and adds the caller
     * string as the extra "caller".
     */
    override fun getBindIntent(): Intent = Intent().apply {
        component = ComponentName("com.drariro.service", "com.miui.headset.runtime.HeadsetLocalService")
        putExtra("caller", caller)
    }

    /**
     * super runs first. Registration is then posted, so it runs later on the callback thread
     * rather than inside this callback.
     */
    override fun onBinderConnected() {
        super.onBinderConnected()
        postOnBinderConnected()
    }

    /**
     * Only RemoteException is caught and logged. Any other exception from initChannelService
     * reaches the caller.
     */
    override fun initService() {
        try {
            service?.initChannelService()
        } catch (e: RemoteException) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag initService RemoteException")
        }
    }

    /**
     * Synchronized together with release, startDiscovery and stopDiscovery on this object, so
     * initialize and release never interleave.
     */
    @Synchronized
    override fun initialize() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag client initialize================undefined-local================")
        Log.i("HS:", "[${Thread.currentThread().name}]$tag initialize caller= $caller, i_count= ${initCount.incrementAndGet()}")
        // initialized does not change here. It becomes true only after the binder connects and
        // newCaller succeeds on the callback thread.
        bind(context)
    }

    /**
     * Unlike release, this does not call removeCaller, and the reset happens at once on the
     * calling thread.
     */
    override fun onBinderDied() {
        super.onBinderDied()
        unbind(context)
        runtimeVersionCode = 100
        initialized = false
        // The app is notified on this thread, not posted to the main thread as start is.
        serviceListenerAdapter.stop()
    }

    @Synchronized
    override fun release() {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag release caller= $caller, initialized= $initialized, i_count= ${initCount.getAndDecrement()}"
        )
        // When initialized is true, the unbind and reset run later on the callback thread, after
        // removeCaller. Otherwise they run here, before release returns.
        postBeforeBinderDisconnect {
            unbind(context)
            runtimeVersionCode = 100
            initialized = false
        }
        // quitSafely still runs messages that are already due, so the removeCaller and unbind
        // queued just above are carried out. A quit HandlerThread cannot be restarted, so later
        // posts to callbackHandler are not run.
        callbackThread.quitSafely()
    }

    @Synchronized
    override fun startDiscovery() {
        if (!initialized) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag startDiscovery return")
            return
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery caller= $caller, d_count= ${discoveryCount.incrementAndGet()}")
        // The count rises on every call, and every call posts its own startDiscovery to the
        // service.
        callbackHandler.post { performStartDiscovery() }
    }

    @Synchronized
    override fun stopDiscovery() {
        if (!initialized) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery return")
            return
        }
        //忽略掉未startDiscovery的stopDiscovery调用
        if (discoveryCount.get() == 0) {
            // For example, after three startDiscovery calls, one stopDiscovery sets the count to 0
            // and sends one stop. A second stopDiscovery then ends here.
            Log.e("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery ignore, caller= $caller never startDiscovery")
            return
        }
        //在原子操作中将计数置为0，然后在callbackThread中执行真正的停止发现
        if (!discoveryCount.compareAndSet(discoveryCount.get(), 0)) {
            // The count is read and then swapped. If it changes between the two steps, this call
            // logs and returns without stopping discovery.
            Log.e("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery failed, compareAndSet failed")
            return
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery caller= $caller, d_count= ${discoveryCount.get()}")
        // Runs on the callback thread after any startDiscovery already posted, so the start and
        // stop reach the service in the order the app called them.
        callbackHandler.post { performStopDiscovery() }
    }

    /**
     * 通知circulate结束，最长等待8s
     * @param fromHostId  流转起始hostId
     * @param toHostId    流转目标hostId
     * @return Int
     */
    override fun circulateEnd(fromHostId: String, toHostId: String): Int {
        if (!initialized) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag circulateEnd return")
            return 213
        }
        // For example, with the initial value 100, or after binder death or release has reset it
        // to 100, this returns 100 (named Success in onReply) without contacting the service.
        if (runtimeVersionCode < 200000) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag circulateEnd proceed runtimeVersionCode less 200000")
            return 100
        }
        // Inside run, the four-argument call resolves to the service's circulateEnd, not to this
        // two-argument method.
        return service?.run {
            kotlin.runCatching {
                val requestId = requestCounter.incrementAndGet()
                Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEnd requestId= $requestId, fromHostId= $fromHostId, toHostId= $toHostId")

                // The wait entry is created here, before the remote call.
                val requestSync = requestCache.getOrCreateRequestSync(requestId)

                // 调用远程service方法
                circulateEnd(requestId, caller, fromHostId, toHostId)

                // requestSync方式wait
                return@runCatching requestSync.sendWithCode(requestId.toString(), 8000)
            }.getOrElse {
                Log.e("HS:", "[${Thread.currentThread().name}]circulateEnd $it")
                it.printStackTrace()
                // An exception becomes 213, as in the profile calls.
                return@getOrElse 213
            }
        } ?: 213
    }

    /**
     * 这个调用会挂住线程，直到收到回复或者8s超时之后才会返回
     * @param fromHostId  流转起始hostId
     * @param toHostId    流转目标hostId
     * @return Int
     */
    override fun circulateStart(fromHostId: String, toHostId: String): Int {
        if (!initialized) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag circulateStart return")
            return 213
        }
        // Same version gate as circulateEnd, checked before any id is drawn or entry created.
        if (runtimeVersionCode < 200000) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag circulateStart proceed runtimeVersionCode less 200000")
            return 100
        }
        return service?.run {
            kotlin.runCatching {
                // 请求id自增
                val requestId = requestCounter.incrementAndGet()
                Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStart requestId= $requestId, fromHostId= $fromHostId, toHostId= $toHostId")

                // Created before the remote call, for the same reason as in connect.
                val requestSync = requestCache.getOrCreateRequestSync(requestId)

                // 调用远程service方法
                circulateStart(requestId, caller, fromHostId, toHostId)

                // requestSync方式wait
                // 20223 is the code onReply names RequestCirculateStartTimeout. circulateEnd
                // passes no such code and uses the two-argument form.
                return@runCatching requestSync.sendWithCode(
                    requestId.toString(), 8000, 20223
                )
            }.getOrElse {
                Log.e("HS:", "[${Thread.currentThread().name}]circulateStart $it")
                it.printStackTrace()
                // A RemoteException or any other failure becomes 213, while a missing reply yields
                // 20223 from sendWithCode.
                return@getOrElse 213
            }
        } ?: 213
    }

    /**
     * Standard AIDL conversion from the connected raw IBinder to the typed IHeadsetLocalService
     * interface.
     */
    override fun asInterface2(service: IBinder): IHeadsetLocalService = IHeadsetLocalService.Stub.asInterface(service)

    companion object
}
