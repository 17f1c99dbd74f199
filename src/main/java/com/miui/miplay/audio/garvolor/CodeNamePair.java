/*
 * Immutable holder pairing an integer code with a name string.
 */
package com.miui.miplay.audio.garvolor;

/**
 * 存储code和name的值对
 */
public class CodeNamePair {
    public final int code;
    public final String name;

    public CodeNamePair(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
