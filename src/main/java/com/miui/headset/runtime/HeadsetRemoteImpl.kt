/*
 * Serves a headset remote-call stub by routing each per-host request to a HeadsetCirculateSession
 * stored under its hostId, returning 214 when that host has no session. The observed
 * LifecycleService drives onInitialize, onStart and onRelease. Initialize and release
 * reference-count the shared contexts across instances through serviceShared.sharedCount, and
 * register or remove remote host discovery on discoveryScope. A startDiscovery that arrives while
 * the Bluetooth profile is unavailable is queued in pendingExecutor and replayed when the profile
 * service connects. Session listeners turn headset info and bond state updates into
 * flushNotification calls, and unbinding the last session stops the service.
 */
package com.miui.headset.runtime

import android.app.Service
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleService
import com.miui.headset.api.HeadsetInfo
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The context must be a LifecycleService at runtime, because both the init block and bind cast it.
 * The qualifier annotations pick which adapter, scope and handler bindings are injected.
 */
class HeadsetRemoteImpl @Inject constructor(
    override val context: Service,
    @RemoteCallAdapterStub
    remoteCallAdapter: RemoteCallAdapter,
    @RemoteServiceHostDiscoveryScope
    private val discoveryScope: CoroutineScope,
    @RemoteCallHandler
    remoteCallHandler: HandlerEx
) : RemoteProtocol.Stub(
    context.applicationContext,
    remoteCallAdapter,
    remoteCallHandler
), LifecycleDispatcher {
    internal val tag = HeadsetRemoteImpl::class.java.simpleName

    @Volatile
    private var isRegisterSelmeLin = false

    // key:hostId, value: headsetSession
    private val sessions = ConcurrentHashMap<String, HeadsetCirculateSession>()

    /**
     * Holds blocks deferred by startDiscovery while the profile is unavailable. serviceListener
     * drains them, while stopDiscovery and release cancel them.
     */
    private val pendingExecutor = PendingExecutor()

    /**
     * Field-injected after construction and shared between instances. Its sharedCount decides
     * which instance installs and which releases the shared contexts, so initialize must not run
     * before injection.
     */
    @Inject
    lateinit var serviceShared: ServiceSingletonShared

    @Inject
    lateinit var queryServer: QueryServer

    @Inject
    lateinit var remoteHostDiscovery: SelmeLinRemoteDiscovery

    override fun onInitialize() {
        initialize()
    }

    /**
     * Release uninstalls SharedChannelContext once the count reaches zero, so onStart reinstalls
     * it when it is missing, without changing sharedCount.
     */
    override fun onStart() {
        if (!SharedChannelContext.isInstalled()) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag SharedChannel is not installed, starting install()")
            SharedChannelContext.install(context.applicationContext)
                .also { Log.i("HS:", "[${Thread.currentThread().name}]$tag SharedChannel installation completed") }
        }
    }

    override fun onRelease() {
        release()
    }

    override fun bind(hostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag bind hostId= $hostId")
        synchronized(this@HeadsetRemoteImpl) {
            // Unbinds and replaces any session already stored for this hostId. Without a
            // `LifecycleService` context, the cast throws `ClassCastException`.
            sessions.put(hostId, HeadsetCirculateSession(hostId, context as LifecycleService))?.unBind()
            // Falls back to 214 if the entry is gone, rather than throwing.
            val headsetSession = sessions.get(hostId) ?: return 214
            headsetSession.registerHeadsetInfoListener(hostId, headsetInfoListener)
            headsetSession.registerRemoteQueryListener(hostId, remoteQueryListener)
            // The first component of the session's bind result is returned as the status code.
            return headsetSession.bind().component1()
        }
    }

    override fun circulateEnd(hostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEnd hostId= $hostId")
        // Like every per-host call here, this yields 214 (which the result-name table below labels
        // RpcRemoteException) when bind has not stored a session for hostId.
        return sessions.get(hostId)?.circulateEnd(hostId) ?: 214
    }

    override fun circulateStart(hostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStart hostId= $hostId")
        return sessions.get(hostId)?.circulateStart(hostId) ?: 214
    }

    override fun connect(hostId: String, address: String, deviceId: String): Int {
        return sessions.get(hostId)?.connect(hostId, address, deviceId) ?: 214
    }

    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        return sessions.get(hostId)?.disconnect(hostId, address, deviceId) ?: 214
    }

    override fun doBind(intent: Intent): Boolean {
        // Creates a platform model for the calling host and channel before the stub handles the
        // bind. unbind removes it per host and release clears all of them.
        RemotePlatformProcessor.newModel(intent._fromHostId, intent.channelType)
        return super.doBind(intent)
    }

    /**
     * Needs no bound session and goes straight to queryServer.
     */
    override fun getBondStateWithTargetHost(targetAddress: String, targetHostId: String): Int {
        return queryServer.getBondStateWithTargetHost(targetAddress, targetHostId)
    }

    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        return sessions.get(hostId)?.getHeadsetProperty(hostId, address, deviceId) ?: 214
    }

    override fun startDiscovery(hostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery hostId= $hostId")
        synchronized(this@HeadsetRemoteImpl) {
            if (ProfileContext.isProfileAvailable()) {
                // Discovery runs asynchronously, so 100 only means the request was accepted. If no
                // session exists when the coroutine runs, nothing happens and no error is
                // reported.
                discoveryScope.launch {
                    sessions[hostId]?.startDiscovery()
                }
                return 100
            }
            // The queued block calls startDiscovery again when consumeAll runs. The monitor is
            // reentrant, and if the profile is still unavailable the request is queued once more.
            // A queued request returns 203, which the table labels BluetoothUnEnable.
            pendingExecutor.pending("startDiscovery") {
                startDiscovery(hostId)
            }
            Log.i("HS:", "[${Thread.currentThread().name}]$tag profile unAvailable, pending startDiscovery")
            return 203
        }
    }

    override fun stopDiscovery(hostId: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery from= $hostId")
        synchronized(this@HeadsetRemoteImpl) {
            // cancelAll drops every pending block, including startDiscovery requests queued for
            // other hosts.
            if (pendingExecutor.hasPendingBlocks()) {
                pendingExecutor.cancelAll()
            }
            discoveryScope.launch {
                sessions.get(hostId)?.stopDiscovery()
            }
        }
    }

    override fun unbind(hostId: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unbind hostId= $hostId")
        synchronized(this@HeadsetRemoteImpl) {
            // Does nothing for an unknown hostId. Otherwise it unbinds, forgets the session and
            // removes the platform model.
            sessions[hostId]?.also {
                it.unBind()
                sessions.remove(hostId)
                RemotePlatformProcessor.remove(hostId)
                if (sessions.isEmpty()) {
                    // Ties the service's lifetime to bound hosts: removing the last session stops
                    // it.
                    context.stopSelf()
                }
            }
        }
    }

    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): Int {
        return sessions.get(hostId)
            ?.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
            ?: 214
    }

    override fun updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        mode: Int
    ): Int {
        return sessions.get(hostId)?.updateHeadsetMode(hostId, address, deviceId, mode)
            ?: 214
    }

    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        volume: Int
    ): Int {
        return sessions.get(hostId)?.updateHeadsetVolume(hostId, address, deviceId, volume)
            ?: 214
    }

    private fun initialize() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag remote initialize================undefined-local================")
        val shared = serviceShared
        val count = shared.sharedCount.incrementAndGet()
        Log.i("HS:", "[${Thread.currentThread().name}]${shared.tag} initializeOnce count= $count, ${if (count == 1) "success" else "ignore"}")
        // only the first instance installs the shared contexts
        if (count == 1) {
            SharedChannelContext.install(context.applicationContext)
            AccountContext.install(context.applicationContext)
            ProfileContext.install(context.applicationContext)
            ProfileContext.registerServiceListener(serviceListener)
        }
        // Paired with unregister under the same key in release.
        register("remote_local_device_id")
        // The flag is set only after both the query and the listener registration complete. If
        // either throws, it stays false and release skips the unregister.
        discoveryScope.launch { registerRemoteHostDiscovery().also { isRegisterSelmeLin = true } }
        OneTrackManager.instance.init(context.applicationContext)
    }

    private fun release() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag release")
        // Called with "release" as hostId, which triggers cancelAll for pending blocks. The
        // launched stopDiscovery reaches a session only if one is stored under that key.
        stopDiscovery("release")
        unregister("remote_local_device_id")
        if (isRegisterSelmeLin) {
            discoveryScope.launch { unregisterRemoteHostDiscovery() }
        }
        val shared = serviceShared
        val count = shared.sharedCount.decrementAndGet()
        Log.i("HS:", "[${Thread.currentThread().name}]${shared.tag} releaseOnce count= $count, ${if (count == 0) "success" else "ignore"}")
        // the last instance releases the shared contexts
        if (count == 0) {
            SharedChannelContext.release()
            AccountContext.release()
            ProfileContext.release()
        }
        // Runs after the shared contexts may have been released, so any remaining pending blocks
        // are discarded rather than run.
        pendingExecutor.release()
        RemotePlatformProcessor.clear()
    }

    /**
     * Only the first instance (count == 1) registers this listener, so only that instance's
     * pending queue is drained on connect. A disconnect is ignored, and queued blocks wait for the
     * next connect or a cancel.
     */
    private val serviceListener =
        object : BluetoothProfile.ServiceListener {
            override fun onServiceDisconnected(profile: Int) {}

            override fun onServiceConnected(
                profile: Int,
                proxy: BluetoothProfile?
            ) {
                pendingExecutor.consumeAll()
            }
        }

    private fun registerRemoteHostDiscovery() {
        // Existing hosts are queried before the listener is added for later changes.
        remoteHostDiscovery.queryAllRemoteHostDevices()
        remoteHostDiscovery.addRemoteHostDeviceListener(remoteHostDeviceListener)
    }

    private fun unregisterRemoteHostDiscovery() {
        remoteHostDiscovery.removeRemoteHostDeviceListener(remoteHostDeviceListener)
    }

    private val remoteHostDeviceListener =
        object : RemoteHostDeviceListener {
            @MainThread
            override fun onFound(remoteHostDevice: RemoteHostDevice) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag remoteHostDevice onFound= $remoteHostDevice")
            }

            @MainThread
            override fun onUpdate(remoteHostDevice: RemoteHostDevice) {}

            @MainThread
            override fun onLost(hostId: String) {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag remoteHostDevice onLost hostId= $hostId")
                unbind(hostId)
            }
        }

    private val headsetInfoListener = object : HeadsetInfoListener {
        override fun onHeadsetInfoUpdate(
            hostId: String,
            headsetUpdateType: Int,
            headsetInfo: HeadsetInfo?
        ) {
            // The name is used only for the log line, and unknown types appear as ?(n).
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
            Log.e("HS:", "[${Thread.currentThread().name}]$tag onHeadsetInfoUpdate hostId= $hostId, type= $typeName, $headsetInfo")
            // updateTypeConvertResult converts the raw update type, and its block forwards the
            // converted value `it` with headsetInfo to flushNotification.
            headsetUpdateType.updateTypeConvertResult {
                flushNotification(it, headsetInfo)
            }
        }
    }

    private val remoteQueryListener = object : RemoteQueryListener {
        override fun onBondStateChange(hostId: String, address: String, bondState: Int) {
            // The block receives bondState after convertResult, and the resultName mapping below
            // only labels it for logging.
            bondState.convertResult { result ->
                val resultName = when (result) {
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
                    else -> "?($result)"
                }
                // Logs the address as the hex of its hashCode instead of the raw address.
                Log.e("HS:", "[${Thread.currentThread().name}]$tag onBondStateChange hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, $resultName")
                // When encodeHeadsetBondState returns null, no notification is sent. Otherwise the
                // notification uses 501, which the table labels HeadsetBondStateChange.
                encodeHeadsetBondState(address, result)?.also { flushNotification(501, it) }
            }
        }
    }

    /**
     * Declared after every property, so the listeners and pendingExecutor are already initialized
     * when lifecycle observation begins.
     */
    init {
        (context as LifecycleService).lifecycle.observe(this)
    }
}
