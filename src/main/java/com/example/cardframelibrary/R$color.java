package com.example.cardframelibrary;

/**
 * Color resource ids. The fields are not final, so readers get the current value instead of an
 * inlined constant.
 */
public final class R$color {
    public static int circulate_device_card_background = 2131099795;
    public static int circulate_device_name_text_color = 2131099799;
    public static int circulate_find_null_icon_color = 2131099803;
    public static int circulate_find_null_text_color = 2131099804;
    public static int circulate_progress_color = 2131099816;

    private R$color() {
    }
}
