package com.xiaomi.continuity.util;

/**
 * Thrown by the continuity managers when a call cannot be served, with the reason as a code.
 */
public class MiContinuityException extends Exception {

    /** The running service does not support the requested feature. */
    public static final int RUNTIME_NOT_SUPPORT_EXCEPTION = 1;

    private final int mCode;

    public MiContinuityException(int code) {
        super("MiContinuityException code: " + code);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
