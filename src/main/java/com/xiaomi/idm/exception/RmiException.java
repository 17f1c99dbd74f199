package com.xiaomi.idm.exception;

import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.util.LogUtil;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure of a remote call: a request to a service or an event it sends.
 */
public class RmiException extends IDMException {

    private static final String TAG = "RmiException";

    public RmiException(int code, String msg) {
        super(code, msg);
    }

    /**
     * Rebuilds the failure of a request future. A cause that is already an RmiException is handed
     * back as it is; else the code is read from the message as in EventException.createException
     * and passed through RequestCode.fromCode.
     */
    public static RmiException createException(ExecutionException e) {
        if (e.getCause() instanceof RmiException) {
            return (RmiException) e.getCause();
        }
        String message = e.getMessage();
        int code;
        try {
            code = (new JSONObject(message)).getInt("code");
        } catch (JSONException jsonException) {
            LogUtil.e(TAG, jsonException.getMessage(), jsonException);
            code = IDMException.resolveIDMExceptionCode(message);
        }

        return new RequestException(ResponseCode.RequestCode.fromCode(code));
    }
}
