/*
 * Returns RangeDataSourceRepo itself instead of constructing a new data source on each call.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_range.RangeDataSource
import com.drariro.relay.relay_range.RangeDataSourceRepo

class DefaultRangeDataSourceFactory : RangeDataSourceFactory {
    override fun create(): RangeDataSource {
        return RangeDataSourceRepo
    }
}
