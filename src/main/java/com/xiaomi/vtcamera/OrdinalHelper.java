/*
 * Turns a one-based type code into a zero-based index, so 3 gives 2; zero throws
 * NullPointerException.
 */
package com.xiaomi.vtcamera;

public abstract class OrdinalHelper {
    public static final int[] VALUES = new int[]{1, 2, 3, 4, 5};

    public static int toZeroBased(int type) {
        if (type == 0) {
            throw new NullPointerException();
        }

        return type - 1;
    }
}
