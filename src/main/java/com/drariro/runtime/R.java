package com.drariro.runtime;

public final class R {

    private R() {
    }

    /**
     * Utility class that aggregates all XML resource IDs in the application. Should NOT be modified
     * manually.
     */
    public static final class xml {
        /**
         * Not instantiable; the fields are static but not final.
         */
        private xml() {
        }

        public static int upgrade_network_service_filter =
                0x7f170045;

        public static int upgrade_network_service_list = 0x7f170046;
    }
}
