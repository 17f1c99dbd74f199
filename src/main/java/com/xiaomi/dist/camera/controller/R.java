package com.xiaomi.dist.camera.controller;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int camera_big_blue = 2131231350;
        public static int camera_device_iot_camera = 2131231354;

        public static int camera_littlle_blue = 2131231363;

        public static int camera_littlle_white = 2131231364;

        public static int car_icon = 2131231368;
        public static int circulate_icon = 2131231505;
        public static int glasses_icon = 2131231629;

        public static int island_apple_mac = 2131232051;
        public static int island_glasses_icon = 2131232055;
        public static int island_phone_camera_icon = 2131232058;
        public static int island_car_icon = 2131232053;
        public static int island_pad_camera_icon = 2131232056;
        public static int island_pc_camera_icon = 2131232057;
        public static int island_camera_device_iot_camera = 2131232052;

        public static int pad_camera_icon = 2131233203;
        public static int pc_camera_icon = 2131233260;
        public static int phone_camera_icon = 2131233262;


    }

    public static final class string {
        public static int camera_connecting = 0x7f130127;
        public static int is_creating_camera_cooperation = 0x7f130293;
        private string() {
        }

        public static int ai_app_name = 2131951660;
        public static int ask_for_using_camera = 2131951725;
        public static int ask_for_using_camera_car = 2131951726;
        public static int camera_island_action_close = 2131951770;
        public static int camera_island_connect_error = 2131951771;
        public static int camera_island_connected_title = 2131951772;
        public static int camera_island_connecting = 2131951773;
        public static int camera_island_disconnected_title = 2131951774;
        public static int camera_notify_string = 2131951777;
        public static int car_camera_unavailable_dialog_message = 2131951796;
        public static int car_camera_unavailable_dialog_positive_button = 2131951797;
        public static int car_camera_unavailable_dialog_title = 2131951798;
        public static int device_permission_authorize_dialog_message = 2131952453;
        public static int device_permission_authorize_dialog_message_car_pad = 2131952454;
        public static int device_permission_authorize_dialog_title = 2131952455;
        public static int device_permission_authorize_dialog_title_car_pad = 2131952456;
        public static int device_permission_dialog_message = 2131952457;
        public static int device_permission_dialog_message_car = 2131952458;
        public static int device_permission_dialog_message_car_pad = 2131952459;
        public static int device_permission_dialog_message_global = 2131952460;
        public static int device_permission_dialog_message_global_old = 2131952461;
        public static int device_permission_dialog_positive_button = 2131952462;
        public static int device_permission_dialog_title = 2131952463;
        public static int device_permission_dialog_title_car_pad = 2131952464;

        public static int fold_device_tiny_notify_subtitle = 2131952673;
        public static int fold_device_tiny_notify_title = 2131952674;
        public static int fold_device_tiny_prompt_dialog_content = 2131952675;
        public static int fold_device_tiny_prompt_dialog_ok = 2131952676;
        public static int hardware_controller_config = 2131952726;
        public static int inter_connect_setting_unavailable_dialog_message = 2131952873;
        public static int inter_connect_setting_unavailable_dialog_positive_button = 2131952874;
        public static int inter_connect_setting_unavailable_dialog_title = 2131952875;
        public static int prompt_camera_associate_failed = 2131953594;
        public static int prompt_camera_disassociate = 2131953595;
        public static int prompt_camera_prepare = 2131953598;
        public static int prompt_camera_success = 2131953599;
        public static int status_bar_car_camera_icon_name = 2131953761;
        public static int status_bar_default_icon_name = 2131953762;
        public static int status_bar_device_iot_camera_icon_name = 2131953763;
        public static int status_bar_glasses_camera_icon_name = 2131953765;
        public static int status_bar_phone_camera_icon_name = 2131953772;
        public static int status_bar_pad_camera_icon_name = 2131953770;
        public static int status_bar_pc_camera_icon_name = 2131953771;
        public static int temperature_warning_dialog_message = 2131953798;
        public static int temperature_warning_dialog_positive_button = 2131953799;
        public static int temperature_warning_dialog_title = 2131953800;
        public static int unlock_screen_to_authorize_camera = 2131953889;
        public static int unlock_screen_to_authorize_camera_car = 2131953890;
        public static int wifi_disabled_dialog_message = 2131953955;
        public static int wifi_disabled_dialog_positive_button = 2131953958;
        public static int wifi_disabled_dialog_title = 2131953959;

    }

    public static final class color {
        private color() {
        }

        public static int island_actionBgColor = 2131099964;

        public static int island_actionBgColorDark = 2131099965;

        public static int island_actionTitleColor = 2131099966;

        public static int island_actionTitleColorDark = 2131099967;

        public static int island_colorContent = 2131099968;

        public static int island_colorContentDark = 2131099969;

        public static int island_colorTitle = 2131099970;

        public static int island_colorTitleDark = 2131099971;

        public static int island_highlightColor = 2131099972;

        public static int red = 2131102152;

        public static int white = 2131102268;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme_Dialog_Miui = 2132017200;
    }

}
