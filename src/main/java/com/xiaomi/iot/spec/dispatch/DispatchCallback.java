/*
 * Callback that handles one SpecRequest and may throw JSONException while doing so.
 */
package com.xiaomi.iot.spec.dispatch;

import dispatch.request.SpecRequest;

import org.json.JSONException;

public interface DispatchCallback {
    void dispatch(SpecRequest msg) throws JSONException;
}
