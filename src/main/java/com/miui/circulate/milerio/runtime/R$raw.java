package com.miui.circulate.milerio.runtime;

public final class R$raw {

    /**
     * Public and non-final, so any code can reassign this value.
     */
    public static int noise = 0;

    private R$raw() {
    }

    static {
        noise = 2131886086;
    }
}
