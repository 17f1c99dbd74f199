/*
 * Creates the miui-bold typeface on first use and caches it in a static map under a file-name key.
 * If creation throws or returns null, nothing is cached, so this call returns null and the next
 * call tries again.
 */
package com.drariro.util;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceUtil {
    private static final String TYPEFACE_MIUI_BOLD = "Miui-Bold.ttf";

    private static HashMap<String, Typeface> sTypefaces = new HashMap<>();

    public static Typeface getMiuiBoldTypeface() {
        if (!sTypefaces.containsKey(TYPEFACE_MIUI_BOLD)) {
            try {
                Typeface typeface = Typeface.create("miui-bold", Typeface.NORMAL);
                if (typeface != null) {
                    sTypefaces.put(TYPEFACE_MIUI_BOLD, typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sTypefaces.get(TYPEFACE_MIUI_BOLD);
    }
}
