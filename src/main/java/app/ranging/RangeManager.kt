/*
 * Singleton holding one UWB and one BLE range source. init creates both, and the getters return
 * them afterwards. Because both fields are lateinit, calling a getter before init throws.
 */
package app.ranging

import android.content.Context
import android.util.Log
import com.drariro.relay.relay_range.BleRangeDataSource

object RangeManager : RangeSource {

    lateinit var uwbRangeDataSource: UwbRangeSource
    lateinit var bleRangeDataSource: BleRangeSource

    /**
     * Each call replaces both sources with new instances.
     */
    override fun init(context: Context) {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this.javaClass.simpleName} initialize: ")
        bleRangeDataSource = BleRangeDataSource(context)
        uwbRangeDataSource = RelayUwbRangeSource()
    }

    /**
     * UWB devices come from the UWB source and BLE devices from the BLE source.
     */
    override fun getUwbRangeSource(): UwbRangeSource {
        return uwbRangeDataSource
    }

    override fun getBleRangeSource(): BleRangeSource {
        return bleRangeDataSource
    }


}
