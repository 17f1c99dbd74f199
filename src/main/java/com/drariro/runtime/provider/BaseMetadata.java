/*
 * Shares the string key "code" as a public constant.
 */
package com.drariro.runtime.provider;

public class BaseMetadata {

    public static final String CODE = "code";
}
