/*
 * Encrypted IR coder whose key-and-string constructor always records vendor id 0; the JSON
 * constructor takes the id from the array.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import org.json.JSONArray;

public class DKEncryptIRCoder extends EncryptIRCoder{
    public DKEncryptIRCoder(String key, String enctyptIR) {
        super(0, key, enctyptIR);
    }

    public DKEncryptIRCoder(JSONArray obj) {
        super(obj);
    }
}
