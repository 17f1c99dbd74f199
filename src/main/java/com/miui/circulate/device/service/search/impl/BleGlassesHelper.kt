/*
 * Classifies a device type string as glasses and maps it to a bleGlassesType value. CameraGlasses
 * and AudioGlasses are the only glasses types, and each maps to its own code. The JSON builder
 * wraps that code in a one-key object.
 */
package com.miui.circulate.device.service.search.impl

import android.text.TextUtils
import com.miui.circulate.api.service.EvreVikInfo
import device.meta.DeviceMeta
import org.json.JSONObject

object BleGlassesHelper {

    private fun resolveBleType(info: EvreVikInfo): String {
        return bleTypeFor(info.deviceType)
    }

    fun buildBleGlassesJson(info: EvreVikInfo): String {
        val json = JSONObject()
        json.put(
            "bleGlassesType",
            resolveBleType(info)
        )
        return json.toString()
    }

    fun isGlasses(info: EvreVikInfo): Boolean {
        return isGlassesType(info.deviceType)
    }


    fun isCameraGlasses(info: EvreVikInfo): Boolean {
        return TextUtils.equals(info.deviceType, "CameraGlasses")
    }

    fun isCameraGlassesDevice(device: DeviceMeta): Boolean {
        // Checks the stored BLE type rather than deviceType, so it matches metas that carry the
        // O95 code.
        return TextUtils.equals(device.bleGlassesType, "O95")
    }

    private fun bleTypeFor(deviceType: String?): String {
        return when {
            // Null and unmatched types fall to the else branch, and buildBleGlassesJson still
            // writes that result under bleGlassesType.
            deviceType == "CameraGlasses" -> "O95"
            deviceType == "AudioGlasses" -> "O97"
            else -> ""
        }
    }

    private fun isGlassesType(deviceType: String?): Boolean {
        return deviceType == "CameraGlasses" ||
                deviceType == "AudioGlasses"
    }
}
