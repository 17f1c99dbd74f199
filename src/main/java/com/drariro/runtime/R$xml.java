package com.drariro.runtime;

/**
 * Utility class that aggregates all XML resource IDs in the application. Should NOT be modified
 * manually.
 */
public final class R$xml {
    /**
     * Not instantiable; the fields are static but not final.
     */
    private R$xml() {
    }

    public static int upgrade_network_service_filter =
            0x7f170045;

    public static int upgrade_network_service_list = 0x7f170046;
}
