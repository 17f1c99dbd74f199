package com.evlerio.quasanix.rc_sdk;

/**
 * Android plurals id for the auth count-down text; quantity selects the form.
 */
public final class R$plurals {
    private R$plurals() {}

    public static int controller_auth_count_down = 2131820560;
}
