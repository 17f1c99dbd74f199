/*
 * Acts as the binder-side front for headset discovery and profile operations, forwarding each call
 * to the injected discoveryImpl or profileImpl after gating it. Discovery calls share the
 * bondHosts set, each guarded by its monitor, so a stop request reaches discoveryImpl only when
 * the set holds just the calling host. Profile calls are gated by circulateExclusiveLock, which
 * circulateStart takes and circulateEnd or onRelease let go. While it is held, connect and
 * disconnect pass only for its owner, and the read and update calls return -3. Each update and the
 * property read also claim a per-operation owner slot, and a call returns 216 instead of waiting
 * when that slot is taken.
 */
package com.miui.headset.runtime

import android.app.Service
import android.os.Binder
import android.util.Log
import androidx.lifecycle.LifecycleService
import java.util.Arrays
import javax.inject.Inject
import kotlin.Pair

/**
 * Built by constructor injection with the hosting Service; discoveryImpl and profileImpl are
 * field-injected after construction, so the init block must not read them.
 */
class HeadsetCirculateImpl @Inject constructor(private val service: Service) : Binder(),
    HeadsetDiscoveryEx, ProfileInternal, CirculateInternal, LifecycleDispatcher {

    @Inject
    lateinit var discoveryImpl: DiscoveryImpl

    @Inject
    lateinit var profileImpl: ProfileImpl

    /**
     * Class name plus identity hash keeps log lines from separate instances apart.
     */
    private val tag = javaClass.simpleName + "-" + hashCode()

    /**
     * Host ids that have bound and not yet unbound, in bind order with no duplicates; every read
     * and write happens inside synchronized(bondHosts).
     */
    private val bondHosts = LinkedHashSet<String>()

    /**
     * Held for a circulate session between circulateStart and circulateEnd; while held, profile
     * reads and updates are refused and only its owner may connect or disconnect.
     */
    private val circulateExclusiveLock = CirculateExclusiveLock()

    /**
     * Owner slot for getHeadsetProperty alone; none of the update calls consult it.
     */
    private val headsetPropertyCallLock: ExclusiveLock = ExclusiveLock()

    /**
     * Owner slots for the four update calls; getHeadsetProperty refuses while any of them is held,
     * but the updates do not check one another.
     */
    private val headsetModeCallLock = ExclusiveLock()
    private val headsetVolumeCallLock = ExclusiveLock()
    private val headsetAudioEffectCallLock: ExclusiveLock = ExclusiveLock()
    private val headsetFindRingCallLock: ExclusiveLock = ExclusiveLock()

    init {
        // The bare cast smart-casts service so lifecycle is reachable; a Service that is not a
        // LifecycleService throws ClassCastException here, during construction.
        service as LifecycleService
        service.lifecycle.observe(this)
    }

    override fun onInitialize() {
        // Only logs, at error level; no state is set up here.
        Log.e("HS:", "[${Thread.currentThread().name}]" + tag + " " + "onInitialize")
    }

    override fun onRelease() {
        Log.e(
            "HS:",
            "[${Thread.currentThread().name}]" + tag + " " + "onRelease serviceLifecycleState= ${(service as LifecycleService).lifecycle.currentState}"
        )
        // Lets go of the circulate lock at lifecycle release, without waiting for circulateEnd
        // from its owner.
        circulateExclusiveLock.release()
    }

    override fun bind(hostId: String): Pair<Int, CompatibilityExtra> {
        synchronized(bondHosts) {
            // Adding an id already present leaves the set unchanged, so a repeated bind counts
            // once and a single unBind removes it.
            bondHosts.add(hostId)
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                    tag + " " + "bind bondCount= ${
                        Arrays.toString(
                            bondHosts.toTypedArray()
                        )
                    }"
            )
            // The result comes from discoveryImpl.bind and is computed while the monitor is still
            // held, so it is serialized with start, stop and unBind.
            return discoveryImpl.bind(hostId)
        }
    }

    override fun startDiscovery(hostId: String) {
        synchronized(bondHosts) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                    tag + " " + "startDiscovery bondCount= ${
                        Arrays.toString(
                            bondHosts.toTypedArray()
                        )
                    }"
            )
            // Starting is not filtered by the set; any host id, bound or not, reaches
            // discoveryImpl.
            discoveryImpl.startDiscovery(hostId)
        }
    }

    override fun stopDiscovery(hostId: String) {
        synchronized(bondHosts) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                    tag + " " + "stopDiscovery bondCount= ${
                        Arrays.toString(
                            bondHosts.toTypedArray()
                        )
                    }"
            )
            // Only the last bound host really stops discovery
            if (bondHosts.size > 1 || !bondHosts.contains(hostId)) {
                // Examples: with {A, B}, A's stop is ignored because size is 2; with {A}, B's stop
                // is ignored because B is absent; with an empty set every stop is ignored; only
                // {A} with A passes.
                Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "ignore stopDiscovery")
                return
            }
            Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "real stopDiscovery")
            discoveryImpl.stopDiscovery(hostId)
        }
    }

    override fun unBind(hostId: String) {
        synchronized(bondHosts) {
            // Removing an id that was never bound is a no-op, yet discoveryImpl.unBind is still
            // called for it.
            bondHosts.remove(hostId)
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                    tag + " " + "unBind bondCount= ${
                        Arrays.toString(
                            bondHosts.toTypedArray()
                        )
                    }"
            )
            discoveryImpl.unBind(hostId)
        }
    }

    override fun registerHeadsetInfoListener(
        hostId: String, headsetInfoListener: HeadsetInfoListener
    ) {
        // Listener registration bypasses bondHosts and its monitor, so it works for hosts that
        // have not bound.
        discoveryImpl.registerHeadsetInfoListener(hostId, headsetInfoListener)
    }

    override fun registerRemoteQueryListener(
        hostId: String, remoteQueryListener: RemoteQueryListener
    ) {
        discoveryImpl.registerRemoteQueryListener(hostId, remoteQueryListener)
    }

    override val activeHeadsetDevice: HeadsetDevice? get() {
        // Read from discoveryImpl on every access; nothing is cached here.
        return discoveryImpl.activeHeadsetDevice
    }

    override fun connect(hostId: String, address: String, deviceId: String): Int {
        Log.i(
            "HS:", "[${Thread.currentThread().name}]" +
                tag + " " + "connect hostId= ${hostId}, ${circulateExclusiveLock}"
        )
        with(circulateExclusiveLock) {
            // && binds tighter than ||, so the call passes when the lock is free or when its
            // exclusive owner equals hostId; any other host falls through to 216.
            if (isLocked && exclusiveOwner.get() == hostId || !isLocked) {
                if (!isLocked) {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire with no Lock"
                    )
                    // Free lock: forwarded with no scheduler work at all.
                    return profileImpl.connect(hostId, address, deviceId)
                }
                try {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire with Lock"
                    )
                    // Owner path: the deadlock work is cancelled before the profile call and
                    // scheduled again in finally, so it is re-armed after the call even when
                    // connect throws.
                    cancelScheduleDeadLockWork()
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire cancelScheduler"
                    )
                    return profileImpl.connect(hostId, address, deviceId)
                } finally {
                    scheduleDeadLockWork()
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire reScheduler"
                    )
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, ${circulateExclusiveLock}"
            )

            // Reached only when the lock is held by a host other than hostId.
            return 216
        }
    }

    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        Log.i(
            "HS:", "[${Thread.currentThread().name}]" +
                tag + " " + "disconnect hostId= ${hostId}, ${circulateExclusiveLock}"
        )
        with(circulateExclusiveLock) {
            // Same gate as connect: a free lock or an owner match passes, and the deadlock work is
            // cancelled and re-armed around the owner's call.
            if (isLocked && exclusiveOwner.get() == hostId || !isLocked) {
                if (!isLocked) {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire with no Lock"
                    )
                    return profileImpl.disconnect(hostId, address, deviceId)
                }
                try {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire with Lock"
                    )
                    cancelScheduleDeadLockWork()
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire cancelScheduler"
                    )
                    return profileImpl.disconnect(hostId, address, deviceId)
                } finally {
                    scheduleDeadLockWork()
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" + "${CirculateExclusiveLock::class.java.simpleName} acquire reScheduler"
                    )
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, ${circulateExclusiveLock}"
            )

            return 216
        }
    }

    override fun circulateStart(fromHostId: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "circulateStart fromHostId= $fromHostId")
        with(circulateExclusiveLock) {
            // tryLock decides the outcome: 100 when fromHostId gets the lock, 216 otherwise;
            // nothing is forwarded to profileImpl.
            return if (tryLock(fromHostId)) {
                Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "tryLock success $circulateExclusiveLock")
                100
            } else {
                Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "tryLock failed $circulateExclusiveLock")
                216
            }
        }
    }

    override fun circulateEnd(fromHostId: String): Int {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]" + tag + " " + "circulateEnd fromHostId= $fromHostId, ${circulateExclusiveLock}"
        )
        with(circulateExclusiveLock) {
            // Returns 100 when unlock accepts fromHostId and 216 when it refuses, for example when
            // another host holds the lock.
            return if (unlock(fromHostId)) {
                Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "unlock success ${circulateExclusiveLock}")
                100
            } else {
                Log.i("HS:", "[${Thread.currentThread().name}]" + tag + " " + "unlock failed, ${circulateExclusiveLock}")
                216
            }
        }
    }

    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        // Checks run in a fixed order: the circulate lock yields -3 first, then any held update
        // slot yields 216, and only then is this call's own slot tried. Example: while host A is
        // changing the volume, host B's property read returns 216 at once.
        if (circulateExclusiveLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, circulateExclusiveLock owner= ${circulateExclusiveLock.owner}"
            )
            return -3
        }
        if (headsetModeCallLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, headsetModeCallLock owner= ${headsetModeCallLock.owner}"
            )
            return 216
        }
        if (headsetVolumeCallLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, headsetVolumeCallLock owner= ${headsetVolumeCallLock.owner}"
            )
            return 216
        }
        if (headsetAudioEffectCallLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, headsetAudioEffectCallLock owner= ${headsetAudioEffectCallLock.owner}"
            )
            return 216
        }
        if (headsetFindRingCallLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, headsetFindRingCallLock owner= ${headsetFindRingCallLock.owner}"
            )
            return 216
        }
        with(headsetPropertyCallLock) {
            // Claims the slot only when the owner equals the empty string, the same value the
            // finally block puts back; a second concurrent caller, even with the same hostId,
            // fails the swap and gets 216 instead of blocking.
            if (exclusiveOwner.compareAndSet("", hostId)) {
                try {
                    return profileImpl.getHeadsetProperty(hostId, address, deviceId)
                } finally {
                    // Conditional reset: the owner is cleared only if it still equals hostId, and
                    // this runs whether profileImpl returns or throws.
                    exclusiveOwner.compareAndSet(hostId, "")
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, owner= ${headsetPropertyCallLock.owner}"
            )
        }
        return 216
    }

    override fun updateHeadsetMode(
        hostId: String, address: String, deviceId: String, opAncMode: Int
    ): Int {

        // A held circulate lock blocks every host, its owner included, returning -3 before the
        // mode slot is touched.
        if (circulateExclusiveLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, circulateExclusiveLock owner= ${circulateExclusiveLock.owner}"
            )
            return -3
        }
        with(headsetModeCallLock) {
            // Same claim, call and reset pattern as getHeadsetProperty; overlapping mode updates
            // fail fast with 216.
            if (exclusiveOwner.compareAndSet("", hostId)) {
                try {
                    return profileImpl.updateHeadsetMode(hostId, address, deviceId, opAncMode)
                } finally {
                    exclusiveOwner.compareAndSet(hostId, "")
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, owner= ${headsetModeCallLock.owner}"
            )
        }
        return 216
    }

    override fun updateHeadsetVolume(
        hostId: String, address: String, deviceId: String, volume: Int
    ): Int {
        if (circulateExclusiveLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, circulateExclusiveLock owner= ${circulateExclusiveLock.owner}"
            )
            return -3
        }
        // Volume updates are serialized only against other volume updates; a concurrent mode or
        // audio effect update is not stopped by this slot.
        with(headsetVolumeCallLock) {
            if (exclusiveOwner.compareAndSet("", hostId)) {
                try {
                    return profileImpl.updateHeadsetVolume(hostId, address, deviceId, volume)
                } finally {
                    exclusiveOwner.compareAndSet(hostId, "")
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, owner= ${headsetVolumeCallLock.owner}"
            )
        }
        return 216
    }

    override fun updateHeadsetAudioEffect(
        hostId: String, address: String, deviceId: String, audioEffect: Int
    ): Int {
        if (circulateExclusiveLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, circulateExclusiveLock owner= ${circulateExclusiveLock.owner}"
            )
            return -3
        }
        // Audio effect updates get their own slot, so one can run alongside a volume or mode
        // update from another host.
        with(headsetAudioEffectCallLock) {
            if (exclusiveOwner.compareAndSet("", hostId)) {
                try {
                    return profileImpl.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
                } finally {
                    exclusiveOwner.compareAndSet(hostId, "")
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, owner= ${headsetAudioEffectCallLock.owner}"
            )
        }
        return 216
    }

    override fun updateHeadsetFindRing(
        hostId: String, address: String, deviceId: String, findRing: Int
    ): Int {
        if (circulateExclusiveLock.isLocked) {
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, circulateExclusiveLock owner= ${circulateExclusiveLock.owner}"
            )
            return -3
        }
        // Find-ring follows the same rule: -3 during a circulate session, 216 when another call
        // holds this slot, otherwise profileImpl's result.
        with(headsetFindRingCallLock) {
            if (exclusiveOwner.compareAndSet("", hostId)) {
                try {
                    return profileImpl.updateHeadsetFindRing(hostId, address, deviceId, findRing)
                } finally {
                    exclusiveOwner.compareAndSet(hostId, "")
                }
            }
            Log.i(
                "HS:", "[${Thread.currentThread().name}]" +
                    tag + " " + "acquire failed, hostId= $hostId, owner= ${headsetFindRingCallLock.owner}"
            )
        }
        return 216
    }

}
