package blestate

import android.bluetooth.BluetoothAdapter
import com.xiaomi.mis.easyconnect.ble.McbBleGovernor

/**
 * Holds the Bluetooth state for a McbBleGovernor; it is told of each settled ON or OFF change.
 */
internal class BleStateHolder(private val governor: McbBleGovernor) {

    /** Whether the adapter was on at the last change; false when the device has no adapter. */
    var bluetoothEnabled = false
        private set

    fun onBluetoothStateChanged() {
        bluetoothEnabled = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
    }
}
