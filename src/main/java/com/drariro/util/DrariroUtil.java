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

    /**
     * True on a tablet: the local device then counts as a pad ("AndroidPad") rather than a phone.
     */
    public static final boolean isPad = miui.os.Build.IS_TABLET;

    private DrariroUtil() {
    }
}
