/*
 * Static holder for a session id, a device name and a time-derived request id.
 */
package com.miui.quasanix.miracast;

public abstract class MiracastSession {
    private static String sessionId;
    private static String deviceName;
    private static int requestId;

    public static int nextRequestId() {
        // millis mod 65536, plus 1, gives a value from 1 to 65536. A remainder of 12 yields 13,
        // and calls within one millisecond return the same id.
        requestId = (int) ((System.currentTimeMillis() % 0x10000) % 0x10000);
        requestId += 1;
        return requestId;
    }

    public static int getRequestId() {
        return requestId;
    }

    public static void setSessionId(String sessionId) {
        MiracastSession.sessionId = sessionId;
    }

    public static void setDeviceName(String deviceName) {
        MiracastSession.deviceName = deviceName;
    }
}
