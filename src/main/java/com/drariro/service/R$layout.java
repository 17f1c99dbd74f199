package com.drariro.service;

/**
 * Generated identifiers for layout resources. Code should pass the field to layout inflation or
 * setContentView and never copy the numeric literal, because the values are assigned when
 * resources are built.
 */
public final class R$layout {
    /**
     * These fields are not final, so they are not compile-time constants. They cannot be switch
     * case labels, and their values are read at run time.
     */
    public static int activity_config_wifi = 2131558429;
    public static int activity_connect_wifi = 2131558430;
    public static int activity_debug = 2131558431;
    public static int activity_loading = 2131558434;
    public static int activity_relay_debug = 2131558435;
    public static int activity_scan_wifi = 2131558436;
    public static int activity_screen_cover = 2131558437;
    public static int activity_sdk_test = 2131558438;
    public static int activity_specification = 2131558439;
    public static int dialog_connect_wifi_fail = 2131558566;
    public static int dialog_content_view_no_device = 2131558567;
    public static int dialog_show_privacy_agreement = 2131558572;
    public static int dialog_verifycode_input = 2131558574;
    public static int float_anim_view = 2131558578;
    public static int float_view = 2131558579;
    public static int hang_up_dialog_content_view = 2131558585;
    public static int item_scan_nothing_title = 2131558590;
    public static int layout_brand_help = 2131558591;
    public static int layout_cast_mode_dialog = 2131558593;
    public static int layout_console_switch_view = 2131558594;
    public static int layout_float_activity = 2131558597;
    public static int layout_float_guide_view = 2131558598;
    public static int layout_float_main = 2131558599;
    public static int layout_float_view = 2131558600;
    public static int layout_notification = 2131558601;
    public static int layout_question_answer = 2131558602;
    public static int layout_status_bar_toast = 2131558604;
    public static int preference_help_unit_view = 2131558880;
    public static int preference_image_view = 2131558881;
    public static int preference_image_view_global = 2131558882;
    public static int preference_image_view_miui15 = 2131558883;
    public static int preference_value = 2131558889;
    public static int preference_value_list = 2131558890;
    public static int preference_view_pager_layout = 2131558891;
    public static int rv_device_item = 2131558905;
    public static int sdk_test_log = 2131558906;
    public static int toast_timeout = 2131558925;
    public static int view_cta = 2131558934;
    public static int view_device_list = 2131558935;
    /**
     * The field name must match the layout file name exactly, including its spelling. Renaming it
     * means renaming the resource file.
     */
    public static int view_no_deivce = 2131558936;
    public static int view_padding_bottom = 2131558937;
    public static int view_privacy = 2131558941;
    public static int view_scan = 2131558942;
    public static int view_trust_device = 2131558943;
    public static int wifi_item = 2131558946;

    private R$layout() {
        super();
    }
}
