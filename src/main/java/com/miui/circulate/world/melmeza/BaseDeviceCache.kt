package com.miui.circulate.world.melmeza

import androidx.lifecycle.MutableLiveData
import com.miui.miplay.audio.api.AudioDevice
import java.util.concurrent.ConcurrentHashMap

/**
 * A per-device cache of one value an audio device reports (playback state, metadata, volume),
 * fetched from the device and kept current by a listener L that each subclass attaches to it.
 */
abstract class BaseDeviceCache<L, V> {
    val TAG: String
        get() = javaClass.simpleName

    /** Each device's value; observers watch the device's LiveData. */
    val value = ConcurrentHashMap<AudioDevice, MutableLiveData<V?>>()

    abstract suspend fun fetchValue(device: AudioDevice): V?

    abstract fun createListener(device: AudioDevice): L

    abstract fun addListener(device: AudioDevice, listener: L)

    abstract fun removeListener(device: AudioDevice, listener: L)

    /** Stores the device's value; safe from any thread. */
    open fun putValue(device: AudioDevice, value: V?) {
        this.value.getOrPut(device) { MutableLiveData() }.postValue(value)
    }
}
