package com.xiaomi.dist.pairservice.core;

/**
 * R for provide res id to other moudle, as style, xml.
 */
public final class R {
    /**
     * prevent instantiation.
     */
    private R() {}

    public static final class style {
        public static int DialogActivityAnimation = 0x7f14015b;
        public static int TranslucentDialogTheme = 0x7f140471;
        private style() {}
    }

    public static final class xml {
        public static int static_pair_service_list = 0x7f170040;
        private xml() {}
    }
}
