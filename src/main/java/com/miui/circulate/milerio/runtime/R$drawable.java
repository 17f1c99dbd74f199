package com.miui.circulate.milerio.runtime;

public final class R$drawable {

    public static int ic_milerio_notification = 0;

    private R$drawable() {
    }

    static {
        // Set on first use of the class, so readers never get 0.
        ic_milerio_notification = 2131231964;
    }
}
