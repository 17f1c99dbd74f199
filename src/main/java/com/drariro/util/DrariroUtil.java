package com.drariro.util;

/**
 * Build-level flags of the app.
 */
public final class DrariroUtil {

    /**
     * True on builds where the audio-cast (MelmeZa) discovery is not offered: the international
     * build, as the MelmeZa service itself checks.
     */
    public static final boolean disabled = miui.os.Build.IS_INTERNATIONAL_BUILD;

    private DrariroUtil() {
    }
}
