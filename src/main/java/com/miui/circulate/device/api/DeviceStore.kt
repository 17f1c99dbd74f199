package com.miui.circulate.device.api

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

/** Client of the device provider for the calls that read, add, update or remove devices. */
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

    /** Inserts or updates the device (the columns the provider's device insert reads); returns its uri. */
    @JvmStatic
    fun addDevice(resolver: ContentResolver, device: DeviceInfo): Uri? =
        resolver.insert(Constant.DEVICE_URI, ContentValues().apply {
            put("id", device.id)
            put("category", device.category)
            put("deviceType", device.deviceType)
            put("title", device.title)
            put("subtitle", device.subtitle)
            put("icon", device.icon?.toIconString())
            put("state", device.state)
            put("accountId", device.accountId)
            put("mac", device.mac)
            put("battery", device.battery?.battery())
            put("privateData", device.privateData)
            put("updateTime", System.currentTimeMillis())
        })

    /**
     * Sets (isAdd) or clears the state flag mask on the device; values carries deviceType, mac and
     * privateData to find or create it. Returns the provider's update result.
     */
    @JvmStatic
    fun updateDevice(resolver: ContentResolver, id: String, mask: Int, isAdd: Boolean, values: ContentValues): Int {
        values.put("state_mask", mask)
        values.put("state", isAdd)
        val uri = Uri.withAppendedPath(Constant.DEVICE_URI, id).buildUpon()
            .appendQueryParameter("update_type", "update_state").build()
        return resolver.update(uri, values, null, null)
    }
}
