/*
 * A per-host session that binds to HeadsetCirculateSessionService when it is built and forwards
 * headset discovery, profile and circulation calls to the HeadsetCirculateImpl object it gets
 * back. Binding is asynchronous: onServiceConnected stores the reference and signals initialSync,
 * and every forwarding method waits on initialSync first. If that wait fails, the int-returning
 * calls give 214, activeHeadsetDevice gives null and the rest return without acting. The session
 * observes its owning LifecycleService, so onRelease unbinds through release.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.LifecycleService

/**
 * A session holds one [ServiceConnection] to [HeadsetCirculateSessionService].
 */
@SuppressLint("LogNotTimber")
internal class HeadsetCirculateSession constructor(
    private val fromHostId: String,
    private val service: LifecycleService
) : HeadsetDiscovery, ProfileInternal, CirculateInternal, LifecycleDispatcher {

    /**
     * Adding the host id to the tag keeps log lines from sessions for different hosts apart.
     */
    private val tag = "${this::class.java.simpleName}-$fromHostId"

    /**
     * Set only in onServiceConnected; reading it before then throws, which is why each call checks
     * initialSync first.
     */
    private lateinit var headsetCirculateRef: HeadsetCirculateImpl

    private val initialSync = InitialSync(5000)

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onServiceConnected, name= $name")
            service?.also {
                // The cast succeeds only when the service hands back its HeadsetCirculateImpl
                // object directly, as a same-process binder does. A null binder leaves the
                // reference unset and initialSync unsignalled.
                headsetCirculateRef = it as HeadsetCirculateImpl
                initialSync.initSuccess()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only logs: headsetCirculateRef keeps the last connected object, and initialSync is
            // not reset.
            Log.i("HS:", "[${Thread.currentThread().name}]$tag onServiceDisconnected, name= $name")
        }
    }

    /**
     * Volatile because release may run on a different thread from the one that ran init. It stays
     * false when bindService returned false or threw, so release then skips unbinding.
     */
    @Volatile
    private var bound = false

    init {
        // register to observe lifecycle
        service.lifecycle.observe(this)

        // bind to HeadsetCirculateSessionService
        runCatching {
            val intent = Intent(service, HeadsetCirculateSessionService::class.java)

            // BIND_AUTO_CREATE creates the session service if it is not running. The connection
            // callback arrives later on the main thread, so init returns before
            // headsetCirculateRef is set.
            bound = service.bindService(
                intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]bindService $it")
            it.printStackTrace()
        }
    }

    /**
     * bound is not cleared after unbinding, and any unbindService failure is logged rather than
     * thrown.
     */
    fun release() {
        if (bound) {
            runCatching {
                service.unbindService(serviceConnection)
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]unbindService $it")
                it.printStackTrace()
            }
        }
    }

    override fun onInitialize() {
        Log.e("HS:", "[${Thread.currentThread().name}]$tag onInitialize")
    }
    
    override fun onRelease() {
        Log.e("HS:", "[${Thread.currentThread().name}]$tag onRelease bound= $bound, serviceLifecycleState= ${service.lifecycle.currentState}")
        // This is the path that drops the binding when the owning service's lifecycle ends.
        release()
    }

    // 214 is returned when the session service did not connect in time.
    override fun bind(): Pair<Int, CompatibilityExtra> {
        if (!initialSync.waitForInitIfNeed()) return Pair(214, CompatibilityExtra())

        Log.i("HS:", "[${Thread.currentThread().name}]$tag bind hostId= $fromHostId")
        // Uses the session's own host id, whereas circulateStart and circulateEnd take one as a
        // parameter.
        return headsetCirculateRef.bind(fromHostId)
    }

    /**
     * The fromHostId parameter shadows the session's property, so the caller's value is forwarded,
     * not the one this session was created with.
     */
    override fun circulateEnd(fromHostId: String): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateEnd fromHostId= $fromHostId")
        return headsetCirculateRef.circulateEnd(fromHostId)
    }

    override fun circulateStart(fromHostId: String): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag circulateStart fromHostId= $fromHostId")
        return headsetCirculateRef.circulateStart(fromHostId)
    }

    override fun connect(hostId: String, address: String, deviceId: String): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag connect hostId= $hostId")
        return headsetCirculateRef.connect(hostId, address, deviceId)
    }

    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag disconnect hostId= $hostId")
        return headsetCirculateRef.disconnect(hostId, address, deviceId)
    }

    /**
     * Returns null both when nothing is active and when the connection never arrived, so callers
     * cannot tell these apart.
     */
    override val activeHeadsetDevice: HeadsetDevice? get() {
        if (!initialSync.waitForInitIfNeed()) return null

        return headsetCirculateRef.activeHeadsetDevice
    }

    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag getHeadsetProperty hostId= $hostId")
        return headsetCirculateRef.getHeadsetProperty(hostId, address, deviceId)
    }

    /**
     * When the connection is not ready it returns without registering, so the caller gets neither
     * an error nor callbacks from this listener.
     */
    override fun registerHeadsetInfoListener(
        hostId: String,
        headsetInfoListener: HeadsetInfoListener
    ) {
        if (!initialSync.waitForInitIfNeed()) return

        Log.i("HS:", "[${Thread.currentThread().name}]$tag registerHeadsetInfoListener")
        headsetCirculateRef.registerHeadsetInfoListener(hostId, headsetInfoListener)
    }

    override fun registerRemoteQueryListener(
        hostId: String,
        remoteQueryListener: RemoteQueryListener
    ) {
        if (!initialSync.waitForInitIfNeed()) return

        Log.i("HS:", "[${Thread.currentThread().name}]$tag registerRemoteQueryListener remoteOnly")
        headsetCirculateRef.registerRemoteQueryListener(hostId, remoteQueryListener)
    }

    /**
     * Discovery start and stop are keyed by the session's host id, not by a parameter.
     */
    override fun startDiscovery() {
        if (!initialSync.waitForInitIfNeed()) return

        Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery hostId= $fromHostId")
        headsetCirculateRef.startDiscovery(fromHostId)
    }

    override fun stopDiscovery() {
        if (!initialSync.waitForInitIfNeed()) return

        Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery hostId= $fromHostId")
        headsetCirculateRef.stopDiscovery(fromHostId)
    }

    override fun unBind() {
        if (!initialSync.waitForInitIfNeed()) return

        Log.i("HS:", "[${Thread.currentThread().name}]$tag unBind hostId= $fromHostId")
        headsetCirculateRef.unBind(fromHostId)
    }

    /**
     * The arguments pass through unchanged, and the result is whatever HeadsetCirculateImpl
     * reports, or 214 when the wait fails; the other update calls below follow the same pattern.
     */
    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetAudioEffect hostId= $hostId")
        return headsetCirculateRef.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    }

    override fun updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        ringState: Int
    ): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetFindRing hostId= $hostId")
        return headsetCirculateRef.updateHeadsetFindRing(hostId, address, deviceId, ringState)
    }

    override fun updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        opAncMode: Int
    ): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetMode hostId= $hostId")
        return headsetCirculateRef.updateHeadsetMode(hostId, address, deviceId, opAncMode)
    }

    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        volume: Int
    ): Int {
        if (!initialSync.waitForInitIfNeed()) return 214

        Log.i("HS:", "[${Thread.currentThread().name}]$tag updateHeadsetVolume hostId= $hostId")
        return headsetCirculateRef.updateHeadsetVolume(hostId, address, deviceId, volume)
    }
}
