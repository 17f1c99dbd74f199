package com.evlerio.quasanix.rc_sdk;

/**
 * Android string ids for the auth dialog title and cancel.
 */
public final class R$string {
    private R$string() {}

    public static int controller_auth_cancel = 2131952414;

    public static int controller_auth_title = 2131952415;
}
