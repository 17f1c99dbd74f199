/*
 * Wraps a string in Unicode bidi marks as left-to-right text, so it keeps that order amid
 * right-to-left text.
 */
package com.xiaomi.passport.utils;

import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;

public abstract class BidiUtils {
    public static String wrapUnicodeLtr(String str) {
        return BidiFormatter.getInstance().unicodeWrap(str, TextDirectionHeuristics.LTR);
    }
}
