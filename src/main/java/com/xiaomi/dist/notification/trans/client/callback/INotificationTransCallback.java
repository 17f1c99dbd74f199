package com.xiaomi.dist.notification.trans.client.callback;

import androidx.annotation.Nullable;

/**
 * Interface for notification transfer callback
 *
 * @param <T> the type of result data
 */
public interface INotificationTransCallback<T> {

    /**
     * The function execution succeeds.
     */
    int SUCCESS = 1;

    /**
     * The function execution fails.
     */
    int FAIL = 0;

    /**
     * The switch for the function is off.
     */
    int SWITCH_OFF = -1;

    /**
     * The caller does not have permission to execute the function.
     */
    int NO_PERMISSION = -2;

    /**
     * The device has not yet obtained the peer to peer encryption key.
     */
    int NO_ENCRYPTION_KEY = -3;

    /**
     * Lyra data send error.
     */
    int LYRA_SEND_ERROR = -10;

    /**
     * Message parse error.
     */
    int MESSAGE_PARSE_ERROR = -11;

    /**
     * This method requires retry.
     */
    int METHOD_RETRY_ERROR = -12;

    /**
     * This method times out.
     */
    int METHOD_TIMEOUT_ERROR = -13;

    /**
     * Checks if the given error code is a local error code.
     *
     * @param errorCode the error code to check
     * @return true if it's a local error (transport/internal error), false otherwise
     */
    static boolean isLocalErrorCode(int errorCode) {
        // Local codes are the block from -10 to -13, which covers transport and internal failures.
        // SUCCESS, FAIL, SWITCH_OFF, NO_PERMISSION and NO_ENCRYPTION_KEY all return false. A new
        // transport or internal code must be added here, or it will be treated as non-local.
        return errorCode == LYRA_SEND_ERROR
                || errorCode == MESSAGE_PARSE_ERROR
                || errorCode == METHOD_RETRY_ERROR
                || errorCode == METHOD_TIMEOUT_ERROR;
    }

    /**
     * Called when the operation is completed
     *
     * @param errorCode error code, follow the definitions above
     * @param data      the result data
     */
    void onResult(int errorCode, @Nullable T data);
}
