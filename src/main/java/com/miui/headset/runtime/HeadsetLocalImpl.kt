/*
 * Implements the local headset controller for a LifecycleService. Lifecycle callbacks route to
 * initialize and release. initialize and release count instances through a counter shared via
 * ServiceSingletonShared: the first instance installs the process-wide contexts, and the last one
 * releases them. A discovery start made while the profile is unavailable is queued in
 * PendingExecutor. The profile service listener replays the queue once the service connects.
 * Discovery and circulation calls lock on this instance.
 */
package com.miui.headset.runtime

import android.app.Service
import android.bluetooth.BluetoothProfile
import android.util.Log
import androidx.lifecycle.LifecycleService
import com.miui.headset.api.HeadsetControl
import com.miui.headset.api.HeadsetController
import com.miui.headset.api.HeadsetHostCallback
import com.miui.headset.api.HeadsetStateQuery
import javax.inject.Inject

class HeadsetLocalImpl @Inject constructor(
    private val service: Service,
    private val headsetHostListener: HeadsetHostCallback
) : HeadsetController, LifecycleDispatcher {

    private val tag = this@HeadsetLocalImpl.javaClass.simpleName
    /**
     * Holds deferred blocks. They are replayed on profile connect, cancelled by stopDiscovery and
     * released at the end of release.
     */
    private val pendingExecutor = PendingExecutor()

    @Inject
    lateinit var circulate: CirculateBridge

    @Inject
    lateinit var discoveryHost: DiscoveryHost

    @Inject
    lateinit var profile: ProfileTracker

    @Inject
    lateinit var query: QueryLocal

    @Inject
    lateinit var proxy: RemoteProtocol.Proxy

    @Inject
    lateinit var serviceShared: ServiceSingletonShared

    /**
     * Volatile because initChannelService writes it without holding the lock that startDiscovery
     * and stopDiscovery use.
     */
    @Volatile
    private var isSharedChannelEnabled = false

    private val serviceListener = object : BluetoothProfile.ServiceListener {
        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
            // Replays every block queued while the profile was unavailable, such as a deferred
            // startDiscovery.
            pendingExecutor.consumeAll()
        }

        override fun onServiceDisconnected(profile: Int) {
        }
    }

    /**
     * The cast throws ClassCastException if the bound service is not a LifecycleService.
     */
    init {
        (service as LifecycleService).lifecycle.observe(this)
    }

    override fun initService() {
    }

    fun unInitService() {
    }

    override fun initialize() {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]${tag} local initialize================undefined-local================"
        )

        discoveryHost.headsetHostListener = headsetHostListener

        // Shared contexts are installed only by the first instance.
        val sharedCount = serviceShared.sharedCount.incrementAndGet()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]${serviceShared.tag} initializeOnce count= $sharedCount, ${if (sharedCount == 1) "success" else "ignore"}"
        )
        if (sharedCount == 1) {
            AccountContext.install(service.applicationContext)
            ProfileContext.install(service.applicationContext)
            ProfileContext.registerServiceListener(serviceListener)
        }

        // Runs on every initialize, whatever the shared count.
        OneTrackManager.instance.init(service.applicationContext)
    }

    override fun onRelease() {
        release()
    }

    override fun onInitialize() {
        initialize()
    }

    /**
     * The overload without a caller does nothing; discovery only starts through
     * startDiscovery(caller).
     */
    override fun startDiscovery() {
    }

    fun startDiscovery(caller: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} startDiscovery")
        synchronized(this) {
            // The availability check and the queueing happen under the same lock, so a concurrent
            // stopDiscovery cannot slip between them.
            if (ProfileContext.isProfileAvailable()) {
                discoveryHost.startDiscovery(caller, isSharedChannelEnabled)
            } else {
                // The queued block calls startDiscovery again with the same caller, so on replay
                // the profile is checked again.
                pendingExecutor.pending("startDiscovery") { startDiscovery(caller) }
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]${tag} profile unAvailable, pending startDiscovery"
                )
            }
        }
    }

    override fun stopDiscovery() {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} stopDiscovery")
        synchronized(this) {
            // Cancelling first stops a start queued before this stop from running afterwards.
            if (pendingExecutor.hasPendingBlocks()) {
                pendingExecutor.cancelAll()
            }

            if (discoveryHost.getIsDiscovery()) {
                // The shared channel flag is cleared only when discovery was actually running.
                isSharedChannelEnabled = false
                discoveryHost.stopDiscovery()
            } else {
                Log.e(
                    "HS:",
                    "[${Thread.currentThread().name}]${tag} stopDiscovery ignore, isDiscovery= false"
                )
            }
        }
    }

    override fun release() {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} release")
        headsetHostListener.let {
            discoveryHost.headsetHostListener = null
        }

        // Outstanding remote requests are cancelled before discovery stops.
        proxy.requestTracker.cancelAll()
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} stopDiscovery from= release")
        stopDiscovery()

        // Shared contexts are released only by the last instance.
        val sharedCount = serviceShared.sharedCount.decrementAndGet()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]${serviceShared.tag} releaseOnce count= $sharedCount, ${if (sharedCount == 0) "success" else "ignore"}"
        )
        if (sharedCount == 0) {
            SharedChannelContext.release()
            AccountContext.release()
            ProfileContext.release()
        }
        // Released last, after stopDiscovery has already cancelled any queued blocks.
        pendingExecutor.release()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getQuery(): HeadsetStateQuery = query

    override fun getProfile(): HeadsetControl = profile

    override fun circulateStart(fromHostId: String, toHostId: String): Int {
        // Shares the monitor used by discovery start and stop, so circulation never overlaps them.
        synchronized(this) {
            return circulate.circulateStart(fromHostId, toHostId)
        }
    }

    override fun circulateEnd(fromHostId: String, toHostId: String): Int {
        synchronized(this) {
            return circulate.circulateEnd(fromHostId, toHostId)
        }
    }

    /**
     * Installs the shared channel context and sets the flag. If discovery is already running, it
     * calls startDiscovery with caller "world" again so discoveryHost receives
     * isSharedChannelEnabled = true.
     */
    fun initChannelService() {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]${tag} init sharedchannel headsetlocal"
        )
        SharedChannelContext.install(service.applicationContext)
        isSharedChannelEnabled = true
        if (discoveryHost.getIsDiscovery()) {
            startDiscovery("world")
        }
    }
}
