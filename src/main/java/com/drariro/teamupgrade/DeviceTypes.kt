/*
 * Maps device type names to numeric codes and back; unmatched input becomes 0 or "unknown".
 */
package com.drariro.teamupgrade

object DeviceTypes {
    const val PHONE = 1
    const val TV = 2
    const val PAD = 9
    /**
     * Matching is case-sensitive, so "Phone" yields 0.
     */
    fun toDeviceTypeCode(stringDc: String): Int = when (stringDc) {
        "phone" -> PHONE
        "tv" -> TV
        "pad" -> PAD
        else -> 0
    }

    fun toDeviceTypeName(code: Int): String = when (code) {
        PHONE -> "phone"
        TV -> "tv"
        PAD -> "pad"
        else -> "unknown"
    }
}
