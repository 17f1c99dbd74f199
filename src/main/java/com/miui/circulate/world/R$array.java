package com.miui.circulate.world;

/**
 * Array resource ids. Read the contents through Resources, since each field holds only an id.
 */
public final class R$array {
    public static int mi_default_blend_colors = 0x7f030013;
    public static int mi_go_to_new_habit_blend_colors = 0x7f030014;
    public static int window_background_blend_colors = 0x7f03003d;

    private R$array() {
    }
}
