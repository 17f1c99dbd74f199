/*
 * Wraps another ProfileInternal and answers five of the CallResult calls itself, taking the code
 * from a static MultiplatformProcessor check instead of passing them on. _connect and _disconnect
 * use circulateCheck. _getHeadsetProperty, _updateHeadsetMode and _updateHeadsetVolume use
 * hostBoundCheck. The delegate is never called for these five. _updateHeadsetAudioEffect,
 * _updateHeadsetFindRing and every Int-returning worker-thread call are forwarded to delegate
 * unchanged.
 */
package com.miui.headset.runtime

import androidx.annotation.IntRange
import androidx.annotation.WorkerThread

/**
 * description ：定制化的代理，可以拦截指定指令，或者修改参数。例如权限校验拦截
 */
class ProfilePermitCheckHandler(private val delegate: ProfileInternal) : ProfileInternal {

    /**
     * The check depends only on hostId. Address and deviceId are copied into the result without
     * being examined.
     */
    override fun _connect(hostId: String, address: String, deviceId: String): CallResult {
        return CallResult(
            MultiplatformProcessor.circulateCheck(hostId),
            hostId, address, deviceId
        )
    }

    /**
     * Uses the same circulateCheck as _connect, so connect and disconnect get the same code for a
     * given hostId.
     */
    override fun _disconnect(hostId: String, address: String, deviceId: String): CallResult {
        return CallResult(
            MultiplatformProcessor.circulateCheck(hostId),
            hostId, address, deviceId
        )
    }

    /**
     * Uses hostBoundCheck instead of circulateCheck, and the headset property itself is not read
     * here.
     */
    override fun _getHeadsetProperty(hostId: String, address: String, deviceId: String): CallResult {
        return CallResult(
            MultiplatformProcessor.hostBoundCheck(hostId),
            hostId, address, deviceId
        )
    }

    override fun _updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): CallResult {
        // Audio effect changes get no check here and return delegate's CallResult as is.
        return delegate._updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    }

    override fun _updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        findRing: Int
    ): CallResult {
        // Find-ring changes also skip the check and go straight through to delegate.
        return delegate._updateHeadsetFindRing(hostId, address, deviceId, findRing)
    }

    override fun _updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        opAncMode: Int
    ): CallResult {
        // opAncMode is passed as the extra CallResult argument exactly as given, whatever code the
        // check returns.
        return CallResult(
            MultiplatformProcessor.hostBoundCheck(hostId),
            hostId, address, deviceId,opAncMode
        )
    }

    override fun _updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        volume: Int
    ): CallResult {

        // Volume is passed along as the extra CallResult argument. The 0..100 range on the
        // worker-thread signature is not checked on this path.
        return CallResult(
            MultiplatformProcessor.hostBoundCheck(hostId),
            hostId, address, deviceId,volume
        )
    }

    /**
     * The Int variants skip both checks and forward to delegate, so check results appear only in
     * the CallResult calls above.
     */
    @WorkerThread
    override fun connect(hostId: String, address: String, deviceId: String): Int {
        return delegate.connect(hostId, address, deviceId)
    }

    @WorkerThread
    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        return delegate.disconnect(hostId, address, deviceId)
    }

    @WorkerThread
    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int {
        return delegate.getHeadsetProperty(hostId, address, deviceId)
    }

    @WorkerThread
    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = -2L, to = 10L) audioEffect: Int
    ): Int {
        return delegate.updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect)
    }

    @WorkerThread
    override fun updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        findRing: Int
    ): Int {
        return delegate.updateHeadsetFindRing(hostId, address, deviceId, findRing)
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
        @IntRange(from = 0L, to = 100L) volume: Int
    ): Int {
        return delegate.updateHeadsetVolume(hostId, address, deviceId, volume)
    }
}
