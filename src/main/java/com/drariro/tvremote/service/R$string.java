package com.drariro.tvremote.service;

/**
 * Integer ids for the title and cancel texts of the remote authorization dialog.
 */
public final class R$string {
    public static int tv_remote_auth_cancel = 2131953886;
    public static int tv_remote_auth_title = 2131953887;

    private R$string() {
    }
}
