package com.evlerio.quasanix.rc_sdk.ir;

import org.json.JSONArray;
import org.json.JSONException;

public interface IRCoder {
    JSONArray toJSONArray();

    final class FACTORY {
        /**
         * Picks the coder class from element 0. An unknown id, missing element or non-int element
         * yields null.
         */
        public static IRCoder createFromJSONArray(JSONArray array){
            int vendorId;
            try {
                vendorId = array.getInt(0);
                switch (vendorId){
                    case 100:
                    case 1001:
                        return new YKEncryptIRCoder(array);
                    case 1003:
                    case 1004:
                    case 1005:
                    case 0:
                        return new DKEncryptIRCoder(array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
