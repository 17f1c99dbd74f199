package com.xiaomi.dist.data;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int dist_data_networking_service_filter = 2132213776;
        public static int dist_data_networking_service_list = 2132213777;

        private xml() {
        }
    }

}
