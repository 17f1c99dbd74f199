package com.miui.circulate.device.api

import android.content.ContentResolver
import android.net.Uri

/** Client of the device provider for the calls that read or remove devices. */
object DeviceStore {

    /** The device with this id, or null when the provider has none. */
    @JvmStatic
    fun load(resolver: ContentResolver, id: String): DeviceInfo? =
        resolver.query(Uri.withAppendedPath(Constant.DEVICE_URI, id), null, null, null, null)?.use {
            if (it.moveToFirst()) DeviceInfoParser.parse(it) else null
        }

    /** The devices of one category, in the provider's order. */
    @JvmStatic
    fun queryDevices(resolver: ContentResolver, category: String): List<DeviceInfo> =
        resolver.query(Uri.withAppendedPath(Constant.CATEGORY_URI, category), null, null, null, null)?.use {
            val devices = ArrayList<DeviceInfo>()
            while (it.moveToNext()) {
                DeviceInfoParser.parse(it)?.let(devices::add)
            }
            devices
        } ?: emptyList()

    /** Returns the provider's delete count (-1 for a pinned TV it keeps). */
    @JvmStatic
    fun removeDevice(resolver: ContentResolver, id: String): Int =
        resolver.delete(Uri.withAppendedPath(Constant.DEVICE_URI, id), null, null)
}
