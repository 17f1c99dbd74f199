/*
 * Bit-mask helpers: static methods test, set and clear bits in int masks, and an XmFlag instance
 * wraps a long mask whose setFlag and clearFlag return this for chaining.
 */
package com.xiaomi.continuity.util;

import java.util.function.Function;

public class XmFlag {
    public static final int FLAG_ALL = 0xFFFFFFFF;

    private long mVal = 0;

    public XmFlag(long val) {
        mVal = val;
    }

    public static boolean hasFlag(int val, int flag) {
        return (val & flag) != 0;
    }

    static public  int addFlag(int target, Integer flag) {
        return target | flag;
    }

    static public  int clearFlag(int target, Integer flag) {
        return target & ~flag;
    }

    public static boolean isSingleFlag(int val) {
        // Clearing the lowest set bit with val & (val - 1) leaves zero only for exactly one set
        // bit: 8 & 7 = 0 gives true, 12 & 11 = 8 gives false.
        return val != 0  && (val & (val - 1)) == 0;
    }

    public static boolean isSingleFlag(long val) {
        return val != 0  && (val & (val - 1)) == 0;
    }

    public static <R> int applyAll(long target, Function<Long, R> fun) {
        int total = 0;
        long left = target;
        // Loops only while left is positive, so zero or a mask with the sign bit set calls fun
        // zero times and returns 0; only Integer results are summed.
        while (left > 0) {
            // Isolates the lowest set bit, e.g. 12 gives 4; the loop's last step then clears it,
            // leaving 8 for the next pass.
            long lower = left & (~(left - 1));
            R ret = fun.apply(lower);
            if (ret instanceof Integer) {
                total += (Integer) ret;
            }
            left = left & (left - 1);
        }
        return total;
    }

    public static boolean hasAllFlags(int val, int flag) {
        return (val & flag) == flag;
    }

    public static XmFlag of(long val) {
        return new XmFlag(val);
    }

    public XmFlag setFlag(long flag) {
        mVal = mVal | flag;
        return this;
    }

    public XmFlag clearFlag(long flag) {
        mVal = mVal & (~flag);
        return this;
    }

    public boolean hasFlag(long flag) {
        return (mVal & flag) != 0;
    }

    public int toInt() {
        // Keeps only the low 32 bits of the mask.
        return (int) mVal;
    }

    public long toLong() {
        return mVal;
    }
}
