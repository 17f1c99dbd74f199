/*
 * Enumerates connection failure codes, each pairing a numeric code with a readable message,
 * grouped by range: 10xxx and 11xxx for connection and command sessions, 20xxx and 21xxx for send
 * failures, 30xxx and 31xxx for timeouts, 40xxx for display connections, and -1 as the fallback.
 * Callers turn a raw int back into a constant with fromCode, or into text with getErrorMsg(int).
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.utils.LogUtil;

public enum ConnErrorCode {
    /**
     * Lyra conn errorCodes
     */
    LYRA_CONNECT_ERROR(10001, ""),

    /**
     * CMD session conn errorCodes
     */
    CMD_SESSION_ERROR_UNKNOWN(11001, "cmd_session unknown error"),
    CMD_SESSION_ERROR_CONNECTION_FAIL(11002, "cmd_session connection fail error"),
    CMD_SESSION_ERROR_HEARTBEAT(11003, "cmd_session heartbeat error"),
    CMD_SESSION_ERROR_TIMEOUT(11004, "cmd_session timeout error"),

    /**
     * Lyra session conn error
     */
    LYRA_CMD_INFO_ERROR(20001, "cmd_info send failed"),
    LYRA_CMD_VERIFY_ERROR(20002, "cmd_verify send failed"),
    LYRA_CMD_PLAY_ERROR(20003, "cmd_play send failed"),
    LYRA_CMD_LOGIC_ERROR (20004, "logic error"),

    /**
     * MiConnet conn error
     */
    MDNS_SEND_MSG_ERROR(21001, "send msg failed"),

    /**
     * * MelmeZa MDNS conn errorCodes
     */
    MDNS_DISCONNECTED_TIMEOUT(31001, "no request start timeout"),
    /**
     * The 31xxx group is declared before the 30xxx group; declaration order does not affect
     * lookups, since every code in this enum is distinct and both lookups match by code.
     */
    MDNS_INITIALED_TIMEOUT(31002, "cmd conn timeout"),
    MDNS_LOCAL_ACCEPTED_TIMEOUT(31003, "wait remote accept timeout"),
    MDNS_CONNECTED_TIMEOUT(31004, "wait media conn timeout"),

    /**
     * Lyra conn timeout errorCodes
     */
    LYRA_CMD_INFO_TIMEOUT(30001, "cmd_info send timeout"),
    LYRA_CMD_VERIFY_TIMEOUT(30002, "cmd_verify send timeout"),
    LYRA_CMD_PLAY_TIMEOUT(30003, "cmd_play send timeout"),
    LYRA_CMD_WAIT_VERIFY_TIMEOUT(30004, "wait remote verify success timeout"),
    LYRA_CMD_WAIT_REQUEST_PLAY_TIMEOUT(30005, "wait remote request play timeout"),
    LYRA_CMD_WAIT_CONNECTED_TIMEOUT(30006, "wait lyra conn success timeout"),
    LYRA_CMD_WAIT_PREPARE_TIMEOUT(30007, "wait media prepared timeout"),
    LYRA_CMD_WAIT_MEDIA_CONNECT_TIMEOUT(30008, "wait media conn timeout"),


    /**
     * Display conn errorCodes
     */
    DISPLAY_CONNECT_UNKNOWN_ERROR(40001, "display conn unknown error"),
    DISPLAY_CONNECT_FLAG_SECURE_ERROR(40002, "display conn flag_secure error"),
    DISPLAY_CONNECT_CONN_DROP_ERROR(40003, "display conn drop error"),
    DISPLAY_CONNECT_PROTOCOL_ERROR(40004, "display conn protocol error"),
    DISPLAY_CONNECT_HEARTBEAT_ERROR(40005, "display conn heartbeat error"),
    DISPLAY_CONNECT_TIMEOUT_ERROR(40006, "display conn timeout error"),

    /**
     * unknown error
     */
    ERROR_CODE_UNKNOWN(-1, "unknown conn error");

    private final int code;

    private final String msg;

    public static final int TYPE_LYRA = 1;

    public static final int TYPE_MI_PLAY_MDNS = 2;



    /**
     * Ignores the constant it is called on and scans all values for the code, so
     * ERROR_CODE_UNKNOWN.getErrorMsg(11003) returns "cmd_session heartbeat error"; an unmatched
     * code such as 5 yields "unDefine ErrorCode : 5".
     */
    public String getErrorMsg(int code) {
        for (ConnErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode.msg;
            }
        }
        return "unDefine ErrorCode : " + code;
    }

    public String getErrorMsg(){
        return msg;
    }

    ConnErrorCode(int errorCode, String errorMsg) {
        code = errorCode;
        msg = errorMsg;
    }

    /**
     * Linear scan over all values; an unmatched code, for example 99999, is logged and mapped to
     * ERROR_CODE_UNKNOWN, so the result is never null and getCode() on it reports -1 rather than
     * the input.
     */
    public static ConnErrorCode fromCode(int code) {
        for (ConnErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        LogUtil.e("ConnErrorCode", "fromCode with unknown errorCode:" + code);
        return ERROR_CODE_UNKNOWN;
    }

    public int getCode() {
        return code;
    }
}
