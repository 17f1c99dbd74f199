package error;

import com.evlerio.quasanix.rc_sdk.ErrorCode;

/**
 * Why a remote-control connection failed or ended: a code (negative, as in ErrorCode) and a
 * reason text.
 */
public class ConnectError {
    public static final ConnectError CONNECT_FAILED = new ConnectError("connect failed", ErrorCode.ERROR_NOT_CONNECT);
    public static final ConnectError HEARTBEAT_TIMEOUT = new ConnectError("heartbeat timeout", ErrorCode.ERROR_TIME_OUT);
    public static final ConnectError READ_ERROR = new ConnectError("read error", -1003);
    public static final ConnectError DISCONNECTED = new ConnectError("disconnected", -1004);
    public static final ConnectError DISCONNECT = DISCONNECTED;
    public static final ConnectError RECONNECT_EXCEEDED = new ConnectError("reconnect count exceeded", -1009);
    public static final ConnectError MANUAL_DISCONNECT = new ConnectError("disconnected by user", -1010);
    public static final ConnectError DISCONNECTED_BY_USER = MANUAL_DISCONNECT;

    private final String reason;
    private final int code;

    public ConnectError(String reason, int code) {
        this.reason = reason;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return reason;
    }

    @Override
    public String toString() {
        return "ConnectError{code=" + code + ", reason=" + reason + "}";
    }
}
