/*
 * Holds fixed string keys, a numeric result code and byte type tags, read through getters on the
 * single shared INSTANCE. The private constructor prevents any other instance.
 */
package com.miui.circulate.milerio.sc;

public final class MileRioKeys {
    public static final MileRioKeys INSTANCE = new MileRioKeys();
    private static final String callMethod = "call_method";
    private static final String callTimestamp = "call_timestamp";
    private static final String deviceName = "device_name";
    private static final int resultCode = 304;
    private static final String returnStatus = "return_status";
    /**
     * Type tags are single bytes from 0 to 4; typeCall and typeReturn share the value 1.
     */
    private static final byte typeCall = 1;
    private static final byte typeQuery = 4;
    private static final byte typeReturn = 1;
    private static final byte typeStart = 2;
    private static final byte typeStop = 3;
    private static final byte typeUnknown = 0;
    private static final String userName = "user_name";

    private MileRioKeys() {
    }

    /**
     * Each getter returns a constant, so results never change between calls.
     */
    public final String getUserName() {
        return userName;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final String getCallMethod() {
        return callMethod;
    }

    public final String getCallTimestamp() {
        return callTimestamp;
    }

    public final String getReturnStatus() {
        return returnStatus;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final byte getTypeUnknown() {
        return typeUnknown;
    }

    public final byte getTypeCall() {
        return typeCall;
    }

    public final byte getTypeReturn() {
        return typeReturn;
    }

    public final byte getTypeStart() {
        return typeStart;
    }

    public final byte getTypeStop() {
        return typeStop;
    }

    public final byte getTypeQuery() {
        return typeQuery;
    }
}
