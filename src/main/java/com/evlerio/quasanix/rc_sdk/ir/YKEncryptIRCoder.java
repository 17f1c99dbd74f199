/*
 * Fixes the vendor ID to VENDOR_ID_YAOKAN for the key-pair constructor; the JSON constructor
 * passes its patterns straight to EncryptIRCoder.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import org.json.JSONArray;

public class YKEncryptIRCoder extends EncryptIRCoder {
    public YKEncryptIRCoder(String decKey, String encKey) {
        super(VendorCommon.VENDOR_ID_YAOKAN, decKey, encKey);
    }

    public YKEncryptIRCoder(JSONArray patterns) {
        super(patterns);
    }
}
