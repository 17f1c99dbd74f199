package com.drariro.service;

public final class R {

	private R() {
	}

	public static final class integer {

		public static int Bold = 0x7f0b0000;
		public static int DemiBold = 0x7f0b0001;
		public static int Medium = 0x7f0b0002;
		public static int Normal = 0x7f0b0003;
		public static int drariro_loading_frame_duration = 0x7f0b004b;

		private integer() {
		}
	}

	public static final class id {

		public static int UWB扫描 = 0x7f0a000e;
		public static int action_recycler_view = 0x7f0a0058;
		public static int adb_switch_tv = 0x7f0a0068;
		public static int application_extension_text = 0x7f0a00b4;
		public static int arrow_right = 0x7f0a00ca;
		public static int arrow_right_2 = 0x7f0a00cb;
		public static int ble_frequency_type = 0x7f0a00fe;
		public static int ble_recycler_view = 0x7f0a00ff;
		public static int border_view_extension = 0x7f0a0104;
		public static int border_view_mirror = 0x7f0a0105;
		public static int brand_content_view = 0x7f0a010f;
		public static int brand_help_view = 0x7f0a0110;
		public static int btn_more = 0x7f0a0114;
		public static int button = 0x7f0a0116;
		public static int cancel_button = 0x7f0a0134;
		public static int cast_image = 0x7f0a0142;
		public static int cast_mode_description = 0x7f0a0143;
		public static int cast_mode_title = 0x7f0a0144;
		public static int cast_mode_title_container = 0x7f0a0145;
		public static int clear_button = 0x7f0a0176;
		public static int complete_btn = 0x7f0a0184;
		public static int config_progressbar1 = 0x7f0a0189;
		public static int config_progressbar2 = 0x7f0a018a;
		public static int confirm_button = 0x7f0a018b;
		public static int console_float_main_window = 0x7f0a018e;
		public static int console_guide_view = 0x7f0a018f;
		public static int console_main_view = 0x7f0a0190;
		public static int content = 0x7f0a0195;
		public static int count_down_title = 0x7f0a01a6;
		public static int cta_privacy_detail = 0x7f0a01ae;
		public static int cta_privacy_extra = 0x7f0a01af;
		public static int cta_wifi = 0x7f0a01b0;
		public static int cta_wifi_desc = 0x7f0a01b1;
		public static int device_desc = 0x7f0a01d8;
		public static int device_list = 0x7f0a01e6;
		public static int disconnect_btn = 0x7f0a0205;
		public static int extension_mode_container = 0x7f0a0234;
		public static int extension_mode_image = 0x7f0a0235;
		public static int float_controller_title = 0x7f0a024e;
		public static int float_window_unfold = 0x7f0a024f;
		public static int global_privacy = 0x7f0a026b;
		public static int global_privacy_screencast = 0x7f0a026c;
		public static int global_privacy_tip = 0x7f0a026d;
		public static int got_it_btn = 0x7f0a026f;
		public static int guideline_padding_end = 0x7f0a027e;
		public static int guideline_padding_start = 0x7f0a027f;
		public static int help_content_layout = 0x7f0a0296;
		public static int help_page_picture_02_view = 0x7f0a0298;
		public static int help_page_picture_03_view = 0x7f0a0299;
		public static int help_page_picture_05_view = 0x7f0a029a;
		public static int help_page_text_03_view = 0x7f0a029b;
		public static int help_page_text_06_view = 0x7f0a029c;
		public static int help_page_text_09_view = 0x7f0a029d;
		public static int help_page_text_14_view = 0x7f0a029e;
		public static int help_page_text_17_view = 0x7f0a029f;
		public static int help_page_text_37_view = 0x7f0a02a0;
		public static int help_page_text_55_view = 0x7f0a02a1;
		public static int help_scroll_view = 0x7f0a02a2;
		public static int icon = 0x7f0a02b0;
		public static int icon1 = 0x7f0a02b1;
		public static int icon2 = 0x7f0a02b2;
		public static int icon3 = 0x7f0a02b3;
		public static int im_connecting = 0x7f0a02ba;
		public static int imageView = 0x7f0a02bc;
		public static int imageView2 = 0x7f0a02bd;
		public static int imageView3 = 0x7f0a02be;
		public static int info_no_device = 0x7f0a02cb;
		public static int info_scan = 0x7f0a02cc;
		public static int info_trust = 0x7f0a02cd;
		public static int init = 0x7f0a02ce;
		public static int iv_click_left_btn = 0x7f0a02e6;
		public static int iv_click_right_btn = 0x7f0a02e7;
		public static int iv_screen_spot = 0x7f0a02ec;
		public static int lebo_help_container = 0x7f0a0302;
		public static int ll_scanning_modole = 0x7f0a0320;
		public static int loading_top_icon = 0x7f0a032b;
		public static int loading_top_shadow = 0x7f0a032c;
		public static int logo_letv_view = 0x7f0a0336;
		public static int main_container = 0x7f0a0342;
		public static int mandatory_permission = 0x7f0a0346;
		public static int mi_tv_info = 0x7f0a0376;
		public static int melmeza_details = 0x7f0a037c;
		public static int mirror_mode_container = 0x7f0a037f;
		public static int mirror_mode_image = 0x7f0a0380;
		public static int n_frame = 0x7f0a0405;
		public static int nfc_holder = 0x7f0a0418;
		public static int offset = 0x7f0a0431;
		public static int operate = 0x7f0a0444;
		public static int optional_permission = 0x7f0a0446;
		public static int point_1 = 0x7f0a0477;
		public static int point_2 = 0x7f0a0478;
		public static int point_3 = 0x7f0a0479;
		public static int point_4 = 0x7f0a047a;
		public static int points_parent = 0x7f0a047b;
		public static int pre_help_image_1 = 0x7f0a0484;
		public static int pre_help_text_1 = 0x7f0a0485;
		public static int pre_help_text_2 = 0x7f0a0486;
		public static int pre_help_title = 0x7f0a0487;
		public static int pre_help_view_1 = 0x7f0a0488;
		public static int pre_img_view2 = 0x7f0a0489;
		public static int pre_img_view2_miui15 = 0x7f0a048a;
		public static int preference_image = 0x7f0a0494;
		public static int preference_image_miui15 = 0x7f0a0495;
		public static int preference_view_pager = 0x7f0a0496;
		public static int prf_hint = 0x7f0a049e;
		public static int prf_summary = 0x7f0a049f;
		public static int privacy_ble = 0x7f0a04a0;
		public static int privacy_ble_icon = 0x7f0a04a1;
		public static int privacy_dot_1 = 0x7f0a04a2;
		public static int privacy_dot_2 = 0x7f0a04a3;
		public static int privacy_explain = 0x7f0a04a4;
		public static int privacy_location = 0x7f0a04a5;
		public static int privacy_location_icon = 0x7f0a04a6;
		public static int privacy_nfc = 0x7f0a04a7;
		public static int privacy_nfc_icon = 0x7f0a04a8;
		public static int privacy_read_write_mobile_phone_storage = 0x7f0a04a9;
		public static int privacy_read_write_mobile_phone_storage_icon = 0x7f0a04aa;
		public static int privacy_screencast = 0x7f0a04ab;
		public static int privacy_screencast_icon = 0x7f0a04ac;
		public static int privacy_sound_recoding = 0x7f0a04ad;
		public static int privacy_sound_recording_icon = 0x7f0a04ae;
		public static int privacy_text_1 = 0x7f0a04af;
		public static int privacy_text_2 = 0x7f0a04b0;
		public static int privacy_wifi_icon = 0x7f0a04b4;
		public static int qa_desc = 0x7f0a04bc;
		public static int qa_desc_2 = 0x7f0a04bd;
		public static int qa_title = 0x7f0a04be;
		public static int qa_title_2 = 0x7f0a04bf;
		public static int question_1 = 0x7f0a04c4;
		public static int question_2 = 0x7f0a04c5;
		public static int question_2_step_1 = 0x7f0a04c6;
		public static int question_2_step_2 = 0x7f0a04c7;
		public static int question_2_step_2_content_1 = 0x7f0a04c8;
		public static int question_2_step_3 = 0x7f0a04c9;
		public static int question_2_step_3_content_1 = 0x7f0a04ca;
		public static int question_3 = 0x7f0a04cb;
		public static int question_answer_content = 0x7f0a04cc;
		public static int question_answer_scroll = 0x7f0a04cd;
		public static int r_bledevice = 0x7f0a04ce;
		public static int r_uwb = 0x7f0a04cf;
		public static int res_hint_tv = 0x7f0a04e1;
		public static int screen_console_toast_background = 0x7f0a04fb;
		public static int screen_mirror_text = 0x7f0a04fd;
		public static int screenshot = 0x7f0a04ff;
		public static int screenshot_holder = 0x7f0a0500;
		public static int screenshot_mask = 0x7f0a0501;
		public static int scroll_holder = 0x7f0a0506;
		public static int second_title = 0x7f0a0527;
		public static int second_title_container = 0x7f0a0528;
		public static int small_window_screenshot = 0x7f0a0551;
		public static int small_window_title = 0x7f0a0552;
		public static int startBonjourDiscovery = 0x7f0a057b;
		public static int startRelayFlow = 0x7f0a057d;
		public static int startUwbDiscovery = 0x7f0a057f;
		public static int stopDiscovery = 0x7f0a058f;
		public static int sub_title_text = 0x7f0a0591;
		public static int switch_hang_up = 0x7f0a059b;
		public static int switch_private = 0x7f0a059c;
		public static int switch_small_window = 0x7f0a059d;
		public static int text = 0x7f0a05b4;
		public static int text11111 = 0x7f0a05b5;
		public static int textView3 = 0x7f0a05bd;
		public static int textView4 = 0x7f0a05be;
		public static int textView5 = 0x7f0a05bf;
		public static int textView7 = 0x7f0a05c0;
		public static int title1 = 0x7f0a05d4;
		public static int title2 = 0x7f0a05d5;
		public static int title3 = 0x7f0a05d6;
		public static int title_disconnect = 0x7f0a05e0;
		public static int title_text = 0x7f0a05e5;
		public static int tt_connect_info = 0x7f0a0602;
		public static int tv_device_debug = 0x7f0a0609;
		public static int tv_device_name = 0x7f0a060a;
		public static int tv_device_summary = 0x7f0a060b;
		public static int tv_hint = 0x7f0a060c;
		public static int tv_search_no_device_help = 0x7f0a0619;
		public static int tv_search_no_device_notify = 0x7f0a061a;
		public static int uwb_recycler_view = 0x7f0a063b;
		public static int value_right = 0x7f0a063d;
		public static int verify_code_line = 0x7f0a0640;
		public static int verify_edit_view = 0x7f0a0642;
		public static int wifi_connect_btn = 0x7f0a066e;
		public static int wifi_item_layout = 0x7f0a066f;
		public static int wifi_list_rv = 0x7f0a0670;
		public static int wifi_list_rv_layout = 0x7f0a0671;
		public static int wifi_other_tv = 0x7f0a0672;
		public static int wifi_passwd_et = 0x7f0a0673;
		public static int wifi_passwd_eye = 0x7f0a0674;
		public static int wifi_passwd_layout = 0x7f0a0675;
		public static int wifi_ssid_tv = 0x7f0a0676;
		public static int wifi_username_et = 0x7f0a0677;
		public static int wifi_username_layout = 0x7f0a0678;
		public static int 接力阈值 = 0x7f0a0682;
		public static int 高频BLE = 0x7f0a0683;

		private id() {
		}
	}

	public static final class drawable {

		public static int action_bar_back = 0x7f080215;
		public static int action_bar_cancel = 0x7f080216;
		public static int arrow_right = 0x7f080239;
		public static int arrow_right_pressed = 0x7f08023a;
		public static int arrow_right_unpressed = 0x7f08023b;
		public static int assistant_icon = 0x7f08023c;
		public static int bg_example_image_round = 0x7f08025a;
		public static int bg_example_shape = 0x7f08025b;
		public static int bigisland_device = 0x7f080260;
		public static int bigisland_icon = 0x7f080261;
		public static int border_shape = 0x7f080262;
		public static int border_shape_btn_disabled = 0x7f080263;
		public static int border_shape_btn_enabled = 0x7f080264;
		public static int border_shape_btn_red = 0x7f080265;
		public static int border_shape_et = 0x7f080266;
		public static int border_shape_et_s = 0x7f080267;
		public static int border_shape_mask = 0x7f080268;
		public static int border_shape_wifi_item = 0x7f080269;
		public static int bottom_point_false = 0x7f08026a;
		public static int bottom_point_true = 0x7f08026b;
		public static int btn_enable_state_bg = 0x7f080270;
		public static int button_background = 0x7f080275;
		public static int cast_help_2 = 0x7f080294;
		public static int cast_help_3 = 0x7f080295;
		public static int cast_mode_bg = 0x7f080296;
		public static int cast_mode_button_cancel = 0x7f080297;
		public static int cast_mode_button_confirm = 0x7f080298;
		public static int cloud = 0x7f080363;
		public static int console_disconnect_btn_background = 0x7f08036a;
		public static int console_guide_btn_background = 0x7f08036b;
		public static int console_switch_background = 0x7f08036c;
		public static int console_switch_on_background = 0x7f08036d;
		public static int console_three_bg = 0x7f08036e;
		public static int dialog_background = 0x7f08037d;
		public static int dialog_connecting_loading = 0x7f08037e;
		public static int dialog_scanning_loading = 0x7f08037f;
		public static int edit_text_border = 0x7f080380;
		public static int example_doc = 0x7f080381;
		public static int example_doc_new = 0x7f080382;
		public static int example_doc_pad = 0x7f080383;
		public static int example_gallery = 0x7f080384;
		public static int example_gallery_new = 0x7f080385;
		public static int example_gallery_pad = 0x7f080386;
		public static int example_game = 0x7f080387;
		public static int example_game_new = 0x7f080388;
		public static int example_game_pad = 0x7f080389;
		public static int eye_close = 0x7f08038b;
		public static int eye_open = 0x7f08038c;
		public static int help_first_pad_horizontal = 0x7f0803aa;
		public static int help_first_pad_vertical = 0x7f0803ab;
		public static int help_image_first = 0x7f0803ac;
		public static int help_image_second = 0x7f0803ad;
		public static int help_image_third = 0x7f0803ae;
		public static int help_second_pad_horizontal = 0x7f0803af;
		public static int help_second_pad_vertical = 0x7f0803b0;
		public static int help_third_pad_horizontal = 0x7f0803b1;
		public static int help_third_pad_vertical = 0x7f0803b2;
		public static int ic_ble = 0x7f0803b8;
		public static int ic_cast = 0x7f0803c4;
		public static int ic_cast_icon_photo = 0x7f0803c5;
		public static int ic_cast_mode_extension = 0x7f0803c6;
		public static int ic_cast_mode_mirror = 0x7f0803c7;
		public static int ic_cast_new = 0x7f0803c8;
		public static int ic_click_left_arrow = 0x7f0803dd;
		public static int ic_click_right_arrow = 0x7f0803de;
		public static int ic_console_display = 0x7f0803e0;
		public static int ic_console_hang_up = 0x7f0803e1;
		public static int ic_console_hang_up_off = 0x7f0803e2;
		public static int ic_console_hang_up_on = 0x7f0803e3;
		public static int ic_console_main = 0x7f0803e4;
		public static int ic_console_private = 0x7f0803e5;
		public static int ic_console_private_off = 0x7f0803e6;
		public static int ic_console_private_on = 0x7f0803e7;
		public static int ic_console_small_window = 0x7f0803e8;
		public static int ic_console_small_window_off = 0x7f0803e9;
		public static int ic_console_small_window_on = 0x7f0803ea;
		public static int ic_console_tv_device = 0x7f0803eb;
		public static int ic_device_none = 0x7f0803f1;
		public static int ic_device_none_gray = 0x7f0803f2;
		public static int ic_device_tv_colorful = 0x7f0803f3;
		public static int ic_device_tv_display = 0x7f0803f4;
		public static int ic_dot = 0x7f0803f7;
		public static int ic_guide_hang_up = 0x7f08041c;
		public static int ic_guide_private = 0x7f08041d;
		public static int ic_guide_small_window = 0x7f08041e;
		public static int ic_hang_up_toast = 0x7f08041f;
		public static int ic_launcher = 0x7f080422;
		public static int ic_launcher_blue = 0x7f080423;
		public static int ic_launcher_blue_v2 = 0x7f080424;
		public static int ic_launcher_blue_v3 = 0x7f080425;
		public static int ic_location = 0x7f080428;
		public static int ic_nfc = 0x7f0804c5;
		public static int ic_no_device = 0x7f0804c6;
		public static int ic_notification = 0x7f0804c7;
		public static int ic_notification_small_icon = 0x7f0804c8;
		public static int ic_notification_small_icon_new = 0x7f0804c9;
		public static int ic_provision_arrow_back_normal = 0x7f0804d6;
		public static int ic_provision_arrow_back_pressed = 0x7f0804d7;
		public static int ic_read_write_mobile_phone_storage = 0x7f0804d9;
		public static int ic_screencast = 0x7f0804dd;
		public static int ic_sonsole_tv = 0x7f0804df;
		public static int ic_sound_recording = 0x7f0804e3;
		public static int ic_status_bar_screening = 0x7f0804e4;
		public static int ic_tile_cast = 0x7f0804e6;
		public static int ic_tile_cast_new = 0x7f0804e7;
		public static int ic_tile_cast_rect = 0x7f0804e8;
		public static int ic_tv = 0x7f0804e9;
		public static int ic_tv_new = 0x7f0804eb;
		public static int ic_wifi = 0x7f0804fa;
		public static int icon_black_notification = 0x7f0804fc;
		public static int icon_cast = 0x7f080515;
		public static int icon_cast_down = 0x7f080516;
		public static int icon_device = 0x7f080517;
		public static int icon_dot = 0x7f080520;
		public static int icon_island = 0x7f080522;
		public static int icon_island_dark = 0x7f080523;
		public static int icon_island_light = 0x7f080524;
		public static int icon_island_stop = 0x7f080525;
		public static int icon_minus = 0x7f080526;
		public static int icon_plus = 0x7f08052a;
		public static int island_device = 0x7f080536;
		public static int list_device_icon = 0x7f08053c;
		public static int listview_divider = 0x7f080541;
		public static int logo_letv = 0x7f080543;
		public static int drariro_loading_fail_up = 0x7f080561;
		public static int drariro_loading_fail_up_01 = 0x7f080562;
		public static int drariro_loading_fail_up_02 = 0x7f080563;
		public static int drariro_loading_fail_up_03 = 0x7f080564;
		public static int drariro_loading_fail_up_04 = 0x7f080565;
		public static int drariro_loading_fail_up_05 = 0x7f080566;
		public static int drariro_loading_fail_up_06 = 0x7f080567;
		public static int drariro_loading_fail_up_07 = 0x7f080568;
		public static int drariro_loading_fail_up_08 = 0x7f080569;
		public static int drariro_loading_fail_up_09 = 0x7f08056a;
		public static int drariro_loading_fail_up_10 = 0x7f08056b;
		public static int drariro_loading_fail_up_11 = 0x7f08056c;
		public static int drariro_loading_fail_up_12 = 0x7f08056d;
		public static int drariro_loading_fail_up_13 = 0x7f08056e;
		public static int drariro_loading_fail_up_14 = 0x7f08056f;
		public static int drariro_loading_fail_up_15 = 0x7f080570;
		public static int drariro_loading_fail_up_16 = 0x7f080571;
		public static int drariro_loading_fail_up_17 = 0x7f080572;
		public static int drariro_loading_fill = 0x7f080573;
		public static int drariro_loading_fill_01 = 0x7f080574;
		public static int drariro_loading_fill_02 = 0x7f080575;
		public static int drariro_loading_fill_03 = 0x7f080576;
		public static int drariro_loading_fill_04 = 0x7f080577;
		public static int drariro_loading_fill_05 = 0x7f080578;
		public static int drariro_loading_fill_06 = 0x7f080579;
		public static int drariro_loading_fill_07 = 0x7f08057a;
		public static int drariro_loading_fill_08 = 0x7f08057b;
		public static int drariro_loading_fill_09 = 0x7f08057c;
		public static int drariro_loading_fill_10 = 0x7f08057d;
		public static int drariro_loading_fill_11 = 0x7f08057e;
		public static int drariro_loading_fill_12 = 0x7f08057f;
		public static int drariro_loading_fill_13 = 0x7f080580;
		public static int drariro_loading_fill_14 = 0x7f080581;
		public static int drariro_loading_fill_15 = 0x7f080582;
		public static int drariro_loading_fill_16 = 0x7f080583;
		public static int drariro_loading_fill_17 = 0x7f080584;
		public static int drariro_loading_fill_18 = 0x7f080585;
		public static int drariro_loading_fill_19 = 0x7f080586;
		public static int drariro_loading_fill_20 = 0x7f080587;
		public static int drariro_loading_fill_21 = 0x7f080588;
		public static int drariro_loading_fill_22 = 0x7f080589;
		public static int drariro_loading_fill_23 = 0x7f08058a;
		public static int drariro_loading_fill_24 = 0x7f08058b;
		public static int drariro_loading_fill_25 = 0x7f08058c;
		public static int drariro_loading_fill_26 = 0x7f08058d;
		public static int drariro_loading_in = 0x7f08058e;
		public static int drariro_loading_in_01 = 0x7f08058f;
		public static int drariro_loading_in_02 = 0x7f080590;
		public static int drariro_loading_in_03 = 0x7f080591;
		public static int drariro_loading_in_04 = 0x7f080592;
		public static int drariro_loading_in_05 = 0x7f080593;
		public static int drariro_loading_in_06 = 0x7f080594;
		public static int drariro_loading_in_07 = 0x7f080595;
		public static int drariro_loading_in_08 = 0x7f080596;
		public static int drariro_loading_in_09 = 0x7f080597;
		public static int drariro_loading_in_10 = 0x7f080598;
		public static int drariro_loading_in_11 = 0x7f080599;
		public static int drariro_loading_in_12 = 0x7f08059a;
		public static int drariro_loading_in_13 = 0x7f08059b;
		public static int drariro_loading_in_14 = 0x7f08059c;
		public static int drariro_loading_in_15 = 0x7f08059d;
		public static int drariro_loading_in_16 = 0x7f08059e;
		public static int drariro_loading_in_17 = 0x7f08059f;
		public static int drariro_loading_in_18 = 0x7f0805a0;
		public static int drariro_loading_in_19 = 0x7f0805a1;
		public static int drariro_loading_in_20 = 0x7f0805a2;
		public static int drariro_loading_in_21 = 0x7f0805a3;
		public static int drariro_loading_in_22 = 0x7f0805a4;
		public static int drariro_loading_in_23 = 0x7f0805a5;
		public static int drariro_loading_in_24 = 0x7f0805a6;
		public static int drariro_loading_in_25 = 0x7f0805a7;
		public static int drariro_loading_in_26 = 0x7f0805a8;
		public static int drariro_loading_up = 0x7f0805a9;
		public static int drariro_loading_up_01 = 0x7f0805aa;
		public static int drariro_loading_up_02 = 0x7f0805ab;
		public static int drariro_loading_up_03 = 0x7f0805ac;
		public static int drariro_loading_up_04 = 0x7f0805ad;
		public static int drariro_loading_up_05 = 0x7f0805ae;
		public static int drariro_loading_up_06 = 0x7f0805af;
		public static int drariro_loading_up_07 = 0x7f0805b0;
		public static int drariro_loading_up_08 = 0x7f0805b1;
		public static int drariro_loading_up_09 = 0x7f0805b2;
		public static int drariro_loading_up_10 = 0x7f0805b3;
		public static int drariro_loading_up_11 = 0x7f0805b4;
		public static int drariro_loading_up_12 = 0x7f0805b5;
		public static int drariro_loading_up_13 = 0x7f0805b6;
		public static int drariro_loading_up_14 = 0x7f0805b7;
		public static int drariro_loading_up_15 = 0x7f0805b8;
		public static int drariro_loading_up_16 = 0x7f0805b9;
		public static int drariro_loading_up_17 = 0x7f0805ba;
		public static int multi_icon = 0x7f08099d;
		public static int new_icon = 0x7f08099f;
		public static int nfc_top_shadow = 0x7f0809a0;
		public static int nfc_top_shadow_mask = 0x7f0809a1;
		public static int picture_01 = 0x7f0809f0;
		public static int picture_02 = 0x7f0809f1;
		public static int picture_03 = 0x7f0809f2;
		public static int picture_04 = 0x7f0809f3;
		public static int picture_05 = 0x7f0809f4;
		public static int preference_image_click_bg = 0x7f0809f6;
		public static int progressbar_state_fail = 0x7f0809fc;
		public static int progressbar_state_success = 0x7f0809fd;
		public static int progressbar_style = 0x7f0809fe;
		public static int projection_characteristic_off_screen = 0x7f0809ff;
		public static int projection_characteristic_privacy_protect = 0x7f080a00;
		public static int projection_characteristic_small_window = 0x7f080a01;
		public static int projection_example_document = 0x7f080a02;
		public static int projection_example_document_over = 0x7f080a03;
		public static int projection_example_gallery = 0x7f080a04;
		public static int projection_example_gallery_over = 0x7f080a05;
		public static int projection_example_game = 0x7f080a06;
		public static int projection_example_game_over = 0x7f080a07;
		public static int screen_cast_icon = 0x7f080a0b;
		public static int screening = 0x7f080a0c;
		public static int selected_border = 0x7f080a0d;
		public static int selected_text = 0x7f080a0e;
		public static int selector_point_change = 0x7f080a10;
		public static int settings_app_casting = 0x7f080a25;
		public static int settings_app_casting_horizontal = 0x7f080a26;
		public static int settings_app_casting_vertical = 0x7f080a27;
		public static int settings_cast_horizontal = 0x7f080a28;
		public static int settings_cast_new = 0x7f080a29;
		public static int settings_cast_vertical = 0x7f080a2a;
		public static int settings_hang_off_new = 0x7f080a2b;
		public static int settings_hang_up_horizontal = 0x7f080a2c;
		public static int settings_hang_up_vertical = 0x7f080a2d;
		public static int settings_private_horizontal = 0x7f080a2e;
		public static int settings_private_new = 0x7f080a2f;
		public static int settings_private_vertical = 0x7f080a30;
		public static int settings_small_window_horizontal = 0x7f080a33;
		public static int settings_small_window_new = 0x7f080a34;
		public static int settings_small_window_vertical = 0x7f080a35;
		public static int small_cast_icon = 0x7f080a37;
		public static int status_bar_ic_background = 0x7f080a44;
		public static int status_bar_toast_background = 0x7f080a45;
		public static int statusbar_icon_tv = 0x7f080a46;
		public static int stop_button = 0x7f080a47;
		public static int text_background = 0x7f080a51;
		public static int verifycode_board = 0x7f080a7b;
		public static int verifycode_board_retry = 0x7f080a7c;
		public static int verifycode_board_static = 0x7f080a7d;
		public static int verifycode_board_static_retry = 0x7f080a7e;
		public static int wifi_0 = 0x7f080a81;
		public static int wifi_0_pressed = 0x7f080a82;
		public static int wifi_1 = 0x7f080a83;
		public static int wifi_1_pressed = 0x7f080a84;
		public static int wifi_2 = 0x7f080a85;
		public static int wifi_2_pressed = 0x7f080a86;
		public static int wifi_3 = 0x7f080a87;
		public static int wifi_3_pressed = 0x7f080a88;
		public static int wifi_4 = 0x7f080a89;
		public static int wifi_4_pressed = 0x7f080a8a;
		public static int wifi_item_bg = 0x7f080a8b;
		public static int wifi_item_text_color = 0x7f080a8c;
		public static int wifi_list_bg = 0x7f080a8d;
		public static int wifi_sig0_icon = 0x7f080a8e;
		public static int wifi_sig1_icon = 0x7f080a8f;
		public static int wifi_sig2_icon = 0x7f080a90;
		public static int wifi_sig3_icon = 0x7f080a91;
		public static int wifi_sig4_icon = 0x7f080a92;

		private drawable() {
		}
	}

	public static final class string {
		public static int close_slave_wifi_hint = 0x7f130210;
		public static int close_slave_wifi_hint_china = 0x7f130211;
		public static int notification_rc_desc = 0x7f1302a7;

		public static int accessibility_button = 2131951643;
		public static int accessibility_close = 2131951644;
		public static int accessibility_on = 2131951645;
		public static int accessibility_push = 2131951646;
		public static int accessibility_small_window = 2131951649;
		public static int accessibility_small_window_close = 2131951650;
		public static int accessibility_status = 2131951651;
		public static int accessibility_status_off = 2131951652;
		public static int accessibility_switch = 2131951653;
		public static int accessibility_tv = 2131951656;
		public static int account_other = 2131951657;
		public static int actionbar_button_up_description = 2131951658;
		public static int app_casting = 2131951665;
		public static int app_pkg_name = 2131951675;
		public static int app_ver_code = 2131951676;
		public static int app_ver_name = 2131951677;
		public static int application_extension = 2131951719;
		public static int application_extension_content_pad = 2131951720;
		public static int application_extension_content_phone = 2131951721;
		public static int application_extension_toast = 2131951722;
		public static int application_move = 2131951723;
		public static int back_to_mirror = 2131951732;
		public static int button_cancel = 2131951742;
		public static int button_confirm = 2131951743;
		public static int cast_auth_count_down = 2131951826;
		public static int cast_auth_title = 2131951827;
		public static int cast_image_des = 2131951828;
		public static int cast_mode = 2131951829;
		public static int casting_tips = 2131951830;
		public static int circulate_cta_app_name = 2131952015;
		public static int circulate_cta_desc_phone_global = 2131952018;
		public static int circulate_cta_title_global = 2131952036;
		public static int clipboard_cancel_sync = 2131952233;
		public static int clipboard_loading = 2131952234;
		public static int close_auxiliary_wifi_hint = 2131952236;
		public static int close_auxiliary_wifi_hint_china = 2131952237;
		public static int close_dp_casting_hint = 2131952238;
		public static int close_hotspot_hint = 2131952239;
		public static int close_hotspot_hint_DFS = 2131952240;
		public static int config_wifi_label_china = 2131952248;
		public static int config_wifi_label_global = 2131952249;
		public static int connect_device_fail = 2131952250;
		public static int console_guide_btn_got_it = 2131952410;
		public static int console_guide_subtitle_hang_up = 2131952411;
		public static int console_guide_subtitle_private = 2131952412;
		public static int console_guide_subtitle_small_window = 2131952413;
		public static int current_wifi_tv = 2131952418;
		public static int debug_mode_idm_version = 2131952424;
		public static int debug_mode_list_desc = 2131952425;
		public static int debug_mode_list_title = 2131952426;
		public static int debug_mode_log_desc = 2131952427;
		public static int debug_mode_log_title = 2131952428;
		public static int debug_mode_merge_support = 2131952429;
		public static int debug_mode_drariro_version = 2131952430;
		public static int debug_mode_melmeza_limit_desc = 2131952431;
		public static int debug_mode_melmeza_limit_title = 2131952432;
		public static int debug_mode_melmeza_support = 2131952433;
		public static int debug_mode_melmeza_version = 2131952434;
		public static int debug_mode_miui_feature = 2131952435;
		public static int debug_mode_protocol_desc = 2131952436;
		public static int debug_mode_protocol_title = 2131952437;
		public static int debug_mode_set = 2131952438;
		public static int debug_mode_setting_entrance = 2131952439;
		public static int debug_mode_system = 2131952440;
		public static int debug_mode_title = 2131952441;
		public static int debug_mode_vendor = 2131952442;
		public static int debug_mode_wait_remove_desc = 2131952443;
		public static int debug_mode_wait_remove_title = 2131952444;
		public static int default_web_client_id = 2131952450;
		public static int device_busy = 2131952451;
		public static int device_desc_trust = 2131952452;
		public static int dialog_can_not_find_device = 2131952468;
		public static int dialog_cancle = 2131952469;
		public static int dialog_close = 2131952470;
		public static int dialog_connect_fail = 2131952474;
		public static int dialog_connect_retry = 2131952475;
		public static int dialog_connect_verify_perssion = 2131952476;
		public static int dialog_connect_verify_perssion_fail = 2131952477;
		public static int dialog_connected = 2131952478;
		public static int dialog_connecting = 2131952479;
		public static int dialog_location_permission_message = 2131952491;
		public static int dialog_location_permission_title = 2131952492;
		public static int dialog_melmeza_permission_message = 2131952500;
		public static int dialog_melmeza_permission_positive = 2131952501;
		public static int dialog_melmeza_permission_title = 2131952502;
		public static int dialog_nearbydevice_permission_message = 2131952503;
		public static int dialog_nearbydevice_permission_message_connectivity = 2131952504;
		public static int dialog_nearbydevice_permission_title = 2131952505;
		public static int dialog_nearbydevice_permission_title_connectivity = 2131952506;
		public static int dialog_nfc_cast_wifi_off = 2131952507;
		public static int dialog_no_device_message = 2131952508;
		public static int dialog_no_device_message_china = 2131952509;
		public static int dialog_ok = 2131952510;
		public static int dialog_only_suport_content = 2131952511;
		public static int dialog_open_wifi_bt = 2131952514;
		public static int dialog_please_make_sure_tv_ok_or_help = 2131952515;
		public static int dialog_recent_connected = 2131952516;
		public static int dialog_retry = 2131952527;
		public static int dialog_scan_message = 2131952528;
		public static int dialog_scan_message_china = 2131952529;
		public static int dialog_scanning_close_dual_wifi_china = 2131952530;
		public static int dialog_scanning_close_dual_wifi_global = 2131952531;
		public static int dialog_scanning_close_tethering = 2131952532;
		public static int dialog_scanning_device = 2131952533;
		public static int dialog_scanning_precondition = 2131952534;
		public static int dialog_scanning_precondition_new_china = 2131952535;
		public static int dialog_scanning_precondition_new_global = 2131952536;
		public static int dialog_select_tv = 2131952537;
		public static int dialog_show_help = 2131952538;
		public static int disconnect = 2131952539;
		public static int dp_casting_start_hint = 2131952560;
		public static int dual_wifi_warning_china = 2131952561;
		public static int dual_wifi_warning_global = 2131952562;
		public static int enable_screen_projection_summary = 2131952580;
		public static int enable_screen_projection_summary_new = 2131952581;
		public static int enable_screen_projection_summary_pad = 2131952582;
		public static int extended_screen_bittom = 2131952600;
		public static int extended_screen_left = 2131952601;
		public static int extended_screen_right = 2131952602;
		public static int extended_screen_top = 2131952603;
		public static int extension_not_supported_toast = 2131952604;
		public static int file_deleted = 2131952609;
		public static int gcm_defaultSenderId = 2131952681;
		public static int global_privacy = 2131952692;
		public static int global_privacy_detail = 2131952693;
		public static int global_privacy_explain = 2131952694;
		public static int global_privacy_feature = 2131952695;
		public static int global_privacy_main = 2131952696;
		public static int global_privacy_negative = 2131952697;
		public static int global_privacy_positive = 2131952698;
		public static int global_privacy_screencast = 2131952699;
		public static int global_privacy_tip = 2131952700;
		public static int google_api_key = 2131952701;
		public static int google_app_id = 2131952702;
		public static int google_crash_reporting_api_key = 2131952704;
		public static int google_storage_bucket = 2131952705;
		public static int hang_up = 2131952721;
		public static int hang_up_alert_dialog_content = 2131952722;
		public static int hang_up_alert_dialog_neg = 2131952723;
		public static int hang_up_alert_dialog_pos = 2131952724;
		public static int hang_up_alert_dialog_title = 2131952725;
		public static int head_toast_connecting = 2131952727;
		public static int head_toast_fail = 2131952728;
		public static int head_toast_success = 2131952729;
		public static int help_page_question_1st_01_international = 2131952744;
		public static int help_page_setp_1st_02_international = 2131952745;
		public static int help_page_step_1st_01_international = 2131952746;
		public static int help_page_text_01 = 2131952747;
		public static int help_page_text_02 = 2131952748;
		public static int help_page_text_03 = 2131952749;
		public static int help_page_text_04 = 2131952750;
		public static int help_page_text_05 = 2131952751;
		public static int help_page_text_05_new = 2131952752;
		public static int help_page_text_06 = 2131952753;
		public static int help_page_text_06_global = 2131952754;
		public static int help_page_text_06_new_1 = 2131952755;
		public static int help_page_text_06_new_2 = 2131952756;
		public static int help_page_text_06_new_3 = 2131952757;
		public static int help_page_text_06_new_4 = 2131952758;
		public static int help_page_text_06_new_5 = 2131952759;
		public static int help_page_text_06_new_6 = 2131952760;
		public static int help_page_text_08 = 2131952761;
		public static int help_page_text_08_new = 2131952762;
		public static int help_page_text_09 = 2131952763;
		public static int help_page_text_09_global = 2131952764;
		public static int help_page_text_09_new_1 = 2131952765;
		public static int help_page_text_10 = 2131952766;
		public static int help_page_text_11 = 2131952767;
		public static int help_page_text_11_new = 2131952768;
		public static int help_page_text_12 = 2131952769;
		public static int help_page_text_12_new_1 = 2131952770;
		public static int help_page_text_13 = 2131952771;
		public static int help_page_text_13_act_label_1 = 2131952772;
		public static int help_page_text_13_desc_1 = 2131952773;
		public static int help_page_text_13_desc_2 = 2131952774;
		public static int help_page_text_13_summary_1 = 2131952775;
		public static int help_page_text_13_summary_2 = 2131952776;
		public static int help_page_text_14 = 2131952777;
		public static int help_page_text_14_global = 2131952778;
		public static int help_page_text_15 = 2131952779;
		public static int help_page_text_16 = 2131952780;
		public static int help_page_text_17 = 2131952781;
		public static int help_page_text_17_1 = 2131952782;
		public static int help_page_text_17_content = 2131952783;
		public static int help_page_text_18 = 2131952784;
		public static int help_page_text_19 = 2131952785;
		public static int help_page_text_20 = 2131952786;
		public static int help_page_text_21 = 2131952787;
		public static int help_page_text_22 = 2131952788;
		public static int help_page_text_23 = 2131952789;
		public static int help_page_text_24 = 2131952790;
		public static int help_page_text_25 = 2131952791;
		public static int help_page_text_26 = 2131952792;
		public static int help_page_text_27 = 2131952793;
		public static int help_page_text_28 = 2131952794;
		public static int help_page_text_29 = 2131952795;
		public static int help_page_text_30 = 2131952796;
		public static int help_page_text_31 = 2131952797;
		public static int help_page_text_32 = 2131952798;
		public static int help_page_text_33 = 2131952799;
		public static int help_page_text_34 = 2131952800;
		public static int help_page_text_35 = 2131952801;
		public static int help_page_text_36 = 2131952802;
		public static int help_page_text_37 = 2131952803;
		public static int help_page_text_38 = 2131952804;
		public static int help_page_text_39 = 2131952805;
		public static int help_page_text_40 = 2131952806;
		public static int help_page_text_41 = 2131952807;
		public static int help_page_text_42 = 2131952808;
		public static int help_page_text_43 = 2131952809;
		public static int help_page_text_44 = 2131952810;
		public static int help_page_text_45 = 2131952811;
		public static int help_page_text_46 = 2131952812;
		public static int help_page_text_47 = 2131952813;
		public static int help_page_text_48 = 2131952814;
		public static int help_page_text_49 = 2131952815;
		public static int help_page_text_50 = 2131952816;
		public static int help_page_text_51 = 2131952817;
		public static int help_page_text_52 = 2131952818;
		public static int help_page_text_53 = 2131952819;
		public static int help_page_text_55 = 2131952820;
		public static int help_page_text_55_global = 2131952821;
		public static int help_page_text_end = 2131952822;
		public static int invisible_mode_dialog_content = 2131952877;
		public static int invisible_mode_dialog_content_audio_relay = 2131952878;
		public static int invisible_mode_dialog_pos = 2131952879;
		public static int invisible_mode_dialog_title = 2131952880;
		public static int keyguard_security_setting_privacy_policy = 2131952888;
		public static int keyguard_setting_privacy_policy_url = 2131952889;
		public static int local_hotspot_opening = 2131952896;
		public static int drariro_required_permissions = 2131952948;
		public static int msg_send_fail = 2131953116;
		public static int nfc_connect_failed_toast = 2131953181;
		public static int normal_device_desc = 2131953186;
		public static int normal_device_desc_limit = 2131953187;
		public static int normal_device_none = 2131953188;
		public static int normal_device_title = 2131953189;
		public static int not_support_from_blacklist_toast = 2131953191;
		public static int not_support_from_whitelist_toast = 2131953192;
		public static int not_support_toast = 2131953193;
		public static int notification_cast_desc = 2131953195;
		public static int notification_desc_scanning = 2131953217;
		public static int notification_rc_title = 2131953231;
		public static int notification_show_more = 2131953237;
		public static int notify_wifiap_dialog_msg = 2131953240;
		public static int notify_wifiap_dialog_negative = 2131953241;
		public static int notify_wifiap_dialog_title = 2131953242;
		public static int open_game_accelerate = 2131953251;
		public static int open_wlan = 2131953252;
		public static int open_wlan_china = 2131953253;
		public static int open_wlan_known = 2131953254;
		public static int open_wlan_other = 2131953255;
		public static int open_wlan_other_china = 2131953256;
		public static int open_wlan_other_toast = 2131953257;
		public static int open_wlan_other_toast_china = 2131953258;
		public static int open_wlan_self = 2131953259;
		public static int open_wlan_self_china = 2131953260;
		public static int open_wlan_self_toast = 2131953261;
		public static int open_wlan_self_toast_china = 2131953262;
		public static int paipai_connect_btn_text = 2131953264;
		public static int paipai_connect_tv1_text = 2131953265;
		public static int paipai_connect_tv2_text = 2131953266;
		public static int paipai_error_dialog_msg = 2131953267;
		public static int paipai_error_dialog_negative = 2131953268;
		public static int path_setting_cast = 2131953483;
		public static int path_setting_cast_demo = 2131953484;
		public static int path_setting_cast_demo_document = 2131953485;
		public static int path_setting_cast_demo_gallery = 2131953486;
		public static int path_setting_cast_demo_game = 2131953487;
		public static int path_setting_cast_feature = 2131953488;
		public static int path_setting_cast_help = 2131953489;
		public static int permission_allowed = 2131953490;
		public static int permission_uballowed = 2131953492;
		public static int policy_link_lawer_en = 2131953512;
		public static int policy_link_lawer_ft = 2131953513;
		public static int policy_link_lawer_wy = 2131953514;
		public static int policy_link_lawer_zh = 2131953515;
		public static int policy_link_lawer_zy = 2131953516;
		public static int policy_link_privacy_en = 2131953517;
		public static int policy_link_privacy_ft = 2131953518;
		public static int policy_link_privacy_wy = 2131953519;
		public static int policy_link_privacy_zh = 2131953520;
		public static int policy_link_privacy_zy = 2131953521;
		public static int pre_privacy_setting_title = 2131953522;
		public static int privacy_agree = 2131953525;
		public static int privacy_detail = 2131953527;
		public static int privacy_detail_extra = 2131953528;
		public static int privacy_explain = 2131953529;
		public static int privacy_negative = 2131953532;
		public static int privacy_permission_ble = 2131953533;
		public static int privacy_permission_ble_desc = 2131953534;
		public static int privacy_permission_location = 2131953535;
		public static int privacy_permission_location_desc = 2131953536;
		public static int privacy_permission_necessary = 2131953537;
		public static int privacy_permission_necessary_desc = 2131953538;
		public static int privacy_permission_nfc = 2131953539;
		public static int privacy_permission_nfc_desc = 2131953540;
		public static int privacy_permission_optional = 2131953541;
		public static int privacy_permission_optional_desc = 2131953542;
		public static int privacy_permission_read_write_mobile_phone_storage = 2131953543;
		public static int privacy_permission_read_write_mobile_phone_storage_desc = 2131953544;
		public static int privacy_permission_screencast = 2131953545;
		public static int privacy_permission_screencast_desc = 2131953546;
		public static int privacy_permission_sound_recording = 2131953547;
		public static int privacy_permission_sound_recording_desc = 2131953548;
		public static int privacy_permission_wlan = 2131953549;
		public static int privacy_permission_wlan_china = 2131953550;
		public static int privacy_permission_wlan_desc = 2131953551;
		public static int privacy_permission_wlan_desc_china = 2131953552;
		public static int privacy_positive = 2131953554;
		public static int privacy_revoke_confirm_cancel = 2131953561;
		public static int privacy_revoke_confirm_message = 2131953562;
		public static int privacy_revoke_confirm_sure = 2131953563;
		public static int privacy_revoke_confirm_title = 2131953564;
		public static int privacy_revoke_dialog_agree = 2131953565;
		public static int privacy_revoke_dialog_message = 2131953566;
		public static int privacy_revoke_dialog_revoke = 2131953567;
		public static int privacy_revoke_dialog_title = 2131953568;
		public static int privacy_setting_category_1 = 2131953571;
		public static int privacy_setting_category_2 = 2131953572;
		public static int privacy_setting_category_3 = 2131953573;
		public static int privacy_setting_content = 2131953574;
		public static int privacy_setting_permission_manager = 2131953575;
		public static int privacy_setting_revoke_zenleren_policy = 2131953576;
		public static int privacy_setting_show_authority = 2131953577;
		public static int privacy_setting_show_zenleren_law = 2131953578;
		public static int privacy_setting_show_zenleren_policy = 2131953579;
		public static int privacy_setting_show_policy = 2131953580;
		public static int privacy_setting_show_user_agreement = 2131953581;
		public static int privacy_text_1 = 2131953582;
		public static int privacy_text_2 = 2131953583;
		public static int privacy_text_pemission = 2131953584;
		public static int privacy_title = 2131953585;
		public static int privacy_update_dialog_negative_btn = 2131953586;
		public static int privacy_update_dialog_positive_btn = 2131953587;
		public static int privacy_update_dialog_quit = 2131953588;
		public static int private_protect = 2131953589;
		public static int project_id = 2131953593;
		public static int remote_hotspot_opening = 2131953609;
		public static int san_wait_msg_1 = 2131953618;
		public static int san_wait_msg_2 = 2131953619;
		public static int san_wait_msg_3 = 2131953620;
		public static int san_wait_msg_4 = 2131953621;
		public static int scan_wifi_label_china = 2131953625;
		public static int scan_wifi_label_global = 2131953626;
		public static int screen_arrangement = 2131953627;
		public static int screen_arrangement_content = 2131953628;
		public static int screen_mirror = 2131953629;
		public static int screen_mirror_content = 2131953630;
		public static int screen_projection = 2131953631;
		public static int screen_projection_characteristics = 2131953632;
		public static int screen_projection_characteristics_app_casting_summary_new = 2131953633;
		public static int screen_projection_characteristics_app_casting_summary_pad = 2131953634;
		public static int screen_projection_characteristics_cast_summary = 2131953635;
		public static int screen_projection_characteristics_hang_up_summary_new = 2131953636;
		public static int screen_projection_characteristics_hang_up_summary_pad = 2131953637;
		public static int screen_projection_characteristics_off_screen_summary = 2131953638;
		public static int screen_projection_characteristics_off_screen_title = 2131953639;
		public static int screen_projection_characteristics_privacy_protect_summary = 2131953640;
		public static int screen_projection_characteristics_privacy_protect_title = 2131953641;
		public static int screen_projection_characteristics_private_summary_new = 2131953642;
		public static int screen_projection_characteristics_small_window_summary = 2131953643;
		public static int screen_projection_characteristics_small_window_summary_new = 2131953644;
		public static int screen_projection_characteristics_small_window_summary_pad = 2131953645;
		public static int screen_projection_characteristics_small_window_title = 2131953646;
		public static int screen_projection_entrance_list = 2131953647;
		public static int screen_projection_entrance_list_new = 2131953648;
		public static int screen_projection_example_document_hint_miui15 = 2131953649;
		public static int screen_projection_example_document_hint_new = 2131953650;
		public static int screen_projection_example_document_summary = 2131953651;
		public static int screen_projection_example_document_summary_miui15 = 2131953652;
		public static int screen_projection_example_document_title = 2131953653;
		public static int screen_projection_example_gallery_hint_miui15 = 2131953654;
		public static int screen_projection_example_gallery_hint_new = 2131953655;
		public static int screen_projection_example_gallery_summary = 2131953656;
		public static int screen_projection_example_gallery_summary_miui15 = 2131953657;
		public static int screen_projection_example_gallery_title = 2131953658;
		public static int screen_projection_example_game_hint_miui15 = 2131953659;
		public static int screen_projection_example_game_summary = 2131953660;
		public static int screen_projection_example_game_summary_miui15 = 2131953661;
		public static int screen_projection_example_game_title = 2131953662;
		public static int screen_projection_help = 2131953663;
		public static int screen_projection_sample_summary = 2131953664;
		public static int screen_projection_sample_title = 2131953665;
		public static int screen_projection_title = 2131953666;
		public static int screen_projection_title_miui15 = 2131953667;
		public static int show_result_on_tv = 2131953709;
		public static int small_window = 2131953712;
		public static int small_window_not_supported = 2131953713;
		public static int status_bar_in_casting = 2131953766;
		public static int status_bar_in_casting_long = 2131953767;
		public static int switch_application = 2131953780;
		public static int switch_application_new = 2131953781;
		public static int switch_cast_mode = 2131953782;
		public static int synergy_casting = 2131953785;
		public static int tile_label = 2131953845;
		public static int tile_label_v2 = 2131953846;
		public static int toast_guide_show_more = 2131953857;
		public static int toast_guide_title = 2131953858;
		public static int toast_invisible_mode = 2131953859;
		public static int toast_invisible_mode1 = 2131953860;
		public static int toast_msg_for_multi_window = 2131953862;
		public static int toast_msg_for_small_window = 2131953863;
		public static int toast_nfc_dont_move = 2131953864;
		public static int toast_nfc_same_wifi = 2131953865;
		public static int toast_title_for_small_window = 2131953870;
		public static int toast_turn_off_hotspot_before_cast = 2131953871;
		public static int trust_device_desc = 2131953874;
		public static int trust_device_dialog_desc = 2131953875;
		public static int trust_device_dialog_pos = 2131953876;
		public static int trust_device_dialog_title = 2131953877;
		public static int trust_device_manager = 2131953878;
		public static int trust_device_none = 2131953879;
		public static int trust_device_title = 2131953880;
		public static int wifi_connect_btn_text = 2131953954;
		public static int wifi_other = 2131953960;
		public static int wifi_passwd_et_hint = 2131953961;
		public static int wifi_recommendation = 2131953962;
		public static int wifi_scan_btn_text = 2131953963;
		public static int wifi_username_et_hint = 2131953964;
		public static int app_name = 0x7f130032;
		public static int service_name = 0x7f13080f;

		private string() {
		}
	}

	public static final class dimen {
		public static int drariro_page_marginLeft_L = 0x7f07089b;
		public static int drariro_page_paddingBottom = 0x7f07089c;
		public static int float_cast_view_handle_width = 0x7f07089d;
		public static int float_phone_bg_height = 0x7f07089e;
		public static int float_phone_bg_width = 0x7f07089f;
		public static int float_phone_content_text_size = 0x7f0708a0;
		public static int logo_margin_left_right = 0x7f0708b1;
		public static int settings_example_radius = 0x7f0708bf;
		public static int toast_bg_anchor_offset = 0x7f0708c0;

		public static int activity_horizontal_margin = 0x7f070000;
		public static int activity_vertical_margin = 0x7f070001;

		private dimen() {
		}
	}

	public static final class menu {

		public static int main = 0x7f0f0002;

		private menu() {
		}
	}

	public static final class attr {

		private attr() {
		}
	}

	/**
	 * Generated identifiers for layout resources. Code should pass the field to layout inflation or
	 * setContentView and never copy the numeric literal, because the values are assigned when
	 * resources are built.
	 */
	public static final class layout {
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

		private layout() {
			super();
		}
	}

	public static final class raw {
		/**
		 * Raw resource identifier. It is not final, so it cannot be a switch label.
		 */
		public static int mirror_aiaction_ddf_data = 2131886082;

		private raw() {
			super();
		}
	}

	/**
	 * Resource IDs for styles and themes, used wherever the platform takes a style resource. The
	 * fields are not final, so they are not compile-time constants and cannot be used as switch case
	 * labels.
	 */
	public static final class style {
		public static int ActionSheetDialogAnimation = 2132017155;
		public static int AppBaseTheme = 2132017194;
		public static int AppTheme = 2132017195;
		public static int BaseDialogTheme = 2132017480;
		public static int BaseTheme = 2132017483;
		public static int BaseTheme_Preference = 2132017484;
		public static int ButtonStyleTitle = 2132017485;
		public static int ConsoleDialogInSituAnimation = 2132017497;
		public static int ConsoleToastAnimation = 2132017498;
		public static int DialogActivityAnimation = 2132017499;
		public static int FloatingWindow = 2132017513;
		public static int ImageViewStyleScanLoading = 2132017527;
		public static int DrariRo_Help = 2132017551;
		public static int DrariRo_Help_Floating = 2132017552;
		public static int DrariRo_Settings = 2132017553;
		public static int DrariRo_Settings_Overlay = 2132017554;
		public static int MiuixDialog = 2132017666;
		public static int NoAnimationTheme = 2132017667;
		public static int ScanningDialogTextViewStyleSummary = 2132017780;
		public static int ScanningDialogTextViewStyleTitle = 2132017781;
		public static int TextViewStyleSummary = 2132017987;
		public static int TextViewStyleTitle = 2132017988;
		public static int Theme_Transparent = 2132018170;
		public static int ToastDialogStyle = 2132018287;
		public static int ctaStyle = 2132018966;
		public static int help_hint = 2132018969;
		public static int help_little_title = 2132018970;
		public static int text_style = 2132018977;
		public static int u = 2132018979;

		/**
		 * Private so this holder is never instantiated; only the static fields are used.
		 */
		private style() {
		}
	}

	public static final class styleable {
		/**
		 * These are indices into the matching array below, not resource IDs.
		 */
		public static int HelpUnitPreference_help_image = 0;
		public static int HelpUnitPreference_help_order = 1;
		public static int HelpUnitPreference_multi = 2;
		public static int HelpUnitPreference_text1 = 3;
		public static int HelpUnitPreference_text2 = 4;
		public static int HelpUnitPreference_text3 = 5;
		public static int HelpUnitPreference_text4 = 6;
		public static int HelpUnitPreference_text5 = 7;
		public static int HelpUnitPreference_text6 = 8;
		public static int HelpUnitPreference_title = 9;
		public static int ImagePreference_hint = 0;
		public static int ImagePreference_image = 1;
		public static int ImagePreference_second_title = 2;

		/**
		 * Attribute IDs in the order the HelpUnitPreference_* indices expect. For example,
		 * HelpUnitPreference_title = 9 reads the tenth entry of a TypedArray obtained with this array.
		 */
		public static int[] HelpUnitPreference = new int[]{2130772872, 2130772873, 2130773362, 2130773864, 2130773865, 2130773866, 2130773867, 2130773868, 2130773869, 2130774000};

		public static int[] ImagePreference = new int[]{2130772884, 2130772926, 2130773629};

		private styleable() {
		}
	}

	/**
	 * Transition resource IDs. Like the other holders, the fields are non-final and the class is never
	 * instantiated.
	 */
	public static final class transition {
		public static int activity_expode = 2132148224;
		public static int status_bar_toast_in = 2132148225;

		private transition() {
		}
	}

	/**
	 * IDs of XML resources such as preference screens and the network security config, each loaded by
	 * its ID. The values are not final, so code reads them at run time.
	 */
	public static final class xml {
		public static int debug_mode_settings = 2132213774;
		public static int mirror_aiaction_data_noui = 2132213792;
		public static int network_security_config = 2132213793;
		public static int permission_description = 2132213800;
		public static int screen_projection_example_global = 2132213801;
		public static int screen_projection_examples = 2132213802;
		public static int screen_projection_examples_pad = 2132213803;
		public static int screen_projection_privacy = 2132213804;
		public static int screen_projection_settings = 2132213805;
		public static int screen_projection_settings_new = 2132213806;
		public static int screen_projection_settings_opt = 2132213807;
		public static int screen_projection_specification_horizontal = 2132213808;
		public static int screen_projection_specification_internal = 2132213809;
		public static int screen_projection_specification_pad = 2132213810;
		public static int trust_device_manager = 2132213828;

		private xml() {
		}
	}

	public static final class array {

		public static int client_white_list = 0x7f030000;
		public static int settings_search_connection_home = 0x7f030002;
		public static int settings_search_connection_privacy = 0x7f030003;
		public static int settings_search_mi_share = 0x7f030004;
		public static int settings_search_relay_app = 0x7f030005;
		public static int settings_search_relay_call = 0x7f030006;
		public static int settings_search_relay_network = 0x7f030007;
		public static int settings_search_relay_network_2 = 0x7f030008;
		public static int settings_search_relay_network_global = 0x7f030009;
		public static int settings_search_screen_cast = 0x7f03000a;
		public static int settings_search_screen_cast_help = 0x7f03000b;
		public static int settings_search_share_Launcher = 0x7f03000c;
		public static int settings_search_share_camera = 0x7f03000d;
		public static int settings_search_share_clipboard = 0x7f03000e;
		public static int settings_search_share_file = 0x7f03000f;
		public static int settings_search_share_notify = 0x7f030010;
		public static int support_sub_screen_app_list = 0x7f030011;
		public static int support_sub_screen_app_list_os2 = 0x7f030012;

		private array() {
		}
	}

	public static final class color {

		public static int activity_bg = 0x7f060204;
		public static int cast_auth_verify_code_color = 0x7f060205;
		public static int connect_info_ts_complete = 0x7f060206;
		public static int console_switch_off_text_color = 0x7f060207;
		public static int console_switch_on_text_color = 0x7f060208;
		public static int dialog_bg = 0x7f060209;
		public static int dialog_cast_bg = 0x7f06020a;
		public static int head_toast_red = 0x7f06020b;
		public static int transparent = 0x7f060a0f;
		public static int white_100 = 0x7f06020e;
		public static int wifi_connect_btn_tc = 0x7f06020f;

		private color() {
		}
	}


}
