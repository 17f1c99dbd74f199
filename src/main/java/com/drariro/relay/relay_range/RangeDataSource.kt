/*
 * Pairs a UWB and a BLE range source, both created by initialize.
 */
package com.drariro.relay.relay_range

import android.content.Context

interface RangeDataSource {
    var uwbRangeDataSource: UwbRange
    var bleRangeDataSource: BleRange

    fun initialize(context: Context)
}
