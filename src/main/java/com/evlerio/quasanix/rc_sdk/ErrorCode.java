package com.evlerio.quasanix.rc_sdk;

/**
 * This class contains error codes shared by RC SDK for usage by RC SDK users.
 */

public class  ErrorCode {
    /**
     * Connection errors are negative, from -1001 downward. Screen capture and verify errors are
     * positive, from 10001, so the sign separates the two groups.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_NOT_CONNECT = -1001;
    public static final int ERROR_TIME_OUT = -1002;
    public static final int ERROR_NOT_AUTH = -1005;
    public static final int ERROR_CONNECT_CONFLICT = -1006;
    public static final int ERROR_CONNECT_IP_ERROR = -1007;
    public static final int ERROR_CONNECT_SDK_NOT_INIT = -1008;
    public static final int ERROR_CAPTURE_SCREEN_FORBIDDEN = 10001;
    public static final int ERROR_CAPTURE_SCREEN_FAILED = 10002;
    public static final int ERROR_VERIFY_FAIL = 10003;
}
