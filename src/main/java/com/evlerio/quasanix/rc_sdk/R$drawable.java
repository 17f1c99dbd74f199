package com.evlerio.quasanix.rc_sdk;

/**
 * Android resource ids for verify-code board backgrounds. They must match the compiled table.
 */
public final class R$drawable {
    private R$drawable() {}

    public static int verifycode_board = 2131233403;

    public static int verifycode_board_retry = 2131233404;

    public static int verifycode_board_static = 2131233405;

    public static int verifycode_board_static_retry = 2131233406;
}
