package com.miui.circulate.wear.agent;

public final class R {

    private R() {
    }

    /**
     * IDs of string-array resources. Fields are non-final, so each access reads the current value
     * instead of a compile-time copy.
     */
    public static final class array {
        public static int support_app_detection_pad_list = 2130903090;
        public static int support_app_detection_page_list = 2130903091;
        public static int support_app_detection_phone_list = 2130903092;
        public static int support_app_detection_short_video_list = 2130903093;

        private array() {
        }
    }

    /**
     * IDs of string resources in this package. The values must stay aligned with the packaged resource
     * table.
     */
    public static final class string {
        public static int gesture_double_pinch = 2131952682;
        public static int gesture_drag_end = 2131952683;
        public static int gesture_drag_process = 2131952684;
        public static int gesture_drag_start = 2131952685;
        public static int gesture_recognition_success = 2131952686;
        public static int self_watch = 2131953673;

        private string() {
        }
    }

    /**
     * IDs of XML resources. Being non-final, these fields are read at run time and never inlined.
     */
    public static final class xml {
        public static int networking_service_list_fusion_device = 2132213794;
        public static int networking_service_list_wear_gesture = 2132213795;
        public static int networking_service_wear_input = 2132213796;
        public static int topic_filter = 2132213825;
        public static int topic_filter_input = 2132213826;

        private xml() {
        }
    }
}
