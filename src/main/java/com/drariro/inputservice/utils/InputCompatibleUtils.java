package com.drariro.inputservice.utils;

import android.os.Build;

/**
 * Says whether a device can take part in remote input: the input code relies on the Java 8
 * collection APIs (forEach) that Android has from N on.
 */
public final class InputCompatibleUtils {

    private InputCompatibleUtils() {
    }

    /** Whether this device supports remote input. */
    public static boolean isSupportInput() {
        return isSupportInput(Build.VERSION.SDK_INT, Build.BOARD);
    }

    /** Whether a device of the given Android version and board supports remote input; no board is excluded. */
    public static boolean isSupportInput(int androidVersion, String board) {
        return androidVersion >= Build.VERSION_CODES.N;
    }
}
