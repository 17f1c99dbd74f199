package com.miui.circulate.nfc.relay;

public final class R$style {

    public static int FullTransparent = 0;

    private R$style() {
    }

    static {
        // Set on first use of the class, before any read returns.
        FullTransparent = 2132017514;
    }
}
