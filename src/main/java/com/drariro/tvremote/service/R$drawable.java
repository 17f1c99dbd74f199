package com.drariro.tvremote.service;

/**
 * Integer ids for the verification board backgrounds, in normal, retry and static variants.
 */
public final class R$drawable {
    public static int verifycode_board = 2131233403;
    public static int verifycode_board_retry = 2131233404;
    public static int verifycode_board_static = 2131233405;
    public static int verifycode_board_static_retry = 2131233406;

    private R$drawable() {
    }
}
