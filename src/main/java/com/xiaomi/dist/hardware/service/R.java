package com.xiaomi.dist.hardware.service;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int static_networking_service_filters = 2132213822;
        public static int static_networking_service_list = 2132213823;
        private xml() {
        }
    }
}
