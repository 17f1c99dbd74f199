/*
 * Abstracts reading a Bluetooth device's bond state and signal strength.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceProbe {
    int getBondState(BluetoothDevice device);

    int getRssi(BluetoothDevice device);
}
