package com.example.cardframelibrary;

/**
 * View ids used inside the window card layouts, kept as non-final fields.
 */
public final class R$id {
    public static int ml_device_icon = 2131362722;
    public static int ml_device_name = 2131362723;
    public static int ml_find_null = 2131362724;
    public static int ml_inline_view = 2131362725;
    public static int ml_inline_vs = 2131362726;
    public static int ml_key_event_layout = 2131362727;
    public static int ml_status_fl = 2131362728;
    public static int ml_status_vs = 2131362729;

    private R$id() {
    }
}
