package com.miui.circulate.channel;

public final class R {

    private R() {
    }

    /**
     * Generated resource IDs. Fields are not final, so they cannot be used as switch case labels.
     */
    public static final class xml {
        public static int shared_channel_service_filter = 2132213820;
        public static int shared_channel_service_list = 2132213821;

        /**
         * A private constructor keeps this holder from being instantiated.
         */
        private xml() {
        }
    }
}
