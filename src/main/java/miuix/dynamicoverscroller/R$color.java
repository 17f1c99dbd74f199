package miuix.dynamicoverscroller;

/**
 * Holds color resource ids. Each number must match the packaged resource table, so change them
 * only together with it.
 */
public final class R$color {
    /**
     * Never instantiated; it holds only static fields.
     */
    private R$color() {}

    public static int miuix_folme_color_blink_tint = 2131101806;
    public static int miuix_folme_color_hover_tint = 2131101807;
    public static int miuix_folme_color_hover_tint_dark = 2131101808;
    public static int miuix_folme_color_hover_tint_light = 2131101809;
    public static int miuix_folme_color_touch_tint = 2131101810;
    public static int miuix_folme_color_touch_tint_dark = 2131101811;
    public static int miuix_folme_color_touch_tint_dark_p1 = 2131101812;
    public static int miuix_folme_color_touch_tint_dark_p2 = 2131101813;
    public static int miuix_folme_color_touch_tint_dark_p3 = 2131101814;
    public static int miuix_folme_color_touch_tint_light = 2131101815;
    public static int miuix_folme_color_touch_tint_light_p1 = 2131101816;
    public static int miuix_folme_color_touch_tint_light_p2 = 2131101817;
    public static int miuix_folme_color_touch_tint_light_p3 = 2131101818;
}
