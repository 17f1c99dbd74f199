package com.evlerio.quasanix.rc_sdk;

/**
 * Android layout id for the six-digit verify-code input dialog.
 */
public final class R$layout {
    private R$layout() {}

    public static int dialog_sixverifycode_input = 2131558573;
}
