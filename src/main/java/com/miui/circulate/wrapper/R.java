package com.miui.circulate.wrapper;

public final class R {

    private R() {
    }

    public static final class style {
        /**
         * Not final, so this is not a compile-time constant and cannot be a switch case label.
         */
        public static int FullTransparent = 2132017514;

        private style() {}
    }
}
