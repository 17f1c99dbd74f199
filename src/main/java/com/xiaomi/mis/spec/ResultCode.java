/*
 * Names the integer results of the remote calls, each with a short description, and maps an int
 * back to its name.
 */
package com.xiaomi.mis.spec;

public enum ResultCode {
    SUCCESS(0, "success"),
    ERROR_BIND(-2, "bind failed"),
    ERROR_MIS_NOT_CONNECTED(-3, "mis not connected"),
    /**
     * This shares -3 with ERROR_MIS_NOT_CONNECTED, so fromValue(-3) returns
     * ERROR_MIS_NOT_CONNECTED, the first match in declaration order.
     */
    ERROR_NOT_INIT(ERROR_MIS_NOT_CONNECTED.getValue(), "not init"),
    ERROR_ALREADY_INIT(-4, "already init"),
    ERROR_MIS_REMOTE_EXCEPTION(-5, "mis remote exception"),
    ERROR_PARAM_INCORRECT(-6, "param incorrect"),
    ERROR_REPEAT_REGISTER(-7, "repeat registration"),
    ERROR_DEFAULT(-1, "default error");

    private final int value;
    private final String description;

    ResultCode(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public static ResultCode fromValue(int value) {
        for (ResultCode code : ResultCode.values()) {
            if (code.getValue() == value) {
                return code;
            }
        }
        // Any value not listed, such as 42, falls back to ERROR_DEFAULT.
        return ERROR_DEFAULT;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }
}
