package com.miui.circulate.milerio.runtime;

/**
 * Twelve public, non-final ints, all assigned in one static block on first use of the class.
 */
public final class R$string {

    public static int device_type_name_pad = 0;

    public static int device_type_name_phone = 0;

    public static int find_device_close = 0;

    public static int find_device_notification_content_phone = 0;

    public static int find_device_notification_content_single_phone = 0;

    public static int find_device_notification_content_single_tablet = 0;

    public static int find_device_notification_content_tablet = 0;

    public static int find_device_popup_content_phone = 0;

    public static int find_device_popup_content_single_phone = 0;

    public static int find_device_popup_content_single_tablet = 0;

    public static int find_device_popup_content_tablet = 0;

    public static int find_device_title = 0;

    /**
     * Private constructor: the class exists only for its static fields.
     */
    private R$string() {
    }

    static {
        // The order of these assignments does not matter; none reads another field.
        device_type_name_pad = 2131952465;
        device_type_name_phone = 2131952466;
        find_device_close = 2131952611;
        find_device_notification_content_phone = 2131952612;
        find_device_notification_content_single_phone = 2131952613;
        find_device_notification_content_single_tablet = 2131952614;
        find_device_notification_content_tablet = 2131952615;
        find_device_popup_content_phone = 2131952616;
        find_device_popup_content_single_phone = 2131952617;
        find_device_popup_content_single_tablet = 2131952618;
        find_device_popup_content_tablet = 2131952619;
        find_device_title = 2131952620;
    }
}
