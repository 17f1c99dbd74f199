package miuix.dynamicoverscroller;

/**
 * Holds id resource ids. Each number must match the packaged resource table, so renaming or
 * renumbering a field without the resources breaks lookups that use it.
 */
public final class R$id {
    /**
     * Never instantiated; it holds only static fields.
     */
    private R$id() {}

    public static int folme_tag_animator = 2131362386;
    /**
     * These ids run consecutively from 2131362692 to 2131362707, in name order.
     */
    public static int miuix_animation_tag_foreground_color = 2131362692;
    public static int miuix_animation_tag_hover_set_translation_x = 2131362693;
    public static int miuix_animation_tag_init_layout = 2131362694;
    public static int miuix_animation_tag_is_dragging = 2131362695;
    public static int miuix_animation_tag_listview_pos = 2131362696;
    public static int miuix_animation_tag_set_height = 2131362697;
    public static int miuix_animation_tag_set_width = 2131362698;
    public static int miuix_animation_tag_touch_listener = 2131362699;
    public static int miuix_animation_tag_view_hover_corners = 2131362700;
    public static int miuix_animation_tag_view_touch_corners = 2131362701;
    public static int miuix_animation_tag_view_touch_padding_rect = 2131362702;
    public static int miuix_animation_tag_view_touch_rect = 2131362703;
    public static int miuix_animation_tag_view_touch_rect_gravity = 2131362704;
    public static int miuix_animation_tag_view_touch_rect_location_mode = 2131362705;
    public static int miuix_animation_tag_view_touch_rect_offset_x = 2131362706;
    public static int miuix_animation_tag_view_touch_rect_offset_y = 2131362707;
}
