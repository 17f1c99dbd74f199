/*
 * Extends HeadsetControl with an underscore-prefixed companion for each operation: it calls the
 * plain operation and pairs its Int result with the call's arguments as a CallResult.
 * Implementations supply only the plain operations, and the companions come from the interface
 * defaults. ProfileImpl, ProfileInternalDefaultDelegate and the proxies from
 * newProfileInternalInstance all implement it.
 */
package com.miui.headset.runtime

import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import com.miui.headset.api.HeadsetControl

interface ProfileInternal : HeadsetControl {

    /**
     * The array keeps parameter order, e.g. _connect("h", "a", "d") yields Pair(code, ["h", "a",
     * "d"]).
     */
    fun _connect(hostId: String, address: String, deviceId: String): CallResult = Pair(
        connect(hostId, address, deviceId), arrayOf(hostId, address, deviceId)
    )

    @WorkerThread
    override fun connect(hostId: String, address: String, deviceId: String): Int

    fun _disconnect(hostId: String, address: String, deviceId: String): CallResult = Pair(
        disconnect(hostId, address, deviceId), arrayOf(hostId, address, deviceId)
    )

    @WorkerThread
    override fun disconnect(hostId: String, address: String, deviceId: String): Int

    /**
     * The Int argument is boxed into the Array<Any> and sits last, after the three strings.
     */
    fun _updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        volume: Int
    ): CallResult = Pair(
        updateHeadsetVolume(hostId, address, deviceId, volume), arrayOf<Any>(hostId, address, deviceId, volume)
    )

    /**
     * The 0..100 range is an annotation only. ProfileImpl passes the volume to
     * ProfileContext.setVolume without checking it.
     */
    @WorkerThread
    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = 0, to = 100) volume: Int
    ): Int

    fun _updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): CallResult = Pair(
        updateHeadsetAudioEffect(hostId, address, deviceId, audioEffect),
        arrayOf<Any>(hostId, address, deviceId, audioEffect)
    )

    /**
     * The -2..10 range is likewise an annotation only, and ProfileImpl does not check it.
     */
    @WorkerThread
    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        @IntRange(from = -2L, to = 10) audioEffect: Int
    ): Int

    fun _updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        ringState: Int
    ): CallResult = Pair(
        updateHeadsetFindRing(hostId, address, deviceId, ringState),
        arrayOf<Any>(hostId, address, deviceId, ringState)
    )

    @WorkerThread
    override fun updateHeadsetFindRing(hostId: String, address: String, deviceId: String, ringState: Int): Int

    fun _updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        opAncMode: Int
    ): CallResult = Pair(
        updateHeadsetMode(hostId, address, deviceId, opAncMode),
        arrayOf<Any>(hostId, address, deviceId, opAncMode)
    )

    @WorkerThread
    override fun updateHeadsetMode(hostId: String, address: String, deviceId: String, opAncMode: Int): Int

    fun _getHeadsetProperty(
        hostId: String,
        address: String,
        deviceId: String
    ): CallResult = Pair(
        getHeadsetProperty(hostId, address, deviceId), arrayOf(hostId, address, deviceId)
    )

    @WorkerThread
    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String): Int
}
