package miuix.preference;

public final class R {

    private R() {
    }

    /**
     * Holds the integer IDs of color resources that this package can refer to, one public static field
     * per resource name. The fields are not final, so they are not compile-time constants. Java
     * therefore will not accept them as switch case labels, and every class that reads one gets the
     * value at run time instead of a copy inlined where it was compiled. Treat the values as opaque
     * handles to pass to the resource APIs, and never store them beyond one run of the app, since they
     * are assigned anew for each build.
     */
    public static final class color {

        /**
         * The private constructor means nothing can create an instance. The class exists only to hold
         * the static fields below.
         */
        private color() {
        }

        /**
         * The ID follows the standard Android layout 0xPPTTEEEE: package byte, type byte, then a
         * 16-bit entry index. Here 2131099648 = 0x7F060000, which is package 0x7F, type 0x06 and entry
         * 0. Every field in this class has the same top two bytes, so the values differ only in the
         * low 16 bits.
         */
        public static int abc_background_cache_hint_selector_material_dark = 2131099648;

        public static int abc_background_cache_hint_selector_material_light = 2131099649;

        public static int abc_btn_colored_borderless_text_material = 2131099650;

        public static int abc_btn_colored_text_material = 2131099651;

        public static int abc_color_highlight_material = 2131099652;

        public static int abc_decor_view_status_guard = 2131099653;

        public static int abc_decor_view_status_guard_light = 2131099654;

        public static int abc_hint_foreground_material_dark = 2131099655;

        public static int abc_hint_foreground_material_light = 2131099656;

        public static int abc_primary_text_disable_only_material_dark = 2131099657;

        public static int abc_primary_text_disable_only_material_light = 2131099658;

        public static int abc_primary_text_material_dark = 2131099659;

        public static int abc_primary_text_material_light = 2131099660;

        public static int abc_search_url_text = 2131099661;

        public static int abc_search_url_text_normal = 2131099662;

        public static int abc_search_url_text_pressed = 2131099663;

        public static int abc_search_url_text_selected = 2131099664;

        public static int abc_secondary_text_material_dark = 2131099665;

        public static int abc_secondary_text_material_light = 2131099666;

        public static int abc_tint_btn_checkable = 2131099667;

        public static int abc_tint_default = 2131099668;

        public static int abc_tint_edittext = 2131099669;

        public static int abc_tint_seek_thumb = 2131099670;

        public static int abc_tint_spinner = 2131099671;

        public static int abc_tint_switch_track = 2131099672;

        public static int accent_material_dark = 2131099673;

        public static int accent_material_light = 2131099674;

        /**
         * The ID jumps from 2131099674 to 2131099684, skipping ten entries, even though the names are
         * next to each other. The IDs come from one table shared with entries this class does not
         * list. So no code should derive one color's ID from another's by adding an offset.
         */
        public static int androidx_core_ripple_material_light = 2131099684;

        public static int androidx_core_secondary_text_default_material_light = 2131099685;

        public static int background_floating_material_dark = 2131099704;

        public static int background_floating_material_light = 2131099705;

        public static int background_material_dark = 2131099706;

        public static int background_material_light = 2131099707;

        public static int bright_foreground_disabled_material_dark = 2131099735;

        public static int bright_foreground_disabled_material_light = 2131099736;

        public static int bright_foreground_inverse_material_dark = 2131099737;

        public static int bright_foreground_inverse_material_light = 2131099738;

        public static int bright_foreground_material_dark = 2131099739;

        public static int bright_foreground_material_light = 2131099740;

        public static int button_material_dark = 2131099741;

        public static int button_material_light = 2131099742;

        public static int cardview_dark_background = 2131099762;

        public static int cardview_light_background = 2131099763;

        public static int cardview_shadow_end_color = 2131099764;

        public static int cardview_shadow_start_color = 2131099765;

        /**
         * Another jump, from 2131099765 to 2131099896. Neighbouring names do not imply neighbouring
         * IDs.
         */
        public static int design_error = 2131099896;

        public static int dim_foreground_disabled_material_dark = 2131099925;

        public static int dim_foreground_disabled_material_light = 2131099926;

        public static int dim_foreground_material_dark = 2131099927;

        public static int dim_foreground_material_light = 2131099928;

        public static int error_color_material_dark = 2131099933;

        public static int error_color_material_light = 2131099934;

        public static int foreground_material_dark = 2131099935;

        public static int foreground_material_light = 2131099936;

        public static int highlighted_text_material_dark = 2131099958;

        public static int highlighted_text_material_light = 2131099959;

        public static int material_blue_grey_800 = 2131100423;

        public static int material_blue_grey_900 = 2131100424;

        public static int material_blue_grey_950 = 2131100425;

        public static int material_deep_teal_200 = 2131100427;

        public static int material_deep_teal_500 = 2131100428;

        public static int material_grey_100 = 2131100503;

        public static int material_grey_300 = 2131100504;

        public static int material_grey_50 = 2131100505;

        public static int material_grey_600 = 2131100506;

        public static int material_grey_800 = 2131100507;

        public static int material_grey_850 = 2131100508;

        public static int material_grey_900 = 2131100509;

        /**
         * Worked example of the entry index: 2131100614 - 2131099648 = 966 = 0x3C6. That puts this
         * color at entry 0x3C6 of the same type table as the first field.
         */
        public static int miuix_appcompat_accent_color_dark = 2131100614;

        public static int miuix_appcompat_accent_color_light = 2131100615;

        public static int miuix_appcompat_accent_text = 2131100616;

        public static int miuix_appcompat_action_bar_overlay_mask_color_oled_dark = 2131100617;

        public static int miuix_appcompat_action_bar_overlay_mask_color_oled_light = 2131100618;

        public static int miuix_appcompat_action_bar_search_mask_color_dark = 2131100619;

        public static int miuix_appcompat_action_bar_search_mask_color_light = 2131100620;

        public static int miuix_appcompat_action_bar_secondary_tab_color_disable_dark = 2131100621;

        public static int miuix_appcompat_action_bar_secondary_tab_color_disable_light = 2131100622;

        public static int miuix_appcompat_action_bar_secondary_tab_color_normal_dark = 2131100623;

        public static int miuix_appcompat_action_bar_secondary_tab_color_normal_light = 2131100624;

        public static int miuix_appcompat_action_bar_secondary_tab_color_pressed_dark = 2131100625;

        public static int miuix_appcompat_action_bar_secondary_tab_color_pressed_light = 2131100626;

        public static int miuix_appcompat_action_bar_secondary_tab_color_selected_dark = 2131100627;

        public static int miuix_appcompat_action_bar_secondary_tab_color_selected_light = 2131100628;

        public static int miuix_appcompat_action_bar_secondary_tab_text_dark = 2131100629;

        public static int miuix_appcompat_action_bar_secondary_tab_text_light = 2131100630;

        public static int miuix_appcompat_action_bar_subtitle_text_dark = 2131100631;

        public static int miuix_appcompat_action_bar_subtitle_text_light = 2131100632;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_disable_dark = 2131100633;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_disable_light = 2131100634;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_normal_dark = 2131100635;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_normal_light = 2131100636;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_pressed_dark = 2131100637;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_pressed_light = 2131100638;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_selected_dark = 2131100639;

        public static int miuix_appcompat_action_bar_tab_collapse_text_color_selected_light = 2131100640;

        public static int miuix_appcompat_action_bar_tab_collapse_text_dark = 2131100641;

        public static int miuix_appcompat_action_bar_tab_collapse_text_light = 2131100642;

        public static int miuix_appcompat_action_bar_tab_text_color_disable_dark = 2131100643;

        public static int miuix_appcompat_action_bar_tab_text_color_disable_light = 2131100644;

        public static int miuix_appcompat_action_bar_tab_text_color_normal_dark = 2131100645;

        public static int miuix_appcompat_action_bar_tab_text_color_normal_light = 2131100646;

        public static int miuix_appcompat_action_bar_tab_text_color_pressed_dark = 2131100647;

        public static int miuix_appcompat_action_bar_tab_text_color_pressed_light = 2131100648;

        public static int miuix_appcompat_action_bar_tab_text_color_selected_dark = 2131100649;

        public static int miuix_appcompat_action_bar_tab_text_color_selected_light = 2131100650;

        public static int miuix_appcompat_action_bar_tab_text_dark = 2131100651;

        public static int miuix_appcompat_action_bar_tab_text_light = 2131100652;

        /**
         * This one is the reverse: a _light name with no _dark partner. A lookup built from the dark
         * suffix will not find a matching entry.
         */
        public static int miuix_appcompat_action_bar_title_settings_text_color_light = 2131100653;

        public static int miuix_appcompat_action_bar_title_text_color_dark = 2131100654;

        public static int miuix_appcompat_action_bar_title_text_color_disabled_dark = 2131100655;

        public static int miuix_appcompat_action_bar_title_text_color_disabled_light = 2131100656;

        public static int miuix_appcompat_action_bar_title_text_color_light = 2131100657;

        public static int miuix_appcompat_action_bar_title_text_dark = 2131100658;

        public static int miuix_appcompat_action_bar_title_text_light = 2131100659;

        public static int miuix_appcompat_action_button_color_normal_dark = 2131100660;

        public static int miuix_appcompat_action_button_main_color = 2131100661;

        public static int miuix_appcompat_action_button_text_color_disable_dark = 2131100662;

        public static int miuix_appcompat_action_button_text_color_disable_light = 2131100663;

        public static int miuix_appcompat_action_button_text_color_normal_dark = 2131100664;

        public static int miuix_appcompat_action_button_text_color_normal_light = 2131100665;

        public static int miuix_appcompat_action_button_text_color_pressed_dark = 2131100666;

        public static int miuix_appcompat_action_button_text_color_pressed_light = 2131100667;

        public static int miuix_appcompat_action_button_text_color_selected_dark = 2131100668;

        public static int miuix_appcompat_action_button_text_color_selected_light = 2131100669;

        public static int miuix_appcompat_action_button_text_dark = 2131100670;

        public static int miuix_appcompat_action_button_text_light = 2131100671;

        public static int miuix_appcompat_action_mode_button_text = 2131100672;

        public static int miuix_appcompat_action_mode_button_text_color_disable_dark = 2131100673;

        public static int miuix_appcompat_action_mode_button_text_color_disable_light = 2131100674;

        public static int miuix_appcompat_action_mode_button_text_color_normal_dark = 2131100675;

        public static int miuix_appcompat_action_mode_button_text_color_normal_light = 2131100676;

        public static int miuix_appcompat_action_mode_button_text_color_pressed_dark = 2131100677;

        public static int miuix_appcompat_action_mode_button_text_color_pressed_light = 2131100678;

        public static int miuix_appcompat_action_mode_button_text_color_selected_dark = 2131100679;

        public static int miuix_appcompat_action_mode_button_text_color_selected_light = 2131100680;

        public static int miuix_appcompat_action_mode_button_text_dark = 2131100681;

        public static int miuix_appcompat_action_mode_button_text_light = 2131100682;

        public static int miuix_appcompat_action_mode_title_button_text_dark = 2131100683;

        public static int miuix_appcompat_action_mode_title_button_text_light = 2131100684;

        public static int miuix_appcompat_action_mode_title_default_button_text_color_disable_dark = 2131100685;

        public static int miuix_appcompat_action_mode_title_default_button_text_color_disable_light = 2131100686;

        public static int miuix_appcompat_action_mode_title_default_button_text_color_normal_dark = 2131100687;

        public static int miuix_appcompat_action_mode_title_default_button_text_color_normal_light = 2131100688;

        public static int miuix_appcompat_action_mode_title_default_button_text_color_pressed_dark = 2131100689;

        public static int miuix_appcompat_action_mode_title_default_button_text_color_pressed_light = 2131100690;

        public static int miuix_appcompat_action_mode_title_default_button_text_dark = 2131100691;

        public static int miuix_appcompat_action_mode_title_default_button_text_light = 2131100692;

        public static int miuix_appcompat_action_mode_title_text_color_dark = 2131100693;

        public static int miuix_appcompat_action_mode_title_text_color_light = 2131100694;

        public static int miuix_appcompat_action_sheet_item_text_error_color_dark = 2131100695;

        public static int miuix_appcompat_action_sheet_item_text_error_color_light = 2131100696;

        public static int miuix_appcompat_action_sheet_item_text_error_disabled_color_dark = 2131100697;

        public static int miuix_appcompat_action_sheet_item_text_error_disabled_color_light = 2131100698;

        public static int miuix_appcompat_action_sheet_item_text_primary_color_dark = 2131100699;

        public static int miuix_appcompat_action_sheet_item_text_primary_color_light = 2131100700;

        public static int miuix_appcompat_action_sheet_item_text_primary_disabled_color_dark = 2131100701;

        public static int miuix_appcompat_action_sheet_item_text_primary_disabled_color_light = 2131100702;

        public static int miuix_appcompat_action_title_color_dark = 2131100703;

        public static int miuix_appcompat_action_title_color_light = 2131100704;

        public static int miuix_appcompat_activated_text_dark = 2131100705;

        public static int miuix_appcompat_activated_text_light = 2131100706;

        public static int miuix_appcompat_alphabet_indexer_activated_text_color = 2131100707;

        public static int miuix_appcompat_alphabet_indexer_activated_text_color_dark = 2131100708;

        public static int miuix_appcompat_alphabet_indexer_bg_color_dark = 2131100709;

        public static int miuix_appcompat_alphabet_indexer_bg_color_light = 2131100710;

        public static int miuix_appcompat_alphabet_indexer_highlight_text_color = 2131100711;

        public static int miuix_appcompat_alphabet_indexer_highlight_text_color_dark = 2131100712;

        public static int miuix_appcompat_alphabet_indexer_overlay_bg_color_dark = 2131100713;

        public static int miuix_appcompat_alphabet_indexer_overlay_bg_color_light = 2131100714;

        public static int miuix_appcompat_alphabet_indexer_overlay_dark = 2131100715;

        public static int miuix_appcompat_alphabet_indexer_overlay_light = 2131100716;

        public static int miuix_appcompat_alphabet_indexer_overlay_text_color = 2131100717;

        public static int miuix_appcompat_alphabet_indexer_overlay_text_color_dark = 2131100718;

        public static int miuix_appcompat_alphabet_indexer_text_color = 2131100719;

        public static int miuix_appcompat_alphabet_indexer_text_color_dark = 2131100720;

        public static int miuix_appcompat_alphabet_indexer_text_dark = 2131100721;

        public static int miuix_appcompat_alphabet_indexer_text_light = 2131100722;

        public static int miuix_appcompat_arrow_popup_background_color = 2131100723;

        public static int miuix_appcompat_arrow_popup_triangle_color_dark = 2131100724;

        public static int miuix_appcompat_arrow_popup_triangle_color_light = 2131100725;

        public static int miuix_appcompat_arrow_popup_window_dim_color_dark = 2131100726;

        public static int miuix_appcompat_arrow_popup_window_dim_color_light = 2131100727;

        public static int miuix_appcompat_arrow_right_disable_fill_color_dark = 2131100728;

        public static int miuix_appcompat_arrow_right_disable_fill_color_light = 2131100729;

        public static int miuix_appcompat_arrow_right_fill_color_dark = 2131100730;

        public static int miuix_appcompat_arrow_right_fill_color_light = 2131100731;

        public static int miuix_appcompat_arrow_right_normal_fill_color_dark = 2131100732;

        public static int miuix_appcompat_arrow_right_normal_fill_color_light = 2131100733;

        public static int miuix_appcompat_arrow_right_pressed_fill_color_dark = 2131100734;

        public static int miuix_appcompat_arrow_right_pressed_fill_color_light = 2131100735;

        public static int miuix_appcompat_background_dark = 2131100736;

        public static int miuix_appcompat_background_light = 2131100737;

        public static int miuix_appcompat_badge_drawable_color = 2131100738;

        public static int miuix_appcompat_black = 2131100739;

        public static int miuix_appcompat_blank_page_button_text_color_dark = 2131100740;

        public static int miuix_appcompat_blank_page_button_text_color_light = 2131100741;

        public static int miuix_appcompat_blank_page_text_color_dark = 2131100742;

        public static int miuix_appcompat_blank_page_text_color_light = 2131100743;

        public static int miuix_appcompat_blur_bg_mix_color_dark = 2131100744;

        public static int miuix_appcompat_blur_bg_mix_color_light = 2131100745;

        public static int miuix_appcompat_bottom_menu_bg_dark = 2131100746;

        public static int miuix_appcompat_bottom_menu_bg_light = 2131100747;

        public static int miuix_appcompat_bright_foreground_dark = 2131100748;

        public static int miuix_appcompat_bright_foreground_dark_disabled = 2131100749;

        public static int miuix_appcompat_bright_foreground_light = 2131100750;

        public static int miuix_appcompat_bright_foreground_light_disabled = 2131100751;

        public static int miuix_appcompat_btn_bg_color_dark = 2131100752;

        public static int miuix_appcompat_btn_bg_color_light = 2131100753;

        public static int miuix_appcompat_btn_bg_primary_color_dark = 2131100754;

        public static int miuix_appcompat_btn_bg_primary_color_light = 2131100755;

        public static int miuix_appcompat_btn_bg_warn_color_dark = 2131100756;

        public static int miuix_appcompat_btn_bg_warn_color_light = 2131100757;

        public static int miuix_appcompat_button_bg_color_normal_dark = 2131100758;

        public static int miuix_appcompat_button_bg_color_normal_light = 2131100759;

        public static int miuix_appcompat_button_bg_color_pressed_dark = 2131100760;

        public static int miuix_appcompat_button_bg_color_pressed_light = 2131100761;

        public static int miuix_appcompat_button_bg_color_warn_disabled_dark = 2131100762;

        public static int miuix_appcompat_button_bg_color_warn_disabled_light = 2131100763;

        public static int miuix_appcompat_button_bg_color_warn_normal_dark = 2131100764;

        public static int miuix_appcompat_button_bg_color_warn_normal_light = 2131100765;

        public static int miuix_appcompat_button_bg_color_warn_pressed_dark = 2131100766;

        public static int miuix_appcompat_button_bg_color_warn_pressed_light = 2131100767;

        public static int miuix_appcompat_button_bg_primary_color_disabled_dark = 2131100768;

        public static int miuix_appcompat_button_bg_primary_color_disabled_light = 2131100769;

        public static int miuix_appcompat_button_bg_primary_color_normal_dark = 2131100770;

        public static int miuix_appcompat_button_bg_primary_color_normal_light = 2131100771;

        public static int miuix_appcompat_button_bg_primary_color_pressed_dark = 2131100772;

        public static int miuix_appcompat_button_bg_primary_color_pressed_light = 2131100773;

        /**
         * Most _dark names have a matching _light one, but not all of them. This field has no _light
         * partner. Code that builds a resource name by swapping the suffix and looks it up by name
         * must handle the lookup finding nothing, which Resources.getIdentifier reports by returning
         * 0.
         */
        public static int miuix_appcompat_button_border_color_dark = 2131100774;

        public static int miuix_appcompat_button_text_color_guide_dark = 2131100775;

        public static int miuix_appcompat_button_text_color_guide_disabled_dark = 2131100776;

        public static int miuix_appcompat_button_text_color_guide_disabled_light = 2131100777;

        public static int miuix_appcompat_button_text_color_guide_light = 2131100778;

        public static int miuix_appcompat_button_text_color_guide_normal_dark = 2131100779;

        public static int miuix_appcompat_button_text_color_guide_normal_light = 2131100780;

        public static int miuix_appcompat_button_text_color_negative_dark = 2131100781;

        public static int miuix_appcompat_button_text_color_negative_light = 2131100782;

        public static int miuix_appcompat_button_text_color_positive_disabled_dark = 2131100783;

        public static int miuix_appcompat_button_text_color_positive_disabled_light = 2131100784;

        public static int miuix_appcompat_button_text_color_positive_light = 2131100785;

        public static int miuix_appcompat_button_text_color_positive_normal_dark = 2131100786;

        public static int miuix_appcompat_button_text_color_positive_normal_light = 2131100787;

        public static int miuix_appcompat_button_text_color_warning_disabled_dark = 2131100788;

        public static int miuix_appcompat_button_text_color_warning_disabled_light = 2131100789;

        public static int miuix_appcompat_button_text_color_warning_normal_dark = 2131100790;

        public static int miuix_appcompat_button_text_color_warning_normal_light = 2131100791;

        public static int miuix_appcompat_button_text_dark = 2131100792;

        public static int miuix_appcompat_button_text_light = 2131100793;

        public static int miuix_appcompat_checkable_btn_text_color_stable_dark = 2131100794;

        public static int miuix_appcompat_checkable_btn_text_color_stable_light = 2131100795;

        public static int miuix_appcompat_checkable_btn_text_dark = 2131100796;

        public static int miuix_appcompat_checkable_btn_text_light = 2131100797;

        public static int miuix_appcompat_checkbox_btn_disable_background_color_dark = 2131100798;

        public static int miuix_appcompat_checkbox_btn_disable_background_color_light = 2131100799;

        public static int miuix_appcompat_checkbox_btn_stroke_color_dark = 2131100800;

        public static int miuix_appcompat_checkbox_btn_stroke_color_light = 2131100801;

        public static int miuix_appcompat_checked_disabled_text_light = 2131100802;

        public static int miuix_appcompat_checked_text_dark = 2131100803;

        public static int miuix_appcompat_checked_text_light = 2131100804;

        public static int miuix_appcompat_coloured_btn_fg_color_dark = 2131100805;

        public static int miuix_appcompat_coloured_btn_fg_color_light = 2131100806;

        public static int miuix_appcompat_context_menu_item_bg_color_normal_dark = 2131100807;

        public static int miuix_appcompat_context_menu_item_bg_color_normal_light = 2131100808;

        public static int miuix_appcompat_context_menu_item_bg_color_pressed_dark = 2131100809;

        public static int miuix_appcompat_context_menu_item_bg_color_pressed_light = 2131100810;

        public static int miuix_appcompat_context_menu_separate_item_bg_color_dark = 2131100811;

        public static int miuix_appcompat_context_menu_separate_item_bg_color_light = 2131100812;

        public static int miuix_appcompat_danger_button_text_dark = 2131100813;

        public static int miuix_appcompat_danger_button_text_light = 2131100814;

        public static int miuix_appcompat_date_picker_lunar_text_color = 2131100815;

        public static int miuix_appcompat_default_btn_fg_color_dark = 2131100816;

        public static int miuix_appcompat_default_btn_fg_color_light = 2131100817;

        public static int miuix_appcompat_default_ic_visible_fillcolor_dark = 2131100818;

        public static int miuix_appcompat_default_ic_visible_fillcolor_light = 2131100819;

        public static int miuix_appcompat_default_number_picker_highlight_color = 2131100820;

        public static int miuix_appcompat_default_number_picker_highlight_color_dark = 2131100821;

        public static int miuix_appcompat_default_number_picker_hint_color = 2131100822;

        public static int miuix_appcompat_default_number_picker_hint_color_dark = 2131100823;

        public static int miuix_appcompat_dialog_bg_color_dark = 2131100824;

        public static int miuix_appcompat_dialog_bg_color_light = 2131100825;

        public static int miuix_appcompat_dialog_button_divider_line_light = 2131100826;

        public static int miuix_appcompat_dialog_default_bg_color_dark = 2131100827;

        public static int miuix_appcompat_dialog_default_bg_color_light = 2131100828;

        public static int miuix_appcompat_dialog_default_button_bg_primary_color_disabled_dark = 2131100829;

        public static int miuix_appcompat_dialog_default_button_bg_primary_color_disabled_light = 2131100830;

        public static int miuix_appcompat_dialog_default_button_bg_primary_color_normal_dark = 2131100831;

        public static int miuix_appcompat_dialog_default_button_bg_primary_color_normal_light = 2131100832;

        public static int miuix_appcompat_dialog_default_button_disabled_text_dark = 2131100833;

        public static int miuix_appcompat_dialog_default_button_disabled_text_light = 2131100834;

        public static int miuix_appcompat_dialog_default_button_text_color_dark = 2131100835;

        public static int miuix_appcompat_dialog_default_button_text_color_guide_disabled_dark = 2131100836;

        public static int miuix_appcompat_dialog_default_button_text_color_guide_disabled_light = 2131100837;

        public static int miuix_appcompat_dialog_default_button_text_color_guide_normal_dark = 2131100838;

        public static int miuix_appcompat_dialog_default_button_text_color_guide_normal_light = 2131100839;

        public static int miuix_appcompat_dialog_default_button_text_color_light = 2131100840;

        public static int miuix_appcompat_dialog_default_checkbox_btn_on_background_color_dark = 2131100841;

        public static int miuix_appcompat_dialog_default_checkbox_btn_on_background_color_light = 2131100842;

        public static int miuix_appcompat_dialog_default_checkbox_btn_on_foreground_color_dark = 2131100843;

        public static int miuix_appcompat_dialog_default_checkbox_btn_on_foreground_color_light = 2131100844;

        public static int miuix_appcompat_dialog_default_checkbox_text_color_dark = 2131100845;

        public static int miuix_appcompat_dialog_default_checkbox_text_color_light = 2131100846;

        public static int miuix_appcompat_dialog_default_comment_text_color_dark = 2131100847;

        public static int miuix_appcompat_dialog_default_comment_text_color_light = 2131100848;

        public static int miuix_appcompat_dialog_default_danger_button_text_color_dark = 2131100849;

        public static int miuix_appcompat_dialog_default_danger_button_text_color_light = 2131100850;

        public static int miuix_appcompat_dialog_default_edit_text_bg_solid_dark = 2131100851;

        public static int miuix_appcompat_dialog_default_edit_text_bg_solid_light = 2131100852;

        public static int miuix_appcompat_dialog_default_edit_text_dialog_color_normal_dark = 2131100853;

        public static int miuix_appcompat_dialog_default_edit_text_dialog_color_normal_light = 2131100854;

        public static int miuix_appcompat_dialog_default_hint_edit_text_color_dark = 2131100855;

        public static int miuix_appcompat_dialog_default_hint_edit_text_color_light = 2131100856;

        public static int miuix_appcompat_dialog_default_list_item_bg_dialog_color_checked_dark = 2131100857;

        public static int miuix_appcompat_dialog_default_list_item_bg_dialog_color_checked_light = 2131100858;

        public static int miuix_appcompat_dialog_default_list_text_color_disabled_dark = 2131100859;

        public static int miuix_appcompat_dialog_default_list_text_color_disabled_light = 2131100860;

        public static int miuix_appcompat_dialog_default_list_text_color_normal_dark = 2131100861;

        public static int miuix_appcompat_dialog_default_list_text_color_normal_light = 2131100862;

        public static int miuix_appcompat_dialog_default_list_text_color_pressed_dark = 2131100863;

        public static int miuix_appcompat_dialog_default_list_text_color_pressed_light = 2131100864;

        public static int miuix_appcompat_dialog_default_message_text_color_dark = 2131100865;

        public static int miuix_appcompat_dialog_default_message_text_color_light = 2131100866;

        public static int miuix_appcompat_dialog_default_number_picker_highlight_region_bg_color_dark = 2131100867;

        public static int miuix_appcompat_dialog_default_number_picker_highlight_region_bg_color_light = 2131100868;

        public static int miuix_appcompat_dialog_default_progress_percent_color = 2131100869;

        public static int miuix_appcompat_dialog_default_progress_percent_color_dark = 2131100870;

        public static int miuix_appcompat_dialog_default_progress_percent_color_light = 2131100871;

        public static int miuix_appcompat_dialog_default_singleChoice_checkbox_btn_on_background_color_dark = 2131100872;

        public static int miuix_appcompat_dialog_default_singleChoice_checkbox_btn_on_background_color_light = 2131100873;

        public static int miuix_appcompat_dialog_default_singleChoice_checked_text_dark = 2131100874;

        public static int miuix_appcompat_dialog_default_singleChoice_checked_text_light = 2131100875;

        public static int miuix_appcompat_dialog_default_title_text_color_dark = 2131100876;

        public static int miuix_appcompat_dialog_default_title_text_color_light = 2131100877;

        public static int miuix_appcompat_dialog_list_text_dark = 2131100878;

        public static int miuix_appcompat_dialog_list_text_dark_single_choice = 2131100879;

        public static int miuix_appcompat_dialog_list_text_light = 2131100880;

        public static int miuix_appcompat_dialog_list_text_light_single_choice = 2131100881;

        public static int miuix_appcompat_dialog_simple_list_title_color_dark = 2131100882;

        public static int miuix_appcompat_dialog_simple_list_title_color_light = 2131100883;

        public static int miuix_appcompat_dim_foreground_dark = 2131100884;

        public static int miuix_appcompat_dim_foreground_dark_disabled = 2131100885;

        public static int miuix_appcompat_dim_foreground_light = 2131100886;

        public static int miuix_appcompat_dim_foreground_light_disabled = 2131100887;

        public static int miuix_appcompat_disabled_text_dark = 2131100888;

        public static int miuix_appcompat_disabled_text_light = 2131100889;

        public static int miuix_appcompat_divider_line_dark = 2131100890;

        public static int miuix_appcompat_divider_line_light = 2131100891;

        public static int miuix_appcompat_drop_down_menu_spot_shadow_color = 2131100892;

        public static int miuix_appcompat_dropdown_popup_background_color_dark = 2131100893;

        public static int miuix_appcompat_dropdown_popup_background_color_light = 2131100894;

        public static int miuix_appcompat_dropdown_popup_foreground_color_dark = 2131100895;

        public static int miuix_appcompat_dropdown_popup_foreground_color_light = 2131100896;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_checked_dark = 2131100897;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_checked_light = 2131100898;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_dark = 2131100899;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_hovered_dark = 2131100900;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_hovered_light = 2131100901;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_light = 2131100902;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_normal_dark = 2131100903;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_normal_light = 2131100904;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_pressed_dark = 2131100905;

        public static int miuix_appcompat_dropdown_popup_list_item_bg_pressed_light = 2131100906;

        public static int miuix_appcompat_dropdown_popup_list_item_fg_dark = 2131100907;

        public static int miuix_appcompat_dropdown_popup_list_item_fg_light = 2131100908;

        public static int miuix_appcompat_dropdown_popup_list_text_color_checked_dark = 2131100909;

        public static int miuix_appcompat_dropdown_popup_list_text_color_checked_light = 2131100910;

        public static int miuix_appcompat_dropdown_popup_list_text_color_disabled_dark = 2131100911;

        public static int miuix_appcompat_dropdown_popup_list_text_color_disabled_light = 2131100912;

        public static int miuix_appcompat_dropdown_popup_list_text_color_normal_dark = 2131100913;

        public static int miuix_appcompat_dropdown_popup_list_text_color_normal_light = 2131100914;

        public static int miuix_appcompat_dropdown_popup_list_text_color_pressed_dark = 2131100915;

        public static int miuix_appcompat_dropdown_popup_list_text_color_pressed_light = 2131100916;

        public static int miuix_appcompat_dropdown_popup_list_text_dark = 2131100917;

        public static int miuix_appcompat_dropdown_popup_list_text_light = 2131100918;

        public static int miuix_appcompat_edit_text_bg_color_dark = 2131100919;

        public static int miuix_appcompat_edit_text_bg_color_light = 2131100920;

        public static int miuix_appcompat_edit_text_border_color_dark = 2131100921;

        public static int miuix_appcompat_edit_text_border_color_error = 2131100922;

        public static int miuix_appcompat_edit_text_border_color_light = 2131100923;

        public static int miuix_appcompat_edit_text_color_dark = 2131100924;

        public static int miuix_appcompat_edit_text_color_light = 2131100925;

        public static int miuix_appcompat_edit_text_dialog_bg_stroke_dark = 2131100926;

        public static int miuix_appcompat_edit_text_dialog_bg_stroke_light = 2131100927;

        public static int miuix_appcompat_edit_text_dialog_color_disabled_dark = 2131100928;

        public static int miuix_appcompat_edit_text_dialog_color_disabled_light = 2131100929;

        public static int miuix_appcompat_edit_text_dialog_dark = 2131100930;

        public static int miuix_appcompat_edit_text_dialog_light = 2131100931;

        public static int miuix_appcompat_edit_text_pure_bg_color_dark = 2131100932;

        public static int miuix_appcompat_edit_text_pure_bg_color_light = 2131100933;

        public static int miuix_appcompat_edit_text_search_bg_color_dark = 2131100934;

        public static int miuix_appcompat_edit_text_search_bg_color_light = 2131100935;

        public static int miuix_appcompat_edit_text_search_bg_solid_dark = 2131100936;

        public static int miuix_appcompat_edit_text_search_bg_solid_light = 2131100937;

        public static int miuix_appcompat_edit_text_search_color_dark = 2131100938;

        public static int miuix_appcompat_edit_text_search_color_light = 2131100939;

        public static int miuix_appcompat_edit_text_search_hint_color_dark = 2131100940;

        public static int miuix_appcompat_edit_text_search_hint_color_light = 2131100941;

        public static int miuix_appcompat_fab_color = 2131100942;

        public static int miuix_appcompat_fab_color_dark = 2131100943;

        public static int miuix_appcompat_fab_color_light = 2131100944;

        public static int miuix_appcompat_fab_shadow_color = 2131100945;

        public static int miuix_appcompat_filter_sort_arrow_view2_color_activated_dark = 2131100946;

        public static int miuix_appcompat_filter_sort_arrow_view2_color_activated_light = 2131100947;

        public static int miuix_appcompat_filter_sort_arrow_view2_color_normal_dark = 2131100948;

        public static int miuix_appcompat_filter_sort_arrow_view2_color_normal_light = 2131100949;

        public static int miuix_appcompat_filter_sort_arrow_view_color_dark = 2131100950;

        public static int miuix_appcompat_filter_sort_arrow_view_color_light = 2131100951;

        public static int miuix_appcompat_filter_sort_arrow_view_color_selected_dark = 2131100952;

        public static int miuix_appcompat_filter_sort_arrow_view_color_selected_light = 2131100953;

        public static int miuix_appcompat_filter_sort_hover_bg_color = 2131100954;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_normal_dark = 2131100955;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_normal_light = 2131100956;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_selected_dark = 2131100957;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_selected_light = 2131100958;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_dark = 2131100959;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_dark_secondary = 2131100960;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_light = 2131100961;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_light_secondary = 2131100962;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_dark = 2131100963;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_dark_secondary = 2131100964;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_light = 2131100965;

        public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_light_secondary = 2131100966;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 2131100967;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 2131100968;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 2131100969;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 2131100970;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 2131100971;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 2131100972;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark = 2131100973;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary = 2131100974;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 2131100975;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 2131100976;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 2131100977;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary = 2131100978;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 2131100979;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary = 2131100980;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 2131100981;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 2131100982;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light = 2131100983;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 2131100984;

        public static int miuix_appcompat_filter_sort_tab_view2_fg_transparent = 2131100985;

        public static int miuix_appcompat_filter_sort_tab_view2_text_activated_dark = 2131100986;

        public static int miuix_appcompat_filter_sort_tab_view2_text_activated_light = 2131100987;

        public static int miuix_appcompat_filter_sort_tab_view2_text_dark = 2131100988;

        public static int miuix_appcompat_filter_sort_tab_view2_text_light = 2131100989;

        public static int miuix_appcompat_filter_sort_tab_view2_text_normal_dark = 2131100990;

        public static int miuix_appcompat_filter_sort_tab_view2_text_normal_light = 2131100991;

        public static int miuix_appcompat_filter_sort_tab_view_background_normal_dark = 2131100992;

        public static int miuix_appcompat_filter_sort_tab_view_background_normal_light = 2131100993;

        public static int miuix_appcompat_filter_sort_tab_view_background_pressed_dark = 2131100994;

        public static int miuix_appcompat_filter_sort_tab_view_background_pressed_light = 2131100995;

        public static int miuix_appcompat_filter_sort_tab_view_bg_color_dark = 2131100996;

        public static int miuix_appcompat_filter_sort_tab_view_bg_color_light = 2131100997;

        public static int miuix_appcompat_filter_sort_tab_view_bg_dark = 2131100998;

        public static int miuix_appcompat_filter_sort_tab_view_bg_light = 2131100999;

        public static int miuix_appcompat_filter_sort_tab_view_text_dark = 2131101000;

        public static int miuix_appcompat_filter_sort_tab_view_text_disable_dark = 2131101001;

        public static int miuix_appcompat_filter_sort_tab_view_text_disable_light = 2131101002;

        public static int miuix_appcompat_filter_sort_tab_view_text_light = 2131101003;

        public static int miuix_appcompat_filter_sort_tab_view_text_normal = 2131101004;

        public static int miuix_appcompat_filter_sort_tab_view_text_normal_dark = 2131101005;

        public static int miuix_appcompat_filter_sort_tab_view_text_normal_light = 2131101006;

        public static int miuix_appcompat_filter_sort_tab_view_text_pressed_dark = 2131101007;

        public static int miuix_appcompat_filter_sort_tab_view_text_pressed_light = 2131101008;

        public static int miuix_appcompat_filter_sort_tab_view_text_selected = 2131101009;

        public static int miuix_appcompat_filter_sort_tab_view_text_selected_dark = 2131101010;

        public static int miuix_appcompat_filter_sort_tab_view_text_selected_light = 2131101011;

        public static int miuix_appcompat_filter_sort_view2_bg_color_dark = 2131101012;

        public static int miuix_appcompat_filter_sort_view2_bg_color_light = 2131101013;

        public static int miuix_appcompat_filter_sort_view_bg_color_dark = 2131101014;

        public static int miuix_appcompat_filter_sort_view_bg_color_light = 2131101015;

        public static int miuix_appcompat_floating_action_bar_search_mask_color_dark = 2131101016;

        public static int miuix_appcompat_floating_action_bar_search_mask_color_light = 2131101017;

        public static int miuix_appcompat_floating_action_bar_split_bg_color_dark = 2131101018;

        public static int miuix_appcompat_floating_action_bar_split_bg_color_light = 2131101019;

        public static int miuix_appcompat_floating_action_bar_split_bg_expanded_color_dark = 2131101020;

        public static int miuix_appcompat_floating_action_bar_split_bg_expanded_color_light = 2131101021;

        public static int miuix_appcompat_floating_action_mode_bg_color_dark = 2131101022;

        public static int miuix_appcompat_floating_action_mode_bg_color_light = 2131101023;

        public static int miuix_appcompat_floating_list_menu_bg_color_dark = 2131101024;

        public static int miuix_appcompat_floating_list_menu_bg_color_light = 2131101025;

        public static int miuix_appcompat_floating_primary_color_dark = 2131101026;

        public static int miuix_appcompat_floating_primary_color_light = 2131101027;

        public static int miuix_appcompat_floating_suspend_menu_bg_dark = 2131101028;

        public static int miuix_appcompat_floating_window_bg_color_dark = 2131101029;

        public static int miuix_appcompat_floating_window_bg_color_light = 2131101030;

        public static int miuix_appcompat_floating_window_border_color_dark = 2131101031;

        public static int miuix_appcompat_floating_window_border_color_light = 2131101032;

        public static int miuix_appcompat_guide_popup_background_dark = 2131101033;

        public static int miuix_appcompat_guide_popup_background_light = 2131101034;

        public static int miuix_appcompat_guide_popup_background_paint_color_dark = 2131101035;

        public static int miuix_appcompat_guide_popup_background_paint_color_light = 2131101036;

        public static int miuix_appcompat_guide_popup_item_text_dark = 2131101037;

        public static int miuix_appcompat_guide_popup_item_text_light = 2131101038;

        public static int miuix_appcompat_guide_popup_paint_dark = 2131101039;

        public static int miuix_appcompat_guide_popup_paint_light = 2131101040;

        public static int miuix_appcompat_guide_popup_text_dark = 2131101041;

        public static int miuix_appcompat_guide_popup_text_light = 2131101042;

        public static int miuix_appcompat_handle_and_cursor_color_dark = 2131101043;

        public static int miuix_appcompat_handle_and_cursor_color_light = 2131101044;

        public static int miuix_appcompat_highlight_disabled_light = 2131101045;

        public static int miuix_appcompat_highlight_normal_dark = 2131101046;

        public static int miuix_appcompat_highlight_normal_light = 2131101047;

        public static int miuix_appcompat_highlight_pressed_light = 2131101048;

        public static int miuix_appcompat_highlighted_text_dark = 2131101049;

        public static int miuix_appcompat_highlighted_text_light = 2131101050;

        public static int miuix_appcompat_hint_edit_text_color_dark = 2131101051;

        public static int miuix_appcompat_hint_edit_text_color_light = 2131101052;

        public static int miuix_appcompat_hyper_progress_seekbar_background_disabled_color_dark = 2131101053;

        public static int miuix_appcompat_hyper_progress_seekbar_background_disabled_color_light = 2131101054;

        public static int miuix_appcompat_hyper_progress_seekbar_background_normal_color_dark = 2131101055;

        public static int miuix_appcompat_hyper_progress_seekbar_background_normal_color_light = 2131101056;

        public static int miuix_appcompat_hyper_progress_seekbar_foreground_color_dark = 2131101057;

        public static int miuix_appcompat_hyper_progress_seekbar_foreground_color_light = 2131101058;

        public static int miuix_appcompat_hyper_progress_seekbar_foreground_disabled_color_dark = 2131101059;

        public static int miuix_appcompat_hyper_progress_seekbar_foreground_disabled_color_light = 2131101060;

        public static int miuix_appcompat_hyper_progress_seekbar_foreground_normal_color_dark = 2131101061;

        public static int miuix_appcompat_hyper_progress_seekbar_foreground_normal_color_light = 2131101062;

        public static int miuix_appcompat_icon_foreground_color_dark = 2131101063;

        public static int miuix_appcompat_icon_foreground_color_light = 2131101064;

        public static int miuix_appcompat_immersion_text_color_checked_dark = 2131101065;

        public static int miuix_appcompat_immersion_text_color_checked_light = 2131101066;

        public static int miuix_appcompat_immersion_text_color_disable_dark = 2131101067;

        public static int miuix_appcompat_immersion_text_color_disable_light = 2131101068;

        public static int miuix_appcompat_immersion_text_color_normal_dark = 2131101069;

        public static int miuix_appcompat_immersion_text_color_normal_light = 2131101070;

        public static int miuix_appcompat_immersion_text_color_pressed_dark = 2131101071;

        public static int miuix_appcompat_immersion_text_color_pressed_light = 2131101072;

        public static int miuix_appcompat_immersion_text_dark = 2131101073;

        public static int miuix_appcompat_immersion_text_light = 2131101074;

        public static int miuix_appcompat_integrated_spinner_text_color_dark = 2131101075;

        public static int miuix_appcompat_integrated_spinner_text_color_disable_dark = 2131101076;

        public static int miuix_appcompat_integrated_spinner_text_color_disable_light = 2131101077;

        public static int miuix_appcompat_integrated_spinner_text_color_light = 2131101078;

        public static int miuix_appcompat_integrated_spinner_text_color_normal_dark = 2131101079;

        public static int miuix_appcompat_integrated_spinner_text_color_normal_light = 2131101080;

        public static int miuix_appcompat_item_foreground_color_dark = 2131101081;

        public static int miuix_appcompat_item_foreground_color_light = 2131101082;

        public static int miuix_appcompat_link_text_dark = 2131101083;

        public static int miuix_appcompat_link_text_light = 2131101084;

        public static int miuix_appcompat_list_item_bg_color_checked_dark = 2131101085;

        public static int miuix_appcompat_list_item_bg_color_checked_light = 2131101086;

        public static int miuix_appcompat_list_item_bg_color_dark = 2131101087;

        public static int miuix_appcompat_list_item_bg_color_light = 2131101088;

        public static int miuix_appcompat_list_item_bg_color_pressed_dark = 2131101089;

        public static int miuix_appcompat_list_item_bg_color_pressed_light = 2131101090;

        public static int miuix_appcompat_list_item_bg_dialog_color_checked_dark = 2131101091;

        public static int miuix_appcompat_list_item_bg_dialog_color_checked_light = 2131101092;

        public static int miuix_appcompat_list_item_bg_dialog_color_dark = 2131101093;

        public static int miuix_appcompat_list_item_bg_dialog_color_light = 2131101094;

        public static int miuix_appcompat_list_item_bg_dialog_color_normal_dark = 2131101095;

        public static int miuix_appcompat_list_item_bg_dialog_color_normal_light = 2131101096;

        public static int miuix_appcompat_list_item_bg_multichoice_color_checked_dark = 2131101097;

        public static int miuix_appcompat_list_item_bg_multichoice_color_checked_light = 2131101098;

        public static int miuix_appcompat_list_item_bg_multichoice_color_dark = 2131101099;

        public static int miuix_appcompat_list_item_bg_multichoice_color_light = 2131101100;

        public static int miuix_appcompat_list_item_bg_multichoice_color_normal_dark = 2131101101;

        public static int miuix_appcompat_list_item_bg_multichoice_color_normal_light = 2131101102;

        public static int miuix_appcompat_list_item_floating_bg_color_dark = 2131101103;

        public static int miuix_appcompat_list_item_floating_bg_color_light = 2131101104;

        public static int miuix_appcompat_list_item_mask_floating_bg_color_dark = 2131101105;

        public static int miuix_appcompat_list_item_mask_floating_bg_color_light = 2131101106;

        public static int miuix_appcompat_list_item_multichoice_press_effect_fg_color_dark = 2131101107;

        public static int miuix_appcompat_list_item_multichoice_press_effect_fg_color_light = 2131101108;

        public static int miuix_appcompat_list_item_pressed_mask_dark = 2131101109;

        public static int miuix_appcompat_list_item_pressed_mask_light = 2131101110;

        public static int miuix_appcompat_list_menu_bg_color_dark = 2131101111;

        public static int miuix_appcompat_list_menu_bg_color_light = 2131101112;

        public static int miuix_appcompat_list_secondary_text_color_checked_dark = 2131101113;

        public static int miuix_appcompat_list_secondary_text_color_checked_light = 2131101114;

        public static int miuix_appcompat_list_secondary_text_color_disable_dark = 2131101115;

        public static int miuix_appcompat_list_secondary_text_color_disable_light = 2131101116;

        public static int miuix_appcompat_list_secondary_text_color_normal_dark = 2131101117;

        public static int miuix_appcompat_list_secondary_text_color_normal_light = 2131101118;

        public static int miuix_appcompat_list_secondary_text_color_pressed_dark = 2131101119;

        public static int miuix_appcompat_list_secondary_text_color_pressed_light = 2131101120;

        public static int miuix_appcompat_list_secondary_text_dark = 2131101121;

        public static int miuix_appcompat_list_secondary_text_light = 2131101122;

        public static int miuix_appcompat_list_text_color_checked_dark = 2131101123;

        public static int miuix_appcompat_list_text_color_checked_light = 2131101124;

        public static int miuix_appcompat_list_text_color_disable_dark = 2131101125;

        public static int miuix_appcompat_list_text_color_disable_light = 2131101126;

        public static int miuix_appcompat_list_text_color_normal_dark = 2131101127;

        public static int miuix_appcompat_list_text_color_normal_light = 2131101128;

        public static int miuix_appcompat_list_text_color_pressed_dark = 2131101129;

        public static int miuix_appcompat_list_text_color_pressed_light = 2131101130;

        public static int miuix_appcompat_list_text_dark = 2131101131;

        public static int miuix_appcompat_list_text_dark_dialog_single_choice = 2131101132;

        public static int miuix_appcompat_list_text_light = 2131101133;

        public static int miuix_appcompat_list_text_light_dialog_single_choice = 2131101134;

        public static int miuix_appcompat_list_view_item_group_header_text_dark = 2131101135;

        public static int miuix_appcompat_list_view_item_group_header_text_light = 2131101136;

        public static int miuix_appcompat_menu_list_text_color_disabled_dark = 2131101137;

        public static int miuix_appcompat_menu_list_text_color_disabled_light = 2131101138;

        public static int miuix_appcompat_menu_list_text_color_normal_dark = 2131101139;

        public static int miuix_appcompat_menu_list_text_color_normal_light = 2131101140;

        public static int miuix_appcompat_menu_list_text_color_pressed_dark = 2131101141;

        public static int miuix_appcompat_menu_list_text_color_pressed_light = 2131101142;

        public static int miuix_appcompat_menu_list_text_dark = 2131101143;

        public static int miuix_appcompat_menu_list_text_light = 2131101144;

        public static int miuix_appcompat_message_view_default_bg_color_dark = 2131101145;

        public static int miuix_appcompat_message_view_default_bg_color_light = 2131101146;

        public static int miuix_appcompat_message_view_error_bg_color_dark = 2131101147;

        public static int miuix_appcompat_message_view_error_bg_color_light = 2131101148;

        public static int miuix_appcompat_message_view_guide_bg_color_dark = 2131101149;

        public static int miuix_appcompat_message_view_guide_bg_color_light = 2131101150;

        public static int miuix_appcompat_message_view_text_color_dark = 2131101151;

        public static int miuix_appcompat_message_view_text_color_default_dark = 2131101152;

        public static int miuix_appcompat_message_view_text_color_default_light = 2131101153;

        public static int miuix_appcompat_message_view_text_color_error_dark = 2131101154;

        public static int miuix_appcompat_message_view_text_color_error_light = 2131101155;

        public static int miuix_appcompat_message_view_text_color_light = 2131101156;

        public static int miuix_appcompat_message_view_text_color_warning_dark = 2131101157;

        public static int miuix_appcompat_message_view_text_color_warning_light = 2131101158;

        public static int miuix_appcompat_message_view_warning_bg_color_dark = 2131101159;

        public static int miuix_appcompat_message_view_warning_bg_color_light = 2131101160;

        public static int miuix_appcompat_navigation_bar_color = 2131101161;

        public static int miuix_appcompat_normal_text_dark = 2131101162;

        public static int miuix_appcompat_normal_text_light = 2131101163;

        public static int miuix_appcompat_number_picker_highlight_region_bg_color = 2131101164;

        public static int miuix_appcompat_number_picker_highlight_region_bg_color_dark = 2131101165;

        public static int miuix_appcompat_number_picker_label_color = 2131101166;

        public static int miuix_appcompat_number_picker_label_color_dark = 2131101167;

        public static int miuix_appcompat_page_indicator_selected_color_dark = 2131101168;

        public static int miuix_appcompat_page_indicator_selected_color_light = 2131101169;

        public static int miuix_appcompat_page_indicator_unselected_color_dark = 2131101170;

        public static int miuix_appcompat_page_indicator_unselected_color_light = 2131101171;

        public static int miuix_appcompat_popup_foreground_color_dark_selector = 2131101172;

        public static int miuix_appcompat_popup_foreground_color_light_selector = 2131101173;

        public static int miuix_appcompat_pressed_text_dark = 2131101174;

        public static int miuix_appcompat_pressed_text_light = 2131101175;

        public static int miuix_appcompat_primary_color_dark = 2131101176;

        public static int miuix_appcompat_primary_color_light = 2131101177;

        public static int miuix_appcompat_progress_background_color_dark = 2131101178;

        public static int miuix_appcompat_progress_background_color_disabled_light = 2131101179;

        public static int miuix_appcompat_progress_background_color_light = 2131101180;

        public static int miuix_appcompat_progress_background_color_normal_light = 2131101181;

        public static int miuix_appcompat_progress_background_dark = 2131101182;

        public static int miuix_appcompat_progress_background_icon_dark = 2131101183;

        public static int miuix_appcompat_progress_background_icon_light = 2131101184;

        public static int miuix_appcompat_progress_background_light = 2131101185;

        public static int miuix_appcompat_progress_disable_color_dark = 2131101186;

        public static int miuix_appcompat_progress_disable_color_light = 2131101187;

        public static int miuix_appcompat_progress_primary_color_dark = 2131101188;

        public static int miuix_appcompat_progress_primary_color_light = 2131101189;

        public static int miuix_appcompat_progress_primary_colors_dark = 2131101190;

        public static int miuix_appcompat_progress_primary_colors_light = 2131101191;

        public static int miuix_appcompat_progressbar_circle_color_dark = 2131101192;

        public static int miuix_appcompat_progressbar_circle_color_light = 2131101193;

        public static int miuix_appcompat_progressbar_color_dark = 2131101194;

        public static int miuix_appcompat_progressbar_color_light = 2131101195;

        public static int miuix_appcompat_progressbar_text_color_dark = 2131101196;

        public static int miuix_appcompat_progressbar_text_color_light = 2131101197;

        public static int miuix_appcompat_scrollbar_thumb_vertical_bg_dark = 2131101198;

        public static int miuix_appcompat_scrollbar_thumb_vertical_bg_light = 2131101199;

        public static int miuix_appcompat_search_action_mode_cancel_text_color_dark = 2131101200;

        public static int miuix_appcompat_search_action_mode_cancel_text_color_light = 2131101201;

        public static int miuix_appcompat_search_action_mode_cancel_text_color_normal_dark = 2131101202;

        public static int miuix_appcompat_search_action_mode_cancel_text_color_normal_light = 2131101203;

        public static int miuix_appcompat_search_action_mode_cancel_text_color_pressed_dark = 2131101204;

        public static int miuix_appcompat_search_action_mode_cancel_text_color_pressed_light = 2131101205;

        public static int miuix_appcompat_search_blurview_fg_dark = 2131101206;

        public static int miuix_appcompat_search_blurview_fg_light = 2131101207;

        public static int miuix_appcompat_secondary_text_dark = 2131101208;

        public static int miuix_appcompat_secondary_text_light = 2131101209;

        public static int miuix_appcompat_seekbar_background_color_dark = 2131101210;

        public static int miuix_appcompat_seekbar_background_color_light = 2131101211;

        public static int miuix_appcompat_seekbar_background_disabled_color = 2131101212;

        public static int miuix_appcompat_seekbar_background_disabled_color_dark = 2131101213;

        public static int miuix_appcompat_seekbar_background_disabled_color_light = 2131101214;

        public static int miuix_appcompat_seekbar_background_normal_color = 2131101215;

        public static int miuix_appcompat_seekbar_background_normal_color_dark = 2131101216;

        public static int miuix_appcompat_seekbar_background_normal_color_light = 2131101217;

        public static int miuix_appcompat_seekbar_progress_color = 2131101218;

        public static int miuix_appcompat_seekbar_scale_primary_color = 2131101219;

        public static int miuix_appcompat_seekbar_scale_secondary_color = 2131101220;

        public static int miuix_appcompat_seekbar_scale_secondary_color_dark = 2131101221;

        public static int miuix_appcompat_seekbar_scale_secondary_color_light = 2131101222;

        public static int miuix_appcompat_seekbar_thumb_color = 2131101223;

        public static int miuix_appcompat_seekbar_thumb_color_dark = 2131101224;

        public static int miuix_appcompat_seekbar_thumb_color_light = 2131101225;

        public static int miuix_appcompat_selected_text_dark = 2131101226;

        public static int miuix_appcompat_selected_text_light = 2131101227;

        public static int miuix_appcompat_sliding_btn_slider_off_disable_color_dark = 2131101228;

        public static int miuix_appcompat_sliding_btn_slider_off_disable_color_light = 2131101229;

        public static int miuix_appcompat_sliding_btn_slider_off_normal_color_dark = 2131101230;

        public static int miuix_appcompat_sliding_btn_slider_off_normal_color_light = 2131101231;

        public static int miuix_appcompat_sliding_btn_slider_off_pressed_color_dark = 2131101232;

        public static int miuix_appcompat_sliding_btn_slider_off_pressed_color_light = 2131101233;

        public static int miuix_appcompat_sliding_btn_slider_on_disable_color_dark = 2131101234;

        public static int miuix_appcompat_sliding_btn_slider_on_disable_color_light = 2131101235;

        public static int miuix_appcompat_sliding_btn_slider_on_normal_color_dark = 2131101236;

        public static int miuix_appcompat_sliding_btn_slider_on_normal_color_light = 2131101237;

        public static int miuix_appcompat_sliding_btn_slider_on_pressed_color_dark = 2131101238;

        public static int miuix_appcompat_sliding_btn_slider_on_pressed_color_light = 2131101239;

        public static int miuix_appcompat_sliding_button_bar_off_dark = 2131101240;

        public static int miuix_appcompat_sliding_button_bar_off_disable_dark = 2131101241;

        public static int miuix_appcompat_sliding_button_bar_off_disabled_color_light = 2131101242;

        public static int miuix_appcompat_sliding_button_bar_off_normal_color_light = 2131101243;

        public static int miuix_appcompat_sliding_button_bar_on_dark = 2131101244;

        public static int miuix_appcompat_sliding_button_bar_on_light = 2131101245;

        public static int miuix_appcompat_sliding_button_bg_border_color = 2131101246;

        public static int miuix_appcompat_spinner_arrow_color_dark = 2131101247;

        public static int miuix_appcompat_spinner_arrow_color_light = 2131101248;

        public static int miuix_appcompat_spinner_dropdown_selector_text_color = 2131101249;

        public static int miuix_appcompat_spinner_dropdown_selector_text_color_dark = 2131101250;

        public static int miuix_appcompat_spinner_edit_item_label = 2131101251;

        public static int miuix_appcompat_spinner_edit_item_label_normal = 2131101252;

        public static int miuix_appcompat_spinner_edit_item_label_pressed = 2131101253;

        public static int miuix_appcompat_spinner_fg_color_dark = 2131101254;

        public static int miuix_appcompat_spinner_fg_color_light = 2131101255;

        public static int miuix_appcompat_spinner_item_checked_bg_color_dark = 2131101256;

        public static int miuix_appcompat_spinner_item_checked_bg_color_light = 2131101257;

        public static int miuix_appcompat_spinner_item_normal_bg_color_dark = 2131101258;

        public static int miuix_appcompat_spinner_item_normal_bg_color_light = 2131101259;

        public static int miuix_appcompat_spinner_popup_checkable_item_bg_color_dark = 2131101260;

        public static int miuix_appcompat_spinner_popup_checkable_item_bg_color_light = 2131101261;

        public static int miuix_appcompat_spinner_text_color_dark = 2131101262;

        public static int miuix_appcompat_spinner_text_color_light = 2131101263;

        public static int miuix_appcompat_suspend_menu_bg_dark = 2131101264;

        public static int miuix_appcompat_suspend_menu_bg_light = 2131101265;

        public static int miuix_appcompat_suspend_menu_bg_secondary_dark = 2131101266;

        public static int miuix_appcompat_suspend_menu_bg_stroke_dark = 2131101267;

        public static int miuix_appcompat_suspend_menu_bg_stroke_light = 2131101268;

        public static int miuix_appcompat_suspend_menu_mi_shadow = 2131101269;

        public static int miuix_appcompat_suspend_menu_stroke = 2131101270;

        public static int miuix_appcompat_svg_icon_color_blue_disable_dark = 2131101271;

        public static int miuix_appcompat_svg_icon_color_blue_disable_light = 2131101272;

        public static int miuix_appcompat_svg_icon_color_blue_normal_dark = 2131101273;

        public static int miuix_appcompat_svg_icon_color_blue_normal_light = 2131101274;

        public static int miuix_appcompat_svg_icon_color_blue_selected_dark = 2131101275;

        public static int miuix_appcompat_svg_icon_color_blue_selected_light = 2131101276;

        public static int miuix_appcompat_svg_icon_color_disable_dark = 2131101277;

        public static int miuix_appcompat_svg_icon_color_disable_light = 2131101278;

        public static int miuix_appcompat_svg_icon_color_normal_dark = 2131101279;

        public static int miuix_appcompat_svg_icon_color_normal_light = 2131101280;

        public static int miuix_appcompat_svg_icon_color_pressed_dark = 2131101281;

        public static int miuix_appcompat_svg_icon_color_pressed_light = 2131101282;

        public static int miuix_appcompat_svg_icon_color_red_disable_dark = 2131101283;

        public static int miuix_appcompat_svg_icon_color_red_disable_light = 2131101284;

        public static int miuix_appcompat_svg_icon_color_red_normal_dark = 2131101285;

        public static int miuix_appcompat_svg_icon_color_red_normal_light = 2131101286;

        public static int miuix_appcompat_svg_icon_color_selected_dark = 2131101287;

        public static int miuix_appcompat_svg_icon_color_selected_light = 2131101288;

        public static int miuix_appcompat_text_color_primary_dark = 2131101289;

        public static int miuix_appcompat_text_color_primary_light = 2131101290;

        public static int miuix_appcompat_tint_color_dark = 2131101291;

        public static int miuix_appcompat_tint_color_light = 2131101292;

        public static int miuix_appcompat_transparent = 2131101293;

        public static int miuix_appcompat_white = 2131101294;

        public static int miuix_card_drawable_hovered_color_dark = 2131101295;

        public static int miuix_card_drawable_hovered_color_light = 2131101296;

        public static int miuix_card_drawable_pressed_color_dark = 2131101297;

        public static int miuix_card_drawable_pressed_color_light = 2131101298;

        public static int miuix_color_apricotorange_dark_level1 = 2131101299;

        public static int miuix_color_apricotorange_dark_level2 = 2131101300;

        public static int miuix_color_apricotorange_light_level1 = 2131101301;

        public static int miuix_color_apricotorange_light_level2 = 2131101302;

        public static int miuix_color_black_level1 = 2131101303;

        /**
         * Names are sorted by character code, not by number. "level10" comes before "level1_1" because
         * '0' sorts before '_', and the IDs rise in that same order. Anything that walks these fields
         * expecting level1, level2, … level10 in sequence has to sort on the number itself.
         */
        public static int miuix_color_black_level10 = 2131101304;

        public static int miuix_color_black_level1_1 = 2131101305;

        public static int miuix_color_black_level2 = 2131101306;

        public static int miuix_color_black_level3 = 2131101307;

        public static int miuix_color_black_level3_1 = 2131101308;

        public static int miuix_color_black_level4 = 2131101309;

        public static int miuix_color_black_level4_1 = 2131101310;

        public static int miuix_color_black_level5 = 2131101311;

        public static int miuix_color_black_level6 = 2131101312;

        public static int miuix_color_black_level6_1 = 2131101313;

        public static int miuix_color_black_level6_2 = 2131101314;

        public static int miuix_color_black_level7 = 2131101315;

        public static int miuix_color_black_level8 = 2131101316;

        public static int miuix_color_black_level9 = 2131101317;

        public static int miuix_color_black_solid_10 = 2131101318;

        /**
         * The same character-code order puts "solid_100" between "solid_10" and "solid_20". Their IDs
         * rise in that order, not in order of the numeric suffix.
         */
        public static int miuix_color_black_solid_100 = 2131101319;

        public static int miuix_color_black_solid_20 = 2131101320;

        public static int miuix_color_black_solid_30 = 2131101321;

        public static int miuix_color_black_solid_40 = 2131101322;

        public static int miuix_color_black_solid_45 = 2131101323;

        public static int miuix_color_black_solid_50 = 2131101324;

        public static int miuix_color_black_solid_60 = 2131101325;

        public static int miuix_color_black_solid_65 = 2131101326;

        public static int miuix_color_black_solid_70 = 2131101327;

        public static int miuix_color_black_solid_75 = 2131101328;

        public static int miuix_color_black_solid_80 = 2131101329;

        public static int miuix_color_black_solid_90 = 2131101330;

        public static int miuix_color_blue_dark_level1 = 2131101331;

        public static int miuix_color_blue_dark_level2 = 2131101332;

        public static int miuix_color_blue_dark_level3 = 2131101333;

        public static int miuix_color_blue_dark_primary_default = 2131101334;

        public static int miuix_color_blue_dark_primary_disable = 2131101335;

        public static int miuix_color_blue_dark_primary_hover = 2131101336;

        public static int miuix_color_blue_dark_primary_pressed = 2131101337;

        public static int miuix_color_blue_dark_secondary_default = 2131101338;

        public static int miuix_color_blue_dark_secondary_disable = 2131101339;

        public static int miuix_color_blue_dark_secondary_hover = 2131101340;

        public static int miuix_color_blue_dark_secondary_pressed = 2131101341;

        public static int miuix_color_blue_dark_solid_level1 = 2131101342;

        public static int miuix_color_blue_dark_solid_level2 = 2131101343;

        public static int miuix_color_blue_dark_solid_level3 = 2131101344;

        public static int miuix_color_blue_light_level1 = 2131101345;

        public static int miuix_color_blue_light_level2 = 2131101346;

        public static int miuix_color_blue_light_level3 = 2131101347;

        public static int miuix_color_blue_light_primary_default = 2131101348;

        public static int miuix_color_blue_light_primary_disable = 2131101349;

        public static int miuix_color_blue_light_primary_hover = 2131101350;

        public static int miuix_color_blue_light_primary_pressed = 2131101351;

        public static int miuix_color_blue_light_secondary_default = 2131101352;

        public static int miuix_color_blue_light_secondary_disable = 2131101353;

        public static int miuix_color_blue_light_secondary_hover = 2131101354;

        public static int miuix_color_blue_light_secondary_pressed = 2131101355;

        public static int miuix_color_blue_light_solid_level1 = 2131101356;

        public static int miuix_color_blue_light_solid_level2 = 2131101357;

        public static int miuix_color_blue_light_solid_level3 = 2131101358;

        public static int miuix_color_blue_solid_10 = 2131101359;

        public static int miuix_color_blue_solid_100 = 2131101360;

        public static int miuix_color_blue_solid_20 = 2131101361;

        public static int miuix_color_blue_solid_30 = 2131101362;

        public static int miuix_color_blue_solid_40 = 2131101363;

        public static int miuix_color_blue_solid_50 = 2131101364;

        public static int miuix_color_blue_solid_60 = 2131101365;

        public static int miuix_color_blue_solid_70 = 2131101366;

        public static int miuix_color_blue_solid_80 = 2131101367;

        public static int miuix_color_blue_solid_90 = 2131101368;

        public static int miuix_color_chartreuse_dark_level1 = 2131101369;

        public static int miuix_color_chartreuse_light_level1 = 2131101370;

        public static int miuix_color_cyan_dark_level1 = 2131101371;

        public static int miuix_color_cyan_light_level1 = 2131101372;

        public static int miuix_color_dark_hovered_mask = 2131101373;

        public static int miuix_color_dark_pressed_mask = 2131101374;

        public static int miuix_color_deep_orange_dark_level1 = 2131101375;

        public static int miuix_color_deep_orange_dark_level2 = 2131101376;

        public static int miuix_color_deep_orange_dark_level3 = 2131101377;

        public static int miuix_color_deep_orange_dark_primary_default = 2131101378;

        public static int miuix_color_deep_orange_dark_primary_disable = 2131101379;

        public static int miuix_color_deep_orange_dark_primary_hover = 2131101380;

        public static int miuix_color_deep_orange_dark_primary_pressed = 2131101381;

        public static int miuix_color_deep_orange_dark_secondary_default = 2131101382;

        public static int miuix_color_deep_orange_dark_secondary_disable = 2131101383;

        public static int miuix_color_deep_orange_dark_secondary_hover = 2131101384;

        public static int miuix_color_deep_orange_dark_secondary_pressed = 2131101385;

        public static int miuix_color_deep_orange_dark_solid_level1 = 2131101386;

        public static int miuix_color_deep_orange_dark_solid_level2 = 2131101387;

        public static int miuix_color_deep_orange_dark_solid_level3 = 2131101388;

        public static int miuix_color_deep_orange_light_level1 = 2131101389;

        public static int miuix_color_deep_orange_light_level2 = 2131101390;

        public static int miuix_color_deep_orange_light_level3 = 2131101391;

        public static int miuix_color_deep_orange_light_primary_default = 2131101392;

        public static int miuix_color_deep_orange_light_primary_disable = 2131101393;

        public static int miuix_color_deep_orange_light_primary_hover = 2131101394;

        public static int miuix_color_deep_orange_light_primary_pressed = 2131101395;

        public static int miuix_color_deep_orange_light_secondary_default = 2131101396;

        public static int miuix_color_deep_orange_light_secondary_disable = 2131101397;

        public static int miuix_color_deep_orange_light_secondary_hover = 2131101398;

        public static int miuix_color_deep_orange_light_secondary_pressed = 2131101399;

        public static int miuix_color_deep_orange_light_solid_level1 = 2131101400;

        public static int miuix_color_deep_orange_light_solid_level2 = 2131101401;

        public static int miuix_color_deep_orange_light_solid_level3 = 2131101402;

        public static int miuix_color_deep_red_dark_level1 = 2131101403;

        public static int miuix_color_deep_red_dark_level2 = 2131101404;

        public static int miuix_color_deep_red_dark_level3 = 2131101405;

        public static int miuix_color_deep_red_dark_primary_default = 2131101406;

        public static int miuix_color_deep_red_dark_primary_disable = 2131101407;

        public static int miuix_color_deep_red_dark_primary_hover = 2131101408;

        public static int miuix_color_deep_red_dark_primary_pressed = 2131101409;

        public static int miuix_color_deep_red_dark_secondary_default = 2131101410;

        public static int miuix_color_deep_red_dark_secondary_disable = 2131101411;

        public static int miuix_color_deep_red_dark_secondary_hover = 2131101412;

        public static int miuix_color_deep_red_dark_secondary_pressed = 2131101413;

        public static int miuix_color_deep_red_dark_solid_level1 = 2131101414;

        public static int miuix_color_deep_red_dark_solid_level2 = 2131101415;

        public static int miuix_color_deep_red_dark_solid_level3 = 2131101416;

        public static int miuix_color_deep_red_light_level1 = 2131101417;

        public static int miuix_color_deep_red_light_level2 = 2131101418;

        public static int miuix_color_deep_red_light_level3 = 2131101419;

        public static int miuix_color_deep_red_light_primary_default = 2131101420;

        public static int miuix_color_deep_red_light_primary_disable = 2131101421;

        public static int miuix_color_deep_red_light_primary_hover = 2131101422;

        public static int miuix_color_deep_red_light_primary_pressed = 2131101423;

        public static int miuix_color_deep_red_light_secondary_default = 2131101424;

        public static int miuix_color_deep_red_light_secondary_disable = 2131101425;

        public static int miuix_color_deep_red_light_secondary_hover = 2131101426;

        public static int miuix_color_deep_red_light_secondary_pressed = 2131101427;

        public static int miuix_color_deep_red_light_solid_level1 = 2131101428;

        public static int miuix_color_deep_red_light_solid_level2 = 2131101429;

        public static int miuix_color_deep_red_light_solid_level3 = 2131101430;

        public static int miuix_color_deeporange_solid_10 = 2131101431;

        public static int miuix_color_deeporange_solid_100 = 2131101432;

        public static int miuix_color_deeporange_solid_20 = 2131101433;

        public static int miuix_color_deeporange_solid_30 = 2131101434;

        public static int miuix_color_deeporange_solid_40 = 2131101435;

        public static int miuix_color_deeporange_solid_50 = 2131101436;

        public static int miuix_color_deeporange_solid_60 = 2131101437;

        public static int miuix_color_deeporange_solid_70 = 2131101438;

        public static int miuix_color_deeporange_solid_80 = 2131101439;

        public static int miuix_color_deeporange_solid_90 = 2131101440;

        public static int miuix_color_fg_common_state_dark = 2131101441;

        public static int miuix_color_fg_common_state_light = 2131101442;

        public static int miuix_color_green_dark_level1 = 2131101443;

        public static int miuix_color_green_dark_level2 = 2131101444;

        public static int miuix_color_green_dark_level3 = 2131101445;

        public static int miuix_color_green_dark_primary_default = 2131101446;

        public static int miuix_color_green_dark_primary_disable = 2131101447;

        public static int miuix_color_green_dark_primary_hover = 2131101448;

        public static int miuix_color_green_dark_primary_pressed = 2131101449;

        public static int miuix_color_green_dark_secondary_default = 2131101450;

        public static int miuix_color_green_dark_secondary_disable = 2131101451;

        public static int miuix_color_green_dark_secondary_hover = 2131101452;

        public static int miuix_color_green_dark_secondary_pressed = 2131101453;

        public static int miuix_color_green_dark_solid_level1 = 2131101454;

        public static int miuix_color_green_dark_solid_level2 = 2131101455;

        public static int miuix_color_green_dark_solid_level3 = 2131101456;

        public static int miuix_color_green_light_level1 = 2131101457;

        public static int miuix_color_green_light_level2 = 2131101458;

        public static int miuix_color_green_light_level3 = 2131101459;

        public static int miuix_color_green_light_primary_default = 2131101460;

        public static int miuix_color_green_light_primary_disable = 2131101461;

        public static int miuix_color_green_light_primary_hover = 2131101462;

        public static int miuix_color_green_light_primary_pressed = 2131101463;

        public static int miuix_color_green_light_secondary_default = 2131101464;

        public static int miuix_color_green_light_secondary_disable = 2131101465;

        public static int miuix_color_green_light_secondary_hover = 2131101466;

        public static int miuix_color_green_light_secondary_pressed = 2131101467;

        public static int miuix_color_green_light_solid_level1 = 2131101468;

        public static int miuix_color_green_light_solid_level2 = 2131101469;

        public static int miuix_color_green_light_solid_level3 = 2131101470;

        public static int miuix_color_green_solid_10 = 2131101471;

        public static int miuix_color_green_solid_100 = 2131101472;

        public static int miuix_color_green_solid_20 = 2131101473;

        public static int miuix_color_green_solid_30 = 2131101474;

        public static int miuix_color_green_solid_40 = 2131101475;

        public static int miuix_color_green_solid_50 = 2131101476;

        public static int miuix_color_green_solid_60 = 2131101477;

        public static int miuix_color_green_solid_70 = 2131101478;

        public static int miuix_color_green_solid_80 = 2131101479;

        public static int miuix_color_green_solid_90 = 2131101480;

        public static int miuix_color_grey_dark_level1 = 2131101481;

        public static int miuix_color_grey_dark_level2 = 2131101482;

        public static int miuix_color_grey_dark_level3 = 2131101483;

        public static int miuix_color_grey_dark_primary_default = 2131101484;

        public static int miuix_color_grey_dark_primary_disable = 2131101485;

        public static int miuix_color_grey_dark_primary_hover = 2131101486;

        public static int miuix_color_grey_dark_primary_pressed = 2131101487;

        public static int miuix_color_grey_dark_secondary_default = 2131101488;

        public static int miuix_color_grey_dark_secondary_disable = 2131101489;

        public static int miuix_color_grey_dark_secondary_hover = 2131101490;

        public static int miuix_color_grey_dark_secondary_pressed = 2131101491;

        public static int miuix_color_grey_dark_solid_level1 = 2131101492;

        public static int miuix_color_grey_dark_solid_level2 = 2131101493;

        public static int miuix_color_grey_dark_solid_level3 = 2131101494;

        public static int miuix_color_grey_light_level1 = 2131101495;

        public static int miuix_color_grey_light_level2 = 2131101496;

        public static int miuix_color_grey_light_level3 = 2131101497;

        public static int miuix_color_grey_light_primary_default = 2131101498;

        public static int miuix_color_grey_light_primary_disable = 2131101499;

        public static int miuix_color_grey_light_primary_hover = 2131101500;

        public static int miuix_color_grey_light_primary_pressed = 2131101501;

        public static int miuix_color_grey_light_secondary_default = 2131101502;

        public static int miuix_color_grey_light_secondary_disable = 2131101503;

        public static int miuix_color_grey_light_secondary_hover = 2131101504;

        public static int miuix_color_grey_light_secondary_pressed = 2131101505;

        public static int miuix_color_grey_light_solid_level1 = 2131101506;

        public static int miuix_color_grey_light_solid_level2 = 2131101507;

        public static int miuix_color_grey_light_solid_level3 = 2131101508;

        public static int miuix_color_grey_solid_10 = 2131101509;

        public static int miuix_color_grey_solid_100 = 2131101510;

        public static int miuix_color_grey_solid_20 = 2131101511;

        public static int miuix_color_grey_solid_30 = 2131101512;

        public static int miuix_color_grey_solid_40 = 2131101513;

        public static int miuix_color_grey_solid_50 = 2131101514;

        public static int miuix_color_grey_solid_60 = 2131101515;

        public static int miuix_color_grey_solid_70 = 2131101516;

        public static int miuix_color_grey_solid_80 = 2131101517;

        public static int miuix_color_grey_solid_90 = 2131101518;

        public static int miuix_color_lemonyellow_dark_level1 = 2131101519;

        public static int miuix_color_lemonyellow_light_level1 = 2131101520;

        public static int miuix_color_light_hovered_mask = 2131101521;

        public static int miuix_color_light_pressed_mask = 2131101522;

        public static int miuix_color_magenta_dark_level1 = 2131101523;

        public static int miuix_color_magenta_light_level1 = 2131101524;

        public static int miuix_color_orange_dark_level1 = 2131101525;

        public static int miuix_color_orange_dark_level2 = 2131101526;

        public static int miuix_color_orange_dark_level3 = 2131101527;

        public static int miuix_color_orange_dark_primary_default = 2131101528;

        public static int miuix_color_orange_dark_primary_disable = 2131101529;

        public static int miuix_color_orange_dark_primary_hover = 2131101530;

        public static int miuix_color_orange_dark_primary_pressed = 2131101531;

        public static int miuix_color_orange_dark_secondary_default = 2131101532;

        public static int miuix_color_orange_dark_secondary_disable = 2131101533;

        public static int miuix_color_orange_dark_secondary_hover = 2131101534;

        public static int miuix_color_orange_dark_secondary_pressed = 2131101535;

        public static int miuix_color_orange_dark_solid_level1 = 2131101536;

        public static int miuix_color_orange_dark_solid_level2 = 2131101537;

        public static int miuix_color_orange_dark_solid_level3 = 2131101538;

        public static int miuix_color_orange_light_level1 = 2131101539;

        public static int miuix_color_orange_light_level2 = 2131101540;

        public static int miuix_color_orange_light_level3 = 2131101541;

        public static int miuix_color_orange_light_primary_default = 2131101542;

        public static int miuix_color_orange_light_primary_disable = 2131101543;

        public static int miuix_color_orange_light_primary_hover = 2131101544;

        public static int miuix_color_orange_light_primary_pressed = 2131101545;

        public static int miuix_color_orange_light_secondary_default = 2131101546;

        public static int miuix_color_orange_light_secondary_disable = 2131101547;

        public static int miuix_color_orange_light_secondary_hover = 2131101548;

        public static int miuix_color_orange_light_secondary_pressed = 2131101549;

        public static int miuix_color_orange_light_solid_level1 = 2131101550;

        public static int miuix_color_orange_light_solid_level2 = 2131101551;

        public static int miuix_color_orange_light_solid_level3 = 2131101552;

        public static int miuix_color_orange_solid_10 = 2131101553;

        public static int miuix_color_orange_solid_100 = 2131101554;

        public static int miuix_color_orange_solid_20 = 2131101555;

        public static int miuix_color_orange_solid_30 = 2131101556;

        public static int miuix_color_orange_solid_40 = 2131101557;

        public static int miuix_color_orange_solid_50 = 2131101558;

        public static int miuix_color_orange_solid_60 = 2131101559;

        public static int miuix_color_orange_solid_70 = 2131101560;

        public static int miuix_color_orange_solid_80 = 2131101561;

        public static int miuix_color_orange_solid_90 = 2131101562;

        public static int miuix_color_pure_black = 2131101563;

        public static int miuix_color_pure_white = 2131101564;

        public static int miuix_color_purple_dark_level1 = 2131101565;

        public static int miuix_color_purple_dark_level2 = 2131101566;

        public static int miuix_color_purple_dark_level3 = 2131101567;

        public static int miuix_color_purple_dark_primary_default = 2131101568;

        public static int miuix_color_purple_dark_primary_disable = 2131101569;

        public static int miuix_color_purple_dark_primary_hover = 2131101570;

        public static int miuix_color_purple_dark_primary_pressed = 2131101571;

        public static int miuix_color_purple_dark_secondary_default = 2131101572;

        public static int miuix_color_purple_dark_secondary_disable = 2131101573;

        public static int miuix_color_purple_dark_secondary_hover = 2131101574;

        public static int miuix_color_purple_dark_secondary_pressed = 2131101575;

        public static int miuix_color_purple_dark_solid_level1 = 2131101576;

        public static int miuix_color_purple_dark_solid_level2 = 2131101577;

        public static int miuix_color_purple_dark_solid_level3 = 2131101578;

        public static int miuix_color_purple_light_level1 = 2131101579;

        public static int miuix_color_purple_light_level2 = 2131101580;

        public static int miuix_color_purple_light_level3 = 2131101581;

        public static int miuix_color_purple_light_primary_default = 2131101582;

        public static int miuix_color_purple_light_primary_disable = 2131101583;

        public static int miuix_color_purple_light_primary_hover = 2131101584;

        public static int miuix_color_purple_light_primary_pressed = 2131101585;

        public static int miuix_color_purple_light_secondary_default = 2131101586;

        public static int miuix_color_purple_light_secondary_disable = 2131101587;

        public static int miuix_color_purple_light_secondary_hover = 2131101588;

        public static int miuix_color_purple_light_secondary_pressed = 2131101589;

        public static int miuix_color_purple_light_solid_level1 = 2131101590;

        public static int miuix_color_purple_light_solid_level2 = 2131101591;

        public static int miuix_color_purple_light_solid_level3 = 2131101592;

        public static int miuix_color_purple_solid_10 = 2131101593;

        public static int miuix_color_purple_solid_100 = 2131101594;

        public static int miuix_color_purple_solid_20 = 2131101595;

        public static int miuix_color_purple_solid_30 = 2131101596;

        public static int miuix_color_purple_solid_40 = 2131101597;

        public static int miuix_color_purple_solid_50 = 2131101598;

        public static int miuix_color_purple_solid_60 = 2131101599;

        public static int miuix_color_purple_solid_70 = 2131101600;

        public static int miuix_color_purple_solid_80 = 2131101601;

        public static int miuix_color_purple_solid_90 = 2131101602;

        public static int miuix_color_red_dark_level1 = 2131101603;

        public static int miuix_color_red_dark_level2 = 2131101604;

        public static int miuix_color_red_dark_level3 = 2131101605;

        public static int miuix_color_red_dark_primary_default = 2131101606;

        public static int miuix_color_red_dark_primary_disable = 2131101607;

        public static int miuix_color_red_dark_primary_hover = 2131101608;

        public static int miuix_color_red_dark_primary_pressed = 2131101609;

        public static int miuix_color_red_dark_secondary_default = 2131101610;

        public static int miuix_color_red_dark_secondary_disable = 2131101611;

        public static int miuix_color_red_dark_secondary_hover = 2131101612;

        public static int miuix_color_red_dark_secondary_pressed = 2131101613;

        public static int miuix_color_red_dark_solid_level1 = 2131101614;

        public static int miuix_color_red_dark_solid_level2 = 2131101615;

        public static int miuix_color_red_dark_solid_level3 = 2131101616;

        public static int miuix_color_red_light_level1 = 2131101617;

        public static int miuix_color_red_light_level2 = 2131101618;

        public static int miuix_color_red_light_level3 = 2131101619;

        public static int miuix_color_red_light_primary_default = 2131101620;

        public static int miuix_color_red_light_primary_disable = 2131101621;

        public static int miuix_color_red_light_primary_hover = 2131101622;

        public static int miuix_color_red_light_primary_pressed = 2131101623;

        public static int miuix_color_red_light_secondary_default = 2131101624;

        public static int miuix_color_red_light_secondary_disable = 2131101625;

        public static int miuix_color_red_light_secondary_hover = 2131101626;

        public static int miuix_color_red_light_secondary_pressed = 2131101627;

        public static int miuix_color_red_light_solid_level1 = 2131101628;

        public static int miuix_color_red_light_solid_level2 = 2131101629;

        public static int miuix_color_red_light_solid_level3 = 2131101630;

        public static int miuix_color_red_solid_10 = 2131101631;

        public static int miuix_color_red_solid_100 = 2131101632;

        public static int miuix_color_red_solid_20 = 2131101633;

        public static int miuix_color_red_solid_30 = 2131101634;

        public static int miuix_color_red_solid_40 = 2131101635;

        public static int miuix_color_red_solid_50 = 2131101636;

        public static int miuix_color_red_solid_60 = 2131101637;

        public static int miuix_color_red_solid_70 = 2131101638;

        public static int miuix_color_red_solid_80 = 2131101639;

        public static int miuix_color_red_solid_90 = 2131101640;

        public static int miuix_color_skyblue_dark_level1 = 2131101641;

        public static int miuix_color_skyblue_light_level1 = 2131101642;

        public static int miuix_color_teal_solid_10 = 2131101643;

        public static int miuix_color_teal_solid_100 = 2131101644;

        public static int miuix_color_teal_solid_20 = 2131101645;

        public static int miuix_color_teal_solid_30 = 2131101646;

        public static int miuix_color_teal_solid_40 = 2131101647;

        public static int miuix_color_teal_solid_50 = 2131101648;

        public static int miuix_color_teal_solid_60 = 2131101649;

        public static int miuix_color_teal_solid_70 = 2131101650;

        public static int miuix_color_teal_solid_80 = 2131101651;

        public static int miuix_color_teal_solid_90 = 2131101652;

        public static int miuix_color_transparent = 2131101653;

        public static int miuix_color_turquoise_dark_level1 = 2131101654;

        public static int miuix_color_turquoise_light_level1 = 2131101655;

        public static int miuix_color_violet_dark_level1 = 2131101656;

        public static int miuix_color_violet_light_level1 = 2131101657;

        public static int miuix_color_white_level1 = 2131101658;

        public static int miuix_color_white_level10 = 2131101659;

        public static int miuix_color_white_level1_1 = 2131101660;

        public static int miuix_color_white_level2 = 2131101661;

        public static int miuix_color_white_level3 = 2131101662;

        public static int miuix_color_white_level3_1 = 2131101663;

        public static int miuix_color_white_level3_2 = 2131101664;

        public static int miuix_color_white_level3_3 = 2131101665;

        public static int miuix_color_white_level4 = 2131101666;

        public static int miuix_color_white_level5 = 2131101667;

        public static int miuix_color_white_level6 = 2131101668;

        public static int miuix_color_white_level7 = 2131101669;

        public static int miuix_color_white_level8 = 2131101670;

        public static int miuix_color_white_level9 = 2131101671;

        public static int miuix_color_white_level9_1 = 2131101672;

        public static int miuix_color_white_solid_10 = 2131101673;

        public static int miuix_color_white_solid_100 = 2131101674;

        public static int miuix_color_white_solid_20 = 2131101675;

        public static int miuix_color_white_solid_25 = 2131101676;

        public static int miuix_color_white_solid_30 = 2131101677;

        public static int miuix_color_white_solid_40 = 2131101678;

        public static int miuix_color_white_solid_50 = 2131101679;

        public static int miuix_color_white_solid_60 = 2131101680;

        public static int miuix_color_white_solid_70 = 2131101681;

        public static int miuix_color_white_solid_80 = 2131101682;

        public static int miuix_color_white_solid_90 = 2131101683;

        public static int miuix_color_yellow_dark_level1 = 2131101684;

        public static int miuix_color_yellow_dark_level2 = 2131101685;

        public static int miuix_color_yellow_dark_level3 = 2131101686;

        public static int miuix_color_yellow_dark_primary_default = 2131101687;

        public static int miuix_color_yellow_dark_primary_disable = 2131101688;

        public static int miuix_color_yellow_dark_primary_hover = 2131101689;

        public static int miuix_color_yellow_dark_primary_pressed = 2131101690;

        public static int miuix_color_yellow_dark_secondary_default = 2131101691;

        public static int miuix_color_yellow_dark_secondary_disable = 2131101692;

        public static int miuix_color_yellow_dark_secondary_hover = 2131101693;

        public static int miuix_color_yellow_dark_secondary_pressed = 2131101694;

        public static int miuix_color_yellow_dark_solid_level1 = 2131101695;

        public static int miuix_color_yellow_dark_solid_level2 = 2131101696;

        public static int miuix_color_yellow_dark_solid_level3 = 2131101697;

        public static int miuix_color_yellow_light_level1 = 2131101698;

        public static int miuix_color_yellow_light_level2 = 2131101699;

        public static int miuix_color_yellow_light_level3 = 2131101700;

        public static int miuix_color_yellow_light_primary_default = 2131101701;

        public static int miuix_color_yellow_light_primary_disable = 2131101702;

        public static int miuix_color_yellow_light_primary_hover = 2131101703;

        public static int miuix_color_yellow_light_primary_pressed = 2131101704;

        public static int miuix_color_yellow_light_secondary_default = 2131101705;

        public static int miuix_color_yellow_light_secondary_disable = 2131101706;

        public static int miuix_color_yellow_light_secondary_hover = 2131101707;

        public static int miuix_color_yellow_light_secondary_pressed = 2131101708;

        public static int miuix_color_yellow_light_solid_level1 = 2131101709;

        public static int miuix_color_yellow_light_solid_level2 = 2131101710;

        public static int miuix_color_yellow_light_solid_level3 = 2131101711;

        public static int miuix_color_yellow_solid_10 = 2131101712;

        public static int miuix_color_yellow_solid_100 = 2131101713;

        public static int miuix_color_yellow_solid_20 = 2131101714;

        public static int miuix_color_yellow_solid_30 = 2131101715;

        public static int miuix_color_yellow_solid_40 = 2131101716;

        public static int miuix_color_yellow_solid_50 = 2131101717;

        public static int miuix_color_yellow_solid_60 = 2131101718;

        public static int miuix_color_yellow_solid_70 = 2131101719;

        public static int miuix_color_yellow_solid_80 = 2131101720;

        public static int miuix_color_yellow_solid_90 = 2131101721;

        public static int miuix_default_card_drawable_color_dark = 2131101722;

        public static int miuix_default_card_drawable_color_light = 2131101723;

        public static int miuix_default_card_drawable_color_tint_dark = 2131101724;

        public static int miuix_default_card_drawable_color_tint_light = 2131101725;

        public static int miuix_default_card_drawable_press_fg_color_dark = 2131101726;

        public static int miuix_default_card_drawable_press_fg_color_light = 2131101727;

        public static int miuix_default_card_fg_color_dark = 2131101728;

        public static int miuix_default_card_fg_color_light = 2131101729;

        public static int miuix_default_color_action_icon_tint_dark = 2131101730;

        public static int miuix_default_color_action_icon_tint_light = 2131101731;

        public static int miuix_default_color_caution_container_dark = 2131101732;

        public static int miuix_default_color_caution_container_light = 2131101733;

        public static int miuix_default_color_caution_dark = 2131101734;

        public static int miuix_default_color_caution_light = 2131101735;

        public static int miuix_default_color_container_list_dark = 2131101736;

        public static int miuix_default_color_container_list_light = 2131101737;

        public static int miuix_default_color_container_list_solid_dark = 2131101738;

        public static int miuix_default_color_container_list_solid_light = 2131101739;

        public static int miuix_default_color_container_notice_bar_dark = 2131101740;

        public static int miuix_default_color_container_notice_bar_light = 2131101741;

        public static int miuix_default_color_error_container_dark = 2131101742;

        public static int miuix_default_color_error_container_light = 2131101743;

        public static int miuix_default_color_error_dark = 2131101744;

        public static int miuix_default_color_error_light = 2131101745;

        public static int miuix_default_color_mask_dark = 2131101746;

        public static int miuix_default_color_mask_light = 2131101747;

        public static int miuix_default_color_mask_menu_dark = 2131101748;

        public static int miuix_default_color_mask_menu_light = 2131101749;

        public static int miuix_default_color_on_caution_dark = 2131101750;

        public static int miuix_default_color_on_caution_light = 2131101751;

        public static int miuix_default_color_on_error_dark = 2131101752;

        public static int miuix_default_color_on_error_light = 2131101753;

        public static int miuix_default_color_on_primary_dark = 2131101754;

        public static int miuix_default_color_on_primary_light = 2131101755;

        public static int miuix_default_color_on_secondary_dark = 2131101756;

        public static int miuix_default_color_on_secondary_light = 2131101757;

        public static int miuix_default_color_on_surface_dark = 2131101758;

        public static int miuix_default_color_on_surface_empty_state_dark = 2131101759;

        public static int miuix_default_color_on_surface_empty_state_light = 2131101760;

        public static int miuix_default_color_on_surface_light = 2131101761;

        public static int miuix_default_color_on_surface_octonary_dark = 2131101762;

        public static int miuix_default_color_on_surface_octonary_light = 2131101763;

        public static int miuix_default_color_on_surface_quaternary_dark = 2131101764;

        public static int miuix_default_color_on_surface_quaternary_light = 2131101765;

        public static int miuix_default_color_on_surface_secondary_dark = 2131101766;

        public static int miuix_default_color_on_surface_secondary_light = 2131101767;

        public static int miuix_default_color_on_surface_tertiary_dark = 2131101768;

        public static int miuix_default_color_on_surface_tertiary_light = 2131101769;

        public static int miuix_default_color_on_tertiary_dark = 2131101770;

        public static int miuix_default_color_on_tertiary_light = 2131101771;

        public static int miuix_default_color_outline_dark = 2131101772;

        public static int miuix_default_color_outline_light = 2131101773;

        public static int miuix_default_color_primary_dark = 2131101774;

        public static int miuix_default_color_primary_light = 2131101775;

        public static int miuix_default_color_secondary_dark = 2131101776;

        public static int miuix_default_color_secondary_light = 2131101777;

        public static int miuix_default_color_surface_container_dark = 2131101778;

        public static int miuix_default_color_surface_container_high_dark = 2131101779;

        public static int miuix_default_color_surface_container_high_light = 2131101780;

        public static int miuix_default_color_surface_container_light = 2131101781;

        public static int miuix_default_color_surface_container_list_dark = 2131101782;

        public static int miuix_default_color_surface_container_list_light = 2131101783;

        public static int miuix_default_color_surface_container_list_solid_dark = 2131101784;

        public static int miuix_default_color_surface_container_list_solid_light = 2131101785;

        public static int miuix_default_color_surface_container_low_dark = 2131101786;

        public static int miuix_default_color_surface_container_low_light = 2131101787;

        public static int miuix_default_color_surface_container_medium_dark = 2131101788;

        public static int miuix_default_color_surface_container_medium_light = 2131101789;

        public static int miuix_default_color_surface_dark = 2131101790;

        public static int miuix_default_color_surface_high_dark = 2131101791;

        public static int miuix_default_color_surface_high_light = 2131101792;

        public static int miuix_default_color_surface_highest_dark = 2131101793;

        public static int miuix_default_color_surface_highest_light = 2131101794;

        public static int miuix_default_color_surface_light = 2131101795;

        public static int miuix_default_color_surface_low_dark = 2131101796;

        public static int miuix_default_color_surface_low_light = 2131101797;

        public static int miuix_default_color_surface_medium_dark = 2131101798;

        public static int miuix_default_color_surface_medium_light = 2131101799;

        public static int miuix_default_color_surface_notice_bar_dark = 2131101800;

        public static int miuix_default_color_surface_notice_bar_light = 2131101801;

        public static int miuix_default_color_surface_popwindow_dark = 2131101802;

        public static int miuix_default_color_surface_popwindow_light = 2131101803;

        public static int miuix_default_color_tertiary_dark = 2131101804;

        public static int miuix_default_color_tertiary_light = 2131101805;

        public static int miuix_folme_color_blink_tint = 2131101806;

        public static int miuix_folme_color_hover_tint = 2131101807;

        public static int miuix_folme_color_hover_tint_dark = 2131101808;

        public static int miuix_folme_color_hover_tint_light = 2131101809;

        public static int miuix_folme_color_touch_tint = 2131101810;

        public static int miuix_folme_color_touch_tint_dark = 2131101811;

        public static int miuix_folme_color_touch_tint_dark_p1 = 2131101812;

        public static int miuix_folme_color_touch_tint_dark_p2 = 2131101813;

        public static int miuix_folme_color_touch_tint_dark_p3 = 2131101814;

        public static int miuix_folme_color_touch_tint_light = 2131101815;

        public static int miuix_folme_color_touch_tint_light_p1 = 2131101816;

        public static int miuix_folme_color_touch_tint_light_p2 = 2131101817;

        public static int miuix_folme_color_touch_tint_light_p3 = 2131101818;

        public static int miuix_navigator_filter_sort_tab_view2_tint_dark = 2131101819;

        public static int miuix_navigator_filter_sort_tab_view2_tint_light = 2131101820;

        public static int miuix_picker_datetime_text_color = 2131101821;

        public static int miuix_picker_view_color = 2131101822;

        public static int miuix_preference_arrow_right_disable_stroke_color = 2131101823;

        public static int miuix_preference_arrow_right_normal_stroke_color = 2131101824;

        public static int miuix_preference_arrow_right_pressed_stroke_color = 2131101825;

        public static int miuix_preference_arrow_right_stroke_color = 2131101826;

        public static int miuix_preference_btn_radio_arrow_color_dark = 2131101827;

        public static int miuix_preference_btn_radio_arrow_color_light = 2131101828;

        public static int miuix_preference_card_group_background_color_dark = 2131101829;

        public static int miuix_preference_card_group_background_color_light = 2131101830;

        public static int miuix_preference_category_text_color_dark = 2131101831;

        public static int miuix_preference_category_text_color_light = 2131101832;

        public static int miuix_preference_checkable_item_fill_color_checked_dark = 2131101833;

        public static int miuix_preference_checkable_item_fill_color_checked_light = 2131101834;

        public static int miuix_preference_checkable_item_fill_color_normal_dark = 2131101835;

        public static int miuix_preference_checkable_item_fill_color_normal_light = 2131101836;

        public static int miuix_preference_checkable_item_two_state_color_pressed_checked_dark = 2131101837;

        public static int miuix_preference_checkable_item_two_state_color_pressed_checked_light = 2131101838;

        public static int miuix_preference_checkable_item_two_state_color_pressed_dark = 2131101839;

        public static int miuix_preference_checkable_item_two_state_color_pressed_light = 2131101840;

        public static int miuix_preference_comment_text_color_dark = 2131101841;

        public static int miuix_preference_comment_text_color_light = 2131101842;

        public static int miuix_preference_connect_bg_connected_color = 2131101843;

        public static int miuix_preference_connect_bg_connected_color_dark = 2131101844;

        public static int miuix_preference_connect_bg_connected_color_light = 2131101845;

        public static int miuix_preference_connect_bg_disconnected_color = 2131101846;

        public static int miuix_preference_connect_bg_disconnected_color_dark = 2131101847;

        public static int miuix_preference_connect_bg_disconnected_color_light = 2131101848;

        public static int miuix_preference_connect_icon_color = 2131101849;

        public static int miuix_preference_connect_icon_connected_color = 2131101850;

        public static int miuix_preference_connect_icon_disconnected_color = 2131101851;

        public static int miuix_preference_connect_icon_disconnected_color_dark = 2131101852;

        public static int miuix_preference_connect_icon_disconnected_color_light = 2131101853;

        public static int miuix_preference_connect_summary_color = 2131101854;

        public static int miuix_preference_connect_summary_connected_color = 2131101855;

        public static int miuix_preference_connect_summary_disconnected_color = 2131101856;

        public static int miuix_preference_connect_summary_disconnected_color_dark = 2131101857;

        public static int miuix_preference_connect_summary_disconnected_color_light = 2131101858;

        public static int miuix_preference_connect_title_color = 2131101859;

        public static int miuix_preference_connect_title_connected_color = 2131101860;

        public static int miuix_preference_connect_title_disconnected_color = 2131101861;

        public static int miuix_preference_connect_title_disconnected_color_dark = 2131101862;

        public static int miuix_preference_connect_title_disconnected_color_light = 2131101863;

        public static int miuix_preference_divider_solid_color_dark = 2131101864;

        public static int miuix_preference_divider_solid_color_light = 2131101865;

        public static int miuix_preference_first_last_divider_line_dark = 2131101866;

        public static int miuix_preference_first_last_divider_line_light = 2131101867;

        public static int miuix_preference_item_tint_color_dark = 2131101868;

        public static int miuix_preference_item_tint_color_light = 2131101869;

        public static int miuix_preference_list_item_bg_color_dark = 2131101870;

        public static int miuix_preference_list_item_bg_color_light = 2131101871;

        public static int miuix_preference_list_item_bg_color_selected = 2131101872;

        public static int miuix_preference_list_item_two_state_bg_color = 2131101873;

        public static int miuix_preference_list_item_two_state_bg_color_pressed = 2131101874;

        public static int miuix_preference_navigation_item_hovered_color_dark = 2131101875;

        public static int miuix_preference_navigation_item_hovered_color_light = 2131101876;

        public static int miuix_preference_navigation_item_pressed_color_dark = 2131101877;

        public static int miuix_preference_navigation_item_pressed_color_light = 2131101878;

        public static int miuix_preference_navigation_item_selected_color_dark = 2131101879;

        public static int miuix_preference_navigation_item_selected_color_light = 2131101880;

        public static int miuix_preference_primary_checkable_text_dark = 2131101881;

        public static int miuix_preference_primary_checkable_text_light = 2131101882;

        public static int miuix_preference_primary_text_color_dark = 2131101883;

        public static int miuix_preference_primary_text_color_disable_dark = 2131101884;

        public static int miuix_preference_primary_text_color_disable_light = 2131101885;

        public static int miuix_preference_primary_text_color_light = 2131101886;

        public static int miuix_preference_primary_text_dark = 2131101887;

        public static int miuix_preference_primary_text_light = 2131101888;

        public static int miuix_preference_right_text_color_dark = 2131101889;

        public static int miuix_preference_right_text_color_disable_dark = 2131101890;

        public static int miuix_preference_right_text_color_disable_light = 2131101891;

        public static int miuix_preference_right_text_color_light = 2131101892;

        public static int miuix_preference_right_text_color_normal_dark = 2131101893;

        public static int miuix_preference_right_text_color_normal_light = 2131101894;

        public static int miuix_preference_secondary_checkable_text_dark = 2131101895;

        public static int miuix_preference_secondary_checkable_text_light = 2131101896;

        public static int miuix_preference_secondary_text_color_checked_dark = 2131101897;

        public static int miuix_preference_secondary_text_color_checked_light = 2131101898;

        public static int miuix_preference_secondary_text_color_dark = 2131101899;

        public static int miuix_preference_secondary_text_color_disable_dark = 2131101900;

        public static int miuix_preference_secondary_text_color_disable_light = 2131101901;

        public static int miuix_preference_secondary_text_color_light = 2131101902;

        public static int miuix_preference_secondary_text_dark = 2131101903;

        public static int miuix_preference_secondary_text_light = 2131101904;

        public static int miuix_preference_selectable_item_fill_color_selected_dark = 2131101905;

        public static int miuix_preference_selectable_item_fill_color_selected_light = 2131101906;

        public static int miuix_recyclerview_card_group_background_dark = 2131101907;

        public static int miuix_recyclerview_card_group_background_light = 2131101908;

        public static int miuix_recyclerview_card_item_drag_background = 2131101909;

        public static int miuix_recyclerview_card_item_drag_background_dark = 2131101910;

        public static int miuix_recyclerview_card_item_drag_background_light = 2131101911;

        public static int miuix_recyclerview_card_item_drag_shadow_background_dark = 2131101912;

        public static int miuix_recyclerview_card_item_drag_shadow_background_light = 2131101913;

        public static int miuix_recyclerview_card_item_hovered_mask_dark = 2131101914;

        public static int miuix_recyclerview_card_item_hovered_mask_light = 2131101915;

        public static int miuix_recyclerview_card_item_press_fg_color_dark = 2131101916;

        public static int miuix_recyclerview_card_item_press_fg_color_light = 2131101917;

        public static int miuix_recyclerview_card_item_pressed_mask_dark = 2131101918;

        public static int miuix_recyclerview_card_item_pressed_mask_light = 2131101919;

        public static int miuix_recyclerview_card_tint_color_dark = 2131101920;

        public static int miuix_recyclerview_card_tint_color_light = 2131101921;

        public static int miuix_recyclerview_card_transparent = 2131101922;

        public static int miuix_sbl_black = 2131101923;

        public static int miuix_sbl_loading_light = 2131101924;

        public static int miuix_sbl_locked_blue = 2131101925;

        public static int miuix_sbl_locked_gray = 2131101926;

        public static int miuix_sbl_locked_text_blue = 2131101927;

        public static int miuix_sbl_locked_text_gray = 2131101928;

        public static int miuix_sbl_transparent = 2131101929;

        public static int miuix_sbl_white = 2131101930;

        /**
         * The capital "I" is part of the resource name. Lookups by name are case-sensitive, so "image"
         * in lower case will not resolve to this entry.
         */
        public static int miuix_state_Image_color_dark = 2131101931;

        public static int miuix_state_Image_color_light = 2131101932;

        /**
         * The IDs jump again here, from 2131101932 to 2131102006. Only the order of the IDs holds, not
         * how far apart they are.
         */
        public static int notification_action_color_filter = 2131102006;

        public static int notification_icon_bg_color = 2131102007;

        public static int preference_fallback_accent_color = 2131102121;

        public static int primary_dark_material_dark = 2131102122;

        public static int primary_dark_material_light = 2131102123;

        public static int primary_material_dark = 2131102124;

        public static int primary_material_light = 2131102125;

        public static int primary_text_default_material_dark = 2131102126;

        public static int primary_text_default_material_light = 2131102127;

        public static int primary_text_disabled_material_dark = 2131102128;

        public static int primary_text_disabled_material_light = 2131102129;

        public static int ripple_material_dark = 2131102175;

        public static int ripple_material_light = 2131102176;

        public static int secondary_text_default_material_dark = 2131102179;

        public static int secondary_text_default_material_light = 2131102180;

        public static int secondary_text_disabled_material_dark = 2131102181;

        public static int secondary_text_disabled_material_light = 2131102182;

        public static int switch_thumb_disabled_material_dark = 2131102204;

        public static int switch_thumb_disabled_material_light = 2131102205;

        public static int switch_thumb_material_dark = 2131102206;

        public static int switch_thumb_material_light = 2131102207;

        public static int switch_thumb_normal_material_dark = 2131102208;

        public static int switch_thumb_normal_material_light = 2131102209;

        public static int text_input_layout_error_dark = 2131102215;

        public static int text_input_layout_error_light = 2131102216;

        public static int tooltip_background_dark = 2131102220;

        public static int tooltip_background_light = 2131102221;

        public static int word_photo_color = 2131102308;

        /**
         * This is the last and highest ID in the class: 2131102309 - 2131099648 = 2661 = 0xA65. That
         * is still far below the 16-bit entry limit of 65535.
         */
        public static int word_photo_color_dark = 2131102309;
    }

    /**
     * Holds one int per drawable name, all assigned in the static block below. The class is final and
     * its only constructor is private, so it is never instantiated or subclassed, and every read goes
     * through the static fields.
     */
    public static final class drawable {
       /**
        * These fields are public, static and not final. An initializer in a static block is not a
        * constant expression, so callers cannot use these fields as switch case labels or annotation
        * values, and the compiler does not inline the values into other classes. Each read fetches the
        * field at run time, and the first read triggers the class's static initialization. Because the
        * fields are not final, any code can reassign one, and later reads see the new value.
        */
       public static int abc_ab_share_pack_mtrl_alpha;
       public static int abc_action_bar_item_background_material;
       public static int abc_btn_borderless_material;
       public static int abc_btn_check_material;
       public static int abc_btn_check_material_anim;
       public static int abc_btn_check_to_on_mtrl_000;
       public static int abc_btn_check_to_on_mtrl_015;
       public static int abc_btn_colored_material;
       public static int abc_btn_default_mtrl_shape;
       public static int abc_btn_radio_material;
       public static int abc_btn_radio_material_anim;
       public static int abc_btn_radio_to_on_mtrl_000;
       public static int abc_btn_radio_to_on_mtrl_015;
       public static int abc_btn_switch_to_on_mtrl_00001;
       public static int abc_btn_switch_to_on_mtrl_00012;
       public static int abc_cab_background_internal_bg;
       public static int abc_cab_background_top_material;
       public static int abc_cab_background_top_mtrl_alpha;
       public static int abc_control_background_material;
       public static int abc_dialog_material_background;
       public static int abc_edit_text_material;
       public static int abc_ic_ab_back_material;
       public static int abc_ic_arrow_drop_right_black_24dp;
       public static int abc_ic_clear_material;
       public static int abc_ic_commit_search_api_mtrl_alpha;
       public static int abc_ic_go_search_api_material;
       public static int abc_ic_menu_copy_mtrl_am_alpha;
       public static int abc_ic_menu_cut_mtrl_alpha;
       public static int abc_ic_menu_overflow_material;
       public static int abc_ic_menu_paste_mtrl_am_alpha;
       public static int abc_ic_menu_selectall_mtrl_alpha;
       public static int abc_ic_menu_share_mtrl_alpha;
       public static int abc_ic_search_api_material;
       public static int abc_ic_voice_search_api_material;
       public static int abc_item_background_holo_dark;
       public static int abc_item_background_holo_light;
       public static int abc_list_divider_material;
       public static int abc_list_divider_mtrl_alpha;
       public static int abc_list_focused_holo;
       public static int abc_list_longpressed_holo;
       public static int abc_list_pressed_holo_dark;
       public static int abc_list_pressed_holo_light;
       public static int abc_list_selector_background_transition_holo_dark;
       public static int abc_list_selector_background_transition_holo_light;
       public static int abc_list_selector_disabled_holo_dark;
       public static int abc_list_selector_disabled_holo_light;
       public static int abc_list_selector_holo_dark;
       public static int abc_list_selector_holo_light;
       public static int abc_menu_hardkey_panel_mtrl_mult;
       public static int abc_popup_background_mtrl_mult;
       public static int abc_ratingbar_indicator_material;
       public static int abc_ratingbar_material;
       public static int abc_ratingbar_small_material;
       public static int abc_scrubber_control_off_mtrl_alpha;
       public static int abc_scrubber_control_to_pressed_mtrl_000;
       public static int abc_scrubber_control_to_pressed_mtrl_005;
       public static int abc_scrubber_primary_mtrl_alpha;
       public static int abc_scrubber_track_mtrl_alpha;
       public static int abc_seekbar_thumb_material;
       public static int abc_seekbar_tick_mark_material;
       public static int abc_seekbar_track_material;
       public static int abc_spinner_mtrl_am_alpha;
       public static int abc_spinner_textfield_background_material;
       public static int abc_star_black_48dp;
       public static int abc_star_half_black_48dp;
       public static int abc_switch_thumb_material;
       public static int abc_switch_track_mtrl_alpha;
       public static int abc_tab_indicator_material;
       public static int abc_tab_indicator_mtrl_alpha;
       public static int abc_text_cursor_material;
       public static int abc_text_select_handle_left_mtrl;
       public static int abc_text_select_handle_middle_mtrl;
       public static int abc_text_select_handle_right_mtrl;
       public static int abc_textfield_activated_mtrl_alpha;
       public static int abc_textfield_default_mtrl_alpha;
       public static int abc_textfield_search_activated_mtrl_alpha;
       public static int abc_textfield_search_default_mtrl_alpha;
       public static int abc_textfield_search_material;
       public static int abc_vector_test;
       public static int btn_checkbox_checked_mtrl;
       public static int btn_checkbox_checked_to_unchecked_mtrl_animation;
       public static int btn_checkbox_unchecked_mtrl;
       public static int btn_checkbox_unchecked_to_checked_mtrl_animation;
       public static int btn_radio_off_mtrl;
       public static int btn_radio_off_to_on_mtrl_animation;
       public static int btn_radio_on_mtrl;
       public static int btn_radio_on_to_off_mtrl_animation;
       public static int ic_arrow_down_24dp;
       public static int ic_contact_photo_bg;
       public static int ic_contact_photo_fg;
       public static int ic_contact_photo_mask;
       /**
        * This entry has a _dark suffix but no _light counterpart here. Code that builds a name by
        * swapping the theme suffix gets no match for it.
        */
       public static int list_item_bg_normal_dark;
       /**
        * In this family most icons come as a _dark/_light pair. The pairs sit next to each other only
        * when no other name sorts between them. Look up each variant by its own name and never by
        * adding an offset to its partner's value.
        */
       public static int miuix_action_icon_add_secret_dark;
       public static int miuix_action_icon_add_secret_light;
       public static int miuix_action_icon_back_dark;
       public static int miuix_action_icon_back_light;
       /**
        * This family uses blocklist and remove_blocklist. The action_button family further down uses
        * blacklist and remove_blacklist instead, so one family's name cannot be turned into the
        * other's by changing the prefix alone.
        */
       public static int miuix_action_icon_blocklist_dark;
       public static int miuix_action_icon_blocklist_light;
       public static int miuix_action_icon_cancel_dark;
       public static int miuix_action_icon_cancel_light;
       public static int miuix_action_icon_confirm_dark;
       public static int miuix_action_icon_confirm_light;
       public static int miuix_action_icon_copy_dark;
       public static int miuix_action_icon_copy_light;
       public static int miuix_action_icon_cut_dark;
       public static int miuix_action_icon_cut_light;
       public static int miuix_action_icon_delete_dark;
       public static int miuix_action_icon_delete_light;
       public static int miuix_action_icon_deselect_all_dark;
       public static int miuix_action_icon_deselect_all_light;
       public static int miuix_action_icon_discard_dark;
       public static int miuix_action_icon_discard_light;
       public static int miuix_action_icon_edit_dark;
       public static int miuix_action_icon_edit_light;
       public static int miuix_action_icon_edit_message_dark;
       public static int miuix_action_icon_edit_message_light;
       /**
        * The disable and normal variants sort between favorite_dark and favorite_light. The two plain
        * variants are therefore not adjacent: favorite_dark is 2131232227 and favorite_light is
        * 2131232230, a difference of 3.
        */
       public static int miuix_action_icon_favorite_dark;
       public static int miuix_action_icon_favorite_disable_dark;
       public static int miuix_action_icon_favorite_disable_light;
       public static int miuix_action_icon_favorite_light;
       public static int miuix_action_icon_favorite_normal_dark;
       public static int miuix_action_icon_favorite_normal_light;
       public static int miuix_action_icon_immersion_close_dark;
       public static int miuix_action_icon_immersion_close_light;
       public static int miuix_action_icon_immersion_confirm_dark;
       public static int miuix_action_icon_immersion_confirm_light;
       public static int miuix_action_icon_immersion_delete_dark;
       public static int miuix_action_icon_immersion_delete_light;
       public static int miuix_action_icon_immersion_done_dark;
       public static int miuix_action_icon_immersion_done_light;
       public static int miuix_action_icon_immersion_more_dark;
       public static int miuix_action_icon_immersion_more_light;
       public static int miuix_action_icon_info_dark;
       public static int miuix_action_icon_info_light;
       public static int miuix_action_icon_more_dark;
       public static int miuix_action_icon_more_light;
       public static int miuix_action_icon_move_dark;
       public static int miuix_action_icon_move_light;
       public static int miuix_action_icon_navigator_switch_dark;
       public static int miuix_action_icon_navigator_switch_light;
       public static int miuix_action_icon_new_dark;
       public static int miuix_action_icon_new_light;
       public static int miuix_action_icon_order_dark;
       public static int miuix_action_icon_order_light;
       public static int miuix_action_icon_paste_dark;
       public static int miuix_action_icon_paste_light;
       public static int miuix_action_icon_pause_dark;
       public static int miuix_action_icon_pause_light;
       public static int miuix_action_icon_personal_dark;
       public static int miuix_action_icon_personal_light;
       public static int miuix_action_icon_play_dark;
       public static int miuix_action_icon_play_light;
       public static int miuix_action_icon_redo_dark;
       public static int miuix_action_icon_redo_light;
       public static int miuix_action_icon_refresh_dark;
       public static int miuix_action_icon_refresh_light;
       public static int miuix_action_icon_remove_blocklist_dark;
       public static int miuix_action_icon_remove_blocklist_light;
       public static int miuix_action_icon_remove_secret_dark;
       public static int miuix_action_icon_remove_secret_light;
       public static int miuix_action_icon_rename_dark;
       public static int miuix_action_icon_rename_light;
       public static int miuix_action_icon_restore_dark;
       public static int miuix_action_icon_restore_light;
       public static int miuix_action_icon_save_dark;
       public static int miuix_action_icon_save_light;
       public static int miuix_action_icon_scan_dark;
       public static int miuix_action_icon_scan_light;
       public static int miuix_action_icon_search_dark;
       public static int miuix_action_icon_search_light;
       public static int miuix_action_icon_select_all_dark;
       public static int miuix_action_icon_select_all_light;
       public static int miuix_action_icon_send_dark;
       public static int miuix_action_icon_send_light;
       /**
        * This family uses settings. The action_button family below uses setting, and a name copied
        * from one family does not resolve in the other.
        */
       public static int miuix_action_icon_settings_dark;
       public static int miuix_action_icon_settings_light;
       public static int miuix_action_icon_share_dark;
       public static int miuix_action_icon_share_light;
       public static int miuix_action_icon_stick_dark;
       public static int miuix_action_icon_stick_light;
       public static int miuix_action_icon_undo_dark;
       public static int miuix_action_icon_undo_light;
       /**
        * As with favorite above, unfavorite_dark and unfavorite_light are separated by the disable
        * variants, at 2131232293 and 2131232296.
        */
       public static int miuix_action_icon_unfavorite_dark;
       public static int miuix_action_icon_unfavorite_disable_dark;
       public static int miuix_action_icon_unfavorite_disable_light;
       public static int miuix_action_icon_unfavorite_light;
       public static int miuix_action_icon_unfavorite_normal_dark;
       public static int miuix_action_icon_unfavorite_normal_light;
       public static int miuix_action_icon_unstick_dark;
       public static int miuix_action_icon_unstick_light;
       public static int miuix_action_icon_update_dark;
       public static int miuix_action_icon_update_light;
       /**
        * These two names begin with miuix_appcomat_, not miuix_appcompat_. A prefix match on
        * miuix_appcompat_ skips them, and they sort before that whole group.
        */
       public static int miuix_appcomat_page_indicator_bg_dark;
       public static int miuix_appcomat_page_indicator_bg_light;
       public static int miuix_appcompat_action_bar_back_dark;
       public static int miuix_appcompat_action_bar_back_light;
       public static int miuix_appcompat_action_bar_bg_dark;
       public static int miuix_appcompat_action_bar_bg_light;
       public static int miuix_appcompat_action_bar_bg_navigation_dark;
       public static int miuix_appcompat_action_bar_bg_navigation_light;
       public static int miuix_appcompat_action_bar_embeded_tabs_bg_dark;
       public static int miuix_appcompat_action_bar_embeded_tabs_bg_light;
       /**
        * The unsuffixed name and its _dark and _light forms are three separate fields with three
        * distinct values. Choosing one of the themed forms never returns the unsuffixed id. The same
        * holds for every base name below that also has themed forms, such as the title_button cancel,
        * confirm, delete, select_all and deselect_all entries, btn_bg_dialog_foreground,
        * default_seekbar_thumb and window_bg.
        */
       public static int miuix_appcompat_action_bar_navigator_switch;
       public static int miuix_appcompat_action_bar_navigator_switch_dark;
       public static int miuix_appcompat_action_bar_navigator_switch_light;
       public static int miuix_appcompat_action_bar_split_bg_dark;
       public static int miuix_appcompat_action_bar_split_bg_expanded_dark;
       public static int miuix_appcompat_action_bar_split_bg_expanded_light;
       public static int miuix_appcompat_action_bar_split_bg_light;
       public static int miuix_appcompat_action_bar_split_bg_navigation_dark;
       public static int miuix_appcompat_action_bar_split_bg_navigation_light;
       public static int miuix_appcompat_action_bar_stack_bg_dark;
       public static int miuix_appcompat_action_bar_stack_bg_light;
       /**
        * This entry has neither a _dark nor a _light form, so a lookup that always appends a theme
        * suffix cannot reach it.
        */
       public static int miuix_appcompat_action_bar_subtitle_bg_land;
       public static int miuix_appcompat_action_bar_tab_bg;
       public static int miuix_appcompat_action_bar_title_stack_bg_dark;
       public static int miuix_appcompat_action_bar_title_stack_bg_light;
       public static int miuix_appcompat_action_button_add_secret_dark;
       public static int miuix_appcompat_action_button_add_secret_light;
       public static int miuix_appcompat_action_button_bg;
       /**
        * This family spells these entries blacklist; the action_icon family above spells them
        * blocklist.
        */
       public static int miuix_appcompat_action_button_blacklist_dark;
       public static int miuix_appcompat_action_button_blacklist_light;
       public static int miuix_appcompat_action_button_copy_dark;
       public static int miuix_appcompat_action_button_copy_light;
       public static int miuix_appcompat_action_button_cut_dark;
       public static int miuix_appcompat_action_button_cut_light;
       public static int miuix_appcompat_action_button_discard_dark;
       public static int miuix_appcompat_action_button_discard_light;
       public static int miuix_appcompat_action_button_edit_dark;
       public static int miuix_appcompat_action_button_edit_light;
       public static int miuix_appcompat_action_button_edit_message_dark;
       public static int miuix_appcompat_action_button_edit_message_light;
       public static int miuix_appcompat_action_button_favorite_dark;
       public static int miuix_appcompat_action_button_favorite_light;
       public static int miuix_appcompat_action_button_main_bg;
       public static int miuix_appcompat_action_button_main_delete;
       public static int miuix_appcompat_action_button_main_edit;
       public static int miuix_appcompat_action_button_main_new;
       /**
        * The main_new entries with state qualifiers exist only in a _light form, and plain main_new
        * has no themed forms. A _dark lookup for any of them finds nothing.
        */
       public static int miuix_appcompat_action_button_main_new_light;
       public static int miuix_appcompat_action_button_main_new_normal_light;
       public static int miuix_appcompat_action_button_main_new_pressed_light;
       public static int miuix_appcompat_action_button_move_dark;
       public static int miuix_appcompat_action_button_move_light;
       public static int miuix_appcompat_action_button_new_dark;
       public static int miuix_appcompat_action_button_new_light;
       public static int miuix_appcompat_action_button_paste_dark;
       public static int miuix_appcompat_action_button_paste_light;
       public static int miuix_appcompat_action_button_pause_dark;
       public static int miuix_appcompat_action_button_pause_light;
       public static int miuix_appcompat_action_button_refresh_dark;
       public static int miuix_appcompat_action_button_refresh_light;
       public static int miuix_appcompat_action_button_remove_blacklist_dark;
       public static int miuix_appcompat_action_button_remove_blacklist_light;
       public static int miuix_appcompat_action_button_remove_secret_dark;
       public static int miuix_appcompat_action_button_remove_secret_light;
       public static int miuix_appcompat_action_button_rename_dark;
       public static int miuix_appcompat_action_button_rename_light;
       public static int miuix_appcompat_action_button_save_dark;
       public static int miuix_appcompat_action_button_save_light;
       public static int miuix_appcompat_action_button_search_dark;
       public static int miuix_appcompat_action_button_search_light;
       public static int miuix_appcompat_action_button_send_dark;
       public static int miuix_appcompat_action_button_send_light;
       /**
        * This family has setting in the singular; the action_icon family has settings.
        */
       public static int miuix_appcompat_action_button_setting_dark;
       public static int miuix_appcompat_action_button_setting_light;
       public static int miuix_appcompat_action_button_share_dark;
       public static int miuix_appcompat_action_button_share_light;
       public static int miuix_appcompat_action_button_stick_dark;
       public static int miuix_appcompat_action_button_stick_light;
       public static int miuix_appcompat_action_button_unfavorite_dark;
       public static int miuix_appcompat_action_button_unfavorite_light;
       public static int miuix_appcompat_action_button_unstick_dark;
       public static int miuix_appcompat_action_button_unstick_light;
       public static int miuix_appcompat_action_button_update_dark;
       public static int miuix_appcompat_action_button_update_light;
       public static int miuix_appcompat_action_icon_info_dark;
       public static int miuix_appcompat_action_icon_info_light;
       public static int miuix_appcompat_action_icon_personal_dark;
       public static int miuix_appcompat_action_icon_personal_light;
       public static int miuix_appcompat_action_icon_search_dark;
       public static int miuix_appcompat_action_icon_search_light;
       public static int miuix_appcompat_action_mode_bg_dark;
       public static int miuix_appcompat_action_mode_bg_light;
       public static int miuix_appcompat_action_mode_bg_navigation_dark;
       public static int miuix_appcompat_action_mode_bg_navigation_light;
       public static int miuix_appcompat_action_mode_button_bg_dark;
       public static int miuix_appcompat_action_mode_button_bg_light;
       /**
        * The single-state names keep the theme as the last part, after disable, normal, pressed,
        * selected or selected_pressed. A name for a given state and theme is built in that order.
        */
       public static int miuix_appcompat_action_mode_button_bg_single_disable_dark;
       public static int miuix_appcompat_action_mode_button_bg_single_disable_light;
       public static int miuix_appcompat_action_mode_button_bg_single_normal_dark;
       public static int miuix_appcompat_action_mode_button_bg_single_normal_light;
       public static int miuix_appcompat_action_mode_button_bg_single_pressed_dark;
       public static int miuix_appcompat_action_mode_button_bg_single_pressed_light;
       public static int miuix_appcompat_action_mode_button_bg_single_selected_dark;
       public static int miuix_appcompat_action_mode_button_bg_single_selected_light;
       public static int miuix_appcompat_action_mode_button_bg_single_selected_pressed_dark;
       public static int miuix_appcompat_action_mode_button_bg_single_selected_pressed_light;
       public static int miuix_appcompat_action_mode_button_more_dark;
       public static int miuix_appcompat_action_mode_button_more_light;
       public static int miuix_appcompat_action_mode_immersion_close_dark;
       public static int miuix_appcompat_action_mode_immersion_close_light;
       public static int miuix_appcompat_action_mode_immersion_done_dark;
       public static int miuix_appcompat_action_mode_immersion_done_light;
       public static int miuix_appcompat_action_mode_immersion_more_dark;
       public static int miuix_appcompat_action_mode_immersion_more_light;
       public static int miuix_appcompat_action_mode_split_bg_navigation_dark;
       public static int miuix_appcompat_action_mode_split_bg_navigation_light;
       public static int miuix_appcompat_action_mode_title_button_bg_dark;
       public static int miuix_appcompat_action_mode_title_button_bg_disable_dark;
       public static int miuix_appcompat_action_mode_title_button_bg_disable_light;
       public static int miuix_appcompat_action_mode_title_button_bg_light;
       public static int miuix_appcompat_action_mode_title_button_bg_normal_dark;
       public static int miuix_appcompat_action_mode_title_button_bg_normal_light;
       public static int miuix_appcompat_action_mode_title_button_bg_pressed_dark;
       public static int miuix_appcompat_action_mode_title_button_bg_pressed_light;
       public static int miuix_appcompat_action_mode_title_button_cancel;
       public static int miuix_appcompat_action_mode_title_button_cancel_dark;
       public static int miuix_appcompat_action_mode_title_button_cancel_light;
       public static int miuix_appcompat_action_mode_title_button_confirm;
       public static int miuix_appcompat_action_mode_title_button_confirm_dark;
       public static int miuix_appcompat_action_mode_title_button_confirm_light;
       public static int miuix_appcompat_action_mode_title_button_delete;
       public static int miuix_appcompat_action_mode_title_button_delete_dark;
       public static int miuix_appcompat_action_mode_title_button_delete_light;
       public static int miuix_appcompat_action_mode_title_button_deselect_all;
       public static int miuix_appcompat_action_mode_title_button_deselect_all_dark;
       public static int miuix_appcompat_action_mode_title_button_deselect_all_light;
       public static int miuix_appcompat_action_mode_title_button_select_all;
       public static int miuix_appcompat_action_mode_title_button_select_all_dark;
       public static int miuix_appcompat_action_mode_title_button_select_all_light;
       public static int miuix_appcompat_action_mode_title_default_button_bg_dark;
       public static int miuix_appcompat_action_mode_title_default_button_bg_disable_dark;
       public static int miuix_appcompat_action_mode_title_default_button_bg_disable_light;
       public static int miuix_appcompat_action_mode_title_default_button_bg_light;
       public static int miuix_appcompat_action_mode_title_default_button_bg_normal_dark;
       public static int miuix_appcompat_action_mode_title_default_button_bg_normal_light;
       public static int miuix_appcompat_action_mode_title_default_button_bg_pressed_dark;
       public static int miuix_appcompat_action_mode_title_default_button_bg_pressed_light;
       public static int miuix_appcompat_action_tab_badge;
       /**
        * The alphabet indexer background has an unsuffixed name and a _dark name but no _light name.
        */
       public static int miuix_appcompat_alphabet_indexer_bg;
       public static int miuix_appcompat_alphabet_indexer_bg_dark;
       public static int miuix_appcompat_alphabet_indexer_overlay_dark;
       public static int miuix_appcompat_alphabet_indexer_overlay_light;
       public static int miuix_appcompat_arrow_action_sheet_bottom_dark;
       public static int miuix_appcompat_arrow_action_sheet_bottom_light;
       public static int miuix_appcompat_arrow_action_sheet_left_dark;
       public static int miuix_appcompat_arrow_action_sheet_left_light;
       public static int miuix_appcompat_arrow_action_sheet_right_dark;
       public static int miuix_appcompat_arrow_action_sheet_right_light;
       public static int miuix_appcompat_arrow_action_sheet_top_dark;
       public static int miuix_appcompat_arrow_action_sheet_top_light;
       public static int miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark;
       public static int miuix_appcompat_arrow_filter_sort_tab_view2_activated_light;
       public static int miuix_appcompat_arrow_filter_sort_tab_view2_dark;
       public static int miuix_appcompat_arrow_filter_sort_tab_view2_light;
       public static int miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark;
       public static int miuix_appcompat_arrow_filter_sort_tab_view2_normal_light;
       public static int miuix_appcompat_arrow_filter_sort_tab_view_dark;
       public static int miuix_appcompat_arrow_filter_sort_tab_view_light;
       public static int miuix_appcompat_arrow_filter_sort_tab_view_selected_dark;
       public static int miuix_appcompat_arrow_filter_sort_tab_view_selected_light;
       public static int miuix_appcompat_arrow_filter_sort_tab_view_selector_dark;
       public static int miuix_appcompat_arrow_filter_sort_tab_view_selector_light;
       public static int miuix_appcompat_arrow_popup_bg_dark;
       public static int miuix_appcompat_arrow_popup_bg_light;
       public static int miuix_appcompat_arrow_popup_bottom_left_dark;
       public static int miuix_appcompat_arrow_popup_bottom_left_light;
       public static int miuix_appcompat_arrow_popup_bottom_middle_dark;
       public static int miuix_appcompat_arrow_popup_bottom_middle_light;
       public static int miuix_appcompat_arrow_popup_bottom_right_dark;
       public static int miuix_appcompat_arrow_popup_bottom_right_light;
       public static int miuix_appcompat_arrow_popup_left_dark;
       public static int miuix_appcompat_arrow_popup_left_light;
       public static int miuix_appcompat_arrow_popup_right_dark;
       public static int miuix_appcompat_arrow_popup_right_light;
       public static int miuix_appcompat_arrow_popup_top_left_dark;
       public static int miuix_appcompat_arrow_popup_top_left_light;
       public static int miuix_appcompat_arrow_popup_top_middle_dark;
       public static int miuix_appcompat_arrow_popup_top_middle_light;
       public static int miuix_appcompat_arrow_popup_top_right_dark;
       public static int miuix_appcompat_arrow_popup_top_right_light;
       public static int miuix_appcompat_arrow_right;
       public static int miuix_appcompat_arrow_up_down;
       public static int miuix_appcompat_arrow_up_down_integrated;
       public static int miuix_appcompat_auto_complete_text_input_background;
       public static int miuix_appcompat_auto_complete_text_popup_background;
       public static int miuix_appcompat_badge_drawable;
       public static int miuix_appcompat_btn_bg_dialog_foreground;
       public static int miuix_appcompat_btn_bg_dialog_foreground_dark;
       /**
        * Each theme has three numbered variants here besides its plain name. Each is its own field
        * with its own value, and nothing in this class links them other than the name.
        */
       public static int miuix_appcompat_btn_bg_dialog_foreground_dark_p1;
       public static int miuix_appcompat_btn_bg_dialog_foreground_dark_p2;
       public static int miuix_appcompat_btn_bg_dialog_foreground_dark_p3;
       public static int miuix_appcompat_btn_bg_dialog_foreground_light;
       public static int miuix_appcompat_btn_bg_dialog_foreground_light_p1;
       public static int miuix_appcompat_btn_bg_dialog_foreground_light_p2;
       public static int miuix_appcompat_btn_bg_dialog_foreground_light_p3;
       public static int miuix_appcompat_btn_bg_rect_dark;
       public static int miuix_appcompat_btn_bg_rect_light;
       public static int miuix_appcompat_btn_bg_rect_normal_dark;
       public static int miuix_appcompat_btn_bg_rect_normal_light;
       public static int miuix_appcompat_btn_bg_rect_pressed_dark;
       public static int miuix_appcompat_btn_bg_rect_pressed_light;
       public static int miuix_appcompat_btn_bg_warn_dark;
       /**
        * Many backgrounds come in six forms: plain, _common and _smooth, for each of _dark and _light.
        * The qualifier follows the theme word, so the dark smooth form ends in _dark_smooth, not
        * _smooth_dark.
        */
       public static int miuix_appcompat_btn_bg_warn_dark_common;
       public static int miuix_appcompat_btn_bg_warn_dark_smooth;
       public static int miuix_appcompat_btn_bg_warn_light;
       public static int miuix_appcompat_btn_bg_warn_light_common;
       public static int miuix_appcompat_btn_bg_warn_light_smooth;
       public static int miuix_appcompat_btn_bg_warn_single_disable_dark;
       public static int miuix_appcompat_btn_bg_warn_single_disable_light;
       public static int miuix_appcompat_btn_bg_warn_single_normal_dark;
       public static int miuix_appcompat_btn_bg_warn_single_normal_light;
       public static int miuix_appcompat_btn_bg_warn_single_pressed_dark;
       public static int miuix_appcompat_btn_bg_warn_single_pressed_light;
       public static int miuix_appcompat_btn_checkbox_dark;
       public static int miuix_appcompat_btn_checkbox_dialog_dark;
       public static int miuix_appcompat_btn_checkbox_dialog_light;
       public static int miuix_appcompat_btn_checkbox_dialog_off_disabled_dark;
       public static int miuix_appcompat_btn_checkbox_dialog_off_disabled_light;
       public static int miuix_appcompat_btn_checkbox_dialog_off_normal_dark;
       public static int miuix_appcompat_btn_checkbox_dialog_off_normal_light;
       public static int miuix_appcompat_btn_checkbox_dialog_on_disabled_dark;
       public static int miuix_appcompat_btn_checkbox_dialog_on_disabled_light;
       public static int miuix_appcompat_btn_checkbox_dialog_on_normal_dark;
       public static int miuix_appcompat_btn_checkbox_dialog_on_normal_light;
       public static int miuix_appcompat_btn_checkbox_expand_dark;
       public static int miuix_appcompat_btn_checkbox_expand_light;
       public static int miuix_appcompat_btn_checkbox_light;
       public static int miuix_appcompat_btn_checkbox_off_disabled_dark;
       public static int miuix_appcompat_btn_checkbox_off_disabled_light;
       public static int miuix_appcompat_btn_checkbox_off_normal_dark;
       public static int miuix_appcompat_btn_checkbox_off_normal_light;
       public static int miuix_appcompat_btn_checkbox_off_to_on_dark;
       public static int miuix_appcompat_btn_checkbox_off_to_on_light;
       public static int miuix_appcompat_btn_checkbox_on_disabled_dark;
       public static int miuix_appcompat_btn_checkbox_on_disabled_light;
       public static int miuix_appcompat_btn_checkbox_on_normal_dark;
       public static int miuix_appcompat_btn_checkbox_on_normal_light;
       public static int miuix_appcompat_btn_checkbox_on_to_off_dark;
       public static int miuix_appcompat_btn_checkbox_on_to_off_light;
       public static int miuix_appcompat_btn_inline_accent_bg_dark;
       public static int miuix_appcompat_btn_inline_accent_bg_dark_common;
       public static int miuix_appcompat_btn_inline_accent_bg_dark_smooth;
       public static int miuix_appcompat_btn_inline_accent_bg_light;
       public static int miuix_appcompat_btn_inline_accent_bg_light_common;
       public static int miuix_appcompat_btn_inline_accent_bg_light_smooth;
       public static int miuix_appcompat_btn_inline_add_dark;
       public static int miuix_appcompat_btn_inline_add_light;
       public static int miuix_appcompat_btn_inline_add_normal_dark;
       public static int miuix_appcompat_btn_inline_add_normal_light;
       public static int miuix_appcompat_btn_inline_add_pressed_dark;
       public static int miuix_appcompat_btn_inline_add_pressed_light;
       public static int miuix_appcompat_btn_inline_bg_dark;
       public static int miuix_appcompat_btn_inline_bg_dark_common;
       public static int miuix_appcompat_btn_inline_bg_dark_smooth;
       public static int miuix_appcompat_btn_inline_bg_light;
       public static int miuix_appcompat_btn_inline_bg_light_common;
       public static int miuix_appcompat_btn_inline_bg_light_smooth;
       public static int miuix_appcompat_btn_inline_delete_dark;
       public static int miuix_appcompat_btn_inline_delete_light;
       public static int miuix_appcompat_btn_inline_delete_normal_dark;
       public static int miuix_appcompat_btn_inline_delete_normal_light;
       public static int miuix_appcompat_btn_inline_delete_pressed_dark;
       public static int miuix_appcompat_btn_inline_delete_pressed_light;
       public static int miuix_appcompat_btn_inline_detail_dark;
       public static int miuix_appcompat_btn_inline_detail_disable_dark;
       public static int miuix_appcompat_btn_inline_detail_disable_light;
       public static int miuix_appcompat_btn_inline_detail_light;
       public static int miuix_appcompat_btn_inline_detail_normal_dark;
       public static int miuix_appcompat_btn_inline_detail_normal_light;
       public static int miuix_appcompat_btn_inline_detail_pressed_dark;
       public static int miuix_appcompat_btn_inline_detail_pressed_light;
       public static int miuix_appcompat_btn_inline_expand_dark;
       public static int miuix_appcompat_btn_inline_expand_disable_dark;
       public static int miuix_appcompat_btn_inline_expand_disable_light;
       public static int miuix_appcompat_btn_inline_expand_light;
       public static int miuix_appcompat_btn_inline_expand_normal_dark;
       public static int miuix_appcompat_btn_inline_expand_normal_light;
       public static int miuix_appcompat_btn_inline_expand_pressed_dark;
       public static int miuix_appcompat_btn_inline_expand_pressed_light;
       public static int miuix_appcompat_btn_inline_fg_dark;
       public static int miuix_appcompat_btn_inline_fg_light;
       public static int miuix_appcompat_btn_inline_shrink_dark;
       public static int miuix_appcompat_btn_inline_shrink_disable_dark;
       public static int miuix_appcompat_btn_inline_shrink_disable_light;
       public static int miuix_appcompat_btn_inline_shrink_light;
       public static int miuix_appcompat_btn_inline_shrink_normal_dark;
       public static int miuix_appcompat_btn_inline_shrink_normal_light;
       public static int miuix_appcompat_btn_inline_shrink_pressed_dark;
       public static int miuix_appcompat_btn_inline_shrink_pressed_light;
       public static int miuix_appcompat_btn_radio_arrow;
       public static int miuix_appcompat_btn_radio_arrow_off;
       public static int miuix_appcompat_btn_radio_dark;
       public static int miuix_appcompat_btn_radio_light;
       public static int miuix_appcompat_btn_radio_off_disabled_dark;
       public static int miuix_appcompat_btn_radio_off_disabled_light;
       public static int miuix_appcompat_btn_radio_off_normal_dark;
       public static int miuix_appcompat_btn_radio_off_normal_light;
       public static int miuix_appcompat_btn_radio_off_to_on_dark;
       public static int miuix_appcompat_btn_radio_off_to_on_light;
       public static int miuix_appcompat_btn_radio_on_dark;
       public static int miuix_appcompat_btn_radio_on_disabled_dark;
       public static int miuix_appcompat_btn_radio_on_disabled_light;
       public static int miuix_appcompat_btn_radio_on_light;
       public static int miuix_appcompat_btn_radio_on_normal_dark;
       public static int miuix_appcompat_btn_radio_on_normal_light;
       public static int miuix_appcompat_btn_radio_on_to_off_dark;
       public static int miuix_appcompat_btn_radio_on_to_off_light;
       public static int miuix_appcompat_btn_tiny_bg_dark;
       public static int miuix_appcompat_btn_tiny_bg_dark_common;
       public static int miuix_appcompat_btn_tiny_bg_dark_smooth;
       public static int miuix_appcompat_btn_tiny_bg_light;
       public static int miuix_appcompat_btn_tiny_bg_light_common;
       public static int miuix_appcompat_btn_tiny_bg_light_smooth;
       public static int miuix_appcompat_btn_tiny_fg_dark;
       public static int miuix_appcompat_btn_tiny_fg_light;
       public static int miuix_appcompat_btn_tiny_primary_bg_dark;
       public static int miuix_appcompat_btn_tiny_primary_bg_dark_common;
       public static int miuix_appcompat_btn_tiny_primary_bg_dark_smooth;
       public static int miuix_appcompat_btn_tiny_primary_bg_light;
       public static int miuix_appcompat_btn_tiny_primary_bg_light_common;
       public static int miuix_appcompat_btn_tiny_primary_bg_light_smooth;
       public static int miuix_appcompat_circle_closable_icon_dark;
       public static int miuix_appcompat_circle_closable_icon_light;
       public static int miuix_appcompat_coloured_btn_fg_dark;
       public static int miuix_appcompat_coloured_btn_fg_light;
       public static int miuix_appcompat_context_menu_separate_item_bg_dark;
       public static int miuix_appcompat_context_menu_separate_item_bg_light;
       public static int miuix_appcompat_default_btn_fg_dark;
       public static int miuix_appcompat_default_btn_fg_light;
       public static int miuix_appcompat_default_btn_radio_arrow_on;
       public static int miuix_appcompat_default_ic_invisible_dark;
       public static int miuix_appcompat_default_ic_invisible_light;
       public static int miuix_appcompat_default_ic_visible_dark;
       public static int miuix_appcompat_default_ic_visible_light;
       public static int miuix_appcompat_default_seekbar_thumb;
       public static int miuix_appcompat_default_seekbar_thumb_dark;
       public static int miuix_appcompat_default_seekbar_thumb_light;
       public static int miuix_appcompat_dialog_bg_dark;
       public static int miuix_appcompat_dialog_bg_dark_common;
       public static int miuix_appcompat_dialog_bg_dark_smooth;
       public static int miuix_appcompat_dialog_bg_light;
       public static int miuix_appcompat_dialog_bg_light_common;
       public static int miuix_appcompat_dialog_bg_light_smooth;
       public static int miuix_appcompat_dialog_default_btn_bg_dark;
       public static int miuix_appcompat_dialog_default_btn_bg_dark_common;
       public static int miuix_appcompat_dialog_default_btn_bg_dark_smooth;
       public static int miuix_appcompat_dialog_default_btn_bg_light;
       public static int miuix_appcompat_dialog_default_btn_bg_light_common;
       public static int miuix_appcompat_dialog_default_btn_bg_light_smooth;
       public static int miuix_appcompat_dialog_default_btn_bg_primary_dark;
       public static int miuix_appcompat_dialog_default_btn_bg_primary_dark_common;
       public static int miuix_appcompat_dialog_default_btn_bg_primary_dark_smooth;
       public static int miuix_appcompat_dialog_default_btn_bg_primary_light;
       public static int miuix_appcompat_dialog_default_btn_bg_primary_light_common;
       public static int miuix_appcompat_dialog_default_btn_bg_primary_light_smooth;
       public static int miuix_appcompat_dialog_list_menu_item_bg_dark;
       public static int miuix_appcompat_dialog_list_menu_item_bg_light;
       public static int miuix_appcompat_dialog_round_bg_dark;
       public static int miuix_appcompat_dialog_round_bg_dark_common;
       /**
        * The round dialog background has _common forms but no _smooth forms, unlike the plain dialog
        * background above. Code that switches between the two qualifiers finds no match here for
        * _smooth.
        */
       public static int miuix_appcompat_dialog_round_bg_light;
       public static int miuix_appcompat_dialog_round_bg_light_common;
       public static int miuix_appcompat_dialog_spinner_bg_dark;
       public static int miuix_appcompat_dialog_spinner_bg_light;
       public static int miuix_appcompat_dialog_title_bg_dark;
       public static int miuix_appcompat_dialog_title_bg_light;
       public static int miuix_appcompat_divider_line_dark;
       public static int miuix_appcompat_divider_line_light;
       public static int miuix_appcompat_dropdown_indicator_down;
       public static int miuix_appcompat_dropdown_indicator_down_n;
       public static int miuix_appcompat_dropdown_indicator_down_p;
       public static int miuix_appcompat_dropdown_list_menu_item_bg_dark;
       public static int miuix_appcompat_dropdown_list_menu_item_bg_light;
       public static int miuix_appcompat_dropdown_listview_bg_dark;
       public static int miuix_appcompat_dropdown_listview_bg_light;
       public static int miuix_appcompat_edit_text_bg_dark;
       public static int miuix_appcompat_edit_text_bg_dialog_dark;
       public static int miuix_appcompat_edit_text_bg_dialog_light;
       public static int miuix_appcompat_edit_text_bg_light;
       public static int miuix_appcompat_edit_text_clear_btn_dark;
       public static int miuix_appcompat_edit_text_clear_btn_light;
       public static int miuix_appcompat_edit_text_clear_btn_on_dark;
       public static int miuix_appcompat_edit_text_clear_btn_on_light;
       public static int miuix_appcompat_edit_text_pure_bg_dark;
       public static int miuix_appcompat_edit_text_pure_bg_light;
       public static int miuix_appcompat_edit_text_search_bg_dark;
       public static int miuix_appcompat_edit_text_search_bg_light;
       public static int miuix_appcompat_edit_text_search_clear_btn_dark;
       public static int miuix_appcompat_edit_text_search_clear_btn_light;
       public static int miuix_appcompat_edit_text_search_clear_btn_on_dark;
       public static int miuix_appcompat_edit_text_search_clear_btn_on_light;
       public static int miuix_appcompat_edit_text_search_dark;
       public static int miuix_appcompat_edit_text_search_light;
       public static int miuix_appcompat_edit_text_search_normal_dark;
       public static int miuix_appcompat_edit_text_search_normal_light;
       public static int miuix_appcompat_edit_text_transparent_bg_dark;
       public static int miuix_appcompat_edit_text_transparent_bg_light;
       public static int miuix_appcompat_expander_close_dark;
       public static int miuix_appcompat_expander_close_light;
       public static int miuix_appcompat_expander_close_normal_dark;
       public static int miuix_appcompat_expander_close_normal_light;
       public static int miuix_appcompat_expander_close_pressed_dark;
       public static int miuix_appcompat_expander_close_pressed_light;
       public static int miuix_appcompat_expander_open_dark;
       public static int miuix_appcompat_expander_open_light;
       public static int miuix_appcompat_expander_open_normal_dark;
       public static int miuix_appcompat_expander_open_normal_light;
       public static int miuix_appcompat_expander_open_pressed_dark;
       public static int miuix_appcompat_expander_open_pressed_light;
       public static int miuix_appcompat_fab_empty_holder;
       public static int miuix_appcompat_filter_sort_hover_bg;
       /**
        * The view2 names add optional blur, state and _secondary qualifiers. The theme sits before
        * _secondary: for example normal_dark_secondary, not normal_secondary_dark.
        */
       public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_light;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_light;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_normal_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_light;
       public static int miuix_appcompat_filter_sort_tab_view2_bg_selected_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_normal_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light;
       public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary;
       /**
        * This name uses hover rather than hovered, and it has no _dark counterpart. It is the only
        * hover entry in this group with that spelling.
        */
       public static int miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary;
       public static int miuix_appcompat_filter_sort_tab_view_bg_dark;
       public static int miuix_appcompat_filter_sort_tab_view_bg_light;
       public static int miuix_appcompat_filter_sort_tab_view_bg_normal;
       public static int miuix_appcompat_filter_sort_view2_bg_translucent;
       public static int miuix_appcompat_filter_sort_view_bg_dark;
       public static int miuix_appcompat_filter_sort_view_bg_light;
       public static int miuix_appcompat_floating_action_bar_split_bg_dark;
       public static int miuix_appcompat_floating_action_bar_split_bg_expanded_dark;
       public static int miuix_appcompat_floating_action_bar_split_bg_expanded_light;
       public static int miuix_appcompat_floating_action_bar_split_bg_light;
       public static int miuix_appcompat_floating_action_mode_bg_dark;
       public static int miuix_appcompat_floating_action_mode_bg_light;
       public static int miuix_appcompat_floating_list_menu_bg_dark;
       public static int miuix_appcompat_floating_list_menu_bg_light;
       /**
        * The floating suspend menu background exists only for _dark; there is no light entry with this
        * name.
        */
       public static int miuix_appcompat_floating_suspend_menu_bg_dark;
       public static int miuix_appcompat_floating_window_bg_dark;
       public static int miuix_appcompat_floating_window_bg_light;
       public static int miuix_appcompat_group_buttons_divider;
       public static int miuix_appcompat_hyper_progress_seekbar_bg_dark;
       public static int miuix_appcompat_hyper_progress_seekbar_bg_light;
       public static int miuix_appcompat_hyper_progress_seekbar_dark;
       public static int miuix_appcompat_hyper_progress_seekbar_light;
       public static int miuix_appcompat_ic_edit_text_search_dark;
       /**
        * The dark search icon with padding is named _dark_with_padding. The other with_padding entry
        * has no theme word at all, so the two are not a matching _dark/_light pair by name.
        */
       public static int miuix_appcompat_ic_edit_text_search_dark_with_padding;
       public static int miuix_appcompat_ic_edit_text_search_light;
       public static int miuix_appcompat_ic_edit_text_search_with_padding;
       public static int miuix_appcompat_ic_message_view_arrow_default_dark;
       public static int miuix_appcompat_ic_message_view_arrow_default_light;
       public static int miuix_appcompat_ic_message_view_arrow_error_dark;
       public static int miuix_appcompat_ic_message_view_arrow_error_light;
       /**
        * The guide arrow has an unsuffixed name and a _light name, but no _dark name. Every other
        * message-view arrow and close icon in this group has both theme suffixes.
        */
       public static int miuix_appcompat_ic_message_view_arrow_guide;
       public static int miuix_appcompat_ic_message_view_arrow_guide_light;
       public static int miuix_appcompat_ic_message_view_arrow_warning_dark;
       public static int miuix_appcompat_ic_message_view_arrow_warning_light;
       public static int miuix_appcompat_ic_message_view_close_default_dark;
       public static int miuix_appcompat_ic_message_view_close_default_light;
       public static int miuix_appcompat_ic_message_view_close_error_dark;
       public static int miuix_appcompat_ic_message_view_close_error_light;
       public static int miuix_appcompat_ic_message_view_close_guide_dark;
       public static int miuix_appcompat_ic_message_view_close_guide_light;
       public static int miuix_appcompat_ic_message_view_close_warning_dark;
       public static int miuix_appcompat_ic_message_view_close_warning_light;
       public static int miuix_appcompat_ic_visibility_selector_dark;
       public static int miuix_appcompat_ic_visibility_selector_light;
       public static int miuix_appcompat_icon_favorite_dark;
       public static int miuix_appcompat_icon_favorite_light;
       public static int miuix_appcompat_icon_settings_dark;
       public static int miuix_appcompat_icon_settings_light;
       public static int miuix_appcompat_immersion_item_bg_dark;
       public static int miuix_appcompat_immersion_item_bg_light;
       public static int miuix_appcompat_immersion_window_bg_dark;
       public static int miuix_appcompat_immersion_window_bg_light;
       public static int miuix_appcompat_immersion_window_fg_dark;
       public static int miuix_appcompat_immersion_window_fg_light;
       public static int miuix_appcompat_intent_arrow_right;
       public static int miuix_appcompat_item_press_effect_fg_dark;
       public static int miuix_appcompat_item_press_effect_fg_light;
       public static int miuix_appcompat_list_item_bg_dark;
       public static int miuix_appcompat_list_item_bg_dialog_dark;
       public static int miuix_appcompat_list_item_bg_dialog_light;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_dark;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_first_dark;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_first_light;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_last_dark;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_last_light;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_light;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_middle_dark;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_middle_light;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_single_dark;
       public static int miuix_appcompat_list_item_bg_dropdown_popup_single_light;
       public static int miuix_appcompat_list_item_bg_light;
       public static int miuix_appcompat_list_item_bg_multichoice_dark;
       public static int miuix_appcompat_list_item_bg_multichoice_light;
       public static int miuix_appcompat_list_item_bg_normal_dark;
       public static int miuix_appcompat_list_item_bg_normal_light;
       public static int miuix_appcompat_list_item_bg_pressed_dark;
       public static int miuix_appcompat_list_item_bg_pressed_light;
       public static int miuix_appcompat_list_item_bg_selected_dark;
       public static int miuix_appcompat_list_item_bg_selected_light;
       public static int miuix_appcompat_list_item_fg_dropdown_popup_dark;
       public static int miuix_appcompat_list_item_fg_dropdown_popup_light;
       public static int miuix_appcompat_list_item_fg_multichoice_dark;
       public static int miuix_appcompat_list_item_fg_multichoice_light;
       public static int miuix_appcompat_list_item_multichoice_press_effect_fg_dark;
       public static int miuix_appcompat_list_item_multichoice_press_effect_fg_light;
       public static int miuix_appcompat_list_menu_bg_dark;
       public static int miuix_appcompat_list_menu_bg_light;
       public static int miuix_appcompat_list_popup_first_item_bg_normal_dark;
       public static int miuix_appcompat_list_popup_first_item_bg_normal_light;
       public static int miuix_appcompat_list_popup_first_item_bg_pressed_dark;
       public static int miuix_appcompat_list_popup_first_item_bg_pressed_light;
       public static int miuix_appcompat_list_popup_item_bg_dark;
       public static int miuix_appcompat_list_popup_item_bg_light;
       public static int miuix_appcompat_list_popup_last_item_bg_normal_dark;
       public static int miuix_appcompat_list_popup_last_item_bg_normal_light;
       public static int miuix_appcompat_list_popup_last_item_bg_pressed_dark;
       public static int miuix_appcompat_list_popup_last_item_bg_pressed_light;
       public static int miuix_appcompat_list_popup_middle_item_bg_normal_dark;
       public static int miuix_appcompat_list_popup_middle_item_bg_normal_light;
       public static int miuix_appcompat_list_popup_middle_item_bg_pressed_dark;
       public static int miuix_appcompat_list_popup_middle_item_bg_pressed_light;
       public static int miuix_appcompat_list_popup_single_item_bg_normal_dark;
       public static int miuix_appcompat_list_popup_single_item_bg_normal_light;
       public static int miuix_appcompat_list_popup_single_item_bg_pressed_dark;
       public static int miuix_appcompat_list_popup_single_item_bg_pressed_light;
       /**
        * The small list item backgrounds exist only in _light forms, so a dark lookup for any of them
        * finds nothing.
        */
       public static int miuix_appcompat_list_small_item_bg_light;
       public static int miuix_appcompat_list_small_item_first_bg_normal_light;
       public static int miuix_appcompat_list_small_item_first_bg_pressed_light;
       public static int miuix_appcompat_list_small_item_last_bg_normal_light;
       public static int miuix_appcompat_list_small_item_last_bg_pressed_light;
       public static int miuix_appcompat_list_small_item_middle_bg_normal_light;
       public static int miuix_appcompat_list_small_item_middle_bg_pressed_light;
       public static int miuix_appcompat_list_small_item_single_bg_normal_light;
       public static int miuix_appcompat_list_small_item_single_bg_pressed_light;
       public static int miuix_appcompat_list_view_item_group_header_bg_dark;
       public static int miuix_appcompat_list_view_item_group_header_bg_light;
       public static int miuix_appcompat_message_view_bg_default_dark;
       public static int miuix_appcompat_message_view_bg_default_light;
       public static int miuix_appcompat_message_view_bg_error_dark;
       public static int miuix_appcompat_message_view_bg_error_light;
       public static int miuix_appcompat_message_view_bg_guide_dark;
       public static int miuix_appcompat_message_view_bg_guide_light;
       public static int miuix_appcompat_message_view_bg_warning_dark;
       public static int miuix_appcompat_message_view_bg_warning_light;
       public static int miuix_appcompat_navigation_rearrange_icon;
       /**
        * The number picker backgrounds put the theme word only on the dark side. The unsuffixed names
        * and the _dark names are the only forms, and there is no _light.
        */
       public static int miuix_appcompat_number_picker_bg;
       public static int miuix_appcompat_number_picker_bg_dark;
       public static int miuix_appcompat_number_picker_bg_normal;
       public static int miuix_appcompat_number_picker_bg_normal_dark;
       public static int miuix_appcompat_number_picker_big_bg;
       public static int miuix_appcompat_number_picker_big_bg_dark;
       public static int miuix_appcompat_number_picker_big_bg_normal;
       public static int miuix_appcompat_number_picker_big_bg_normal_dark;
       public static int miuix_appcompat_pairing_dialog_closable_icon;
       public static int miuix_appcompat_popup_mask_1;
       public static int miuix_appcompat_popup_mask_2;
       public static int miuix_appcompat_popup_mask_3;
       public static int miuix_appcompat_popup_mask_4;
       public static int miuix_appcompat_progressbar_horizontal_bg_dark;
       public static int miuix_appcompat_progressbar_horizontal_bg_light;
       public static int miuix_appcompat_progressbar_horizontal_dark;
       public static int miuix_appcompat_progressbar_horizontal_light;
       public static int miuix_appcompat_progressbar_horizontal_primary_dark;
       public static int miuix_appcompat_progressbar_horizontal_primary_light;
       public static int miuix_appcompat_progressbar_indeterminate_bg_dark;
       public static int miuix_appcompat_progressbar_indeterminate_bg_light;
       public static int miuix_appcompat_progressbar_indeterminate_circle_dark;
       public static int miuix_appcompat_progressbar_indeterminate_circle_light;
       public static int miuix_appcompat_progressbar_indeterminate_dark;
       public static int miuix_appcompat_progressbar_indeterminate_light;
       public static int miuix_appcompat_ratingbar;
       public static int miuix_appcompat_ratingbar_indicator;
       public static int miuix_appcompat_ratingbar_indicator_large;
       public static int miuix_appcompat_ratingbar_indicator_small;
       public static int miuix_appcompat_ratingbar_star_large_off;
       public static int miuix_appcompat_ratingbar_star_large_on;
       public static int miuix_appcompat_ratingbar_star_off;
       public static int miuix_appcompat_ratingbar_star_on;
       public static int miuix_appcompat_ratingbar_star_small_off;
       public static int miuix_appcompat_ratingbar_star_small_on;
       public static int miuix_appcompat_scrollbar_thumb_vertical_dark;
       public static int miuix_appcompat_scrollbar_thumb_vertical_dark_anim;
       public static int miuix_appcompat_scrollbar_thumb_vertical_light;
       public static int miuix_appcompat_scrollbar_thumb_vertical_light_anim;
       public static int miuix_appcompat_search_mode_bg_dark;
       public static int miuix_appcompat_search_mode_bg_light;
       public static int miuix_appcompat_search_mode_edit_text_bg_dark;
       public static int miuix_appcompat_search_mode_edit_text_bg_light;
       public static int miuix_appcompat_search_mode_input_bg_dark;
       public static int miuix_appcompat_search_mode_input_bg_light;
       public static int miuix_appcompat_search_mode_trans_bg;
       public static int miuix_appcompat_secondary_menu_header_arrow_right;
       public static int miuix_appcompat_seekbar_progress_bg_custom_dark;
       public static int miuix_appcompat_seekbar_progress_bg_custom_light;
       public static int miuix_appcompat_seekbar_progress_bg_dark;
       public static int miuix_appcompat_seekbar_progress_bg_light;
       public static int miuix_appcompat_seekbar_progress_custom_dark;
       public static int miuix_appcompat_seekbar_progress_custom_light;
       public static int miuix_appcompat_seekbar_progress_dark;
       public static int miuix_appcompat_seekbar_progress_light;
       public static int miuix_appcompat_settings_window_bg_dark;
       public static int miuix_appcompat_settings_window_bg_light;
       public static int miuix_appcompat_sliding_btn_bar_off_dark;
       public static int miuix_appcompat_sliding_btn_bar_off_light;
       public static int miuix_appcompat_sliding_btn_bar_on_dark;
       public static int miuix_appcompat_sliding_btn_bar_on_light;
       public static int miuix_appcompat_sliding_btn_bg_dark;
       public static int miuix_appcompat_sliding_btn_bg_light;
       public static int miuix_appcompat_sliding_btn_frame_dark;
       public static int miuix_appcompat_sliding_btn_frame_light;
       public static int miuix_appcompat_sliding_btn_slider_off_dark;
       public static int miuix_appcompat_sliding_btn_slider_off_disable_dark;
       public static int miuix_appcompat_sliding_btn_slider_off_disable_light;
       public static int miuix_appcompat_sliding_btn_slider_off_light;
       public static int miuix_appcompat_sliding_btn_slider_off_normal_dark;
       public static int miuix_appcompat_sliding_btn_slider_off_normal_light;
       public static int miuix_appcompat_sliding_btn_slider_off_pressed_dark;
       public static int miuix_appcompat_sliding_btn_slider_off_pressed_light;
       public static int miuix_appcompat_sliding_btn_slider_on_dark;
       public static int miuix_appcompat_sliding_btn_slider_on_disable_dark;
       public static int miuix_appcompat_sliding_btn_slider_on_disable_light;
       public static int miuix_appcompat_sliding_btn_slider_on_light;
       public static int miuix_appcompat_sliding_btn_slider_on_normal_dark;
       public static int miuix_appcompat_sliding_btn_slider_on_normal_light;
       public static int miuix_appcompat_sliding_btn_slider_on_pressed_dark;
       public static int miuix_appcompat_sliding_btn_slider_on_pressed_light;
       /**
        * The shadow entry has no theme suffix, and the stroke entry after it exists only for _light.
        */
       public static int miuix_appcompat_sliding_btn_slider_shadow;
       public static int miuix_appcompat_sliding_btn_slider_stroke_light;
       /**
        * The spinner background has an unsuffixed name and a _dark name but no _light name. The
        * spinner foreground just below has both _dark and _light.
        */
       public static int miuix_appcompat_spinner_bg;
       public static int miuix_appcompat_spinner_bg_dark;
       public static int miuix_appcompat_spinner_fg_dark;
       public static int miuix_appcompat_spinner_fg_light;
       public static int miuix_appcompat_spinner_popup_item_bg_dark;
       public static int miuix_appcompat_spinner_popup_item_bg_light;
       public static int miuix_appcompat_suspend_menu_bg_dark;
       public static int miuix_appcompat_suspend_menu_bg_dark_with_border;
       public static int miuix_appcompat_suspend_menu_bg_light;
       public static int miuix_appcompat_suspend_menu_bg_light_with_border;
       /**
        * The secondary suspend menu background exists only in a _dark form.
        */
       public static int miuix_appcompat_suspend_menu_bg_secondary_dark;
       public static int miuix_appcompat_text_cursor_dark;
       public static int miuix_appcompat_text_cursor_light;
       public static int miuix_appcompat_text_select_handle_left_dark;
       public static int miuix_appcompat_text_select_handle_left_light;
       public static int miuix_appcompat_text_select_handle_left_mtrl_alpha;
       public static int miuix_appcompat_text_select_handle_middle_dark;
       public static int miuix_appcompat_text_select_handle_middle_light;
       public static int miuix_appcompat_text_select_handle_middle_mtrl_alpha;
       public static int miuix_appcompat_text_select_handle_right_dark;
       public static int miuix_appcompat_text_select_handle_right_light;
       public static int miuix_appcompat_text_select_handle_right_mtrl_alpha;
       public static int miuix_appcompat_window_bg;
       public static int miuix_appcompat_window_bg_dark;
       public static int miuix_appcompat_window_bg_light;
       public static int miuix_appcompat_window_bg_navigation_dark;
       public static int miuix_appcompat_window_bg_navigation_light;
       public static int miuix_appcompat_window_bg_secondary_dark;
       public static int miuix_appcompat_window_bg_secondary_light;
       public static int miuix_appcompat_window_content_mask_navigation;
       public static int miuix_appcompat_window_content_mask_oled;
       public static int miuix_appcompat_window_dialog_bg_dark;
       public static int miuix_appcompat_window_dialog_bg_light;
       public static int miuix_appcompat_window_search_mask;
       public static int miuix_appcompat_window_search_mask_navigation;
       public static int miuix_default_card_drawable_press_fg_dark;
       public static int miuix_default_card_drawable_press_fg_light;
       public static int miuix_default_card_drawable_press_top_radius_fg;
       public static int miuix_default_card_fg_dark;
       public static int miuix_default_card_fg_light;
       public static int miuix_hyper_material_card_group_background_dark;
       public static int miuix_hyper_material_card_group_background_light;
       /**
        * Here light sits inside the name rather than at its end, so a test for a _light suffix does
        * not match this entry.
        */
       public static int miuix_hyper_progressbar_light_head;
       public static int miuix_ic_omit;
       public static int miuix_ic_omit_selected;
       public static int miuix_ic_preference_connected_bg;
       public static int miuix_ic_preference_disconnected_bg;
       public static int miuix_main_preference_item_background;
       public static int miuix_popup_window_list_item_fg;
       public static int miuix_preference_app_layout_background;
       public static int miuix_preference_btn_radio_arrow_dark;
       public static int miuix_preference_btn_radio_arrow_light;
       public static int miuix_preference_btn_radio_arrow_off;
       public static int miuix_preference_btn_radio_arrow_on_dark;
       /**
        * The _static qualifier comes after the theme word, so these names end in _static, not in _dark
        * or _light.
        */
       public static int miuix_preference_btn_radio_arrow_on_dark_static;
       public static int miuix_preference_btn_radio_arrow_on_light;
       public static int miuix_preference_btn_radio_arrow_on_light_static;
       public static int miuix_preference_card_group_background_dark;
       public static int miuix_preference_card_group_background_light;
       public static int miuix_preference_card_page_background_dark;
       public static int miuix_preference_card_page_background_light;
       public static int miuix_preference_category_background;
       public static int miuix_preference_category_background_dark;
       public static int miuix_preference_category_background_dark_selector;
       public static int miuix_preference_category_background_light;
       public static int miuix_preference_category_background_light_selector;
       public static int miuix_preference_category_bg_dark;
       public static int miuix_preference_category_bg_first_dark;
       public static int miuix_preference_category_bg_first_light;
       public static int miuix_preference_category_bg_first_no_title_dark;
       public static int miuix_preference_category_bg_first_no_title_light;
       public static int miuix_preference_category_bg_light;
       public static int miuix_preference_category_bg_no_title_dark;
       public static int miuix_preference_category_bg_no_title_light;
       public static int miuix_preference_comment_background;
       public static int miuix_preference_divider_background;
       public static int miuix_preference_first_last_divider_line_dark;
       public static int miuix_preference_first_last_divider_line_light;
       public static int miuix_preference_gallery_background;
       public static int miuix_preference_ic_bg_connect;
       public static int miuix_preference_ic_connecting_translation;
       public static int miuix_preference_ic_detail_connected;
       public static int miuix_preference_ic_detail_disconnected_dark;
       public static int miuix_preference_ic_detail_disconnected_light;
       public static int miuix_preference_item_background_dark;
       public static int miuix_preference_item_background_light;
       public static int miuix_preference_item_bg_normal;
       public static int miuix_preference_item_foreground_dark;
       public static int miuix_preference_item_foreground_light;
       public static int miuix_preference_item_radio_background_dark;
       public static int miuix_preference_item_radio_background_light;
       public static int miuix_preference_item_radio_two_state_background;
       public static int miuix_preference_item_radio_two_state_bg;
       public static int miuix_preference_item_seekbar_background;
       public static int miuix_preference_navigation_item_background;
       public static int miuix_preference_navigation_item_bg;
       public static int miuix_preference_navigation_item_fg_dark;
       public static int miuix_preference_navigation_item_fg_light;
       public static int miuix_preference_navigation_item_foreground_dark;
       public static int miuix_preference_navigation_item_foreground_light;
       public static int miuix_preference_radio_item_bg_normal;
       public static int miuix_preference_seekbar_item_bg;
       public static int miuix_preference_seekbar_item_bg_normal;
       public static int miuix_preference_single_choice_background;
       /**
        * A lookup by name has to use foregorund exactly as spelled here; the usual spelling resolves
        * to no field.
        */
       public static int miuix_preference_single_choice_foregorund_dark;
       public static int miuix_preference_single_choice_foregorund_light;
       public static int miuix_recyclerview_card_background_dark;
       public static int miuix_recyclerview_card_background_light;
       public static int miuix_recyclerview_card_item_press_fg_dark;
       public static int miuix_recyclerview_card_item_press_fg_light;
       /**
        * This group exists only in _light forms, plus names with color words. None has a _dark
        * counterpart.
        */
       public static int miuix_sbl_loading_progress_bg_light;
       public static int miuix_sbl_loading_progress_circle_light;
       public static int miuix_sbl_loading_progress_circle_light_svg;
       public static int miuix_sbl_simple_indicator_locked_body_blue;
       public static int miuix_sbl_simple_indicator_locked_body_gray;
       public static int miuix_sbl_simple_indicator_locked_header_blue;
       public static int miuix_sbl_simple_indicator_locked_header_gray;
       public static int miuix_sbl_tracking_progress_circle_bg;
       public static int miuix_sbl_tracking_progress_ellipse_bg;
       public static int miuix_stretchable_widget_state_collapse;
       public static int miuix_stretchable_widget_state_expand;
       /**
        * The notification entries carry no theme suffix. Their values start well above the preceding
        * miuix entries, 72 higher at notification_action_background.
        */
       public static int notification_action_background;
       public static int notification_bg;
       public static int notification_bg_low;
       public static int notification_bg_low_normal;
       public static int notification_bg_low_pressed;
       public static int notification_bg_normal;
       public static int notification_bg_normal_pressed;
       public static int notification_icon_background;
       public static int notification_template_icon_bg;
       public static int notification_template_icon_low_bg;
       public static int notification_tile_bg;
       public static int notify_panel_notification_icon_bg;
       public static int popup_menu_divider_line;
       public static int preference_list_divider_material;
       public static int tooltip_frame_dark;
       public static int tooltip_frame_light;
       public static int word_photo_bg_dark;
       public static int word_photo_bg_light;

       static {
          // Each of the 1002 fields declared above gets exactly one assignment here, in the same order
          // as the declarations. The values rise strictly from top to bottom, so no two fields share a
          // value and a lookup from value to name is unambiguous within this class. A new field must
          // also get an assignment here. Otherwise it keeps the int default of 0, which Android treats
          // as no resource.
          abc_ab_share_pack_mtrl_alpha = 2131231170;
          abc_action_bar_item_background_material = 2131231171;
          abc_btn_borderless_material = 2131231172;
          abc_btn_check_material = 2131231173;
          abc_btn_check_material_anim = 2131231174;
          abc_btn_check_to_on_mtrl_000 = 2131231175;
          abc_btn_check_to_on_mtrl_015 = 2131231176;
          abc_btn_colored_material = 2131231177;
          abc_btn_default_mtrl_shape = 2131231178;
          abc_btn_radio_material = 2131231179;
          abc_btn_radio_material_anim = 2131231180;
          abc_btn_radio_to_on_mtrl_000 = 2131231181;
          abc_btn_radio_to_on_mtrl_015 = 2131231182;
          abc_btn_switch_to_on_mtrl_00001 = 2131231183;
          abc_btn_switch_to_on_mtrl_00012 = 2131231184;
          abc_cab_background_internal_bg = 2131231185;
          abc_cab_background_top_material = 2131231186;
          abc_cab_background_top_mtrl_alpha = 2131231187;
          abc_control_background_material = 2131231188;
          abc_dialog_material_background = 2131231189;
          abc_edit_text_material = 2131231190;
          abc_ic_ab_back_material = 2131231191;
          abc_ic_arrow_drop_right_black_24dp = 2131231192;
          abc_ic_clear_material = 2131231193;
          abc_ic_commit_search_api_mtrl_alpha = 2131231194;
          abc_ic_go_search_api_material = 2131231195;
          abc_ic_menu_copy_mtrl_am_alpha = 2131231196;
          // The value jumps by 4 here, from 2131231196 to 2131231200. Position in this list therefore
          // does not give a value: abc_ic_menu_cut_mtrl_alpha is the 28th field but is not 2131231170
          // + 27.
          abc_ic_menu_cut_mtrl_alpha = 2131231200;
          abc_ic_menu_overflow_material = 2131231201;
          abc_ic_menu_paste_mtrl_am_alpha = 2131231202;
          abc_ic_menu_selectall_mtrl_alpha = 2131231203;
          abc_ic_menu_share_mtrl_alpha = 2131231204;
          abc_ic_search_api_material = 2131231205;
          abc_ic_voice_search_api_material = 2131231206;
          abc_item_background_holo_dark = 2131231207;
          abc_item_background_holo_light = 2131231208;
          abc_list_divider_material = 2131231209;
          abc_list_divider_mtrl_alpha = 2131231210;
          abc_list_focused_holo = 2131231211;
          abc_list_longpressed_holo = 2131231212;
          abc_list_pressed_holo_dark = 2131231213;
          abc_list_pressed_holo_light = 2131231214;
          abc_list_selector_background_transition_holo_dark = 2131231215;
          abc_list_selector_background_transition_holo_light = 2131231216;
          abc_list_selector_disabled_holo_dark = 2131231217;
          abc_list_selector_disabled_holo_light = 2131231218;
          abc_list_selector_holo_dark = 2131231219;
          abc_list_selector_holo_light = 2131231220;
          abc_menu_hardkey_panel_mtrl_mult = 2131231221;
          abc_popup_background_mtrl_mult = 2131231222;
          abc_ratingbar_indicator_material = 2131231223;
          abc_ratingbar_material = 2131231224;
          abc_ratingbar_small_material = 2131231225;
          abc_scrubber_control_off_mtrl_alpha = 2131231226;
          abc_scrubber_control_to_pressed_mtrl_000 = 2131231227;
          abc_scrubber_control_to_pressed_mtrl_005 = 2131231228;
          abc_scrubber_primary_mtrl_alpha = 2131231229;
          abc_scrubber_track_mtrl_alpha = 2131231230;
          abc_seekbar_thumb_material = 2131231231;
          abc_seekbar_tick_mark_material = 2131231232;
          abc_seekbar_track_material = 2131231233;
          abc_spinner_mtrl_am_alpha = 2131231234;
          abc_spinner_textfield_background_material = 2131231235;
          abc_star_black_48dp = 2131231236;
          abc_star_half_black_48dp = 2131231237;
          abc_switch_thumb_material = 2131231238;
          abc_switch_track_mtrl_alpha = 2131231239;
          abc_tab_indicator_material = 2131231240;
          abc_tab_indicator_mtrl_alpha = 2131231241;
          abc_text_cursor_material = 2131231242;
          abc_text_select_handle_left_mtrl = 2131231243;
          abc_text_select_handle_middle_mtrl = 2131231244;
          abc_text_select_handle_right_mtrl = 2131231245;
          abc_textfield_activated_mtrl_alpha = 2131231246;
          abc_textfield_default_mtrl_alpha = 2131231247;
          abc_textfield_search_activated_mtrl_alpha = 2131231248;
          abc_textfield_search_default_mtrl_alpha = 2131231249;
          abc_textfield_search_material = 2131231250;
          abc_vector_test = 2131231251;
          // The value jumps from 2131231251 to 2131231340, a gap of 89. The range between the smallest
          // and largest value here holds numbers that no field in this class uses.
          btn_checkbox_checked_mtrl = 2131231340;
          btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231341;
          btn_checkbox_unchecked_mtrl = 2131231342;
          btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231343;
          // The value skips one number between the last checkbox entry, 2131231343, and the first
          // radio entry, 2131231345.
          btn_radio_off_mtrl = 2131231345;
          btn_radio_off_to_on_mtrl_animation = 2131231346;
          btn_radio_on_mtrl = 2131231347;
          btn_radio_on_to_off_mtrl_animation = 2131231348;
          // The value jumps by 320 from the previous entry, and the two following entries jump again
          // by 56 and 337. A value inside the range 2131231170 to 2131233428 is not proof that it
          // names a field here.
          ic_arrow_down_24dp = 2131231668;
          ic_contact_photo_bg = 2131231724;
          ic_contact_photo_fg = 2131231725;
          ic_contact_photo_mask = 2131231726;
          list_item_bg_normal_dark = 2131232063;
          // The miuix action icons start 140 above the previous entry and then run densely. Within the
          // run, each _dark value happens to be one less than its _light partner only where no other
          // name sorts between them.
          miuix_action_icon_add_secret_dark = 2131232203;
          miuix_action_icon_add_secret_light = 2131232204;
          miuix_action_icon_back_dark = 2131232205;
          miuix_action_icon_back_light = 2131232206;
          miuix_action_icon_blocklist_dark = 2131232207;
          miuix_action_icon_blocklist_light = 2131232208;
          miuix_action_icon_cancel_dark = 2131232209;
          miuix_action_icon_cancel_light = 2131232210;
          miuix_action_icon_confirm_dark = 2131232211;
          miuix_action_icon_confirm_light = 2131232212;
          miuix_action_icon_copy_dark = 2131232213;
          miuix_action_icon_copy_light = 2131232214;
          miuix_action_icon_cut_dark = 2131232215;
          miuix_action_icon_cut_light = 2131232216;
          miuix_action_icon_delete_dark = 2131232217;
          miuix_action_icon_delete_light = 2131232218;
          miuix_action_icon_deselect_all_dark = 2131232219;
          miuix_action_icon_deselect_all_light = 2131232220;
          miuix_action_icon_discard_dark = 2131232221;
          miuix_action_icon_discard_light = 2131232222;
          miuix_action_icon_edit_dark = 2131232223;
          miuix_action_icon_edit_light = 2131232224;
          miuix_action_icon_edit_message_dark = 2131232225;
          miuix_action_icon_edit_message_light = 2131232226;
          miuix_action_icon_favorite_dark = 2131232227;
          miuix_action_icon_favorite_disable_dark = 2131232228;
          miuix_action_icon_favorite_disable_light = 2131232229;
          miuix_action_icon_favorite_light = 2131232230;
          miuix_action_icon_favorite_normal_dark = 2131232231;
          miuix_action_icon_favorite_normal_light = 2131232232;
          miuix_action_icon_immersion_close_dark = 2131232233;
          miuix_action_icon_immersion_close_light = 2131232234;
          miuix_action_icon_immersion_confirm_dark = 2131232235;
          miuix_action_icon_immersion_confirm_light = 2131232236;
          miuix_action_icon_immersion_delete_dark = 2131232237;
          miuix_action_icon_immersion_delete_light = 2131232238;
          miuix_action_icon_immersion_done_dark = 2131232239;
          miuix_action_icon_immersion_done_light = 2131232240;
          miuix_action_icon_immersion_more_dark = 2131232241;
          miuix_action_icon_immersion_more_light = 2131232242;
          miuix_action_icon_info_dark = 2131232243;
          miuix_action_icon_info_light = 2131232244;
          miuix_action_icon_more_dark = 2131232245;
          miuix_action_icon_more_light = 2131232246;
          miuix_action_icon_move_dark = 2131232247;
          miuix_action_icon_move_light = 2131232248;
          miuix_action_icon_navigator_switch_dark = 2131232249;
          miuix_action_icon_navigator_switch_light = 2131232250;
          miuix_action_icon_new_dark = 2131232251;
          miuix_action_icon_new_light = 2131232252;
          miuix_action_icon_order_dark = 2131232253;
          miuix_action_icon_order_light = 2131232254;
          miuix_action_icon_paste_dark = 2131232255;
          miuix_action_icon_paste_light = 2131232256;
          miuix_action_icon_pause_dark = 2131232257;
          miuix_action_icon_pause_light = 2131232258;
          miuix_action_icon_personal_dark = 2131232259;
          miuix_action_icon_personal_light = 2131232260;
          miuix_action_icon_play_dark = 2131232261;
          miuix_action_icon_play_light = 2131232262;
          miuix_action_icon_redo_dark = 2131232263;
          miuix_action_icon_redo_light = 2131232264;
          miuix_action_icon_refresh_dark = 2131232265;
          miuix_action_icon_refresh_light = 2131232266;
          miuix_action_icon_remove_blocklist_dark = 2131232267;
          miuix_action_icon_remove_blocklist_light = 2131232268;
          miuix_action_icon_remove_secret_dark = 2131232269;
          miuix_action_icon_remove_secret_light = 2131232270;
          miuix_action_icon_rename_dark = 2131232271;
          miuix_action_icon_rename_light = 2131232272;
          miuix_action_icon_restore_dark = 2131232273;
          miuix_action_icon_restore_light = 2131232274;
          miuix_action_icon_save_dark = 2131232275;
          miuix_action_icon_save_light = 2131232276;
          miuix_action_icon_scan_dark = 2131232277;
          miuix_action_icon_scan_light = 2131232278;
          miuix_action_icon_search_dark = 2131232279;
          miuix_action_icon_search_light = 2131232280;
          miuix_action_icon_select_all_dark = 2131232281;
          miuix_action_icon_select_all_light = 2131232282;
          miuix_action_icon_send_dark = 2131232283;
          miuix_action_icon_send_light = 2131232284;
          miuix_action_icon_settings_dark = 2131232285;
          miuix_action_icon_settings_light = 2131232286;
          miuix_action_icon_share_dark = 2131232287;
          miuix_action_icon_share_light = 2131232288;
          miuix_action_icon_stick_dark = 2131232289;
          miuix_action_icon_stick_light = 2131232290;
          miuix_action_icon_undo_dark = 2131232291;
          miuix_action_icon_undo_light = 2131232292;
          miuix_action_icon_unfavorite_dark = 2131232293;
          miuix_action_icon_unfavorite_disable_dark = 2131232294;
          miuix_action_icon_unfavorite_disable_light = 2131232295;
          miuix_action_icon_unfavorite_light = 2131232296;
          miuix_action_icon_unfavorite_normal_dark = 2131232297;
          miuix_action_icon_unfavorite_normal_light = 2131232298;
          miuix_action_icon_unstick_dark = 2131232299;
          miuix_action_icon_unstick_light = 2131232300;
          miuix_action_icon_update_dark = 2131232301;
          miuix_action_icon_update_light = 2131232302;
          miuix_appcomat_page_indicator_bg_dark = 2131232303;
          miuix_appcomat_page_indicator_bg_light = 2131232304;
          miuix_appcompat_action_bar_back_dark = 2131232305;
          // The back icon's _dark and _light values differ by 2, 2131232305 and 2131232307, not by 1.
          // This is why a partner's value is never derived by adding one.
          miuix_appcompat_action_bar_back_light = 2131232307;
          miuix_appcompat_action_bar_bg_dark = 2131232308;
          miuix_appcompat_action_bar_bg_light = 2131232309;
          miuix_appcompat_action_bar_bg_navigation_dark = 2131232310;
          miuix_appcompat_action_bar_bg_navigation_light = 2131232311;
          miuix_appcompat_action_bar_embeded_tabs_bg_dark = 2131232312;
          miuix_appcompat_action_bar_embeded_tabs_bg_light = 2131232313;
          miuix_appcompat_action_bar_navigator_switch = 2131232314;
          miuix_appcompat_action_bar_navigator_switch_dark = 2131232315;
          miuix_appcompat_action_bar_navigator_switch_light = 2131232316;
          miuix_appcompat_action_bar_split_bg_dark = 2131232317;
          miuix_appcompat_action_bar_split_bg_expanded_dark = 2131232318;
          miuix_appcompat_action_bar_split_bg_expanded_light = 2131232319;
          miuix_appcompat_action_bar_split_bg_light = 2131232320;
          miuix_appcompat_action_bar_split_bg_navigation_dark = 2131232321;
          miuix_appcompat_action_bar_split_bg_navigation_light = 2131232322;
          miuix_appcompat_action_bar_stack_bg_dark = 2131232323;
          miuix_appcompat_action_bar_stack_bg_light = 2131232324;
          miuix_appcompat_action_bar_subtitle_bg_land = 2131232325;
          miuix_appcompat_action_bar_tab_bg = 2131232326;
          miuix_appcompat_action_bar_title_stack_bg_dark = 2131232327;
          miuix_appcompat_action_bar_title_stack_bg_light = 2131232328;
          miuix_appcompat_action_button_add_secret_dark = 2131232329;
          miuix_appcompat_action_button_add_secret_light = 2131232330;
          miuix_appcompat_action_button_bg = 2131232331;
          miuix_appcompat_action_button_blacklist_dark = 2131232332;
          miuix_appcompat_action_button_blacklist_light = 2131232333;
          miuix_appcompat_action_button_copy_dark = 2131232334;
          miuix_appcompat_action_button_copy_light = 2131232335;
          miuix_appcompat_action_button_cut_dark = 2131232336;
          miuix_appcompat_action_button_cut_light = 2131232337;
          miuix_appcompat_action_button_discard_dark = 2131232338;
          miuix_appcompat_action_button_discard_light = 2131232339;
          miuix_appcompat_action_button_edit_dark = 2131232340;
          miuix_appcompat_action_button_edit_light = 2131232341;
          miuix_appcompat_action_button_edit_message_dark = 2131232342;
          miuix_appcompat_action_button_edit_message_light = 2131232343;
          miuix_appcompat_action_button_favorite_dark = 2131232344;
          miuix_appcompat_action_button_favorite_light = 2131232345;
          miuix_appcompat_action_button_main_bg = 2131232346;
          miuix_appcompat_action_button_main_delete = 2131232347;
          miuix_appcompat_action_button_main_edit = 2131232348;
          miuix_appcompat_action_button_main_new = 2131232349;
          miuix_appcompat_action_button_main_new_light = 2131232350;
          miuix_appcompat_action_button_main_new_normal_light = 2131232351;
          miuix_appcompat_action_button_main_new_pressed_light = 2131232352;
          miuix_appcompat_action_button_move_dark = 2131232353;
          miuix_appcompat_action_button_move_light = 2131232354;
          miuix_appcompat_action_button_new_dark = 2131232355;
          miuix_appcompat_action_button_new_light = 2131232356;
          miuix_appcompat_action_button_paste_dark = 2131232357;
          miuix_appcompat_action_button_paste_light = 2131232358;
          miuix_appcompat_action_button_pause_dark = 2131232359;
          miuix_appcompat_action_button_pause_light = 2131232360;
          miuix_appcompat_action_button_refresh_dark = 2131232361;
          miuix_appcompat_action_button_refresh_light = 2131232362;
          miuix_appcompat_action_button_remove_blacklist_dark = 2131232363;
          miuix_appcompat_action_button_remove_blacklist_light = 2131232364;
          miuix_appcompat_action_button_remove_secret_dark = 2131232365;
          miuix_appcompat_action_button_remove_secret_light = 2131232366;
          miuix_appcompat_action_button_rename_dark = 2131232367;
          miuix_appcompat_action_button_rename_light = 2131232368;
          miuix_appcompat_action_button_save_dark = 2131232369;
          miuix_appcompat_action_button_save_light = 2131232370;
          miuix_appcompat_action_button_search_dark = 2131232371;
          miuix_appcompat_action_button_search_light = 2131232372;
          miuix_appcompat_action_button_send_dark = 2131232373;
          miuix_appcompat_action_button_send_light = 2131232374;
          miuix_appcompat_action_button_setting_dark = 2131232375;
          miuix_appcompat_action_button_setting_light = 2131232376;
          miuix_appcompat_action_button_share_dark = 2131232377;
          miuix_appcompat_action_button_share_light = 2131232378;
          miuix_appcompat_action_button_stick_dark = 2131232379;
          miuix_appcompat_action_button_stick_light = 2131232380;
          miuix_appcompat_action_button_unfavorite_dark = 2131232381;
          miuix_appcompat_action_button_unfavorite_light = 2131232382;
          miuix_appcompat_action_button_unstick_dark = 2131232383;
          miuix_appcompat_action_button_unstick_light = 2131232384;
          miuix_appcompat_action_button_update_dark = 2131232385;
          miuix_appcompat_action_button_update_light = 2131232386;
          miuix_appcompat_action_icon_info_dark = 2131232387;
          miuix_appcompat_action_icon_info_light = 2131232388;
          miuix_appcompat_action_icon_personal_dark = 2131232389;
          miuix_appcompat_action_icon_personal_light = 2131232390;
          miuix_appcompat_action_icon_search_dark = 2131232391;
          miuix_appcompat_action_icon_search_light = 2131232392;
          miuix_appcompat_action_mode_bg_dark = 2131232393;
          miuix_appcompat_action_mode_bg_light = 2131232394;
          miuix_appcompat_action_mode_bg_navigation_dark = 2131232395;
          miuix_appcompat_action_mode_bg_navigation_light = 2131232396;
          miuix_appcompat_action_mode_button_bg_dark = 2131232397;
          miuix_appcompat_action_mode_button_bg_light = 2131232398;
          miuix_appcompat_action_mode_button_bg_single_disable_dark = 2131232399;
          miuix_appcompat_action_mode_button_bg_single_disable_light = 2131232400;
          miuix_appcompat_action_mode_button_bg_single_normal_dark = 2131232401;
          miuix_appcompat_action_mode_button_bg_single_normal_light = 2131232402;
          miuix_appcompat_action_mode_button_bg_single_pressed_dark = 2131232403;
          miuix_appcompat_action_mode_button_bg_single_pressed_light = 2131232404;
          miuix_appcompat_action_mode_button_bg_single_selected_dark = 2131232405;
          miuix_appcompat_action_mode_button_bg_single_selected_light = 2131232406;
          miuix_appcompat_action_mode_button_bg_single_selected_pressed_dark = 2131232407;
          miuix_appcompat_action_mode_button_bg_single_selected_pressed_light = 2131232408;
          miuix_appcompat_action_mode_button_more_dark = 2131232409;
          miuix_appcompat_action_mode_button_more_light = 2131232410;
          miuix_appcompat_action_mode_immersion_close_dark = 2131232411;
          miuix_appcompat_action_mode_immersion_close_light = 2131232412;
          miuix_appcompat_action_mode_immersion_done_dark = 2131232413;
          miuix_appcompat_action_mode_immersion_done_light = 2131232414;
          miuix_appcompat_action_mode_immersion_more_dark = 2131232415;
          // As with the back icon, this _dark/_light pair differs by 2: 2131232415 and 2131232417.
          miuix_appcompat_action_mode_immersion_more_light = 2131232417;
          miuix_appcompat_action_mode_split_bg_navigation_dark = 2131232418;
          miuix_appcompat_action_mode_split_bg_navigation_light = 2131232419;
          miuix_appcompat_action_mode_title_button_bg_dark = 2131232420;
          miuix_appcompat_action_mode_title_button_bg_disable_dark = 2131232421;
          miuix_appcompat_action_mode_title_button_bg_disable_light = 2131232422;
          miuix_appcompat_action_mode_title_button_bg_light = 2131232423;
          miuix_appcompat_action_mode_title_button_bg_normal_dark = 2131232424;
          miuix_appcompat_action_mode_title_button_bg_normal_light = 2131232425;
          miuix_appcompat_action_mode_title_button_bg_pressed_dark = 2131232426;
          miuix_appcompat_action_mode_title_button_bg_pressed_light = 2131232427;
          miuix_appcompat_action_mode_title_button_cancel = 2131232428;
          miuix_appcompat_action_mode_title_button_cancel_dark = 2131232429;
          miuix_appcompat_action_mode_title_button_cancel_light = 2131232430;
          miuix_appcompat_action_mode_title_button_confirm = 2131232431;
          miuix_appcompat_action_mode_title_button_confirm_dark = 2131232432;
          miuix_appcompat_action_mode_title_button_confirm_light = 2131232433;
          miuix_appcompat_action_mode_title_button_delete = 2131232434;
          miuix_appcompat_action_mode_title_button_delete_dark = 2131232435;
          miuix_appcompat_action_mode_title_button_delete_light = 2131232436;
          miuix_appcompat_action_mode_title_button_deselect_all = 2131232437;
          miuix_appcompat_action_mode_title_button_deselect_all_dark = 2131232438;
          miuix_appcompat_action_mode_title_button_deselect_all_light = 2131232439;
          miuix_appcompat_action_mode_title_button_select_all = 2131232440;
          miuix_appcompat_action_mode_title_button_select_all_dark = 2131232441;
          miuix_appcompat_action_mode_title_button_select_all_light = 2131232442;
          miuix_appcompat_action_mode_title_default_button_bg_dark = 2131232443;
          miuix_appcompat_action_mode_title_default_button_bg_disable_dark = 2131232444;
          miuix_appcompat_action_mode_title_default_button_bg_disable_light = 2131232445;
          miuix_appcompat_action_mode_title_default_button_bg_light = 2131232446;
          miuix_appcompat_action_mode_title_default_button_bg_normal_dark = 2131232447;
          miuix_appcompat_action_mode_title_default_button_bg_normal_light = 2131232448;
          miuix_appcompat_action_mode_title_default_button_bg_pressed_dark = 2131232449;
          miuix_appcompat_action_mode_title_default_button_bg_pressed_light = 2131232450;
          miuix_appcompat_action_tab_badge = 2131232451;
          miuix_appcompat_alphabet_indexer_bg = 2131232452;
          miuix_appcompat_alphabet_indexer_bg_dark = 2131232453;
          miuix_appcompat_alphabet_indexer_overlay_dark = 2131232454;
          miuix_appcompat_alphabet_indexer_overlay_light = 2131232455;
          miuix_appcompat_arrow_action_sheet_bottom_dark = 2131232456;
          miuix_appcompat_arrow_action_sheet_bottom_light = 2131232457;
          miuix_appcompat_arrow_action_sheet_left_dark = 2131232458;
          miuix_appcompat_arrow_action_sheet_left_light = 2131232459;
          miuix_appcompat_arrow_action_sheet_right_dark = 2131232460;
          miuix_appcompat_arrow_action_sheet_right_light = 2131232461;
          miuix_appcompat_arrow_action_sheet_top_dark = 2131232462;
          miuix_appcompat_arrow_action_sheet_top_light = 2131232463;
          miuix_appcompat_arrow_filter_sort_tab_view2_activated_dark = 2131232464;
          miuix_appcompat_arrow_filter_sort_tab_view2_activated_light = 2131232465;
          miuix_appcompat_arrow_filter_sort_tab_view2_dark = 2131232466;
          miuix_appcompat_arrow_filter_sort_tab_view2_light = 2131232467;
          miuix_appcompat_arrow_filter_sort_tab_view2_normal_dark = 2131232468;
          miuix_appcompat_arrow_filter_sort_tab_view2_normal_light = 2131232469;
          miuix_appcompat_arrow_filter_sort_tab_view_dark = 2131232470;
          miuix_appcompat_arrow_filter_sort_tab_view_light = 2131232471;
          miuix_appcompat_arrow_filter_sort_tab_view_selected_dark = 2131232472;
          miuix_appcompat_arrow_filter_sort_tab_view_selected_light = 2131232473;
          miuix_appcompat_arrow_filter_sort_tab_view_selector_dark = 2131232474;
          miuix_appcompat_arrow_filter_sort_tab_view_selector_light = 2131232475;
          miuix_appcompat_arrow_popup_bg_dark = 2131232476;
          miuix_appcompat_arrow_popup_bg_light = 2131232477;
          miuix_appcompat_arrow_popup_bottom_left_dark = 2131232478;
          miuix_appcompat_arrow_popup_bottom_left_light = 2131232479;
          miuix_appcompat_arrow_popup_bottom_middle_dark = 2131232480;
          miuix_appcompat_arrow_popup_bottom_middle_light = 2131232481;
          miuix_appcompat_arrow_popup_bottom_right_dark = 2131232482;
          miuix_appcompat_arrow_popup_bottom_right_light = 2131232483;
          miuix_appcompat_arrow_popup_left_dark = 2131232484;
          miuix_appcompat_arrow_popup_left_light = 2131232485;
          miuix_appcompat_arrow_popup_right_dark = 2131232486;
          miuix_appcompat_arrow_popup_right_light = 2131232487;
          miuix_appcompat_arrow_popup_top_left_dark = 2131232488;
          miuix_appcompat_arrow_popup_top_left_light = 2131232489;
          miuix_appcompat_arrow_popup_top_middle_dark = 2131232490;
          miuix_appcompat_arrow_popup_top_middle_light = 2131232491;
          miuix_appcompat_arrow_popup_top_right_dark = 2131232492;
          miuix_appcompat_arrow_popup_top_right_light = 2131232493;
          miuix_appcompat_arrow_right = 2131232494;
          miuix_appcompat_arrow_up_down = 2131232495;
          miuix_appcompat_arrow_up_down_integrated = 2131232496;
          miuix_appcompat_auto_complete_text_input_background = 2131232497;
          miuix_appcompat_auto_complete_text_popup_background = 2131232498;
          miuix_appcompat_badge_drawable = 2131232499;
          miuix_appcompat_btn_bg_dialog_foreground = 2131232500;
          miuix_appcompat_btn_bg_dialog_foreground_dark = 2131232501;
          miuix_appcompat_btn_bg_dialog_foreground_dark_p1 = 2131232502;
          miuix_appcompat_btn_bg_dialog_foreground_dark_p2 = 2131232503;
          miuix_appcompat_btn_bg_dialog_foreground_dark_p3 = 2131232504;
          miuix_appcompat_btn_bg_dialog_foreground_light = 2131232505;
          miuix_appcompat_btn_bg_dialog_foreground_light_p1 = 2131232506;
          miuix_appcompat_btn_bg_dialog_foreground_light_p2 = 2131232507;
          miuix_appcompat_btn_bg_dialog_foreground_light_p3 = 2131232508;
          miuix_appcompat_btn_bg_rect_dark = 2131232509;
          miuix_appcompat_btn_bg_rect_light = 2131232510;
          miuix_appcompat_btn_bg_rect_normal_dark = 2131232511;
          // The rect background's normal _dark and _light values are 8 apart, 2131232511 and
          // 2131232519, even though their names are adjacent.
          miuix_appcompat_btn_bg_rect_normal_light = 2131232519;
          miuix_appcompat_btn_bg_rect_pressed_dark = 2131232520;
          miuix_appcompat_btn_bg_rect_pressed_light = 2131232521;
          miuix_appcompat_btn_bg_warn_dark = 2131232522;
          miuix_appcompat_btn_bg_warn_dark_common = 2131232523;
          miuix_appcompat_btn_bg_warn_dark_smooth = 2131232524;
          miuix_appcompat_btn_bg_warn_light = 2131232525;
          miuix_appcompat_btn_bg_warn_light_common = 2131232526;
          miuix_appcompat_btn_bg_warn_light_smooth = 2131232527;
          miuix_appcompat_btn_bg_warn_single_disable_dark = 2131232528;
          miuix_appcompat_btn_bg_warn_single_disable_light = 2131232529;
          miuix_appcompat_btn_bg_warn_single_normal_dark = 2131232530;
          miuix_appcompat_btn_bg_warn_single_normal_light = 2131232531;
          miuix_appcompat_btn_bg_warn_single_pressed_dark = 2131232532;
          miuix_appcompat_btn_bg_warn_single_pressed_light = 2131232533;
          miuix_appcompat_btn_checkbox_dark = 2131232534;
          miuix_appcompat_btn_checkbox_dialog_dark = 2131232535;
          miuix_appcompat_btn_checkbox_dialog_light = 2131232536;
          miuix_appcompat_btn_checkbox_dialog_off_disabled_dark = 2131232537;
          // The dialog checkbox off_disabled pair is 5 apart, 2131232537 and 2131232542.
          miuix_appcompat_btn_checkbox_dialog_off_disabled_light = 2131232542;
          miuix_appcompat_btn_checkbox_dialog_off_normal_dark = 2131232543;
          miuix_appcompat_btn_checkbox_dialog_off_normal_light = 2131232544;
          miuix_appcompat_btn_checkbox_dialog_on_disabled_dark = 2131232545;
          miuix_appcompat_btn_checkbox_dialog_on_disabled_light = 2131232546;
          miuix_appcompat_btn_checkbox_dialog_on_normal_dark = 2131232547;
          miuix_appcompat_btn_checkbox_dialog_on_normal_light = 2131232548;
          miuix_appcompat_btn_checkbox_expand_dark = 2131232549;
          miuix_appcompat_btn_checkbox_expand_light = 2131232550;
          miuix_appcompat_btn_checkbox_light = 2131232551;
          miuix_appcompat_btn_checkbox_off_disabled_dark = 2131232552;
          miuix_appcompat_btn_checkbox_off_disabled_light = 2131232553;
          // Another gap of 8, from 2131232553 to 2131232561, between two adjacent checkbox names.
          miuix_appcompat_btn_checkbox_off_normal_dark = 2131232561;
          miuix_appcompat_btn_checkbox_off_normal_light = 2131232562;
          miuix_appcompat_btn_checkbox_off_to_on_dark = 2131232563;
          miuix_appcompat_btn_checkbox_off_to_on_light = 2131232564;
          miuix_appcompat_btn_checkbox_on_disabled_dark = 2131232565;
          miuix_appcompat_btn_checkbox_on_disabled_light = 2131232566;
          miuix_appcompat_btn_checkbox_on_normal_dark = 2131232567;
          miuix_appcompat_btn_checkbox_on_normal_light = 2131232568;
          miuix_appcompat_btn_checkbox_on_to_off_dark = 2131232569;
          miuix_appcompat_btn_checkbox_on_to_off_light = 2131232570;
          miuix_appcompat_btn_inline_accent_bg_dark = 2131232571;
          miuix_appcompat_btn_inline_accent_bg_dark_common = 2131232572;
          miuix_appcompat_btn_inline_accent_bg_dark_smooth = 2131232573;
          miuix_appcompat_btn_inline_accent_bg_light = 2131232574;
          miuix_appcompat_btn_inline_accent_bg_light_common = 2131232575;
          miuix_appcompat_btn_inline_accent_bg_light_smooth = 2131232576;
          miuix_appcompat_btn_inline_add_dark = 2131232577;
          miuix_appcompat_btn_inline_add_light = 2131232578;
          miuix_appcompat_btn_inline_add_normal_dark = 2131232579;
          miuix_appcompat_btn_inline_add_normal_light = 2131232580;
          miuix_appcompat_btn_inline_add_pressed_dark = 2131232581;
          miuix_appcompat_btn_inline_add_pressed_light = 2131232582;
          miuix_appcompat_btn_inline_bg_dark = 2131232583;
          miuix_appcompat_btn_inline_bg_dark_common = 2131232584;
          miuix_appcompat_btn_inline_bg_dark_smooth = 2131232585;
          miuix_appcompat_btn_inline_bg_light = 2131232586;
          miuix_appcompat_btn_inline_bg_light_common = 2131232587;
          miuix_appcompat_btn_inline_bg_light_smooth = 2131232588;
          miuix_appcompat_btn_inline_delete_dark = 2131232589;
          miuix_appcompat_btn_inline_delete_light = 2131232590;
          miuix_appcompat_btn_inline_delete_normal_dark = 2131232591;
          miuix_appcompat_btn_inline_delete_normal_light = 2131232592;
          miuix_appcompat_btn_inline_delete_pressed_dark = 2131232593;
          miuix_appcompat_btn_inline_delete_pressed_light = 2131232594;
          miuix_appcompat_btn_inline_detail_dark = 2131232595;
          miuix_appcompat_btn_inline_detail_disable_dark = 2131232596;
          miuix_appcompat_btn_inline_detail_disable_light = 2131232597;
          miuix_appcompat_btn_inline_detail_light = 2131232598;
          miuix_appcompat_btn_inline_detail_normal_dark = 2131232599;
          miuix_appcompat_btn_inline_detail_normal_light = 2131232600;
          miuix_appcompat_btn_inline_detail_pressed_dark = 2131232601;
          miuix_appcompat_btn_inline_detail_pressed_light = 2131232602;
          miuix_appcompat_btn_inline_expand_dark = 2131232603;
          miuix_appcompat_btn_inline_expand_disable_dark = 2131232604;
          miuix_appcompat_btn_inline_expand_disable_light = 2131232605;
          miuix_appcompat_btn_inline_expand_light = 2131232606;
          miuix_appcompat_btn_inline_expand_normal_dark = 2131232607;
          miuix_appcompat_btn_inline_expand_normal_light = 2131232608;
          miuix_appcompat_btn_inline_expand_pressed_dark = 2131232609;
          miuix_appcompat_btn_inline_expand_pressed_light = 2131232610;
          miuix_appcompat_btn_inline_fg_dark = 2131232611;
          miuix_appcompat_btn_inline_fg_light = 2131232612;
          miuix_appcompat_btn_inline_shrink_dark = 2131232613;
          miuix_appcompat_btn_inline_shrink_disable_dark = 2131232614;
          miuix_appcompat_btn_inline_shrink_disable_light = 2131232615;
          miuix_appcompat_btn_inline_shrink_light = 2131232616;
          miuix_appcompat_btn_inline_shrink_normal_dark = 2131232617;
          miuix_appcompat_btn_inline_shrink_normal_light = 2131232618;
          miuix_appcompat_btn_inline_shrink_pressed_dark = 2131232619;
          miuix_appcompat_btn_inline_shrink_pressed_light = 2131232620;
          miuix_appcompat_btn_radio_arrow = 2131232621;
          miuix_appcompat_btn_radio_arrow_off = 2131232622;
          miuix_appcompat_btn_radio_dark = 2131232623;
          miuix_appcompat_btn_radio_light = 2131232624;
          miuix_appcompat_btn_radio_off_disabled_dark = 2131232625;
          miuix_appcompat_btn_radio_off_disabled_light = 2131232626;
          miuix_appcompat_btn_radio_off_normal_dark = 2131232627;
          miuix_appcompat_btn_radio_off_normal_light = 2131232628;
          miuix_appcompat_btn_radio_off_to_on_dark = 2131232629;
          miuix_appcompat_btn_radio_off_to_on_light = 2131232630;
          miuix_appcompat_btn_radio_on_dark = 2131232631;
          miuix_appcompat_btn_radio_on_disabled_dark = 2131232632;
          miuix_appcompat_btn_radio_on_disabled_light = 2131232633;
          miuix_appcompat_btn_radio_on_light = 2131232634;
          miuix_appcompat_btn_radio_on_normal_dark = 2131232635;
          miuix_appcompat_btn_radio_on_normal_light = 2131232636;
          miuix_appcompat_btn_radio_on_to_off_dark = 2131232637;
          miuix_appcompat_btn_radio_on_to_off_light = 2131232638;
          miuix_appcompat_btn_tiny_bg_dark = 2131232639;
          miuix_appcompat_btn_tiny_bg_dark_common = 2131232640;
          miuix_appcompat_btn_tiny_bg_dark_smooth = 2131232641;
          miuix_appcompat_btn_tiny_bg_light = 2131232642;
          miuix_appcompat_btn_tiny_bg_light_common = 2131232643;
          miuix_appcompat_btn_tiny_bg_light_smooth = 2131232644;
          miuix_appcompat_btn_tiny_fg_dark = 2131232645;
          miuix_appcompat_btn_tiny_fg_light = 2131232646;
          miuix_appcompat_btn_tiny_primary_bg_dark = 2131232647;
          miuix_appcompat_btn_tiny_primary_bg_dark_common = 2131232648;
          miuix_appcompat_btn_tiny_primary_bg_dark_smooth = 2131232649;
          miuix_appcompat_btn_tiny_primary_bg_light = 2131232650;
          miuix_appcompat_btn_tiny_primary_bg_light_common = 2131232651;
          miuix_appcompat_btn_tiny_primary_bg_light_smooth = 2131232652;
          miuix_appcompat_circle_closable_icon_dark = 2131232653;
          miuix_appcompat_circle_closable_icon_light = 2131232654;
          miuix_appcompat_coloured_btn_fg_dark = 2131232655;
          miuix_appcompat_coloured_btn_fg_light = 2131232656;
          miuix_appcompat_context_menu_separate_item_bg_dark = 2131232657;
          miuix_appcompat_context_menu_separate_item_bg_light = 2131232658;
          miuix_appcompat_default_btn_fg_dark = 2131232659;
          miuix_appcompat_default_btn_fg_light = 2131232660;
          miuix_appcompat_default_btn_radio_arrow_on = 2131232661;
          miuix_appcompat_default_ic_invisible_dark = 2131232662;
          miuix_appcompat_default_ic_invisible_light = 2131232663;
          miuix_appcompat_default_ic_visible_dark = 2131232664;
          miuix_appcompat_default_ic_visible_light = 2131232665;
          miuix_appcompat_default_seekbar_thumb = 2131232666;
          miuix_appcompat_default_seekbar_thumb_dark = 2131232667;
          miuix_appcompat_default_seekbar_thumb_light = 2131232668;
          miuix_appcompat_dialog_bg_dark = 2131232669;
          miuix_appcompat_dialog_bg_dark_common = 2131232670;
          miuix_appcompat_dialog_bg_dark_smooth = 2131232671;
          miuix_appcompat_dialog_bg_light = 2131232672;
          miuix_appcompat_dialog_bg_light_common = 2131232673;
          miuix_appcompat_dialog_bg_light_smooth = 2131232674;
          miuix_appcompat_dialog_default_btn_bg_dark = 2131232675;
          miuix_appcompat_dialog_default_btn_bg_dark_common = 2131232676;
          miuix_appcompat_dialog_default_btn_bg_dark_smooth = 2131232677;
          miuix_appcompat_dialog_default_btn_bg_light = 2131232678;
          miuix_appcompat_dialog_default_btn_bg_light_common = 2131232679;
          miuix_appcompat_dialog_default_btn_bg_light_smooth = 2131232680;
          miuix_appcompat_dialog_default_btn_bg_primary_dark = 2131232681;
          miuix_appcompat_dialog_default_btn_bg_primary_dark_common = 2131232682;
          miuix_appcompat_dialog_default_btn_bg_primary_dark_smooth = 2131232683;
          miuix_appcompat_dialog_default_btn_bg_primary_light = 2131232684;
          miuix_appcompat_dialog_default_btn_bg_primary_light_common = 2131232685;
          miuix_appcompat_dialog_default_btn_bg_primary_light_smooth = 2131232686;
          miuix_appcompat_dialog_list_menu_item_bg_dark = 2131232687;
          miuix_appcompat_dialog_list_menu_item_bg_light = 2131232688;
          miuix_appcompat_dialog_round_bg_dark = 2131232689;
          miuix_appcompat_dialog_round_bg_dark_common = 2131232690;
          miuix_appcompat_dialog_round_bg_light = 2131232691;
          miuix_appcompat_dialog_round_bg_light_common = 2131232692;
          miuix_appcompat_dialog_spinner_bg_dark = 2131232693;
          miuix_appcompat_dialog_spinner_bg_light = 2131232694;
          miuix_appcompat_dialog_title_bg_dark = 2131232695;
          miuix_appcompat_dialog_title_bg_light = 2131232696;
          miuix_appcompat_divider_line_dark = 2131232697;
          miuix_appcompat_divider_line_light = 2131232698;
          miuix_appcompat_dropdown_indicator_down = 2131232699;
          miuix_appcompat_dropdown_indicator_down_n = 2131232700;
          miuix_appcompat_dropdown_indicator_down_p = 2131232701;
          miuix_appcompat_dropdown_list_menu_item_bg_dark = 2131232702;
          miuix_appcompat_dropdown_list_menu_item_bg_light = 2131232703;
          miuix_appcompat_dropdown_listview_bg_dark = 2131232704;
          miuix_appcompat_dropdown_listview_bg_light = 2131232705;
          miuix_appcompat_edit_text_bg_dark = 2131232706;
          miuix_appcompat_edit_text_bg_dialog_dark = 2131232707;
          miuix_appcompat_edit_text_bg_dialog_light = 2131232708;
          miuix_appcompat_edit_text_bg_light = 2131232709;
          miuix_appcompat_edit_text_clear_btn_dark = 2131232710;
          miuix_appcompat_edit_text_clear_btn_light = 2131232711;
          miuix_appcompat_edit_text_clear_btn_on_dark = 2131232712;
          miuix_appcompat_edit_text_clear_btn_on_light = 2131232713;
          miuix_appcompat_edit_text_pure_bg_dark = 2131232714;
          miuix_appcompat_edit_text_pure_bg_light = 2131232715;
          miuix_appcompat_edit_text_search_bg_dark = 2131232716;
          miuix_appcompat_edit_text_search_bg_light = 2131232717;
          miuix_appcompat_edit_text_search_clear_btn_dark = 2131232718;
          miuix_appcompat_edit_text_search_clear_btn_light = 2131232719;
          miuix_appcompat_edit_text_search_clear_btn_on_dark = 2131232720;
          miuix_appcompat_edit_text_search_clear_btn_on_light = 2131232721;
          miuix_appcompat_edit_text_search_dark = 2131232722;
          miuix_appcompat_edit_text_search_light = 2131232723;
          miuix_appcompat_edit_text_search_normal_dark = 2131232724;
          miuix_appcompat_edit_text_search_normal_light = 2131232725;
          miuix_appcompat_edit_text_transparent_bg_dark = 2131232726;
          miuix_appcompat_edit_text_transparent_bg_light = 2131232727;
          miuix_appcompat_expander_close_dark = 2131232728;
          miuix_appcompat_expander_close_light = 2131232729;
          miuix_appcompat_expander_close_normal_dark = 2131232730;
          miuix_appcompat_expander_close_normal_light = 2131232731;
          miuix_appcompat_expander_close_pressed_dark = 2131232732;
          miuix_appcompat_expander_close_pressed_light = 2131232733;
          miuix_appcompat_expander_open_dark = 2131232734;
          miuix_appcompat_expander_open_light = 2131232735;
          miuix_appcompat_expander_open_normal_dark = 2131232736;
          miuix_appcompat_expander_open_normal_light = 2131232737;
          miuix_appcompat_expander_open_pressed_dark = 2131232738;
          miuix_appcompat_expander_open_pressed_light = 2131232739;
          miuix_appcompat_fab_empty_holder = 2131232740;
          miuix_appcompat_filter_sort_hover_bg = 2131232741;
          miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_dark = 2131232742;
          miuix_appcompat_filter_sort_tab_view2_bg_blur_normal_light = 2131232743;
          miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_dark = 2131232744;
          miuix_appcompat_filter_sort_tab_view2_bg_blur_selected_light = 2131232745;
          miuix_appcompat_filter_sort_tab_view2_bg_dark = 2131232746;
          miuix_appcompat_filter_sort_tab_view2_bg_dark_secondary = 2131232747;
          miuix_appcompat_filter_sort_tab_view2_bg_light = 2131232748;
          miuix_appcompat_filter_sort_tab_view2_bg_light_secondary = 2131232749;
          miuix_appcompat_filter_sort_tab_view2_bg_normal_dark = 2131232750;
          miuix_appcompat_filter_sort_tab_view2_bg_normal_dark_secondary = 2131232751;
          miuix_appcompat_filter_sort_tab_view2_bg_normal_light = 2131232752;
          miuix_appcompat_filter_sort_tab_view2_bg_normal_light_secondary = 2131232753;
          miuix_appcompat_filter_sort_tab_view2_bg_selected_dark = 2131232754;
          miuix_appcompat_filter_sort_tab_view2_bg_selected_dark_secondary = 2131232755;
          miuix_appcompat_filter_sort_tab_view2_bg_selected_light = 2131232756;
          miuix_appcompat_filter_sort_tab_view2_bg_selected_light_secondary = 2131232757;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_dark = 2131232758;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 2131232759;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 2131232760;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 2131232761;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 2131232762;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_light = 2131232763;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 2131232764;
          miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 2131232765;
          miuix_appcompat_filter_sort_tab_view2_fg_dark = 2131232766;
          miuix_appcompat_filter_sort_tab_view2_fg_dark_secondary = 2131232767;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark = 2131232768;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary = 2131232769;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 2131232770;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 2131232771;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 2131232772;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary = 2131232773;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 2131232774;
          miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary = 2131232775;
          miuix_appcompat_filter_sort_tab_view2_fg_light = 2131232776;
          miuix_appcompat_filter_sort_tab_view2_fg_normal_dark = 2131232777;
          miuix_appcompat_filter_sort_tab_view2_fg_normal_dark_secondary = 2131232778;
          miuix_appcompat_filter_sort_tab_view2_fg_normal_light = 2131232779;
          miuix_appcompat_filter_sort_tab_view2_fg_normal_light_secondary = 2131232780;
          miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 2131232781;
          miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 2131232782;
          miuix_appcompat_filter_sort_tab_view2_fg_pressed_light = 2131232783;
          miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 2131232784;
          miuix_appcompat_filter_sort_tab_view2_hover_normal_light_secondary = 2131232785;
          miuix_appcompat_filter_sort_tab_view_bg_dark = 2131232786;
          miuix_appcompat_filter_sort_tab_view_bg_light = 2131232787;
          miuix_appcompat_filter_sort_tab_view_bg_normal = 2131232788;
          miuix_appcompat_filter_sort_view2_bg_translucent = 2131232789;
          miuix_appcompat_filter_sort_view_bg_dark = 2131232790;
          miuix_appcompat_filter_sort_view_bg_light = 2131232791;
          miuix_appcompat_floating_action_bar_split_bg_dark = 2131232792;
          miuix_appcompat_floating_action_bar_split_bg_expanded_dark = 2131232793;
          miuix_appcompat_floating_action_bar_split_bg_expanded_light = 2131232794;
          miuix_appcompat_floating_action_bar_split_bg_light = 2131232795;
          miuix_appcompat_floating_action_mode_bg_dark = 2131232796;
          miuix_appcompat_floating_action_mode_bg_light = 2131232797;
          miuix_appcompat_floating_list_menu_bg_dark = 2131232798;
          miuix_appcompat_floating_list_menu_bg_light = 2131232799;
          miuix_appcompat_floating_suspend_menu_bg_dark = 2131232800;
          miuix_appcompat_floating_window_bg_dark = 2131232801;
          miuix_appcompat_floating_window_bg_light = 2131232802;
          miuix_appcompat_group_buttons_divider = 2131232803;
          miuix_appcompat_hyper_progress_seekbar_bg_dark = 2131232804;
          miuix_appcompat_hyper_progress_seekbar_bg_light = 2131232805;
          miuix_appcompat_hyper_progress_seekbar_dark = 2131232806;
          miuix_appcompat_hyper_progress_seekbar_light = 2131232807;
          miuix_appcompat_ic_edit_text_search_dark = 2131232808;
          miuix_appcompat_ic_edit_text_search_dark_with_padding = 2131232809;
          miuix_appcompat_ic_edit_text_search_light = 2131232810;
          miuix_appcompat_ic_edit_text_search_with_padding = 2131232811;
          miuix_appcompat_ic_message_view_arrow_default_dark = 2131232812;
          miuix_appcompat_ic_message_view_arrow_default_light = 2131232813;
          miuix_appcompat_ic_message_view_arrow_error_dark = 2131232814;
          miuix_appcompat_ic_message_view_arrow_error_light = 2131232815;
          miuix_appcompat_ic_message_view_arrow_guide = 2131232816;
          miuix_appcompat_ic_message_view_arrow_guide_light = 2131232817;
          miuix_appcompat_ic_message_view_arrow_warning_dark = 2131232818;
          miuix_appcompat_ic_message_view_arrow_warning_light = 2131232819;
          miuix_appcompat_ic_message_view_close_default_dark = 2131232820;
          miuix_appcompat_ic_message_view_close_default_light = 2131232821;
          miuix_appcompat_ic_message_view_close_error_dark = 2131232822;
          miuix_appcompat_ic_message_view_close_error_light = 2131232823;
          miuix_appcompat_ic_message_view_close_guide_dark = 2131232824;
          miuix_appcompat_ic_message_view_close_guide_light = 2131232825;
          miuix_appcompat_ic_message_view_close_warning_dark = 2131232826;
          miuix_appcompat_ic_message_view_close_warning_light = 2131232827;
          miuix_appcompat_ic_visibility_selector_dark = 2131232828;
          miuix_appcompat_ic_visibility_selector_light = 2131232829;
          miuix_appcompat_icon_favorite_dark = 2131232830;
          miuix_appcompat_icon_favorite_light = 2131232831;
          miuix_appcompat_icon_settings_dark = 2131232832;
          miuix_appcompat_icon_settings_light = 2131232833;
          miuix_appcompat_immersion_item_bg_dark = 2131232834;
          miuix_appcompat_immersion_item_bg_light = 2131232835;
          miuix_appcompat_immersion_window_bg_dark = 2131232836;
          miuix_appcompat_immersion_window_bg_light = 2131232837;
          miuix_appcompat_immersion_window_fg_dark = 2131232838;
          miuix_appcompat_immersion_window_fg_light = 2131232839;
          miuix_appcompat_intent_arrow_right = 2131232840;
          miuix_appcompat_item_press_effect_fg_dark = 2131232841;
          miuix_appcompat_item_press_effect_fg_light = 2131232842;
          miuix_appcompat_list_item_bg_dark = 2131232843;
          miuix_appcompat_list_item_bg_dialog_dark = 2131232844;
          miuix_appcompat_list_item_bg_dialog_light = 2131232845;
          miuix_appcompat_list_item_bg_dropdown_popup_dark = 2131232846;
          miuix_appcompat_list_item_bg_dropdown_popup_first_dark = 2131232847;
          miuix_appcompat_list_item_bg_dropdown_popup_first_light = 2131232848;
          miuix_appcompat_list_item_bg_dropdown_popup_last_dark = 2131232849;
          miuix_appcompat_list_item_bg_dropdown_popup_last_light = 2131232850;
          miuix_appcompat_list_item_bg_dropdown_popup_light = 2131232851;
          miuix_appcompat_list_item_bg_dropdown_popup_middle_dark = 2131232852;
          miuix_appcompat_list_item_bg_dropdown_popup_middle_light = 2131232853;
          miuix_appcompat_list_item_bg_dropdown_popup_single_dark = 2131232854;
          miuix_appcompat_list_item_bg_dropdown_popup_single_light = 2131232855;
          miuix_appcompat_list_item_bg_light = 2131232856;
          miuix_appcompat_list_item_bg_multichoice_dark = 2131232857;
          miuix_appcompat_list_item_bg_multichoice_light = 2131232858;
          miuix_appcompat_list_item_bg_normal_dark = 2131232859;
          miuix_appcompat_list_item_bg_normal_light = 2131232860;
          miuix_appcompat_list_item_bg_pressed_dark = 2131232861;
          miuix_appcompat_list_item_bg_pressed_light = 2131232862;
          miuix_appcompat_list_item_bg_selected_dark = 2131232863;
          miuix_appcompat_list_item_bg_selected_light = 2131232864;
          miuix_appcompat_list_item_fg_dropdown_popup_dark = 2131232865;
          miuix_appcompat_list_item_fg_dropdown_popup_light = 2131232866;
          miuix_appcompat_list_item_fg_multichoice_dark = 2131232867;
          miuix_appcompat_list_item_fg_multichoice_light = 2131232868;
          miuix_appcompat_list_item_multichoice_press_effect_fg_dark = 2131232869;
          miuix_appcompat_list_item_multichoice_press_effect_fg_light = 2131232870;
          miuix_appcompat_list_menu_bg_dark = 2131232871;
          miuix_appcompat_list_menu_bg_light = 2131232872;
          miuix_appcompat_list_popup_first_item_bg_normal_dark = 2131232873;
          miuix_appcompat_list_popup_first_item_bg_normal_light = 2131232874;
          miuix_appcompat_list_popup_first_item_bg_pressed_dark = 2131232875;
          miuix_appcompat_list_popup_first_item_bg_pressed_light = 2131232876;
          miuix_appcompat_list_popup_item_bg_dark = 2131232877;
          miuix_appcompat_list_popup_item_bg_light = 2131232878;
          miuix_appcompat_list_popup_last_item_bg_normal_dark = 2131232879;
          miuix_appcompat_list_popup_last_item_bg_normal_light = 2131232880;
          miuix_appcompat_list_popup_last_item_bg_pressed_dark = 2131232881;
          miuix_appcompat_list_popup_last_item_bg_pressed_light = 2131232882;
          miuix_appcompat_list_popup_middle_item_bg_normal_dark = 2131232883;
          miuix_appcompat_list_popup_middle_item_bg_normal_light = 2131232884;
          miuix_appcompat_list_popup_middle_item_bg_pressed_dark = 2131232885;
          miuix_appcompat_list_popup_middle_item_bg_pressed_light = 2131232886;
          miuix_appcompat_list_popup_single_item_bg_normal_dark = 2131232887;
          miuix_appcompat_list_popup_single_item_bg_normal_light = 2131232888;
          miuix_appcompat_list_popup_single_item_bg_pressed_dark = 2131232889;
          miuix_appcompat_list_popup_single_item_bg_pressed_light = 2131232890;
          miuix_appcompat_list_small_item_bg_light = 2131232891;
          miuix_appcompat_list_small_item_first_bg_normal_light = 2131232892;
          miuix_appcompat_list_small_item_first_bg_pressed_light = 2131232893;
          miuix_appcompat_list_small_item_last_bg_normal_light = 2131232894;
          miuix_appcompat_list_small_item_last_bg_pressed_light = 2131232895;
          miuix_appcompat_list_small_item_middle_bg_normal_light = 2131232896;
          miuix_appcompat_list_small_item_middle_bg_pressed_light = 2131232897;
          miuix_appcompat_list_small_item_single_bg_normal_light = 2131232898;
          miuix_appcompat_list_small_item_single_bg_pressed_light = 2131232899;
          miuix_appcompat_list_view_item_group_header_bg_dark = 2131232900;
          miuix_appcompat_list_view_item_group_header_bg_light = 2131232901;
          miuix_appcompat_message_view_bg_default_dark = 2131232902;
          miuix_appcompat_message_view_bg_default_light = 2131232903;
          miuix_appcompat_message_view_bg_error_dark = 2131232904;
          miuix_appcompat_message_view_bg_error_light = 2131232905;
          miuix_appcompat_message_view_bg_guide_dark = 2131232906;
          miuix_appcompat_message_view_bg_guide_light = 2131232907;
          miuix_appcompat_message_view_bg_warning_dark = 2131232908;
          miuix_appcompat_message_view_bg_warning_light = 2131232909;
          miuix_appcompat_navigation_rearrange_icon = 2131232910;
          miuix_appcompat_number_picker_bg = 2131232911;
          miuix_appcompat_number_picker_bg_dark = 2131232912;
          miuix_appcompat_number_picker_bg_normal = 2131232913;
          miuix_appcompat_number_picker_bg_normal_dark = 2131232914;
          miuix_appcompat_number_picker_big_bg = 2131232915;
          miuix_appcompat_number_picker_big_bg_dark = 2131232916;
          miuix_appcompat_number_picker_big_bg_normal = 2131232917;
          miuix_appcompat_number_picker_big_bg_normal_dark = 2131232918;
          miuix_appcompat_pairing_dialog_closable_icon = 2131232919;
          miuix_appcompat_popup_mask_1 = 2131232920;
          miuix_appcompat_popup_mask_2 = 2131232921;
          miuix_appcompat_popup_mask_3 = 2131232922;
          miuix_appcompat_popup_mask_4 = 2131232923;
          miuix_appcompat_progressbar_horizontal_bg_dark = 2131232924;
          miuix_appcompat_progressbar_horizontal_bg_light = 2131232925;
          miuix_appcompat_progressbar_horizontal_dark = 2131232926;
          miuix_appcompat_progressbar_horizontal_light = 2131232927;
          miuix_appcompat_progressbar_horizontal_primary_dark = 2131232928;
          miuix_appcompat_progressbar_horizontal_primary_light = 2131232929;
          miuix_appcompat_progressbar_indeterminate_bg_dark = 2131232930;
          miuix_appcompat_progressbar_indeterminate_bg_light = 2131232931;
          miuix_appcompat_progressbar_indeterminate_circle_dark = 2131232932;
          miuix_appcompat_progressbar_indeterminate_circle_light = 2131232933;
          miuix_appcompat_progressbar_indeterminate_dark = 2131232934;
          miuix_appcompat_progressbar_indeterminate_light = 2131232935;
          miuix_appcompat_ratingbar = 2131232936;
          miuix_appcompat_ratingbar_indicator = 2131232937;
          miuix_appcompat_ratingbar_indicator_large = 2131232938;
          miuix_appcompat_ratingbar_indicator_small = 2131232939;
          miuix_appcompat_ratingbar_star_large_off = 2131232940;
          miuix_appcompat_ratingbar_star_large_on = 2131232941;
          miuix_appcompat_ratingbar_star_off = 2131232942;
          miuix_appcompat_ratingbar_star_on = 2131232943;
          miuix_appcompat_ratingbar_star_small_off = 2131232944;
          miuix_appcompat_ratingbar_star_small_on = 2131232945;
          miuix_appcompat_scrollbar_thumb_vertical_dark = 2131232946;
          miuix_appcompat_scrollbar_thumb_vertical_dark_anim = 2131232947;
          miuix_appcompat_scrollbar_thumb_vertical_light = 2131232948;
          miuix_appcompat_scrollbar_thumb_vertical_light_anim = 2131232949;
          miuix_appcompat_search_mode_bg_dark = 2131232950;
          miuix_appcompat_search_mode_bg_light = 2131232951;
          miuix_appcompat_search_mode_edit_text_bg_dark = 2131232952;
          miuix_appcompat_search_mode_edit_text_bg_light = 2131232953;
          miuix_appcompat_search_mode_input_bg_dark = 2131232954;
          miuix_appcompat_search_mode_input_bg_light = 2131232955;
          miuix_appcompat_search_mode_trans_bg = 2131232956;
          miuix_appcompat_secondary_menu_header_arrow_right = 2131232957;
          miuix_appcompat_seekbar_progress_bg_custom_dark = 2131232958;
          miuix_appcompat_seekbar_progress_bg_custom_light = 2131232959;
          miuix_appcompat_seekbar_progress_bg_dark = 2131232960;
          miuix_appcompat_seekbar_progress_bg_light = 2131232961;
          miuix_appcompat_seekbar_progress_custom_dark = 2131232962;
          miuix_appcompat_seekbar_progress_custom_light = 2131232963;
          miuix_appcompat_seekbar_progress_dark = 2131232964;
          miuix_appcompat_seekbar_progress_light = 2131232965;
          miuix_appcompat_settings_window_bg_dark = 2131232966;
          miuix_appcompat_settings_window_bg_light = 2131232967;
          miuix_appcompat_sliding_btn_bar_off_dark = 2131232968;
          miuix_appcompat_sliding_btn_bar_off_light = 2131232969;
          miuix_appcompat_sliding_btn_bar_on_dark = 2131232970;
          miuix_appcompat_sliding_btn_bar_on_light = 2131232971;
          miuix_appcompat_sliding_btn_bg_dark = 2131232972;
          miuix_appcompat_sliding_btn_bg_light = 2131232973;
          miuix_appcompat_sliding_btn_frame_dark = 2131232974;
          miuix_appcompat_sliding_btn_frame_light = 2131232975;
          miuix_appcompat_sliding_btn_slider_off_dark = 2131232976;
          miuix_appcompat_sliding_btn_slider_off_disable_dark = 2131232977;
          miuix_appcompat_sliding_btn_slider_off_disable_light = 2131232978;
          miuix_appcompat_sliding_btn_slider_off_light = 2131232979;
          miuix_appcompat_sliding_btn_slider_off_normal_dark = 2131232980;
          miuix_appcompat_sliding_btn_slider_off_normal_light = 2131232981;
          miuix_appcompat_sliding_btn_slider_off_pressed_dark = 2131232982;
          miuix_appcompat_sliding_btn_slider_off_pressed_light = 2131232983;
          miuix_appcompat_sliding_btn_slider_on_dark = 2131232984;
          miuix_appcompat_sliding_btn_slider_on_disable_dark = 2131232985;
          miuix_appcompat_sliding_btn_slider_on_disable_light = 2131232986;
          miuix_appcompat_sliding_btn_slider_on_light = 2131232987;
          miuix_appcompat_sliding_btn_slider_on_normal_dark = 2131232988;
          miuix_appcompat_sliding_btn_slider_on_normal_light = 2131232989;
          miuix_appcompat_sliding_btn_slider_on_pressed_dark = 2131232990;
          miuix_appcompat_sliding_btn_slider_on_pressed_light = 2131232991;
          miuix_appcompat_sliding_btn_slider_shadow = 2131232992;
          miuix_appcompat_sliding_btn_slider_stroke_light = 2131232993;
          miuix_appcompat_spinner_bg = 2131232994;
          miuix_appcompat_spinner_bg_dark = 2131232995;
          miuix_appcompat_spinner_fg_dark = 2131232996;
          miuix_appcompat_spinner_fg_light = 2131232997;
          miuix_appcompat_spinner_popup_item_bg_dark = 2131232998;
          miuix_appcompat_spinner_popup_item_bg_light = 2131232999;
          miuix_appcompat_suspend_menu_bg_dark = 2131233000;
          miuix_appcompat_suspend_menu_bg_dark_with_border = 2131233001;
          miuix_appcompat_suspend_menu_bg_light = 2131233002;
          miuix_appcompat_suspend_menu_bg_light_with_border = 2131233003;
          miuix_appcompat_suspend_menu_bg_secondary_dark = 2131233004;
          miuix_appcompat_text_cursor_dark = 2131233005;
          miuix_appcompat_text_cursor_light = 2131233006;
          miuix_appcompat_text_select_handle_left_dark = 2131233007;
          miuix_appcompat_text_select_handle_left_light = 2131233008;
          miuix_appcompat_text_select_handle_left_mtrl_alpha = 2131233009;
          miuix_appcompat_text_select_handle_middle_dark = 2131233010;
          miuix_appcompat_text_select_handle_middle_light = 2131233011;
          miuix_appcompat_text_select_handle_middle_mtrl_alpha = 2131233012;
          miuix_appcompat_text_select_handle_right_dark = 2131233013;
          miuix_appcompat_text_select_handle_right_light = 2131233014;
          miuix_appcompat_text_select_handle_right_mtrl_alpha = 2131233015;
          miuix_appcompat_window_bg = 2131233016;
          miuix_appcompat_window_bg_dark = 2131233017;
          miuix_appcompat_window_bg_light = 2131233018;
          miuix_appcompat_window_bg_navigation_dark = 2131233019;
          miuix_appcompat_window_bg_navigation_light = 2131233020;
          miuix_appcompat_window_bg_secondary_dark = 2131233021;
          miuix_appcompat_window_bg_secondary_light = 2131233022;
          miuix_appcompat_window_content_mask_navigation = 2131233023;
          miuix_appcompat_window_content_mask_oled = 2131233024;
          miuix_appcompat_window_dialog_bg_dark = 2131233025;
          miuix_appcompat_window_dialog_bg_light = 2131233026;
          miuix_appcompat_window_search_mask = 2131233027;
          miuix_appcompat_window_search_mask_navigation = 2131233028;
          miuix_default_card_drawable_press_fg_dark = 2131233029;
          miuix_default_card_drawable_press_fg_light = 2131233030;
          miuix_default_card_drawable_press_top_radius_fg = 2131233031;
          miuix_default_card_fg_dark = 2131233032;
          miuix_default_card_fg_light = 2131233033;
          miuix_hyper_material_card_group_background_dark = 2131233034;
          miuix_hyper_material_card_group_background_light = 2131233035;
          miuix_hyper_progressbar_light_head = 2131233036;
          miuix_ic_omit = 2131233037;
          miuix_ic_omit_selected = 2131233038;
          miuix_ic_preference_connected_bg = 2131233039;
          miuix_ic_preference_disconnected_bg = 2131233040;
          miuix_main_preference_item_background = 2131233041;
          miuix_popup_window_list_item_fg = 2131233042;
          miuix_preference_app_layout_background = 2131233043;
          miuix_preference_btn_radio_arrow_dark = 2131233044;
          miuix_preference_btn_radio_arrow_light = 2131233045;
          miuix_preference_btn_radio_arrow_off = 2131233046;
          miuix_preference_btn_radio_arrow_on_dark = 2131233047;
          miuix_preference_btn_radio_arrow_on_dark_static = 2131233048;
          miuix_preference_btn_radio_arrow_on_light = 2131233049;
          miuix_preference_btn_radio_arrow_on_light_static = 2131233050;
          miuix_preference_card_group_background_dark = 2131233051;
          miuix_preference_card_group_background_light = 2131233052;
          miuix_preference_card_page_background_dark = 2131233053;
          miuix_preference_card_page_background_light = 2131233054;
          miuix_preference_category_background = 2131233055;
          miuix_preference_category_background_dark = 2131233056;
          miuix_preference_category_background_dark_selector = 2131233057;
          miuix_preference_category_background_light = 2131233058;
          miuix_preference_category_background_light_selector = 2131233059;
          miuix_preference_category_bg_dark = 2131233060;
          miuix_preference_category_bg_first_dark = 2131233061;
          miuix_preference_category_bg_first_light = 2131233062;
          miuix_preference_category_bg_first_no_title_dark = 2131233063;
          miuix_preference_category_bg_first_no_title_light = 2131233064;
          miuix_preference_category_bg_light = 2131233065;
          miuix_preference_category_bg_no_title_dark = 2131233066;
          miuix_preference_category_bg_no_title_light = 2131233067;
          miuix_preference_comment_background = 2131233068;
          miuix_preference_divider_background = 2131233069;
          miuix_preference_first_last_divider_line_dark = 2131233070;
          miuix_preference_first_last_divider_line_light = 2131233071;
          miuix_preference_gallery_background = 2131233072;
          miuix_preference_ic_bg_connect = 2131233073;
          miuix_preference_ic_connecting_translation = 2131233074;
          miuix_preference_ic_detail_connected = 2131233075;
          miuix_preference_ic_detail_disconnected_dark = 2131233076;
          miuix_preference_ic_detail_disconnected_light = 2131233077;
          miuix_preference_item_background_dark = 2131233078;
          miuix_preference_item_background_light = 2131233079;
          miuix_preference_item_bg_normal = 2131233080;
          miuix_preference_item_foreground_dark = 2131233081;
          miuix_preference_item_foreground_light = 2131233082;
          miuix_preference_item_radio_background_dark = 2131233083;
          miuix_preference_item_radio_background_light = 2131233084;
          miuix_preference_item_radio_two_state_background = 2131233085;
          miuix_preference_item_radio_two_state_bg = 2131233086;
          miuix_preference_item_seekbar_background = 2131233087;
          miuix_preference_navigation_item_background = 2131233088;
          miuix_preference_navigation_item_bg = 2131233089;
          miuix_preference_navigation_item_fg_dark = 2131233090;
          miuix_preference_navigation_item_fg_light = 2131233091;
          miuix_preference_navigation_item_foreground_dark = 2131233092;
          miuix_preference_navigation_item_foreground_light = 2131233093;
          miuix_preference_radio_item_bg_normal = 2131233094;
          miuix_preference_seekbar_item_bg = 2131233095;
          miuix_preference_seekbar_item_bg_normal = 2131233096;
          miuix_preference_single_choice_background = 2131233097;
          miuix_preference_single_choice_foregorund_dark = 2131233098;
          miuix_preference_single_choice_foregorund_light = 2131233099;
          miuix_recyclerview_card_background_dark = 2131233100;
          miuix_recyclerview_card_background_light = 2131233101;
          miuix_recyclerview_card_item_press_fg_dark = 2131233102;
          miuix_recyclerview_card_item_press_fg_light = 2131233103;
          miuix_sbl_loading_progress_bg_light = 2131233104;
          miuix_sbl_loading_progress_circle_light = 2131233105;
          miuix_sbl_loading_progress_circle_light_svg = 2131233106;
          miuix_sbl_simple_indicator_locked_body_blue = 2131233107;
          miuix_sbl_simple_indicator_locked_body_gray = 2131233108;
          miuix_sbl_simple_indicator_locked_header_blue = 2131233109;
          miuix_sbl_simple_indicator_locked_header_gray = 2131233110;
          miuix_sbl_tracking_progress_circle_bg = 2131233111;
          miuix_sbl_tracking_progress_ellipse_bg = 2131233112;
          miuix_stretchable_widget_state_collapse = 2131233113;
          miuix_stretchable_widget_state_expand = 2131233114;
          // The notification group starts 72 above the last miuix entry, 2131233114.
          notification_action_background = 2131233186;
          notification_bg = 2131233187;
          notification_bg_low = 2131233188;
          notification_bg_low_normal = 2131233189;
          notification_bg_low_pressed = 2131233190;
          notification_bg_normal = 2131233191;
          notification_bg_normal_pressed = 2131233192;
          notification_icon_background = 2131233193;
          // One number is skipped between notification_icon_background, 2131233193, and
          // notification_template_icon_bg, 2131233195.
          notification_template_icon_bg = 2131233195;
          notification_template_icon_low_bg = 2131233196;
          notification_tile_bg = 2131233197;
          notify_panel_notification_icon_bg = 2131233198;
          // The last few entries are spread out: gaps of 71, 2, 91 and 64 separate them.
          popup_menu_divider_line = 2131233269;
          preference_list_divider_material = 2131233271;
          tooltip_frame_dark = 2131233362;
          tooltip_frame_light = 2131233363;
          word_photo_bg_dark = 2131233427;
          // The largest value is 2131233428, which is 16250219 below Integer.MAX_VALUE (2147483647).
          // Every value here is positive, so comparing or sorting them as signed ints keeps the
          // declaration order. The 1002 values spread over 2259 possible numbers from 2131231170 to
          // 2131233428.
          word_photo_bg_light = 2131233428;
       }

       /**
        * The private constructor is the only constructor, so no instance can be created from outside
        * the class. Together with the final modifier, the fields are reachable only as statics.
        */
       private drawable() {
       }
    }

    /**
     * Holds the IDs of integer resources. Each ID is packed as package byte, type byte and 16-bit
     * entry. For example, 2131427332 is 0x7f0b0004: package 0x7f, type 0x0b, entry 0x0004. Every field
     * in this class shares the 0x7f0b prefix.
     */
    public static final class integer {
        /**
         * These fields are public static but not final. They are therefore not compile-time constants:
         * they cannot be switch case labels, they are read at run time rather than inlined, and any
         * code can reassign them.
         */
        public static int abc_config_activityDefaultDur = 2131427332;

        public static int abc_config_activityShortDur = 2131427333;

        public static int abc_max_action_buttons = 2131427334;

        public static int action_bar_appear_duration = 2131427335;

        public static int action_bar_disappear_duration = 2131427336;

        public static int action_bar_end_menu_max_item_count = 2131427337;

        public static int action_bar_tab_layout_weight = 2131427338;

        public static int action_button_exit_fade_duration = 2131427339;

        /**
         * The IDs jump here from entry 0x000b (2131427339) to 0x0010 (2131427344). IDs need not be
         * consecutive, so never derive one ID from another by adding an offset.
         */
        public static int button_exit_fade_duration = 2131427344;

        public static int cancel_button_image_alpha = 2131427345;

        public static int checkwidget_background_disable_alpha_dark = 2131427346;

        public static int checkwidget_background_disable_alpha_light = 2131427347;

        public static int checkwidget_background_normal_alpha_dark = 2131427348;

        public static int checkwidget_background_normal_alpha_light = 2131427349;

        public static int checkwidget_stroke_disable_alpha_dark = 2131427350;

        public static int checkwidget_stroke_disable_alpha_light = 2131427351;

        public static int checkwidget_stroke_normal_alpha_dark = 2131427352;

        public static int checkwidget_stroke_normal_alpha_light = 2131427353;

        public static int config_tooltipAnimTime = 2131427354;

        public static int dialog_enter_duration = 2131427357;

        public static int dialog_exit_duration = 2131427358;

        public static int dialog_exit_duration_exist_ime = 2131427359;

        public static int drop_down_menu_enter_duration = 2131427361;

        public static int drop_down_menu_exit_duration = 2131427362;

        public static int drop_down_menu_item_max_lines = 2131427363;

        public static int immersion_menu_enter_duration = 2131427365;

        public static int immersion_menu_exit_duration = 2131427366;

        /**
         * This is an integer resource ID, not the integer itself. The value has to be resolved through
         * Resources before it means anything.
         */
        public static int miuix_theme_use_third_party_theme = 2131427404;

        public static int preferences_detail_pane_weight = 2131427432;

        public static int preferences_header_pane_weight = 2131427433;

        public static int status_bar_notification_info_maxnum = 2131427435;

        public static int window_translucent_status = 2131427436;

        /**
         * Private constructor, so the class is only a holder of static IDs and is never instantiated.
         */
        private integer() {}
    }

    /**
     * Holds the IDs of layout resources, all with the prefix 0x7f0d. For example, 2131558400 is
     * 0x7f0d0000: package 0x7f, type 0x0d, entry 0x0000. The type byte differs from the 0x0b used for
     * integers, so a layout ID never equals an integer ID, even when both have the same entry index.
     * Passing an ID from the wrong class still names a resource of a different type, not this layout.
     */
    public static final class layout {
        /**
         * Like the other ID fields, these are public static and not final. Code cannot use them as
         * case labels in a switch, and it sees whatever value the field holds when it reads it. Fields
         * appear in name order, and within this class the IDs rise in that same order.
         */
        public static int abc_action_bar_title_item = 2131558400;

        public static int abc_action_bar_up_container = 2131558401;

        public static int abc_action_menu_item_layout = 2131558402;

        public static int abc_action_menu_layout = 2131558403;

        public static int abc_action_mode_bar = 2131558404;

        public static int abc_action_mode_close_item_material = 2131558405;

        public static int abc_activity_chooser_view = 2131558406;

        public static int abc_activity_chooser_view_list_item = 2131558407;

        public static int abc_alert_dialog_button_bar_material = 2131558408;

        public static int abc_alert_dialog_material = 2131558409;

        public static int abc_alert_dialog_title_material = 2131558410;

        public static int abc_cascading_menu_item_layout = 2131558411;

        public static int abc_dialog_title_material = 2131558412;

        public static int abc_expanded_menu_layout = 2131558413;

        public static int abc_list_menu_item_checkbox = 2131558414;

        public static int abc_list_menu_item_icon = 2131558415;

        public static int abc_list_menu_item_layout = 2131558416;

        public static int abc_list_menu_item_radio = 2131558417;

        public static int abc_popup_menu_header_item_layout = 2131558418;

        public static int abc_popup_menu_item_layout = 2131558419;

        public static int abc_screen_content_include = 2131558420;

        public static int abc_screen_simple = 2131558421;

        public static int abc_screen_simple_overlay_action_mode = 2131558422;

        public static int abc_screen_toolbar = 2131558423;

        public static int abc_search_dropdown_item_icons_2line = 2131558424;

        public static int abc_search_view = 2131558425;

        public static int abc_select_dialog_material = 2131558426;

        public static int abc_tooltip = 2131558427;

        /**
         * The entry jumps from 0x001b (2131558427) to 0x008a (2131558538). Gaps like this are normal
         * in this class. Look each layout up by its own field; never compute it from a neighbour's ID.
         */
        public static int custom_dialog = 2131558538;

        /**
         * This ID is 0x7f0d00af, and the one before it is 0x7f0d008a. This is a second gap, so even
         * adjacent fields can be far apart in value.
         */
        public static int edit_dialog = 2131558575;

        public static int edit_dialog_content = 2131558576;

        public static int expand_button = 2131558577;

        public static int image_frame = 2131558586;

        public static int layout_filter_tab_view = 2131558595;

        public static int layout_filter_tab_view2 = 2131558596;

        /**
         * This ID is 0x7f0d00e1 (2131558625 minus the 0x7f0d0000 base is 225). It is the first of a
         * long run where consecutive fields have consecutive entries.
         */
        public static int miuix_appcompat_action_bar_expanded_menu_layout = 2131558625;

        public static int miuix_appcompat_action_bar_filter_tab_view = 2131558626;

        public static int miuix_appcompat_action_bar_home = 2131558627;

        public static int miuix_appcompat_action_bar_immersion = 2131558628;

        public static int miuix_appcompat_action_bar_list_menu_item_layout = 2131558629;

        public static int miuix_appcompat_action_bar_navigator_switch = 2131558630;

        public static int miuix_appcompat_action_bar_secondary_tab_view = 2131558631;

        public static int miuix_appcompat_action_bar_tab = 2131558632;

        public static int miuix_appcompat_action_bar_tab_expand = 2131558633;

        public static int miuix_appcompat_action_bar_tab_secondary = 2131558634;

        public static int miuix_appcompat_action_bar_tabbar = 2131558635;

        public static int miuix_appcompat_action_bar_tabbar_collapse_secondary = 2131558636;

        public static int miuix_appcompat_action_bar_tabbar_expand = 2131558637;

        public static int miuix_appcompat_action_bar_tabbar_secondary = 2131558638;

        public static int miuix_appcompat_action_bar_title_up = 2131558639;

        public static int miuix_appcompat_action_end_menu_item_child_layout = 2131558640;

        public static int miuix_appcompat_action_end_menu_item_layout = 2131558641;

        public static int miuix_appcompat_action_end_menu_layout = 2131558642;

        public static int miuix_appcompat_action_menu_item_child_layout = 2131558643;

        public static int miuix_appcompat_action_menu_item_layout = 2131558644;

        public static int miuix_appcompat_action_menu_layout = 2131558645;

        public static int miuix_appcompat_action_mode_menu_item_layout = 2131558646;

        public static int miuix_appcompat_action_mode_title_item = 2131558647;

        public static int miuix_appcompat_action_sheet_alert_content = 2131558648;

        public static int miuix_appcompat_action_sheet_arrow_content = 2131558649;

        public static int miuix_appcompat_action_sheet_dim_bg = 2131558650;

        public static int miuix_appcompat_action_sheet_layout = 2131558651;

        public static int miuix_appcompat_action_sheet_list_item = 2131558652;

        public static int miuix_appcompat_action_sheet_list_view = 2131558653;

        public static int miuix_appcompat_alert_dialog = 2131558654;

        public static int miuix_appcompat_alert_dialog_button_panel = 2131558655;

        public static int miuix_appcompat_alert_dialog_checkbox = 2131558656;

        public static int miuix_appcompat_alert_dialog_content = 2131558657;

        public static int miuix_appcompat_alert_dialog_content_land = 2131558658;

        public static int miuix_appcompat_alert_dialog_dim_bg = 2131558659;

        public static int miuix_appcompat_alert_dialog_progress = 2131558660;

        public static int miuix_appcompat_alert_dialog_progress_xl_font = 2131558661;

        public static int miuix_appcompat_arrow_popup_view = 2131558662;

        public static int miuix_appcompat_date_picker = 2131558663;

        public static int miuix_appcompat_date_picker_dialog = 2131558664;

        public static int miuix_appcompat_date_time_picker = 2131558665;

        public static int miuix_appcompat_datetime_picker_dialog = 2131558666;

        public static int miuix_appcompat_dialog_list_menu_item_layout = 2131558667;

        public static int miuix_appcompat_drop_down_popup_list = 2131558668;

        public static int miuix_appcompat_edit_mode_title = 2131558669;

        public static int miuix_appcompat_expanded_menu_layout = 2131558670;

        public static int miuix_appcompat_filter_sort_tab_view = 2131558671;

        public static int miuix_appcompat_filter_sort_tab_view_2 = 2131558672;

        public static int miuix_appcompat_group_buttons_horizontal_layout = 2131558673;

        public static int miuix_appcompat_group_buttons_layout = 2131558674;

        public static int miuix_appcompat_guide_popup_content_view = 2131558675;

        public static int miuix_appcompat_guide_popup_text_view = 2131558676;

        public static int miuix_appcompat_guide_popup_view = 2131558677;

        public static int miuix_appcompat_hyper_popup_list = 2131558678;

        public static int miuix_appcompat_hyper_popup_menu_item = 2131558679;

        public static int miuix_appcompat_immersion_popup_menu_item = 2131558680;

        public static int miuix_appcompat_list_menu_item_checkbox = 2131558681;

        public static int miuix_appcompat_list_menu_item_icon = 2131558682;

        public static int miuix_appcompat_list_menu_item_layout = 2131558683;

        public static int miuix_appcompat_list_menu_item_radio = 2131558684;

        public static int miuix_appcompat_list_popup_list = 2131558685;

        public static int miuix_appcompat_number_picker_layout = 2131558686;

        public static int miuix_appcompat_overflow_popup_menu_item_layout = 2131558687;

        public static int miuix_appcompat_pairing_dialog_checkbox = 2131558688;

        public static int miuix_appcompat_pairing_dialog_content = 2131558689;

        public static int miuix_appcompat_pairing_dialog_feedback_message = 2131558690;

        public static int miuix_appcompat_popup_menu_divider = 2131558691;

        public static int miuix_appcompat_popup_menu_item = 2131558692;

        public static int miuix_appcompat_popup_menu_item_context_separate = 2131558693;

        public static int miuix_appcompat_popup_menu_item_layout = 2131558694;

        public static int miuix_appcompat_progress_dialog = 2131558695;

        public static int miuix_appcompat_responsive_action_menu_layout = 2131558696;

        public static int miuix_appcompat_screen_action_bar = 2131558697;

        public static int miuix_appcompat_screen_action_bar_contentmask_layout = 2131558698;

        public static int miuix_appcompat_screen_action_bar_context_layout = 2131558699;

        public static int miuix_appcompat_screen_action_bar_extra_custom_layout = 2131558700;

        public static int miuix_appcompat_screen_action_bar_movable = 2131558701;

        public static int miuix_appcompat_screen_action_bar_searchmask_layout = 2131558702;

        public static int miuix_appcompat_screen_action_bar_split_layout = 2131558703;

        public static int miuix_appcompat_screen_action_bar_splitanim_contentmask_layout = 2131558704;

        public static int miuix_appcompat_screen_floating_window = 2131558705;

        public static int miuix_appcompat_screen_simple = 2131558706;

        public static int miuix_appcompat_search_action_mode_view = 2131558707;

        public static int miuix_appcompat_search_stub = 2131558708;

        public static int miuix_appcompat_select_dialog = 2131558709;

        public static int miuix_appcompat_select_dialog_item = 2131558710;

        public static int miuix_appcompat_select_dialog_multichoice = 2131558711;

        public static int miuix_appcompat_select_dialog_singlechoice = 2131558712;

        public static int miuix_appcompat_select_dropdown_popup_singlechoice = 2131558713;

        public static int miuix_appcompat_simple_spinner_dialog_item = 2131558714;

        public static int miuix_appcompat_simple_spinner_dropdown_item = 2131558715;

        public static int miuix_appcompat_simple_spinner_flexible_layout_integrated = 2131558716;

        public static int miuix_appcompat_simple_spinner_layout = 2131558717;

        public static int miuix_appcompat_simple_spinner_layout_integrated = 2131558718;

        public static int miuix_appcompat_spiner_dropdown_view_double_line = 2131558719;

        public static int miuix_appcompat_spinner_dropdown_checkable_item = 2131558720;

        public static int miuix_appcompat_time_picker = 2131558721;

        public static int miuix_appcompat_time_picker_dialog = 2131558722;

        /**
         * This ID is 0x7f0d0143 and directly follows the 0x7f0d0142 above. The run of consecutive
         * entries continues through the stretchable widget layouts.
         */
        public static int miuix_dropdown_preference_flexible_layout = 2131558723;

        public static int miuix_gallery_preference_layout = 2131558724;

        public static int miuix_gallery_preference_viewpager_layout = 2131558725;

        public static int miuix_preference_app_layout = 2131558726;

        public static int miuix_preference_category_layout = 2131558727;

        public static int miuix_preference_category_layout_empty = 2131558728;

        public static int miuix_preference_checkable = 2131558729;

        public static int miuix_preference_comment = 2131558730;

        public static int miuix_preference_connect_widget_layout = 2131558731;

        public static int miuix_preference_dialog_edittext = 2131558732;

        public static int miuix_preference_divider = 2131558733;

        public static int miuix_preference_flexible_layout = 2131558734;

        public static int miuix_preference_flexible_multi_choice = 2131558735;

        public static int miuix_preference_flexible_radiobutton = 2131558736;

        public static int miuix_preference_flexible_single_choice = 2131558737;

        public static int miuix_preference_flexible_text = 2131558738;

        public static int miuix_preference_layout = 2131558739;

        public static int miuix_preference_list_fragment = 2131558740;

        public static int miuix_preference_main_flexible_layout = 2131558741;

        public static int miuix_preference_main_layout = 2131558742;

        public static int miuix_preference_navigation_flexible_item = 2131558743;

        public static int miuix_preference_navigation_item = 2131558744;

        public static int miuix_preference_radiobutton = 2131558745;

        public static int miuix_preference_radiobutton_two_state_background = 2131558746;

        public static int miuix_preference_radiobutton_two_state_background_flexible = 2131558747;

        public static int miuix_preference_recyclerview = 2131558748;

        public static int miuix_preference_stretch_widget_layout = 2131558749;

        public static int miuix_preference_stretch_widget_picker_part = 2131558750;

        public static int miuix_preference_text = 2131558751;

        public static int miuix_preference_text_button = 2131558752;

        public static int miuix_preference_widget_checkbox = 2131558753;

        public static int miuix_preference_widget_multichoice = 2131558754;

        public static int miuix_preference_widget_navigation_flexible_item_text = 2131558755;

        public static int miuix_preference_widget_navigation_item_text = 2131558756;

        public static int miuix_preference_widget_seekbar = 2131558757;

        public static int miuix_preference_widget_singlechoice = 2131558758;

        public static int miuix_preference_widget_spinner = 2131558759;

        public static int miuix_preference_widget_switch = 2131558760;

        /**
         * This ID differs from miuix_preference_widget_switch above by exactly one entry. The two
         * names are separate resources, and one cannot stand in for the other.
         */
        public static int miuix_preference_widget_switch_compat = 2131558761;

        public static int miuix_preference_widget_text = 2131558762;

        public static int miuix_sbl_simple_indicator = 2131558763;

        public static int miuix_sbl_trigger_base_layout = 2131558764;

        public static int miuix_sbl_trigger_layout = 2131558765;

        public static int miuix_sbl_trigger_loading_progress = 2131558766;

        public static int miuix_sbl_trigger_tracking_progress = 2131558767;

        public static int miuix_sbl_trigger_tracking_progress_label = 2131558768;

        public static int miuix_sbl_trigger_up_layout = 2131558769;

        public static int miuix_stretchable_widget_layout = 2131558770;

        public static int miuix_stretchable_widget_picker_part = 2131558771;

        /**
         * This ID is 0x7f0d01a3, and the last ID above is 0x7f0d0173. The entry index skips 48 values
         * here.
         */
        public static int notification_action = 2131558819;

        public static int notification_action_tombstone = 2131558820;

        /**
         * The entry steps from 0x01a4 (2131558820) to 0x01ac (2131558828). Adjacent field names do not
         * imply adjacent IDs.
         */
        public static int notification_template_custom_big = 2131558828;

        public static int notification_template_icon_group = 2131558829;

        public static int notification_template_part_chronometer = 2131558833;

        public static int notification_template_part_time = 2131558834;

        /**
         * This ID is 0x7f0d01da (2131558874). It and the names below, such as preference_category, are
         * separate from the miuix_preference layouts above and carry their own IDs.
         */
        public static int preference = 2131558874;

        public static int preference_category = 2131558875;

        public static int preference_category_material = 2131558876;

        public static int preference_dialog_edittext = 2131558877;

        public static int preference_dropdown = 2131558878;

        public static int preference_dropdown_material = 2131558879;

        /**
         * The entry skips from 0x01df (2131558879) to 0x01e4 (2131558884).
         */
        public static int preference_information = 2131558884;

        public static int preference_information_material = 2131558885;

        public static int preference_list_fragment = 2131558886;

        public static int preference_material = 2131558887;

        public static int preference_recyclerview = 2131558888;

        /**
         * The entry skips from 0x01e8 (2131558888) to 0x01ec (2131558892).
         */
        public static int preference_widget_checkbox = 2131558892;

        public static int preference_widget_seekbar = 2131558893;

        public static int preference_widget_seekbar_material = 2131558894;

        public static int preference_widget_switch = 2131558895;

        public static int preference_widget_switch_compat = 2131558896;

        /**
         * The entry skips from 0x01f0 (2131558896) to 0x01fb (2131558907).
         */
        public static int select_dialog_item_material = 2131558907;

        public static int select_dialog_multichoice_material = 2131558908;

        public static int select_dialog_singlechoice_material = 2131558909;

        /**
         * The entry skips from 0x01fd (2131558909) to 0x020a (2131558922).
         */
        public static int support_simple_spinner_dropdown_item = 2131558922;

        public static int template_message_large = 2131558923;

        /**
         * This is the highest ID here: 2131558924 is 0x7f0d020c, entry 524. It exceeds 0xff, which
         * shows the entry field spans 16 bits, not 8.
         */
        public static int template_message_normal = 2131558924;

        /**
         * Private constructor, so the class is never instantiated and only carries static IDs.
         */
        private layout() {}
    }

    /**
     * Holds the IDs of plurals resources, all with the prefix 0x7f11. For example, 2131820544 is
     * 0x7f110000.
     */
    public static final class plurals {
        public static int a_hour_ago = 2131820544;

        public static int abbrev_a_hour_ago = 2131820545;

        public static int abbrev_half_hour_ago = 2131820546;

        public static int abbrev_in_a_hour = 2131820547;

        public static int abbrev_in_half_hour = 2131820548;

        public static int abbrev_in_less_than_one_minute = 2131820549;

        public static int abbrev_in_num_minutes = 2131820550;

        public static int abbrev_less_than_one_minute_ago = 2131820551;

        public static int abbrev_num_minutes_ago = 2131820552;

        /**
         * The entry jumps from 0x0008 (2131820552) to 0x0013 (2131820563). IDs need not be
         * consecutive.
         */
        public static int half_hour_ago = 2131820563;

        public static int in_a_hour = 2131820564;

        public static int in_half_hour = 2131820565;

        public static int in_less_than_one_minute = 2131820566;

        public static int in_num_minutes = 2131820567;

        public static int less_than_one_minute_ago = 2131820568;

        public static int miuix_appcompat_items_selected = 2131820569;

        public static int miuix_indexer_selected = 2131820570;

        public static int num_minutes_ago = 2131820572;

        /**
         * Private constructor, so the class is never instantiated.
         */
        private plurals() {}
    }

    public static final class raw {
        private raw() {
        }

        /**
         * The hex form is the same packed ID as the decimal fields elsewhere. 0x7f120003 is type 0x12,
         * entry 3.
         */
        public static int music_player_tracker = 0x7f120003;
        public static int music_player_tracker_middle = 0x7f120004;
        public static int number_picker_value_change = 0x7f120007;
    }

    public static final class attr {
        public static int commentPreferenceStyle = 0x7f01054f;
        public static int dividerPreferenceStyle = 0x7f010550;
        public static int preferenceCardStyleEnable = 0x7f010555;

        private attr() {
        }
    }

    public static final class dimen {
        public static int miuix_preference_comment_margin_vertical_card = 0x7f0708bc;
        public static int miuix_preference_comment_margin_vertical_traditional = 0x7f0708bd;

        private dimen() {
        }
    }

    public static final class id {
        public static int content = 0x7f0a0195;

        private id() {
        }
    }

    public static final class style {
        public static int Miuix_Preference_CommentPreference = 0x7f1404aa;
        public static int Miuix_Preference_DividerPreference = 0x7f1404ab;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BasePreference = { 0x7f010556, 0x7f010557, 0x7f010558, 0x7f010559, 0x7f01055a };
        public static int BasePreference_accessibilityEnable = 0;
        public static int BasePreference_cardEnable = 1;
        public static int BasePreference_clickable = 2;
        public static int BasePreference_groupItemType = 3;
        public static int BasePreference_touchAnimationEnable = 4;
        public static final int[] CommentPreference = { 0x0101014f, 0x7f010562 };
        public static int CommentPreference_android_text = 0;
        public static int CommentPreference_verticalMarginChoice = 1;

        private styleable() {
        }
    }
}
