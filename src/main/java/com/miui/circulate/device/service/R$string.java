package com.miui.circulate.device.service;

/**
 * Generated string IDs. The fields are not final, and the private constructor blocks instances.
 */
public final class R$string {
    public static int melmeza_group_device_title_talkback = 2131952963;
    public static int sound_group_title_talkback = 2131953740;
    public static int tv_group_title_talkback = 2131953885;

    private R$string() {
    }
}
