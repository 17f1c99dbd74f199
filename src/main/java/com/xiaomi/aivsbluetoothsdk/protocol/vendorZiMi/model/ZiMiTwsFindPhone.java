/*
 * Declares a vendor command whose two int fields, earbudId and findEnable, are marked with @Param
 * as its parameters.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.model;

import com.xiaomi.aivsbluetoothsdk.annotation.Param;
import com.xiaomi.aivsbluetoothsdk.annotation.VendorCommand;

@VendorCommand(value = 86, vendor = 1)
public class ZiMiTwsFindPhone {
    @Param int earbudId;
    @Param int findEnable;
}
