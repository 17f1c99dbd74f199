package com.drariro.tvremote.service;

/**
 * Integer ids for views in the verification dialog: the count-down title and code line.
 */
public final class R$id {
    public static int count_down_title = 2131362214;
    public static int verify_code_line = 2131363392;

    private R$id() {
    }
}
