package com.drariro.tvremote.service;

/**
 * Integer id for the plural count-down text, picked by the remaining count.
 */
public final class R$plurals {
    public static int tv_remote_auth_count_down = 2131820576;

    private R$plurals() {
    }
}
