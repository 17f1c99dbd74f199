package com.miui.circulate.wear.agent;

/**
 * IDs of string-array resources. Fields are non-final, so each access reads the current value
 * instead of a compile-time copy.
 */
public final class R$array {
    public static int support_app_detection_pad_list = 2130903090;
    public static int support_app_detection_page_list = 2130903091;
    public static int support_app_detection_phone_list = 2130903092;
    public static int support_app_detection_short_video_list = 2130903093;

    private R$array() {
    }
}
