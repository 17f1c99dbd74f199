/*
 * Tracks headset hosts for one discovery session and reports them to a single HeadsetHostCallback.
 * The hosts are the local device and, when the shared channel is enabled, the remote devices from
 * DiscoveryManager. startDiscovery sets the session flag and feeds each host into
 * onFoundHostDevice, which binds a HeadsetDiscovery per host and records it in headsetDiscoveries.
 * Headset info changes come back through headsetInfoListener, pass through HeadsetHostSupervisor
 * and go out on updateScope. stopDiscovery clears the flag, cancels pending host-found work and
 * unbinds every stored discovery; most work runs as discoveryScope coroutines, so atomic flags and
 * a concurrent map hold the shared state.
 */
package com.miui.headset.runtime

import android.app.Service
import android.util.Log
import androidx.annotation.MainThread
import com.miui.headset.api.HeadsetHostCallback
import com.miui.headset.api.HeadsetInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * Constructed by injection, but discoveryManager is field-injected afterwards, so no method that
 * reaches it may run before injection completes or lateinit access throws.
 */
class DiscoveryHost @Inject constructor(
    private val service: Service,
    internal val proxy: RemoteProtocol.Proxy,
    internal val headsetHostSupervisor: HeadsetHostSupervisor,
    internal val discoveryLocal: HeadsetDiscovery,
    @UpdateLooperScope internal val updateScope: CoroutineScope,
    @HostDiscoveryScope private val discoveryScope: CoroutineScope,
) {

    @Inject
    lateinit var discoveryManager: DiscoveryManager

    /**
     * Receives every found, update and lost notification; if it is null when a launched
     * notification runs, that notification is dropped with an error log, not queued.
     */
    var headsetHostListener: HeadsetHostCallback? = null

    internal val tag: String = this::class.java.simpleName
    /**
     * Parent of every onFoundHostDevice launch; as a SupervisorJob, one failing host does not
     * cancel the other hosts, and cancelling discoveryScope's Job also cancels it.
     */
    private val hostFoundJob: Job = SupervisorJob(discoveryScope.coroutineContext[Job])
    /**
     * Replaced by each stopDiscovery with its teardown coroutine, so checkState can cancel a
     * teardown that is still running when discovery restarts.
     */
    private var stopDiscoveryJob: Job = SupervisorJob()

    /**
     * Keyed by hostId: the shared discoveryLocal for the local id and a new DiscoveryProxy for any
     * other host; entries go on loss and all are cleared at stop.
     */
    internal val headsetDiscoveries = ConcurrentHashMap<String, HeadsetDiscovery>()

    /**
     * True from a successful start until the next stop; onFoundHostDevice and onLostHostDevice
     * ignore events while it is false.
     */
    private val discoveryFlag = AtomicBoolean(false)
    fun getIsDiscovery(): Boolean = discoveryFlag.get()

    /**
     * Lets the remote-device setup run once per session even if startDiscovery is called again;
     * stopDiscovery resets it.
     */
    private val remoteDiscoveryStarted = AtomicBoolean(false)

    fun startDiscovery(caller: String, isSharedChannelEnabled: Boolean = false) {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag startDiscovery isDiscovery= $discoveryFlag, " +
                    "caller = $caller, isSharedChannelEnabled= $isSharedChannelEnabled"
        )
        // A repeat call during a running session from any caller but WORLD_CALLER only replays
        // state: each known host is reported with type 1, and those with headset info again with
        // type 2. WORLD_CALLER instead falls through and can still reach the remote setup below.
        if (discoveryFlag.get() && caller != WORLD_CALLER) {
            discoveryScope.launch {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag just notify")
                headsetHostSupervisor.headsetHosts.forEach {
                    notifyHeadsetHostFound(it.value.hostId)
                    if (it.value.headsetInfo != null) {
                        notifyHeadsetHostUpdate(
                            type = 2,
                            assembleDeepCopyHeadsetHost(it.value.hostId, it.value.headsetInfo)
                        )
                    }
                }
            }
            return
        }
        // compareAndSet lets only one concurrent caller open the session; checkState runs first so
        // leftovers of an earlier session cannot clear the new one's state.
        if (discoveryFlag.compareAndSet(false, true)) {
            checkState()
            discoveryScope.launch {
                onFoundHostDevice(service.localHostDevice)
            }
        }
        // Independent of the branch above: a session opened with the shared channel off can gain
        // remote hosts from a later WORLD_CALLER call with it on.
        if (isSharedChannelEnabled && remoteDiscoveryStarted.compareAndSet(false, true)) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery remoteHostDevices")
            discoveryScope.launch {
                // Remote hosts DiscoveryManager already knows are fed in first, an empty list only
                // logs, and the listener is added afterwards so later arrivals come through
                // onFound.
                discoveryManager.queryAllRemoteHostDevices().takeIf { it.isNotEmpty() }?.let {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag remoteHostDevices initialize= ${it
                            .map { "\n$it" }
                            .toTypedArray().contentToString()}"
                    )
                    it.forEach { device -> onFoundHostDevice(device) }
                } ?: Log.i("HS:", "[${Thread.currentThread().name}]$tag remoteHostDevices isEmpty")
                discoveryManager.addRemoteHostDeviceListener(remoteHostDeviceListener)
                Log.i("HS:", "[${Thread.currentThread().name}]$tag caller=$caller")
                // Callers whose name contains "provider" get the known remote hosts and listener
                // events but do not start an active DiscoveryManager scan.
                if (!caller.contains("provider")) {
                    Log.i("HS:", "[${Thread.currentThread().name}]$tag discoveryManager.startDiscovery")
                    discoveryManager.startDiscovery()
                }
            }
        } else if (!isSharedChannelEnabled) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag Shared channel not initialized")
        } else {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag remote discovery already started")
        }
    }

    fun stopDiscovery() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery isDiscovery= ${discoveryFlag.get()}")
        // Only the call that flips the flag from true to false continues; stopping an idle
        // session, or a second concurrent stop, returns at once.
        if (!discoveryFlag.compareAndSet(true, false)) {
            return
        }
        remoteDiscoveryStarted.set(false)
        // hostFoundJob is the parent of every onFoundHostDevice launch.
        if (hostFoundJob.children.any { it.isActive }) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag hostFoundJob cancel")
            // Cancels only the children, so hostFoundJob itself stays usable as the parent for the
            // next session's launches.
            hostFoundJob.cancelChildren()
        }
        // Teardown runs asynchronously while the flag is already false, so host events in between
        // are ignored. Each stored discovery is stopped, unbound and reported lost before the map,
        // the supervisor and MultiplatformProcessor are cleared.
        stopDiscoveryJob = discoveryScope.launch {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery start")
            discoveryManager.removeRemoteHostDeviceListener(remoteHostDeviceListener)
            discoveryManager.stopDiscovery()
            headsetDiscoveries.forEach {
                it.value.stopDiscovery()
                it.value.unBind()
                notifyHeadsetHostLost(it.key)
            }
            headsetDiscoveries.clear()
            headsetHostSupervisor.clearHost()
            MultiplatformProcessor.clear()
            Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery end")
        }
    }

    /**
     * Cancels a still running host-found or stop job before discovery starts again.
     */
    private fun checkState() {
        // Removing the remote listener stops new onFound calls from racing with this cancellation;
        // the remote path of startDiscovery adds it back.
        if (hostFoundJob.children.any { it.isActive }) {
            discoveryManager.removeRemoteHostDeviceListener(remoteHostDeviceListener)
            Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery hostFoundJob cancel")
            hostFoundJob.cancelChildren()
        }
        // Left running, the old teardown would clear headsetDiscoveries and the supervisor after
        // the new session had filled them.
        if (stopDiscoveryJob.isActive) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery stopDiscoveryJob cancel")
            stopDiscoveryJob.cancel()
        }
    }

    /**
     * Routes DiscoveryManager's remote events into the same found and lost paths the local host
     * uses; onUpdate does nothing.
     */
    private val remoteHostDeviceListener = object : RemoteHostDeviceListener {

        @MainThread
        override fun onFound(remoteHostDevice: RemoteHostDevice) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag onFound= $remoteHostDevice"
            )
            onFoundHostDevice(remoteHostDevice)
        }

        @MainThread
        override fun onUpdate(remoteHostDevice: RemoteHostDevice) {
        }

        @MainThread
        override fun onLost(hostId: String) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onLost hostId= $hostId")
            onLostHostDevice(hostId)
        }
    }

    /**
     * Reports the host without headset info under type 1, which updateTypeString names HostFound.
     */
    internal fun notifyHeadsetHostFound(hostId: String) {
        notifyHeadsetHostUpdate(
            type = 1,
            headsetHost = assembleDeepCopyHeadsetHost(hostId)
        )
    }

    private fun notifyHeadsetHostLost(hostId: String) {
        // Delivered on updateScope, so the callback runs there and not on the thread that detected
        // the loss.
        updateScope.launch {
            headsetHostListener?.let {
                Log.w("HS:", "[${Thread.currentThread().name}]$tag notifyHeadsetHostLost hostId= $hostId")
                it.onHeadsetHostLost(hostId)
            } ?: Log.e("HS:", "[${Thread.currentThread().name}]$tag notifyHeadsetHostLost null may release")
        }
    }

    internal fun notifyHeadsetHostUpdate(type: Int, headsetHost: HeadsetHost) {
        // Converted on the calling thread before the launch, so the coroutine captures only the
        // converted value.
        val host = headsetHost.convert()
        updateScope.launch {
            headsetHostListener?.apply {
                Log.w(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag notifyHeadsetHostUpdate type= ${updateTypeString(type)}, \n" +
                            "==========${host.contentString()}"
                )
                onHeadsetHostUpdate(type, host)
            } ?: Log.e("HS:", "[${Thread.currentThread().name}]$tag notifyHeadsetHostUpdate null may release")
        }
    }

    /**
     * Shared by every registered HeadsetDiscovery. HeadsetHostSupervisor decides what to report
     * through its lambda, and each reported change is sent as a fresh HeadsetHost built from the
     * lambda's hostId, type and info.
     */
    internal val headsetInfoListener: HeadsetInfoListener = object : HeadsetInfoListener {
        override fun onHeadsetInfoUpdate(hostId: String, headsetUpdateType: Int, headsetInfo: HeadsetInfo?) {
            updateScope.launch {
                val type = updateTypeString(headsetUpdateType)
                Log.e("HS:", "[${Thread.currentThread().name}]$tag onHeadsetInfoUpdate hostId= $hostId, type= $type, $headsetInfo")
                headsetHostSupervisor.proceedHeadsetInfoUpdate(hostId, headsetUpdateType, headsetInfo) { _hostId, _type, _info ->
                    notifyHeadsetHostUpdate(_type, assembleDeepCopyHeadsetHost(_hostId, _info))
                }
            }
        }
    }

    /**
     * Hosts arriving after stop are dropped. Otherwise work launches under hostFoundJob so stop
     * and restart can cancel it, and the host is registered with the supervisor and
     * MultiplatformProcessor before any bind.
     */
    private fun onFoundHostDevice(hostDevice: RemoteHostDevice) {
        if (!discoveryFlag.get()) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag onFoundHostDevice ignore, isDiscovery= $discoveryFlag"
            )
            return
        }
        discoveryScope.launch(hostFoundJob) {
            with(hostDevice.hostId) {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag ================onFoundHostDevice-${this}================")
                headsetHostSupervisor.foundHost(this)
                // The local host uses discoveryLocal and a plain bind(); the bind result only
                // updates MultiplatformProcessor, and the host is reported found and its discovery
                // started whatever the code is.
                if (this == "local_device_id") {
                    MultiplatformProcessor.collect(this, hostDevice.platform)
                    discoveryLocal.apply {
                        registerHeadsetInfoListener(this@with, headsetInfoListener)
                        headsetDiscoveries[this@with] = this
                        headsetDiscoveries[this@with]?.let { discovery ->
                            val (bondCode, extra) = discovery.bind()
                            MultiplatformProcessor.override(
                                this@with,
                                bondCode == 100,
                                extra
                            )
                            notifyHeadsetHostFound(this@with)
                            discovery.startDiscovery()
                        }
                    }
                } else {
                    MultiplatformProcessor.collect(this, hostDevice.platform)
                    // Each remote host gets a new DiscoveryProxy over the shared proxy, stored
                    // before the checks so later loss handling can find it.
                    val discoveryProxy = DiscoveryProxy(service, this, proxy)
                    discoveryProxy.apply {
                        registerHeadsetInfoListener(this@with, headsetInfoListener)
                        headsetDiscoveries[this@with] = this
                        val discovery = headsetDiscoveries[this@with] ?: return@launch
                        // The checks run in order: selmeLin, then drariRo, then account. Any result
                        // other than 100 still reports the host as found, but it is never bound
                        // and its discovery never starts.
                        if (MultiplatformProcessor.selmeLinPermitCheck(this@with) != 100) {
                            Log.e(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag bind ignore " +
                                        "selmeLinPermitCheck, host= ${this@with}, " +
                                        "platform= ${hostDevice.platform}"
                            )
                            notifyHeadsetHostFound(this@with)
                            return@launch
                        }
                        if (MultiplatformProcessor.drariRoPermitCheck(this@with) != 100) {
                            Log.e(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag bind ignore " +
                                        "drariRoPermitCheck, host= ${this@with}, platform= ${hostDevice.platform}"
                            )
                            notifyHeadsetHostFound(this@with)
                            return@launch
                        }
                        // Unlike the two checks above, the account code is named in the log, e.g.
                        // 218 prints as LocalAcmeAccountBlank.
                        val accountCode = MultiplatformProcessor.accountPermitCheck(this@with)
                        if (accountCode != 100) {
                            Log.e(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag bind ignore " +
                                        "accountPermitCheck, host= ${this@with}, accountPermitCheck= ${resultCodeString(accountCode)}"
                            )
                            notifyHeadsetHostFound(this@with)
                            return@launch
                        }
                        if (discovery is DiscoveryProxy) {
                            // Binding goes through suspendCall with the bind action name. Only 100
                            // updates MultiplatformProcessor and starts discovery; any other code,
                            // such as 202 (logged as Timeout), still reports the host found,
                            // unbound.
                            val (bondCode, extra) = discovery.suspendCall("com.miui.headset.ACTION_BIND") {
                                bind()
                            }
                            if (bondCode == 100) {
                                MultiplatformProcessor.override(
                                    this@with,
                                    bondCode == 100,
                                    extra
                                )
                                notifyHeadsetHostFound(this@with)
                                discovery.suspendCall(1.requestMethod) {
                                    startDiscovery()
                                }
                            } else {
                                Log.e(
                                    "HS:",
                                    "[${Thread.currentThread().name}]$tag bind failed = ${resultCodeString(bondCode)}, " +
                                            "platform= ${hostDevice.platform}"
                                )
                                notifyHeadsetHostFound(this@with)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onLostHostDevice(hostId: String) {
        if (!discoveryFlag.get()) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag onLostHostDevice ignore, isDiscovery= $discoveryFlag"
            )
            return
        }
        discoveryScope.launch {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag ================onLostHostDevice-$hostId================"
            )
            // Type -1 with null info tells the supervisor the host is gone; its lambda forwards
            // any type it passes back except -1, each as a fresh HeadsetHost.
            headsetHostSupervisor.proceedHeadsetInfoUpdate(
                hostId,
                -1,
                null
            ) { _hostId, _type, _info ->
                if (_type != -1) notifyHeadsetHostUpdate(
                    _type,
                    assembleDeepCopyHeadsetHost(_hostId, _info)
                )
            }
            // The stored discovery is stopped and unbound before removal, and a lost notice is
            // queued only for hosts that had an entry; the supervisor and processor cleanup below
            // runs either way.
            headsetDiscoveries[hostId]?.apply {
                stopDiscovery()
                unBind()
                headsetDiscoveries.remove(hostId)
                notifyHeadsetHostLost(hostId)
            }
            headsetHostSupervisor.remoteHost(hostId)
            MultiplatformProcessor.removeHost(hostId)
        }
    }

    /**
     * Builds a HeadsetHost from hostId and the result of headsetInfo?.copy(); with no info given,
     * as for found notices, the host carries null.
     */
    internal fun assembleDeepCopyHeadsetHost(hostId: String, headsetInfo: HeadsetInfo? = null): HeadsetHost {
        return HeadsetHost(hostId, headsetInfo?.copy())
    }

    /**
     * Used only in logs; an unmapped value prints as ?(n), e.g. ?(-1) for the loss type.
     */
    private fun updateTypeString(type: Int): String = when (type) {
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
        else -> "?($type)"
    }

    /**
     * Log names for result codes; 100, named Success here, is the value the bind result and permit
     * checks are compared against, and unmapped codes print as ?(n).
     */
    private fun resultCodeString(code: Int): String = when (code) {
        -4 -> "Break"
        -3 -> "Cancel"
        -2 -> "Blocking"
        -1 -> "Default"
        100 -> "Success"
        230 -> "HeadsetNotSingleWorn"
        310 -> "TvSoundBoxStyleOn"
        501 -> "HeadsetBondStateChange"
        20222 -> "RemoteCirculateStartTimeout"
        20223 -> "RequestCirculateStartTimeout"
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
        218 -> "LocalAcmeAccountBlank"
        219 -> "RemoteAcmeAccountBlank"
        220 -> "AcmeAccountNotMatch"
        221 -> "RemoteNeedUpgrade"
        222 -> "DgNotSupport"
        301 -> "TargetHostIsActiveBySameAddress"
        302 -> "TargetHeadsetNotBonded"
        303 -> "TargetHostNotActive"
        304 -> "RomNeedUpgrade"
        305 -> "BondFailed"
        306 -> "BondBonded"
        307 -> "BondNone"
        308 -> "TargetHeadsetManualBond"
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
        else -> "?($code)"
    }

    companion object {
        /**
         * A startDiscovery call with exactly this caller skips the replay path while a session
         * runs.
         */
        const val WORLD_CALLER = "world"
    }
}
