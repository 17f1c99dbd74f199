/*
 * Represents one IR button: an encryption type, a carrier frequency, a normal code, an optional
 * reverse code and a key name. toJSONObject writes "encrypt", "frequency", "code" and
 * "reverse_code" members. fromJSONObject and readIRData rebuild the object, with IRCoder.FACTORY
 * building the codes from their arrays. The key name is not written; readIRData sets it from the
 * lookup key instead.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import org.json.JSONException;
import org.json.JSONObject;

public class IRData {
    public static final int ENCRYPT_TYPE_PLAIN = 100;
    public static final int ENCRYPT_TYPE_YAOKAN = 101;
    public static final int ENCRYPT_TYPE_MI = 102;

    public static final String JSON_KEY_ENCRYPT_TYPE = "encrypt"; // values can be the above constants
    public static final String JSON_KEY_FREQUENCY = "frequency";
    public static final String NORMAL_CODE_KEY = "code";
    public static final String REVERSE_CODE_KEY = "reverse_code";

    private final IRCoder mCode;
    private final int mEncryptType;
    /**
     * Stays -1 when a parsed object has no "frequency" member.
     */
    private int mCarrierFrequency;

    private String mKeyName;
    private IRCoder mReverseCode;

    /**
     * Encryption type and normal code are fixed at construction; frequency, reverse code and key
     * name can change later.
     */
    public IRData(int encryptType, IRCoder code, int frequency){
        mEncryptType = encryptType;
        mCode = code;
        mCarrierFrequency = frequency;
    }

    public String getKeyName() {
        return mKeyName;
    }

    public void setKeyName(String keyName) {
        mKeyName = keyName;
    }

    public IRCoder getReverseCode() {
        return mReverseCode;
    }

    public void setReverseCode(IRCoder reverseCode) {
        mReverseCode = reverseCode;
    }

    public int getEncryptType() {
        return mEncryptType;
    }

    public IRCoder getCode() {
        return mCode;
    }

    public int getCarrierFrequency() {
        return mCarrierFrequency;
    }

    public void setCarrierFrequency(int carrierFrequency) {
        mCarrierFrequency = carrierFrequency;
    }

    public JSONObject toJSONObject(){

        JSONObject object = new JSONObject();
        try {
            object.put(JSON_KEY_ENCRYPT_TYPE, mEncryptType);
            object.put(JSON_KEY_FREQUENCY, mCarrierFrequency);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null codes are left out, so "reverse_code" is written only when a reverse code is set.
        if (mCode != null){
            try {
                object.put(NORMAL_CODE_KEY, mCode.toJSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mReverseCode != null){
            try {
                object.put(REVERSE_CODE_KEY, mReverseCode.toJSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    public static IRData fromJSONObject(JSONObject data){
        try {
            // Returns null for null input, a missing "code", a missing "encrypt" even when "code"
            // exists, or a JSON type error. The code itself may be null when the factory does not
            // recognise its vendor id.
            if (data != null && data.has(NORMAL_CODE_KEY)){
                JSONObject config = data;
                IRCoder code = IRCoder.FACTORY.createFromJSONArray(config.getJSONArray(NORMAL_CODE_KEY));

                IRData buttonCode = null;
                int encryptType, freq = -1;
                if (config.has(JSON_KEY_ENCRYPT_TYPE)){
                    encryptType = config.getInt(JSON_KEY_ENCRYPT_TYPE);
                    if (config.has(JSON_KEY_FREQUENCY))
                        freq = config.getInt(JSON_KEY_FREQUENCY);
                    buttonCode = new IRData(encryptType, code, freq);
                }

                // The reverse code is attached only when the object was built, so it is dropped
                // when "encrypt" is missing.
                if (config.has(REVERSE_CODE_KEY)){
                    IRCoder reverseCode = IRCoder.FACTORY.createFromJSONArray(config.getJSONArray(REVERSE_CODE_KEY));
                    if (buttonCode != null)
                        buttonCode.setReverseCode(reverseCode);
                }

                return buttonCode;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the button object stored under keyName, decodes it like fromJSONObject, then
     * records keyName. For example, {"power":{"encrypt":100,"code":[...]}} with key "power" gives
     * type 100, frequency -1 and key name "power". buttons must not be null.
     */
    public static IRData readIRData(JSONObject buttons, String keyName){
        if (buttons.has(keyName)){
            try {
                // A value under keyName that is not an object throws JSONException, which is
                // caught and yields null.
                JSONObject config = buttons.getJSONObject(keyName);
                if (config != null && config.has(NORMAL_CODE_KEY)){
                    IRCoder code = IRCoder.FACTORY.createFromJSONArray(config.getJSONArray(NORMAL_CODE_KEY));
                    IRData buttonCode = null;
                    int encryptType, freq = -1;
                    if (config.has(JSON_KEY_ENCRYPT_TYPE)){
                        encryptType = config.getInt(JSON_KEY_ENCRYPT_TYPE);
                        if (config.has(JSON_KEY_FREQUENCY))
                            freq = config.getInt(JSON_KEY_FREQUENCY);
                        buttonCode = new IRData(encryptType, code, freq);
                    }

                    if (config.has(REVERSE_CODE_KEY)){
                        IRCoder reverseCode = IRCoder.FACTORY.createFromJSONArray(config.getJSONArray(REVERSE_CODE_KEY));
                        if (buttonCode != null)
                            buttonCode.setReverseCode(reverseCode);
                    }

                    if (buttonCode != null)
                        buttonCode.setKeyName(keyName);

                    return buttonCode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
