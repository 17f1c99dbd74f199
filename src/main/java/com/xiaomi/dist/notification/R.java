package com.xiaomi.dist.notification;

/**
 * Resource ids.
 */
public final class R {
    private R() {
    }

    /**
     * string resources.
     */
    public static final class string {

        /**
         * Default iPhone device market name.
         */
        public static int default_iphone_device_market_name = 0x7f13033d;

        /**
         * notification_permission_content.
         */
        public static int notification_permission_content = 0x7f130648;

        /**
         * notification_permission_new_content.
         */
        public static int notification_permission_new_content = 0x7f13064b;

        private string() {
        }
    }

    /**
     * style resources.
     */
    public static final class style {

        /**
         * Notification permission theme.
         */
        public static int NotificationPermissionTheme = 0x7f140204;

        private style() {
        }
    }

    /**
     * xml resources.
     */
    public static final class xml {

        /**
         * Static networking service list.
         */
        public static int notifi_static_networking_service_list = 0x7f170025;

        /**
         * Trans topic filter list.
         */
        public static int notifi_trans_topic_filters = 0x7f170026;

        private xml() {
        }
    }
}
