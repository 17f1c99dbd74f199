package com.miui.miplay.audio.pusher;

public final class R {

    private R() {
    }

    public static final class color {
        public static int strong_toast_nomal = 2131102201;
        public static int strong_toast_red = 2131102202;

        private color() {}
    }

    public static final class drawable {
        public static int ic_ble = 2131231672;
        public static int ic_car = 2131231683;
        public static int ic_glasses = 2131231739;
        public static int ic_headset = 2131231776;
        public static int ic_pc = 2131231946;
        public static int ic_phone = 2131231947;
        public static int ic_sound_box = 2131231968;
        public static int ic_sound_box_group = 2131231969;
        public static int ic_sound_box_screen = 2131231970;
        public static int ic_stereo = 2131231973;
        public static int ic_tv1 = 2131231978;

        private drawable() {}
    }

    public static final class string {
        public static int head_toast_connecting = 2131952727;
        public static int head_toast_fail = 2131952728;
        public static int head_toast_success = 2131952729;
        public static int melmeza_service_timeout_toast = 2131952969;
        public static int melmeza_statusbar_connect_failure = 2131952971;
        public static int melmeza_statusbar_connect_loading = 2131952972;
        public static int melmeza_statusbar_connect_successful = 2131952973;

        private string() {}
    }
}
