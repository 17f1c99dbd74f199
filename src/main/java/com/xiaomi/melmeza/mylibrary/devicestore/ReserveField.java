package com.xiaomi.melmeza.mylibrary.devicestore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reserved field of a cached device, kept as a JSON object string of key/value pairs.
 */
public class ReserveField{
    /**
     * Never null, because the constructor maps null to "{}". The text is parsed again on every
     * call. If it is not valid JSON, getValue returns null, updates change nothing and deleteKey
     * returns false.
     */
    private String reservedField;
    public static class EMPTY{
        /**
         * One instance shared by all callers. It still changes through updateOrAddKeyValue and
         * deleteKey, so such calls affect every holder.
         */
        public static final ReserveField INSTANCE = new ReserveField("{}");
    }

    public ReserveField(String reservedField) {
        this.reservedField = reservedField == null ? "{}" : reservedField;
    }

    /**
     * Get value
     * -
     *
     * @param key Key corresponding to value obtained
     * @return Corresponding value
     */
    public String getValue(String key) {
        try {
            JSONObject jsonObject = new JSONObject(reservedField);
            // An absent key returns null rather than an empty string.
            return jsonObject.optString(key,null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Update/Add key to value
     * -
     *
     * @param key Define key
     * @param value Corresponding value
     */
    public void updateOrAddKeyValue(String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject(reservedField);
            // org.json removes the key when value is null. For example, "{}" with ("a", "1")
            // becomes {"a":"1"}.
            jsonObject.put(key, value);
            reservedField = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete key for value
     * -
     *
     * @param key Key to delete corresponding value
     * @return Is there any value corresponding to the key
     */
    public boolean deleteKey(String key) {
        try {
            JSONObject jsonObject = new JSONObject(reservedField);
            if (jsonObject.has(key)) {
                jsonObject.remove(key);
                // The text is rewritten only when the key existed; otherwise it is left untouched.
                reservedField = jsonObject.toString();
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String value() {
        return reservedField;
    }
}
