/*
 * Checked exception carrying a numeric code, with its message formatted as "code = N, msg = text"
 * so that resolveIDMExceptionCode can later read the code back from the message string alone.
 */
package com.xiaomi.idm.exception;

import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.util.LogUtil;

public class IDMException extends Exception {

    private static final String TAG = "IDMException";
    private final int code;

    public IDMException(int code, String msg) {
        super("code = " + code + ", msg = " + msg);
        this.code = code;
    }

    public static IDMException asIDMException(Exception e) {
        return new IDMException(-1, e.getMessage());
    }

    public static IDMException create(ResponseCode code) {
        return new IDMException(code.getCode(), code.getMsg());
    }

    public static int resolveIDMExceptionCode(String message) {
        int code = -9999;
        if (message != null && !message.equals("")) {
            // Only the part before the first comma is read: "code = 12, msg = x" gives "code =
            // 12", which splits into "code" and "12" and parses to 12.
            String[] codes = message.split(",")[0].split(" = ");

            try {
                if (codes.length > 1) {
                    code = Integer.parseInt(codes[1]);
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "resolveIDMExceptionCode failed, " + message, e);
            }
        }

        return code;
    }

    public int getCode() {
        return code;
    }
}
