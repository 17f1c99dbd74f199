package com.xiaomi.dist.fileservice;

public final class R {
    private R() {
        /*do nothing*/
    }

    public static final class string {
        public static int disconnect_access = 2131952540;
        public static int dist_file_notification_subtitle = 2131952556;
        public static int dist_file_notification_title = 2131952557;
        public static int is_accessed_by = 2131952881;
        public static int nearby_device_file_access = 2131953180;

        private string() {
        }
    }

    public static final class xml {
        public static int dist_file_networking_service_filter = 2132213778;
        public static int dist_file_networking_service_list = 2132213779;

        private xml() {
        }
    }
}
