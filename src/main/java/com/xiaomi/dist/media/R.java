package com.xiaomi.dist.media;

public final class R {
    private R() {}
    public static final class string {
        public static int cancel = 2131951786;
        public static int device_busy = 2131952451;
        public static int i_see = 2131952869;
        public static int image_transfer_failed = 2131952871;
        public static int install = 2131952872;
        public static int message_connection_interrupted = 2131952939;
        public static int message_install = 2131952940;
        public static int message_update = 2131952941;
        public static int title_connection_interrupted = 2131953851;
        public static int title_install = 2131953852;
        public static int title_update = 2131953853;
        public static int update = 2131953892;
        private string() {}
    }
    public static final class style {
        public static int Translucent = 2132018288;
        private style() {}
    }
    public static final class xml {
        public static int media_networking_service_filter = 2132213790;
        public static int media_provider_paths = 2132213791;
        private xml() {}
    }
}
