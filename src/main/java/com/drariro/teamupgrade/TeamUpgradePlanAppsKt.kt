/*
 * Converts device category names to integer codes and back; any unmatched input falls back to 0 or
 * "unknown".
 */
@file:JvmName("TeamUpgradePlanAppsKt")

package com.drariro.teamupgrade

/**
 * 设备类型转int值
 */
fun intDeviceCategory(stringDc: String): Int {
    return when (stringDc) {
        "phone" -> 1
        "tv" -> 2
        "pad" -> 9
        else -> 0
    }
}

/**
 * int值转设备类型
 */
fun stringDeviceCategory(intDc: Int): String {
    // Round trip: "unknown" gives 0, which maps back to "unknown".
    return when (intDc) {
        1 -> {
            "phone"
        }
        2 -> {
            "tv"
        }
        9 -> {
            "pad"
        }
        else -> {
            "unknown"
        }
    }
}
