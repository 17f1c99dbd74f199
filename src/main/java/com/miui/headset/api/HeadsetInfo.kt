/*
 * Carries one headset's state as a Parcelable value that can be sent between processes, with a
 * toString for logs that does not print the raw address.
 */
package com.miui.headset.api

import android.os.Parcelable
import androidx.annotation.IntRange
import kotlinx.parcelize.Parcelize

/**
 * The volume annotation only documents the range -1 to 100 for lint checks and does not enforce it
 * at runtime, so any Int can still be passed in.
 */
@Parcelize
data class HeadsetInfo(
    val address: String,
    val name: String,
    val deviceId: String,
    val powers: List<Int>,
    val mode: Int,
    @IntRange(from = -1, to = 100) val volume: Int,
    val type: Int,
    val switchState : Int,
    val wiredState : Int,
    val audioEffectState: Int,
    val findRingState: Int
) : Parcelable {

    /**
     * The address is logged only as the hex form of its String hashCode, and mode is shown by name
     * for 0, 1, 2 and -1. Any other mode, such as 5, prints as "?(5)".
     */
    override fun toString(): String = "HeadsetInfo(" +
            "$name, address=${Integer.toHexString(address.hashCode())}, deviceId=$deviceId, " +
            "powers=$powers, " +
            "mode=${
                when (mode) {
                    0 -> "AncClose"
                    1 -> "AncOn"
                    2 -> "TransparentOn"
                    -1 -> "AncNotSupport"
                    else -> "?($mode)"
                }
            }, " +
            "volume=$volume, " +
            "type=${type}, " +
            "switchState=${switchState},"+
            "wiredState=${wiredState}, " +
            "audioEffectState=${audioEffectState}, " +
            "findRingState=${findRingState}" +
            ") "
}
