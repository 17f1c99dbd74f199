package com.xiaomi.dist.notification.sub.setting;

/**
 * Resource holder.
 */
public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int support_app_list = 2130903094;
    }

    public static final class color {
        private color() {
        }

        public static int alter_background_color = 2131099683;
        public static int settings_refresh_bg_color = 2131102190;
        public static int settings_refresh_color = 2131102191;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int settings_notification_custom_widget_background_height = 2131168632;
        public static int settings_notification_custom_widget_background_width = 2131168633;
        public static int settings_notification_custom_widget_width = 2131168634;
        public static int settings_notification_refresh_size = 2131168645;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int settings_refresh = 2131233329;
        public static int settings_refresh_background = 2131233330;
        public static int subscription_alert = 2131233352;
        public static int subscription_call = 2131233353;
        public static int subscription_dingtalk = 2131233354;
        public static int subscription_feishu = 2131233355;
        public static int subscription_qq = 2131233356;
        public static int subscription_sms = 2131233357;
        public static int subscription_wechat = 2131233358;
        public static int subscription_wework = 2131233359;
    }

    public static final class id {
        private id() {
        }

        public static int refresh_anim = 2131363030;
        public static int refresh_frame = 2131363031;
        public static int title = 2131363282;
    }

    public static final class layout {
        private layout() {
        }

        public static int checkbox_refresh_view = 2131558464;
        public static int settings_guide_preference = 2131558911;
        public static int settings_refresh_preference = 2131558914;
    }

    public static final class string {
        private string() {
        }

        public static int app_name_call = 2131951667;
        public static int app_name_dingtalk = 2131951668;
        public static int app_name_feishu = 2131951669;
        public static int app_name_qq = 2131951670;
        public static int app_name_sms = 2131951671;
        public static int app_name_wechat = 2131951673;
        public static int app_name_wework = 2131951674;

        public static int dialog_confirm_button = 2131952471;
        public static int dialog_confirm_remote_status = 2131952472;
        public static int dialog_enable_remote_notification = 2131952481;
        public static int dialog_enable_remote_notification_content_v2 = 2131952483;
        public static int dialog_open_remote_switch_content = 2131952512;
        public static int dialog_remote_authorization = 2131952519;
        public static int dialog_remote_authorization_content = 2131952520;
        public static int dialog_reset_app_subscribe_content_v2 = 2131952523;
        public static int dialog_reset_app_subscribe_multi = 2131952524;

        public static int enable_remote_notification_to_local_v2 = 2131952579;
        public static int notification_revice_phone = 2131953232;
        public static int notification_support_applist = 2131953238;
        public static int toast_confirm_network = 2131953855;

        public static int toast_remote_not_install = 2131953867;

        public static int toast_retry = 2131953868;
        public static int toast_synchronization = 2131953869;
    }

    public static final class style {
        private style() {
        }

        public static int DrariRo_Settings_Overlay = 2132017554;
    }

    public static final class xml {
        private xml() {
        }

        public static int setting_subscription = 2132213819;

    }
}
