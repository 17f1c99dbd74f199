// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay:
// the app's optional customization, set in BluetoothConfig as "rcsp.customized.comm.way", of the
// communication way, fast pair, app version match, bonding and active device per device.
package com.xiaomi.aivsbluetoothsdk.interfaces;

import android.bluetooth.BluetoothDevice;

public interface ICustomizeCommWay {
    int getCustomizeCommWay(int vendorID, int productID);

    boolean judgeDeviceMatchAppVersion(int vendorID, int productID);

    boolean isFastPairDevice(int vendorID, int productID);

    boolean createBondWithoutDialog(String address, int flag);

    BluetoothDevice getDeviceToActive();

    BluetoothDevice getDeviceToDisconnect(BluetoothDevice device);
}
