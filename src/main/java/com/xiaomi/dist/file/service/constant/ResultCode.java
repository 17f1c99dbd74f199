/*
 * Integer result codes: zero means success, and negative values mean no data or an error.
 */
package com.xiaomi.dist.file.service.constant;

/**
 * Error code
 */
public class ResultCode {
    public static final int NO_DATA = -1;
    public static final int ERROR = -2;
    public static final int SUCCESS = 0;
}
