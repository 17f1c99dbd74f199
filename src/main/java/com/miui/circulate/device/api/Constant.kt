package com.miui.circulate.device.api

import android.net.Uri

/**
 * Uris of the device provider (DeviceControlProvider, authority "com.drariro.service.device") and
 * the bits of a device's "state" column. The paths are the ones its route registries bind.
 */
object Constant {

    const val AUTHORITY = "com.drariro.service.device"

    @JvmField
    val BASE_URI: Uri = Uri.parse("content://$AUTHORITY")

    /** "device" lists and inserts; "device/<id>" queries, updates and deletes one device. */
    @JvmField
    val DEVICE_URI: Uri = Uri.withAppendedPath(BASE_URI, "device")

    /** "category/<category>" queries the devices of one category. */
    @JvmField
    val CATEGORY_URI: Uri = Uri.withAppendedPath(BASE_URI, "category")

    @JvmField
    val PIN_URI: Uri = Uri.withAppendedPath(BASE_URI, "pin")

    @JvmField
    val EXPORT_LIST_URI: Uri = Uri.withAppendedPath(BASE_URI, "export")

    /** Search uris, passed in "search_uri_list" to the "start_search" and "stop_search" calls. */
    @JvmStatic
    fun getCompositeDeviceUri(): Uri = Uri.withAppendedPath(BASE_URI, "search/composite")

    @JvmStatic
    fun getVelvaVioDeviceUri(): Uri = Uri.withAppendedPath(BASE_URI, "search/velvavio")

    @JvmStatic
    fun getHealthDeviceUri(): Uri = Uri.withAppendedPath(BASE_URI, "search/health")

    object Category {
        /** Pins are set on devices of the "nearby" category. */
        @JvmStatic
        fun getPinCategory() = "nearby"

        /** Smart-home devices, found by the "search/velvavio" search. */
        @JvmStatic
        fun velvaVio() = "velvavio"

        /** Health (wearable) devices, found by the "search/health" search. */
        @JvmStatic
        fun sportsHealth() = "health"
    }

    object DeviceFlags {
        @JvmStatic
        fun hasFlag(state: Int, flag: Int) = state and flag == flag

        @JvmStatic
        fun addFlag(state: Int, flag: Int) = state or flag

        @JvmStatic
        fun removeFlag(state: Int, flag: Int) = state and flag.inv()

        @JvmStatic
        fun updateFlag(state: Int, flag: Int, on: Boolean) =
            if (on) addFlag(state, flag) else removeFlag(state, flag)
    }
}
