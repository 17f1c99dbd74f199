package com.example.cardframelibrary;

/**
 * Drawable resource ids, kept as non-final fields read at run time.
 */
public final class R$drawable {
    public static int circulate_card_bg = 2131231392;
    public static int ml_window_card_no_find_icon = 2131233115;

    private R$drawable() {
    }
}
