/*
 * Holds a plain IR pattern as an int array and converts it to and from a two-element JSON array.
 * The first element is the vendor id; the second is Base64 text of the compressed JSON list of
 * ints. The JSON and Base64 constructors decode in the reverse order to the one toJSONArray
 * encodes, so a pattern survives a round trip.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import android.util.Base64;

import com.evlerio.quasanix.rc_sdk.utils.EncryptUtil;
import com.evlerio.quasanix.rc_sdk.utils.IOUtil;

import java.io.IOException;

import org.json.JSONArray;

public class DKPlainIRCoder implements IRCoder{
    private int[] mPattern;
    private int mVendorId;

    public DKPlainIRCoder(JSONArray obj) {
        try {
            mVendorId = obj.getInt(0);
            String pattern = obj.getString(1);
            // Decoding runs Base64, then decompression, then JSON parsing; any exception leaves
            // mPattern null, while mVendorId keeps whatever was read before the failure.
            byte[] orig = Base64.decode(pattern, Base64.DEFAULT);

            String uncompressed = EncryptUtil.uncompress(orig);
            JSONArray jsonArray = new JSONArray(uncompressed);
            mPattern = IOUtil.jsonArrayToInts(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] getPattern() {
        return mPattern;
    }

    @Override
    public JSONArray toJSONArray() {
        JSONArray obj = new JSONArray();
        obj.put(mVendorId);

        JSONArray patternArray = new JSONArray();
        // A null pattern still yields a second entry, which encodes the empty list "[]".
        if (mPattern != null){
            for (int i : mPattern){
                patternArray.put(i);
            }
        }

        // If compression throws, the returned array holds only the vendor id.
        try {
            byte[] compressed = EncryptUtil.compressBytes(patternArray.toString());
            String patternStr = Base64.encodeToString(compressed, Base64.DEFAULT);
            obj.put(patternStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public DKPlainIRCoder(String base64code){
        mVendorId = 0;
        // Null or one-character input leaves mPattern null with vendor id 0.
        if (base64code == null || base64code.length() < 2){
            return;
        }

        try {
            byte[] orig = Base64.decode(base64code, Base64.DEFAULT);
            String uncompressed = EncryptUtil.uncompress(orig);
            JSONArray jsonArray = new JSONArray(uncompressed);
            mPattern = IOUtil.jsonArrayToInts(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DKPlainIRCoder(int[] pattern){
        mPattern = pattern;
    }
}
