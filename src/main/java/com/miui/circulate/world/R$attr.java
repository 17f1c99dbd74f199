package com.miui.circulate.world;

/**
 * Attribute ids used to read values from the TypedArray returned by obtainStyledAttributes. They
 * are keys, not the values themselves. An attribute left unset yields the default passed to the
 * getter.
 */
public final class R$attr {
    public static int bar_color = 0x7f0400d5;
    public static int bar_count = 0x7f0400d6;
    public static int bar_dance_interval = 0x7f0400d7;
    public static int bar_max_speed = 0x7f0400d8;
    public static int bar_min_speed = 0x7f0400d9;
    public static int blur_bottomGradientBlurBorder = 0x7f0400eb;
    public static int blur_gradientBlurBorder = 0x7f0400ec;
    public static int blur_leftGradientBlurBorder = 0x7f0400ed;
    public static int blur_rightGradientBlurBorder = 0x7f0400ee;
    public static int blur_topGradientBlurBorder = 0x7f0400ef;
    public static int bottom_radius = 0x7f0400ff;
    public static int draw_background_only = 0x7f0402ad;
    public static int isIgnoreSystemScale = 0x7f0403dd;
    public static int maxFontScale = 0x7f0404d0;
    public static int maxScrollHeight = 0x7f0404d7;
    public static int maxTextScale = 0x7f0404d8;
    public static int maxTextSize = 0x7f0404d9;
    public static int radius = 0x7f040646;
    public static int rounded_bottomLeftRadius = 0x7f040662;
    public static int rounded_bottomRightRadius = 0x7f040663;
    public static int rounded_radius = 0x7f040664;
    public static int rounded_topLeftRadius = 0x7f040665;
    public static int rounded_topRightRadius = 0x7f040666;
    public static int small_text_size = 0x7f0406ca;
    public static int small_width = 0x7f0406cb;
    public static int top_radius = 0x7f040811;

    private R$attr() {
    }
}
