package miuix.dynamicoverscroller;

public final class R {

    private R() {
    }

    /**
     * Holds color resource ids. Each number must match the packaged resource table, so change them
     * only together with it.
     */
    public static final class color {
        /**
         * Never instantiated; it holds only static fields.
         */
        private color() {}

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

    /**
     * Holds id resource ids. Each number must match the packaged resource table, so renaming or
     * renumbering a field without the resources breaks lookups that use it.
     */
    public static final class id {
        /**
         * Never instantiated; it holds only static fields.
         */
        private id() {}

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
}
