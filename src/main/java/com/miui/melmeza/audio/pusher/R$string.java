package com.miui.melmeza.audio.pusher;

public final class R$string {
    public static int head_toast_connecting = 2131952727;
    public static int head_toast_fail = 2131952728;
    public static int head_toast_success = 2131952729;
    public static int melmeza_service_timeout_toast = 2131952969;
    public static int melmeza_statusbar_connect_failure = 2131952971;
    public static int melmeza_statusbar_connect_loading = 2131952972;
    public static int melmeza_statusbar_connect_successful = 2131952973;

    private R$string() {}
}
