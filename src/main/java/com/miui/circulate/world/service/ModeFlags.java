/*
 * Holds fixed lists of integer flags, built once in the static initializer, for FlagLists to
 * choose between based on DeviceLevelUtil checks.
 */
package com.miui.circulate.world.service;

import java.util.Arrays;
import java.util.List;

import circulate.logutil.CirculateLog;

public abstract class ModeFlags {
    public static final List FLAGS_QUATERNARY;
    public static final List FLAGS_QUINARY;
    public static final List FLAGS_SENARY;
    public static final List FLAGS_SEPTENARY;
    public static final List FLAGS_PRIMARY;
    public static final List FLAGS_SECONDARY;
    public static final List FLAGS_TERTIARY;
    public static final List ALL_FLAGS;

    /**
     * Logs message at verbose level only when condition is false.
     */
    static void logIfFalse(boolean condition, String tag, String message) {
        if (!condition) {
            CirculateLog.logVerbose(tag, message);
        }

    }

    static {
        // The lists share these boxed values. ALL_FLAGS holds all twelve in declaration order. The
        // literal 458752 appears only in QUATERNARY, SENARY and SECONDARY, and TERTIARY and
        // SEPTENARY hold the same five values.
        Integer var0 = 262144;
        Integer var1 = 65536;
        Integer var2 = 262145;
        Integer var3 = 196608;
        Integer var4 = 196609;
        Integer var5 = 327681;
        Integer var6 = 393216;
        Integer var7 = 524288;
        Integer var8 = 589824;
        Integer var9 = 655360;
        Integer var10 = 851968;
        Integer var11 = 786432;
        // Arrays.asList gives fixed-size lists, so add or remove on them throws
        // UnsupportedOperationException.
        FLAGS_QUATERNARY = Arrays.asList(var0, var1, var3, var5, 458752, var6, var7, var8, var9, var10, var11);
        FLAGS_QUINARY = Arrays.asList(var0, var1, var5, var7, var8, var10, var11);
        FLAGS_SENARY = Arrays.asList(var0, var3, var5, 458752, var6, var7, var8, var11);
        FLAGS_SEPTENARY = Arrays.asList(var0, var5, var7, var8, var11);
        FLAGS_PRIMARY = Arrays.asList(var0, var1, var2, var5, var7, var8, var10, var11);
        FLAGS_SECONDARY = Arrays.asList(var0, var3, var5, 458752, var6, var7, var8, var11, var9);
        FLAGS_TERTIARY = Arrays.asList(var0, var5, var7, var8, var11);
        ALL_FLAGS = Arrays.asList(var0, var1, var2, var3, var4, var5, var6, var7, var8, var9, var10, var11);
    }
}
