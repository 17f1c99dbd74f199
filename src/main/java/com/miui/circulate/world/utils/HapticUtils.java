/*
 * Triggers asynchronous haptic feedback on a view through the miuix HapticCompat helper.
 */
package com.miui.circulate.world.utils;

import android.view.View;

import miuix.view.HapticCompat;
import miuix.view.h_2;

public abstract class HapticUtils {
    public static void performHaptic(View view) {
        HapticCompat.performHapticFeedbackAsync(view, h_2.A, h_2.n);
    }
}
