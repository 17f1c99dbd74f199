package com.miui.circulate.milerio.runtime;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int ic_milerio_notification = 0;

        private drawable() {
        }

        static {
            // Set on first use of the class, so readers never get 0.
            ic_milerio_notification = 2131231964;
        }
    }

    public static final class raw {

        /**
         * Public and non-final, so any code can reassign this value.
         */
        public static int noise = 0;

        private raw() {
        }

        static {
            noise = 2131886086;
        }
    }

    /**
     * Twelve public, non-final ints, all assigned in one static block on first use of the class.
     */
    public static final class string {

        public static int device_type_name_pad = 0;

        public static int device_type_name_phone = 0;

        public static int find_device_close = 0;

        public static int find_device_notification_content_phone = 0;

        public static int find_device_notification_content_single_phone = 0;

        public static int find_device_notification_content_single_tablet = 0;

        public static int find_device_notification_content_tablet = 0;

        public static int find_device_popup_content_phone = 0;

        public static int find_device_popup_content_single_phone = 0;

        public static int find_device_popup_content_single_tablet = 0;

        public static int find_device_popup_content_tablet = 0;

        public static int find_device_title = 0;

        /**
         * Private constructor: the class exists only for its static fields.
         */
        private string() {
        }

        static {
            // The order of these assignments does not matter; none reads another field.
            device_type_name_pad = 2131952465;
            device_type_name_phone = 2131952466;
            find_device_close = 2131952611;
            find_device_notification_content_phone = 2131952612;
            find_device_notification_content_single_phone = 2131952613;
            find_device_notification_content_single_tablet = 2131952614;
            find_device_notification_content_tablet = 2131952615;
            find_device_popup_content_phone = 2131952616;
            find_device_popup_content_single_phone = 2131952617;
            find_device_popup_content_single_tablet = 2131952618;
            find_device_popup_content_tablet = 2131952619;
            find_device_title = 2131952620;
        }
    }

    public static final class style {

        /**
         * Public and non-final, so any code can reassign this value.
         */
        public static int FindDevicePopup = 0;

        private style() {
        }

        static {
            FindDevicePopup = 2132017512;
        }
    }
}
