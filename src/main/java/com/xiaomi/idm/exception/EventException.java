/*
 * Builds event-specific RMI exceptions whose message comes from the ResponseCode.EventCode entry
 * for a code. createException recovers that code from a failed future's message, reading it first
 * as JSON and then as IDMException text.
 */
package com.xiaomi.idm.exception;

import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.util.LogUtil;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class EventException extends RmiException {

    private static final String TAG = "EventException";

    public EventException(int code) {
        this(code, ResponseCode.EventCode.fromCode(code).getMsg());
    }

    public EventException(ResponseCode.EventCode code) {
        this(code.getCode());
    }

    public EventException(int code, String msg) {
        super(code, msg);
    }

    public static EventException createException(ExecutionException e) {
        String message = e.getMessage();
        int code;
        try {
            code = (new JSONObject(message)).getInt("code");
        } catch (JSONException jsonException) {
            LogUtil.e(TAG, jsonException.getMessage(), jsonException);
            // The message is not JSON, so it is parsed in the "code = N, msg = ..." form instead,
            // which yields -9999 when no code can be read.
            code = IDMException.resolveIDMExceptionCode(message);
        }

        // Both code and message of the result come from this EventCode entry.
        ResponseCode.EventCode eventCode = ResponseCode.EventCode.fromCode(code);
        return new EventException(eventCode.getCode(), eventCode.getMsg());
    }
}
