package com.evlerio.quasanix.rc_sdk.utils;

import com.google.gson.Gson;

public abstract class JsonUtils2 {

    /**
     * Takes a raw Class, so the caller casts the result; a new Gson is built on every call.
     */
    public static Object fromJson2(String json, Class cls) {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

}
