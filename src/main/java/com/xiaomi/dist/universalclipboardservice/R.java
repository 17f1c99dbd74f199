package com.xiaomi.dist.universalclipboardservice;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static int text = 0x7f060a05;
    }

    public static final class id {

        private id() {}

        public static int clip_from_it = 0x7f0a0178;

        public static int progressbar = 0x7f0a04ba;
    }

    public static final class layout {

        private layout() {}

        public static int activity_dialog = 0x7f0d0021;

        public static int dialog_cust_layout = 0x7f0d00a8;

        public static int dialog_cust_tiny_layout = 0x7f0d00a9;
    }

    public static final class string {
        public static int miuix_appcompat_confirm_description = 0x7f1302a6;

        private string() {}

        public static int app_name = 0x7f130032;

        public static int clipboard_cancel_sync = 0x7f130269;

        public static int clipboard_loading = 0x7f13026a;

        public static int device_busy = 0x7f130343;

        public static int file_deleted = 0x7f1303e1;

        public static int local_hotspot_opening = 0x7f130500;

        public static int open_wlan = 0x7f130664;

        public static int open_wlan_china = 0x7f130665;

        public static int open_wlan_known = 0x7f130666;

        public static int open_wlan_other = 0x7f130667;

        public static int open_wlan_other_china = 0x7f130668;

        public static int open_wlan_other_toast = 0x7f130669;

        public static int open_wlan_other_toast_china = 0x7f13066a;

        public static int open_wlan_self = 0x7f13066b;

        public static int open_wlan_self_china = 0x7f13066c;

        public static int open_wlan_self_toast = 0x7f13066d;

        public static int open_wlan_self_toast_china = 0x7f13066e;

        public static int remote_hotspot_opening = 0x7f1307c9;

        public static int universal_clipboard_notification_persistent = 0x7f1308e0;
    }

    public static final class style {

        private style() {}

        public static int AppTheme = 0x7f14002b;
    }

    public static final class xml {

        private xml() {}

        public static int clip_file_provider_paths = 0x7f170008;

        public static int clip_networking_service_filters = 0x7f170009;

        public static int clip_networking_service_list = 0x7f17000a;

        public static int clip_topic_filters = 0x7f17000b;
    }
}
