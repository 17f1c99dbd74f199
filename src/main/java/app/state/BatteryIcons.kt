/*
 * Maps a Bluetooth device's battery percentage to one of ten level icons on an ImageView, falling
 * back to the full icon for values outside 0..100.
 */
package app.state

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.miui.circulate.api.protocol.bluetooth.BluetoothBatteryUtil
import com.miui.circulate.world.R

object BatteryIcons {
    private val batteryIcons = listOf(
        R.drawable.battery10,
        R.drawable.battery20,
        R.drawable.battery30,
        R.drawable.battery40,
        R.drawable.battery50,
        R.drawable.battery60,
        R.drawable.battery70,
        R.drawable.battery80,
        R.drawable.battery90,
        R.drawable.battery100
    )

    fun getBatteryLevel(bluetoothDevice: BluetoothDevice): Int {
        return BluetoothBatteryUtil.getBatteryLevel(bluetoothDevice)
    }

    fun setBatteryIcon(imageView: ImageView, battery: Int, context: Context) {
        if(battery in 0..100) {
            // Truncating division buckets the value: 0 gives (0-1)/10 = 0, 1..10 give 0, 95 gives
            // 9, 100 gives 9.
            val icon = (battery - 1) / 10
            imageView.setImageResource(batteryIcons.get(icon.coerceIn(0, batteryIcons.size-1)))
        } else {
            // Any reading outside 0..100 shows the full icon and marks the view not important for
            // accessibility.
            imageView.setImageResource(R.drawable.battery100)
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
    }
}
