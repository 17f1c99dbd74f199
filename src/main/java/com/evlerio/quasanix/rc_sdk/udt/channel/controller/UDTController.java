/*
 * Base of the controller messages: it stores an integer type code and writes it under the "type"
 * key, so each subclass starts from that object and adds its own nested section.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.controller;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UDTController implements JSONSerializable {
    public static final String JSON_KEY_MESSAGE_CONTROLLER_TYPE = "type";

    private final int mType;
    public UDTController(int type) {
        mType = type;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_MESSAGE_CONTROLLER_TYPE, mType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
