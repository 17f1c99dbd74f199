/*
 * Maps between a range and a 0–1000 scale: interpolate(500, 100, 300) gives 200, and
 * toFraction(200, 100, 300) gives 500.
 */
package com.miui.circulate.world.melmeza;

public abstract class MathUtils {
    public static final int interpolate(int amount, int from, int to) {
        return from + (int) ((to - from) * ((float) amount / 1000));
    }

    public static final int toFraction(int value, int from, int to) {
        // When to equals from, the float division does not throw; the cast turns the result into 0
        // or an int extreme.
        return (int) ((float) (value - from) / (to - from) * 1000);
    }
}
