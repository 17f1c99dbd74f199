package com.xiaomi.iot.spec.filter;

import com.xiaomi.smarthome.core.entity.net.NetResult;

import org.json.JSONObject;

/**
 * Turns a raw JSON response and its status code into the NetResult callers see.
 */
public interface ResponseFilter {
    /**
     * Filter response data
     *
     * @param response the result
     * @return the result intercepted
     */
    NetResult filter(JSONObject response, int code);
}
