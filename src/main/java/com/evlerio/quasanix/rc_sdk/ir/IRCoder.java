/*
 * Contract for IR codes that serialize to a JSON array, with a factory that picks the coder class
 * from the vendor id at index 0.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import org.json.JSONArray;
import org.json.JSONException;

public interface IRCoder {
    JSONArray toJSONArray();

    final class FACTORY {
        public static IRCoder createFromJSONArray(JSONArray array){
            int vendorId;
            try {
                vendorId = array.getInt(0);
                // Id 100 and the YAOKAN id build YKEncryptIRCoder, and the four listed ids build
                // DKEncryptIRCoder; unknown ids or a JSON error return null.
                switch (vendorId){
                    case 100:
                    case VendorCommon.VENDOR_ID_YAOKAN:
                        return new YKEncryptIRCoder(array);
                    case VendorCommon.VENDOR_ID_MX:
                    case VendorCommon.VENDOR_ID_KK:
                    case VendorCommon.VENDOR_ID_XM:
                    case VendorCommon.VENDOR_ID_MI:
                        return new DKEncryptIRCoder(array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
