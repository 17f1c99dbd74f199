package com.example.cardframelibrary;

/**
 * Dimension resource ids for the window card layout. The fields are not final, so code that uses
 * them reads the value at run time. A value inlined at compile time would go stale if the ids were
 * regenerated.
 */
public final class R$dimen {
    public static int window_card_by_radius = 2131168967;
    public static int window_card_ml_device_icon_margin_start = 2131168968;
    public static int window_card_ml_device_icon_width = 2131168969;
    public static int window_card_ml_device_name_margin_left_right = 2131168970;
    public static int window_card_ml_device_name_text_size = 2131168971;
    public static int window_card_ml_find_null_margin_bottom = 2131168972;
    public static int window_card_ml_find_null_margin_top = 2131168973;
    public static int window_card_ml_find_null_text_size = 2131168974;
    public static int window_card_ml_find_progress_margin_bottom = 2131168975;
    public static int window_card_ml_find_progress_margin_top = 2131168976;
    public static int window_card_ml_find_progress_size = 2131168977;
    public static int window_card_ml_status_fl_padding = 2131168978;
    public static int window_card_ml_status_fl_width = 2131168979;
    public static int window_card_ml_title_height = 2131168980;

    private R$dimen() {
    }
}
