/*
 * Checked exception for a missing parameter, with constructors taking a message, a cause, or both.
 */
package com.xiaomi.dist.common;

public class MissParamsException extends Exception {
    public MissParamsException(String message) {
        super(message);
    }
    public MissParamsException(String message, Throwable cause) {
        super(message, cause);
    }

    public MissParamsException(Throwable cause) {
        super(cause);
    }
}
