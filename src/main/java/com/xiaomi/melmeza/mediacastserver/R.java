package com.xiaomi.melmeza.mediacastserver;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int launcher_icon_newhome = 2131232059;

        private drawable() {
        }
    }

    public static final class string {
        public static int service_name = 2131953679;

        private string() {
        }
    }
}
