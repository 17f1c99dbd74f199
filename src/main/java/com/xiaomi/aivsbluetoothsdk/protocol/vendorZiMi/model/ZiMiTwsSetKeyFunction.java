/*
 * Declares a vendor command whose only @Param field is a ZimiFunctionKey object rather than a
 * plain int like the other commands here.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.model;

import com.xiaomi.aivsbluetoothsdk.annotation.Param;
import com.xiaomi.aivsbluetoothsdk.annotation.VendorCommand;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;

@VendorCommand(value = 81, vendor = 1)
class ZiMiTwsSetKeyFunction {
    @Param ZimiFunctionKey zimiFunctionKey;
}
