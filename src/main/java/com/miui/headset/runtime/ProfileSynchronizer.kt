/*
 * Serializes headset control calls and hands each one to the provider taken from the injected
 * chain, returning only the first element of the result. Each kind of call has its own fair lock,
 * and connect and disconnect share one lock, so calls of one kind run one at a time in arrival
 * order. While a connection call holds its lock, the update and property calls return -3 at once
 * instead of waiting. The property query also returns -3 while any update lock is held. The
 * property and mode calls cancel a blocking sync request tracked for the host before they take
 * their own lock.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.HeadsetControl
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import kotlin.concurrent.withLock

class ProfileSynchronizer @Inject constructor(
    private val chain: ProfileInvocationChain,
    private val proxy: RemoteProtocol.Proxy
) : HeadsetControl {

    private val tag = javaClass.simpleName

    /**
     * Passing true makes the locks fair, so waiting threads get the lock in the order they asked
     * for it. Other methods read isLocked on these locks as a busy flag for the matching kind of
     * call.
     */
    private val connectionCallLock = ReentrantLock(true)
    private val headsetPropertyCallLock = ReentrantLock(true)
    private val headsetModeCallLock = ReentrantLock(true)
    private val headsetVolumeCallLock = ReentrantLock(true)
    private val headsetFindRingCallLock = ReentrantLock(true)
    private val headsetAudioEffectCallLock = ReentrantLock(true)

    override fun connect(
        hostId: String,
        address: String,
        deviceId: String
    ): Int {
        // Disconnect uses the same lock, so a connect waits for any disconnect in progress and the
        // reverse. withLock releases the lock even when the chain call throws.
        connectionCallLock.withLock {
            return chain.provide()._connect(hostId, address, deviceId).first
        }
    }

    override fun disconnect(
        hostId: String,
        address: String,
        deviceId: String
    ): Int {
        connectionCallLock.withLock {
            return chain.provide()._disconnect(hostId, address, deviceId).first
        }
    }

    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        // Refuse while any other headset call is still in flight
        if (connectionCallLock.isLocked) return -3
        if (headsetModeCallLock.isLocked) return -3
        if (headsetVolumeCallLock.isLocked) return -3
        if (headsetAudioEffectCallLock.isLocked) return -3
        if (headsetFindRingCallLock.isLocked) return -3

        // Takes the tracked sync request for this host and method 5, and cancels it if it is still
        // blocking before this query takes its lock.
        val request = proxy.requestTracker.obtainSync(hostId, 5.requestMethod)
        if (request.isBlocking) {
            Log.e("HS:", "[${Thread.currentThread().name}]${tag} request= ${request.key} canceled")
            request.cancel()
        }

        headsetPropertyCallLock.withLock {
            return chain.provide()._getHeadsetProperty(hostId, address, deviceId).first
        }
    }

    override fun updateHeadsetMode(hostId: String, address: String, deviceId: String, opAncMode: Int): Int {
        // Only a connection call in flight makes a mode update return -3; a held volume, ring or
        // effect lock does not.
        if (connectionCallLock.isLocked) return -3

        // Same cancellation as in getHeadsetProperty, here for method 6.
        val request = proxy.requestTracker.obtainSync(hostId, 6.requestMethod)
        if (request.isBlocking) {
            Log.e("HS:", "[${Thread.currentThread().name}]${tag} request= ${request.key} canceled")
            request.cancel()
        }

        headsetModeCallLock.withLock {
            return chain.provide()._updateHeadsetMode(hostId, address, deviceId, opAncMode).first
        }
    }

    override fun updateHeadsetVolume(hostId: String, address: String, deviceId: String, volume: Int): Int {
        if (connectionCallLock.isLocked) return -3
        // Unlike the property and mode calls, this call cancels no tracked request before taking
        // its lock.
        headsetVolumeCallLock.withLock {
            return chain.provide()._updateHeadsetVolume(hostId, address, deviceId, volume).first
        }
    }

    override fun updateHeadsetFindRing(hostId: String, address: String, deviceId: String, action: Int): Int {
        if (connectionCallLock.isLocked) return -3
        headsetFindRingCallLock.withLock {
            return chain.provide()._updateHeadsetFindRing(hostId, address, deviceId, action).first
        }
    }

    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): Int {
        if (connectionCallLock.isLocked) return -3
        headsetAudioEffectCallLock.withLock {
            return chain.provide()._updateHeadsetAudioEffect(
                hostId,
                address,
                deviceId,
                audioEffect
            ).first
        }
    }
}
