package com.evlerio.quasanix.rc_sdk;

/**
 * Android view ids for the count-down title and verify-code line.
 */
public final class R$id {
    private R$id() {}

    public static int count_down_title = 2131362214;

    public static int verify_code_line = 2131363392;
}
