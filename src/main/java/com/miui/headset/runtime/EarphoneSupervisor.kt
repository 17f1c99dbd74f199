/*
 * Decodes raw battery bytes for a charging case and two earbuds into a six-entry list, and
 * converts volumes between a percentage and a stream range. Each raw byte holds the level in its
 * low seven bits and a charging flag in bit 0x80. The level is clamped to -1..100 and the flag to
 * 0..1, and out-of-range values are logged. Lists are ordered as case, left and right levels, then
 * case, left and right charging flags, the same layout as EMPTY_BATTERY.
 */
package com.miui.headset.runtime

import android.util.Log
import kotlin.math.roundToInt

/**
 * Fallback in which every level is unknown (-1) and every charging flag is off.
 */
internal val EMPTY_BATTERY = listOf(-1, -1, -1, 0, 0, 0)
internal const val CHARGING_MASK = 0x80
internal fun Int.getBatteryValue() = (this) and CHARGING_MASK.inv()
/**
 * For example, raw 0x85 (133) gives level 5 and charging 1, while raw 0x05 gives level 5 and
 * charging 0.
 */
internal fun Int.isCharging() = if (((this) and 0x80) == CHARGING_MASK) 1 else 0
/**
 * Maps a stream volume onto 0..100: with min 0 and max 15, volume 7 gives 7/15*100=46.67, which
 * rounds to 47.
 */
internal fun Int.adaptToPercentVolume(minVolume: Int, maxVolume: Int) = ((this - minVolume) / (maxVolume - minVolume).toFloat() * 100).roundToInt()
internal fun Int.getEnsureBatteryValid(): Int =
    if (this !in -1..100) {
        val ensureBatteryValid = this
        Log.e("HS:", "[${Thread.currentThread().name}]" + "ensureBatteryValid " + "inValidBatteryValue= $ensureBatteryValid")
        if (this > 100) 100
        else -1
    } else {
        this
    }

internal fun Int.getEnsureChargeValid(): Int =
    if ((this) !in 0..1) {
        val inValidChargeValue = this
        Log.e("HS:", "[${Thread.currentThread().name}]" + "ensureChargeValid " + "inValidChargeValue= $inValidChargeValue")
        0
    } else {
        this
    }

// A raw value of 255 means the battery level is not available.
internal fun assembleBattery(boxCount: Int, leftCount: Int, rightCount: Int): List<Int> {
    return try {
        // Each part is decoded on its own, so box 0xE4 gives level 100 with flag 1 whatever the
        // earbud bytes hold.
        val boxCountBattery = (if (boxCount != 255) boxCount.getBatteryValue() else -1).getEnsureBatteryValid()
        val leftCountBattery = (if (leftCount != 255) leftCount.getBatteryValue() else -1).getEnsureBatteryValid()
        val rightCountBattery = (if (rightCount != 255) rightCount.getBatteryValue() else -1).getEnsureBatteryValid()
        val boxCountCharge = (if (boxCount != 255) boxCount.isCharging() else 0).getEnsureChargeValid()
        val leftCountCharge = (if (leftCount != 255) leftCount.isCharging() else 0).getEnsureChargeValid()
        val rightCountCharge = (if (rightCount != 255) rightCount.isCharging() else 0).getEnsureChargeValid()
        listOf(boxCountBattery, leftCountBattery, rightCountBattery, boxCountCharge, leftCountCharge, rightCountCharge)
    } catch (e: Exception) {
        e.printStackTrace()
        EMPTY_BATTERY
    }
}

/**
 * Values are stored exactly as given, with no masking or clamping, in the same order as
 * assembleBattery.
 */
internal fun assembleAirpodsBattery(boxCount: Int, leftCount: Int, rightCount: Int, boxCharge: Int, leftCharge: Int, rightCharge: Int): List<Int> {
    return try {
        listOf(boxCount, leftCount, rightCount, boxCharge, leftCharge, rightCharge)
    } catch (e: Exception) {
        e.printStackTrace()
        EMPTY_BATTERY
    }
}

/**
 * This is the inverse of adaptToPercentVolume: with min 0 and max 15, 47 gives 7.05, which rounds
 * to 7.
 */
internal fun Int.adaptToStreamVolume(minVolume: Int, maxVolume: Int) = (minVolume + this / 100f * (maxVolume - minVolume)).roundToInt()
