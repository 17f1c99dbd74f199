/*
 * Passes every headset control call straight to the injected synchronizer and adds bookkeeping
 * only around connect. A connect result of 100 or 308 is stored as connectedTargetDelayed, and a
 * runnable on a private handler thread clears it after 5000 ms or 20500 ms. Each connect first
 * clears any earlier target and any reset still pending. The instance observes the owning
 * service's lifecycle. On release it clears the target and the queued callbacks, then asks the
 * tracker thread to quit.
 */
package com.miui.headset.runtime

import android.app.Service
import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleService
import com.miui.headset.api.HeadsetControl
import dagger.hilt.android.scopes.ServiceScoped
import javax.inject.Inject

@ServiceScoped
class ProfileTracker @Inject constructor(
    service: Service,
    private val delegate: ProfileSynchronizer
) : HeadsetControl, LifecycleDispatcher {

    companion object {
        /**
         * This is the delay before clearing a target stored for result 100; the next constant is
         * the delay for result 308.
         */
        const val WAIT_UPDATE_TIME_OUT = 5000L
        const val WAIT_MANUAL_BOND_UPDATE_TIME_OUT = 20500L
    }

    /**
     * toString writes the address only as the hex of its hash code. Two targets can still be
     * matched in logs, but the raw address never appears.
     */
    data class HeadsetHostTarget(val hostId: String, val address: String, val deviceId: String) {
        override fun toString(): String {
            return "${HeadsetHostTarget::class.java.simpleName}(hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, deviceId= $deviceId)"
        }
    }

    /**
     * Callers write this field, and the runnable on the tracker thread clears it. It is volatile
     * so that readers on any thread see the latest value.
     */
    @Volatile
    var connectedTargetDelayed: HeadsetHostTarget? = null
        private set

    private val trackerThread = HandlerThreadEx("profile_tracker")
    private val trackerScheduler = trackerThread.handler
    private val resetConnectedTargetRunnable = Runnable {
        connectedTargetDelayed = null
    }

    /**
     * The injected service must be a LifecycleService, or this cast throws ClassCastException when
     * the tracker is built.
     */
    init {
        (service as LifecycleService).lifecycle.observe(this)
    }

    override fun connect(
        hostId: String,
        address: String,
        deviceId: String
    ): Int {
        // Removes any reset still pending from an earlier connect, so it cannot clear the target
        // stored below ahead of time.
        resetConnectedTarget()
        val result = delegate.connect(hostId, address, deviceId)
        if (result == 100) {
            connectedTargetDelayed = HeadsetHostTarget(hostId, address, deviceId)
            trackerScheduler.postDelayed(resetConnectedTargetRunnable, WAIT_UPDATE_TIME_OUT)
        }
        // Works like the case above but with the 20500 ms delay. Any other result leaves the
        // target null.
        if (result == 308) {
            connectedTargetDelayed = HeadsetHostTarget(hostId, address, deviceId)
            trackerScheduler.postDelayed(resetConnectedTargetRunnable, WAIT_MANUAL_BOND_UPDATE_TIME_OUT)
        }
        return result
    }

    @WorkerThread
    override fun disconnect(
        hostId: String,
        address: String,
        deviceId: String
    ): Int {
        return delegate.disconnect(hostId, address, deviceId)
    }

    @WorkerThread
    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        return delegate.getHeadsetProperty(hostId, address, deviceId)
    }

    @WorkerThread
    override fun updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        opAncMode: Int
    ): Int {
        return delegate.updateHeadsetMode(hostId, address, deviceId, opAncMode)
    }

    @WorkerThread
    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = 0, to = 100) volume: Int
    ): Int {
        return delegate.updateHeadsetVolume(hostId, address, deviceId, volume)
    }

    @WorkerThread
    override fun updateHeadsetFindRing(hostId: String, address: String, deviceId: String, action: Int): Int {
        return delegate.updateHeadsetFindRing(hostId, address, deviceId, action)
    }

    @WorkerThread
    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = -2, to = 10) audioEffect: Int
    ): Int {
        return delegate.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    }

    override fun onInitialize() {}

    override fun onRelease() {
        // Clearing first means no delayed reset is left queued on the thread that is being
        // stopped.
        resetConnectedTarget()
        trackerThread.quitSafely()
    }

    fun resetConnectedTarget() {
        // With a null token, the handler removes every queued callback and message, including the
        // delayed reset.
        trackerScheduler.removeCallbacksAndMessages(null)
        connectedTargetDelayed = null
    }
}
