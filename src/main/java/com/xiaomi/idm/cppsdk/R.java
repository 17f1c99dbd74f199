package com.xiaomi.idm.cppsdk;

public final class R {

    private R() {

    }

    public static final class string {
        private string() {

        }

        public static int androidx_startup = 2131951662;

    }
}
