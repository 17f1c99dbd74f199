package com.miui.melmeza.audio.pusher;

public final class R$color {
    public static int strong_toast_nomal = 2131102201;
    public static int strong_toast_red = 2131102202;

    private R$color() {}
}
