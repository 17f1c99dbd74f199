/*
 * Contract for turning objects into a JSONObject, plus creator types that rebuild instances from a
 * JSONObject or a JSON string.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.controller;

import org.json.JSONObject;

public interface JSONSerializable {
    JSONObject toJSONObject();

    public interface Creator<T> {
        T fromJSONObject(JSONObject obj);
    }

    public interface StringCreator<T> extends Creator<T>{
        T fromJSONString(String json);
    }
}
