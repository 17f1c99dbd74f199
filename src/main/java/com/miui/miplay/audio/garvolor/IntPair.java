/*
 * Immutable holder for two int values, fixed in the constructor.
 */
package com.miui.miplay.audio.garvolor;

/**
 * 存储两个int值的类
 */
public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
