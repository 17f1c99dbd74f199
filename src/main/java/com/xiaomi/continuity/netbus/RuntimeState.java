/*
 * Integer constants for a runtime status, plus a helper that turns one into a lowercase label.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行状态
 *
 */
public class RuntimeState {
    public static final int UNKNOWN = 0;
    public static final int OK = 1;
    public static final int FAILED = 2;

    @NonNull
    public String toString(int status) {
        // Any value other than OK or FAILED gives "unknown", including UNKNOWN itself and
        // out-of-range numbers.
        switch (status) {
            case OK:
                return "ok";
            case FAILED:
                return "failed";
            default:
                return "unknown";
        }
    }

    @IntDef({UNKNOWN, OK, FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RuntimeStates {

    }
}
