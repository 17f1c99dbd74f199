package com.miui.circulate.milerio.runtime;

public final class R$style {

    /**
     * Public and non-final, so any code can reassign this value.
     */
    public static int FindDevicePopup = 0;

    private R$style() {
    }

    static {
        FindDevicePopup = 2132017512;
    }
}
