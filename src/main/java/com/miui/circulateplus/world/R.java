package com.miui.circulateplus.world;

public final class R {

    private R() {
    }

    /**
     * Drawable resource ids. These values must match the packaged resources; they are not final, so
     * they are not compile-time constants.
     */
    public static final class drawable {
        public static int battery = 2131231300;
        public static int circulate_icon = 2131231505;
        public static int pad_icon = 2131233204;
        public static int pc_icon = 2131233261;
        public static int phone_icon = 2131233263;
        public static int tv_icon = 2131233368;

        private drawable() {}
    }

    /**
     * View ids looked up in this module's layouts. Each value must match the id generated for the
     * packaged resources, or findViewById returns the wrong view or null. The fields are not final, so
     * they cannot be switch case labels and are read at run time rather than inlined.
     */
    public static final class id {
        public static int anc_card = 2131361911;
        public static int anc_card_title = 2131361912;
        public static int anc_clear = 2131361913;
        public static int anc_noise_cancel = 2131361915;
        public static int anc_off = 2131361916;
        public static int appcirculate_buttons = 2131361945;
        public static int appcirculate_cancel_button = 2131361946;
        public static int appcirculate_circle1 = 2131361947;
        public static int appcirculate_circle2 = 2131361948;
        public static int appcirculate_deliver_text = 2131361949;
        public static int appcirculate_equipment = 2131361950;
        public static int appcirculate_equipment_background = 2131361951;
        public static int appcirculate_equipment_list = 2131361952;
        public static int appcirculate_equipment_list_container = 2131361953;
        public static int appcirculate_item_root = 2131361954;
        public static int appcirculate_mid_ruler = 2131361955;
        public static int appcirculate_name_text = 2131361956;
        public static int appcirculate_nothing_card = 2131361957;
        public static int appcirculate_nothing_text = 2131361958;
        public static int appcirculate_re_search_button = 2131361959;
        public static int appcirculate_search_wave = 2131361960;
        public static int appcirculate_searching_text = 2131361961;
        public static int appcirculate_sticker = 2131361962;
        public static int appcirculate_test1 = 2131361965;
        public static int appcirculate_test2 = 2131361966;
        public static int appcirculate_test3 = 2131361967;
        public static int appcirculate_test4 = 2131361968;
        public static int appcirculate_window_image = 2131361971;
        public static int audio_effect_card = 2131362002;
        public static int audio_effect_view = 2131362003;
        public static int audio_ring_card = 2131362004;
        public static int audio_ringing_view = 2131362005;
        public static int battery_card = 2131362026;
        public static int battery_case = 2131362027;
        public static int battery_hint = 2131362028;
        public static int battery_icon = 2131362029;
        public static int battery_left = 2131362030;
        public static int battery_remaining = 2131362031;
        public static int battery_right = 2131362032;
        public static int battery_text = 2131362033;
        public static int battery_text_icon = 2131362034;
        public static int bottom_divider = 2131362057;
        public static int circulate_headset_icon = 2131362157;
        public static int circulate_single_battery_headset_icon = 2131362162;
        public static int current_volume_percent = 2131362227;
        public static int headset_detail = 2131362443;
        public static int headset_more_settings = 2131362447;
        public static int headset_title = 2131362448;
        public static int headsets_control = 2131362449;
        public static int immersive_sound = 2131362498;
        public static int mi_audio_effect_card = 2131362673;
        public static int mi_audio_effect_card_title = 2131362674;
        public static int mi_audio_ring_card = 2131362675;
        public static int mi_audio_ringing_view = 2131362676;
        public static int melmeza_volume = 2131362685;
        public static int seekbar_title_container = 2131363118;
        public static int single_battery_headset_title = 2131363143;
        public static int spatial_head_tracking = 2131363174;
        public static int spatial_off = 2131363175;
        public static int top_divider = 2131363307;
        public static int volume_row_sliderr = 2131363429;
        public static int volume_title = 2131363430;

        private id() {}
    }

    /**
     * Layout resource ids used for inflation. Like the other resource classes, they are non-final ints
     * that must match the packaged resources.
     */
    public static final class layout {
        public static int appcirculate_fragment_circulate_device = 2131558441;
        public static int appcirculate_fragment_circulate_device_tablet = 2131558442;
        public static int appcirculate_item_circulate_device = 2131558443;
        public static int appcirculate_view_search_wave = 2131558444;
        public static int circulate_headset_detail_anc_card = 2131558495;
        public static int circulate_headset_detail_audio_effect_card = 2131558497;
        public static int circulate_headset_detail_audio_ring_card = 2131558498;
        public static int circulate_headset_detail_battery_card = 2131558499;
        public static int circulate_headset_detail_battery_item = 2131558500;
        public static int circulate_headset_detail_mi_audio_effect_card = 2131558501;
        public static int circulate_headset_detail_mi_audio_ring_card = 2131558502;
        public static int circulate_headset_detail_root_layout = 2131558503;

        private layout() {}
    }
}
