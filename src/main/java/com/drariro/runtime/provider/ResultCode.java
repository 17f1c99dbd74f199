/*
 * Holds four negative result codes counting down from -1 to -4.
 */
package com.drariro.runtime.provider;

public abstract class ResultCode {

    public static final int ERROR_1 = -1;

    public static final int ERROR_2 = ERROR_1 - 1;

    public static final int ERROR_3 = ERROR_1 - 2;

    public static final int ERROR_4 = ERROR_1 - 3;
}
