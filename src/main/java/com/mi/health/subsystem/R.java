package com.mi.health.subsystem;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int ic_launcher_round = 2131231782;

        private drawable() {
        }

    }

    public static final class xml {

        public static int health_camera_preview_networking_service_filter = 2132213783;

        public static int health_camera_preview_networking_service_list = 2132213784;

        public static int health_camera_preview_topic_filters = 2132213785;

        public static int health_subsystem_networking_service_filter = 2132213786;

        public static int health_subsystem_networking_service_list = 2132213787;

        public static int health_subsystem_topic_filters = 2132213788;

        private xml() {
        }

    }
}
