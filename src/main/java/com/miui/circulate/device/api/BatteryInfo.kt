package com.miui.circulate.device.api

import org.json.JSONArray
import org.json.JSONException

/**
 * Battery levels of a device, stored by the device provider in the "battery" column as a JSON
 * array, e.g. "[-1,-1,-1,0,0,0]" (integral levels print without a fraction).
 */
class BatteryInfo(val levels: Array<Double>) {

    fun battery(): String = JSONArray(levels.toList()).toString()

    override fun toString() = battery()

    companion object {
        /** Null for a null, empty or unreadable battery string. */
        @JvmStatic
        fun of(battery: String?): BatteryInfo? {
            if (battery.isNullOrEmpty()) return null
            return try {
                val array = JSONArray(battery)
                BatteryInfo(Array(array.length()) { array.getDouble(it) })
            } catch (e: JSONException) {
                null
            }
        }
    }
}
