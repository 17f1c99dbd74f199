package com.miui.circulateplus.world;

/**
 * Drawable resource ids. These values must match the packaged resources; they are not final, so
 * they are not compile-time constants.
 */
public final class R$drawable {
    public static int battery = 2131231300;
    public static int circulate_icon = 2131231505;
    public static int pad_icon = 2131233204;
    public static int pc_icon = 2131233261;
    public static int phone_icon = 2131233263;
    public static int tv_icon = 2131233368;

    private R$drawable() {}
}
