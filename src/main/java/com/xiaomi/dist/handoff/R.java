package com.xiaomi.dist.handoff;

public final class R {

    public static final class xml {
        public static int handoff_networking_service_filter = 2132213780;
        public static int handoff_networking_service_list = 2132213781;
        public static int handoff_topic_filter = 2132213782;

        private xml() {
        }
    }

    private R() {
    }
}
