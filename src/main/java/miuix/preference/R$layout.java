package miuix.preference;

/**
 * Holds the IDs of layout resources, all with the prefix 0x7f0d. For example, 2131558400 is
 * 0x7f0d0000: package 0x7f, type 0x0d, entry 0x0000. The type byte differs from the 0x0b used for
 * integers, so a layout ID never equals an integer ID, even when both have the same entry index.
 * Passing an ID from the wrong class still names a resource of a different type, not this layout.
 */
public final class R$layout {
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
    private R$layout() {}
}
