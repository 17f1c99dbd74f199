/*
 * Declares a vendor command with one @Param int field, ancAdaptiveSwitch, as its only parameter.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.model;

import com.xiaomi.aivsbluetoothsdk.annotation.Param;
import com.xiaomi.aivsbluetoothsdk.annotation.VendorCommand;

@VendorCommand(value = 82, vendor = 1)
class ZiMiTwsSetVolumeAutoControl {
    @Param int ancAdaptiveSwitch;
}
