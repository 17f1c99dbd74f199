package com.miui.circulateplus.world;

/**
 * Layout resource ids used for inflation. Like the other resource classes, they are non-final ints
 * that must match the packaged resources.
 */
public final class R$layout {
    public static int appcirculate_fragment_circulate_device = 2131558441;
    public static int appcirculate_fragment_circulate_device_tablet = 2131558442;
    public static int appcirculate_item_circulate_device = 2131558443;
    public static int appcirculate_view_search_wave = 2131558444;
    public static int circulate_headset_detail_anc_card = 2131558495;
    public static int circulate_headset_detail_audio_effect_card = 2131558497;
    public static int circulate_headset_detail_audio_ring_card = 2131558498;
    public static int circulate_headset_detail_battery_card = 2131558499;
    public static int circulate_headset_detail_battery_item = 2131558500;
    public static int circulate_headset_detail_mi_audio_effect_card = 2131558501;
    public static int circulate_headset_detail_mi_audio_ring_card = 2131558502;
    public static int circulate_headset_detail_root_layout = 2131558503;

    private R$layout() {}
}
