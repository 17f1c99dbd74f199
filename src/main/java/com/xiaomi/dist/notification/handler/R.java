package com.xiaomi.dist.notification.handler;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int copy_button_background = 2131231601;
        public static int card_background = 2131231378;


        public static int mi_dingtalk = 2131232090;
        public static int mi_imessage = 2131232091;
        public static int mi_lary = 2131232092;
        public static int mi_phone = 2131232093;
        public static int mi_qq = 2131232094;
        public static int mi_wechat = 2131232095;
        public static int mi_wework = 2131232096;

        public static int circulate_icon = 2131231505;
        public static int apple_imessage = 2131231285;
        public static int apple_phone = 2131231286;
        public static int apple_qq = 2131231287;
        public static int apple_wechat = 2131231288;
    }

    public static final class xml {
        public static int xntc_static_keep_alive_filter = 2132213832;

        private xml() {
        }
    }

    public static final class dimen {
        private dimen() {
        }

        public static int dialog_notification_icon_size = 2131166441;
        public static int dialog_content_card_margin_top = 2131166410;
        public static int dialog_content_card_corner_radius = 2131166409;
        public static int dialog_content_padding = 2131166417;
        public static int dialog_content_description_margin_top = 2131166414;
        public static int dialog_auth_text_max_width = 2131166403;
        public static int dialog_content_auth_number_margin_top = 2131166407;
        public static int dialog_content_bottom_padding = 2131166408;
        public static int dialog_subtitle_text_size = 2131166450;
        public static int dialog_subtitle_bottom_padding = 2131166449;
        public static int dialog_content_title_text_size = 2131166419;
        public static int dialog_content_time_text_size = 2131166418;
        public static int dialog_content_description_text_size = 2131166415;
        public static int dialog_auth_code_text_size = 2131166401;
        public static int dialog_content_horizontal_padding = 2131166416;
        public static int dialog_content_copy_button_width = 2131166413;
        public static int dialog_content_copy_button_paddingLeft = 2131166411;
        public static int dialog_content_copy_button_paddingTop = 2131166412;
        public static int dialog_auth_content_description_text_size = 2131166402;
    }

    public static final class id {
        private id() {
        }

        public static int dividing_line = 2131362314;
        public static int content_description = 2131362201;
        public static int icon_container = 2131362484;
        public static int auth_content_description = 2131362009;
        public static int content_time = 2131362205;
        public static int imageView = 2131362492;
        public static int content_title = 2131362206;
        public static int nestedScrollView = 2131362832;
        public static int instruction_text = 2131362516;
        public static int content_container = 2131362200;
        public static int auth_container = 2131362008;
        public static int auth_text = 2131362010;
        public static int auth_code = 2131362007;
        public static int instruction_subtitle = 2131362515;
        public static int btn_copy = 2131362065;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_detail_dialog = 2131558821;
    }

    public static final class string {
        private string() {
        }

        public static int toast_copy_auth_message_finish = 2131953856;
        public static int auth_message = 2131951730;
        public static int pkg_com_alibaba_android_rimet = 2131953499;
        public static int pkg_com_ss_android_lark = 2131953504;
        public static int pkg_com_tencent_wework = 2131953508;
        public static int pkg_com_tencent_mobileqq = 2131953506;
        public static int pkg_com_tencent_mqq = 2131953507;
        public static int pkg_com_tencent_xin = 2131953509;
        public static int pkg_com_apple_mobilesms = 2131953503;
        public static int pkg_com_android_mms = 2131953501;
        public static int pkg_com_tencent_mm = 2131953505;
        public static int notification_channel_description = 2131953196;
        public static int notification_channel_title_name = 2131953214;
        public static int notification_channel_subtitle_ref_mqq = 2131953204;
        public static int notification_channel_subtitle_ref_xin = 2131953211;
        public static int notification_channel_subtitle_ref_call = 2131953198;
        public static int notification_channel_subtitle_ref_sms = 2131953207;
        public static int notification_channel_subtitle_ref_dingtalk_2 = 2131953201;
        public static int notification_channel_subtitle_ref_lary_2 = 2131953203;
        public static int notification_channel_subtitle_ref_wework_2 = 2131953210;
        public static int notification_channel_subtitle_ref_mqq_2 = 2131953206;
        public static int notification_channel_subtitle_ref_call_2 = 2131953200;
        public static int notification_channel_subtitle_ref_xin_2 = 2131953213;
        public static int notification_channel_subtitle_ref_sms_2 = 2131953209;
        public static int notification_incoming_call_to_reply = 2131953219;
        public static int notification_icon_desc = 2131953218;
        public static int sample_phone_number = 2131953616;
        public static int sample_location = 2131953615;
        public static int sample_time = 2131953617;
        public static int pkg_com_android_incallui = 2131953500;
        public static int pkg_com_apple_mobilephone = 2131953502;
        public static int dialog_auth_title = 2131952467;
        public static int dialog_copy_it = 2131952480;
        public static int dialog_know_it = 2131952490;
        public static int dialog_incoming_call_instruction = 2131952485;
        public static int dialog_message_instruction_subtitle_call = 2131952493;
        public static int dialog_message_instruction_subtitle_call_phone_1 = 2131952495;
        public static int dialog_message_instruction_subtitle_call_1 = 2131952494;
        public static int dialog_message_reply_instruction = 2131952499;
        public static int dialog_message_instruction_subtitle_reply = 2131952496;
        public static int dialog_message_instruction_subtitle_reply_phone_1 = 2131952498;
        public static int dialog_message_instruction_subtitle_reply_1 = 2131952497;
    }

    public static final class integer {
        private integer() {
        }

        public static int dialog_title_max_lines = 2131427360;
    }

    public static final class style {
        private style() {
        }

        public static int TransparentDialogActivity = 2132018291;
    }
    public static final class color {
        private color() {
        }

        public static int dialog_notification_auth_button = 2131099911;
        public static int dialog_notification_auth_button_press = 2131099912;
        public static int dialog_notification_auth_content_description = 2131099913;
        public static int dialog_notification_content_bg = 2131099914;
        public static int dialog_notification_content_dividing_line = 2131099916;
        public static int dialog_notification_content_description = 2131099915;
        public static int dialog_notification_content_instruction = 2131099917;
        public static int dialog_notification_content_title = 2131099919;
        public static int dialog_notification_copy_button_text = 2131099920;
        public static int dialog_notification_content_time = 2131099918;
    }
}
