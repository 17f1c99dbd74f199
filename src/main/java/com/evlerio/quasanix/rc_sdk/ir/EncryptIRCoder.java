/*
 * Base for IR coders that carry a vendor id, a key and an encrypted IR string, serialized as a
 * three-element JSON array in that order. The JSON constructor reads the same positions that
 * toJSONArray writes.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class EncryptIRCoder implements IRCoder{
    private String mKey;
    private String mEnctyptIR;
    private int mVendorId;

    public EncryptIRCoder(int vendorId, String key, String enctyptIR){
        mKey = key;
        mEnctyptIR = enctyptIR;
        mVendorId = vendorId;
    }

    public EncryptIRCoder(JSONArray obj){
        // A JSONException stops reading at the failing index, leaving the later fields null or 0.
        try {
            mVendorId = obj.getInt(0);
            mKey = obj.getString(1);
            mEnctyptIR = obj.getString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getEnctyptIR() {
        return mEnctyptIR;
    }

    public void setEnctyptIR(String enctyptIR) {
        mEnctyptIR = enctyptIR;
    }

    @Override
    public JSONArray toJSONArray() {
        JSONArray obj = new JSONArray();
        obj.put(mVendorId);

        // Null key and IR string are replaced by empty strings in the fields themselves, so the
        // getters return "" afterwards.
        if (mKey == null){
            mKey = "";
        }
        obj.put(mKey);

        if (mEnctyptIR == null){
            mEnctyptIR = "";
        }
        obj.put(mEnctyptIR);
        return obj;
    }
}
