package com.evlerio.quasanix.rc_sdk.udt.channel;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.JSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDT传输层消息载体尾部对象，目前支持UDT消息id号
 */
public class UDTMessageEndingRegion implements JSONSerializable {

    /**
     * UDT通讯请求id
     */
    private String mRequestId;

    /** JSON存储的Key值 **/
    public static final String JSON_KEY_ENDING_MESSAGE_REQUEST_ID = "requestId";

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public UDTMessageEndingRegion(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * Leaves the request id null; see toJSONObject.
     */
    public UDTMessageEndingRegion() {
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject r = new JSONObject();
        try {
            // org.json drops a key put with a null value. Without a request id the output is {},
            // and fromJSONObject on it then gives an empty request id.
            r.put(JSON_KEY_ENDING_MESSAGE_REQUEST_ID, mRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * A missing requestId gives an empty request id.
     */
    public static UDTMessageEndingRegion fromJSONObject(JSONObject jsonObject) {
        UDTMessageEndingRegion r = null;
        try {
            String requestId = jsonObject.isNull(JSON_KEY_ENDING_MESSAGE_REQUEST_ID)
                    ? "" : jsonObject.getString(JSON_KEY_ENDING_MESSAGE_REQUEST_ID);
            r = new UDTMessageEndingRegion(requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }
}
