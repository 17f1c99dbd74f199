package com.example.cardframelibrary;

public final class R {

    private R() {
    }

    /**
     * Color resource ids. The fields are not final, so readers get the current value instead of an
     * inlined constant.
     */
    public static final class color {
        public static int circulate_device_card_background = 2131099795;
        public static int circulate_device_name_text_color = 2131099799;
        public static int circulate_find_null_icon_color = 2131099803;
        public static int circulate_find_null_text_color = 2131099804;
        public static int circulate_progress_color = 2131099816;

        private color() {
        }
    }

    /**
     * Dimension resource ids for the window card layout. The fields are not final, so code that uses
     * them reads the value at run time. A value inlined at compile time would go stale if the ids were
     * regenerated.
     */
    public static final class dimen {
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

        private dimen() {
        }
    }

    /**
     * Drawable resource ids, kept as non-final fields read at run time.
     */
    public static final class drawable {
        public static int circulate_card_bg = 2131231392;
        public static int ml_window_card_no_find_icon = 2131233115;

        private drawable() {
        }
    }

    /**
     * View ids used inside the window card layouts, kept as non-final fields.
     */
    public static final class id {
        public static int ml_device_icon = 2131362722;
        public static int ml_device_name = 2131362723;
        public static int ml_find_null = 2131362724;
        public static int ml_inline_view = 2131362725;
        public static int ml_inline_vs = 2131362726;
        public static int ml_key_event_layout = 2131362727;
        public static int ml_status_fl = 2131362728;
        public static int ml_status_vs = 2131362729;

        private id() {
        }
    }

    /**
     * Layout resource ids, read at run time because the fields are not final.
     */
    public static final class layout {
        public static int window_card = 2131558947;
        public static int window_card_inline = 2131558948;
        public static int window_card_status_fl = 2131558949;

        private layout() {
        }
    }
}
