package com.xiaomi.dist.xntc.core;

public final class R {
    private R() {
        // static
    }

    public static final class string {
        public static int dialog_incoming_call_instruction = 0x7f130365;
        public static int dialog_message_reply_instruction = 0x7f130373;
        public static int notification_channel_description = 0x7f13062c;
        public static int notification_channel_title_name = 0x7f13063e;
        public static int notification_incoming_call_to_reply = 0x7f130643;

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

    public static final class drawable {
        public static int circulate_icon = 0x7f080311;
        public static int imessage = 0x7f080229;
        public static int phone = 0x7f0802c9;
        public static int qq = 0x7f0802ca;
        public static int wechat = 0x7f08031c;

        private drawable() {
        }
    }
}
