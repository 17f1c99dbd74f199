/*
 * Maps integer auth codes to result kinds, each carrying a numeric result value and an event name.
 * fromAuthCode scans the constants in declaration order and returns the first one whose code list
 * holds the code. Result values are -1, 0, 1 or 2. The event name is empty for STATE_AUTH and for
 * the two NO_EVENT kinds.
 */
package com.xiaomi.dist.file.service.permission;

/**
 * Auth results
 */
public enum CrossDeviceAuthResult {

    STATE_AUTH(new int[]{0x30}, -1, ""),

    AUTH_SUCCESS_NO_EVENT(new int[]{0x20, 0x2e, 0x10}, 0, ""),

    AUTH_BIND(new int[]{0x38, 0x3c, 0x34, 0x24, 0x25, 0x26}, 2, "authBind"),

    AUTH_TIPPHONEPIN(new int[]{0x31, 0x35, 0x39, 0x3d, 0x11, 0x21}, 0, "authTipPhonePin"),

    AUTH_TIPPCPIN(new int[]{0x32, 0x36, 0x3a, 0x3e, 0x12, 0x22}, 0, "authTipPCPin"),

    AUTH_NO_PIN(new int[]{0x33, 0x37, 0x3f, 0x3b, 0x23, 0x13}, 0, "authTipPhonePin"),

    AUTH_PC_BIND(new int[]{0x1b}, 2, "authPcBind"),

    AUTH_FAILPIN(new int[]{0x17, 0x27, 0x45}, 1, "authFailPin"),

    AUTH_FAIL(new int[]{0x44, 0x16, 0x29, 0x2f, 0x15}, 1, "authFail"),

    AUTH_PC_PIN(new int[]{0x47}, 2, "authPcPin"),

    AUTH_RISK_CHANGE(new int[]{0x2D}, 2, "authRiskChange"),

    AUTH_RISK_TIMEOUT(new int[]{0x46}, 2, "authRiskTimeout"),

    AUTH_FAIL_NO_EVENT(new int[]{0x14, 0x28}, 1, ""),

    AUTH_PC_POP_PIN_ERROR(new int[]{0x49}, 2, "authPcPopPinError"),

    /**
     * Its empty code list means it is only ever produced as the fallback in fromAuthCode.
     */
    AUTH_TRACK_ERROR(new int[]{}, 1, "authFail");

    private final int[] authCodes;
    private final int authResult;
    private final String notifyEvent;


    CrossDeviceAuthResult(int[] authCodes, int result, String crossDeviceEvent) {
        this.authCodes = authCodes;
        this.authResult = result;
        this.notifyEvent = crossDeviceEvent;
    }

    /**
     * Linear scan over every constant's list. For example, 0x1b matches only AUTH_PC_BIND, while a
     * code in no list, such as 0, returns AUTH_TRACK_ERROR and never null.
     */
    public static CrossDeviceAuthResult fromAuthCode(int authCode) {
        CrossDeviceAuthResult[] values = values();
        for (CrossDeviceAuthResult value : values) {
            int[] authCodes = value.getAuthCodes();
            for (int code : authCodes) {
                if (code == authCode) {
                    return value;
                }
            }
        }

        return AUTH_TRACK_ERROR;
    }

    public int[] getAuthCodes() {
        return authCodes;
    }

    public int getAuthResult() {
        return authResult;
    }

    public String getNotifyEvent() {
        return notifyEvent;
    }

}
