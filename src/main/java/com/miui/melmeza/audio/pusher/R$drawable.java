package com.miui.melmeza.audio.pusher;

public final class R$drawable {
    public static int ic_ble = 2131231672;
    public static int ic_car = 2131231683;
    public static int ic_glasses = 2131231739;
    public static int ic_headset = 2131231776;
    public static int ic_pc = 2131231946;
    public static int ic_phone = 2131231947;
    public static int ic_sound_box = 2131231968;
    public static int ic_sound_box_group = 2131231969;
    public static int ic_sound_box_screen = 2131231970;
    public static int ic_stereo = 2131231973;
    public static int ic_tv1 = 2131231978;

    private R$drawable() {}
}
