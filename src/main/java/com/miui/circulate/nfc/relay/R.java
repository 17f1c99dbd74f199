package com.miui.circulate.nfc.relay;

public final class R {

    private R() {
    }

    public static final class string {

        /**
         * Public and non-final, so any code can reassign this value.
         */
        public static int onehop_different_region_toast = 0;

        private string() {
        }

        static {
            onehop_different_region_toast = 2131953245;
        }
    }

    public static final class style {

        public static int FullTransparent = 0;

        private style() {
        }

        static {
            // Set on first use of the class, before any read returns.
            FullTransparent = 2132017514;
        }
    }
}
