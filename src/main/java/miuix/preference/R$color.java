package miuix.preference;

/**
 * Holds the integer IDs of color resources that this package can refer to, one public static field
 * per resource name. The fields are not final, so they are not compile-time constants. Java
 * therefore will not accept them as switch case labels, and every class that reads one gets the
 * value at run time instead of a copy inlined where it was compiled. Treat the values as opaque
 * handles to pass to the resource APIs, and never store them beyond one run of the app, since they
 * are assigned anew for each build.
 */
public final class R$color {

    /**
     * The private constructor means nothing can create an instance. The class exists only to hold
     * the static fields below.
     */
    private R$color() {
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
