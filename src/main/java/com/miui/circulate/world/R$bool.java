package com.miui.circulate.world;

public final class R$bool {
    /**
     * Read with Resources.getBoolean, because the value can differ per configuration qualifier.
     */
    public static int appcirculate_support_land_single_line = 0x7f050007;

    private R$bool() {
    }
}
