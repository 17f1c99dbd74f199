/*
 * Declares a vendor command with a single @Param int field that holds the anc turbo mode.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.model;

import com.xiaomi.aivsbluetoothsdk.annotation.Param;
import com.xiaomi.aivsbluetoothsdk.annotation.VendorCommand;

@VendorCommand(value = 85, vendor = 1)
class ZiMiTwsSetAncTurbo {
    @Param int ancTurboMode;
}
