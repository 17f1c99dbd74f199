package com.miui.circulate.device.api;

public final class R {

    private R() {
    }

    /**
     * Not final, so the value cannot be a compile-time constant or case label.
     */
    public static final class style {
        /**
         * Same value as FullTransparent in com.miui.circulate.device.service.R.style, so both names
         * refer to one resource.
         */
        public static int FullTransparent = 2132017514;

        private style() {
        }
    }
}
