package com.xiaomi.dist.xntc.core;

public final class R {
    private R() {
        // static
    }

    public static final class string {

        private string() {
            // static
        }

        public static int default_title_call = 0x7f13033e;
        public static int default_title_imessage = 0x7f13033f;
        public static int default_title_qq = 0x7f130340;
        public static int default_title_wechat = 0x7f130341;
    }

    public static final class xml {
        private xml() {
            // static
        }

        public static int xntc_static_keep_alive_filter = 0x7f170048;
    }
}
