/*
 * Creates the bold typeface once and keeps it in a static map under a fixed key. Creation is
 * attempted again on every call until an entry exists, and null is returned while none does. The
 * map is not synchronized.
 */
package com.drariro.util;

import android.graphics.Typeface;

import java.util.HashMap;

public abstract class MiuiTypefaceCache {
    private static HashMap typefaceCache = new HashMap();

    public static Typeface getMiuiBoldTypeface() {
        if (!typefaceCache.containsKey("Miui-Bold.ttf")) {
            try {
                Typeface typeface = Typeface.create("miui-bold", Typeface.NORMAL);
                if (typeface != null) {
                    typefaceCache.put("Miui-Bold.ttf", typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (Typeface) typefaceCache.get("Miui-Bold.ttf");
    }
}
