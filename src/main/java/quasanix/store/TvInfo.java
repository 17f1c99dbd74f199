/*
 * A TV record holding an id, a public key, a serial number and a secret, stored as JSON under the
 * keys tv_id, public_key, serial_num and secrypt_key. fromJson and toJsonString use the same key
 * names, and incrementSerial writes the record back to the preference key "quasanix_tv_data" plus
 * the id, the same key QuasanixTvStore uses.
 */
package quasanix.store;

import com.jalvirex.quasanix_sdk.QuasanixLog;
import com.jalvirex.quasanix_sdk.QuasanixUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TvInfo {
    private String secretKey;
    private String publicKey;
    private int serialNum;
    private String tvId;

    /**
     * Fields are read with opt*, so a missing string becomes "" and a missing serial becomes 0;
     * only malformed JSON makes this return null.
     */
    public static TvInfo fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            TvInfo tv = new TvInfo();
            tv.setTvId(obj.optString("tv_id"));
            tv.setPublicKey(obj.optString("public_key"));
            tv.setSerialNum(obj.optInt("serial_num"));
            tv.setSecretKey(obj.optString("secrypt_key"));
            return tv;
        } catch (JSONException e) {
            QuasanixLog.logError("Error: " + e.getMessage());
        }
        return null;
    }


    public TvInfo() {

    }

    /**
     * The counter is raised before the write, so 4 becomes 5 and 5 is stored; Integer.MAX_VALUE
     * wraps to Integer.MIN_VALUE.
     */
    public void incrementSerial() {
        serialNum++;
        QuasanixUtils.putPref("quasanix_tv_data" + tvId, toJsonString());
    }

    public int getSerialNum() {
        return serialNum;
    }

    public String getTvId() {
        return tvId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setSecretKey(String key) {
        this.secretKey = key;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setPublicKey(String key) {
        this.publicKey = key;
    }

    /**
     * A null field is left out of the JSON, and fromJson reads it back as ""; a JSONException
     * gives null, not "".
     */
    public String toJsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("tv_id", tvId);
            obj.put("public_key", publicKey);
            obj.put("serial_num", serialNum);
            obj.put("secrypt_key", secretKey);
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

}
