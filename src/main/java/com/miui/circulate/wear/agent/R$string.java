package com.miui.circulate.wear.agent;

/**
 * IDs of string resources in this package. The values must stay aligned with the packaged resource
 * table.
 */
public final class R$string {
    public static int gesture_double_pinch = 2131952682;
    public static int gesture_drag_end = 2131952683;
    public static int gesture_drag_process = 2131952684;
    public static int gesture_drag_start = 2131952685;
    public static int gesture_recognition_success = 2131952686;
    public static int self_watch = 2131953673;

    private R$string() {
    }
}
