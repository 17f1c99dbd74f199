package app.ranging

import android.content.Context
import android.util.Log
import com.drariro.relay.relay_range.BleRangeDataSource

object RangeManager : RingFeature {

    lateinit var uwbRangeDataSource: UwbRangeSource
    lateinit var bleRangeDataSource: BleRangeSource

    /**
     * init must run before either getter, or the lateinit fields throw
     * UninitializedPropertyAccessException.
     */
    override fun init(context: Context) {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this.javaClass.simpleName} initialize: ")
        bleRangeDataSource = BleRangeDataSource(context)
        uwbRangeDataSource = RelayUwbRangeSource()
    }

    /**
     * Finding is served over UWB and notification over BLE.
     */
    override fun getMileRioController(): UwbRangeSource {
        return uwbRangeDataSource
    }

    override fun getRingNotifier(): BleRangeSource {
        return bleRangeDataSource
    }


}
