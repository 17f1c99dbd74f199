/*
 * Holds the negative response codes. NOT_FOUND_PROVIDER is -1, and each later constant
 * pre-decrements sBase, giving -2, -3 and -4 in declaration order.
 */
package com.drariro.runtime.provider;

/**
 * Common response code
 */
public class BaseCode {

    private BaseCode() {

    }

    public static final int NOT_FOUND_PROVIDER = -1;

    private static int sBase = NOT_FOUND_PROVIDER;

    /**
     * 请求无法识别
     */
    public static final int UNKNOWN_ERROR = --sBase;

    /**
     * 无法识别的访问者
     */
    public static final int UNKNOWN_CALLING_PACKAGE_ERROR = --sBase;

    /**
     * 访问超时
     */
    public static final int TIMEOUT_ERROR = --sBase;

}
