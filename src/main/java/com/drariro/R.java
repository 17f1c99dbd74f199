package com.drariro;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int logo = 2131232066;

        public static int wear_gesture = 2131233408;

        private drawable() {
        }

    }

    public static final class string {

        public static int circulate_local_pad_name = 2131952127;

        public static int circulate_local_phone_name = 2131952128;

        private string() {
        }

    }
}
