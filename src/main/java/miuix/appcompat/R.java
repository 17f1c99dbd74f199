package miuix.appcompat;

public final class R {

    private R() {
    }

    /**
     * Holds one int identifier for each drawable resource, under the field's exact name. Callers pass
     * these to Android resource lookups such as Resources.getDrawable, which throws
     * Resources.NotFoundException for an id the app's resources do not contain. So a number here must
     * stay equal to the id of the same-named drawable, or lookups fail or return the wrong image.
     */
    public static final class drawable {

        /**
         * Private and empty so the class is never instantiated. Every member is static and is read
         * through the class name.
         */
        private drawable() {
        }

        /**
         * The fields are static but not final. Java therefore treats none of them as a compile-time
         * constant, and callers are not compiled with the number baked in. Each use reads the field's
         * current value when it runs. For the same reason these fields cannot be used as switch case
         * labels; compare them with if/else instead.
         */
        public static int abc_ab_share_pack_mtrl_alpha = 2131231170;
        public static int abc_action_bar_item_background_material = 2131231171;
        public static int abc_btn_borderless_material = 2131231172;
        public static int abc_btn_check_material = 2131231173;
        public static int abc_btn_check_material_anim = 2131231174;
        /**
         * The numeric suffixes are part of the names and carry no arithmetic meaning.
         * abc_btn_check_to_on_mtrl_000 is 2131231175 and _015 is 2131231176, one apart, not fifteen.
         * Refer to each frame by its own field, never by adding the suffix to a base id.
         */
        public static int abc_btn_check_to_on_mtrl_000 = 2131231175;
        public static int abc_btn_check_to_on_mtrl_015 = 2131231176;
        public static int abc_btn_colored_material = 2131231177;
        public static int abc_btn_default_mtrl_shape = 2131231178;
        public static int abc_btn_radio_material = 2131231179;
        public static int abc_btn_radio_material_anim = 2131231180;
        public static int abc_btn_radio_to_on_mtrl_000 = 2131231181;
        public static int abc_btn_radio_to_on_mtrl_015 = 2131231182;
        public static int abc_btn_switch_to_on_mtrl_00001 = 2131231183;
        public static int abc_btn_switch_to_on_mtrl_00012 = 2131231184;
        public static int abc_cab_background_internal_bg = 2131231185;
        public static int abc_cab_background_top_material = 2131231186;
        public static int abc_cab_background_top_mtrl_alpha = 2131231187;
        public static int abc_control_background_material = 2131231188;
        public static int abc_dialog_material_background = 2131231189;
        public static int abc_edit_text_material = 2131231190;
        public static int abc_ic_ab_back_material = 2131231191;
        public static int abc_ic_arrow_drop_right_black_24dp = 2131231192;
        public static int abc_ic_clear_material = 2131231193;
        public static int abc_ic_commit_search_api_mtrl_alpha = 2131231194;
        public static int abc_ic_go_search_api_material = 2131231195;
        public static int abc_ic_menu_copy_mtrl_am_alpha = 2131231196;
        /**
         * Ids are not contiguous. abc_ic_menu_copy_mtrl_am_alpha is 2131231196 and the next field,
         * abc_ic_menu_cut_mtrl_alpha, is 2131231200, a gap of 4. Code that steps from one field's
         * value to the next by adding 1 would reach values no field here holds.
         */
        public static int abc_ic_menu_cut_mtrl_alpha = 2131231200;
        public static int abc_ic_menu_overflow_material = 2131231201;
        public static int abc_ic_menu_paste_mtrl_am_alpha = 2131231202;
        public static int abc_ic_menu_selectall_mtrl_alpha = 2131231203;
        public static int abc_ic_menu_share_mtrl_alpha = 2131231204;
        public static int abc_ic_search_api_material = 2131231205;
        public static int abc_ic_voice_search_api_material = 2131231206;
        public static int abc_item_background_holo_dark = 2131231207;
        public static int abc_item_background_holo_light = 2131231208;
        public static int abc_list_divider_material = 2131231209;
        public static int abc_list_divider_mtrl_alpha = 2131231210;
        public static int abc_list_focused_holo = 2131231211;
        public static int abc_list_longpressed_holo = 2131231212;
        public static int abc_list_pressed_holo_dark = 2131231213;
        public static int abc_list_pressed_holo_light = 2131231214;
        public static int abc_list_selector_background_transition_holo_dark = 2131231215;
        public static int abc_list_selector_background_transition_holo_light = 2131231216;
        public static int abc_list_selector_disabled_holo_dark = 2131231217;
        public static int abc_list_selector_disabled_holo_light = 2131231218;
        public static int abc_list_selector_holo_dark = 2131231219;
        public static int abc_list_selector_holo_light = 2131231220;
        public static int abc_menu_hardkey_panel_mtrl_mult = 2131231221;
        public static int abc_popup_background_mtrl_mult = 2131231222;
        public static int abc_ratingbar_indicator_material = 2131231223;
        public static int abc_ratingbar_material = 2131231224;
        public static int abc_ratingbar_small_material = 2131231225;
        public static int abc_scrubber_control_off_mtrl_alpha = 2131231226;
        public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131231227;
        public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131231228;
        public static int abc_scrubber_primary_mtrl_alpha = 2131231229;
        public static int abc_scrubber_track_mtrl_alpha = 2131231230;
        public static int abc_seekbar_thumb_material = 2131231231;
        public static int abc_seekbar_tick_mark_material = 2131231232;
        public static int abc_seekbar_track_material = 2131231233;
        public static int abc_spinner_mtrl_am_alpha = 2131231234;
        public static int abc_spinner_textfield_background_material = 2131231235;
        public static int abc_star_black_48dp = 2131231236;
        public static int abc_star_half_black_48dp = 2131231237;
        public static int abc_switch_thumb_material = 2131231238;
        public static int abc_switch_track_mtrl_alpha = 2131231239;
        public static int abc_tab_indicator_material = 2131231240;
        public static int abc_tab_indicator_mtrl_alpha = 2131231241;
        public static int abc_text_cursor_material = 2131231242;
        public static int abc_text_select_handle_left_mtrl = 2131231243;
        public static int abc_text_select_handle_middle_mtrl = 2131231244;
        public static int abc_text_select_handle_right_mtrl = 2131231245;
        public static int abc_textfield_activated_mtrl_alpha = 2131231246;
        public static int abc_textfield_default_mtrl_alpha = 2131231247;
        public static int abc_textfield_search_activated_mtrl_alpha = 2131231248;
        public static int abc_textfield_search_default_mtrl_alpha = 2131231249;
        public static int abc_textfield_search_material = 2131231250;
        public static int abc_vector_test = 2131231251;
        /**
         * The numbering jumps when the name prefix changes. abc_vector_test is 2131231251 and
         * btn_checkbox_checked_mtrl is 2131231340, a gap of 89. Iterating over a numeric range is not
         * a way to visit these drawables; read the named fields.
         */
        public static int btn_checkbox_checked_mtrl = 2131231340;
        public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231341;
        public static int btn_checkbox_unchecked_mtrl = 2131231342;
        public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231343;
        /**
         * btn_checkbox_unchecked_to_checked_mtrl_animation is 2131231343 and btn_radio_off_mtrl is
         * 2131231345. This is another gap, so neighbouring names do not imply neighbouring numbers.
         */
        public static int btn_radio_off_mtrl = 2131231345;
        public static int btn_radio_off_to_on_mtrl_animation = 2131231346;
        public static int btn_radio_on_mtrl = 2131231347;
        public static int btn_radio_on_to_off_mtrl_animation = 2131231348;
        /**
         * These three names share a stem but are separate resources with separate ids (2131231724,
         * 2131231725, 2131231726). A caller that needs all three must read all three fields.
         */
        public static int ic_contact_photo_bg = 2131231724;
        public static int ic_contact_photo_fg = 2131231725;
        public static int ic_contact_photo_mask = 2131231726;
        public static int list_item_bg_normal_dark = 2131232063;
        /**
         * Most drawables from here on come in _dark and _light pairs with adjacent names. The pairing
         * exists only in the names. Nothing in this class links the two values, and which one applies
         * is decided by the caller.
         */
        public static int miuix_action_icon_add_secret_dark = 2131232203;
        public static int miuix_action_icon_add_secret_light = 2131232204;
        public static int miuix_action_icon_back_dark = 2131232205;
        public static int miuix_action_icon_back_light = 2131232206;
        public static int miuix_action_icon_blocklist_dark = 2131232207;
        public static int miuix_action_icon_blocklist_light = 2131232208;
        public static int miuix_action_icon_cancel_dark = 2131232209;
        public static int miuix_action_icon_cancel_light = 2131232210;
        public static int miuix_action_icon_confirm_dark = 2131232211;
        public static int miuix_action_icon_confirm_light = 2131232212;
        public static int miuix_action_icon_copy_dark = 2131232213;
        public static int miuix_action_icon_copy_light = 2131232214;
        public static int miuix_action_icon_cut_dark = 2131232215;
        public static int miuix_action_icon_cut_light = 2131232216;
        public static int miuix_action_icon_delete_dark = 2131232217;
        public static int miuix_action_icon_delete_light = 2131232218;
        public static int miuix_action_icon_deselect_all_dark = 2131232219;
        public static int miuix_action_icon_deselect_all_light = 2131232220;
        public static int miuix_action_icon_discard_dark = 2131232221;
        public static int miuix_action_icon_discard_light = 2131232222;
        public static int miuix_action_icon_edit_dark = 2131232223;
        public static int miuix_action_icon_edit_light = 2131232224;
        public static int miuix_action_icon_edit_message_dark = 2131232225;
        public static int miuix_action_icon_edit_message_light = 2131232226;
        public static int miuix_action_icon_favorite_dark = 2131232227;
        public static int miuix_action_icon_favorite_disable_dark = 2131232228;
        public static int miuix_action_icon_favorite_disable_light = 2131232229;
        public static int miuix_action_icon_favorite_light = 2131232230;
        public static int miuix_action_icon_favorite_normal_dark = 2131232231;
        public static int miuix_action_icon_favorite_normal_light = 2131232232;
        public static int miuix_action_icon_immersion_close_dark = 2131232233;
        public static int miuix_action_icon_immersion_close_light = 2131232234;
        public static int miuix_action_icon_immersion_confirm_dark = 2131232235;
        public static int miuix_action_icon_immersion_confirm_light = 2131232236;
        public static int miuix_action_icon_immersion_delete_dark = 2131232237;
        public static int miuix_action_icon_immersion_delete_light = 2131232238;
        public static int miuix_action_icon_immersion_done_dark = 2131232239;
        public static int miuix_action_icon_immersion_done_light = 2131232240;
        public static int miuix_action_icon_immersion_more_dark = 2131232241;
        public static int miuix_action_icon_immersion_more_light = 2131232242;
        public static int miuix_action_icon_info_dark = 2131232243;
        public static int miuix_action_icon_info_light = 2131232244;
        public static int miuix_action_icon_more_dark = 2131232245;
        public static int miuix_action_icon_more_light = 2131232246;
        public static int miuix_action_icon_move_dark = 2131232247;
        public static int miuix_action_icon_move_light = 2131232248;
        public static int miuix_action_icon_navigator_switch_dark = 2131232249;
        public static int miuix_action_icon_navigator_switch_light = 2131232250;
        public static int miuix_action_icon_new_dark = 2131232251;
        public static int miuix_action_icon_new_light = 2131232252;
        public static int miuix_action_icon_order_dark = 2131232253;
        public static int miuix_action_icon_order_light = 2131232254;
        public static int miuix_action_icon_paste_dark = 2131232255;
        public static int miuix_action_icon_paste_light = 2131232256;
        public static int miuix_action_icon_pause_dark = 2131232257;
        public static int miuix_action_icon_pause_light = 2131232258;
        public static int miuix_action_icon_personal_dark = 2131232259;
        public static int miuix_action_icon_personal_light = 2131232260;
        public static int miuix_action_icon_play_dark = 2131232261;
        public static int miuix_action_icon_play_light = 2131232262;
        public static int miuix_action_icon_redo_dark = 2131232263;
        public static int miuix_action_icon_redo_light = 2131232264;
        public static int miuix_action_icon_refresh_dark = 2131232265;
        public static int miuix_action_icon_refresh_light = 2131232266;
        public static int miuix_action_icon_remove_blocklist_dark = 2131232267;
        public static int miuix_action_icon_remove_blocklist_light = 2131232268;
        public static int miuix_action_icon_remove_secret_dark = 2131232269;
        public static int miuix_action_icon_remove_secret_light = 2131232270;
        public static int miuix_action_icon_rename_dark = 2131232271;
        public static int miuix_action_icon_rename_light = 2131232272;
        public static int miuix_action_icon_restore_dark = 2131232273;
        public static int miuix_action_icon_restore_light = 2131232274;
        public static int miuix_action_icon_save_dark = 2131232275;
        public static int miuix_action_icon_save_light = 2131232276;
        public static int miuix_action_icon_scan_dark = 2131232277;
        public static int miuix_action_icon_scan_light = 2131232278;
        public static int miuix_action_icon_search_dark = 2131232279;
        public static int miuix_action_icon_search_light = 2131232280;
        public static int miuix_action_icon_select_all_dark = 2131232281;
        public static int miuix_action_icon_select_all_light = 2131232282;
        public static int miuix_action_icon_send_dark = 2131232283;
        public static int miuix_action_icon_send_light = 2131232284;
        public static int miuix_action_icon_settings_dark = 2131232285;
        public static int miuix_action_icon_settings_light = 2131232286;
        public static int miuix_action_icon_share_dark = 2131232287;
        public static int miuix_action_icon_share_light = 2131232288;
        public static int miuix_action_icon_stick_dark = 2131232289;
        public static int miuix_action_icon_stick_light = 2131232290;
        public static int miuix_action_icon_undo_dark = 2131232291;
        public static int miuix_action_icon_undo_light = 2131232292;
        public static int miuix_action_icon_unfavorite_dark = 2131232293;
        public static int miuix_action_icon_unfavorite_disable_dark = 2131232294;
        public static int miuix_action_icon_unfavorite_disable_light = 2131232295;
        public static int miuix_action_icon_unfavorite_light = 2131232296;
        public static int miuix_action_icon_unfavorite_normal_dark = 2131232297;
        public static int miuix_action_icon_unfavorite_normal_light = 2131232298;
        public static int miuix_action_icon_unstick_dark = 2131232299;
        public static int miuix_action_icon_unstick_light = 2131232300;
        public static int miuix_action_icon_update_dark = 2131232301;
        public static int miuix_action_icon_update_light = 2131232302;
        /**
         * These two names are spelled as they stand, without the p that follows in the prefix used by
         * the fields below. Because lookups in Java go by field name, a caller must use this exact
         * spelling. Renaming a field breaks every reference to the old name.
         */
        public static int miuix_appcomat_page_indicator_bg_dark = 2131232303;
        public static int miuix_appcomat_page_indicator_bg_light = 2131232304;
        public static int miuix_appcompat_action_bar_back_dark = 2131232305;
        /**
         * The light id does not follow the dark id by one. miuix_appcompat_action_bar_back_dark is
         * 2131232305 and this is 2131232307, a difference of 2. Do not derive one member of a pair
         * from the other by adding 1.
         */
        public static int miuix_appcompat_action_bar_back_light = 2131232307;
        public static int miuix_appcompat_action_bar_bg_dark = 2131232308;
        public static int miuix_appcompat_action_bar_bg_light = 2131232309;
        public static int miuix_appcompat_action_bar_bg_navigation_dark = 2131232310;
        public static int miuix_appcompat_action_bar_bg_navigation_light = 2131232311;
        public static int miuix_appcompat_action_bar_embeded_tabs_bg_dark = 2131232312;
        public static int miuix_appcompat_action_bar_embeded_tabs_bg_light = 2131232313;
        /**
         * Three fields share this stem: one without a suffix (2131232314), one _dark (2131232315) and
         * one _light (2131232316). The unsuffixed name is its own drawable with its own id, not an
         * alias of either themed one.
         */
        public static int miuix_appcompat_action_bar_navigator_switch = 2131232314;
        public static int miuix_appcompat_action_bar_navigator_switch_dark = 2131232315;
        public static int miuix_appcompat_action_bar_navigator_switch_light = 2131232316;
        public static int miuix_appcompat_action_bar_split_bg_dark = 2131232317;
        public static int miuix_appcompat_action_bar_split_bg_expanded_dark = 2131232318;
        public static int miuix_appcompat_action_bar_split_bg_expanded_light = 2131232319;
        public static int miuix_appcompat_action_bar_split_bg_light = 2131232320;
        public static int miuix_appcompat_action_bar_split_bg_navigation_dark = 2131232321;
        public static int miuix_appcompat_action_bar_split_bg_navigation_light = 2131232322;
        public static int miuix_appcompat_action_bar_stack_bg_dark = 2131232323;
        public static int miuix_appcompat_action_bar_stack_bg_light = 2131232324;
        public static int miuix_appcompat_action_bar_subtitle_bg_land = 2131232325;
        public static int miuix_appcompat_action_bar_tab_bg = 2131232326;
        public static int miuix_appcompat_action_bar_title_stack_bg_dark = 2131232327;
        public static int miuix_appcompat_action_bar_title_stack_bg_light = 2131232328;
        public static int miuix_appcompat_action_button_add_secret_dark = 2131232329;
        public static int miuix_appcompat_action_button_add_secret_light = 2131232330;
        /**
         * Both the _blacklist_ fields in the action_button group and the _blocklist_ fields in the
         * action_icon group above exist. Each has its own id, so a caller must pick the field whose
         * name it actually means.
         */
        public static int miuix_appcompat_action_button_bg = 2131232331;
        public static int miuix_appcompat_action_button_blacklist_dark = 2131232332;
        public static int miuix_appcompat_action_button_blacklist_light = 2131232333;
        public static int miuix_appcompat_action_button_copy_dark = 2131232334;
        public static int miuix_appcompat_action_button_copy_light = 2131232335;
        public static int miuix_appcompat_action_button_cut_dark = 2131232336;
        public static int miuix_appcompat_action_button_cut_light = 2131232337;
        public static int miuix_appcompat_action_button_discard_dark = 2131232338;
        public static int miuix_appcompat_action_button_discard_light = 2131232339;
        public static int miuix_appcompat_action_button_edit_dark = 2131232340;
        public static int miuix_appcompat_action_button_edit_light = 2131232341;
        public static int miuix_appcompat_action_button_edit_message_dark = 2131232342;
        public static int miuix_appcompat_action_button_edit_message_light = 2131232343;
        public static int miuix_appcompat_action_button_favorite_dark = 2131232344;
        public static int miuix_appcompat_action_button_favorite_light = 2131232345;
        public static int miuix_appcompat_action_button_main_bg = 2131232346;
        public static int miuix_appcompat_action_button_main_delete = 2131232347;
        public static int miuix_appcompat_action_button_main_edit = 2131232348;
        public static int miuix_appcompat_action_button_main_new = 2131232349;
        public static int miuix_appcompat_action_button_main_new_light = 2131232350;
        public static int miuix_appcompat_action_button_main_new_normal_light = 2131232351;
        public static int miuix_appcompat_action_button_main_new_pressed_light = 2131232352;
        public static int miuix_appcompat_action_button_move_dark = 2131232353;
        public static int miuix_appcompat_action_button_move_light = 2131232354;
        public static int miuix_appcompat_action_button_new_dark = 2131232355;
        public static int miuix_appcompat_action_button_new_light = 2131232356;
        public static int miuix_appcompat_action_button_paste_dark = 2131232357;
        public static int miuix_appcompat_action_button_paste_light = 2131232358;
        public static int miuix_appcompat_action_button_pause_dark = 2131232359;
        public static int miuix_appcompat_action_button_pause_light = 2131232360;
        public static int miuix_appcompat_action_button_refresh_dark = 2131232361;
        public static int miuix_appcompat_action_button_refresh_light = 2131232362;
        public static int miuix_appcompat_action_button_remove_blacklist_dark = 2131232363;
        public static int miuix_appcompat_action_button_remove_blacklist_light = 2131232364;
        public static int miuix_appcompat_action_button_remove_secret_dark = 2131232365;
        public static int miuix_appcompat_action_button_remove_secret_light = 2131232366;
        public static int miuix_appcompat_action_button_rename_dark = 2131232367;
        public static int miuix_appcompat_action_button_rename_light = 2131232368;
        public static int miuix_appcompat_action_button_save_dark = 2131232369;
        public static int miuix_appcompat_action_button_save_light = 2131232370;
        public static int miuix_appcompat_action_button_search_dark = 2131232371;
        public static int miuix_appcompat_action_button_search_light = 2131232372;
        public static int miuix_appcompat_action_button_send_dark = 2131232373;
        public static int miuix_appcompat_action_button_send_light = 2131232374;
        public static int miuix_appcompat_action_button_setting_dark = 2131232375;
        public static int miuix_appcompat_action_button_setting_light = 2131232376;
        public static int miuix_appcompat_action_button_share_dark = 2131232377;
        public static int miuix_appcompat_action_button_share_light = 2131232378;
        public static int miuix_appcompat_action_button_stick_dark = 2131232379;
        public static int miuix_appcompat_action_button_stick_light = 2131232380;
        public static int miuix_appcompat_action_button_unfavorite_dark = 2131232381;
        public static int miuix_appcompat_action_button_unfavorite_light = 2131232382;
        public static int miuix_appcompat_action_button_unstick_dark = 2131232383;
        public static int miuix_appcompat_action_button_unstick_light = 2131232384;
        public static int miuix_appcompat_action_button_update_dark = 2131232385;
        public static int miuix_appcompat_action_button_update_light = 2131232386;
        public static int miuix_appcompat_action_icon_info_dark = 2131232387;
        public static int miuix_appcompat_action_icon_info_light = 2131232388;
        public static int miuix_appcompat_action_icon_personal_dark = 2131232389;
        public static int miuix_appcompat_action_icon_personal_light = 2131232390;
        public static int miuix_appcompat_action_icon_search_dark = 2131232391;
        public static int miuix_appcompat_action_icon_search_light = 2131232392;
        public static int miuix_appcompat_action_mode_bg_dark = 2131232393;
        public static int miuix_appcompat_action_mode_bg_light = 2131232394;
        public static int miuix_appcompat_action_mode_bg_navigation_dark = 2131232395;
        public static int miuix_appcompat_action_mode_bg_navigation_light = 2131232396;
        public static int miuix_appcompat_action_mode_button_bg_dark = 2131232397;
        public static int miuix_appcompat_action_mode_button_bg_light = 2131232398;
        public static int miuix_appcompat_action_mode_button_bg_single_disable_dark = 2131232399;
        public static int miuix_appcompat_action_mode_button_bg_single_disable_light = 2131232400;
        public static int miuix_appcompat_action_mode_button_bg_single_normal_dark = 2131232401;
        public static int miuix_appcompat_action_mode_button_bg_single_normal_light = 2131232402;
        public static int miuix_appcompat_action_mode_button_bg_single_pressed_dark = 2131232403;
        public static int miuix_appcompat_action_mode_button_bg_single_pressed_light = 2131232404;
        public static int miuix_appcompat_action_mode_button_bg_single_selected_dark = 2131232405;
        public static int miuix_appcompat_action_mode_button_bg_single_selected_light = 2131232406;
        public static int miuix_appcompat_action_mode_button_bg_single_selected_pressed_dark = 2131232407;
        public static int miuix_appcompat_action_mode_button_bg_single_selected_pressed_light = 2131232408;
        public static int miuix_appcompat_action_mode_button_more_dark = 2131232409;
        public static int miuix_appcompat_action_mode_button_more_light = 2131232410;
        public static int miuix_appcompat_action_mode_immersion_close_dark = 2131232411;
        public static int miuix_appcompat_action_mode_immersion_close_light = 2131232412;
        public static int miuix_appcompat_action_mode_immersion_done_dark = 2131232413;
        public static int miuix_appcompat_action_mode_immersion_done_light = 2131232414;
        public static int miuix_appcompat_action_mode_immersion_more_dark = 2131232415;
        /**
         * Another uneven pair. The _dark entry just above is 2131232415 and this _light entry is
         * 2131232417, a step of 2.
         */
        public static int miuix_appcompat_action_mode_immersion_more_light = 2131232417;
        public static int miuix_appcompat_action_mode_split_bg_navigation_dark = 2131232418;
        public static int miuix_appcompat_action_mode_split_bg_navigation_light = 2131232419;
        public static int miuix_appcompat_action_mode_title_button_bg_dark = 2131232420;
        public static int miuix_appcompat_action_mode_title_button_bg_disable_dark = 2131232421;
        public static int miuix_appcompat_action_mode_title_button_bg_disable_light = 2131232422;
        public static int miuix_appcompat_action_mode_title_button_bg_light = 2131232423;
        public static int miuix_appcompat_action_mode_title_button_bg_normal_dark = 2131232424;
        public static int miuix_appcompat_action_mode_title_button_bg_normal_light = 2131232425;
        public static int miuix_appcompat_action_mode_title_button_bg_pressed_dark = 2131232426;
        public static int miuix_appcompat_action_mode_title_button_bg_pressed_light = 2131232427;
        public static int miuix_appcompat_action_mode_title_button_cancel = 2131232428;
        public static int miuix_appcompat_action_mode_title_button_cancel_dark = 2131232429;
        public static int miuix_appcompat_action_mode_title_button_cancel_light = 2131232430;
        public static int miuix_appcompat_action_mode_title_button_confirm = 2131232431;
        public static int miuix_appcompat_action_mode_title_button_confirm_dark = 2131232432;
        public static int miuix_appcompat_action_mode_title_button_confirm_light = 2131232433;
        public static int miuix_appcompat_action_mode_title_button_delete = 2131232434;
        public static int miuix_appcompat_action_mode_title_button_delete_dark = 2131232435;
        public static int miuix_appcompat_action_mode_title_button_delete_light = 2131232436;
        public static int miuix_appcompat_action_mode_title_button_deselect_all = 2131232437;
        public static int miuix_appcompat_action_mode_title_button_deselect_all_dark = 2131232438;
        public static int miuix_appcompat_action_mode_title_button_deselect_all_light = 2131232439;
        public static int miuix_appcompat_action_mode_title_button_select_all = 2131232440;
        public static int miuix_appcompat_action_mode_title_button_select_all_dark = 2131232441;
        public static int miuix_appcompat_action_mode_title_button_select_all_light = 2131232442;
        public static int miuix_appcompat_action_mode_title_default_button_bg_dark = 2131232443;
        public static int miuix_appcompat_action_mode_title_default_button_bg_disable_dark = 2131232444;
        public static int miuix_appcompat_action_mode_title_default_button_bg_disable_light = 2131232445;
        public static int miuix_appcompat_action_mode_title_default_button_bg_light = 2131232446;
        public static int miuix_appcompat_action_mode_title_default_button_bg_normal_dark = 2131232447;
        public static int miuix_appcompat_action_mode_title_default_button_bg_normal_light = 2131232448;
        public static int miuix_appcompat_action_mode_title_default_button_bg_pressed_dark = 2131232449;
        public static int miuix_appcompat_action_mode_title_default_button_bg_pressed_light = 2131232450;
        public static int miuix_appcompat_action_tab_badge = 2131232451;
        public static int miuix_appcompat_alphabet_indexer_bg = 2131232452;
        public static int miuix_appcompat_alphabet_indexer_bg_dark = 2131232453;
        public static int miuix_appcompat_alphabet_indexer_overlay_dark = 2131232454;
        public static int miuix_appcompat_alphabet_indexer_overlay_light = 2131232455;
        public static int miuix_appcompat_arrow_action_sheet_bottom_dark = 2131232456;
        public static int miuix_appcompat_arrow_action_sheet_bottom_light = 2131232457;
        public static int miuix_appcompat_arrow_action_sheet_left_dark = 2131232458;
        public static int miuix_appcompat_arrow_action_sheet_left_light = 2131232459;
        public static int miuix_appcompat_arrow_action_sheet_right_dark = 2131232460;
        public static int miuix_appcompat_arrow_action_sheet_right_light = 2131232461;
        public static int miuix_appcompat_arrow_action_sheet_top_dark = 2131232462;
        public static int miuix_appcompat_arrow_action_sheet_top_light = 2131232463;
        public static int miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark = 2131232464;
        public static int miuix_appcompat_arrow_filter_sort_tab_view2_activated_light = 2131232465;
        public static int miuix_appcompat_arrow_filter_sort_tab_view2_dark = 2131232466;
        public static int miuix_appcompat_arrow_filter_sort_tab_view2_light = 2131232467;
        public static int miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark = 2131232468;
        public static int miuix_appcompat_arrow_filter_sort_tab_view2_normal_light = 2131232469;
        public static int miuix_appcompat_arrow_filter_sort_tab_view_dark = 2131232470;
        public static int miuix_appcompat_arrow_filter_sort_tab_view_light = 2131232471;
        public static int miuix_appcompat_arrow_filter_sort_tab_view_selected_dark = 2131232472;
        public static int miuix_appcompat_arrow_filter_sort_tab_view_selected_light = 2131232473;
        public static int miuix_appcompat_arrow_filter_sort_tab_view_selector_dark = 2131232474;
        public static int miuix_appcompat_arrow_filter_sort_tab_view_selector_light = 2131232475;
        public static int miuix_appcompat_arrow_popup_bg_dark = 2131232476;
        public static int miuix_appcompat_arrow_popup_bg_light = 2131232477;
        public static int miuix_appcompat_arrow_popup_bottom_left_dark = 2131232478;
        public static int miuix_appcompat_arrow_popup_bottom_left_light = 2131232479;
        public static int miuix_appcompat_arrow_popup_bottom_middle_dark = 2131232480;
        public static int miuix_appcompat_arrow_popup_bottom_middle_light = 2131232481;
        public static int miuix_appcompat_arrow_popup_bottom_right_dark = 2131232482;
        public static int miuix_appcompat_arrow_popup_bottom_right_light = 2131232483;
        public static int miuix_appcompat_arrow_popup_left_dark = 2131232484;
        public static int miuix_appcompat_arrow_popup_left_light = 2131232485;
        public static int miuix_appcompat_arrow_popup_right_dark = 2131232486;
        public static int miuix_appcompat_arrow_popup_right_light = 2131232487;
        public static int miuix_appcompat_arrow_popup_top_left_dark = 2131232488;
        public static int miuix_appcompat_arrow_popup_top_left_light = 2131232489;
        public static int miuix_appcompat_arrow_popup_top_middle_dark = 2131232490;
        public static int miuix_appcompat_arrow_popup_top_middle_light = 2131232491;
        public static int miuix_appcompat_arrow_popup_top_right_dark = 2131232492;
        public static int miuix_appcompat_arrow_popup_top_right_light = 2131232493;
        /**
         * After the last arrow_popup field (2131232493) the next value is 2131232495, so 2131232494
         * belongs to no field here.
         */
        public static int miuix_appcompat_arrow_up_down = 2131232495;
        public static int miuix_appcompat_arrow_up_down_integrated = 2131232496;
        public static int miuix_appcompat_auto_complete_text_input_background = 2131232497;
        public static int miuix_appcompat_auto_complete_text_popup_background = 2131232498;
        public static int miuix_appcompat_badge_drawable = 2131232499;
        public static int miuix_appcompat_btn_bg_dialog_foreground = 2131232500;
        public static int miuix_appcompat_btn_bg_dialog_foreground_dark = 2131232501;
        public static int miuix_appcompat_btn_bg_dialog_foreground_dark_p1 = 2131232502;
        public static int miuix_appcompat_btn_bg_dialog_foreground_dark_p2 = 2131232503;
        public static int miuix_appcompat_btn_bg_dialog_foreground_dark_p3 = 2131232504;
        public static int miuix_appcompat_btn_bg_dialog_foreground_light = 2131232505;
        public static int miuix_appcompat_btn_bg_dialog_foreground_light_p1 = 2131232506;
        public static int miuix_appcompat_btn_bg_dialog_foreground_light_p2 = 2131232507;
        public static int miuix_appcompat_btn_bg_dialog_foreground_light_p3 = 2131232508;
        public static int miuix_appcompat_btn_bg_rect_dark = 2131232509;
        public static int miuix_appcompat_btn_bg_rect_light = 2131232510;
        public static int miuix_appcompat_btn_bg_rect_normal_dark = 2131232511;
        /**
         * A wider gap inside one pair. miuix_appcompat_btn_bg_rect_normal_dark is 2131232511 and this
         * is 2131232519, a difference of 8. Pairs can sit far apart numerically while sitting next to
         * each other by name.
         */
        public static int miuix_appcompat_btn_bg_rect_normal_light = 2131232519;
        public static int miuix_appcompat_btn_bg_rect_pressed_dark = 2131232520;
        public static int miuix_appcompat_btn_bg_rect_pressed_light = 2131232521;
        public static int miuix_appcompat_btn_bg_warn_dark = 2131232522;
        public static int miuix_appcompat_btn_bg_warn_dark_common = 2131232523;
        public static int miuix_appcompat_btn_bg_warn_dark_smooth = 2131232524;
        public static int miuix_appcompat_btn_bg_warn_light = 2131232525;
        public static int miuix_appcompat_btn_bg_warn_light_common = 2131232526;
        public static int miuix_appcompat_btn_bg_warn_light_smooth = 2131232527;
        public static int miuix_appcompat_btn_bg_warn_single_disable_dark = 2131232528;
        public static int miuix_appcompat_btn_bg_warn_single_disable_light = 2131232529;
        public static int miuix_appcompat_btn_bg_warn_single_normal_dark = 2131232530;
        public static int miuix_appcompat_btn_bg_warn_single_normal_light = 2131232531;
        public static int miuix_appcompat_btn_bg_warn_single_pressed_dark = 2131232532;
        public static int miuix_appcompat_btn_bg_warn_single_pressed_light = 2131232533;
        public static int miuix_appcompat_btn_checkbox_dark = 2131232534;
        public static int miuix_appcompat_btn_checkbox_dialog_dark = 2131232535;
        public static int miuix_appcompat_btn_checkbox_dialog_light = 2131232536;
        public static int miuix_appcompat_btn_checkbox_dialog_off_disabled_dark = 2131232537;
        /**
         * The dialog off_disabled pair is split by 5. The _dark field above is 2131232537 and this is
         * 2131232542.
         */
        public static int miuix_appcompat_btn_checkbox_dialog_off_disabled_light = 2131232542;
        public static int miuix_appcompat_btn_checkbox_dialog_off_normal_dark = 2131232543;
        public static int miuix_appcompat_btn_checkbox_dialog_off_normal_light = 2131232544;
        public static int miuix_appcompat_btn_checkbox_dialog_on_disabled_dark = 2131232545;
        public static int miuix_appcompat_btn_checkbox_dialog_on_disabled_light = 2131232546;
        public static int miuix_appcompat_btn_checkbox_dialog_on_normal_dark = 2131232547;
        public static int miuix_appcompat_btn_checkbox_dialog_on_normal_light = 2131232548;
        public static int miuix_appcompat_btn_checkbox_expand_dark = 2131232549;
        public static int miuix_appcompat_btn_checkbox_expand_light = 2131232550;
        public static int miuix_appcompat_btn_checkbox_light = 2131232551;
        public static int miuix_appcompat_btn_checkbox_off_disabled_dark = 2131232552;
        public static int miuix_appcompat_btn_checkbox_off_disabled_light = 2131232553;
        /**
         * Another gap of 8. The field above is 2131232553 and this is 2131232561, even though the
         * names are next to each other.
         */
        public static int miuix_appcompat_btn_checkbox_off_normal_dark = 2131232561;
        public static int miuix_appcompat_btn_checkbox_off_normal_light = 2131232562;
        public static int miuix_appcompat_btn_checkbox_off_to_on_dark = 2131232563;
        public static int miuix_appcompat_btn_checkbox_off_to_on_light = 2131232564;
        public static int miuix_appcompat_btn_checkbox_on_disabled_dark = 2131232565;
        public static int miuix_appcompat_btn_checkbox_on_disabled_light = 2131232566;
        public static int miuix_appcompat_btn_checkbox_on_normal_dark = 2131232567;
        public static int miuix_appcompat_btn_checkbox_on_normal_light = 2131232568;
        public static int miuix_appcompat_btn_checkbox_on_to_off_dark = 2131232569;
        public static int miuix_appcompat_btn_checkbox_on_to_off_light = 2131232570;
        public static int miuix_appcompat_btn_inline_accent_bg_dark = 2131232571;
        public static int miuix_appcompat_btn_inline_accent_bg_dark_common = 2131232572;
        public static int miuix_appcompat_btn_inline_accent_bg_dark_smooth = 2131232573;
        public static int miuix_appcompat_btn_inline_accent_bg_light = 2131232574;
        public static int miuix_appcompat_btn_inline_accent_bg_light_common = 2131232575;
        public static int miuix_appcompat_btn_inline_accent_bg_light_smooth = 2131232576;
        public static int miuix_appcompat_btn_inline_add_dark = 2131232577;
        public static int miuix_appcompat_btn_inline_add_light = 2131232578;
        public static int miuix_appcompat_btn_inline_add_normal_dark = 2131232579;
        public static int miuix_appcompat_btn_inline_add_normal_light = 2131232580;
        public static int miuix_appcompat_btn_inline_add_pressed_dark = 2131232581;
        public static int miuix_appcompat_btn_inline_add_pressed_light = 2131232582;
        public static int miuix_appcompat_btn_inline_bg_dark = 2131232583;
        public static int miuix_appcompat_btn_inline_bg_dark_common = 2131232584;
        public static int miuix_appcompat_btn_inline_bg_dark_smooth = 2131232585;
        public static int miuix_appcompat_btn_inline_bg_light = 2131232586;
        public static int miuix_appcompat_btn_inline_bg_light_common = 2131232587;
        public static int miuix_appcompat_btn_inline_bg_light_smooth = 2131232588;
        public static int miuix_appcompat_btn_inline_delete_dark = 2131232589;
        public static int miuix_appcompat_btn_inline_delete_light = 2131232590;
        public static int miuix_appcompat_btn_inline_delete_normal_dark = 2131232591;
        public static int miuix_appcompat_btn_inline_delete_normal_light = 2131232592;
        public static int miuix_appcompat_btn_inline_delete_pressed_dark = 2131232593;
        public static int miuix_appcompat_btn_inline_delete_pressed_light = 2131232594;
        public static int miuix_appcompat_btn_inline_detail_dark = 2131232595;
        public static int miuix_appcompat_btn_inline_detail_disable_dark = 2131232596;
        public static int miuix_appcompat_btn_inline_detail_disable_light = 2131232597;
        public static int miuix_appcompat_btn_inline_detail_light = 2131232598;
        public static int miuix_appcompat_btn_inline_detail_normal_dark = 2131232599;
        public static int miuix_appcompat_btn_inline_detail_normal_light = 2131232600;
        public static int miuix_appcompat_btn_inline_detail_pressed_dark = 2131232601;
        public static int miuix_appcompat_btn_inline_detail_pressed_light = 2131232602;
        public static int miuix_appcompat_btn_inline_expand_dark = 2131232603;
        public static int miuix_appcompat_btn_inline_expand_disable_dark = 2131232604;
        public static int miuix_appcompat_btn_inline_expand_disable_light = 2131232605;
        public static int miuix_appcompat_btn_inline_expand_light = 2131232606;
        public static int miuix_appcompat_btn_inline_expand_normal_dark = 2131232607;
        public static int miuix_appcompat_btn_inline_expand_normal_light = 2131232608;
        public static int miuix_appcompat_btn_inline_expand_pressed_dark = 2131232609;
        public static int miuix_appcompat_btn_inline_expand_pressed_light = 2131232610;
        public static int miuix_appcompat_btn_inline_fg_dark = 2131232611;
        public static int miuix_appcompat_btn_inline_fg_light = 2131232612;
        public static int miuix_appcompat_btn_inline_shrink_dark = 2131232613;
        public static int miuix_appcompat_btn_inline_shrink_disable_dark = 2131232614;
        public static int miuix_appcompat_btn_inline_shrink_disable_light = 2131232615;
        public static int miuix_appcompat_btn_inline_shrink_light = 2131232616;
        public static int miuix_appcompat_btn_inline_shrink_normal_dark = 2131232617;
        public static int miuix_appcompat_btn_inline_shrink_normal_light = 2131232618;
        public static int miuix_appcompat_btn_inline_shrink_pressed_dark = 2131232619;
        public static int miuix_appcompat_btn_inline_shrink_pressed_light = 2131232620;
        public static int miuix_appcompat_btn_radio_arrow = 2131232621;
        public static int miuix_appcompat_btn_radio_arrow_off = 2131232622;
        public static int miuix_appcompat_btn_radio_dark = 2131232623;
        public static int miuix_appcompat_btn_radio_light = 2131232624;
        public static int miuix_appcompat_btn_radio_off_disabled_dark = 2131232625;
        public static int miuix_appcompat_btn_radio_off_disabled_light = 2131232626;
        public static int miuix_appcompat_btn_radio_off_normal_dark = 2131232627;
        public static int miuix_appcompat_btn_radio_off_normal_light = 2131232628;
        public static int miuix_appcompat_btn_radio_off_to_on_dark = 2131232629;
        public static int miuix_appcompat_btn_radio_off_to_on_light = 2131232630;
        public static int miuix_appcompat_btn_radio_on_dark = 2131232631;
        public static int miuix_appcompat_btn_radio_on_disabled_dark = 2131232632;
        public static int miuix_appcompat_btn_radio_on_disabled_light = 2131232633;
        public static int miuix_appcompat_btn_radio_on_light = 2131232634;
        public static int miuix_appcompat_btn_radio_on_normal_dark = 2131232635;
        public static int miuix_appcompat_btn_radio_on_normal_light = 2131232636;
        public static int miuix_appcompat_btn_radio_on_to_off_dark = 2131232637;
        public static int miuix_appcompat_btn_radio_on_to_off_light = 2131232638;
        public static int miuix_appcompat_btn_tiny_bg_dark = 2131232639;
        public static int miuix_appcompat_btn_tiny_bg_dark_common = 2131232640;
        public static int miuix_appcompat_btn_tiny_bg_dark_smooth = 2131232641;
        public static int miuix_appcompat_btn_tiny_bg_light = 2131232642;
        public static int miuix_appcompat_btn_tiny_bg_light_common = 2131232643;
        public static int miuix_appcompat_btn_tiny_bg_light_smooth = 2131232644;
        public static int miuix_appcompat_btn_tiny_fg_dark = 2131232645;
        public static int miuix_appcompat_btn_tiny_fg_light = 2131232646;
        public static int miuix_appcompat_btn_tiny_primary_bg_dark = 2131232647;
        public static int miuix_appcompat_btn_tiny_primary_bg_dark_common = 2131232648;
        public static int miuix_appcompat_btn_tiny_primary_bg_dark_smooth = 2131232649;
        public static int miuix_appcompat_btn_tiny_primary_bg_light = 2131232650;
        public static int miuix_appcompat_btn_tiny_primary_bg_light_common = 2131232651;
        public static int miuix_appcompat_btn_tiny_primary_bg_light_smooth = 2131232652;
        public static int miuix_appcompat_circle_closable_icon_dark = 2131232653;
        public static int miuix_appcompat_circle_closable_icon_light = 2131232654;
        public static int miuix_appcompat_coloured_btn_fg_dark = 2131232655;
        public static int miuix_appcompat_coloured_btn_fg_light = 2131232656;
        public static int miuix_appcompat_context_menu_separate_item_bg_dark = 2131232657;
        public static int miuix_appcompat_context_menu_separate_item_bg_light = 2131232658;
        public static int miuix_appcompat_default_btn_fg_dark = 2131232659;
        public static int miuix_appcompat_default_btn_fg_light = 2131232660;
        public static int miuix_appcompat_default_btn_radio_arrow_on = 2131232661;
        public static int miuix_appcompat_default_ic_invisible_dark = 2131232662;
        public static int miuix_appcompat_default_ic_invisible_light = 2131232663;
        public static int miuix_appcompat_default_ic_visible_dark = 2131232664;
        public static int miuix_appcompat_default_ic_visible_light = 2131232665;
        public static int miuix_appcompat_default_seekbar_thumb = 2131232666;
        public static int miuix_appcompat_default_seekbar_thumb_dark = 2131232667;
        public static int miuix_appcompat_default_seekbar_thumb_light = 2131232668;
        public static int miuix_appcompat_dialog_bg_dark = 2131232669;
        public static int miuix_appcompat_dialog_bg_dark_common = 2131232670;
        public static int miuix_appcompat_dialog_bg_dark_smooth = 2131232671;
        public static int miuix_appcompat_dialog_bg_light = 2131232672;
        public static int miuix_appcompat_dialog_bg_light_common = 2131232673;
        public static int miuix_appcompat_dialog_bg_light_smooth = 2131232674;
        public static int miuix_appcompat_dialog_default_btn_bg_dark = 2131232675;
        public static int miuix_appcompat_dialog_default_btn_bg_dark_common = 2131232676;
        public static int miuix_appcompat_dialog_default_btn_bg_dark_smooth = 2131232677;
        public static int miuix_appcompat_dialog_default_btn_bg_light = 2131232678;
        public static int miuix_appcompat_dialog_default_btn_bg_light_common = 2131232679;
        public static int miuix_appcompat_dialog_default_btn_bg_light_smooth = 2131232680;
        public static int miuix_appcompat_dialog_default_btn_bg_primary_dark = 2131232681;
        public static int miuix_appcompat_dialog_default_btn_bg_primary_dark_common = 2131232682;
        public static int miuix_appcompat_dialog_default_btn_bg_primary_dark_smooth = 2131232683;
        public static int miuix_appcompat_dialog_default_btn_bg_primary_light = 2131232684;
        public static int miuix_appcompat_dialog_default_btn_bg_primary_light_common = 2131232685;
        public static int miuix_appcompat_dialog_default_btn_bg_primary_light_smooth = 2131232686;
        public static int miuix_appcompat_dialog_list_menu_item_bg_dark = 2131232687;
        public static int miuix_appcompat_dialog_list_menu_item_bg_light = 2131232688;
        public static int miuix_appcompat_dialog_round_bg_dark = 2131232689;
        public static int miuix_appcompat_dialog_round_bg_dark_common = 2131232690;
        public static int miuix_appcompat_dialog_round_bg_light = 2131232691;
        public static int miuix_appcompat_dialog_round_bg_light_common = 2131232692;
        public static int miuix_appcompat_dialog_spinner_bg_dark = 2131232693;
        public static int miuix_appcompat_dialog_spinner_bg_light = 2131232694;
        public static int miuix_appcompat_dialog_title_bg_dark = 2131232695;
        public static int miuix_appcompat_dialog_title_bg_light = 2131232696;
        public static int miuix_appcompat_divider_line_dark = 2131232697;
        public static int miuix_appcompat_divider_line_light = 2131232698;
        public static int miuix_appcompat_dropdown_indicator_down = 2131232699;
        public static int miuix_appcompat_dropdown_indicator_down_n = 2131232700;
        public static int miuix_appcompat_dropdown_indicator_down_p = 2131232701;
        public static int miuix_appcompat_dropdown_list_menu_item_bg_dark = 2131232702;
        public static int miuix_appcompat_dropdown_list_menu_item_bg_light = 2131232703;
        public static int miuix_appcompat_dropdown_listview_bg_dark = 2131232704;
        public static int miuix_appcompat_dropdown_listview_bg_light = 2131232705;
        public static int miuix_appcompat_edit_text_bg_dark = 2131232706;
        public static int miuix_appcompat_edit_text_bg_dialog_dark = 2131232707;
        public static int miuix_appcompat_edit_text_bg_dialog_light = 2131232708;
        public static int miuix_appcompat_edit_text_bg_light = 2131232709;
        public static int miuix_appcompat_edit_text_clear_btn_dark = 2131232710;
        public static int miuix_appcompat_edit_text_clear_btn_light = 2131232711;
        public static int miuix_appcompat_edit_text_clear_btn_on_dark = 2131232712;
        public static int miuix_appcompat_edit_text_clear_btn_on_light = 2131232713;
        public static int miuix_appcompat_edit_text_pure_bg_dark = 2131232714;
        public static int miuix_appcompat_edit_text_pure_bg_light = 2131232715;
        public static int miuix_appcompat_edit_text_search_bg_dark = 2131232716;
        public static int miuix_appcompat_edit_text_search_bg_light = 2131232717;
        public static int miuix_appcompat_edit_text_search_clear_btn_dark = 2131232718;
        public static int miuix_appcompat_edit_text_search_clear_btn_light = 2131232719;
        public static int miuix_appcompat_edit_text_search_clear_btn_on_dark = 2131232720;
        public static int miuix_appcompat_edit_text_search_clear_btn_on_light = 2131232721;
        public static int miuix_appcompat_edit_text_search_dark = 2131232722;
        public static int miuix_appcompat_edit_text_search_light = 2131232723;
        public static int miuix_appcompat_edit_text_search_normal_dark = 2131232724;
        public static int miuix_appcompat_edit_text_search_normal_light = 2131232725;
        public static int miuix_appcompat_edit_text_transparent_bg_dark = 2131232726;
        public static int miuix_appcompat_edit_text_transparent_bg_light = 2131232727;
        public static int miuix_appcompat_expander_close_dark = 2131232728;
        public static int miuix_appcompat_expander_close_light = 2131232729;
        public static int miuix_appcompat_expander_close_normal_dark = 2131232730;
        public static int miuix_appcompat_expander_close_normal_light = 2131232731;
        public static int miuix_appcompat_expander_close_pressed_dark = 2131232732;
        public static int miuix_appcompat_expander_close_pressed_light = 2131232733;
        public static int miuix_appcompat_expander_open_dark = 2131232734;
        public static int miuix_appcompat_expander_open_light = 2131232735;
        public static int miuix_appcompat_expander_open_normal_dark = 2131232736;
        public static int miuix_appcompat_expander_open_normal_light = 2131232737;
        public static int miuix_appcompat_expander_open_pressed_dark = 2131232738;
        public static int miuix_appcompat_expander_open_pressed_light = 2131232739;
        /**
         * This holder name is a drawable like any other here and has its own id (2131232740).
         */
        public static int miuix_appcompat_fab_empty_holder = 2131232740;
        public static int miuix_appcompat_filter_sort_hover_bg = 2131232741;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark = 2131232742;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light = 2131232743;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark = 2131232744;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light = 2131232745;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_dark = 2131232746;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_dark_secondary = 2131232747;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_light = 2131232748;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_light_secondary = 2131232749;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark = 2131232750;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark_secondary = 2131232751;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_light = 2131232752;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_light_secondary = 2131232753;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark = 2131232754;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark_secondary = 2131232755;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_light = 2131232756;
        public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_light_secondary = 2131232757;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_dark = 2131232758;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 2131232759;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 2131232760;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 2131232761;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 2131232762;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_light = 2131232763;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 2131232764;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 2131232765;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_dark = 2131232766;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_dark_secondary = 2131232767;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark = 2131232768;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary = 2131232769;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 2131232770;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 2131232771;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 2131232772;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary = 2131232773;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 2131232774;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary = 2131232775;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_light = 2131232776;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark = 2131232777;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark_secondary = 2131232778;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_light = 2131232779;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_light_secondary = 2131232780;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 2131232781;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 2131232782;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light = 2131232783;
        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 2131232784;
        public static int miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary = 2131232785;
        public static int miuix_appcompat_filter_sort_tab_view_bg_dark = 2131232786;
        public static int miuix_appcompat_filter_sort_tab_view_bg_light = 2131232787;
        public static int miuix_appcompat_filter_sort_tab_view_bg_normal = 2131232788;
        public static int miuix_appcompat_filter_sort_view2_bg_translucent = 2131232789;
        public static int miuix_appcompat_filter_sort_view_bg_dark = 2131232790;
        public static int miuix_appcompat_filter_sort_view_bg_light = 2131232791;
        public static int miuix_appcompat_floating_action_bar_split_bg_dark = 2131232792;
        public static int miuix_appcompat_floating_action_bar_split_bg_expanded_dark = 2131232793;
        public static int miuix_appcompat_floating_action_bar_split_bg_expanded_light = 2131232794;
        public static int miuix_appcompat_floating_action_bar_split_bg_light = 2131232795;
        public static int miuix_appcompat_floating_action_mode_bg_dark = 2131232796;
        public static int miuix_appcompat_floating_action_mode_bg_light = 2131232797;
        public static int miuix_appcompat_floating_list_menu_bg_dark = 2131232798;
        public static int miuix_appcompat_floating_list_menu_bg_light = 2131232799;
        public static int miuix_appcompat_floating_suspend_menu_bg_dark = 2131232800;
        public static int miuix_appcompat_floating_window_bg_dark = 2131232801;
        public static int miuix_appcompat_floating_window_bg_light = 2131232802;
        public static int miuix_appcompat_group_buttons_divider = 2131232803;
        public static int miuix_appcompat_hyper_progress_seekbar_bg_dark = 2131232804;
        public static int miuix_appcompat_hyper_progress_seekbar_bg_light = 2131232805;
        public static int miuix_appcompat_hyper_progress_seekbar_dark = 2131232806;
        public static int miuix_appcompat_hyper_progress_seekbar_light = 2131232807;
        public static int miuix_appcompat_ic_edit_text_search_dark = 2131232808;
        public static int miuix_appcompat_ic_edit_text_search_dark_with_padding = 2131232809;
        public static int miuix_appcompat_ic_edit_text_search_light = 2131232810;
        public static int miuix_appcompat_ic_edit_text_search_with_padding = 2131232811;
        public static int miuix_appcompat_ic_message_view_arrow_default_dark = 2131232812;
        public static int miuix_appcompat_ic_message_view_arrow_default_light = 2131232813;
        public static int miuix_appcompat_ic_message_view_arrow_error_dark = 2131232814;
        public static int miuix_appcompat_ic_message_view_arrow_error_light = 2131232815;
        public static int miuix_appcompat_ic_message_view_arrow_guide = 2131232816;
        public static int miuix_appcompat_ic_message_view_arrow_guide_light = 2131232817;
        public static int miuix_appcompat_ic_message_view_arrow_warning_dark = 2131232818;
        public static int miuix_appcompat_ic_message_view_arrow_warning_light = 2131232819;
        public static int miuix_appcompat_ic_message_view_close_default_dark = 2131232820;
        public static int miuix_appcompat_ic_message_view_close_default_light = 2131232821;
        public static int miuix_appcompat_ic_message_view_close_error_dark = 2131232822;
        public static int miuix_appcompat_ic_message_view_close_error_light = 2131232823;
        public static int miuix_appcompat_ic_message_view_close_guide_dark = 2131232824;
        public static int miuix_appcompat_ic_message_view_close_guide_light = 2131232825;
        public static int miuix_appcompat_ic_message_view_close_warning_dark = 2131232826;
        public static int miuix_appcompat_ic_message_view_close_warning_light = 2131232827;
        public static int miuix_appcompat_ic_visibility_selector_dark = 2131232828;
        public static int miuix_appcompat_ic_visibility_selector_light = 2131232829;
        public static int miuix_appcompat_icon_favorite_dark = 2131232830;
        public static int miuix_appcompat_icon_favorite_light = 2131232831;
        public static int miuix_appcompat_icon_settings_dark = 2131232832;
        public static int miuix_appcompat_icon_settings_light = 2131232833;
        public static int miuix_appcompat_immersion_item_bg_dark = 2131232834;
        public static int miuix_appcompat_immersion_item_bg_light = 2131232835;
        public static int miuix_appcompat_immersion_window_bg_dark = 2131232836;
        public static int miuix_appcompat_immersion_window_bg_light = 2131232837;
        public static int miuix_appcompat_immersion_window_fg_dark = 2131232838;
        public static int miuix_appcompat_immersion_window_fg_light = 2131232839;
        /**
         * immersion_window_fg_light is 2131232839 and this is 2131232841, leaving 2131232840 with no
         * field.
         */
        public static int miuix_appcompat_item_press_effect_fg_dark = 2131232841;
        public static int miuix_appcompat_item_press_effect_fg_light = 2131232842;
        public static int miuix_appcompat_list_item_bg_dark = 2131232843;
        public static int miuix_appcompat_list_item_bg_dialog_dark = 2131232844;
        public static int miuix_appcompat_list_item_bg_dialog_light = 2131232845;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_dark = 2131232846;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_first_dark = 2131232847;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_first_light = 2131232848;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_last_dark = 2131232849;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_last_light = 2131232850;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_light = 2131232851;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_middle_dark = 2131232852;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_middle_light = 2131232853;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_single_dark = 2131232854;
        public static int miuix_appcompat_list_item_bg_dropdown_popup_single_light = 2131232855;
        public static int miuix_appcompat_list_item_bg_light = 2131232856;
        public static int miuix_appcompat_list_item_bg_multichoice_dark = 2131232857;
        public static int miuix_appcompat_list_item_bg_multichoice_light = 2131232858;
        public static int miuix_appcompat_list_item_bg_normal_dark = 2131232859;
        public static int miuix_appcompat_list_item_bg_normal_light = 2131232860;
        public static int miuix_appcompat_list_item_bg_pressed_dark = 2131232861;
        public static int miuix_appcompat_list_item_bg_pressed_light = 2131232862;
        public static int miuix_appcompat_list_item_bg_selected_dark = 2131232863;
        public static int miuix_appcompat_list_item_bg_selected_light = 2131232864;
        public static int miuix_appcompat_list_item_fg_dropdown_popup_dark = 2131232865;
        public static int miuix_appcompat_list_item_fg_dropdown_popup_light = 2131232866;
        public static int miuix_appcompat_list_item_fg_multichoice_dark = 2131232867;
        public static int miuix_appcompat_list_item_fg_multichoice_light = 2131232868;
        public static int miuix_appcompat_list_item_multichoice_press_effect_fg_dark = 2131232869;
        public static int miuix_appcompat_list_item_multichoice_press_effect_fg_light = 2131232870;
        public static int miuix_appcompat_list_menu_bg_dark = 2131232871;
        public static int miuix_appcompat_list_menu_bg_light = 2131232872;
        public static int miuix_appcompat_list_popup_first_item_bg_normal_dark = 2131232873;
        public static int miuix_appcompat_list_popup_first_item_bg_normal_light = 2131232874;
        public static int miuix_appcompat_list_popup_first_item_bg_pressed_dark = 2131232875;
        public static int miuix_appcompat_list_popup_first_item_bg_pressed_light = 2131232876;
        public static int miuix_appcompat_list_popup_item_bg_dark = 2131232877;
        public static int miuix_appcompat_list_popup_item_bg_light = 2131232878;
        public static int miuix_appcompat_list_popup_last_item_bg_normal_dark = 2131232879;
        public static int miuix_appcompat_list_popup_last_item_bg_normal_light = 2131232880;
        public static int miuix_appcompat_list_popup_last_item_bg_pressed_dark = 2131232881;
        public static int miuix_appcompat_list_popup_last_item_bg_pressed_light = 2131232882;
        public static int miuix_appcompat_list_popup_middle_item_bg_normal_dark = 2131232883;
        public static int miuix_appcompat_list_popup_middle_item_bg_normal_light = 2131232884;
        public static int miuix_appcompat_list_popup_middle_item_bg_pressed_dark = 2131232885;
        public static int miuix_appcompat_list_popup_middle_item_bg_pressed_light = 2131232886;
        public static int miuix_appcompat_list_popup_single_item_bg_normal_dark = 2131232887;
        public static int miuix_appcompat_list_popup_single_item_bg_normal_light = 2131232888;
        public static int miuix_appcompat_list_popup_single_item_bg_pressed_dark = 2131232889;
        public static int miuix_appcompat_list_popup_single_item_bg_pressed_light = 2131232890;
        public static int miuix_appcompat_list_small_item_bg_light = 2131232891;
        public static int miuix_appcompat_list_small_item_first_bg_normal_light = 2131232892;
        public static int miuix_appcompat_list_small_item_first_bg_pressed_light = 2131232893;
        public static int miuix_appcompat_list_small_item_last_bg_normal_light = 2131232894;
        public static int miuix_appcompat_list_small_item_last_bg_pressed_light = 2131232895;
        public static int miuix_appcompat_list_small_item_middle_bg_normal_light = 2131232896;
        public static int miuix_appcompat_list_small_item_middle_bg_pressed_light = 2131232897;
        public static int miuix_appcompat_list_small_item_single_bg_normal_light = 2131232898;
        public static int miuix_appcompat_list_small_item_single_bg_pressed_light = 2131232899;
        public static int miuix_appcompat_list_view_item_group_header_bg_dark = 2131232900;
        public static int miuix_appcompat_list_view_item_group_header_bg_light = 2131232901;
        public static int miuix_appcompat_message_view_bg_default_dark = 2131232902;
        public static int miuix_appcompat_message_view_bg_default_light = 2131232903;
        public static int miuix_appcompat_message_view_bg_error_dark = 2131232904;
        public static int miuix_appcompat_message_view_bg_error_light = 2131232905;
        public static int miuix_appcompat_message_view_bg_guide_dark = 2131232906;
        public static int miuix_appcompat_message_view_bg_guide_light = 2131232907;
        public static int miuix_appcompat_message_view_bg_warning_dark = 2131232908;
        public static int miuix_appcompat_message_view_bg_warning_light = 2131232909;
        public static int miuix_appcompat_navigation_rearrange_icon = 2131232910;
        public static int miuix_appcompat_number_picker_bg = 2131232911;
        public static int miuix_appcompat_number_picker_bg_dark = 2131232912;
        public static int miuix_appcompat_number_picker_bg_normal = 2131232913;
        public static int miuix_appcompat_number_picker_bg_normal_dark = 2131232914;
        public static int miuix_appcompat_number_picker_big_bg = 2131232915;
        public static int miuix_appcompat_number_picker_big_bg_dark = 2131232916;
        public static int miuix_appcompat_number_picker_big_bg_normal = 2131232917;
        public static int miuix_appcompat_number_picker_big_bg_normal_dark = 2131232918;
        public static int miuix_appcompat_pairing_dialog_closable_icon = 2131232919;
        /**
         * The trailing digits 1 to 4 are part of each name. The ids run 2131232920 to 2131232923,
         * which happen to be consecutive here, but callers should still pick each mask by its field
         * rather than by offset from the first.
         */
        public static int miuix_appcompat_popup_mask_1 = 2131232920;
        public static int miuix_appcompat_popup_mask_2 = 2131232921;
        public static int miuix_appcompat_popup_mask_3 = 2131232922;
        public static int miuix_appcompat_popup_mask_4 = 2131232923;
        public static int miuix_appcompat_progressbar_horizontal_bg_dark = 2131232924;
        public static int miuix_appcompat_progressbar_horizontal_bg_light = 2131232925;
        public static int miuix_appcompat_progressbar_horizontal_dark = 2131232926;
        public static int miuix_appcompat_progressbar_horizontal_light = 2131232927;
        public static int miuix_appcompat_progressbar_horizontal_primary_dark = 2131232928;
        public static int miuix_appcompat_progressbar_horizontal_primary_light = 2131232929;
        public static int miuix_appcompat_progressbar_indeterminate_bg_dark = 2131232930;
        public static int miuix_appcompat_progressbar_indeterminate_bg_light = 2131232931;
        public static int miuix_appcompat_progressbar_indeterminate_circle_dark = 2131232932;
        public static int miuix_appcompat_progressbar_indeterminate_circle_light = 2131232933;
        public static int miuix_appcompat_progressbar_indeterminate_dark = 2131232934;
        public static int miuix_appcompat_progressbar_indeterminate_light = 2131232935;
        public static int miuix_appcompat_ratingbar = 2131232936;
        public static int miuix_appcompat_ratingbar_indicator = 2131232937;
        public static int miuix_appcompat_ratingbar_indicator_large = 2131232938;
        public static int miuix_appcompat_ratingbar_indicator_small = 2131232939;
        public static int miuix_appcompat_ratingbar_star_large_off = 2131232940;
        public static int miuix_appcompat_ratingbar_star_large_on = 2131232941;
        public static int miuix_appcompat_ratingbar_star_off = 2131232942;
        public static int miuix_appcompat_ratingbar_star_on = 2131232943;
        public static int miuix_appcompat_ratingbar_star_small_off = 2131232944;
        public static int miuix_appcompat_ratingbar_star_small_on = 2131232945;
        public static int miuix_appcompat_scrollbar_thumb_vertical_dark = 2131232946;
        public static int miuix_appcompat_scrollbar_thumb_vertical_dark_anim = 2131232947;
        public static int miuix_appcompat_scrollbar_thumb_vertical_light = 2131232948;
        public static int miuix_appcompat_scrollbar_thumb_vertical_light_anim = 2131232949;
        public static int miuix_appcompat_search_mode_bg_dark = 2131232950;
        public static int miuix_appcompat_search_mode_bg_light = 2131232951;
        public static int miuix_appcompat_search_mode_edit_text_bg_dark = 2131232952;
        public static int miuix_appcompat_search_mode_edit_text_bg_light = 2131232953;
        public static int miuix_appcompat_search_mode_input_bg_dark = 2131232954;
        public static int miuix_appcompat_search_mode_input_bg_light = 2131232955;
        public static int miuix_appcompat_search_mode_trans_bg = 2131232956;
        public static int miuix_appcompat_secondary_menu_header_arrow_right = 2131232957;
        public static int miuix_appcompat_seekbar_progress_bg_custom_dark = 2131232958;
        public static int miuix_appcompat_seekbar_progress_bg_custom_light = 2131232959;
        public static int miuix_appcompat_seekbar_progress_bg_dark = 2131232960;
        public static int miuix_appcompat_seekbar_progress_bg_light = 2131232961;
        public static int miuix_appcompat_seekbar_progress_custom_dark = 2131232962;
        public static int miuix_appcompat_seekbar_progress_custom_light = 2131232963;
        public static int miuix_appcompat_seekbar_progress_dark = 2131232964;
        public static int miuix_appcompat_seekbar_progress_light = 2131232965;
        public static int miuix_appcompat_settings_window_bg_dark = 2131232966;
        public static int miuix_appcompat_settings_window_bg_light = 2131232967;
        public static int miuix_appcompat_sliding_btn_bar_off_dark = 2131232968;
        public static int miuix_appcompat_sliding_btn_bar_off_light = 2131232969;
        public static int miuix_appcompat_sliding_btn_bar_on_dark = 2131232970;
        public static int miuix_appcompat_sliding_btn_bar_on_light = 2131232971;
        public static int miuix_appcompat_sliding_btn_bg_dark = 2131232972;
        public static int miuix_appcompat_sliding_btn_bg_light = 2131232973;
        public static int miuix_appcompat_sliding_btn_frame_dark = 2131232974;
        public static int miuix_appcompat_sliding_btn_frame_light = 2131232975;
        public static int miuix_appcompat_sliding_btn_slider_off_dark = 2131232976;
        public static int miuix_appcompat_sliding_btn_slider_off_disable_dark = 2131232977;
        public static int miuix_appcompat_sliding_btn_slider_off_disable_light = 2131232978;
        public static int miuix_appcompat_sliding_btn_slider_off_light = 2131232979;
        public static int miuix_appcompat_sliding_btn_slider_off_normal_dark = 2131232980;
        public static int miuix_appcompat_sliding_btn_slider_off_normal_light = 2131232981;
        public static int miuix_appcompat_sliding_btn_slider_off_pressed_dark = 2131232982;
        public static int miuix_appcompat_sliding_btn_slider_off_pressed_light = 2131232983;
        public static int miuix_appcompat_sliding_btn_slider_on_dark = 2131232984;
        public static int miuix_appcompat_sliding_btn_slider_on_disable_dark = 2131232985;
        public static int miuix_appcompat_sliding_btn_slider_on_disable_light = 2131232986;
        public static int miuix_appcompat_sliding_btn_slider_on_light = 2131232987;
        public static int miuix_appcompat_sliding_btn_slider_on_normal_dark = 2131232988;
        public static int miuix_appcompat_sliding_btn_slider_on_normal_light = 2131232989;
        public static int miuix_appcompat_sliding_btn_slider_on_pressed_dark = 2131232990;
        public static int miuix_appcompat_sliding_btn_slider_on_pressed_light = 2131232991;
        public static int miuix_appcompat_sliding_btn_slider_shadow = 2131232992;
        public static int miuix_appcompat_sliding_btn_slider_stroke_light = 2131232993;
        public static int miuix_appcompat_spinner_bg = 2131232994;
        public static int miuix_appcompat_spinner_bg_dark = 2131232995;
        public static int miuix_appcompat_spinner_fg_dark = 2131232996;
        public static int miuix_appcompat_spinner_fg_light = 2131232997;
        public static int miuix_appcompat_spinner_popup_item_bg_dark = 2131232998;
        public static int miuix_appcompat_spinner_popup_item_bg_light = 2131232999;
        public static int miuix_appcompat_suspend_menu_bg_dark = 2131233000;
        public static int miuix_appcompat_suspend_menu_bg_dark_with_border = 2131233001;
        public static int miuix_appcompat_suspend_menu_bg_light = 2131233002;
        public static int miuix_appcompat_suspend_menu_bg_light_with_border = 2131233003;
        public static int miuix_appcompat_suspend_menu_bg_secondary_dark = 2131233004;
        public static int miuix_appcompat_text_cursor_dark = 2131233005;
        public static int miuix_appcompat_text_cursor_light = 2131233006;
        public static int miuix_appcompat_text_select_handle_left_dark = 2131233007;
        public static int miuix_appcompat_text_select_handle_left_light = 2131233008;
        public static int miuix_appcompat_text_select_handle_left_mtrl_alpha = 2131233009;
        public static int miuix_appcompat_text_select_handle_middle_dark = 2131233010;
        public static int miuix_appcompat_text_select_handle_middle_light = 2131233011;
        public static int miuix_appcompat_text_select_handle_middle_mtrl_alpha = 2131233012;
        public static int miuix_appcompat_text_select_handle_right_dark = 2131233013;
        public static int miuix_appcompat_text_select_handle_right_light = 2131233014;
        public static int miuix_appcompat_text_select_handle_right_mtrl_alpha = 2131233015;
        public static int miuix_appcompat_window_bg = 2131233016;
        public static int miuix_appcompat_window_bg_dark = 2131233017;
        public static int miuix_appcompat_window_bg_light = 2131233018;
        public static int miuix_appcompat_window_bg_navigation_dark = 2131233019;
        public static int miuix_appcompat_window_bg_navigation_light = 2131233020;
        public static int miuix_appcompat_window_bg_secondary_dark = 2131233021;
        public static int miuix_appcompat_window_bg_secondary_light = 2131233022;
        public static int miuix_appcompat_window_content_mask_navigation = 2131233023;
        public static int miuix_appcompat_window_content_mask_oled = 2131233024;
        public static int miuix_appcompat_window_dialog_bg_dark = 2131233025;
        public static int miuix_appcompat_window_dialog_bg_light = 2131233026;
        public static int miuix_appcompat_window_search_mask = 2131233027;
        public static int miuix_appcompat_window_search_mask_navigation = 2131233028;
        /**
         * The numbering jumps again when the name prefix changes. The field above is 2131233028 and
         * this is 2131233036.
         */
        public static int miuix_hyper_progressbar_light_head = 2131233036;
        public static int miuix_ic_omit = 2131233037;
        public static int miuix_ic_omit_selected = 2131233038;
        /**
         * miuix_ic_omit_selected is 2131233038 and this is 2131233042, a gap of 4.
         */
        public static int miuix_popup_window_list_item_fg = 2131233042;
        /**
         * A jump of 62 from the field above, 2131233042 to 2131233104. The sbl_ group starts here.
         */
        public static int miuix_sbl_loading_progress_bg_light = 2131233104;
        public static int miuix_sbl_loading_progress_circle_light = 2131233105;
        public static int miuix_sbl_loading_progress_circle_light_svg = 2131233106;
        public static int miuix_sbl_simple_indicator_locked_body_blue = 2131233107;
        public static int miuix_sbl_simple_indicator_locked_body_gray = 2131233108;
        public static int miuix_sbl_simple_indicator_locked_header_blue = 2131233109;
        public static int miuix_sbl_simple_indicator_locked_header_gray = 2131233110;
        public static int miuix_sbl_tracking_progress_circle_bg = 2131233111;
        public static int miuix_sbl_tracking_progress_ellipse_bg = 2131233112;
        public static int miuix_stretchable_widget_state_collapse = 2131233113;
        public static int miuix_stretchable_widget_state_expand = 2131233114;
        /**
         * Another jump, from 2131233114 to 2131233186, where the notification_ names begin.
         */
        public static int notification_action_background = 2131233186;
        public static int notification_bg = 2131233187;
        public static int notification_bg_low = 2131233188;
        public static int notification_bg_low_normal = 2131233189;
        public static int notification_bg_low_pressed = 2131233190;
        public static int notification_bg_normal = 2131233191;
        public static int notification_bg_normal_pressed = 2131233192;
        public static int notification_icon_background = 2131233193;
        /**
         * notification_icon_background is 2131233193 and this is 2131233195, a gap of 2.
         */
        public static int notification_template_icon_bg = 2131233195;
        public static int notification_template_icon_low_bg = 2131233196;
        public static int notification_tile_bg = 2131233197;
        public static int notify_panel_notification_icon_bg = 2131233198;
        /**
         * popup_menu_divider_line, tooltip_frame_dark/_light and word_photo_bg_dark/_light each sit
         * well past the previous value (2131233269, 2131233362, 2131233427). Their order follows the
         * names, not any numeric plan.
         */
        public static int popup_menu_divider_line = 2131233269;
        public static int tooltip_frame_dark = 2131233362;
        public static int tooltip_frame_light = 2131233363;
        public static int word_photo_bg_dark = 2131233427;
        /**
         * This is the highest value in the class. Any value a caller gets from these fields lies
         * between 2131231170 and 2131233428, but not every number in that range belongs to a field.
         */
        public static int word_photo_bg_light = 2131233428;
    }

    public static final class attr {
        public static int actionBarEmbedTabs = 0x7f01054c;
        public static int actionBarTightTitle = 0x7f01054d;
        public static int actionBarTitleEnableEllipsis = 0x7f01054e;
        public static int miuiPopupMenuStyle = 0x7f010551;

        private attr() {
        }
    }

    public static final class color {
        public static int miuix_appcompat_transparent = 0x7f06066d;

        private color() {
        }
    }

    public static final class dimen {
        public static int miuix_appcompat_action_bar_stacked_tab_max_width = 0x7f0708b2;
        public static int miuix_appcompat_action_sheet_arrow_content_panel_max_height = 0x7f0708b3;
        public static int miuix_appcompat_action_sheet_arrow_icon_link_offset = 0x7f0708b4;
        public static int miuix_appcompat_action_sheet_arrow_icon_long_side = 0x7f0708b5;
        public static int miuix_appcompat_action_sheet_arrow_icon_short_side = 0x7f0708b6;
        public static int miuix_appcompat_action_sheet_content_panel_radius = 0x7f0708b7;
        public static int miuix_appcompat_button_max_width = 0x7f0708b8;
        public static int miuix_appcompat_context_menu_window_margin_screen = 0x7f0708b9;
        public static int miuix_appcompat_group_buttons_divider_size = 0x7f0708bb;

        private dimen() {
        }
    }

    public static final class id {
        public static int action_sheet_arrow_view = 0x7f0a007d;
        public static int action_sheet_content = 0x7f0a007e;
        public static int arrow = 0x7f0a00b7;
        public static int tag_popup_menu_item = 0x7f0a0275;

        private id() {
        }
    }

    public static final class layout {
        public static int miuix_appcompat_hyper_popup_menu_item = 0x7f0d0117;
        public static int miuix_appcompat_popup_menu_divider = 0x7f0d0123;

        private layout() {
        }
    }

    public static final class string {
        public static int miuix_appcompat_accessibility_collapse_state = 0x7f1302a2;
        public static int miuix_appcompat_accessibility_expand_state = 0x7f1302a3;
        public static int miuix_appcompat_accessibility_finish_edit_action_mode = 0x7f1302a4;
        public static int miuix_appcompat_accessibility_start_edit_action_mode = 0x7f1302a5;
        public static int miuix_appcompat_cancel_description = 0x7f13092d;
        public static int miuix_appcompat_confirm_description = 0x7f1302a6;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialog_Theme_DayNight = 0x7f1404a9;
        public static int Theme_DayNight = 0x7f1404ac;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ActionBar = { 0x01010155, 0x7f01020c, 0x7f010304, 0x7f010441, 0x7f010443, 0x7f010444, 0x7f010445, 0x7f010446, 0x7f010447, 0x7f010448, 0x7f010449, 0x7f01044a, 0x7f01044b, 0x7f01044c, 0x7f01044d, 0x7f01044e, 0x7f01044f, 0x7f010450, 0x7f010451, 0x7f010452, 0x7f010453, 0x7f010454, 0x7f010455, 0x7f010456, 0x7f010457, 0x7f010458, 0x7f010459, 0x7f01045a, 0x7f0104b0, 0x7f0107f0 };
        public static final int ActionBar_android_height = 0;
        public static final int ActionBar_background = 11;
        public static final int ActionBar_backgroundSplit = 13;
        public static final int ActionBar_backgroundStacked = 12;
        public static final int ActionBar_contentInsetEnd = 22;
        public static final int ActionBar_contentInsetEndWithActions = 26;
        public static final int ActionBar_contentInsetLeft = 23;
        public static final int ActionBar_contentInsetRight = 24;
        public static final int ActionBar_contentInsetStart = 21;
        public static final int ActionBar_contentInsetStartWithNavigation = 25;
        public static final int ActionBar_customNavigationLayout = 14;
        public static final int ActionBar_displayOptions = 5;
        public static final int ActionBar_divider = 10;
        public static final int ActionBar_elevation = 2;
        public static final int ActionBar_height = 3;
        public static final int ActionBar_hideOnContentScroll = 20;
        public static final int ActionBar_homeAsUpIndicator = 28;
        public static final int ActionBar_homeLayout = 15;
        public static final int ActionBar_icon = 1;
        public static final int ActionBar_indeterminateProgressStyle = 17;
        public static final int ActionBar_itemPadding = 19;
        public static final int ActionBar_logo = 9;
        public static final int ActionBar_navigationMode = 4;
        public static final int ActionBar_popupTheme = 27;
        public static final int ActionBar_progressBarPadding = 18;
        public static final int ActionBar_progressBarStyle = 16;
        public static final int ActionBar_subtitle = 6;
        public static final int ActionBar_subtitleTextStyle = 8;
        public static final int ActionBar_title = 29;
        public static final int ActionBar_titleTextStyle = 7;
        public static final int[] StateTransitionDrawable = { 0x01010155, 0x01010159, 0x7f010566, 0x7f010567, 0x7f010568, 0x7f010569, 0x7f01056a, 0x7f01056b, 0x7f01056c, 0x7f01056d, 0x7f01056e };
        public static final int StateTransitionDrawable_activatedColor = 2;
        public static final int StateTransitionDrawable_android_height = 0;
        public static final int StateTransitionDrawable_android_width = 1;
        public static final int StateTransitionDrawable_checkedColor = 3;
        public static final int StateTransitionDrawable_disabledColor = 4;
        public static final int StateTransitionDrawable_focusedColor = 5;
        public static final int StateTransitionDrawable_hoveredCheckedColor = 6;
        public static final int StateTransitionDrawable_hoveredColor = 7;
        public static final int StateTransitionDrawable_miuixDrawableTintRadius = 8;
        public static final int StateTransitionDrawable_normalColor = 9;
        public static final int StateTransitionDrawable_pressedColor = 10;
        public static final int[] miuiPopupMenu = { 0x7f010576 };
        public static final int miuiPopupMenu_miuiPopupTheme = 0;

        private styleable() {
        }
    }
}
