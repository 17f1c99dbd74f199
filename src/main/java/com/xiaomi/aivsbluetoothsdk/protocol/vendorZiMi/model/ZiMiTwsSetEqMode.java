/*
 * Declares a vendor command with a single @Param int field that holds the eq mode.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.model;

import com.xiaomi.aivsbluetoothsdk.annotation.Param;
import com.xiaomi.aivsbluetoothsdk.annotation.VendorCommand;

@VendorCommand(value = 83, vendor = 1)
class ZiMiTwsSetEqMode {
    @Param int eqMode;
}
