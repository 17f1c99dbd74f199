package com.xiaomi.dist.camera.view;

public final class R {
    private R() {}

    public static final class id {
        public static int back_button = 2131362021;
        public static int cameraPicker = 2131362081;
        public static int camera_compose_button = 2131362082;
        public static int camera_compose_item_container = 2131362083;
        public static int camera_compose_item_icon = 2131362084;
        public static int camera_compose_item_text = 2131362085;
        public static int camera_compose_title = 2131362086;
        public static int camera_discompose_button = 2131362087;
        public static int camera_list = 2131362090;
        public static int camera_list_item_container = 2131362091;
        public static int camera_list_item_icon = 2131362092;
        public static int camera_list_item_text = 2131362093;
        public static int camera_list_subtitle = 2131362094;
        public static int camera_picker_view_title = 2131362095;
        public static int composeView = 2131362181;
        public static int container = 2131362194;
        public static int item_bg = 2131362522;
        public static int no_device_image = 2131362845;
        public static int picker_view = 2131362930;

        private id() {}
    }

    public static final class animator {
        public static int anim_connecting = 2130837504;

        private animator() {}
    }

    public static final class color {
        public static int camera_item_compose_button_background = 2131099745;
        public static int camera_item_compose_title_text_color = 2131099746;
        public static int camera_item_option_compose_color = 2131099747;
        public static int camera_item_option_default_color = 2131099748;
        public static int camera_item_option_enable_color = 2131099749;
        public static int camera_picker_no_device_text_color = 2131099750;
        public static int text_color_selector = 2131102214;

        private color() {}
    }

    public static final class dimen {
        public static int camera_card_bg_radius = 2131165422;
        public static int camera_compose_title_container_height = 2131165423;
        public static int camera_item_compose_button_height = 2131165424;
        public static int camera_item_compose_button_margin_end = 2131165425;
        public static int camera_item_compose_button_max_width = 2131165426;
        public static int camera_item_compose_button_padding = 2131165427;
        public static int camera_item_compose_button_radius = 2131165428;
        public static int camera_item_compose_button_text_size = 2131165429;
        public static int camera_item_compose_button_width = 2131165430;
        public static int camera_item_compose_corner_radius = 2131165431;
        public static int camera_item_compose_decoration = 2131165432;
        public static int camera_item_compose_margin_bottom = 2131165433;
        public static int camera_item_compose_margin_end = 2131165434;
        public static int camera_item_compose_margin_start = 2131165435;
        public static int camera_item_compose_text_max_width = 2131165436;
        public static int camera_item_compose_title_height = 2131165437;
        public static int camera_item_compose_title_padding_bottom = 2131165438;
        public static int camera_item_compose_title_padding_end = 2131165439;
        public static int camera_item_compose_title_padding_start = 2131165440;
        public static int camera_item_compose_title_padding_top = 2131165441;
        public static int camera_item_compose_title_text_size = 2131165442;
        public static int camera_item_compose_view_height = 2131165443;
        public static int camera_item_corner_radius = 2131165444;
        public static int camera_item_decoration = 2131165445;
        public static int camera_item_discompose_button_width = 2131165446;
        public static int camera_item_height = 2131165447;
        public static int camera_item_icon_padding = 2131165448;
        public static int camera_item_margin = 2131165449;
        public static int camera_item_subtitle_height = 2131165450;
        public static int camera_item_subtitle_margin_top = 2131165451;
        public static int camera_item_subtitle_text_margin_start = 2131165452;
        public static int camera_item_subtitle_text_size = 2131165453;
        public static int camera_item_text_margin_end = 2131165454;
        public static int camera_item_text_margin_start = 2131165455;
        public static int camera_item_text_max_width = 2131165456;
        public static int camera_item_title_text_size = 2131165457;
        public static int camera_list_card_empty_item_height = 2131165458;
        public static int camera_list_card_max_height = 2131165459;
        public static int camera_picker_back_button_padding_end = 2131165460;
        public static int camera_picker_back_button_padding_start = 2131165461;
        public static int camera_picker_back_button_width = 2131165462;
        public static int camera_picker_no_device_height = 2131165463;
        public static int camera_picker_no_device_image_margin_top = 2131165464;
        public static int camera_picker_no_device_image_width = 2131165465;
        public static int camera_picker_no_device_text_margin_top = 2131165466;
        public static int camera_picker_no_device_text_max_width = 2131165467;
        public static int camera_picker_no_device_text_size = 2131165468;
        public static int camera_picker_view_padding_bottom = 2131165469;
        public static int camera_picker_view_padding_top = 2131165470;
        public static int camera_picker_view_title_height = 2131165471;
        public static int camera_picker_view_title_margin_bottom = 2131165472;
        public static int camera_picker_view_title_margin_start = 2131165473;
        public static int camera_picker_view_title_size = 2131165474;
        public static int camera_picker_view_title_text_height = 2131165475;
        public static int camera_picker_view_title_text_width = 2131165476;
        public static int camera_picker_view_width = 2131165477;

        private dimen() {}
    }

    public static final class drawable {
        public static int camera_compose_button = 2131231351;
        public static int camera_device_car = 2131231352;
        public static int camera_device_glasses = 2131231353;
        public static int camera_device_iot_camera = 2131231354;
        public static int camera_device_pad = 2131231355;
        public static int camera_device_phone = 2131231356;
        public static int camera_item_bg = 2131231358;
        public static int camera_item_bg_compose = 2131231359;
        public static int camera_item_bg_connecting = 2131231360;
        public static int camera_item_bg_connecting_translation = 2131231361;
        public static int camera_item_bg_enabled = 2131231362;
        public static int camera_picker_bg = 2131231365;
        public static int camera_picker_blur_bg = 2131231366;
        public static int image_back_button = 2131232046;
        public static int image_discompose_button = 2131232047;
        public static int image_switch = 2131232048;

        private drawable() {}
    }

    public static final class layout {
        public static int camera_compose_view = 2131558447;
        public static int camera_list_card_item = 2131558448;
        public static int camera_list_card_item_header = 2131558449;
        public static int camera_picker_container = 2131558450;
        public static int camera_picker_view = 2131558451;

        private layout() {}
    }

    public static final class string {
        public static int appcirculate_toast_high_temperature = 2131951706;
        public static int ball_hint_connect_fail = 2131951733;
        public static int camera_composed_button = 2131951756;
        public static int camera_composed_button_description = 2131951757;
        public static int camera_composed_no_device = 2131951758;
        public static int camera_composed_title = 2131951759;
        public static int camera_composed_using_title = 2131951760;
        public static int camera_connecting_description = 2131951763;
        public static int camera_discompose_button_description = 2131951766;
        public static int camera_list_subtitle = 2131951775;
        public static int camera_picker_title = 2131951783;
        public static int car_device_camera_name = 2131951824;
        public static int click_to_use_device_camera_description = 2131952232;
        public static int compose_camera_with_device_cancel_description = 2131952245;
        public static int compose_camera_with_device_description = 2131952246;
        public static int compose_view_back_button_description = 2131952247;
        public static int local_device_camera = 2131952895;
        public static int mihome_camera_device_during_calll = 2131952943;
        public static int mihome_camera_device_not_available = 2131952944;
        public static int mihome_camera_device_offline = 2131952945;
        public static int mihome_camera_device_sleep = 2131952946;
        public static int mihome_camera_device_updating = 2131952947;
        public static int picker_view_description = 2131953495;
        public static int picker_view_outside_description = 2131953496;
        public static int start_forbidden_by_glasses_camera_in_use_toast = 2131953744;
        public static int start_forbidden_by_glasses_in_audio_record = 2131953745;
        public static int start_forbidden_by_glasses_in_translation = 2131953746;
        public static int start_forbidden_by_glasses_temperature_high_toast = 2131953747;
        public static int start_forbidden_by_not_worn = 2131953748;
        public static int switching_to_local_camera_description = 2131953783;
        public static int using_camera_of_device_description = 2131953940;

        private string() {}
    }
}
