// Stand-in for the AI-cognition SDK's com.xiaomi.aicr.constant.ResultCode: the result codes and
// messages the cognition client returns and logs. RESULT_OK is 0, the code the service-connected
// callback carries (PluginStatus.OK's ordinal).
package com.xiaomi.aicr.constant;

public enum ResultCode {
    RESULT_OK(0, "ok"),
    RESULT_UNKNOWN_ERROR(-1, "unknown error"),
    RESULT_SERVICE_CONNECT_FAILED(-2, "cognition service not connected");

    private final int code;
    private final String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
