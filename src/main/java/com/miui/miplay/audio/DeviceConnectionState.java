/*
 * Integer codes for a device's connection state: zero and above are ordinary states, negative
 * values are failures, and toName turns any code into a short lowercase name.
 */
package com.miui.miplay.audio;

public interface DeviceConnectionState {
    int DEVICE_STATE_LOSS = 0;
    int DEVICE_STATE_CONNECTED = 1;
    int DEVICE_STATE_NONE = 2;
    int DEVICE_STATE_CONNECTING = 3;
    int DEVICE_STATE_DISCONNECTING = 4;

    int DEVICE_STATE_ERROR_UNKNOWN = -1;
    int DEVICE_STATE_ERROR_SECURE = -2;
    int DEVICE_STATE_ERROR_CONNECTION_DROPPED = -3;
    int DEVICE_STATE_ERROR_PROTOCOL = -4;
    int DEVICE_STATE_ERROR_HEARTBEAT = -5;
    /**
     * Has no ERROR_ prefix but is negative like the failures, and toName reports it as
     * error_timeout.
     */
    int DEVICE_STATE_TIMEOUT = -6;

    /**
     * Returns the name for each known code; any other value, such as 5 or -7, falls through the
     * switch to "illegal state".
     */
    static String toName(int state) {
        switch (state) {
            case DEVICE_STATE_LOSS: return "loss";
            case DEVICE_STATE_CONNECTED: return "connected";
            case DEVICE_STATE_NONE: return "none";
            case DEVICE_STATE_CONNECTING: return "connecting";
            case DEVICE_STATE_DISCONNECTING: return "disconnecting";

            case DEVICE_STATE_ERROR_UNKNOWN: return "error_unknown";
            case DEVICE_STATE_ERROR_SECURE: return "error_secure";
            case DEVICE_STATE_ERROR_CONNECTION_DROPPED: return "error_connection_drop";
            case DEVICE_STATE_ERROR_PROTOCOL: return "error_protocol";
            case DEVICE_STATE_ERROR_HEARTBEAT: return "error_heartbeat";
            case DEVICE_STATE_TIMEOUT: return "error_timeout";
          }

        return "illegal state";
    }
}
