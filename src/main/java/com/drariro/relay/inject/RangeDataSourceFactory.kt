/*
 * Declares a no-argument source for the RangeDataSource used by ranging.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_range.RangeDataSource

interface RangeDataSourceFactory {

    fun create(): RangeDataSource

}
