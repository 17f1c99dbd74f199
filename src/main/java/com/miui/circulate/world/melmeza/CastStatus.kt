/*
 * Formats media metadata for display, and keeps per-device LiveData maps keyed by device id. Each
 * put or remove changes the map in place and then sets the same map on the LiveData again, so
 * observers are notified.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.miplay.audio.data.MediaMetaData as MiPlayMediaMetaData
import java.util.concurrent.ConcurrentHashMap

/**
 * With artist "A" and album "B" the result is "A - B". With artist "A" and an empty album it is
 * "A". With neither it is an empty string.
 */
fun MediaMetaData.getArtistAlbumText(): String {
    return when {
        !artist.isNullOrEmpty() && !album.isNullOrEmpty() -> "${artist} - ${album}"
        !artist.isNullOrEmpty() -> artist
        !album.isNullOrEmpty() -> album
        else -> ""
    }
}

fun MediaMetaData.getTitleText(context: Context): String {
    // After the safe call, title is already non-null, so the takeIf only rejects an empty title
    // and uses the localized placeholder for it.
    return title?.takeIf { !it.isNullOrEmpty() } ?: context.resources.getString(R.string.melmeza_song_title_empty)
}

/**
 * Uses the same artist and album rules as the other metadata type, applied to the MiPlay metadata
 * class.
 */
fun MiPlayMediaMetaData.getArtistAlbumText(): String {
    return when {
        !artist.isNullOrEmpty() && !album.isNullOrEmpty() -> "${artist} - ${album}"
        !artist.isNullOrEmpty() -> artist
        !album.isNullOrEmpty() -> album
        else -> ""
    }
}

fun MiPlayMediaMetaData.getTitleText(context: Context): String {
    return title?.takeIf { it.isNotEmpty() } ?: context.resources.getString(R.string.melmeza_song_title_empty)
}

internal fun MediaMetaData.isRadio(): Boolean {
    // Matches "radio" anywhere in audioId and is case-sensitive.
    return audioId.contains("radio")
}

internal fun <V> MutableLiveData<ConcurrentHashMap<String, V>>.putDeviceEntry(
    k: CirculateDeviceInfo,
    entry: V
) {
    // The LiveData must already hold a map, or the non-null assertion throws. A second entry for
    // the same device id replaces the first.
    value!![DeviceUtils.getDeviceId(k)] = entry
    refreshLiveData()
}

internal fun <V> MutableLiveData<ConcurrentHashMap<String, V>>.removeDeviceEntry(k: CirculateDeviceInfo) {
    // Removing an id that is not present leaves the map unchanged, but observers are still
    // notified.
    value!!.remove(DeviceUtils.getDeviceId(k))
    refreshLiveData()
}

private fun <T> MutableLiveData<T>.refreshLiveData() {
    // The same map instance is set again: directly on the main thread, posted from any other.
    if (Looper.getMainLooper().isCurrentThread) {
        setValue(value)
    } else {
        postValue(value)
    }
}

internal fun <V> MutableLiveData<out Map<String, V>>.getLiveDeviceEntry(info: CirculateDeviceInfo?): V? {
    // A null info gives null without reading the map. A non-null info still needs the LiveData
    // value to be set.
    if (info == null) return null
    return value!![DeviceUtils.getDeviceId(info)]
}

internal fun <V> ConcurrentHashMap<String, V>.getMapDeviceEntry(info: CirculateDeviceInfo?): V? {
    if (info == null) return null
    return get(DeviceUtils.getDeviceId(info))
}
