package com.miui.circulate.world;

/**
 * Ids of color resources, not colors. Each int packs package 0x7f, type 0x06 and a 16-bit entry
 * index. For white, 0x7f060a3c splits into 0x7f, 0x06 and entry 0x0a3c, which is 2620. Passing one
 * of these ints where an ARGB value is expected paints those id bits as a color. Resolve it with
 * Resources.getColor or ContextCompat.getColor first.
 */
public final class R$color {
    /**
     * Fields are static but not final, so none is a compile-time constant. They cannot appear as
     * switch case labels or annotation arguments. Any reassignment at runtime is seen by every
     * reader.
     */
    public static int appcirculate_card_back = 0x7f060026;
    public static int appcirculate_divider = 0x7f060027;
    public static int appcirculate_fragment_circulate_device_button_cancel = 0x7f060028;
    public static int appcirculate_fragment_circulate_device_button_confirm = 0x7f060029;
    public static int appcirculate_fragment_circulate_device_card_text_title = 0x7f06002a;
    public static int appcirculate_fragment_circulate_device_text = 0x7f06002b;
    public static int appcirculate_fragment_circulate_device_text_none = 0x7f06002c;
    public static int appcirculate_fragment_circulate_device_text_searching = 0x7f06002d;
    public static int appcirculate_fragment_help_card_text = 0x7f06002e;
    public static int appcirculate_fragment_help_card_text_title = 0x7f06002f;
    public static int appcirculate_fragment_help_text_title = 0x7f060030;
    public static int appcirculate_item_circulate_device_back = 0x7f060031;
    public static int appcirculate_toast_background = 0x7f060032;
    public static int appcirculate_toast_fail_text = 0x7f060033;
    public static int appcirculate_toast_success = 0x7f060034;
    public static int appcirculate_toast_success_text = 0x7f060035;
    public static int appcirculate_toast_text = 0x7f060036;
    public static int audio_control_background = 0x7f060037;
    public static int base_positive = 0x7f06003c;
    public static int battery_first_color = 0x7f06003d;
    public static int battery_second_color = 0x7f06003e;
    public static int battery_third_color = 0x7f06003f;
    /**
     * A resolved color can differ between configurations such as night mode. Resolve it again
     * after a configuration change instead of keeping the int that getColor returned earlier.
     */
    public static int black = 0x7f060040;
    public static int black20 = 0x7f060041;
    public static int black30 = 0x7f060042;
    public static int black50 = 0x7f060043;
    public static int black60 = 0x7f060044;
    public static int black65 = 0x7f060045;
    /**
     * Ids follow the name sorted as text, not the number inside it. So black8 (0x7f060046) comes
     * after black65 (0x7f060045).
     */
    public static int black8 = 0x7f060046;
    public static int black80 = 0x7f060047;
    public static int black80_daynight = 0x7f060048;
    public static int black90 = 0x7f060049;
    public static int black_15_transparent = 0x7f06004c;
    public static int black_daynight = 0x7f060055;
    /**
     * The numbered entries 0 to 5 have consecutive ids, 0x7f060067 to 0x7f06006c. That adjacency
     * comes only from name sorting, so look each one up by its field rather than adding an index
     * to status_0.
     */
    public static int car_map_navi_status_0 = 0x7f060067;
    public static int car_map_navi_status_1 = 0x7f060068;
    public static int car_map_navi_status_2 = 0x7f060069;
    public static int car_map_navi_status_3 = 0x7f06006a;
    public static int car_map_navi_status_4 = 0x7f06006b;
    public static int car_map_navi_status_5 = 0x7f06006c;
    /**
     * This entry sorts right after status_5 and gets 0x7f06006d. Code that steps through the run
     * by id would reach it only because of that ordering.
     */
    public static int car_map_navi_status_offline = 0x7f06006d;
    public static int car_seat_control_bg = 0x7f06006e;
    public static int car_seat_disable_text_color = 0x7f06006f;
    public static int car_subtitle_text_color = 0x7f060070;
    public static int card_not_find_button = 0x7f060071;
    public static int circulate_card_mirror_active_background_end = 0x7f06007b;
    public static int circulate_card_mirror_active_background_start = 0x7f06007c;
    public static int circulate_card_mirror_back_to_box_subtitle_text = 0x7f06007d;
    public static int circulate_card_mirror_circle_laptop = 0x7f06007e;
    public static int circulate_card_mirror_circle_pad = 0x7f06007f;
    public static int circulate_card_mirror_circle_television = 0x7f060080;
    public static int circulate_card_mirror_device_end_button = 0x7f060081;
    public static int circulate_card_mirror_device_end_button_text = 0x7f060082;
    public static int circulate_card_mirror_device_subtitle_text = 0x7f060083;
    public static int circulate_card_mirror_device_title_text = 0x7f060084;
    public static int circulate_card_mirror_expand_background = 0x7f060085;
    /**
     * The four gradient entries are consecutive, 0x7f060086 to 0x7f060089, only because their
     * names sort that way. Refer to each field by name when building a gradient.
     */
    public static int circulate_card_mirror_gradient_color_0 = 0x7f060086;
    public static int circulate_card_mirror_gradient_color_1 = 0x7f060087;
    public static int circulate_card_mirror_gradient_color_2 = 0x7f060088;
    public static int circulate_card_mirror_gradient_color_3 = 0x7f060089;
    public static int circulate_card_mirror_local_subtitle_text = 0x7f06008a;
    public static int circulate_card_mirror_local_title_text = 0x7f06008b;
    public static int circulate_card_mirror_normal_background = 0x7f06008c;
    public static int circulate_card_mirror_normal_color = 0x7f06008d;
    public static int circulate_card_mirror_phone_help_text = 0x7f06008e;
    public static int circulate_card_mirror_subtitle_color_active = 0x7f06008f;
    public static int circulate_card_mirror_title_color_active = 0x7f060090;
    public static int circulate_cta_button_negative_agree_text_color = 0x7f060091;
    public static int circulate_cta_button_negative_text_color = 0x7f060092;
    public static int circulate_device_card_background = 0x7f060093;
    public static int circulate_device_card_background_selected = 0x7f060094;
    public static int circulate_device_item_background = 0x7f060095;
    public static int circulate_device_item_loading = 0x7f060096;
    public static int circulate_device_name_text_color = 0x7f060097;
    public static int circulate_device_state_line_color = 0x7f060098;
    public static int circulate_device_state_text_color = 0x7f060099;
    public static int circulate_device_synergy_tv_color = 0x7f06009a;
    public static int circulate_headset_back_to_box_background = 0x7f06009d;
    public static int circulate_headset_ball_background = 0x7f06009e;
    public static int circulate_headset_detail_featurecard_background = 0x7f06009f;
    public static int circulate_help_error_text = 0x7f0600a0;
    public static int circulate_help_feedback_button = 0x7f0600a1;
    public static int circulate_help_feedback_button_text = 0x7f0600a2;
    public static int circulate_help_loading_text = 0x7f0600a3;
    public static int circulate_jump_to_velvavio_btn_bg_color = 0x7f0600a4;
    public static int circulate_jump_to_velvavio_btn_text_color = 0x7f0600a5;
    public static int circulate_option_color = 0x7f0600a6;
    public static int circulate_option_enable_color = 0x7f0600a7;
    public static int circulate_screen_connecting = 0x7f0600a9;
    public static int circulate_screen_failed_to_open = 0x7f0600aa;
    public static int circulate_speaker_control_action_color = 0x7f0600ab;
    public static int circulate_speaker_control_action_color_disabled = 0x7f0600ac;
    public static int circulate_speaker_control_hint_text_color = 0x7f0600ad;
    public static int circulate_speaker_control_seek_bar_bg = 0x7f0600ae;
    public static int circulate_speaker_control_seekbar_thumb = 0x7f0600af;
    public static int circulate_speaker_control_subtitle_text_color = 0x7f0600b0;
    public static int circulate_speaker_control_title_text_color = 0x7f0600b1;
    public static int circulate_speaker_control_volume_bar_primary_color = 0x7f0600b2;
    public static int circulate_vibrate_find_icon_bg = 0x7f0600b3;
    public static int circulate_vibrate_find_icon_fg = 0x7f0600b4;
    public static int circulate_video_sub_button_text_color = 0x7f0600b5;
    public static int cta_button_agree_text_color = 0x7f0600cd;
    public static int cta_button_cancel_text_color = 0x7f0600ce;
    public static int cta_link_color = 0x7f0600d2;
    public static int dance_bar_color = 0x7f0600d8;
    public static int edge = 0x7f06011a;
    public static int ellipse = 0x7f06011b;
    public static int ellipse_selected = 0x7f06011c;
    public static int guide_box_text = 0x7f060121;
    public static int guide_box_title = 0x7f060122;
    public static int guide_confirm_button = 0x7f060123;
    public static int guide_confirm_button_text = 0x7f060124;
    public static int guide_next_button = 0x7f060125;
    public static int guide_next_button_text = 0x7f060126;
    public static int headeet_battery_divider_color = 0x7f060129;
    public static int headeet_battery_remaining_text_color = 0x7f06012a;
    public static int headeet_control_anc_icon_color_1 = 0x7f06012b;
    public static int headeet_control_anc_icon_color_2 = 0x7f06012c;
    public static int headeet_control_anc_icon_color_3 = 0x7f06012d;
    public static int headset_control_battery_hint_text_color = 0x7f06012e;
    public static int headset_control_battery_remaining_text_size = 0x7f06012f;
    public static int headset_control_bg_color = 0x7f060130;
    public static int headset_control_title_text_color = 0x7f060131;
    public static int headset_detail_more_setting_shape_bg_color = 0x7f060132;
    public static int headset_headset_more_settings_text_color = 0x7f060133;
    public static int icon_no_play_audio_path1 = 0x7f060139;
    public static int icon_no_play_audio_path2 = 0x7f06013a;
    public static int interconnection_web_link = 0x7f06013b;
    public static int list_divider_gray = 0x7f060148;
    /**
     * The six entries run from 0x7f06014e to 0x7f060153 in name order. Keep any mapping from a
     * ball index to a color explicit, not arithmetic on the ids.
     */
    public static int loading_ball_color1 = 0x7f06014e;
    public static int loading_ball_color2 = 0x7f06014f;
    public static int loading_ball_color3 = 0x7f060150;
    public static int loading_ball_color4 = 0x7f060151;
    public static int loading_ball_color5 = 0x7f060152;
    public static int loading_ball_color6 = 0x7f060153;
    public static int melmeza_detail_activity_content_bg_color = 0x7f0603ab;
    public static int melmeza_detail_activity_window_bg_color = 0x7f0603ac;
    public static int melmeza_detail_content_bg_color = 0x7f0603ad;
    public static int melmeza_detail_content_title_text_color = 0x7f0603ae;
    public static int melmeza_detail_header_action = 0x7f0603af;
    public static int melmeza_detail_header_action_disabled = 0x7f0603b0;
    public static int melmeza_detail_header_device_item = 0x7f0603b1;
    public static int melmeza_detail_header_device_item_selected = 0x7f0603b2;
    public static int melmeza_detail_header_hint_text_color = 0x7f0603b3;
    public static int melmeza_detail_header_seek_bar_bg = 0x7f0603b4;
    public static int melmeza_detail_header_seekbar_thumb = 0x7f0603b5;
    public static int melmeza_detail_header_shape_color = 0x7f0603b6;
    public static int melmeza_detail_header_subtitle_text_color = 0x7f0603b7;
    public static int melmeza_detail_header_title_text_color = 0x7f0603b8;
    public static int melmeza_detail_header_volume_text_color = 0x7f0603b9;
    public static int melmeza_detail_header_volume_text_percent_color = 0x7f0603ba;
    public static int melmeza_detail_item_playing_info_icon_color = 0x7f0603bb;
    public static int melmeza_detail_item_playing_info_text_color = 0x7f0603bc;
    public static int melmeza_detail_more_settings_shape_bg_color = 0x7f0603bd;
    public static int melmeza_detail_more_settings_text_color = 0x7f0603be;
    public static int melmeza_divider_color = 0x7f0603bf;
    public static int melmeza_recycler_view_thumb_color = 0x7f0603c0;
    public static int melmeza_view_bg_color = 0x7f0603c1;
    public static int melmeza_view_bg_color_overlay = 0x7f0603c2;
    public static int melmeza_view_title_color = 0x7f0603c3;
    public static int melmeza_volume_bar_bg_color = 0x7f0603c4;
    public static int melmeza_volume_bar_primary_color = 0x7f0603c5;
    public static int policy_content_text_color = 0x7f06099c;
    public static int policy_revoke_fragment_btn = 0x7f06099d;
    public static int policy_revoke_fragment_btn_text = 0x7f06099e;
    public static int policy_revoke_fragment_text_color = 0x7f06099f;
    public static int policy_title_color = 0x7f0609a0;
    public static int policy_warning_content = 0x7f0609a1;
    public static int policy_warning_fragment_btn_bg = 0x7f0609a2;
    public static int policy_warning_fragment_btn_text = 0x7f0609a3;
    public static int policy_warning_fragment_listview_bg = 0x7f0609a4;
    public static int policy_warning_prompt = 0x7f0609a5;
    public static int policy_warning_title = 0x7f0609a6;
    public static int policy_warning_title_color = 0x7f0609a7;
    public static int privacy_btn_i_know = 0x7f0609b2;
    public static int privacy_list_color = 0x7f0609b6;
    public static int privacy_revoke_agree_introduce_text_color = 0x7f0609b7;
    public static int privacy_warning_checkbox_color = 0x7f0609b8;
    public static int privacy_warning_title_color = 0x7f0609b9;
    public static int purple_200 = 0x7f0609ba;
    public static int purple_500 = 0x7f0609bb;
    public static int purple_700 = 0x7f0609bc;
    public static int qs_detail_item_icon_color_2 = 0x7f0609bd;
    public static int qs_detail_item_icon_tint = 0x7f0609be;
    public static int qs_detail_item_normal_color = 0x7f0609bf;
    public static int qs_detail_item_primary_text_color = 0x7f0609c0;
    public static int qs_detail_item_primary_text_color_state = 0x7f0609c1;
    public static int qs_detail_item_progress_bar_tint = 0x7f0609c2;
    public static int qs_detail_item_selected_color = 0x7f0609c3;
    public static int qs_detail_no_media_but_attached_color = 0x7f0609c4;
    public static int qs_detail_no_media_but_attached_hint_color = 0x7f0609c5;
    public static int qs_melmeza_header_action_tint = 0x7f0609c6;
    public static int qs_melmeza_view_action_tint = 0x7f0609c7;
    public static int remote_speaker_background = 0x7f0609c9;
    public static int remote_speaker_btn_color1 = 0x7f0609ca;
    public static int remote_speaker_btn_color2 = 0x7f0609cb;
    public static int remote_speaker_btn_color3 = 0x7f0609cc;
    public static int remote_speaker_btn_color4 = 0x7f0609cd;
    public static int remote_speaker_detail_background = 0x7f0609ce;
    public static int remote_speaker_detail_background_selected = 0x7f0609cf;
    public static int remote_speaker_duration_text = 0x7f0609d0;
    public static int remote_speaker_playlist_bar = 0x7f0609d1;
    public static int remote_speaker_playlist_tv = 0x7f0609d2;
    public static int remote_speaker_progress_bar_background = 0x7f0609d3;
    public static int remote_speaker_progress_bar_color = 0x7f0609d4;
    public static int remote_speaker_progress_bar_thumb = 0x7f0609d5;
    public static int remote_speaker_sub_title = 0x7f0609d6;
    public static int remote_speaker_sub_title_selector = 0x7f0609d7;
    public static int remote_speaker_title = 0x7f0609d8;
    public static int remote_speaker_title_selector = 0x7f0609d9;
    public static int remote_speaker_volume_bar = 0x7f0609da;
    public static int remote_speaker_volume_bar_background = 0x7f0609db;
    public static int remote_speaker_volume_line = 0x7f0609dc;
    public static int remote_speaker_volume_percent = 0x7f0609dd;
    public static int remote_speaker_volume_text = 0x7f0609de;
    public static int selector_tv_control_text_color_black_white = 0x7f0609e8;
    public static int settings_general_text_summary_color = 0x7f0609ea;
    public static int settings_notification_more_text = 0x7f0609ec;
    public static int settings_notification_refresh = 0x7f0609ed;
    public static int settings_refresh_bg_color = 0x7f0609ee;
    public static int settings_refresh_color = 0x7f0609ef;
    public static int sound_card_circulatable_source_text_color = 0x7f0609f2;
    public static int speaker_controll_action_tint = 0x7f0609f3;
    public static int status_bar_fail = 0x7f0609f4;
    public static int teal_200 = 0x7f060a03;
    public static int teal_700 = 0x7f060a04;
    /**
     * A color resource may be a state list. getColor returns only its default color, so use
     * getColorStateList where per-state colors must be kept.
     */
    public static int text_color_selector = 0x7f060a06;
    public static int translucent = 0x7f060a0e;
    public static int transparent = 0x7f060a0f;
    public static int tv_control_app_default_solid = 0x7f060a11;
    public static int tv_control_app_name_text_color = 0x7f060a12;
    public static int tv_control_divider_color = 0x7f060a13;
    public static int tv_control_gesture_bg_color = 0x7f060a14;
    public static int tv_control_gesture_control_tip_text_color = 0x7f060a15;
    public static int tv_control_mirror_item_text_color = 0x7f060a16;
    public static int tv_control_open_app_text_color = 0x7f060a17;
    public static int tv_control_progress_bar_color = 0x7f060a18;
    public static int tv_control_screen_bg_color = 0x7f060a19;
    public static int tv_control_screen_tab_text_check_color = 0x7f060a1a;
    public static int tv_control_screen_tab_text_uncheck_color = 0x7f060a1b;
    public static int tv_control_source_item_bg_color = 0x7f060a1c;
    public static int tv_control_text_color_selected = 0x7f060a1d;
    public static int tv_control_text_color_un_selected = 0x7f060a1e;
    public static int tv_control_title_text_color = 0x7f060a1f;
    public static int tv_control_volume = 0x7f060a20;
    public static int tv_gesture_guide_bg_color = 0x7f060a21;
    public static int tv_gesture_guide_subtitle_text_color = 0x7f060a22;
    public static int tv_gesture_guide_title_text_color = 0x7f060a23;
    public static int tv_notes_edittext_hint = 0x7f060a24;
    public static int tv_notes_input_error = 0x7f060a25;
    public static int tv_notes_loading = 0x7f060a26;
    public static int tv_notes_send_error = 0x7f060a27;
    public static int tv_notes_shape_button_cancel = 0x7f060a28;
    public static int tv_notes_shape_button_confirm = 0x7f060a29;
    public static int tv_notes_shape_button_confirm_disable = 0x7f060a2a;
    public static int upgrade_btn_bg_blue = 0x7f060a2b;
    public static int upgrade_btn_bg_gray = 0x7f060a2c;
    public static int upgrade_btn_text_blue = 0x7f060a2d;
    public static int upgrade_btn_text_gray = 0x7f060a2e;
    public static int upgrade_button_color = 0x7f060a2f;
    public static int upgrade_button_gray_color = 0x7f060a30;
    public static int upgrade_device_bg_color = 0x7f060a31;
    public static int upgrade_device_card_bg_color = 0x7f060a32;
    public static int upgrade_device_version_color = 0x7f060a33;
    public static int upgrade_menu_item_bg = 0x7f060a34;
    public static int upgrade_menu_item_text_color = 0x7f060a35;
    public static int upgrade_no_devices_color = 0x7f060a36;
    public static int wallpaper_bth_text_color = 0x7f060a38;
    public static int wallpaper_detail_bg_default = 0x7f060a39;
    public static int watch_more_btn_shape_bg_color = 0x7f060a3a;
    public static int watch_more_btn_text_color = 0x7f060a3b;
    /**
     * Resource ids are assigned per build. Do not store them in saved state or preferences,
     * because a later build may map the same number to a different resource.
     */
    public static int white = 0x7f060a3c;
    public static int white0 = 0x7f060a3d;
    public static int white10 = 0x7f060a3e;
    public static int white12 = 0x7f060a3f;
    public static int white15 = 0x7f060a40;
    /**
     * As with the black entries, ordering is textual. white3 (0x7f060a42) falls between white20
     * (0x7f060a41) and white30 (0x7f060a43).
     */
    public static int white20 = 0x7f060a41;
    public static int white3 = 0x7f060a42;
    public static int white30 = 0x7f060a43;
    public static int white40 = 0x7f060a44;
    public static int white50 = 0x7f060a45;
    public static int white60 = 0x7f060a46;
    public static int white70 = 0x7f060a47;
    public static int white80 = 0x7f060a48;
    public static int white90 = 0x7f060a49;
    public static int white_95_transparent = 0x7f060a55;
    public static int white_daynight = 0x7f060a5d;
    public static int yellow80 = 0x7f060a66;

    /**
     * Private constructor keeps the holder uninstantiable. Only the static fields are meant to be
     * read.
     */
    private R$color() {
    }
}
