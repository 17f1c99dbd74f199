package com.miui.circulate.world;

/**
 * Animation resource ids. Pass them to transition APIs such as overridePendingTransition, never as
 * plain numbers.
 */
public final class R$anim {
    public static int appcirculate_activity_in = 0x7f010014;
    public static int circulate_help_fragment_in = 0x7f010021;
    public static int circulate_help_fragment_out = 0x7f010022;
    public static int circulate_help_replace_fragment_in = 0x7f010023;
    public static int circulate_help_replace_fragment_out = 0x7f010024;
    public static int popup_fragment_exit_stub_anim = 0x7f010072;
    public static int remote_keyboard_popup_enter = 0x7f010073;
    public static int remote_keyboard_popup_exit = 0x7f010074;

    private R$anim() {
    }
}
