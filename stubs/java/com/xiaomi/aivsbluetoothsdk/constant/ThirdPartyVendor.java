// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor:
// which vendor and product IDs are S18-compatible or K76 devices. The SDK's ID table is not here,
// so no device is either, and devices take the common RCSP path.
package com.xiaomi.aivsbluetoothsdk.constant;

public final class ThirdPartyVendor {

    private ThirdPartyVendor() {
    }

    public static boolean checkS18Compatibility(int vendorID, int productID) {
        return false;
    }

    public static boolean isK76(int vendorID, int productID) {
        return false;
    }
}
