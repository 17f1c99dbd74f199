/*
 * A single shared holder for the BLE and UWB range sources. Both stay unset until initialize runs,
 * so reading either one earlier throws UninitializedPropertyAccessException.
 */
package com.drariro.relay.relay_range

import android.content.Context
import android.util.Log

/**
 * [RangeDataSource] implementation
 */
object RangeDataSourceRepo: RangeDataSource {
    override lateinit var uwbRangeDataSource: UwbRange
    override lateinit var bleRangeDataSource: BleRange

    override fun initialize(context: Context) {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} initialize: ")
        // Calling initialize again replaces both sources with new instances.
        bleRangeDataSource = BleRangeDataSource(context)
        uwbRangeDataSource = UwbRangeDataSource()
    }
}
