/*
 * Checked exception that CrossDeviceMessageCallback's request and message handlers may throw; each
 * constructor only passes its message, cause and suppression or stack-trace flags to Exception.
 */
package com.xiaomi.dist.messenger;

public class CrossDeviceMessageException extends Exception {

    public CrossDeviceMessageException(String message) {
        super(message);
    }

    public CrossDeviceMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public CrossDeviceMessageException(Throwable cause) {
        super(cause);
    }

    public CrossDeviceMessageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
