package com.miui.circulate.nfc.relay;

public final class R$string {

    /**
     * Public and non-final, so any code can reassign this value.
     */
    public static int onehop_different_region_toast = 0;

    private R$string() {
    }

    static {
        onehop_different_region_toast = 2131953245;
    }
}
