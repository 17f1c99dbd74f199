package miuix.miuixbasewidget;

/**
 * Holds the integer IDs of drawable resources, one public static field per drawable, for passing
 * to resource lookups. The fields are not final, so javac does not inline them as constants:
 * callers read the field at run time, and a changed value reaches code that was compiled against
 * the old one. Each value must equal the ID that the packaged resource table gives the drawable of
 * that name. A wrong value makes a lookup load some other drawable or throw
 * Resources.NotFoundException. No two fields here share a value, and a new field must not reuse
 * one.
 */
public final class R$drawable {
	/**
	 * In this block the IDs follow name order, one apart, so add_secret_dark is 0x7f0805cb and
	 * add_secret_light is 0x7f0805cc. A light ID is not always its dark ID plus one: favorite_dark
	 * is 0x7f0805e3 and favorite_light is 0x7f0805e6, with the two favorite_disable entries
	 * between them.
	 */
	public static int miuix_action_icon_add_secret_dark 			= 0x7f0805cb;
	public static int miuix_action_icon_add_secret_light 			= 0x7f0805cc;
	public static int miuix_action_icon_back_dark 				= 0x7f0805cd;
	public static int miuix_action_icon_back_light 				= 0x7f0805ce;
	public static int miuix_action_icon_blocklist_dark 			= 0x7f0805cf;
	public static int miuix_action_icon_blocklist_light 			= 0x7f0805d0;
	public static int miuix_action_icon_cancel_dark 				= 0x7f0805d1;
	public static int miuix_action_icon_cancel_light 				= 0x7f0805d2;
	public static int miuix_action_icon_confirm_dark 				= 0x7f0805d3;
	public static int miuix_action_icon_confirm_light 			= 0x7f0805d4;
	public static int miuix_action_icon_copy_dark 				= 0x7f0805d5;
	public static int miuix_action_icon_copy_light 				= 0x7f0805d6;
	public static int miuix_action_icon_cut_dark 					= 0x7f0805d7;
	public static int miuix_action_icon_cut_light 				= 0x7f0805d8;
	public static int miuix_action_icon_delete_dark 				= 0x7f0805d9;
	public static int miuix_action_icon_delete_light 				= 0x7f0805da;
	public static int miuix_action_icon_deselect_all_dark 		= 0x7f0805db;
	public static int miuix_action_icon_deselect_all_light 		= 0x7f0805dc;
	public static int miuix_action_icon_discard_dark 				= 0x7f0805dd;
	public static int miuix_action_icon_discard_light 			= 0x7f0805de;
	public static int miuix_action_icon_edit_dark 				= 0x7f0805df;
	public static int miuix_action_icon_edit_light 				= 0x7f0805e0;
	public static int miuix_action_icon_edit_message_dark 		= 0x7f0805e1;
	public static int miuix_action_icon_edit_message_light 		= 0x7f0805e2;
	public static int miuix_action_icon_favorite_dark 			= 0x7f0805e3;
	/**
	 * The disable and normal variants sort between favorite_dark and favorite_light, which is why
	 * those two IDs are three apart. The unfavorite group below follows the same layout, from
	 * 0x7f080625 to 0x7f08062a.
	 */
	public static int miuix_action_icon_favorite_disable_dark 	= 0x7f0805e4;
	public static int miuix_action_icon_favorite_disable_light 	= 0x7f0805e5;
	public static int miuix_action_icon_favorite_light 			= 0x7f0805e6;
	public static int miuix_action_icon_favorite_normal_dark 		= 0x7f0805e7;
	public static int miuix_action_icon_favorite_normal_light 	= 0x7f0805e8;
	public static int miuix_action_icon_immersion_close_dark 		= 0x7f0805e9;
	public static int miuix_action_icon_immersion_close_light 	= 0x7f0805ea;
	public static int miuix_action_icon_immersion_confirm_dark 	= 0x7f0805eb;
	public static int miuix_action_icon_immersion_confirm_light 	= 0x7f0805ec;
	public static int miuix_action_icon_immersion_delete_dark 	= 0x7f0805ed;
	public static int miuix_action_icon_immersion_delete_light 	= 0x7f0805ee;
	public static int miuix_action_icon_immersion_done_dark 		= 0x7f0805ef;
	public static int miuix_action_icon_immersion_done_light 		= 0x7f0805f0;
	public static int miuix_action_icon_immersion_more_dark 		= 0x7f0805f1;
	public static int miuix_action_icon_immersion_more_light 		= 0x7f0805f2;
	public static int miuix_action_icon_info_dark 				= 0x7f0805f3;
	public static int miuix_action_icon_info_light 				= 0x7f0805f4;
	public static int miuix_action_icon_more_dark 				= 0x7f0805f5;
	public static int miuix_action_icon_more_light 				= 0x7f0805f6;
	public static int miuix_action_icon_move_dark 				= 0x7f0805f7;
	public static int miuix_action_icon_move_light 				= 0x7f0805f8;
	public static int miuix_action_icon_navigator_switch_dark 	= 0x7f0805f9;
	public static int miuix_action_icon_navigator_switch_light 	= 0x7f0805fa;
	public static int miuix_action_icon_new_dark 					= 0x7f0805fb;
	public static int miuix_action_icon_new_light 				= 0x7f0805fc;
	public static int miuix_action_icon_order_dark 				= 0x7f0805fd;
	public static int miuix_action_icon_order_light 				= 0x7f0805fe;
	public static int miuix_action_icon_paste_dark 				= 0x7f0805ff;
	public static int miuix_action_icon_paste_light 				= 0x7f080600;
	public static int miuix_action_icon_pause_dark 				= 0x7f080601;
	public static int miuix_action_icon_pause_light 				= 0x7f080602;
	public static int miuix_action_icon_personal_dark 			= 0x7f080603;
	public static int miuix_action_icon_personal_light 			= 0x7f080604;
	public static int miuix_action_icon_play_dark 				= 0x7f080605;
	public static int miuix_action_icon_play_light 				= 0x7f080606;
	public static int miuix_action_icon_redo_dark 				= 0x7f080607;
	public static int miuix_action_icon_redo_light 				= 0x7f080608;
	public static int miuix_action_icon_refresh_dark 				= 0x7f080609;
	public static int miuix_action_icon_refresh_light 			= 0x7f08060a;
	public static int miuix_action_icon_remove_blocklist_dark 	= 0x7f08060b;
	public static int miuix_action_icon_remove_blocklist_light 	= 0x7f08060c;
	public static int miuix_action_icon_remove_secret_dark 		= 0x7f08060d;
	public static int miuix_action_icon_remove_secret_light 		= 0x7f08060e;
	public static int miuix_action_icon_rename_dark 				= 0x7f08060f;
	public static int miuix_action_icon_rename_light 				= 0x7f080610;
	public static int miuix_action_icon_restore_dark 				= 0x7f080611;
	public static int miuix_action_icon_restore_light 			= 0x7f080612;
	public static int miuix_action_icon_save_dark 				= 0x7f080613;
	public static int miuix_action_icon_save_light 				= 0x7f080614;
	public static int miuix_action_icon_scan_dark 				= 0x7f080615;
	public static int miuix_action_icon_scan_light 				= 0x7f080616;
	public static int miuix_action_icon_search_dark 				= 0x7f080617;
	public static int miuix_action_icon_search_light 				= 0x7f080618;
	public static int miuix_action_icon_select_all_dark 			= 0x7f080619;
	public static int miuix_action_icon_select_all_light 			= 0x7f08061a;
	public static int miuix_action_icon_send_dark 				= 0x7f08061b;
	public static int miuix_action_icon_send_light 				= 0x7f08061c;
	public static int miuix_action_icon_settings_dark 			= 0x7f08061d;
	public static int miuix_action_icon_settings_light 			= 0x7f08061e;
	public static int miuix_action_icon_share_dark 				= 0x7f08061f;
	public static int miuix_action_icon_share_light 				= 0x7f080620;
	public static int miuix_action_icon_stick_dark 				= 0x7f080621;
	public static int miuix_action_icon_stick_light 				= 0x7f080622;
	public static int miuix_action_icon_undo_dark 				= 0x7f080623;
	public static int miuix_action_icon_undo_light 				= 0x7f080624;
	public static int miuix_action_icon_unfavorite_dark 			= 0x7f080625;
	public static int miuix_action_icon_unfavorite_disable_dark 	= 0x7f080626;
	public static int miuix_action_icon_unfavorite_disable_light 	= 0x7f080627;
	public static int miuix_action_icon_unfavorite_light 			= 0x7f080628;
	public static int miuix_action_icon_unfavorite_normal_dark 	= 0x7f080629;
	public static int miuix_action_icon_unfavorite_normal_light 	= 0x7f08062a;
	public static int miuix_action_icon_unstick_dark 				= 0x7f08062b;
	public static int miuix_action_icon_unstick_light 			= 0x7f08062c;
	public static int miuix_action_icon_update_dark 				= 0x7f08062d;
	public static int miuix_action_icon_update_light 				= 0x7f08062e;
	/**
	 * The prefix is spelled appcomat here, unlike the appcompat names further down, and lookups by
	 * name must use it exactly as written.
	 */
	public static int miuix_appcomat_page_indicator_bg_dark 		= 0x7f08062f;
	public static int miuix_appcomat_page_indicator_bg_light 		= 0x7f080630;
	/**
	 * The IDs jump from 0x7f080630 to 0x7f08090c here, so IDs cannot be counted on from one entry
	 * to the next and each value has to be taken from the resource table.
	 */
	public static int miuix_hyper_progressbar_light_head 			= 0x7f08090c;
	public static int miuix_ic_omit 								= 0x7f08090d;
	public static int miuix_ic_omit_selected 						= 0x7f08090e;

    /**
     * These abc_ IDs are lower than the miuix IDs above them. Fields are matched by value, not by
     * where they sit in the file, so moving or regrouping declarations changes nothing.
     */
    public static int abc_ab_share_pack_mtrl_alpha 				= 0x7f0801c2;
    public static int abc_action_bar_item_background_material 	= 0x7f0801c3;
    public static int abc_btn_borderless_material 				= 0x7f0801c4;
    public static int abc_btn_check_material 						= 0x7f0801c5;
    public static int abc_btn_check_material_anim 				= 0x7f0801c6;
    public static int abc_btn_check_to_on_mtrl_000 				= 0x7f0801c7;
    public static int abc_btn_check_to_on_mtrl_015 				= 0x7f0801c8;
    public static int abc_btn_colored_material 					= 0x7f0801c9;
    public static int abc_btn_default_mtrl_shape 					= 0x7f0801ca;
    public static int abc_btn_radio_material 						= 0x7f0801cb;
    public static int abc_btn_radio_material_anim 				= 0x7f0801cc;
    public static int abc_btn_radio_to_on_mtrl_000 				= 0x7f0801cd;
    public static int abc_btn_radio_to_on_mtrl_015 				= 0x7f0801ce;
    public static int abc_btn_switch_to_on_mtrl_00001 			= 0x7f0801cf;
    public static int abc_btn_switch_to_on_mtrl_00012 			= 0x7f0801d0;
    public static int abc_cab_background_internal_bg 				= 0x7f0801d1;
    public static int abc_cab_background_top_material 			= 0x7f0801d2;
    public static int abc_cab_background_top_mtrl_alpha 			= 0x7f0801d3;
    public static int abc_control_background_material 			= 0x7f0801d4;
    public static int abc_dialog_material_background 				= 0x7f0801d5;
    public static int abc_edit_text_material 						= 0x7f0801d6;
    public static int abc_ic_ab_back_material 					= 0x7f0801d7;
    public static int abc_ic_arrow_drop_right_black_24dp 			= 0x7f0801d8;
    public static int abc_ic_clear_material 						= 0x7f0801d9;
    public static int abc_ic_commit_search_api_mtrl_alpha 		= 0x7f0801da;
    public static int abc_ic_go_search_api_material 				= 0x7f0801db;
    public static int abc_ic_menu_copy_mtrl_am_alpha 				= 0x7f0801dc;
    /**
     * The value skips from 0x7f0801dc to 0x7f0801e0. The next free number must not be used to
     * close a gap like this, because only the ID the table assigns will resolve.
     */
    public static int abc_ic_menu_cut_mtrl_alpha 					= 0x7f0801e0;
    public static int abc_ic_menu_overflow_material 				= 0x7f0801e1;
    public static int abc_ic_menu_paste_mtrl_am_alpha 			= 0x7f0801e2;
    public static int abc_ic_menu_selectall_mtrl_alpha 			= 0x7f0801e3;
    public static int abc_ic_menu_share_mtrl_alpha 				= 0x7f0801e4;
    public static int abc_ic_search_api_material 					= 0x7f0801e5;
    public static int abc_ic_voice_search_api_material 			= 0x7f0801e6;
    public static int abc_item_background_holo_dark 				= 0x7f0801e7;
    public static int abc_item_background_holo_light 				= 0x7f0801e8;
    public static int abc_list_divider_material 					= 0x7f0801e9;
    public static int abc_list_divider_mtrl_alpha 				= 0x7f0801ea;
    public static int abc_list_focused_holo 						= 0x7f0801eb;
    public static int abc_list_longpressed_holo 					= 0x7f0801ec;
    public static int abc_list_pressed_holo_dark 					= 0x7f0801ed;
    public static int abc_list_pressed_holo_light 				= 0x7f0801ee;
    public static int abc_list_selector_background_transition_holo_dark 				= 0x7f0801ef;
    public static int abc_list_selector_background_transition_holo_light 				= 0x7f0801f0;
    public static int abc_list_selector_disabled_holo_dark 		= 0x7f0801f1;
    public static int abc_list_selector_disabled_holo_light 		= 0x7f0801f2;
    public static int abc_list_selector_holo_dark 				= 0x7f0801f3;
    public static int abc_list_selector_holo_light 				= 0x7f0801f4;
    public static int abc_menu_hardkey_panel_mtrl_mult 			= 0x7f0801f5;
    public static int abc_popup_background_mtrl_mult 				= 0x7f0801f6;
    public static int abc_ratingbar_indicator_material 			= 0x7f0801f7;
    public static int abc_ratingbar_material 						= 0x7f0801f8;
    public static int abc_ratingbar_small_material 				= 0x7f0801f9;
    public static int abc_scrubber_control_off_mtrl_alpha 		= 0x7f0801fa;
    public static int abc_scrubber_control_to_pressed_mtrl_000 	= 0x7f0801fb;
    public static int abc_scrubber_control_to_pressed_mtrl_005 	= 0x7f0801fc;
    public static int abc_scrubber_primary_mtrl_alpha 			= 0x7f0801fd;
    public static int abc_scrubber_track_mtrl_alpha 				= 0x7f0801fe;
    public static int abc_seekbar_thumb_material 					= 0x7f0801ff;
    public static int abc_seekbar_tick_mark_material 				= 0x7f080200;
    public static int abc_seekbar_track_material 					= 0x7f080201;
    public static int abc_spinner_mtrl_am_alpha 					= 0x7f080202;
    public static int abc_spinner_textfield_background_material 	= 0x7f080203;
    public static int abc_star_black_48dp 						= 0x7f080204;
    public static int abc_star_half_black_48dp 					= 0x7f080205;
    public static int abc_switch_thumb_material 					= 0x7f080206;
    public static int abc_switch_track_mtrl_alpha 				= 0x7f080207;
    public static int abc_tab_indicator_material 					= 0x7f080208;
    public static int abc_tab_indicator_mtrl_alpha 				= 0x7f080209;
    public static int abc_text_cursor_material 					= 0x7f08020a;
    public static int abc_text_select_handle_left_mtrl 			= 0x7f08020b;
    public static int abc_text_select_handle_middle_mtrl 			= 0x7f08020c;
    public static int abc_text_select_handle_right_mtrl 			= 0x7f08020d;
    public static int abc_textfield_activated_mtrl_alpha 			= 0x7f08020e;
    public static int abc_textfield_default_mtrl_alpha 			= 0x7f08020f;
    public static int abc_textfield_search_activated_mtrl_alpha 	= 0x7f080210;
    public static int abc_textfield_search_default_mtrl_alpha 	= 0x7f080211;
    public static int abc_textfield_search_material 				= 0x7f080212;
    public static int abc_vector_test 							= 0x7f080213;
    /**
     * The checkbox IDs run from 0x7f08026c to 0x7f08026f, and the radio IDs start at 0x7f080271,
     * not at 0x7f080270.
     */
    public static int btn_checkbox_checked_mtrl 					= 0x7f08026c;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation 	= 0x7f08026d;
    public static int btn_checkbox_unchecked_mtrl 				= 0x7f08026e;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation 	= 0x7f08026f;
    public static int btn_radio_off_mtrl 							= 0x7f080271;
    public static int btn_radio_off_to_on_mtrl_animation 			= 0x7f080272;
    public static int btn_radio_on_mtrl 							= 0x7f080273;
    public static int btn_radio_on_to_off_mtrl_animation 			= 0x7f080274;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark 	= 0x7f0807e6;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light 	= 0x7f0807e7;

	/**
	 * These secondary variants interleave with the plain ones declared further down. For example,
	 * bg_dark is 0x7f0807ea and bg_dark_secondary is 0x7f0807eb, so a field's neighbour in this
	 * file is not its numeric neighbour.
	 */
	public static int miuix_appcompat_filter_sort_tab_view2_bg_dark_secondary 	= 0x7f0807eb;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_light_secondary 							= 0x7f0807ed;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark_secondary 	= 0x7f0807ef;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_light_secondary 	= 0x7f0807f1;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark_secondary 	= 0x7f0807f3;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_light_secondary 	= 0x7f0807f5;
	/**
	 * fg_blur_light sits at 0x7f0807fb, between the blur hovered entries at 0x7f0807fa and the
	 * blur pressed entries at 0x7f0807fc that are declared later.
	 */
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_light 								= 0x7f0807fb;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_dark_secondary 										= 0x7f0807ff;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary 	= 0x7f080801;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary 	= 0x7f080805;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary 	= 0x7f080807;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_light 									= 0x7f080808;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark 									= 0x7f080809;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark_secondary 										= 0x7f08080a;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_light 									= 0x7f08080b;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_light_secondary 	= 0x7f08080c;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light 									= 0x7f08080f;
	public static int miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary 										= 0x7f080811;
	/**
	 * This is the light half of a pair whose dark half, hyper_progress_seekbar_bg_dark at
	 * 0x7f080824, is declared near the end of the second filter group.
	 */
	public static int miuix_appcompat_hyper_progress_seekbar_bg_light										= 0x7f080825;
	public static int miuix_appcompat_hyper_progress_seekbar_dark 														= 0x7f080826;
	public static int miuix_appcompat_hyper_progress_seekbar_light 														= 0x7f080827;

	/**
	 * These IDs are consecutive from 0x7f0809a2 to 0x7f0809a9. The next value is 0x7f0809ab, not
	 * 0x7f0809aa.
	 */
	public static int notification_action_background               				= 0x7f0809a2;
    public static int notification_bg                                             = 0x7f0809a3;
    public static int notification_bg_low                                         = 0x7f0809a4;
    public static int notification_bg_low_normal                                  = 0x7f0809a5;
    public static int notification_bg_low_pressed                                 = 0x7f0809a6;
    public static int notification_bg_normal                                      = 0x7f0809a7;
    public static int notification_bg_normal_pressed                              = 0x7f0809a8;
    public static int notification_icon_background                                = 0x7f0809a9;
    public static int notification_template_icon_bg                               = 0x7f0809ab;
    public static int notification_template_icon_low_bg                           = 0x7f0809ac;
    public static int notification_tile_bg                                        = 0x7f0809ad;
	public static int notify_panel_notification_icon_bg                           = 0x7f0809ae;

    public static int tooltip_frame_dark                                          = 0x7f080a52;
    public static int tooltip_frame_light                                         = 0x7f080a53;

	/**
	 * This group is declared out of numeric order: the view2 entries from 0x7f0806d0 to 0x7f0806d5
	 * come after 0x7f0806d7 to 0x7f0806d9, and view_dark at 0x7f0806d6 comes after them. Sorting
	 * the lines by value would not change any lookup.
	 */
	public static int miuix_appcompat_arrow_filter_sort_tab_view_light 									= 0x7f0806d7;
	public static int miuix_appcompat_arrow_filter_sort_tab_view_selected_dark 									= 0x7f0806d8;
	public static int miuix_appcompat_arrow_filter_sort_tab_view_selected_light 									= 0x7f0806d9;
	public static int miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark 									= 0x7f0806d0;
	public static int miuix_appcompat_arrow_filter_sort_tab_view2_activated_light 									= 0x7f0806d1;
	public static int miuix_appcompat_arrow_filter_sort_tab_view2_dark 									= 0x7f0806d2;
	public static int miuix_appcompat_arrow_filter_sort_tab_view2_light 									= 0x7f0806d3;
	public static int miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark 									= 0x7f0806d4;
	public static int miuix_appcompat_arrow_filter_sort_tab_view2_normal_light 									= 0x7f0806d5;
	public static int miuix_appcompat_arrow_filter_sort_tab_view_dark 									= 0x7f0806d6;
	public static int miuix_appcompat_arrow_filter_sort_tab_view_selector_dark 									= 0x7f0806da;
	public static int miuix_appcompat_arrow_filter_sort_tab_view_selector_light 									= 0x7f0806db;
	/**
	 * The overlay entries have dark and light variants, but the plain background pair is named bg
	 * and bg_dark, with no _light suffix. Theme-based selection has to use these exact names.
	 */
	public static int miuix_appcompat_alphabet_indexer_bg 									= 0x7f0806c4;
	public static int miuix_appcompat_alphabet_indexer_bg_dark 									= 0x7f0806c5;
	public static int miuix_appcompat_alphabet_indexer_overlay_dark 									= 0x7f0806c6;
	public static int miuix_appcompat_alphabet_indexer_overlay_light 									= 0x7f0806c7;
	
	public static int miuix_appcompat_fab_empty_holder 									= 0x7f0807e4;
	public static int miuix_appcompat_filter_sort_hover_bg 									= 0x7f0807e5;
	/**
	 * This group fills the numbers left open in the earlier view2 block. For example,
	 * bg_blur_selected_dark at 0x7f0807e8 sits between bg_blur_normal_light at 0x7f0807e7 and
	 * bg_dark_secondary at 0x7f0807eb. Both blocks have to be read together to see every ID in the
	 * range.
	 */
	public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark 									= 0x7f0807e8;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light 									= 0x7f0807e9;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_dark 									= 0x7f0807ea;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_light 									= 0x7f0807ec;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark 									= 0x7f0807ee;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_light 									= 0x7f0807f0;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark 									= 0x7f0807f2;
	public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_light 									= 0x7f0807f4;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_dark 									= 0x7f0807f6;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark 									= 0x7f0807f7;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light 									= 0x7f0807f8;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark 									= 0x7f0807f9;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light 									= 0x7f0807fa;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark 									= 0x7f0807fc;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light 									= 0x7f0807fd;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_dark 									= 0x7f0807fe;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark 									= 0x7f080800;
	/**
	 * The hovered_activated light entry at 0x7f080802 and its secondary at 0x7f080803 sit on
	 * either side of nothing declared in this class. The dark secondary at 0x7f080801 is declared
	 * in the first filter group.
	 */
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 0x7f080802;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 0x7f080803;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 0x7f080804;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 0x7f080806;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 0x7f08080d;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 0x7f08080e;
	public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 0x7f080810;
	public static int miuix_appcompat_filter_sort_tab_view_bg_dark = 0x7f080812;
	public static int miuix_appcompat_filter_sort_tab_view_bg_light = 0x7f080813;
	public static int miuix_appcompat_filter_sort_tab_view_bg_normal = 0x7f080814;
	public static int miuix_appcompat_filter_sort_view2_bg_translucent = 0x7f080815;
	public static int miuix_appcompat_filter_sort_view_bg_dark = 0x7f080816;
	public static int miuix_appcompat_filter_sort_view_bg_light = 0x7f080817;
	public static int miuix_appcompat_hyper_progress_seekbar_bg_dark = 0x7f080824;


	/**
	 * The guide arrow pair is named arrow_guide and arrow_guide_light, while the other arrow and
	 * close pairs end in _dark and _light. Code that builds or chooses these names must keep that
	 * difference.
	 */
	public static int miuix_appcompat_ic_message_view_arrow_default_dark 									= 0x7f08082c;
	public static int miuix_appcompat_ic_message_view_arrow_default_light 									= 0x7f08082d;
	public static int miuix_appcompat_ic_message_view_arrow_error_dark 									= 0x7f08082e;
	public static int miuix_appcompat_ic_message_view_arrow_error_light 									= 0x7f08082f;
	public static int miuix_appcompat_ic_message_view_arrow_guide 									= 0x7f080830;
	public static int miuix_appcompat_ic_message_view_arrow_guide_light 									= 0x7f080831;
	public static int miuix_appcompat_ic_message_view_arrow_warning_dark 									= 0x7f080832;
	public static int miuix_appcompat_ic_message_view_arrow_warning_light 									= 0x7f080833;
	public static int miuix_appcompat_ic_message_view_close_default_dark 									= 0x7f080834;
	public static int miuix_appcompat_ic_message_view_close_default_light 									= 0x7f080835;
	public static int miuix_appcompat_ic_message_view_close_error_dark 									= 0x7f080836;
	public static int miuix_appcompat_ic_message_view_close_error_light 									= 0x7f080837;
	public static int miuix_appcompat_ic_message_view_close_guide_dark 									= 0x7f080838;
	public static int miuix_appcompat_ic_message_view_close_guide_light 									= 0x7f080839;
	public static int miuix_appcompat_ic_message_view_close_warning_dark 						= 0x7f08083a;
	public static int miuix_appcompat_ic_message_view_close_warning_light 						= 0x7f08083b;
	/**
	 * The background IDs run from 0x7f080886 to 0x7f08088d in four dark/light pairs: default,
	 * error, guide and warning. In each pair the dark ID is one below the light ID.
	 */
	public static int miuix_appcompat_message_view_bg_default_dark 														= 0x7f080886;
	public static int miuix_appcompat_message_view_bg_default_light 														= 0x7f080887;
	public static int miuix_appcompat_message_view_bg_error_dark 																				= 0x7f080888;
	public static int miuix_appcompat_message_view_bg_error_light 																				= 0x7f080889;
	public static int miuix_appcompat_message_view_bg_guide_dark 																				= 0x7f08088a;
	public static int miuix_appcompat_message_view_bg_guide_light 																				= 0x7f08088b;
	public static int miuix_appcompat_message_view_bg_warning_dark = 0x7f08088c;
	public static int miuix_appcompat_message_view_bg_warning_light = 0x7f08088d;

	/**
	 * The private constructor stops instances being made, since the class only carries static
	 * fields.
	 */
	private R$drawable() {}
}
