package com.miui.circulate.world;

public final class R {

    private R() {
    }

    /**
     * Animation resource ids. Pass them to transition APIs such as overridePendingTransition, never as
     * plain numbers.
     */
    public static final class anim {
        public static int appcirculate_activity_in = 0x7f040014;
        public static int circulate_help_fragment_in = 0x7f040021;
        public static int circulate_help_fragment_out = 0x7f040022;
        public static int circulate_help_replace_fragment_in = 0x7f040023;
        public static int circulate_help_replace_fragment_out = 0x7f040024;
        public static int popup_fragment_exit_stub_anim = 0x7f040072;
        public static int remote_keyboard_popup_enter = 0x7f040073;
        public static int remote_keyboard_popup_exit = 0x7f040074;

        private anim() {
        }
    }

    /**
     * Animator resource ids, type byte 0x02. Load them through AnimatorInflater, not AnimationUtils.
     */
    public static final class animator {
        public static int anim_connecting = 0x7f020000;

        private animator() {
        }
    }

    /**
     * Array resource ids. Read the contents through Resources, since each field holds only an id.
     */
    public static final class array {
        public static int mi_default_blend_colors = 0x7f030013;
        public static int mi_go_to_new_habit_blend_colors = 0x7f030014;
        public static int window_background_blend_colors = 0x7f03003d;

        private array() {
        }
    }

    /**
     * Attribute ids used to read values from the TypedArray returned by obtainStyledAttributes. They
     * are keys, not the values themselves. An attribute left unset yields the default passed to the
     * getter.
     */
    public static final class attr {
        public static int bar_color = 0x7f0100d5;
        public static int bar_count = 0x7f0100d6;
        public static int bar_dance_interval = 0x7f0100d7;
        public static int bar_max_speed = 0x7f0100d8;
        public static int bar_min_speed = 0x7f0100d9;
        public static int blur_bottomGradientBlurBorder = 0x7f0100eb;
        public static int blur_gradientBlurBorder = 0x7f0100ec;
        public static int blur_leftGradientBlurBorder = 0x7f0100ed;
        public static int blur_rightGradientBlurBorder = 0x7f0100ee;
        public static int blur_topGradientBlurBorder = 0x7f0100ef;
        public static int bottom_radius = 0x7f0100ff;
        public static int draw_background_only = 0x7f0102ad;
        public static int isIgnoreSystemScale = 0x7f0103dd;
        public static int maxFontScale = 0x7f0104d0;
        public static int maxScrollHeight = 0x7f0104d7;
        public static int maxTextScale = 0x7f0104d8;
        public static int maxTextSize = 0x7f0104d9;
        public static int radius = 0x7f010646;
        public static int rounded_bottomLeftRadius = 0x7f010662;
        public static int rounded_bottomRightRadius = 0x7f010663;
        public static int rounded_radius = 0x7f010664;
        public static int rounded_topLeftRadius = 0x7f010665;
        public static int rounded_topRightRadius = 0x7f010666;
        public static int small_text_size = 0x7f0106ca;
        public static int small_width = 0x7f0106cb;
        public static int top_radius = 0x7f010811;

        private attr() {
        }
    }

    public static final class bool {
        /**
         * Read with Resources.getBoolean, because the value can differ per configuration qualifier.
         */
        public static int appcirculate_support_land_single_line = 0x7f050007;

        private bool() {
        }
    }

    /**
     * Ids of color resources, not colors. Each int packs package 0x7f, type 0x06 and a 16-bit entry
     * index. For white, 0x7f060a3c splits into 0x7f, 0x06 and entry 0x0a3c, which is 2620. Passing one
     * of these ints where an ARGB value is expected paints those id bits as a color. Resolve it with
     * Resources.getColor or ContextCompat.getColor first.
     */
    public static final class color {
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
        private color() {
        }
    }

    /**
     * Holds the resource ids of dimension values, one public static int per named dimension. Each
     * value is an id handed to the Android resource system, not a size. Read the actual size through a
     * Resources call such as getDimensionPixelSize(id) or getDimension(id). For example,
     * circulate_ball_size is 0x7f07022e, and using that number as a pixel width would be wrong.
     */
    public static final class dimen {
        /**
         * Every id here starts with 0x7f07 and ids rise with the alphabetical order of the names.
         * Treat each id as an opaque key anyway. Neighbouring fields are not always one apart:
         * appcirculate_toast_width_success_2 is 0x7f0700be and the next field,
         * audio_control_button_height, is 0x7f0700c0. Stepping from one id to another by arithmetic
         * can therefore land on an id that no field here names.
         */
        public static int activity_finish_bar=0x7f070054;
        public static int appcirculate_circulate_device_item_back_width=0x7f070058;
        public static int appcirculate_circulate_device_item_name_text_size=0x7f070059;
        public static int appcirculate_circulate_device_item_padding_bottom=0x7f07005a;
        public static int appcirculate_circulate_device_item_padding_large=0x7f07005b;
        public static int appcirculate_circulate_device_item_padding_left=0x7f07005c;
        public static int appcirculate_circulate_device_item_padding_right=0x7f07005d;
        public static int appcirculate_circulate_device_item_padding_small=0x7f07005e;
        public static int appcirculate_circulate_device_item_padding_top=0x7f07005f;
        public static int appcirculate_circulate_device_item_padding_top_first=0x7f070060;
        public static int appcirculate_circulate_device_item_size=0x7f070061;
        public static int appcirculate_circulate_device_item_text_top=0x7f070062;
        public static int appcirculate_circulate_device_item_text_width=0x7f070063;
        public static int appcirculate_circulate_device_item_tx=0x7f070064;
        public static int appcirculate_circulate_device_item_ty=0x7f070065;
        public static int appcirculate_circulate_device_item_width=0x7f070066;
        public static int appcirculate_divider_height=0x7f070067;
        public static int appcirculate_divider_width=0x7f070068;
        /**
         * A name carrying a _tablet, _land, _port or _land_tablet suffix is its own field with its own
         * id. It is not another value of the unsuffixed name. Here appcirculate_divider_width is
         * 0x7f070068 and appcirculate_divider_width_tablet is 0x7f070069. Looking up the plain name
         * never returns the suffixed value, so the caller has to choose the right field itself.
         */
        public static int appcirculate_divider_width_tablet=0x7f070069;
        public static int appcirculate_drawable_item_circulate_device_height=0x7f07006a;
        public static int appcirculate_drawable_item_circulate_device_width=0x7f07006b;
        public static int appcirculate_fragment_circulate_device_bottom_padding=0x7f07006c;
        public static int appcirculate_fragment_circulate_device_bottom_padding_tablet=0x7f07006d;
        public static int appcirculate_fragment_circulate_device_button_height=0x7f07006e;
        public static int appcirculate_fragment_circulate_device_button_height_half=0x7f07006f;
        public static int appcirculate_fragment_circulate_device_button_padding=0x7f070070;
        public static int appcirculate_fragment_circulate_device_button_text_size=0x7f070071;
        public static int appcirculate_fragment_circulate_device_button_width=0x7f070072;
        public static int appcirculate_fragment_circulate_device_card_button_end=0x7f070073;
        public static int appcirculate_fragment_circulate_device_card_button_height=0x7f070074;
        public static int appcirculate_fragment_circulate_device_card_button_height_half=0x7f070075;
        public static int appcirculate_fragment_circulate_device_card_button_padding_x=0x7f070076;
        public static int appcirculate_fragment_circulate_device_card_button_width=0x7f070077;
        public static int appcirculate_fragment_circulate_device_card_height=0x7f070078;
        public static int appcirculate_fragment_circulate_device_card_image_width=0x7f070079;
        public static int appcirculate_fragment_circulate_device_card_padding_start=0x7f07007a;
        public static int appcirculate_fragment_circulate_device_card_padding_top=0x7f07007b;
        public static int appcirculate_fragment_circulate_device_card_radius=0x7f07007c;
        public static int appcirculate_fragment_circulate_device_card_text_height=0x7f07007d;
        public static int appcirculate_fragment_circulate_device_card_text_padding=0x7f07007e;
        public static int appcirculate_fragment_circulate_device_card_text_size=0x7f07007f;
        public static int appcirculate_fragment_circulate_device_card_text_width=0x7f070080;
        public static int appcirculate_fragment_circulate_device_card_top_padding=0x7f070081;
        public static int appcirculate_fragment_circulate_device_card_width=0x7f070082;
        public static int appcirculate_fragment_circulate_device_deliver_and_searching_text_padding=0x7f070083;
        public static int appcirculate_fragment_circulate_device_deliver_text_bottom_padding=0x7f070084;
        public static int appcirculate_fragment_circulate_device_deliver_text_bottom_padding_land=0x7f070085;
        public static int appcirculate_fragment_circulate_device_deliver_text_padding=0x7f070086;
        public static int appcirculate_fragment_circulate_device_help_card_padding_bottom=0x7f070087;
        public static int appcirculate_fragment_circulate_device_help_card_padding_top=0x7f070088;
        public static int appcirculate_fragment_circulate_device_list_blur=0x7f070089;
        public static int appcirculate_fragment_circulate_device_list_bottom_padding=0x7f07008a;
        public static int appcirculate_fragment_circulate_device_list_top_padding=0x7f07008b;
        public static int appcirculate_fragment_circulate_device_list_width=0x7f07008c;
        public static int appcirculate_fragment_circulate_device_list_width_tablet=0x7f07008d;
        public static int appcirculate_fragment_circulate_device_none_button_text_size=0x7f07008e;
        public static int appcirculate_fragment_circulate_device_none_text_size=0x7f07008f;
        public static int appcirculate_fragment_circulate_device_nothing_text_padding=0x7f070090;
        public static int appcirculate_fragment_circulate_device_searching_text_size=0x7f070091;
        public static int appcirculate_fragment_circulate_device_searching_text_top_padding=0x7f070092;
        public static int appcirculate_fragment_circulate_device_top_padding=0x7f070093;
        /**
         * The four window-height fields below (plain, _land, _land_tablet, _tablet) sit at consecutive
         * ids 0x7f070095 to 0x7f070098. They still differ only by name, so code that picks one must
         * name it explicitly.
         */
        public static int appcirculate_fragment_circulate_device_top_padding_land=0x7f070094;
        public static int appcirculate_fragment_circulate_device_window_height=0x7f070095;
        public static int appcirculate_fragment_circulate_device_window_height_land=0x7f070096;
        public static int appcirculate_fragment_circulate_device_window_height_land_tablet=0x7f070097;
        public static int appcirculate_fragment_circulate_device_window_height_tablet=0x7f070098;
        public static int appcirculate_fragment_circulate_device_window_icon=0x7f070099;
        public static int appcirculate_fragment_circulate_device_window_icon_top=0x7f07009a;
        public static int appcirculate_fragment_circulate_device_window_width=0x7f07009b;
        public static int appcirculate_fragment_circulate_device_window_width_land=0x7f07009c;
        public static int appcirculate_fragment_circulate_device_window_width_land_tablet=0x7f07009d;
        public static int appcirculate_fragment_circulate_device_window_width_tablet=0x7f07009e;
        public static int appcirculate_fragment_help_title_text_size=0x7f07009f;
        public static int appcirculate_help_info_item_card_text_size=0x7f0700a0;
        public static int appcirculate_help_info_item_title_text_size=0x7f0700a1;
        public static int appcirculate_sticker_large_sticker_height=0x7f0700a2;
        public static int appcirculate_sticker_large_sticker_width=0x7f0700a3;
        public static int appcirculate_sticker_pad_circle_size=0x7f0700a4;
        public static int appcirculate_sticker_pad_x=0x7f0700a5;
        public static int appcirculate_sticker_pad_y=0x7f0700a6;
        public static int appcirculate_sticker_pc_circle_size=0x7f0700a7;
        public static int appcirculate_sticker_pc_x=0x7f0700a8;
        public static int appcirculate_sticker_pc_y=0x7f0700a9;
        public static int appcirculate_sticker_small_sticker_height=0x7f0700aa;
        public static int appcirculate_sticker_small_sticker_width=0x7f0700ab;
        public static int appcirculate_sticker_tv_circle_size=0x7f0700ac;
        public static int appcirculate_sticker_tv_x=0x7f0700ad;
        public static int appcirculate_sticker_tv_y=0x7f0700ae;
        public static int appcirculate_toast_height=0x7f0700af;
        public static int appcirculate_toast_loading_width=0x7f0700b0;
        public static int appcirculate_toast_padding=0x7f0700b1;
        public static int appcirculate_toast_radius=0x7f0700b2;
        public static int appcirculate_toast_state_width=0x7f0700b3;
        public static int appcirculate_toast_text_padding_start_loading=0x7f0700b4;
        public static int appcirculate_toast_text_padding_start_result=0x7f0700b5;
        public static int appcirculate_toast_text_size=0x7f0700b6;
        public static int appcirculate_toast_top=0x7f0700b7;
        public static int appcirculate_toast_width_app_notstall=0x7f0700b8;
        public static int appcirculate_toast_width_cancel=0x7f0700b9;
        public static int appcirculate_toast_width_connected=0x7f0700ba;
        public static int appcirculate_toast_width_fail=0x7f0700bb;
        public static int appcirculate_toast_width_loading=0x7f0700bc;
        public static int appcirculate_toast_width_success_1=0x7f0700bd;
        public static int appcirculate_toast_width_success_2=0x7f0700be;
        public static int audio_control_button_height=0x7f0700c0;
        public static int audio_control_common_margin_16=0x7f0700c1;
        public static int audio_control_common_margin_9=0x7f0700c2;
        public static int audio_control_common_padding_10=0x7f0700c3;
        public static int audio_control_progress_height=0x7f0700c4;
        public static int audio_control_progress_margin_start=0x7f0700c5;
        public static int audio_control_split_line_width=0x7f0700c6;
        public static int audio_control_sub_title_size=0x7f0700c7;
        public static int audio_control_subtitle_margin_top=0x7f0700c8;
        public static int audio_control_title_size=0x7f0700c9;
        public static int auth_button_height=0x7f0700ca;
        public static int auth_button_margin_bottom=0x7f0700cb;
        public static int auth_button_padding_horizontal=0x7f0700cc;
        public static int auth_button_padding_vertical=0x7f0700cd;
        public static int auth_button_width=0x7f0700ce;
        public static int auth_text_state_size=0x7f0700cf;
        public static int auth_text_status_and_text_state1_margin_top=0x7f0700d0;
        public static int auth_text_status_height=0x7f0700d1;
        public static int auth_text_status_size=0x7f0700d2;
        public static int auth_upgrade_now_bg_radius=0x7f0700d3;
        public static int auth_upgrade_now_bg_size=0x7f0700d4;
        public static int ball_view_horizontal_margin_top=0x7f0700d5;
        public static int ball_view_more_device_margin_bottom=0x7f0700d6;
        public static int ball_view_more_device_margin_right=0x7f0700d7;
        public static int ball_view_more_device_margin_right_land=0x7f0700d8;
        public static int ball_view_more_device_padding_left_right=0x7f0700d9;
        public static int ball_view_more_device_padding_left_right_land=0x7f0700da;
        public static int ball_view_more_device_padding_top_bottom=0x7f0700db;
        public static int ball_view_more_device_padding_top_bottom_land=0x7f0700dc;
        public static int ball_view_more_device_text_margin_left=0x7f0700dd;
        public static int ball_view_more_device_text_size=0x7f0700de;
        public static int ball_view_more_velvavio_icon_width=0x7f0700df;
        public static int ball_view_vertical_margin_top=0x7f0700e0;
        public static int ball_view_vertical_margin_top_land=0x7f0700e1;
        /**
         * Names that look alike are still separate entries. car_card_icon_size_24 (0x7f07015a) and
         * car_icon_size_24 (0x7f070182) have different ids, so switching from one to the other changes
         * which value is read.
         */
        public static int car_air_card_air_icon_margin_end=0x7f07012b;
        public static int car_air_card_air_icon_margin_top=0x7f07012c;
        public static int car_air_card_air_icon_size=0x7f07012d;
        public static int car_air_card_height=0x7f07012e;
        public static int car_air_card_title_margin_start=0x7f07012f;
        public static int car_air_card_title_margin_top=0x7f070130;
        public static int car_air_card_title_text_size=0x7f070131;
        public static int car_air_card_unuse_height=0x7f070132;
        public static int car_air_land_card_height=0x7f070133;
        public static int car_air_land_card_width=0x7f070134;
        public static int car_audio_control_item_height=0x7f070135;
        public static int car_audio_list_height=0x7f070136;
        public static int car_audio_list_margin_top=0x7f070137;
        public static int car_audio_loacl_control_cover_margin_top=0x7f070138;
        public static int car_audio_remote_control_no_song_padding_h=0x7f070139;
        public static int car_audio_remote_control_no_song_padding_v=0x7f07013a;
        public static int car_audio_remote_control_subtitle_margin_top=0x7f07013b;
        public static int car_audio_remote_control_view_with_list_volume_height=0x7f07013c;
        public static int car_card_air_control_backseat_air_margin_start=0x7f07013d;
        public static int car_card_air_control_backseat_icon_size_36=0x7f07013e;
        public static int car_card_air_control_backseat_icon_size_36_width=0x7f07013f;
        public static int car_card_air_control_backseat_text_size=0x7f070140;
        public static int car_card_air_control_height=0x7f070141;
        public static int car_card_air_control_icon_start=0x7f070142;
        public static int car_card_air_control_margin_bottom=0x7f070143;
        public static int car_card_air_control_minus_margin_end=0x7f070144;
        public static int car_card_air_control_minus_plus_end=0x7f070145;
        public static int car_card_air_land_rl_margin_top=0x7f070146;
        public static int car_card_air_land_scrool_maerin_top=0x7f070147;
        public static int car_card_air_temperature_text_size=0x7f070148;
        public static int car_card_air_tv_temperature_margin_top=0x7f070149;
        public static int car_card_air_tv_temperature_text_size=0x7f07014a;
        public static int car_card_audio_second_with_list=0x7f07014b;
        public static int car_card_audio_second_with_out_list=0x7f07014c;
        public static int car_card_copilot_change_margin_bottom=0x7f07014d;
        public static int car_card_copilot_change_margin_start=0x7f07014e;
        public static int car_card_copilot_change_text_size=0x7f07014f;
        public static int car_card_device_control_height=0x7f070150;
        public static int car_card_device_control_item_icon_margin_start=0x7f070151;
        public static int car_card_device_control_item_icon_padding_end=0x7f070152;
        public static int car_card_device_control_item_icon_padding_vertical=0x7f070153;
        public static int car_card_device_control_item_margin=0x7f070154;
        public static int car_card_device_control_item_text_margin_end=0x7f070155;
        public static int car_card_device_control_item_text_margin_start=0x7f070156;
        public static int car_card_device_icon_margin_top=0x7f070157;
        public static int car_card_device_map_margin_20=0x7f070158;
        public static int car_card_device_name_text_size=0x7f070159;
        public static int car_card_icon_size_24=0x7f07015a;
        public static int car_card_land_name_height=0x7f07015b;
        public static int car_card_land_split_width=0x7f07015c;
        public static int car_card_main_music_height=0x7f07015d;
        public static int car_card_map_group_height=0x7f07015e;
        public static int car_card_media_progress_bar_container_land_margin_top=0x7f07015f;
        public static int car_card_one_key_back_margin_start=0x7f070160;
        public static int car_card_one_key_front_margin_start=0x7f070161;
        public static int car_card_seat_control_height=0x7f070162;
        public static int car_card_seat_control_move_height=0x7f070163;
        public static int car_card_seat_height=0x7f070164;
        public static int car_card_seat_land_scrool_maerin_top=0x7f070165;
        public static int car_card_seat_warm_card_margin=0x7f070166;
        public static int car_card_seat_warm_height=0x7f070167;
        public static int car_card_seat_warm_ll_margin_top=0x7f070168;
        public static int car_card_seat_warm_margin_start=0x7f070169;
        public static int car_card_seat_warm_margin_top=0x7f07016a;
        public static int car_card_seat_warm_second_margin_top=0x7f07016b;
        public static int car_card_seat_warm_text_size=0x7f07016c;
        public static int car_card_single_local_audio_height=0x7f07016d;
        public static int car_card_synergy_margin_top=0x7f07016e;
        public static int car_card_title_margin_18=0x7f07016f;
        public static int car_card_title_margin_22=0x7f070170;
        public static int car_card_title_margin_top=0x7f070171;
        public static int car_circulate_card_tv_device_sync_height=0x7f070172;
        public static int car_circulate_card_tv_device_sync_margin_start=0x7f070173;
        public static int car_common_margin_16=0x7f070174;
        public static int car_common_margin_8=0x7f070175;
        public static int car_crad_air_control_text_size=0x7f070176;
        public static int car_device_card_main_height_default=0x7f070177;
        public static int car_device_card_main_height_desktop=0x7f070178;
        public static int car_device_card_main_height_support_both=0x7f070179;
        public static int car_device_card_main_height_support_camera=0x7f07017a;
        public static int car_device_card_main_height_support_desktop=0x7f07017b;
        public static int car_device_card_main_land_with_default=0x7f07017c;
        public static int car_device_map_icon_size=0x7f07017d;
        public static int car_device_map_tv_address_margin_start=0x7f07017e;
        public static int car_device_map_tv_address_size=0x7f07017f;
        public static int car_device_map_tv_res_margin_end=0x7f070180;
        public static int car_device_map_tv_splite_heiht=0x7f070181;
        public static int car_icon_size_24=0x7f070182;
        public static int car_icon_size_46=0x7f070183;
        public static int car_land_name_and_icon_total_height=0x7f070184;
        public static int car_loca_audio_line_height=0x7f070185;
        public static int car_local_audio_media_progress_bar_container_height=0x7f070186;
        public static int car_main_card_map_height=0x7f070187;
        public static int car_main_card_map_margin_bottom=0x7f070188;
        public static int car_map_progress_height=0x7f070189;
        public static int car_map_progress_margin_top=0x7f07018a;
        public static int car_map_text_heiht=0x7f07018b;
        public static int car_map_text_margin_start=0x7f07018c;
        public static int car_media_progress_bar_container_margin_start=0x7f07018d;
        public static int car_media_progress_bar_padding=0x7f07018e;
        public static int car_seat_card_port_margin_top=0x7f07018f;
        public static int car_seat_card_port_padding_top=0x7f070190;
        public static int car_seat_card_port_padding_vertical=0x7f070191;
        public static int car_seat_card_tv_seat_warm_height=0x7f070192;
        public static int car_seat_control_bg_radius=0x7f070193;
        public static int car_seat_control_button_height=0x7f070194;
        public static int car_seat_control_button_margintop=0x7f070195;
        public static int car_seat_control_height=0x7f070196;
        public static int car_seat_control_one_line_height=0x7f070197;
        public static int car_seat_control_unuse_height=0x7f070198;
        public static int car_seat_control_view_margintop=0x7f070199;
        public static int car_seat_land_card_width=0x7f07019a;
        public static int car_seat_tv_seat_control_text_height=0x7f07019b;
        public static int car_seat_view_status_text_size=0x7f07019c;
        public static int car_synergy_ll_height=0x7f07019d;
        public static int car_tv_address_text_size=0x7f07019e;
        public static int car_tv_res_time_margin_start=0x7f07019f;
        public static int car_tv_rest_time=0x7f0701a0;
        public static int card_view_more_button_setting_height=0x7f0701a1;
        public static int card_view_more_button_setting_max_width=0x7f0701a2;
        public static int card_view_more_button_setting_padding=0x7f0701a3;
        public static int card_view_more_button_setting_text_size=0x7f0701a4;
        public static int card_view_more_button_setting_width=0x7f0701a5;
        public static int card_view_more_card_title_margin_left=0x7f0701a6;
        public static int card_view_more_card_title_margin_top=0x7f0701a7;
        public static int card_view_more_card_title_size=0x7f0701a8;
        public static int card_view_more_card_title_width=0x7f0701a9;
        public static int card_view_more_image_setting_height=0x7f0701aa;
        public static int card_view_more_image_setting_margin_left=0x7f0701ab;
        public static int card_view_more_image_setting_margin_top=0x7f0701ac;
        public static int card_view_more_image_setting_width=0x7f0701ad;
        public static int card_view_more_setting_height=0x7f0701ae;
        public static int card_view_more_setting_size=0x7f0701af;
        public static int card_view_more_setting_width=0x7f0701b0;
        public static int circle_button_radius=0x7f0701b5;
        public static int circulate_answering_line=0x7f0701b6;
        public static int circulate_audio_card_app_icon_min_left=0x7f0701b7;
        public static int circulate_audio_card_app_icon_min_size=0x7f0701b8;
        public static int circulate_audio_card_app_icon_min_top=0x7f0701b9;
        public static int circulate_audio_card_corner=0x7f0701ba;
        public static int circulate_audio_card_cover_corner=0x7f0701bb;
        public static int circulate_audio_card_cover_margin=0x7f0701bc;
        public static int circulate_audio_card_cover_size=0x7f0701bd;
        public static int circulate_audio_card_expanded_corner=0x7f0701be;
        public static int circulate_audio_card_expanded_top_land=0x7f0701bf;
        public static int circulate_audio_card_expanded_top_pad_land=0x7f0701c0;
        public static int circulate_audio_card_expanded_top_pad_port=0x7f0701c1;
        public static int circulate_audio_card_expanded_top_port=0x7f0701c2;
        public static int circulate_audio_card_height=0x7f0701c3;
        public static int circulate_audio_card_no_song_but_attached_hint_margin_top=0x7f0701c4;
        public static int circulate_audio_card_no_song_hint_margin_top=0x7f0701c5;
        public static int circulate_audio_card_playing_state_height=0x7f0701c6;
        public static int circulate_audio_card_playing_state_left=0x7f0701c7;
        public static int circulate_audio_card_playing_state_top=0x7f0701c8;
        public static int circulate_audio_card_playing_state_width=0x7f0701c9;
        public static int circulate_audio_card_shadow_padding=0x7f0701ca;
        public static int circulate_audio_card_subtitle_height=0x7f0701cb;
        public static int circulate_audio_card_subtitle_margin_top=0x7f0701cc;
        public static int circulate_audio_card_subtitle_width=0x7f0701cd;
        public static int circulate_audio_card_title_height=0x7f0701ce;
        public static int circulate_audio_card_title_margin_start=0x7f0701cf;
        public static int circulate_audio_card_title_margin_top=0x7f0701d0;
        public static int circulate_audio_card_title_no_song_but_attached_margin_top=0x7f0701d1;
        public static int circulate_audio_card_title_no_song_hint_height=0x7f0701d2;
        public static int circulate_audio_card_title_no_song_margin_top=0x7f0701d3;
        public static int circulate_audio_card_width=0x7f0701d4;
        public static int circulate_ball_bg_highlight_stroke_width=0x7f0701d5;
        public static int circulate_ball_bg_stroke_width=0x7f0701d6;
        public static int circulate_ball_floating_size_param=0x7f0701d7;
        public static int circulate_ball_gap=0x7f0701d8;
        public static int circulate_ball_green_point_icon_bottom_margin=0x7f0701d9;
        public static int circulate_ball_icon_green_point_size=0x7f0701da;
        public static int circulate_ball_icon_height_audio_group=0x7f0701db;
        /**
         * Each circulate_ball_icon_height_group_combo_* field has a
         * circulate_ball_icon_width_group_combo_* partner with the same suffix. There are 30 of each,
         * from 1_1 to 4_4_4, listed in the same order. Height ids run 0x7f0701dc to 0x7f0701f9 and
         * width ids run 0x7f070209 to 0x7f070226. Matching entries are 0x2d apart, so 1_1 has height
         * 0x7f0701dc and width 0x7f070209. Code that builds one of these names from a suffix must find
         * the same suffix in both lists. Adding a suffix to only one list leaves the other lookup
         * without a field.
         */
        public static int circulate_ball_icon_height_group_combo_1_1=0x7f0701dc;
        public static int circulate_ball_icon_height_group_combo_1_1_1=0x7f0701dd;
        public static int circulate_ball_icon_height_group_combo_1_1_2=0x7f0701de;
        public static int circulate_ball_icon_height_group_combo_1_1_3=0x7f0701df;
        public static int circulate_ball_icon_height_group_combo_1_1_4=0x7f0701e0;
        public static int circulate_ball_icon_height_group_combo_1_2=0x7f0701e1;
        public static int circulate_ball_icon_height_group_combo_1_2_2=0x7f0701e2;
        public static int circulate_ball_icon_height_group_combo_1_2_3=0x7f0701e3;
        public static int circulate_ball_icon_height_group_combo_1_2_4=0x7f0701e4;
        public static int circulate_ball_icon_height_group_combo_1_3=0x7f0701e5;
        public static int circulate_ball_icon_height_group_combo_1_3_3=0x7f0701e6;
        public static int circulate_ball_icon_height_group_combo_1_3_4=0x7f0701e7;
        public static int circulate_ball_icon_height_group_combo_1_4=0x7f0701e8;
        public static int circulate_ball_icon_height_group_combo_1_4_4=0x7f0701e9;
        public static int circulate_ball_icon_height_group_combo_2_2=0x7f0701ea;
        public static int circulate_ball_icon_height_group_combo_2_2_2=0x7f0701eb;
        public static int circulate_ball_icon_height_group_combo_2_2_3=0x7f0701ec;
        public static int circulate_ball_icon_height_group_combo_2_2_4=0x7f0701ed;
        public static int circulate_ball_icon_height_group_combo_2_3=0x7f0701ee;
        public static int circulate_ball_icon_height_group_combo_2_3_3=0x7f0701ef;
        public static int circulate_ball_icon_height_group_combo_2_3_4=0x7f0701f0;
        public static int circulate_ball_icon_height_group_combo_2_4=0x7f0701f1;
        public static int circulate_ball_icon_height_group_combo_2_4_4=0x7f0701f2;
        public static int circulate_ball_icon_height_group_combo_3_3=0x7f0701f3;
        public static int circulate_ball_icon_height_group_combo_3_3_3=0x7f0701f4;
        public static int circulate_ball_icon_height_group_combo_3_3_4=0x7f0701f5;
        public static int circulate_ball_icon_height_group_combo_3_4=0x7f0701f6;
        public static int circulate_ball_icon_height_group_combo_3_4_4=0x7f0701f7;
        public static int circulate_ball_icon_height_group_combo_4_4=0x7f0701f8;
        public static int circulate_ball_icon_height_group_combo_4_4_4=0x7f0701f9;
        public static int circulate_ball_icon_height_velvavio=0x7f0701fa;
        public static int circulate_ball_icon_height_pad=0x7f0701fb;
        public static int circulate_ball_icon_height_phone=0x7f0701fc;
        public static int circulate_ball_icon_height_speaker=0x7f0701fd;
        public static int circulate_ball_icon_height_speaker_notebook=0x7f0701fe;
        public static int circulate_ball_icon_height_speaker_withscreen=0x7f0701ff;
        public static int circulate_ball_icon_height_television=0x7f070200;
        public static int circulate_ball_icon_margin=0x7f070201;
        public static int circulate_ball_icon_margin_bottom=0x7f070202;
        public static int circulate_ball_icon_margin_top=0x7f070203;
        public static int circulate_ball_icon_size_height=0x7f070204;
        public static int circulate_ball_icon_size_velvavio_width=0x7f070205;
        public static int circulate_ball_icon_size_width=0x7f070206;
        public static int circulate_ball_icon_synergy_size_width=0x7f070207;
        public static int circulate_ball_icon_width_audio_group=0x7f070208;
        /**
         * Width counterparts of the height combos above, in the same suffix order. The gap of 0x2d
         * between partners holds only while both lists keep the same length and order, so treat it as
         * an observation, not a rule.
         */
        public static int circulate_ball_icon_width_group_combo_1_1=0x7f070209;
        public static int circulate_ball_icon_width_group_combo_1_1_1=0x7f07020a;
        public static int circulate_ball_icon_width_group_combo_1_1_2=0x7f07020b;
        public static int circulate_ball_icon_width_group_combo_1_1_3=0x7f07020c;
        public static int circulate_ball_icon_width_group_combo_1_1_4=0x7f07020d;
        public static int circulate_ball_icon_width_group_combo_1_2=0x7f07020e;
        public static int circulate_ball_icon_width_group_combo_1_2_2=0x7f07020f;
        public static int circulate_ball_icon_width_group_combo_1_2_3=0x7f070210;
        public static int circulate_ball_icon_width_group_combo_1_2_4=0x7f070211;
        public static int circulate_ball_icon_width_group_combo_1_3=0x7f070212;
        public static int circulate_ball_icon_width_group_combo_1_3_3=0x7f070213;
        public static int circulate_ball_icon_width_group_combo_1_3_4=0x7f070214;
        public static int circulate_ball_icon_width_group_combo_1_4=0x7f070215;
        public static int circulate_ball_icon_width_group_combo_1_4_4=0x7f070216;
        public static int circulate_ball_icon_width_group_combo_2_2=0x7f070217;
        public static int circulate_ball_icon_width_group_combo_2_2_2=0x7f070218;
        public static int circulate_ball_icon_width_group_combo_2_2_3=0x7f070219;
        public static int circulate_ball_icon_width_group_combo_2_2_4=0x7f07021a;
        public static int circulate_ball_icon_width_group_combo_2_3=0x7f07021b;
        public static int circulate_ball_icon_width_group_combo_2_3_3=0x7f07021c;
        public static int circulate_ball_icon_width_group_combo_2_3_4=0x7f07021d;
        public static int circulate_ball_icon_width_group_combo_2_4=0x7f07021e;
        public static int circulate_ball_icon_width_group_combo_2_4_4=0x7f07021f;
        public static int circulate_ball_icon_width_group_combo_3_3=0x7f070220;
        public static int circulate_ball_icon_width_group_combo_3_3_3=0x7f070221;
        public static int circulate_ball_icon_width_group_combo_3_3_4=0x7f070222;
        public static int circulate_ball_icon_width_group_combo_3_4=0x7f070223;
        public static int circulate_ball_icon_width_group_combo_3_4_4=0x7f070224;
        public static int circulate_ball_icon_width_group_combo_4_4=0x7f070225;
        public static int circulate_ball_icon_width_group_combo_4_4_4=0x7f070226;
        public static int circulate_ball_icon_width_velvavio=0x7f070227;
        public static int circulate_ball_icon_width_pad=0x7f070228;
        public static int circulate_ball_icon_width_phone=0x7f070229;
        public static int circulate_ball_icon_width_speaker=0x7f07022a;
        public static int circulate_ball_icon_width_speaker_notebook=0x7f07022b;
        public static int circulate_ball_icon_width_speaker_withscreen=0x7f07022c;
        public static int circulate_ball_icon_width_television=0x7f07022d;
        public static int circulate_ball_size=0x7f07022e;
        public static int circulate_ball_sticker_icon_margin_level=0x7f07022f;
        public static int circulate_ball_sticker_icon_margin_vertical=0x7f070230;
        public static int circulate_ball_sticker_icon_space=0x7f070231;
        public static int circulate_ball_subtitle_margin_top=0x7f070232;
        public static int circulate_ball_subtitle_padding=0x7f070233;
        public static int circulate_ball_subtitle_text_size=0x7f070234;
        public static int circulate_ball_synergy_icon_right_margin=0x7f070235;
        public static int circulate_ball_synergy_icon_top_margin=0x7f070236;
        public static int circulate_ball_title_container_padding=0x7f070237;
        public static int circulate_ball_title_margin=0x7f070238;
        public static int circulate_ball_title_margin_top=0x7f070239;
        public static int circulate_ball_title_velvavio_padding=0x7f07023a;
        public static int circulate_ball_title_padding=0x7f07023b;
        public static int circulate_ball_title_text_size=0x7f07023c;
        public static int circulate_ball_title_width=0x7f07023d;
        public static int circulate_ball_view_margin_bottom=0x7f07023e;
        public static int circulate_ball_view_margin_bottom_has_velvavio=0x7f07023f;
        public static int circulate_battery_margin_top=0x7f070240;
        public static int circulate_bluetooth_port_height=0x7f070241;
        public static int circulate_bt_card_height=0x7f070242;
        public static int circulate_bt_card_large_height=0x7f070243;
        public static int circulate_card_battery_icon_height=0x7f070244;
        public static int circulate_card_battery_icon_width=0x7f070245;
        public static int circulate_card_corner_radius=0x7f070246;
        public static int circulate_card_device_layout_device_item_height_land=0x7f070247;
        public static int circulate_card_device_layout_device_item_with_land=0x7f070248;
        public static int circulate_card_land_height=0x7f070249;
        public static int circulate_card_land_text_margin_top=0x7f07024a;
        public static int circulate_card_land_width=0x7f07024b;
        public static int circulate_card_mirror_bar_text_margin_top=0x7f07024c;
        public static int circulate_card_mirror_bar_text_space=0x7f07024d;
        public static int circulate_card_mirror_bigicon_height=0x7f07024e;
        public static int circulate_card_mirror_bigicon_top=0x7f07024f;
        public static int circulate_card_mirror_bigicon_width=0x7f070250;
        public static int circulate_card_mirror_content_margin_bottom=0x7f070251;
        public static int circulate_card_mirror_content_margin_left=0x7f070252;
        public static int circulate_card_mirror_dance_bar_height=0x7f070253;
        public static int circulate_card_mirror_dance_bar_margin_left=0x7f070254;
        public static int circulate_card_mirror_dance_bar_width=0x7f070255;
        public static int circulate_card_mirror_device_button_height=0x7f070256;
        public static int circulate_card_mirror_device_button_height_half=0x7f070257;
        public static int circulate_card_mirror_device_button_padding_start_end=0x7f070258;
        public static int circulate_card_mirror_device_button_top=0x7f070259;
        public static int circulate_card_mirror_device_end_button_text_size=0x7f07025a;
        public static int circulate_card_mirror_device_image_top=0x7f07025b;
        public static int circulate_card_mirror_device_image_width=0x7f07025c;
        public static int circulate_card_mirror_device_subtitle_text_size=0x7f07025d;
        public static int circulate_card_mirror_device_text_box_top=0x7f07025e;
        public static int circulate_card_mirror_device_text_subtitle_top=0x7f07025f;
        public static int circulate_card_mirror_device_title_text_size=0x7f070260;
        public static int circulate_card_mirror_height=0x7f070261;
        public static int circulate_card_mirror_height_open_laptop=0x7f070262;
        public static int circulate_card_mirror_height_open_offset_landscape=0x7f070263;
        public static int circulate_card_mirror_height_open_offset_vertical=0x7f070264;
        public static int circulate_card_mirror_height_open_pad=0x7f070265;
        public static int circulate_card_mirror_height_open_pad_local=0x7f070266;
        public static int circulate_card_mirror_height_open_phone=0x7f070267;
        public static int circulate_card_mirror_height_open_television=0x7f070268;
        public static int circulate_card_mirror_icon_top=0x7f070269;
        public static int circulate_card_mirror_image_height=0x7f07026a;
        public static int circulate_card_mirror_image_margin_left=0x7f07026b;
        public static int circulate_card_mirror_image_margin_start=0x7f07026c;
        public static int circulate_card_mirror_image_margin_top=0x7f07026d;
        public static int circulate_card_mirror_image_width=0x7f07026e;
        public static int circulate_card_mirror_mask_height=0x7f07026f;
        public static int circulate_card_mirror_pad_big_icon_height=0x7f070270;
        public static int circulate_card_mirror_pad_big_icon_width=0x7f070271;
        public static int circulate_card_mirror_pad_title_top=0x7f070272;
        public static int circulate_card_mirror_phone_big_icon_height=0x7f070273;
        public static int circulate_card_mirror_phone_big_icon_top=0x7f070274;
        public static int circulate_card_mirror_phone_big_icon_width=0x7f070275;
        public static int circulate_card_mirror_phone_help_bottom=0x7f070276;
        public static int circulate_card_mirror_phone_help_text_size=0x7f070277;
        public static int circulate_card_mirror_phone_subtitle_text_size=0x7f070278;
        public static int circulate_card_mirror_phone_subtitle_top=0x7f070279;
        public static int circulate_card_mirror_phone_title_text_size=0x7f07027a;
        public static int circulate_card_mirror_phone_title_top=0x7f07027b;
        public static int circulate_card_mirror_subtitle_padding=0x7f07027c;
        public static int circulate_card_mirror_subtitle_size=0x7f07027d;
        public static int circulate_card_mirror_text_size=0x7f07027e;
        public static int circulate_card_mirror_title_margin_start=0x7f07027f;
        public static int circulate_card_mirror_title_size=0x7f070280;
        public static int circulate_card_mirror_title_text_size_open=0x7f070281;
        public static int circulate_card_mirror_title_top_open=0x7f070282;
        public static int circulate_card_mirror_tv_bar_button_height=0x7f070283;
        public static int circulate_card_mirror_tv_bar_button_icon_margin_bottom=0x7f070284;
        public static int circulate_card_mirror_tv_bar_button_icon_size=0x7f070285;
        public static int circulate_card_mirror_tv_bar_button_margin=0x7f070286;
        public static int circulate_card_mirror_tv_bar_button_radius=0x7f070287;
        public static int circulate_card_mirror_tv_bar_button_text_margin_bottom=0x7f070288;
        public static int circulate_card_mirror_tv_bar_button_width=0x7f070289;
        public static int circulate_card_mirror_tv_bar_item_width=0x7f07028a;
        public static int circulate_card_mirror_tv_bar_text_top=0x7f07028b;
        public static int circulate_card_mirror_tv_bar_top=0x7f07028c;
        public static int circulate_card_mirror_width=0x7f07028d;
        public static int circulate_card_mirror_width_open=0x7f07028e;
        public static int circulate_card_pc_port_width=0x7f07028f;
        public static int circulate_card_pc_using_port_height=0x7f070290;
        public static int circulate_card_remote_not_input_circle_big_size=0x7f070291;
        public static int circulate_card_remote_not_input_circle_small_size=0x7f070292;
        public static int circulate_card_remote_not_input_header_margin_bottom=0x7f070293;
        public static int circulate_card_remote_not_input_header_text_size=0x7f070294;
        public static int circulate_card_remote_not_input_image_layout_height=0x7f070295;
        public static int circulate_card_remote_not_input_image_layout_margin=0x7f070296;
        public static int circulate_card_remote_not_input_image_layout_margin_bottom=0x7f070297;
        public static int circulate_card_remote_not_input_image_layout_margin_top=0x7f070298;
        public static int circulate_card_remote_not_input_image_layout_width=0x7f070299;
        public static int circulate_card_remote_not_input_margin_top=0x7f07029a;
        public static int circulate_card_remote_not_input_phone_height=0x7f07029b;
        public static int circulate_card_remote_not_input_phone_margin_right=0x7f07029c;
        public static int circulate_card_remote_not_input_phone_width=0x7f07029d;
        public static int circulate_card_remote_not_input_subtitle_margin_bottom=0x7f07029e;
        public static int circulate_card_remote_not_input_subtitle_text_size=0x7f07029f;
        public static int circulate_card_remote_not_input_subtitle_width=0x7f0702a0;
        public static int circulate_card_remote_not_input_tv_height=0x7f0702a1;
        public static int circulate_card_remote_not_input_tv_margin_right=0x7f0702a2;
        public static int circulate_card_remote_not_input_tv_margin_top=0x7f0702a3;
        public static int circulate_card_remote_not_input_tv_width=0x7f0702a4;
        public static int circulate_card_sticker_collapsed_height=0x7f0702a5;
        public static int circulate_card_sticker_container_width=0x7f0702a6;
        public static int circulate_card_sticker_device_audio_group_width=0x7f0702a7;
        public static int circulate_card_sticker_device_complete_radius=0x7f0702a8;
        public static int circulate_card_sticker_device_icon_height=0x7f0702a9;
        public static int circulate_card_sticker_device_icon_padding=0x7f0702aa;
        public static int circulate_card_sticker_device_icon_width=0x7f0702ab;
        public static int circulate_card_sticker_device_image_margin_top_land=0x7f0702ac;
        public static int circulate_card_sticker_device_pad_height=0x7f0702ad;
        public static int circulate_card_sticker_device_pad_width=0x7f0702ae;
        public static int circulate_card_sticker_device_pc_height=0x7f0702af;
        public static int circulate_card_sticker_device_pc_width=0x7f0702b0;
        public static int circulate_card_sticker_device_phone_height=0x7f0702b1;
        public static int circulate_card_sticker_device_phone_width=0x7f0702b2;
        public static int circulate_card_sticker_device_speaker_height=0x7f0702b3;
        public static int circulate_card_sticker_device_speaker_screen_height=0x7f0702b4;
        public static int circulate_card_sticker_device_speaker_screen_width=0x7f0702b5;
        public static int circulate_card_sticker_device_speaker_width=0x7f0702b6;
        public static int circulate_card_sticker_device_tv_height=0x7f0702b7;
        public static int circulate_card_sticker_device_tv_width=0x7f0702b8;
        public static int circulate_card_sticker_image_item_check_box_size=0x7f0702b9;
        public static int circulate_card_sticker_image_item_icon_size=0x7f0702ba;
        public static int circulate_card_sticker_image_item_size=0x7f0702bb;
        public static int circulate_card_sticker_listview_height=0x7f0702bc;
        public static int circulate_card_sticker_narrow_y=0x7f0702bd;
        public static int circulate_card_sticker_panel_view_margin_land=0x7f0702be;
        public static int circulate_card_sticker_panel_view_margin_port_large=0x7f0702bf;
        public static int circulate_card_sticker_panel_view_margin_port_small=0x7f0702c0;
        public static int circulate_card_sticker_recyclerview_width=0x7f0702c1;
        public static int circulate_card_sticker_remote_control_button_disc_margin=0x7f0702c2;
        public static int circulate_card_sticker_remote_control_button_header_top_margin=0x7f0702c3;
        public static int circulate_card_sticker_remote_control_button_navigation_bottom_margin=0x7f0702c4;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_back_bottom=0x7f0702c5;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_back_left=0x7f0702c6;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_bottom=0x7f0702c7;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_keyboard_bottom=0x7f0702c8;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_keyboard_left=0x7f0702c9;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_keyboard_right=0x7f0702ca;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_keyboard_top=0x7f0702cb;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_left=0x7f0702cc;
        public static int circulate_card_sticker_remote_control_button_navigation_padding_top=0x7f0702cd;
        public static int circulate_card_sticker_remote_control_button_navigation_space=0x7f0702ce;
        public static int circulate_card_sticker_remote_control_button_size=0x7f0702cf;
        public static int circulate_card_sticker_remote_control_button_space=0x7f0702d0;
        public static int circulate_card_sticker_remote_control_disc_size=0x7f0702d1;
        public static int circulate_card_sticker_remote_control_height_tv=0x7f0702d2;
        public static int circulate_card_sticker_remote_control_icon_height=0x7f0702d3;
        public static int circulate_card_sticker_remote_control_icon_margin=0x7f0702d4;
        public static int circulate_card_sticker_remote_control_icon_width=0x7f0702d5;
        public static int circulate_card_sticker_remote_control_land_disc_size=0x7f0702d6;
        public static int circulate_card_sticker_remote_control_land_disc_space=0x7f0702d7;
        public static int circulate_card_sticker_remote_control_land_margin_top=0x7f0702d8;
        public static int circulate_card_sticker_remote_control_land_padding=0x7f0702d9;
        public static int circulate_card_sticker_remote_control_text_size=0x7f0702da;
        public static int circulate_card_sticker_remote_control_title_size=0x7f0702db;
        public static int circulate_card_sticker_remote_control_width_tv_land=0x7f0702dc;
        public static int circulate_card_sticker_view_7dp=0x7f0702dd;
        public static int circulate_card_tv_device_sync_text_size=0x7f0702de;
        public static int circulate_card_tv_progress_bar_size=0x7f0702df;
        public static int circulate_container_land_blank=0x7f0702e0;
        public static int circulate_container_land_button_margin=0x7f0702e1;
        public static int circulate_container_land_button_margin_large=0x7f0702e2;
        public static int circulate_container_land_height=0x7f0702e3;
        public static int circulate_container_land_layout_margin_top=0x7f0702e4;
        public static int circulate_container_land_text_margin_left=0x7f0702e5;
        public static int circulate_container_land_upper_layout_height=0x7f0702e6;
        public static int circulate_container_land_width=0x7f0702e7;
        public static int circulate_container_port_camera1=0x7f0702e8;
        public static int circulate_container_port_camera2=0x7f0702e9;
        public static int circulate_container_port_camera3=0x7f0702ea;
        public static int circulate_container_port_camera4=0x7f0702eb;
        public static int circulate_container_port_camera5=0x7f0702ec;
        public static int circulate_container_port_height=0x7f0702ed;
        public static int circulate_container_port_support_remote_and_unsupport_device_height=0x7f0702ee;
        public static int circulate_container_port_support_remote_height=0x7f0702ef;
        public static int circulate_container_port_width=0x7f0702f0;
        public static int circulate_control_button_hint_layout_width=0x7f0702f1;
        public static int circulate_control_button_hint_marginLeft=0x7f0702f2;
        public static int circulate_control_button_hint_marginTop=0x7f0702f3;
        public static int circulate_control_button_marginTop=0x7f0702f4;
        public static int circulate_control_buttonr_marginLeft=0x7f0702f5;
        public static int circulate_cta_app_desc_size=0x7f0702f6;
        public static int circulate_cta_button_height=0x7f0702f7;
        public static int circulate_cta_button_margin_bottom=0x7f0702f8;
        public static int circulate_cta_button_padding=0x7f0702f9;
        public static int circulate_cta_button_selector_height=0x7f0702fa;
        public static int circulate_cta_button_selector_width=0x7f0702fb;
        public static int circulate_cta_button_space=0x7f0702fc;
        public static int circulate_cta_button_text_size=0x7f0702fd;
        public static int circulate_cta_desc_margin_bottom=0x7f0702fe;
        public static int circulate_cta_desc_margin_top=0x7f0702ff;
        public static int circulate_cta_icon_margin_bottom=0x7f070300;
        public static int circulate_cta_icon_margin_top=0x7f070301;
        public static int circulate_cta_icon_size=0x7f070302;
        public static int circulate_cta_item_icon_size=0x7f070303;
        public static int circulate_cta_item_space=0x7f070304;
        public static int circulate_cta_item_subtitle_size=0x7f070305;
        public static int circulate_cta_item_text_left_margin=0x7f070306;
        public static int circulate_cta_item_text_right_margin=0x7f070307;
        public static int circulate_cta_item_title_size=0x7f070308;
        public static int circulate_cta_padding=0x7f070309;
        public static int circulate_cta_user_agreement_padding_bottom=0x7f07030a;
        public static int circulate_cta_user_agreement_text_size=0x7f07030b;
        public static int circulate_default_group_icon_size=0x7f07030c;
        public static int circulate_device_card_line_height=0x7f07030d;
        public static int circulate_device_container_margin_bottom=0x7f07030e;
        public static int circulate_device_container_margin_start=0x7f07030f;
        public static int circulate_device_container_margin_top=0x7f070310;
        public static int circulate_device_default_port_height=0x7f070311;
        public static int circulate_device_default_port_height_active=0x7f070312;
        public static int circulate_device_font_size=0x7f070313;
        public static int circulate_device_h=0x7f070314;
        public static int circulate_device_icon_size=0x7f070315;
        public static int circulate_device_item_12=0x7f070316;
        public static int circulate_device_item_height=0x7f070317;
        public static int circulate_device_item_margin=0x7f070318;
        public static int circulate_device_item_margin_start=0x7f070319;
        public static int circulate_device_item_margin_top=0x7f07031a;
        public static int circulate_device_item_radius=0x7f07031b;
        public static int circulate_device_item_top=0x7f07031c;
        public static int circulate_device_item_width=0x7f07031d;
        public static int circulate_device_line_height=0x7f07031e;
        public static int circulate_device_name_height=0x7f07031f;
        public static int circulate_device_name_land_max_width=0x7f070320;
        public static int circulate_device_name_margin_top=0x7f070321;
        public static int circulate_device_name_port_max_width=0x7f070322;
        public static int circulate_device_not_sup_cam_port_height=0x7f070323;
        public static int circulate_device_not_sup_cam_port_height_active=0x7f070324;
        public static int circulate_device_phone_start=0x7f070325;
        public static int circulate_device_phone_top=0x7f070326;
        public static int circulate_device_state_line_margin=0x7f070327;
        public static int circulate_device_synergy_diff=0x7f070328;
        public static int circulate_device_synergy_line_height=0x7f070329;
        public static int circulate_device_synergy_margin_bottom=0x7f07032a;
        public static int circulate_device_synergy_margin_start=0x7f07032b;
        public static int circulate_device_synergy_margin_top1=0x7f07032c;
        public static int circulate_device_synergy_margin_top2=0x7f07032d;
        public static int circulate_device_synergy_sp=0x7f07032e;
        public static int circulate_device_tv_height=0x7f07032f;
        public static int circulate_device_tv_margin=0x7f070330;
        public static int circulate_device_tv_start=0x7f070331;
        public static int circulate_device_tv_top=0x7f070332;
        public static int circulate_fragment_help_container_view_width=0x7f070333;
        public static int circulate_fragment_help_error_icon_height=0x7f070334;
        public static int circulate_fragment_help_error_icon_width=0x7f070335;
        public static int circulate_fragment_help_error_text_size=0x7f070336;
        public static int circulate_fragment_help_error_text_top=0x7f070337;
        public static int circulate_fragment_help_exit_button_start=0x7f070338;
        public static int circulate_fragment_help_exit_button_width=0x7f070339;
        public static int circulate_fragment_help_feedback_button_end=0x7f07033a;
        public static int circulate_fragment_help_feedback_button_end_landscape=0x7f07033b;
        public static int circulate_fragment_help_feedback_button_height_half=0x7f07033c;
        public static int circulate_fragment_help_feedback_button_padding_x=0x7f07033d;
        public static int circulate_fragment_help_feedback_button_padding_y=0x7f07033e;
        public static int circulate_fragment_help_feedback_button_text_size=0x7f07033f;
        public static int circulate_fragment_help_feedback_button_width=0x7f070340;
        public static int circulate_fragment_help_feedback_point_button_height=0x7f070341;
        public static int circulate_fragment_help_loading_icon_width=0x7f070342;
        public static int circulate_fragment_help_loading_text_size=0x7f070343;
        public static int circulate_fragment_help_loading_text_top=0x7f070344;
        public static int circulate_fragment_help_padding_bottom=0x7f070345;
        public static int circulate_fragment_help_padding_bottom_tablet=0x7f070346;
        public static int circulate_fragment_help_padding_left=0x7f070347;
        public static int circulate_fragment_help_padding_left_tablet=0x7f070348;
        public static int circulate_fragment_help_padding_right=0x7f070349;
        public static int circulate_fragment_help_padding_right_tablet=0x7f07034a;
        public static int circulate_fragment_help_padding_top=0x7f07034b;
        public static int circulate_fragment_help_padding_top_tablet=0x7f07034c;
        public static int circulate_fragment_help_title_bar_height=0x7f07034d;
        public static int circulate_fragment_help_title_bar_top=0x7f07034e;
        public static int circulate_glasses_device_container_margin_bottom=0x7f07034f;
        public static int circulate_glasses_panel_width=0x7f070350;
        public static int circulate_headset_back_to_box_banner_margin_top=0x7f070351;
        public static int circulate_headset_back_to_box_margin_bottom=0x7f070352;
        public static int circulate_headset_back_to_box_max_scroll_height=0x7f070353;
        public static int circulate_headset_back_to_box_min_height=0x7f070354;
        public static int circulate_headset_back_to_box_step_desc_margin_end=0x7f070355;
        public static int circulate_headset_back_to_box_step_desc_margin_start=0x7f070356;
        public static int circulate_headset_back_to_box_step_desc_margin_top=0x7f070357;
        public static int circulate_headset_back_to_box_step_desc_size=0x7f070358;
        public static int circulate_headset_back_to_box_title_margin_top=0x7f070359;
        public static int circulate_headset_back_to_box_title_size=0x7f07035a;
        public static int circulate_headset_back_to_box_width=0x7f07035b;
        public static int circulate_headset_ball_icon_size=0x7f07035c;
        public static int circulate_headset_ball_inside_size=0x7f07035d;
        public static int circulate_headset_ball_out_size=0x7f07035e;
        public static int circulate_headset_detail_anc_card_height=0x7f07035f;
        public static int circulate_headset_detail_anc_card_item_padding_bottom=0x7f070360;
        public static int circulate_headset_detail_anc_card_item_padding_top=0x7f070361;
        public static int circulate_headset_detail_anc_card_item_text_margin_top=0x7f070362;
        public static int circulate_headset_detail_anc_card_item_text_padding_left_right=0x7f070363;
        public static int circulate_headset_detail_anc_card_padding_start_end=0x7f070364;
        public static int circulate_headset_detail_anc_size_normal=0x7f070365;
        public static int circulate_headset_detail_anc_size_selected=0x7f070366;
        public static int circulate_headset_detail_battery_adapt_font=0x7f070367;
        public static int circulate_headset_detail_battery_card_divider_start_end=0x7f070368;
        public static int circulate_headset_detail_battery_card_height_land=0x7f070369;
        public static int circulate_headset_detail_battery_card_padding_left=0x7f07036a;
        public static int circulate_headset_detail_battery_card_padding_right=0x7f07036b;
        public static int circulate_headset_detail_battery_card_padding_vertical=0x7f07036c;
        public static int circulate_headset_detail_battery_height=0x7f07036d;
        public static int circulate_headset_detail_battery_hint_text_size=0x7f07036e;
        public static int circulate_headset_detail_battery_icon_height=0x7f07036f;
        public static int circulate_headset_detail_battery_icon_width=0x7f070370;
        public static int circulate_headset_detail_battery_item_padding_start=0x7f070371;
        public static int circulate_headset_detail_battery_text_margin_top=0x7f070372;
        public static int circulate_headset_detail_battery_text_size=0x7f070373;
        public static int circulate_headset_detail_card_corner_radius=0x7f070374;
        public static int circulate_headset_detail_divider_padding_vertical=0x7f070375;
        public static int circulate_headset_detail_feature_text=0x7f070376;
        public static int circulate_headset_detail_jump_to_settings_height=0x7f070377;
        public static int circulate_headset_detail_margin_bottom=0x7f070378;
        public static int circulate_headset_detail_margin_start=0x7f070379;
        public static int circulate_headset_detail_mode_adapt_font=0x7f07037a;
        public static int circulate_headset_detail_mode_height=0x7f07037b;
        public static int circulate_headset_detail_mode_height_international=0x7f07037c;
        public static int circulate_headset_detail_mode_two_lines=0x7f07037d;
        public static int circulate_headset_detail_mode_two_lines_adapt_font=0x7f07037e;
        public static int circulate_headset_detail_more_setttings_radius=0x7f07037f;
        public static int circulate_headset_detail_more_text=0x7f070380;
        public static int circulate_headset_detail_original_height=0x7f070381;
        public static int circulate_headset_detail_padding_bottom_land=0x7f070382;
        public static int circulate_headset_detail_padding_start_end=0x7f070383;
        public static int circulate_headset_detail_panel_height_land=0x7f070384;
        public static int circulate_headset_detail_panel_margin_top_land=0x7f070385;
        public static int circulate_headset_detail_panel_padding_offset=0x7f070386;
        public static int circulate_headset_detail_panel_padding_offset_land=0x7f070387;
        public static int circulate_headset_detail_panel_padding_vertical=0x7f070388;
        public static int circulate_headset_detail_panel_width=0x7f070389;
        public static int circulate_headset_detail_text_margin_left=0x7f07038a;
        public static int circulate_headset_detail_text_margin_top=0x7f07038b;
        public static int circulate_headset_detail_title_margin_bottom_vertical=0x7f07038c;
        public static int circulate_headset_detail_title_size=0x7f07038d;
        public static int circulate_headset_detail_tosetting_button_height=0x7f07038e;
        public static int circulate_headset_detail_tosetting_button_margin_top=0x7f07038f;
        public static int circulate_headset_detail_tosetting_button_margin_top_land=0x7f070390;
        public static int circulate_headset_detail_tosetting_button_width=0x7f070391;
        public static int circulate_headset_detail_volume_height=0x7f070392;
        public static int circulate_headset_detail_volume_margin_top=0x7f070393;
        public static int circulate_headset_detail_volume_width=0x7f070394;
        public static int circulate_headset_icon_land_height=0x7f070395;
        public static int circulate_headset_icon_land_margin_top=0x7f070396;
        public static int circulate_headset_icon_land_width=0x7f070397;
        public static int circulate_headset_icon_padding=0x7f070398;
        public static int circulate_headset_icon_port_height=0x7f070399;
        public static int circulate_headset_icon_port_margin_height=0x7f07039a;
        public static int circulate_headset_icon_port_margin_start=0x7f07039b;
        public static int circulate_headset_icon_port_margin_top=0x7f07039c;
        public static int circulate_headset_icon_port_width=0x7f07039d;
        public static int circulate_headset_layout_height=0x7f07039e;
        public static int circulate_headset_number_margin=0x7f07039f;
        public static int circulate_headset_small_icon_size=0x7f0703a0;
        public static int circulate_help_fragment_layout_title_text_size=0x7f0703a1;
        public static int circulate_jump_to_velvavio_btn_height=0x7f0703a2;
        public static int circulate_jump_to_velvavio_btn_text_size=0x7f0703a3;
        public static int circulate_jump_to_velvavio_btn_width=0x7f0703a4;
        public static int circulate_more_device_radius=0x7f0703a5;
        public static int circulate_network_connecting_message_margin_top=0x7f0703a6;
        public static int circulate_network_connecting_message_text_size=0x7f0703a7;
        public static int circulate_network_connecting_title_line_height=0x7f0703a8;
        public static int circulate_network_connecting_title_text_size=0x7f0703a9;
        public static int circulate_network_loading_ball_height=0x7f0703aa;
        public static int circulate_network_loading_ball_margin_bottom=0x7f0703ab;
        public static int circulate_network_loading_ball_margin_top=0x7f0703ac;
        public static int circulate_network_loading_ball_width=0x7f0703ad;
        public static int circulate_not_found_margin=0x7f0703ae;
        public static int circulate_not_found_margin_land=0x7f0703af;
        public static int circulate_not_found_margin_left=0x7f0703b0;
        public static int circulate_not_found_margin_left_land=0x7f0703b1;
        public static int circulate_not_found_margin_top=0x7f0703b2;
        public static int circulate_not_found_margin_top_land=0x7f0703b3;
        public static int circulate_not_found_margin_top_land_phone=0x7f0703b4;
        public static int circulate_option_bg_radius=0x7f0703b5;
        public static int circulate_pad_height=0x7f0703b6;
        public static int circulate_pad_width=0x7f0703b7;
        public static int circulate_placeholder_height=0x7f0703b8;
        public static int circulate_milerio_button_collapse_margin_end=0x7f0703b9;
        public static int circulate_milerio_button_collapse_size=0x7f0703ba;
        public static int circulate_milerio_button_container_marginLeft=0x7f0703bb;
        public static int circulate_milerio_button_container_marginTop=0x7f0703bc;
        public static int circulate_milerio_button_expand_size=0x7f0703bd;
        public static int circulate_milerio_button_hint_margin_top=0x7f0703be;
        public static int circulate_milerio_button_hint_text_size=0x7f0703bf;
        public static int circulate_milerio_button_margin_top=0x7f0703c0;
        public static int circulate_milerio_button_progressbar_collapse_size=0x7f0703c1;
        public static int circulate_milerio_button_progressbar_expand_size=0x7f0703c2;
        public static int circulate_milerio_button_ripple_size=0x7f0703c3;
        public static int circulate_milerio_collapsed_title_size=0x7f0703c4;
        public static int circulate_milerio_expanded_title_size=0x7f0703c5;
        public static int circulate_milerio_panel_height=0x7f0703c6;
        public static int circulate_milerio_subtitle_size=0x7f0703c7;
        public static int circulate_ringing_item_height=0x7f0703c8;
        public static int circulate_self_phone_default_size=0x7f0703c9;
        public static int circulate_self_phone_outline_size=0x7f0703ca;
        public static int circulate_single_battery_headset_icon_land_height=0x7f0703cb;
        public static int circulate_single_battery_headset_icon_land_margin_top=0x7f0703cc;
        public static int circulate_single_battery_headset_icon_land_width=0x7f0703cd;
        public static int circulate_single_battery_text_icon_margin_top=0x7f0703ce;
        public static int circulate_single_battery_text_margin_start=0x7f0703cf;
        public static int circulate_speaker_control_action_margin_bottom=0x7f0703d0;
        public static int circulate_speaker_control_action_margin_interval=0x7f0703d1;
        public static int circulate_speaker_control_action_margin_start=0x7f0703d2;
        public static int circulate_speaker_control_app_icon_margin=0x7f0703d3;
        public static int circulate_speaker_control_app_icon_size=0x7f0703d4;
        public static int circulate_speaker_control_cover_size=0x7f0703d5;
        public static int circulate_speaker_control_header_action_size=0x7f0703d6;
        public static int circulate_speaker_control_header_height=0x7f0703d7;
        public static int circulate_speaker_control_header_padding_top_end=0x7f0703d8;
        public static int circulate_speaker_control_header_play_panel_width=0x7f0703d9;
        public static int circulate_speaker_control_header_screen_speaker_icon_height=0x7f0703da;
        public static int circulate_speaker_control_header_screen_speaker_icon_width=0x7f0703db;
        public static int circulate_speaker_control_header_speaker_icon_height=0x7f0703dc;
        public static int circulate_speaker_control_header_speaker_icon_width=0x7f0703dd;
        public static int circulate_speaker_control_header_subtitle_text_size=0x7f0703de;
        public static int circulate_speaker_control_header_title_text_size=0x7f0703df;
        public static int circulate_speaker_control_media_time_text_size=0x7f0703e0;
        public static int circulate_speaker_control_no_song_hint_subtitle_text_size=0x7f0703e1;
        public static int circulate_speaker_control_panel_height=0x7f0703e2;
        public static int circulate_speaker_control_panel_padding_start_end=0x7f0703e3;
        public static int circulate_speaker_control_panel_title_text_size=0x7f0703e4;
        public static int circulate_speaker_control_playing_state_height=0x7f0703e5;
        public static int circulate_speaker_control_playing_state_width=0x7f0703e6;
        public static int circulate_speaker_control_seek_bar_bg_height=0x7f0703e7;
        public static int circulate_speaker_control_seek_bar_height=0x7f0703e8;
        public static int circulate_speaker_control_seek_bar_margin_top=0x7f0703e9;
        public static int circulate_speaker_control_seek_bar_padding_bottom=0x7f0703ea;
        public static int circulate_speaker_control_seek_bar_padding_top=0x7f0703eb;
        public static int circulate_speaker_control_subtitle_text_size=0x7f0703ec;
        public static int circulate_speaker_control_subtitle_width=0x7f0703ed;
        public static int circulate_speaker_control_title_height=0x7f0703ee;
        public static int circulate_speaker_control_title_margin_start=0x7f0703ef;
        public static int circulate_speaker_control_title_margin_top=0x7f0703f0;
        public static int circulate_speaker_control_title_padding_top_end=0x7f0703f1;
        public static int circulate_speaker_control_title_text_size=0x7f0703f2;
        public static int circulate_speaker_control_volume_bar_height=0x7f0703f3;
        public static int circulate_speaker_control_volume_bar_icon_margin_start=0x7f0703f4;
        public static int circulate_speaker_control_volume_bar_icon_size=0x7f0703f5;
        public static int circulate_speaker_control_volume_bar_margin_top=0x7f0703f6;
        public static int circulate_sticker_device_height=0x7f0703f7;
        public static int circulate_sticker_device_icon_layout_height=0x7f0703f8;
        public static int circulate_sticker_device_subtitle_size=0x7f0703f9;
        public static int circulate_sticker_device_title_size=0x7f0703fa;
        public static int circulate_sticker_device_title_top_margin=0x7f0703fb;
        public static int circulate_sticker_header_text_device_collapse_size=0x7f0703fc;
        public static int circulate_sticker_header_text_device_expand_size=0x7f0703fd;
        public static int circulate_sticker_icon_size=0x7f0703fe;
        public static int circulate_sticker_icon_size_rect=0x7f0703ff;
        public static int circulate_sticker_icon_size_rect_height=0x7f070400;
        public static int circulate_sticker_icon_vertical_space=0x7f070401;
        public static int circulate_sticker_image_list_bottom_margin=0x7f070402;
        public static int circulate_sticker_image_list_height=0x7f070403;
        public static int circulate_sticker_image_title_bottom_margin=0x7f070404;
        public static int circulate_sticker_image_title_bottom_top=0x7f070405;
        public static int circulate_sticker_image_title_size=0x7f070406;
        public static int circulate_sticker_inner_width=0x7f070407;
        public static int circulate_sticker_item_big_size=0x7f070408;
        public static int circulate_sticker_item_size=0x7f070409;
        public static int circulate_sticker_land_height=0x7f07040a;
        public static int circulate_sticker_line_padding_start_end=0x7f07040b;
        public static int circulate_sticker_line_width=0x7f07040c;
        public static int circulate_sticker_narrow_text_size=0x7f07040d;
        public static int circulate_sticker_padding=0x7f07040e;
        public static int circulate_sticker_padding_narrow_right=0x7f07040f;
        public static int circulate_sticker_port_width=0x7f070410;
        public static int circulate_sticker_radius=0x7f070411;
        public static int circulate_sticker_remote_control_button_padding=0x7f070412;
        public static int circulate_sticker_remote_control_button_volum_add_left_margin=0x7f070413;
        public static int circulate_sticker_remote_control_button_volum_add_top_margin=0x7f070414;
        public static int circulate_sticker_tele_icon_top_margin=0x7f070415;
        public static int circulate_sticker_view_height=0x7f070416;
        public static int circulate_synergy_item_max_width=0x7f070417;
        public static int circulate_title_bar_height=0x7f070418;
        public static int circulate_title_bar_icon_size=0x7f070419;
        public static int circulate_title_bar_margin=0x7f07041a;
        public static int circulate_title_bar_margin_end=0x7f07041b;
        public static int circulate_title_bar_margin_start=0x7f07041c;
        public static int circulate_title_max_width=0x7f07041d;
        public static int circulate_title_size=0x7f07041e;
        public static int circulate_tv_card_stop_screen_bg_radius=0x7f07041f;
        public static int circulate_tv_device_icon_margin_start=0x7f070420;
        public static int circulate_tv_device_name_margin_start=0x7f070421;
        public static int circulate_tv_device_name_text_size=0x7f070422;
        public static int circulate_tv_device_screen_state_margin_top=0x7f070423;
        public static int circulate_tv_device_screen_state_text_size=0x7f070424;
        public static int circulate_tv_layout_margin_bottom=0x7f070425;
        public static int circulate_tv_notes_text_margin_top=0x7f070426;
        public static int circulate_tv_screen_big_card_bg_image_height=0x7f070427;
        public static int circulate_tv_screen_big_card_bg_image_width=0x7f070428;
        public static int circulate_tv_screen_big_card_bg_radius=0x7f070429;
        public static int circulate_tv_screen_big_card_filter_sort_view_height=0x7f07042a;
        public static int circulate_tv_screen_big_card_filter_sort_view_margin_top=0x7f07042b;
        public static int circulate_tv_screen_big_card_filter_sort_view_width=0x7f07042c;
        public static int circulate_tv_screen_big_card_frame_layout_height=0x7f07042d;
        public static int circulate_tv_screen_big_card_frame_layout_width=0x7f07042e;
        public static int circulate_tv_screen_big_card_height=0x7f07042f;
        public static int circulate_tv_screen_big_card_tv_stop_screen_height=0x7f070430;
        public static int circulate_tv_screen_big_card_tv_stop_screen_margin_top=0x7f070431;
        public static int circulate_tv_screen_big_card_tv_stop_screen_text_size=0x7f070432;
        public static int circulate_tv_screen_big_card_tv_stop_screen_width=0x7f070433;
        public static int circulate_tv_screen_mirror_ll_alone_mirror=0x7f070434;
        public static int circulate_tv_screen_tv_bg_margin_top=0x7f070435;
        public static int circulate_tv_title_layout_height=0x7f070436;
        public static int circulate_tv_tv_notes_text_size=0x7f070437;
        public static int circulate_tv_tv_notes_text_width=0x7f070438;
        public static int compose_control_card_height=0x7f070446;
        public static int compose_control_list_width=0x7f070447;
        public static int device_battery_divide=0x7f0704b9;
        public static int device_battery_font=0x7f0704ba;
        public static int device_battery_line_height=0x7f0704bb;
        public static int draggable_container_top_bottom_area_height=0x7f0704f8;
        public static int drop_down_menu_padding=0x7f0704f9;
        public static int ellipse_height=0x7f0704fc;
        public static int ellipse_width=0x7f0704fd;
        public static int floating_container_margin=0x7f070510;
        public static int glasses_card_disconnect_btn_margin_end=0x7f070514;
        public static int glasses_card_disconnect_btn_margin_top=0x7f070515;
        public static int glasses_control_card_height=0x7f070516;
        public static int glasses_more_btn_margin_bottom=0x7f070517;
        public static int glasses_more_btn_margin_top=0x7f070518;
        public static int glasses_use_cam_group_height=0x7f070519;
        public static int guide_box_text_line_height=0x7f07051a;
        public static int guide_box_text_size=0x7f07051b;
        public static int guide_box_title_size=0x7f07051c;
        public static int guide_circle_laptop_height=0x7f07051d;
        public static int guide_circle_laptop_padding_x=0x7f07051e;
        public static int guide_circle_laptop_padding_y=0x7f07051f;
        public static int guide_circle_laptop_width=0x7f070520;
        public static int guide_circle_pad_height=0x7f070521;
        public static int guide_circle_pad_padding_x=0x7f070522;
        public static int guide_circle_pad_padding_y=0x7f070523;
        public static int guide_circle_pad_width=0x7f070524;
        public static int guide_circle_phone_height=0x7f070525;
        public static int guide_circle_phone_padding_x=0x7f070526;
        public static int guide_circle_phone_padding_y=0x7f070527;
        public static int guide_circle_phone_width=0x7f070528;
        public static int guide_circle_speaker2_height=0x7f070529;
        public static int guide_circle_speaker2_padding_x=0x7f07052a;
        public static int guide_circle_speaker2_padding_y1=0x7f07052b;
        public static int guide_circle_speaker2_padding_y2=0x7f07052c;
        public static int guide_circle_speaker2_width=0x7f07052d;
        public static int guide_circle_speaker_height=0x7f07052e;
        public static int guide_circle_speaker_padding_x=0x7f07052f;
        public static int guide_circle_speaker_padding_y=0x7f070530;
        public static int guide_circle_speaker_width=0x7f070531;
        public static int guide_circle_television_height=0x7f070532;
        public static int guide_circle_television_padding_x=0x7f070533;
        public static int guide_circle_television_padding_y=0x7f070534;
        public static int guide_circle_television_width=0x7f070535;
        public static int guide_next_button_bottom=0x7f070536;
        public static int guide_next_button_height=0x7f070537;
        public static int guide_next_button_height_half=0x7f070538;
        public static int guide_next_button_text_size=0x7f070539;
        public static int guide_next_button_width=0x7f07053a;
        public static int guide_page_app_app_height=0x7f07053b;
        public static int guide_page_app_app_scale=0x7f07053c;
        public static int guide_page_app_app_tx=0x7f07053d;
        public static int guide_page_app_app_ty=0x7f07053e;
        public static int guide_page_app_app_ty_up=0x7f07053f;
        public static int guide_page_app_app_width=0x7f070540;
        public static int guide_page_app_device_1=0x7f070541;
        public static int guide_page_app_device_2=0x7f070542;
        public static int guide_page_app_device_3=0x7f070543;
        public static int guide_page_app_device_start_end=0x7f070544;
        public static int guide_page_app_device_width=0x7f070545;
        public static int guide_page_app_entrance_height=0x7f070546;
        public static int guide_page_app_entrance_start_end=0x7f070547;
        public static int guide_page_app_entrance_width=0x7f070548;
        public static int guide_page_app_entrance_y=0x7f070549;
        public static int guide_page_app_phone_height=0x7f07054a;
        public static int guide_page_app_phone_width=0x7f07054b;
        public static int guide_page_earphones_card_height=0x7f07054c;
        public static int guide_page_earphones_card_tx=0x7f07054d;
        public static int guide_page_earphones_card_ty=0x7f07054e;
        public static int guide_page_earphones_card_width=0x7f07054f;
        public static int guide_page_earphones_card_x=0x7f070550;
        public static int guide_page_earphones_card_y=0x7f070551;
        public static int guide_page_earphones_circle_1_scale=0x7f070552;
        public static int guide_page_earphones_circle_1_tx=0x7f070553;
        public static int guide_page_earphones_circle_1_ty=0x7f070554;
        public static int guide_page_earphones_circle_1_width=0x7f070555;
        public static int guide_page_earphones_circle_1_x=0x7f070556;
        public static int guide_page_earphones_circle_1_y=0x7f070557;
        public static int guide_page_earphones_circle_2_scale=0x7f070558;
        public static int guide_page_earphones_circle_2_tx=0x7f070559;
        public static int guide_page_earphones_circle_2_ty=0x7f07055a;
        public static int guide_page_earphones_circle_2_width=0x7f07055b;
        public static int guide_page_earphones_circle_2_x=0x7f07055c;
        public static int guide_page_earphones_circle_2_y=0x7f07055d;
        public static int guide_page_mirror_card_height=0x7f07055e;
        public static int guide_page_mirror_card_tx=0x7f07055f;
        public static int guide_page_mirror_card_ty=0x7f070560;
        public static int guide_page_mirror_card_width=0x7f070561;
        public static int guide_page_mirror_card_x=0x7f070562;
        public static int guide_page_mirror_card_y=0x7f070563;
        public static int guide_page_mirror_circle_1_scale=0x7f070564;
        public static int guide_page_mirror_circle_1_tx=0x7f070565;
        public static int guide_page_mirror_circle_1_ty=0x7f070566;
        public static int guide_page_mirror_circle_1_width=0x7f070567;
        public static int guide_page_mirror_circle_1_x=0x7f070568;
        public static int guide_page_mirror_circle_1_y=0x7f070569;
        public static int guide_page_mirror_circle_2_scale=0x7f07056a;
        public static int guide_page_mirror_circle_2_tx=0x7f07056b;
        public static int guide_page_mirror_circle_2_ty=0x7f07056c;
        public static int guide_page_mirror_circle_2_width=0x7f07056d;
        public static int guide_page_mirror_circle_2_x=0x7f07056e;
        public static int guide_page_mirror_circle_2_y=0x7f07056f;
        public static int guide_page_music_card_height=0x7f070570;
        public static int guide_page_music_card_tx=0x7f070571;
        public static int guide_page_music_card_ty=0x7f070572;
        public static int guide_page_music_card_width=0x7f070573;
        public static int guide_page_music_card_x=0x7f070574;
        public static int guide_page_music_card_y=0x7f070575;
        public static int guide_page_music_circle_1_scale=0x7f070576;
        public static int guide_page_music_circle_1_tx=0x7f070577;
        public static int guide_page_music_circle_1_ty=0x7f070578;
        public static int guide_page_music_circle_1_width=0x7f070579;
        public static int guide_page_music_circle_1_x=0x7f07057a;
        public static int guide_page_music_circle_1_y=0x7f07057b;
        public static int guide_page_music_circle_2_scale=0x7f07057c;
        public static int guide_page_music_circle_2_tx=0x7f07057d;
        public static int guide_page_music_circle_2_ty=0x7f07057e;
        public static int guide_page_music_circle_2_width=0x7f07057f;
        public static int guide_page_music_circle_2_x=0x7f070580;
        public static int guide_page_music_circle_2_y=0x7f070581;
        public static int guide_page_welcome_circle_1_width=0x7f070582;
        public static int guide_page_welcome_circle_1_x=0x7f070583;
        public static int guide_page_welcome_circle_1_y=0x7f070584;
        public static int guide_page_welcome_circle_2_width=0x7f070585;
        public static int guide_page_welcome_circle_2_x=0x7f070586;
        public static int guide_page_welcome_circle_2_y=0x7f070587;
        public static int guide_page_welcome_circle_3_width=0x7f070588;
        public static int guide_page_welcome_circle_3_x=0x7f070589;
        public static int guide_page_welcome_circle_3_y=0x7f07058a;
        public static int guide_page_welcome_circle_4_width=0x7f07058b;
        public static int guide_page_welcome_circle_4_x=0x7f07058c;
        public static int guide_page_welcome_circle_4_y=0x7f07058d;
        public static int guide_page_welcome_circle_5_width=0x7f07058e;
        public static int guide_page_welcome_circle_5_x=0x7f07058f;
        public static int guide_page_welcome_circle_5_y=0x7f070590;
        public static int guide_subtitle_text_width=0x7f070591;
        public static int guide_text_box_height=0x7f070592;
        public static int guide_text_box_padding=0x7f070593;
        public static int guide_text_box_start=0x7f070594;
        public static int guide_text_box_width=0x7f070595;
        public static int guide_text_width=0x7f070596;
        public static int guide_title_bar_exit_button_start=0x7f070597;
        public static int guide_title_bar_exit_button_width=0x7f070598;
        public static int guide_title_bar_height=0x7f070599;
        public static int guide_title_bar_top=0x7f07059a;
        public static int headset_control_bg_radius=0x7f0705a4;
        public static int help_menu_item_height=0x7f0705a5;
        public static int help_menu_item_padding_left=0x7f0705a6;
        public static int help_menu_item_width=0x7f0705a7;
        /**
         * The hm_ball_* fields come as sets numbered 1 to 4, and the numbering is not always complete.
         * The small and nothing_small sets have rect1 for the ambient_glow, highlight, inner_glow and
         * primary_glow names but not for rainbow. The big sets start at rect2 throughout. Code that
         * forms these names by appending an index has to stay within the numbers that exist here.
         */
        public static int hm_ball_big_ambient_glow_rect2=0x7f0705af;
        public static int hm_ball_big_ambient_glow_rect3=0x7f0705b0;
        public static int hm_ball_big_ambient_glow_rect4=0x7f0705b1;
        public static int hm_ball_big_highlight_rect2=0x7f0705b2;
        public static int hm_ball_big_highlight_rect3=0x7f0705b3;
        public static int hm_ball_big_highlight_rect4=0x7f0705b4;
        public static int hm_ball_big_highlight_thickness=0x7f0705b5;
        public static int hm_ball_big_inner_glow_rect2=0x7f0705b6;
        public static int hm_ball_big_inner_glow_rect3=0x7f0705b7;
        public static int hm_ball_big_inner_glow_rect4=0x7f0705b8;
        public static int hm_ball_big_primary_glow_rect2=0x7f0705b9;
        public static int hm_ball_big_primary_glow_rect3=0x7f0705ba;
        public static int hm_ball_big_primary_glow_rect4=0x7f0705bb;
        public static int hm_ball_big_rainbow_rect2=0x7f0705bc;
        public static int hm_ball_big_rainbow_rect3=0x7f0705bd;
        public static int hm_ball_big_rainbow_rect4=0x7f0705be;
        public static int hm_ball_nothing_big_ambient_glow_rect2=0x7f0705bf;
        public static int hm_ball_nothing_big_ambient_glow_rect3=0x7f0705c0;
        public static int hm_ball_nothing_big_ambient_glow_rect4=0x7f0705c1;
        public static int hm_ball_nothing_big_highlight_rect2=0x7f0705c2;
        public static int hm_ball_nothing_big_highlight_rect3=0x7f0705c3;
        public static int hm_ball_nothing_big_highlight_rect4=0x7f0705c4;
        public static int hm_ball_nothing_big_highlight_thickness=0x7f0705c5;
        public static int hm_ball_nothing_big_inner_glow_rect2=0x7f0705c6;
        public static int hm_ball_nothing_big_inner_glow_rect3=0x7f0705c7;
        public static int hm_ball_nothing_big_inner_glow_rect4=0x7f0705c8;
        public static int hm_ball_nothing_big_primary_glow_rect2=0x7f0705c9;
        public static int hm_ball_nothing_big_primary_glow_rect3=0x7f0705ca;
        public static int hm_ball_nothing_big_primary_glow_rect4=0x7f0705cb;
        public static int hm_ball_nothing_big_rainbow_rect2=0x7f0705cc;
        public static int hm_ball_nothing_big_rainbow_rect3=0x7f0705cd;
        public static int hm_ball_nothing_big_rainbow_rect4=0x7f0705ce;
        public static int hm_ball_nothing_small_ambient_glow_rect1=0x7f0705cf;
        public static int hm_ball_nothing_small_ambient_glow_rect2=0x7f0705d0;
        public static int hm_ball_nothing_small_ambient_glow_rect3=0x7f0705d1;
        public static int hm_ball_nothing_small_ambient_glow_rect4=0x7f0705d2;
        public static int hm_ball_nothing_small_highlight_rect1=0x7f0705d3;
        public static int hm_ball_nothing_small_highlight_rect2=0x7f0705d4;
        public static int hm_ball_nothing_small_highlight_rect3=0x7f0705d5;
        public static int hm_ball_nothing_small_highlight_rect4=0x7f0705d6;
        public static int hm_ball_nothing_small_highlight_thickness=0x7f0705d7;
        public static int hm_ball_nothing_small_highlight_width=0x7f0705d8;
        public static int hm_ball_nothing_small_inner_glow_rect1=0x7f0705d9;
        public static int hm_ball_nothing_small_inner_glow_rect2=0x7f0705da;
        public static int hm_ball_nothing_small_inner_glow_rect3=0x7f0705db;
        public static int hm_ball_nothing_small_inner_glow_rect4=0x7f0705dc;
        public static int hm_ball_nothing_small_primary_glow_rect1=0x7f0705dd;
        public static int hm_ball_nothing_small_primary_glow_rect2=0x7f0705de;
        public static int hm_ball_nothing_small_primary_glow_rect3=0x7f0705df;
        public static int hm_ball_nothing_small_primary_glow_rect4=0x7f0705e0;
        public static int hm_ball_nothing_small_rainbow_rect2=0x7f0705e1;
        public static int hm_ball_nothing_small_rainbow_rect3=0x7f0705e2;
        public static int hm_ball_nothing_small_rainbow_rect4=0x7f0705e3;
        public static int hm_ball_small_ambient_glow_rect1=0x7f0705e4;
        public static int hm_ball_small_ambient_glow_rect2=0x7f0705e5;
        public static int hm_ball_small_ambient_glow_rect3=0x7f0705e6;
        public static int hm_ball_small_ambient_glow_rect4=0x7f0705e7;
        public static int hm_ball_small_highlight_rect1=0x7f0705e8;
        public static int hm_ball_small_highlight_rect2=0x7f0705e9;
        public static int hm_ball_small_highlight_rect3=0x7f0705ea;
        public static int hm_ball_small_highlight_rect4=0x7f0705eb;
        public static int hm_ball_small_highlight_thickness=0x7f0705ec;
        public static int hm_ball_small_highlight_width=0x7f0705ed;
        public static int hm_ball_small_inner_glow_rect1=0x7f0705ee;
        public static int hm_ball_small_inner_glow_rect2=0x7f0705ef;
        public static int hm_ball_small_inner_glow_rect3=0x7f0705f0;
        public static int hm_ball_small_inner_glow_rect4=0x7f0705f1;
        public static int hm_ball_small_primary_glow_rect1=0x7f0705f2;
        public static int hm_ball_small_primary_glow_rect2=0x7f0705f3;
        public static int hm_ball_small_primary_glow_rect3=0x7f0705f4;
        public static int hm_ball_small_primary_glow_rect4=0x7f0705f5;
        public static int hm_ball_small_rainbow_rect2=0x7f0705f6;
        public static int hm_ball_small_rainbow_rect3=0x7f0705f7;
        public static int hm_ball_small_rainbow_rect4=0x7f0705f8;
        public static int hm_ball_threshold_y=0x7f0705f9;
        public static int hm_title_fragment_root_layout_margin_msg_top=0x7f0705fa;
        public static int image_size=0x7f0705ff;
        public static int image_space=0x7f070600;
        public static int in_use_cam_group_height=0x7f070602;
        public static int in_use_cam_group_height_1=0x7f070603;
        public static int in_use_cam_group_height_2=0x7f070604;
        /**
         * Fields ending in _large_font_mode or _large_font are separate ids from their plain partners.
         * melmeza_detail_content_height_port is 0x7f0707d7 and its _large_font_mode partner is
         * 0x7f0707d8. Changing the font scale does not switch between them; the caller picks one.
         */
        public static int melmeza_detail_content_height_port=0x7f0707d7;
        public static int melmeza_detail_content_height_port_large_font_mode=0x7f0707d8;
        public static int melmeza_detail_content_height_with_settings_port=0x7f0707d9;
        public static int melmeza_detail_content_height_with_settings_port_large_font_mode=0x7f0707da;
        public static int melmeza_detail_content_icon_left_margin=0x7f0707db;
        public static int melmeza_detail_content_icon_size_land=0x7f0707dc;
        public static int melmeza_detail_content_icon_size_port=0x7f0707dd;
        public static int melmeza_detail_content_title_text_size=0x7f0707de;
        public static int melmeza_detail_content_width=0x7f0707df;
        public static int melmeza_detail_content_width_land=0x7f0707e0;
        public static int melmeza_detail_divider_item_height=0x7f0707e1;
        public static int melmeza_detail_divider_item_margin_top_bottom=0x7f0707e2;
        public static int melmeza_detail_header_action_margin_bottom=0x7f0707e3;
        public static int melmeza_detail_header_action_margin_start=0x7f0707e4;
        public static int melmeza_detail_header_action_size=0x7f0707e5;
        public static int melmeza_detail_header_app_icon_margin=0x7f0707e6;
        public static int melmeza_detail_header_app_icon_margin_bottom=0x7f0707e7;
        public static int melmeza_detail_header_app_icon_radius=0x7f0707e8;
        public static int melmeza_detail_header_app_icon_size=0x7f0707e9;
        public static int melmeza_detail_header_cover_margin_large_font_mode=0x7f0707ea;
        public static int melmeza_detail_header_cover_radius=0x7f0707eb;
        public static int melmeza_detail_header_cover_size=0x7f0707ec;
        public static int melmeza_detail_header_device_icon_top_margin=0x7f0707ed;
        public static int melmeza_detail_header_empty_title_margin_top=0x7f0707ee;
        public static int melmeza_detail_header_height=0x7f0707ef;
        public static int melmeza_detail_header_height_large_font_mode=0x7f0707f0;
        public static int melmeza_detail_header_margin=0x7f0707f1;
        public static int melmeza_detail_header_margin_12=0x7f0707f2;
        public static int melmeza_detail_header_margin_20=0x7f0707f3;
        public static int melmeza_detail_header_media_time_text_size=0x7f0707f4;
        public static int melmeza_detail_header_meta_padding_top=0x7f0707f5;
        public static int melmeza_detail_header_metainfo_left_margin=0x7f0707f6;
        public static int melmeza_detail_header_no_song_hint_subtitle_text_size=0x7f0707f7;
        public static int melmeza_detail_header_padding=0x7f0707f8;
        public static int melmeza_detail_header_seek_bar_bg_height=0x7f0707f9;
        public static int melmeza_detail_header_seek_bar_height=0x7f0707fa;
        public static int melmeza_detail_header_seek_bar_margin_top=0x7f0707fb;
        public static int melmeza_detail_header_seek_bar_padding_bottom=0x7f0707fc;
        public static int melmeza_detail_header_seek_bar_padding_top=0x7f0707fd;
        public static int melmeza_detail_header_seek_bar_thumb_size=0x7f0707fe;
        public static int melmeza_detail_header_seekbar_title_container_margin_bottom=0x7f0707ff;
        public static int melmeza_detail_header_subtitle_margin_top=0x7f070800;
        public static int melmeza_detail_header_subtitle_text_size=0x7f070801;
        public static int melmeza_detail_header_title_margin_end=0x7f070802;
        public static int melmeza_detail_header_title_margin_start=0x7f070803;
        public static int melmeza_detail_header_title_margin_top=0x7f070804;
        public static int melmeza_detail_header_title_text_size=0x7f070805;
        public static int melmeza_detail_header_volume_bar_height=0x7f070806;
        public static int melmeza_detail_header_volume_bar_height_large_font_mode=0x7f070807;
        public static int melmeza_detail_header_volume_bar_icon_height=0x7f070808;
        public static int melmeza_detail_header_volume_bar_icon_margin_start=0x7f070809;
        public static int melmeza_detail_header_volume_bar_icon_margin_top=0x7f07080a;
        public static int melmeza_detail_header_volume_bar_icon_size=0x7f07080b;
        public static int melmeza_detail_header_volume_bar_icon_width=0x7f07080c;
        public static int melmeza_detail_header_volume_bar_margin_top=0x7f07080d;
        public static int melmeza_detail_header_volume_divider_height=0x7f07080e;
        public static int melmeza_detail_header_volume_divider_left_margin=0x7f07080f;
        public static int melmeza_detail_header_volume_divider_width=0x7f070810;
        public static int melmeza_detail_header_volume_text_size=0x7f070811;
        public static int melmeza_detail_header_width_land=0x7f070812;
        public static int melmeza_detail_headset_more_settings_bottom_margin=0x7f070813;
        public static int melmeza_detail_height=0x7f070814;
        public static int melmeza_detail_item_checkbox_size=0x7f070815;
        public static int melmeza_detail_item_height=0x7f070816;
        public static int melmeza_detail_item_icon_size=0x7f070817;
        public static int melmeza_detail_item_loading_size=0x7f070818;
        public static int melmeza_detail_item_playing_info_icon_height=0x7f070819;
        public static int melmeza_detail_item_playing_info_icon_margin_end=0x7f07081a;
        public static int melmeza_detail_item_playing_info_icon_width=0x7f07081b;
        public static int melmeza_detail_item_playing_info_margin_top=0x7f07081c;
        public static int melmeza_detail_item_playing_info_text_size=0x7f07081d;
        public static int melmeza_detail_item_title_margin_start_end=0x7f07081e;
        public static int melmeza_detail_item_title_text_size=0x7f07081f;
        public static int melmeza_detail_item_title_width=0x7f070820;
        public static int melmeza_detail_item_volume_bar_height=0x7f070821;
        public static int melmeza_detail_item_volume_bar_margin_top=0x7f070822;
        public static int melmeza_detail_item_volume_bar_padding_top_bottom=0x7f070823;
        public static int melmeza_detail_more_settings_button_bottom_margin=0x7f070824;
        public static int melmeza_detail_more_settings_button_height=0x7f070825;
        public static int melmeza_detail_more_settings_button_margin=0x7f070826;
        public static int melmeza_detail_more_settings_button_margin_top=0x7f070827;
        public static int melmeza_detail_more_settings_button_width=0x7f070828;
        public static int melmeza_detail_more_settings_radius=0x7f070829;
        public static int melmeza_detail_more_settings_text=0x7f07082a;
        public static int melmeza_detail_recycler_margin_start_end=0x7f07082b;
        public static int melmeza_detail_recycler_max_height=0x7f07082c;
        public static int melmeza_detail_recycler_padding_bottom=0x7f07082d;
        public static int melmeza_detail_recycler_padding_start_end=0x7f07082e;
        public static int melmeza_detail_thumb_corner=0x7f07082f;
        public static int melmeza_detail_thumb_width=0x7f070830;
        public static int melmeza_detail_title_item_height=0x7f070831;
        public static int melmeza_detail_title_item_text_size=0x7f070832;
        public static int melmeza_video_detail_header_action_margin_bottom=0x7f070833;
        public static int melmeza_video_detail_header_action_margin_interval=0x7f070834;
        public static int melmeza_video_detail_header_action_margin_start=0x7f070835;
        public static int melmeza_video_detail_header_action_size=0x7f070836;
        public static int melmeza_video_detail_header_app_icon_margin=0x7f070837;
        public static int melmeza_video_detail_header_app_icon_radius=0x7f070838;
        public static int melmeza_video_detail_header_app_icon_size=0x7f070839;
        public static int melmeza_video_detail_header_cover_height=0x7f07083a;
        public static int melmeza_video_detail_header_cover_radius=0x7f07083b;
        public static int melmeza_video_detail_header_cover_width=0x7f07083c;
        public static int melmeza_video_detail_header_height=0x7f07083d;
        public static int melmeza_video_detail_header_media_time_text_size=0x7f07083e;
        public static int melmeza_video_detail_header_meta_padding_top=0x7f07083f;
        public static int melmeza_video_detail_header_padding_start_end=0x7f070840;
        public static int melmeza_video_detail_header_seek_bar_bg_height=0x7f070841;
        public static int melmeza_video_detail_header_seek_bar_height=0x7f070842;
        public static int melmeza_video_detail_header_seek_bar_margin_top=0x7f070843;
        public static int melmeza_video_detail_header_seek_bar_padding_bottom=0x7f070844;
        public static int melmeza_video_detail_header_seek_bar_padding_top=0x7f070845;
        public static int melmeza_video_detail_header_subtitle_margin_top=0x7f070846;
        public static int melmeza_video_detail_header_subtitle_text_size=0x7f070847;
        public static int melmeza_video_detail_header_title_margin_end=0x7f070848;
        public static int melmeza_video_detail_header_title_margin_start=0x7f070849;
        public static int melmeza_video_detail_header_title_margin_top=0x7f07084a;
        public static int melmeza_video_detail_header_title_text_size=0x7f07084b;
        public static int melmeza_video_detail_header_volume_bar_height=0x7f07084c;
        public static int melmeza_video_detail_header_volume_bar_icon_margin_start=0x7f07084d;
        public static int melmeza_video_detail_header_volume_bar_icon_size=0x7f07084e;
        public static int melmeza_video_detail_header_volume_bar_margin_top=0x7f07084f;
        public static int melmeza_video_view_bg_radius=0x7f070850;
        public static int melmeza_view_action_margin_start_end=0x7f070851;
        public static int melmeza_view_action_select_device_margin_start=0x7f070852;
        public static int melmeza_view_action_select_device_size=0x7f070853;
        public static int melmeza_view_action_size=0x7f070854;
        public static int melmeza_view_artist_margin_top=0x7f070855;
        public static int melmeza_view_artist_text_size=0x7f070856;
        public static int melmeza_view_bg_radius=0x7f070857;
        public static int melmeza_view_height=0x7f070858;
        public static int melmeza_view_padding_start_end=0x7f070859;
        public static int melmeza_view_title_text_size=0x7f07085a;
        public static int melmeza_view_title_width=0x7f07085b;
        public static int mirror_drawable_device_laptop_height=0x7f07085c;
        public static int mirror_drawable_device_laptop_padding_bottom=0x7f07085d;
        public static int mirror_drawable_device_laptop_padding_left=0x7f07085e;
        public static int mirror_drawable_device_laptop_padding_right=0x7f07085f;
        public static int mirror_drawable_device_laptop_padding_top=0x7f070860;
        public static int mirror_drawable_device_laptop_width=0x7f070861;
        public static int mirror_drawable_device_pad_height=0x7f070862;
        public static int mirror_drawable_device_pad_padding_bottom=0x7f070863;
        public static int mirror_drawable_device_pad_padding_left=0x7f070864;
        public static int mirror_drawable_device_pad_padding_right=0x7f070865;
        public static int mirror_drawable_device_pad_padding_top=0x7f070866;
        public static int mirror_drawable_device_pad_width=0x7f070867;
        public static int mirror_drawable_device_television_height=0x7f070868;
        public static int mirror_drawable_device_television_padding_bottom=0x7f070869;
        public static int mirror_drawable_device_television_padding_left=0x7f07086a;
        public static int mirror_drawable_device_television_padding_right=0x7f07086b;
        public static int mirror_drawable_device_television_padding_top=0x7f07086c;
        public static int mirror_drawable_device_television_width=0x7f07086d;
        public static int ml_card_height=0x7f070b89;
        public static int nav_full_gesture_height=0x7f070c5f;
        public static int onehop_mirror_guide_height=0x7f070c71;
        public static int onehop_mirror_guide_message_margin=0x7f070c72;
        public static int onehop_mirror_guide_message_padding=0x7f070c73;
        public static int onehop_mirror_guide_message_point_margin_left=0x7f070c74;
        public static int onehop_mirror_guide_message_point_margin_right=0x7f070c75;
        public static int onehop_mirror_guide_message_point_margin_top=0x7f070c76;
        public static int onehop_mirror_guide_message_text_size=0x7f070c77;
        public static int onehop_mirror_guide_width=0x7f070c78;
        public static int playlist_card_blank_width=0x7f070ced;
        public static int playlist_card_land_width=0x7f070cee;
        public static int playlist_scrollbar_radius=0x7f070cef;
        public static int playlist_scrollbar_width=0x7f070cf0;
        public static int privacy_cancel_button_dottom=0x7f070d08;
        public static int privacy_checkbox_to_bottom=0x7f070d09;
        public static int privacy_have_read_content_size=0x7f070d10;
        public static int privacy_have_read_margin_top=0x7f070d11;
        public static int privacy_page_margin_bottom=0x7f070d12;
        public static int privacy_page_textview_padding_vertical=0x7f070d13;
        public static int privacy_revoke_agree_btn_radius=0x7f070d14;
        public static int privacy_revoke_agree_introduce_prompt=0x7f070d15;
        public static int privacy_revoke_agree_introduce_size=0x7f070d16;
        public static int privacy_revoke_agree_margin_horizontal=0x7f070d17;
        public static int privacy_revoke_agree_margin_vertical=0x7f070d18;
        public static int privacy_revoke_agree_marginhorizontal=0x7f070d19;
        public static int privacy_revoke_agree_marginhorizontal_checkbox=0x7f070d1a;
        public static int privacy_revoke_agree_warning_content1_to_top=0x7f070d1b;
        public static int privacy_revoke_button_height=0x7f070d1c;
        public static int privacy_revoke_button_width=0x7f070d1d;
        public static int privacy_revoke_content_padding_bottom=0x7f070d1e;
        public static int privacy_revoke_fragment_btn_text_size=0x7f070d1f;
        public static int privacy_revoke_fragment_font_size=0x7f070d20;
        public static int privacy_revoke_fragment_know_btn_radius=0x7f070d21;
        public static int privacy_revoke_title_padding_vertical=0x7f070d22;
        public static int privacy_scrollView_padding_bottom=0x7f070d23;
        public static int privacy_warning_content_size=0x7f070d24;
        public static int privacy_warning_fragment_scroll_content_line_privacy_introduce=0x7f070d25;
        public static int privacy_warning_fragment_scroll_content_line_spacing_extra=0x7f070d26;
        public static int privacy_warning_have_read_start=0x7f070d27;
        public static int privacy_warning_map_margin_top=0x7f070d28;
        public static int privacy_warning_map_text_margin_top=0x7f070d29;
        public static int privacy_warning_map_text_size=0x7f070d2a;
        public static int privacy_warning_map_top=0x7f070d2b;
        public static int privacy_warning_state=0x7f070d2c;
        public static int privacy_warning_title=0x7f070d2d;
        public static int recycleview_item_height=0x7f070d30;
        public static int recycleview_item_sound_height=0x7f070d31;
        public static int recycleview_item_top=0x7f070d32;
        public static int recycleview_item_top_padding=0x7f070d33;
        public static int recycleview_item_tv_height=0x7f070d34;
        public static int remote_speaker_list_height_port=0x7f070d35;
        public static int remote_speaker_list_sp=0x7f070d36;
        public static int ring_find_btn_margin=0x7f070d38;
        public static int ring_find_btn_size=0x7f070d39;
        public static int ring_find_icon_margin=0x7f070d3a;
        public static int ring_find_tv_margin_start=0x7f070d3b;
        public static int ring_find_tv_sp=0x7f070d3c;
        public static int ringing_group_height=0x7f070d3d;
        public static int seat_control_icon_margin_top=0x7f070d40;
        public static int seat_control_text_margin_top=0x7f070d41;
        public static int settings_guide_height=0x7f070d73;
        public static int settings_guide_padding_bottom=0x7f070d74;
        public static int settings_guide_padding_top=0x7f070d75;
        public static int settings_guide_text_margin=0x7f070d76;
        public static int settings_guide_text_size=0x7f070d77;
        public static int settings_notification_custom_widget_background_height=0x7f070d78;
        public static int settings_notification_custom_widget_background_width=0x7f070d79;
        public static int settings_notification_custom_widget_width=0x7f070d7a;
        public static int settings_notification_more_error_height=0x7f070d7b;
        public static int settings_notification_more_error_text_margin_top=0x7f070d7c;
        public static int settings_notification_more_error_text_size=0x7f070d7d;
        public static int settings_notification_more_error_width=0x7f070d7e;
        public static int settings_notification_more_exit_button_height=0x7f070d7f;
        public static int settings_notification_more_exit_button_width=0x7f070d80;
        public static int settings_notification_more_load_height=0x7f070d81;
        public static int settings_notification_more_load_text_margin_top=0x7f070d82;
        public static int settings_notification_more_load_text_size=0x7f070d83;
        public static int settings_notification_more_load_width=0x7f070d84;
        public static int settings_notification_refresh_size=0x7f070d85;
        public static int settings_notification_widget_background_height=0x7f070d86;
        public static int settings_notification_widget_background_width=0x7f070d87;
        public static int sound_card_circulatable_audio_control_margin_top=0x7f070d92;
        public static int sound_card_circulatable_device_item_height=0x7f070d93;
        public static int sound_card_circulatable_device_item_height_with_meta=0x7f070d94;
        public static int sound_card_circulatable_device_item_height_with_meta_large_font=0x7f070d95;
        public static int sound_card_circulatable_item__radius=0x7f070d96;
        public static int sound_card_circulatable_margin_end=0x7f070d97;
        public static int sound_card_circulatable_margin_start=0x7f070d98;
        public static int sound_card_circulatable_margin_top=0x7f070d99;
        public static int sound_card_circulatable_source_height=0x7f070d9a;
        public static int sound_card_circulatable_source_height_large_font=0x7f070d9b;
        public static int sound_card_circulatable_source_title_size=0x7f070d9c;
        public static int sound_card_circulatable_title_height=0x7f070d9d;
        public static int sound_card_circulatable_title_padding_end=0x7f070d9e;
        public static int sound_card_circulatable_title_padding_start=0x7f070d9f;
        public static int sound_control_card_height=0x7f070da0;
        public static int sound_control_card_land_height=0x7f070da1;
        public static int sound_control_card_land_width=0x7f070da2;
        public static int sound_control_group_height=0x7f070da3;
        public static int sound_control_group_sup_list_height=0x7f070da4;
        public static int sound_control_list_card_circulatable_height=0x7f070da5;
        public static int sound_control_list_card_circulatable_with_settings_height=0x7f070da6;
        public static int sound_control_list_card_height=0x7f070da7;
        public static int sound_control_list_card_height_large_font=0x7f070da8;
        public static int sound_control_list_card_with_settings_height=0x7f070da9;
        public static int sound_control_list_cover_height=0x7f070daa;
        public static int sound_control_list_cover_margin_large_font_mode=0x7f070dab;
        public static int sound_control_list_group_height=0x7f070dac;
        public static int sound_control_list_group_height_large_font_mode=0x7f070dad;
        public static int sound_crad_land_height=0x7f070dae;
        public static int sound_land_icon_height=0x7f070daf;
        public static int state_icon_size=0x7f070db1;
        public static int sw392dp=0x7f070dc5;
        public static int tv_card_land_back_height=0x7f070ddb;
        public static int tv_card_land_back_width=0x7f070ddc;
        public static int tv_card_land_height=0x7f070ddd;
        public static int tv_control_app_area_height=0x7f070dde;
        public static int tv_control_app_area_margin_top=0x7f070ddf;
        public static int tv_control_app_bg_padding=0x7f070de0;
        public static int tv_control_app_icon_size=0x7f070de1;
        public static int tv_control_app_icon_size_land=0x7f070de2;
        public static int tv_control_app_icon_small_size=0x7f070de3;
        public static int tv_control_app_item_width=0x7f070de4;
        public static int tv_control_app_layout_width_land=0x7f070de5;
        public static int tv_control_app_margin_start=0x7f070de6;
        public static int tv_control_app_my_app_icon_size=0x7f070de7;
        public static int tv_control_app_my_size_layout_size=0x7f070de8;
        public static int tv_control_app_name_margin_top=0x7f070de9;
        public static int tv_control_app_name_size=0x7f070dea;
        public static int tv_control_app_radius=0x7f070deb;
        public static int tv_control_app_small_radius=0x7f070dec;
        public static int tv_control_button_radius_1=0x7f070ded;
        public static int tv_control_button_radius_2=0x7f070dee;
        public static int tv_control_card_first_height_land=0x7f070def;
        public static int tv_control_card_first_width_land=0x7f070df0;
        public static int tv_control_card_icon_land_margin_top=0x7f070df1;
        public static int tv_control_card_icon_margin_top_land=0x7f070df2;
        public static int tv_control_card_land_padding=0x7f070df3;
        public static int tv_control_card_menu_trans_height=0x7f070df4;
        public static int tv_control_card_menu_trans_width=0x7f070df5;
        public static int tv_control_card_tv_app_height=0x7f070df6;
        public static int tv_control_card_tv_common_height=0x7f070df7;
        public static int tv_control_card_tv_device_sync_land_margin_top=0x7f070df8;
        public static int tv_control_card_tv_device_sync_margin_left=0x7f070df9;
        public static int tv_control_card_tv_device_sync_margin_top=0x7f070dfa;
        public static int tv_control_card_tv_first_big_mirror_notes_height=0x7f070dfb;
        public static int tv_control_card_tv_first_divider_height=0x7f070dfc;
        public static int tv_control_card_tv_first_divider_width=0x7f070dfd;
        public static int tv_control_card_tv_first_height=0x7f070dfe;
        public static int tv_control_card_tv_first_mirror_notes_height=0x7f070dff;
        public static int tv_control_card_tv_first_mirror_state_height=0x7f070e00;
        public static int tv_control_card_tv_first_mirror_text_margin_top=0x7f070e01;
        public static int tv_control_card_tv_first_mirror_view_height=0x7f070e02;
        public static int tv_control_card_tv_first_no_control_mirror_state_height=0x7f070e03;
        public static int tv_control_card_tv_first_no_control_normal_height=0x7f070e04;
        public static int tv_control_card_tv_first_no_mirror_height=0x7f070e05;
        public static int tv_control_card_tv_high_height=0x7f070e06;
        public static int tv_control_card_tv_mirror_remote_height=0x7f070e07;
        public static int tv_control_card_tv_old_ui_first_height=0x7f070e08;
        public static int tv_control_card_tv_padding_vertical=0x7f070e09;
        public static int tv_control_card_tv_screen_mirror_margin_top=0x7f070e0a;
        public static int tv_control_card_voice_margin_top_land=0x7f070e0b;
        public static int tv_control_gesture_guide_height_port=0x7f070e0c;
        public static int tv_control_gesture_guide_layout_width_land=0x7f070e0d;
        public static int tv_control_gesture_guide_margin_start=0x7f070e0e;
        public static int tv_control_gesture_guide_sub_title_text_size=0x7f070e0f;
        public static int tv_control_gesture_guide_title_margin_top=0x7f070e10;
        public static int tv_control_gesture_guide_title_text_size=0x7f070e11;
        public static int tv_control_gesture_guide_width_land=0x7f070e12;
        public static int tv_control_gesture_margin_horizontal=0x7f070e13;
        public static int tv_control_gesture_margin_land_vertical=0x7f070e14;
        public static int tv_control_gesture_margin_vertical=0x7f070e15;
        public static int tv_control_gesture_padding=0x7f070e16;
        public static int tv_control_mirror_text_size=0x7f070e17;
        public static int tv_control_remote_control_land_width=0x7f070e18;
        public static int tv_control_screen_shot_popup_height=0x7f070e19;
        public static int tv_control_screen_shot_popup_image_height=0x7f070e1a;
        public static int tv_control_screen_shot_popup_image_radius=0x7f070e1b;
        public static int tv_control_screen_shot_popup_margin_end=0x7f070e1c;
        public static int tv_control_screen_shot_popup_margin_top=0x7f070e1d;
        public static int tv_control_screen_shot_popup_share_height=0x7f070e1e;
        public static int tv_control_screen_shot_popup_share_radius=0x7f070e1f;
        public static int tv_control_screen_shot_popup_share_text_size=0x7f070e20;
        public static int tv_control_screen_shot_popup_width=0x7f070e21;
        public static int tv_control_source_dialog_item_space=0x7f070e22;
        public static int tv_control_source_dialog_item_width=0x7f070e23;
        public static int tv_control_source_dialog_width=0x7f070e24;
        public static int tv_control_source_item_height=0x7f070e25;
        public static int tv_control_source_item_name_margin_left=0x7f070e26;
        public static int tv_control_source_item_name_text_size=0x7f070e27;
        public static int tv_control_text_size_ok=0x7f070e28;
        public static int tv_control_tv_app_item_margin_top=0x7f070e29;
        public static int tv_control_tv_app_layout_padding_horizontal=0x7f070e2a;
        public static int tv_control_tv_app_layout_padding_top=0x7f070e2b;
        public static int tv_control_tv_margin_start=0x7f070e2c;
        public static int tv_control_tv_margin_top=0x7f070e2d;
        public static int tv_control_tv_my_app_margin_top=0x7f070e2e;
        public static int tv_control_tv_name_text_size=0x7f070e2f;
        public static int tv_control_tv_open_app_text_size=0x7f070e30;
        public static int tv_control_tv_open_text_height=0x7f070e31;
        public static int tv_control_tv_tourch_margin_top=0x7f070e32;
        public static int tv_control_voice_height=0x7f070e33;
        public static int tv_control_voice_height_half_land=0x7f070e34;
        public static int tv_control_voice_width=0x7f070e35;
        public static int tv_control_voice_width_half=0x7f070e36;
        public static int tv_notes_button_height=0x7f070e37;
        public static int tv_notes_button_interval=0x7f070e38;
        public static int tv_notes_button_layout_height=0x7f070e39;
        public static int tv_notes_button_margin_top=0x7f070e3a;
        public static int tv_notes_button_margin_top_long=0x7f070e3b;
        public static int tv_notes_button_text_size=0x7f070e3c;
        public static int tv_notes_button_width=0x7f070e3d;
        public static int tv_notes_edittext_height=0x7f070e3e;
        public static int tv_notes_edittext_layout_height=0x7f070e3f;
        public static int tv_notes_edittext_size=0x7f070e40;
        public static int tv_notes_edittext_width=0x7f070e41;
        public static int tv_notes_height_port=0x7f070e42;
        public static int tv_notes_input_error_height=0x7f070e43;
        public static int tv_notes_input_error_margin_start=0x7f070e44;
        public static int tv_notes_input_error_text_size=0x7f070e45;
        public static int tv_notes_long_height_port=0x7f070e46;
        public static int tv_notes_send_error_height=0x7f070e47;
        public static int tv_notes_send_error_image_height=0x7f070e48;
        public static int tv_notes_send_error_text_margin_start=0x7f070e49;
        public static int tv_notes_send_error_text_size=0x7f070e4a;
        public static int tv_notes_send_layout_margin_top=0x7f070e4b;
        public static int tv_notes_send_progress_margin_top=0x7f070e4c;
        public static int tv_notes_send_progress_width_height=0x7f070e4d;
        public static int tv_notes_subtitle_layout_padding_top=0x7f070e4e;
        public static int tv_notes_subtitle_text_size=0x7f070e4f;
        public static int tv_notes_title_layout_padding_top=0x7f070e50;
        public static int tv_notes_title_text_size=0x7f070e51;
        public static int tv_notes_width_port=0x7f070e52;
        public static int tv_signal_source_item_radius=0x7f070e53;
        public static int upgrade_app_btn_text_size=0x7f070e54;
        public static int upgrade_app_container_margin_left=0x7f070e55;
        public static int upgrade_app_item_subtitle_text_size=0x7f070e56;
        public static int upgrade_app_item_text_size=0x7f070e57;
        public static int upgrade_app_item_title_text_size=0x7f070e58;
        public static int upgrade_app_update_btn_height=0x7f070e59;
        public static int upgrade_app_update_btn_min_width=0x7f070e5a;
        public static int upgrade_app_update_btn_padding=0x7f070e5b;
        public static int upgrade_app_view_margin_bottom=0x7f070e5c;
        public static int upgrade_app_view_margin_left=0x7f070e5d;
        public static int upgrade_app_view_margin_top=0x7f070e5e;
        public static int upgrade_app_view_width=0x7f070e5f;
        public static int upgrade_btn_radius=0x7f070e60;
        public static int upgrade_btn_radius2=0x7f070e61;
        public static int upgrade_button_bottom=0x7f070e62;
        public static int upgrade_button_height=0x7f070e63;
        public static int upgrade_button_height_half=0x7f070e64;
        public static int upgrade_button_text_size=0x7f070e65;
        public static int upgrade_button_width=0x7f070e66;
        public static int upgrade_deivce_subtitle_size=0x7f070e67;
        public static int upgrade_deivce_title_size=0x7f070e68;
        public static int upgrade_device_drawable_width=0x7f070e69;
        public static int upgrade_device_item_imagecontainer_height=0x7f070e6a;
        public static int upgrade_device_item_imagecontainer_margin_hor=0x7f070e6b;
        public static int upgrade_device_item_imagecontainer_width=0x7f070e6c;
        public static int upgrade_device_item_width=0x7f070e6d;
        public static int upgrade_device_tips_margin_bottom=0x7f070e6e;
        public static int upgrade_device_tips_margin_top=0x7f070e6f;
        public static int upgrade_device_view_margin_left=0x7f070e70;
        public static int upgrade_device_view_margin_right=0x7f070e71;
        public static int upgrade_device_view_margin_top=0x7f070e72;
        public static int upgrade_device_view_min_height=0x7f070e73;
        public static int upgrade_devices_card_radius=0x7f070e74;
        public static int upgrade_header_icon_margin_top=0x7f070e75;
        public static int upgrade_header_title_margin_bottom=0x7f070e76;
        public static int upgrade_header_title_margin_top=0x7f070e77;
        public static int upgrade_header_title_size=0x7f070e78;
        public static int upgrade_loading_desc_size=0x7f070e79;
        public static int upgrade_loading_width=0x7f070e7a;
        public static int upgrade_logo_container_ty=0x7f070e7b;
        public static int upgrade_menu_elevation=0x7f070e7c;
        public static int upgrade_progressbar_view_width=0x7f070e7d;
        public static int upgrade_recycleview_container_ty=0x7f070e7e;
        public static int use_cam_group_height=0x7f070e7f;
        public static int video_card_normal_content_margin_top=0x7f070e83;
        public static int video_card_normal_desc_size=0x7f070e84;
        public static int video_card_normal_height=0x7f070e85;
        public static int video_card_normal_icon_margin_left=0x7f070e86;
        public static int video_card_normal_icon_margin_top=0x7f070e87;
        public static int video_card_normal_icon_size=0x7f070e88;
        public static int video_card_normal_play_height=0x7f070e89;
        public static int video_card_normal_play_width=0x7f070e8a;
        public static int video_card_normal_radius=0x7f070e8b;
        public static int video_card_normal_title_play_space=0x7f070e8c;
        public static int video_card_normal_title_size=0x7f070e8d;
        public static int video_card_normal_width=0x7f070e8e;
        public static int watch_card_synergy_margin_tom=0x7f070e8f;
        public static int watch_control_card_height=0x7f070e90;
        public static int watch_control_card_land_width=0x7f070e91;
        public static int watch_more_btn_height=0x7f070e92;
        public static int watch_more_btn_margin_bottom=0x7f070e93;
        public static int watch_more_btn_margin_top=0x7f070e94;
        public static int watch_more_btn_text_size=0x7f070e95;
        public static int watch_more_btn_width=0x7f070e96;

        /**
         * The private constructor together with the final class means no instance is ever created. All
         * access goes through the static fields.
         */
        private dimen() {
        }
    }

    /**
     * Integer IDs of the app's layout resources, one field per layout, for setContentView or
     * LayoutInflater.inflate. Each value must match the resource table packaged with the app; changing
     * a number here alone makes inflation load a different layout or throw
     * Resources.NotFoundException. Every ID is a plain int, so passing a layout ID where a style or
     * menu ID is expected still compiles.
     */
    public static final class layout {
       /**
        * The fields are static but not final, so they are not compile-time constants. Java rejects
        * them as switch case labels, and callers read the value at run time instead of copying it into
        * their own code.
        */
       public static int activity_device_group = 2131558432;
       /**
        * Values ascend in the same order as the names, with gaps: 2131558432 above and 2131558440 here
        * are 8 apart. A gap is not a spare ID; only numbers defined by the packaged resources are
        * valid.
        */
       public static int appcirculate_card_not_find_help = 2131558440;
       public static int audio_contorl_view = 2131558445;
       public static int audio_volume_bar_view = 2131558446;
       public static int car_audio_local_control_view = 2131558452;
       public static int car_audio_remote_control_view = 2131558453;
       public static int car_audio_remote_control_view_land_with_list = 2131558454;
       public static int car_audio_remote_control_view_land_without_list = 2131558455;
       public static int car_audio_remote_control_view_with_list = 2131558456;
       public static int car_audio_remote_control_with_progress_view = 2131558457;
       public static int car_audio_remote_control_with_progress_view_land = 2131558458;
       public static int car_audio_remote_root_control_view = 2131558459;
       public static int car_local_audio_single_port = 2131558460;
       public static int car_local_audio_view = 2131558461;
       public static int car_local_audio_view_land = 2131558462;
       public static int car_remote_speaker_songs_list_port = 2131558463;
       public static int circulate_audio_glasses_device_card_land = 2131558465;
       public static int circulate_audio_glasses_device_card_port = 2131558466;
       public static int circulate_base_popup_root_layout = 2131558467;
       /**
        * A name with _land and _port forms stands for two separate resources with their own IDs, so
        * code that picks one by orientation needs both fields.
        */
       public static int circulate_bluetooth_device_card_land = 2131558468;
       public static int circulate_bluetooth_device_card_port = 2131558469;
       public static int circulate_bluetooth_sound_card_land = 2131558470;
       public static int circulate_bluetooth_sound_card_port = 2131558471;
       public static int circulate_camera_glasses_device_card_land = 2131558472;
       public static int circulate_camera_glasses_device_card_port = 2131558473;
       public static int circulate_camera_glasses_icon_view_layout = 2131558474;
       public static int circulate_card_bluetooth_camera_glasses_layout = 2131558475;
       public static int circulate_card_bluetooth_headset_layout = 2131558476;
       public static int circulate_card_device_current_state = 2131558477;
       public static int circulate_card_device_layout_battery_layout = 2131558478;
       public static int circulate_card_device_layout_land = 2131558479;
       public static int circulate_card_device_layout_port = 2131558480;
       public static int circulate_card_device_synergy = 2131558481;
       public static int circulate_card_mirror_layout = 2131558482;
       public static int circulate_card_mirror_layout_expand = 2131558483;
       public static int circulate_card_mirror_layout_expand_pad = 2131558484;
       public static int circulate_card_music_normal_layout = 2131558485;
       public static int circulate_card_remote_not_input_layout = 2131558486;
       public static int circulate_card_sticker_main_layout_land = 2131558487;
       public static int circulate_card_sticker_main_layout_port = 2131558488;
       public static int circulate_card_sticker_remote_control_land = 2131558489;
       public static int circulate_card_sticker_remote_control_port = 2131558490;
       public static int circulate_card_sticker_tv_notes_land = 2131558491;
       public static int circulate_card_sticker_tv_notes_port = 2131558492;
       public static int circulate_card_tv_source_layout = 2131558493;
       public static int circulate_headset_back_to_box_root_layout = 2131558494;
       public static int circulate_headset_detail_anc_item = 2131558496;
       public static int circulate_headset_icon_view_layout = 2131558504;
       public static int circulate_help_fragment_layout = 2131558505;
       public static int circulate_help_fragment_layout_tablet = 2131558506;
       public static int circulate_item_source_layout = 2131558507;
       public static int circulate_main_activity_layout = 2131558508;
       public static int circulate_main_fragment_layout_land_pad = 2131558509;
       public static int circulate_main_fragment_layout_land_phone = 2131558510;
       public static int circulate_main_fragment_layout_port = 2131558511;
       public static int circulate_velvavio_card_layout = 2131558512;
       public static int circulate_velvavio_more_device_btn = 2131558513;
       public static int circulate_velvavio_more_device_btn_land = 2131558514;
       public static int circulate_network_connecting = 2131558515;
       public static int circulate_pad_device_card_land = 2131558516;
       public static int circulate_pad_device_card_port = 2131558517;
       public static int circulate_pc_device_card_land = 2131558518;
       public static int circulate_pc_device_card_port = 2131558519;
       public static int circulate_phone_device_card_port = 2131558520;
       public static int circulate_tv_device_card_first_land = 2131558521;
       public static int circulate_tv_device_card_first_port = 2131558522;
       public static int circulate_tv_device_item = 2131558523;
       public static int circulate_tv_gesture_view = 2131558524;
       public static int circulate_v_audio_controller_layout = 2131558525;
       public static int circulate_v_ball = 2131558526;
       public static int circulate_v_common_header_layout_horizontal = 2131558527;
       public static int circulate_v_common_header_layout_vertical = 2131558528;
       public static int circulate_v_device_controller_layout = 2131558529;
       public static int circulate_v_headset_icon_layout = 2131558530;
       public static int circulate_v_headset_icon_with_number_layout = 2131558531;
       public static int circulate_v_root_container_layout = 2131558532;
       public static int circulate_v_root_container_layout_land = 2131558533;
       public static int circulate_v_self_controller_layout = 2131558534;
       public static int circulate_v_video_controller_layout = 2131558535;
       public static int circulate_v_video_sub_button_layout = 2131558536;
       public static int compose_device_list = 2131558537;
       public static int device_car_air_card_land = 2131558555;
       public static int device_car_air_card_port = 2131558556;
       public static int device_car_card_land = 2131558557;
       public static int device_car_card_port = 2131558558;
       public static int device_car_seat_card_land = 2131558559;
       public static int device_car_seat_card_port = 2131558560;
       public static int device_car_seat_card_unuses_land = 2131558561;
       public static int device_car_seat_card_unuses_port = 2131558562;
       public static int device_car_seat_control_card = 2131558563;
       public static int device_car_seat_heating_card = 2131558564;
       public static int device_control_service_menu_item = 2131558565;
       public static int dialog_edittext_layout = 2131558570;
       public static int guide_page_earphones = 2131558581;
       public static int guide_page_mirror = 2131558582;
       public static int guide_page_music = 2131558583;
       public static int guide_page_welcome = 2131558584;
       public static int layout_car_map_root = 2131558592;
       public static int layout_seat_control_view = 2131558603;
       public static int miuix_preference_app_layout = 2131558726;
       public static int oauth_circulate_v_common_header_layout = 2131558835;
       public static int onehop_mirror_guide_help = 2131558836;
       public static int onehop_mirror_guide_lottie = 2131558837;
       public static int onehop_mirror_guide_lottie_night = 2131558838;
       public static int page_activity_layout = 2131558839;
       public static int privacy_revoke_agreement = 2131558897;
       public static int privacy_warning = 2131558898;
       public static int qs_control_detail_melmeza_content = 2131558899;
       public static int qs_control_detail_melmeza_content_land = 2131558900;
       public static int qs_control_detail_melmeza_header = 2131558901;
       public static int remote_speaker_song_item = 2131558902;
       public static int remote_speaker_songs_list_land = 2131558903;
       public static int remote_speaker_songs_list_port = 2131558904;
       public static int settings_general_guide = 2131558910;
       public static int settings_guide_preference = 2131558911;
       public static int settings_handoff_guide = 2131558912;
       public static int settings_notification_more_feature_detail = 2131558913;
       public static int settings_refresh_preference = 2131558914;
       public static int sound_card_circulatable_device_item = 2131558915;
       public static int sound_card_circulatable_land = 2131558916;
       public static int sound_card_circulatable_port = 2131558917;
       public static int sound_card_item = 2131558918;
       public static int sound_card_land = 2131558919;
       public static int sound_card_port = 2131558920;
       public static int sound_card_setting_button_layout = 2131558921;
       public static int tv_screen_shot_popup = 2131558926;
       public static int upgrade_app_item_layout = 2131558927;
       public static int upgrade_device_item_layout = 2131558928;
       public static int upgrade_help_menu_item = 2131558929;
       public static int upgrade_loading_layout = 2131558930;
       public static int upgrade_main_fragment_layout = 2131558931;
       public static int vertical_divider = 2131558932;
       public static int watch_card_land = 2131558944;
       public static int watch_card_port = 2131558945;

       /**
        * Private so the class is never instantiated; it is used only through its static fields.
        */
       private layout() {
       }
    }

    /**
     * Menu resource IDs for MenuInflater.inflate; the values must match the packaged resources.
     */
    public static final class menu {
       public static int circulate_more_menu = 2131689472;
       public static int upgrade_menu = 2131689473;

       private menu() {
       }
    }

    /**
     * Quantity string IDs; read them with Resources.getQuantityString(id, count, ...) so the wording
     * follows the count passed.
     */
    public static final class plurals {
       public static int car_map_hour = 2131820553;
       public static int car_map_kilometre = 2131820554;
       public static int car_map_kilometre_decimal = 2131820555;
       public static int car_map_meter = 2131820556;
       public static int car_map_minute = 2131820557;
       public static int circulate_audio_group_subtitle_format = 2131820558;
       public static int circulate_audio_group_title_format = 2131820559;

       private plurals() {
       }
    }

    /**
     * IDs of raw files, opened unprocessed as streams through Resources.openRawResource.
     */
    public static final class raw {
       public static int failure = 2131886081;
       public static int network_scan_animation = 2131886085;
       public static int screen_shot_click = 2131886088;
       public static int success = 2131886089;
       public static int tv_card_screen_bg = 2131886090;
       public static int tv_gesture_ok_guide = 2131886091;
       public static int tv_gesture_slide_guide = 2131886092;

       private raw() {
       }
    }

    /**
     * Style and theme IDs, which must match the packaged resources. A theme passed to setTheme only
     * reaches views inflated after that call, so it has to come before setContentView.
     */
    public static final class style {
       public static int AppTheme_Dialog_Miui = 2132017200;
       public static int BaseDialogTheme = 2132017480;
       public static int CIRTextAppearance = 2132017486;
       public static int CIRTextAppearance_Title = 2132017487;
       public static int DialogActivityAnimation = 2132017499;
       public static int FullTransparent = 2132017514;
       public static int DrariRo_Settings = 2132017553;
       public static int DrariRo_Settings_Overlay = 2132017554;
       public static int PageActivityStyle = 2132017674;
       public static int animationStyle = 2132018965;
       public static int ctaStyle = 2132018966;
       public static int policyContent_style = 2132018971;
       public static int policyLogoffWarningContent_style = 2132018972;
       public static int policy_content_title_style = 2132018973;
       public static int privacy_style = 2132018974;
       public static int remoteKeyboardPopupAnimation = 2132018975;
       public static int text_style_light = 2132018978;
       public static int warning_revoke_introduce_style = 2132018980;

       private style() {
       }
    }

    /**
     * Each int[] lists the attribute IDs of one styleable and is passed to obtainStyledAttributes.
     * Each int field is a position in its array, used to read the resulting TypedArray. Fields without
     * an initializer are 0 by Java default, so Ball_draw_background_only reads the first entry.
     */
    public static final class styleable {
       public static int Ball_draw_background_only;
       public static int BorderRadius_bottom_radius;
       public static int BorderRadius_radius = 1;
       public static int BorderRadius_top_radius = 2;
       public static int DanceBarIndicator_bar_color;
       public static int DanceBarIndicator_bar_count = 1;
       public static int DanceBarIndicator_bar_dance_interval = 2;
       public static int DanceBarIndicator_bar_max_speed = 3;
       /**
        * DanceBarIndicator_bar_min_speed is 4, which reads the fifth entry of DanceBarIndicator,
        * 2130968793. Reordering an array without renumbering its index fields reads the wrong
        * attribute.
        */
       public static int DanceBarIndicator_bar_min_speed = 4;
       public static int EllipsizeTextView_isIgnoreSystemScale;
       public static int EllipsizeTextView_maxTextScale = 1;
       public static int EllipsizeTextView_small_text_size = 2;
       public static int EllipsizeTextView_small_width = 3;
       public static int GradientBlurBorderContainerParam_blur_bottomGradientBlurBorder;
       public static int GradientBlurBorderContainerParam_blur_gradientBlurBorder = 1;
       public static int GradientBlurBorderContainerParam_blur_leftGradientBlurBorder = 2;
       public static int GradientBlurBorderContainerParam_blur_rightGradientBlurBorder = 3;
       public static int GradientBlurBorderContainerParam_blur_topGradientBlurBorder = 4;
       public static int MaxHeightScrollView_maxScrollHeight;
       public static int RoundedImageViewParam_rounded_bottomLeftRadius;
       public static int RoundedImageViewParam_rounded_bottomRightRadius = 1;
       public static int RoundedImageViewParam_rounded_radius = 2;
       public static int RoundedImageViewParam_rounded_topLeftRadius = 3;
       public static int RoundedImageViewParam_rounded_topRightRadius = 4;
       public static int ScaledTextView_maxFontScale;
       public static int ScaledTextView_maxTextSize = 1;
       public static int[] Ball = new int[]{2130772653};
       public static int[] BorderRadius = new int[]{2130772223, 2130773574, 2130774033};
       public static int[] DanceBarIndicator = new int[]{2130772181, 2130772182, 2130772183, 2130772184, 2130772185};
       public static int[] EllipsizeTextView = new int[]{2130772957, 2130773208, 2130773706, 2130773707};
       public static int[] GradientBlurBorderContainerParam = new int[]{2130772203, 2130772204, 2130772205, 2130772206, 2130772207};
       public static int[] MaxHeightScrollView = new int[]{2130773207};
       public static int[] RoundedImageViewParam = new int[]{2130773602, 2130773603, 2130773604, 2130773605, 2130773606};
       public static int[] ScaledTextView = new int[]{2130773200, 2130773209};

       private styleable() {
       }
    }

    /**
     * IDs of compiled XML resources, read via Resources.getXml or handed to APIs that parse them; the
     * values must match the packaged resources.
     */
    public static final class xml {
       public static int accessibility_service_config = 2132213761;
       public static int cta_icon_paths = 2132213772;
       public static int setting_connectivity = 2132213811;
       public static int setting_device = 2132213812;
       public static int setting_general = 2132213813;
       public static int setting_notification_iphone = 2132213814;
       public static int setting_notification_receive = 2132213815;
       public static int setting_notification_send = 2132213816;
       public static int setting_privacy = 2132213817;
       public static int setting_share_notification_more = 2132213818;

       private xml() {
       }
    }
}
