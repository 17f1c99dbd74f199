package miuix.popupwidget;

public final class R {

    private R() {
    }

    /**
     * Holds animation resource IDs. The fields are not final, so they are not compile-time constants;
     * code that reads them gets the value held at run time rather than a copy inlined where it was
     * compiled.
     */
    public static final class anim {
      /**
       * Each ID follows the Android 0xPPTTEEEE layout: package byte 0x7f, type byte 0x01 shared by
       * every entry here, then a 16-bit entry index. For example, 0x7f04000a is entry 10.
       */
      public static int abc_fade_in = 0x7f040000;
      public static int abc_fade_out = 0x7f040001;
      public static int abc_grow_fade_in_from_bottom = 0x7f040002;
      public static int abc_popup_enter = 0x7f040003;
      public static int abc_popup_exit = 0x7f040004;
      public static int abc_shrink_fade_out_from_bottom = 0x7f040005;
      public static int abc_slide_in_bottom = 0x7f040006;
      public static int abc_slide_in_top = 0x7f040007;
      public static int abc_slide_out_bottom = 0x7f040008;
      public static int abc_slide_out_top = 0x7f040009;
      public static int abc_tooltip_enter = 0x7f04000a;
      public static int abc_tooltip_exit = 0x7f04000b;
      public static int accelerate_sextic = 0x7f04000d;
      public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f040015;
      public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f040016;
      public static int btn_checkbox_to_checked_icon_null_animation = 0x7f040017;
      public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f040018;
      public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f040019;
      public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f04001a;
      public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f04001b;
      public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f04001c;
      public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f04001d;
      public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f04001e;
      public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f04001f;
      public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f040020;
      public static int decelerate_sextic = 0x7f04002a;
      public static int drop_down_popup_enter = 0x7f040038;
      public static int drop_down_popup_exit = 0x7f040039;
      public static int fragment_fast_out_extra_slow_in = 0x7f04003a;
      public static int immersion_menu_enter = 0x7f04003b;
      public static int immersion_menu_enter_bottom = 0x7f04003c;
      public static int immersion_menu_enter_center = 0x7f04003d;
      public static int immersion_menu_enter_left_bottom = 0x7f04003e;
      public static int immersion_menu_enter_left_top = 0x7f04003f;
      public static int immersion_menu_enter_right_bottom = 0x7f040040;
      public static int immersion_menu_enter_right_top = 0x7f040041;
      public static int immersion_menu_enter_top = 0x7f040042;
      public static int immersion_menu_exit = 0x7f040043;
      public static int immersion_menu_exit_bottom = 0x7f040044;
      public static int immersion_menu_exit_center = 0x7f040045;
      public static int immersion_menu_exit_left_bottom = 0x7f040046;
      public static int immersion_menu_exit_left_top = 0x7f040047;
      public static int immersion_menu_exit_right_bottom = 0x7f040048;
      public static int immersion_menu_exit_right_top = 0x7f040049;
      public static int immersion_menu_exit_top = 0x7f04004a;

      /**
       * The private constructor keeps the holder from being instantiated, so only its static fields
       * are used.
       */
      private anim() {}
    }

    /**
     * Holds one int field per color resource name. Each value packs three parts into 32 bits: the top
     * byte is the package, the next byte is the resource type, and the low 16 bits are the entry
     * index. For example, tooltip_background_light is 0x7F060A0D, which splits into package 0x7F, type
     * 0x06 and entry 0x0A0D (2573). Every field here shares the 0x7F06 prefix, so all of them name
     * entries of the same type and the same package.
     */
    public static final class color {
        /**
         * These fields are static but not final, so they are not compile-time constants. javac does
         * not copy their values into other classes, a switch statement cannot use them as case labels,
         * and any code can assign a new value at run time. Read the field where the ID is needed
         * rather than copying it into a final constant of your own. Every value is positive because
         * the top byte 0x7F leaves the sign bit clear, and none is 0, so 0 can never collide with an
         * ID from this class.
         */
        public static int abc_background_cache_hint_selector_material_dark = 0x7F060000;
        public static int abc_background_cache_hint_selector_material_light = 0x7F060001;
        public static int abc_btn_colored_borderless_text_material = 0x7F060002;
        public static int abc_btn_colored_text_material = 0x7F060003;
        public static int abc_color_highlight_material = 0x7F060004;
        public static int abc_decor_view_status_guard = 0x7F060005;
        public static int abc_decor_view_status_guard_light = 0x7F060006;
        public static int abc_hint_foreground_material_dark = 0x7F060007;
        public static int abc_hint_foreground_material_light = 0x7F060008;
        public static int abc_primary_text_disable_only_material_dark = 0x7F060009;
        public static int abc_primary_text_disable_only_material_light = 0x7F06000A;
        public static int abc_primary_text_material_dark = 0x7F06000B;
        public static int abc_primary_text_material_light = 0x7F06000C;
        public static int abc_search_url_text = 0x7F06000D;
        public static int abc_search_url_text_normal = 0x7F06000E;
        public static int abc_search_url_text_pressed = 0x7F06000F;
        public static int abc_search_url_text_selected = 0x7F060010;
        public static int abc_secondary_text_material_dark = 0x7F060011;
        public static int abc_secondary_text_material_light = 0x7F060012;
        public static int abc_tint_btn_checkable = 0x7F060013;
        public static int abc_tint_default = 0x7F060014;
        public static int abc_tint_edittext = 0x7F060015;
        public static int abc_tint_seek_thumb = 0x7F060016;
        public static int abc_tint_spinner = 0x7F060017;
        public static int abc_tint_switch_track = 0x7F060018;
        public static int accent_material_dark = 0x7F060019;
        public static int accent_material_light = 0x7F06001A;
        /**
         * The entry indices are not contiguous. accent_material_light is 0x7F06001A, but the next
         * field, androidx_core_ripple_material_light, is 0x7F060024, so indices 0x1B through 0x23 do
         * not appear here. Never work out an ID by adding an offset to a neighbouring field's value.
         */
        public static int androidx_core_ripple_material_light = 0x7F060024;
        public static int androidx_core_secondary_text_default_material_light = 0x7F060025;
        public static int background_floating_material_dark = 0x7F060038;
        public static int background_floating_material_light = 0x7F060039;
        public static int background_material_dark = 0x7F06003A;
        public static int background_material_light = 0x7F06003B;
        public static int bright_foreground_disabled_material_dark = 0x7F060057;
        public static int bright_foreground_disabled_material_light = 0x7F060058;
        public static int bright_foreground_inverse_material_dark = 0x7F060059;
        public static int bright_foreground_inverse_material_light = 0x7F06005A;
        public static int bright_foreground_material_dark = 0x7F06005B;
        public static int bright_foreground_material_light = 0x7F06005C;
        public static int button_material_dark = 0x7F06005D;
        public static int button_material_light = 0x7F06005E;
        public static int design_error = 0x7F0600F8;
        public static int dim_foreground_disabled_material_dark = 0x7F060115;
        public static int dim_foreground_disabled_material_light = 0x7F060116;
        public static int dim_foreground_material_dark = 0x7F060117;
        public static int dim_foreground_material_light = 0x7F060118;
        public static int error_color_material_dark = 0x7F06011D;
        public static int error_color_material_light = 0x7F06011E;
        public static int foreground_material_dark = 0x7F06011F;
        public static int foreground_material_light = 0x7F060120;
        public static int highlighted_text_material_dark = 0x7F060136;
        public static int highlighted_text_material_light = 0x7F060137;
        public static int material_blue_grey_800 = 0x7F060307;
        public static int material_blue_grey_900 = 0x7F060308;
        public static int material_blue_grey_950 = 0x7F060309;
        public static int material_deep_teal_200 = 0x7F06030B;
        public static int material_deep_teal_500 = 0x7F06030C;
        public static int material_grey_100 = 0x7F060357;
        public static int material_grey_300 = 0x7F060358;
        /**
         * grey_50 follows grey_300 and gets the higher entry, 0x359 against 0x358, because '5' sorts
         * after '3' at the first differing character.
         */
        public static int material_grey_50 = 0x7F060359;
        public static int material_grey_600 = 0x7F06035A;
        public static int material_grey_800 = 0x7F06035B;
        public static int material_grey_850 = 0x7F06035C;
        public static int material_grey_900 = 0x7F06035D;
        public static int miuix_appcompat_arrow_popup_background_color = 0x7F060433;
        public static int miuix_appcompat_arrow_popup_triangle_color_dark = 0x7F060434;
        public static int miuix_appcompat_arrow_popup_triangle_color_light = 0x7F060435;
        public static int miuix_appcompat_arrow_popup_window_dim_color_dark = 0x7F060436;
        public static int miuix_appcompat_arrow_popup_window_dim_color_light = 0x7F060437;
        public static int miuix_appcompat_arrow_right_disable_fill_color_dark = 0x7F060438;
        public static int miuix_appcompat_arrow_right_disable_fill_color_light = 0x7F060439;
        public static int miuix_appcompat_arrow_right_fill_color_dark = 0x7F06043A;
        public static int miuix_appcompat_arrow_right_fill_color_light = 0x7F06043B;
        public static int miuix_appcompat_arrow_right_normal_fill_color_dark = 0x7F06043C;
        public static int miuix_appcompat_arrow_right_normal_fill_color_light = 0x7F06043D;
        public static int miuix_appcompat_arrow_right_pressed_fill_color_dark = 0x7F06043E;
        public static int miuix_appcompat_arrow_right_pressed_fill_color_light = 0x7F06043F;
        public static int miuix_appcompat_default_ic_visible_fillcolor_dark = 0x7F060492;
        public static int miuix_appcompat_default_ic_visible_fillcolor_light = 0x7F060493;
        public static int miuix_appcompat_drop_down_menu_spot_shadow_color = 0x7F0604DC;
        public static int miuix_appcompat_dropdown_popup_background_color_dark = 0x7F0604DD;
        public static int miuix_appcompat_dropdown_popup_background_color_light = 0x7F0604DE;
        public static int miuix_appcompat_dropdown_popup_foreground_color_dark = 0x7F0604DF;
        public static int miuix_appcompat_dropdown_popup_foreground_color_light = 0x7F0604E0;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_checked_dark = 0x7F0604E1;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_checked_light = 0x7F0604E2;
        /**
         * The _dark and _light forms of a name are not always adjacent. list_item_bg_dark is
         * 0x7F0604E3, while list_item_bg_light is 0x7F0604E6 because the two hovered fields sort
         * between them. Choose the theme variant by field name, never by adding 1 to the dark ID.
         */
        public static int miuix_appcompat_dropdown_popup_list_item_bg_dark = 0x7F0604E3;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_hovered_dark = 0x7F0604E4;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_hovered_light = 0x7F0604E5;
        /**
         * This is the light partner of list_item_bg_dark three entries earlier. Its value, 0x7F0604E6,
         * is not list_item_bg_dark plus 1.
         */
        public static int miuix_appcompat_dropdown_popup_list_item_bg_light = 0x7F0604E6;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_normal_dark = 0x7F0604E7;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_normal_light = 0x7F0604E8;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_pressed_dark = 0x7F0604E9;
        public static int miuix_appcompat_dropdown_popup_list_item_bg_pressed_light = 0x7F0604EA;
        public static int miuix_appcompat_dropdown_popup_list_item_fg_dark = 0x7F0604EB;
        public static int miuix_appcompat_dropdown_popup_list_item_fg_light = 0x7F0604EC;
        public static int miuix_appcompat_dropdown_popup_list_text_color_checked_dark = 0x7F0604ED;
        public static int miuix_appcompat_dropdown_popup_list_text_color_checked_light = 0x7F0604EE;
        public static int miuix_appcompat_dropdown_popup_list_text_color_disabled_dark = 0x7F0604EF;
        public static int miuix_appcompat_dropdown_popup_list_text_color_disabled_light = 0x7F0604F0;
        public static int miuix_appcompat_dropdown_popup_list_text_color_normal_dark = 0x7F0604F1;
        public static int miuix_appcompat_dropdown_popup_list_text_color_normal_light = 0x7F0604F2;
        public static int miuix_appcompat_dropdown_popup_list_text_color_pressed_dark = 0x7F0604F3;
        public static int miuix_appcompat_dropdown_popup_list_text_color_pressed_light = 0x7F0604F4;
        public static int miuix_appcompat_dropdown_popup_list_text_dark = 0x7F0604F5;
        public static int miuix_appcompat_dropdown_popup_list_text_light = 0x7F0604F6;
        public static int miuix_appcompat_edit_text_bg_color_dark = 0x7F0604F7;
        public static int miuix_appcompat_edit_text_bg_color_light = 0x7F0604F8;
        public static int miuix_appcompat_edit_text_border_color_dark = 0x7F0604F9;
        /**
         * This error border color has a single field with no _dark or _light partner, unlike the
         * border colors on either side of it.
         */
        public static int miuix_appcompat_edit_text_border_color_error = 0x7F0604FA;
        public static int miuix_appcompat_edit_text_border_color_light = 0x7F0604FB;
        public static int miuix_appcompat_edit_text_color_dark = 0x7F0604FC;
        public static int miuix_appcompat_edit_text_color_light = 0x7F0604FD;
        public static int miuix_appcompat_edit_text_pure_bg_color_dark = 0x7F060504;
        public static int miuix_appcompat_edit_text_pure_bg_color_light = 0x7F060505;
        public static int miuix_appcompat_edit_text_search_color_dark = 0x7F06050A;
        public static int miuix_appcompat_edit_text_search_color_light = 0x7F06050B;
        public static int miuix_appcompat_edit_text_search_hint_color_dark = 0x7F06050C;
        public static int miuix_appcompat_edit_text_search_hint_color_light = 0x7F06050D;
        public static int miuix_appcompat_guide_popup_background_dark = 0x7F060569;
        public static int miuix_appcompat_guide_popup_background_light = 0x7F06056A;
        public static int miuix_appcompat_guide_popup_background_paint_color_dark = 0x7F06056B;
        public static int miuix_appcompat_guide_popup_background_paint_color_light = 0x7F06056C;
        public static int miuix_appcompat_guide_popup_item_text_dark = 0x7F06056D;
        public static int miuix_appcompat_guide_popup_item_text_light = 0x7F06056E;
        public static int miuix_appcompat_guide_popup_paint_dark = 0x7F06056F;
        public static int miuix_appcompat_guide_popup_paint_light = 0x7F060570;
        public static int miuix_appcompat_guide_popup_text_dark = 0x7F060571;
        public static int miuix_appcompat_guide_popup_text_light = 0x7F060572;
        public static int miuix_appcompat_handle_and_cursor_color_dark = 0x7F060573;
        public static int miuix_appcompat_handle_and_cursor_color_light = 0x7F060574;
        public static int miuix_appcompat_highlighted_text_dark = 0x7F060579;
        public static int miuix_appcompat_highlighted_text_light = 0x7F06057A;
        public static int miuix_appcompat_hint_edit_text_color_dark = 0x7F06057B;
        public static int miuix_appcompat_hint_edit_text_color_light = 0x7F06057C;
        public static int miuix_appcompat_popup_foreground_color_dark_selector = 0x7F0605F4;
        public static int miuix_appcompat_popup_foreground_color_light_selector = 0x7F0605F5;
        public static int miuix_appcompat_progress_background_color_dark = 0x7F0605FA;
        public static int miuix_appcompat_progress_background_color_disabled_light = 0x7F0605FB;
        public static int miuix_appcompat_progress_background_color_light = 0x7F0605FC;
        public static int miuix_appcompat_progress_background_color_normal_light = 0x7F0605FD;
        public static int miuix_appcompat_progress_background_dark = 0x7F0605FE;
        public static int miuix_appcompat_progress_background_icon_dark = 0x7F0605FF;
        public static int miuix_appcompat_progress_background_icon_light = 0x7F060600;
        public static int miuix_appcompat_progress_background_light = 0x7F060601;
        public static int miuix_appcompat_progress_disable_color_dark = 0x7F060602;
        public static int miuix_appcompat_progress_disable_color_light = 0x7F060603;
        public static int miuix_appcompat_progress_primary_color_dark = 0x7F060604;
        public static int miuix_appcompat_progress_primary_color_light = 0x7F060605;
        public static int miuix_appcompat_progress_primary_colors_dark = 0x7F060606;
        public static int miuix_appcompat_progress_primary_colors_light = 0x7F060607;
        public static int miuix_appcompat_progressbar_circle_color_dark = 0x7F060608;
        public static int miuix_appcompat_progressbar_circle_color_light = 0x7F060609;
        public static int miuix_appcompat_progressbar_color_dark = 0x7F06060A;
        public static int miuix_appcompat_progressbar_color_light = 0x7F06060B;
        public static int miuix_appcompat_progressbar_text_color_dark = 0x7F06060C;
        public static int miuix_appcompat_progressbar_text_color_light = 0x7F06060D;
        public static int miuix_appcompat_seekbar_background_color_dark = 0x7F06061A;
        public static int miuix_appcompat_seekbar_background_color_light = 0x7F06061B;
        /**
         * Three separate IDs share this stem: the unsuffixed seekbar_background_disabled_color
         * (0x7F06061C) and its _dark and _light forms (0x7F06061D, 0x7F06061E). Code that picks one by
         * theme must name the intended field, because the unsuffixed one is a distinct resource, not
         * an alias of either variant.
         */
        public static int miuix_appcompat_seekbar_background_disabled_color = 0x7F06061C;
        public static int miuix_appcompat_seekbar_background_disabled_color_dark = 0x7F06061D;
        public static int miuix_appcompat_seekbar_background_disabled_color_light = 0x7F06061E;
        public static int miuix_appcompat_seekbar_background_normal_color = 0x7F06061F;
        public static int miuix_appcompat_seekbar_background_normal_color_dark = 0x7F060620;
        public static int miuix_appcompat_seekbar_background_normal_color_light = 0x7F060621;
        /**
         * progress_color has only the unsuffixed field, while the scale and thumb colors below it also
         * have _dark and _light forms. Code that looks up a variant by building a name from a stem and
         * a suffix finds nothing here for _dark or _light.
         */
        public static int miuix_appcompat_seekbar_progress_color = 0x7F060622;
        public static int miuix_appcompat_seekbar_scale_primary_color = 0x7F060623;
        public static int miuix_appcompat_seekbar_scale_secondary_color = 0x7F060624;
        public static int miuix_appcompat_seekbar_scale_secondary_color_dark = 0x7F060625;
        public static int miuix_appcompat_seekbar_scale_secondary_color_light = 0x7F060626;
        public static int miuix_appcompat_seekbar_thumb_color = 0x7F060627;
        public static int miuix_appcompat_seekbar_thumb_color_dark = 0x7F060628;
        public static int miuix_appcompat_seekbar_thumb_color_light = 0x7F060629;
        /**
         * appcompat_transparent, miuix_color_transparent and sbl_transparent are three distinct IDs
         * (0x7F06066D, 0x7F0607D5, 0x7F0608E9). Comparing IDs tells them apart regardless of the
         * colors they resolve to.
         */
        public static int miuix_appcompat_transparent = 0x7F06066D;
        public static int miuix_color_apricotorange_dark_level1 = 0x7F060673;
        public static int miuix_color_apricotorange_dark_level2 = 0x7F060674;
        public static int miuix_color_apricotorange_light_level1 = 0x7F060675;
        public static int miuix_color_apricotorange_light_level2 = 0x7F060676;
        public static int miuix_color_black_level1 = 0x7F060677;
        /**
         * level10 sits between level1 and level1_1 and takes 0x7F060678, between 0x7F060677 and
         * 0x7F060679. Names are ordered character by character, and '0' (0x30) sorts before '_'
         * (0x5F). The IDs rise in that same name order throughout the class.
         */
        public static int miuix_color_black_level10 = 0x7F060678;
        public static int miuix_color_black_level1_1 = 0x7F060679;
        public static int miuix_color_black_level2 = 0x7F06067A;
        public static int miuix_color_black_level3 = 0x7F06067B;
        public static int miuix_color_black_level3_1 = 0x7F06067C;
        public static int miuix_color_black_level4 = 0x7F06067D;
        public static int miuix_color_black_level4_1 = 0x7F06067E;
        public static int miuix_color_black_level5 = 0x7F06067F;
        public static int miuix_color_black_level6 = 0x7F060680;
        public static int miuix_color_black_level6_1 = 0x7F060681;
        public static int miuix_color_black_level6_2 = 0x7F060682;
        public static int miuix_color_black_level7 = 0x7F060683;
        public static int miuix_color_black_level8 = 0x7F060684;
        public static int miuix_color_black_level9 = 0x7F060685;
        public static int miuix_color_black_solid_10 = 0x7F060686;
        /**
         * solid_100 comes before solid_20 for the same reason: character order puts "10" < "100" <
         * "20". The number in a name is only text, and no arithmetic on it yields the ID.
         */
        public static int miuix_color_black_solid_100 = 0x7F060687;
        public static int miuix_color_black_solid_20 = 0x7F060688;
        public static int miuix_color_black_solid_30 = 0x7F060689;
        public static int miuix_color_black_solid_40 = 0x7F06068A;
        public static int miuix_color_black_solid_45 = 0x7F06068B;
        public static int miuix_color_black_solid_50 = 0x7F06068C;
        public static int miuix_color_black_solid_60 = 0x7F06068D;
        public static int miuix_color_black_solid_65 = 0x7F06068E;
        public static int miuix_color_black_solid_70 = 0x7F06068F;
        public static int miuix_color_black_solid_75 = 0x7F060690;
        public static int miuix_color_black_solid_80 = 0x7F060691;
        public static int miuix_color_black_solid_90 = 0x7F060692;
        public static int miuix_color_blue_dark_level1 = 0x7F060693;
        public static int miuix_color_blue_dark_level2 = 0x7F060694;
        public static int miuix_color_blue_dark_level3 = 0x7F060695;
        public static int miuix_color_blue_dark_primary_default = 0x7F060696;
        public static int miuix_color_blue_dark_primary_disable = 0x7F060697;
        public static int miuix_color_blue_dark_primary_hover = 0x7F060698;
        public static int miuix_color_blue_dark_primary_pressed = 0x7F060699;
        public static int miuix_color_blue_dark_secondary_default = 0x7F06069A;
        public static int miuix_color_blue_dark_secondary_disable = 0x7F06069B;
        public static int miuix_color_blue_dark_secondary_hover = 0x7F06069C;
        public static int miuix_color_blue_dark_secondary_pressed = 0x7F06069D;
        public static int miuix_color_blue_dark_solid_level1 = 0x7F06069E;
        public static int miuix_color_blue_dark_solid_level2 = 0x7F06069F;
        public static int miuix_color_blue_dark_solid_level3 = 0x7F0606A0;
        public static int miuix_color_blue_light_level1 = 0x7F0606A1;
        public static int miuix_color_blue_light_level2 = 0x7F0606A2;
        public static int miuix_color_blue_light_level3 = 0x7F0606A3;
        public static int miuix_color_blue_light_primary_default = 0x7F0606A4;
        public static int miuix_color_blue_light_primary_disable = 0x7F0606A5;
        public static int miuix_color_blue_light_primary_hover = 0x7F0606A6;
        public static int miuix_color_blue_light_primary_pressed = 0x7F0606A7;
        public static int miuix_color_blue_light_secondary_default = 0x7F0606A8;
        public static int miuix_color_blue_light_secondary_disable = 0x7F0606A9;
        public static int miuix_color_blue_light_secondary_hover = 0x7F0606AA;
        public static int miuix_color_blue_light_secondary_pressed = 0x7F0606AB;
        public static int miuix_color_blue_light_solid_level1 = 0x7F0606AC;
        public static int miuix_color_blue_light_solid_level2 = 0x7F0606AD;
        public static int miuix_color_blue_light_solid_level3 = 0x7F0606AE;
        public static int miuix_color_blue_solid_10 = 0x7F0606AF;
        public static int miuix_color_blue_solid_100 = 0x7F0606B0;
        public static int miuix_color_blue_solid_20 = 0x7F0606B1;
        public static int miuix_color_blue_solid_30 = 0x7F0606B2;
        public static int miuix_color_blue_solid_40 = 0x7F0606B3;
        public static int miuix_color_blue_solid_50 = 0x7F0606B4;
        public static int miuix_color_blue_solid_60 = 0x7F0606B5;
        public static int miuix_color_blue_solid_70 = 0x7F0606B6;
        public static int miuix_color_blue_solid_80 = 0x7F0606B7;
        public static int miuix_color_blue_solid_90 = 0x7F0606B8;
        public static int miuix_color_chartreuse_dark_level1 = 0x7F0606B9;
        public static int miuix_color_chartreuse_light_level1 = 0x7F0606BA;
        public static int miuix_color_cyan_dark_level1 = 0x7F0606BB;
        public static int miuix_color_cyan_light_level1 = 0x7F0606BC;
        public static int miuix_color_dark_hovered_mask = 0x7F0606BD;
        public static int miuix_color_dark_pressed_mask = 0x7F0606BE;
        public static int miuix_color_deep_orange_dark_level1 = 0x7F0606BF;
        public static int miuix_color_deep_orange_dark_level2 = 0x7F0606C0;
        public static int miuix_color_deep_orange_dark_level3 = 0x7F0606C1;
        public static int miuix_color_deep_orange_dark_primary_default = 0x7F0606C2;
        public static int miuix_color_deep_orange_dark_primary_disable = 0x7F0606C3;
        public static int miuix_color_deep_orange_dark_primary_hover = 0x7F0606C4;
        public static int miuix_color_deep_orange_dark_primary_pressed = 0x7F0606C5;
        public static int miuix_color_deep_orange_dark_secondary_default = 0x7F0606C6;
        public static int miuix_color_deep_orange_dark_secondary_disable = 0x7F0606C7;
        public static int miuix_color_deep_orange_dark_secondary_hover = 0x7F0606C8;
        public static int miuix_color_deep_orange_dark_secondary_pressed = 0x7F0606C9;
        public static int miuix_color_deep_orange_dark_solid_level1 = 0x7F0606CA;
        public static int miuix_color_deep_orange_dark_solid_level2 = 0x7F0606CB;
        public static int miuix_color_deep_orange_dark_solid_level3 = 0x7F0606CC;
        public static int miuix_color_deep_orange_light_level1 = 0x7F0606CD;
        public static int miuix_color_deep_orange_light_level2 = 0x7F0606CE;
        public static int miuix_color_deep_orange_light_level3 = 0x7F0606CF;
        public static int miuix_color_deep_orange_light_primary_default = 0x7F0606D0;
        public static int miuix_color_deep_orange_light_primary_disable = 0x7F0606D1;
        public static int miuix_color_deep_orange_light_primary_hover = 0x7F0606D2;
        public static int miuix_color_deep_orange_light_primary_pressed = 0x7F0606D3;
        public static int miuix_color_deep_orange_light_secondary_default = 0x7F0606D4;
        public static int miuix_color_deep_orange_light_secondary_disable = 0x7F0606D5;
        public static int miuix_color_deep_orange_light_secondary_hover = 0x7F0606D6;
        public static int miuix_color_deep_orange_light_secondary_pressed = 0x7F0606D7;
        public static int miuix_color_deep_orange_light_solid_level1 = 0x7F0606D8;
        public static int miuix_color_deep_orange_light_solid_level2 = 0x7F0606D9;
        public static int miuix_color_deep_orange_light_solid_level3 = 0x7F0606DA;
        public static int miuix_color_deep_red_dark_level1 = 0x7F0606DB;
        public static int miuix_color_deep_red_dark_level2 = 0x7F0606DC;
        public static int miuix_color_deep_red_dark_level3 = 0x7F0606DD;
        public static int miuix_color_deep_red_dark_primary_default = 0x7F0606DE;
        public static int miuix_color_deep_red_dark_primary_disable = 0x7F0606DF;
        public static int miuix_color_deep_red_dark_primary_hover = 0x7F0606E0;
        public static int miuix_color_deep_red_dark_primary_pressed = 0x7F0606E1;
        public static int miuix_color_deep_red_dark_secondary_default = 0x7F0606E2;
        public static int miuix_color_deep_red_dark_secondary_disable = 0x7F0606E3;
        public static int miuix_color_deep_red_dark_secondary_hover = 0x7F0606E4;
        public static int miuix_color_deep_red_dark_secondary_pressed = 0x7F0606E5;
        public static int miuix_color_deep_red_dark_solid_level1 = 0x7F0606E6;
        public static int miuix_color_deep_red_dark_solid_level2 = 0x7F0606E7;
        public static int miuix_color_deep_red_dark_solid_level3 = 0x7F0606E8;
        public static int miuix_color_deep_red_light_level1 = 0x7F0606E9;
        public static int miuix_color_deep_red_light_level2 = 0x7F0606EA;
        public static int miuix_color_deep_red_light_level3 = 0x7F0606EB;
        public static int miuix_color_deep_red_light_primary_default = 0x7F0606EC;
        public static int miuix_color_deep_red_light_primary_disable = 0x7F0606ED;
        public static int miuix_color_deep_red_light_primary_hover = 0x7F0606EE;
        public static int miuix_color_deep_red_light_primary_pressed = 0x7F0606EF;
        public static int miuix_color_deep_red_light_secondary_default = 0x7F0606F0;
        public static int miuix_color_deep_red_light_secondary_disable = 0x7F0606F1;
        public static int miuix_color_deep_red_light_secondary_hover = 0x7F0606F2;
        public static int miuix_color_deep_red_light_secondary_pressed = 0x7F0606F3;
        public static int miuix_color_deep_red_light_solid_level1 = 0x7F0606F4;
        public static int miuix_color_deep_red_light_solid_level2 = 0x7F0606F5;
        public static int miuix_color_deep_red_light_solid_level3 = 0x7F0606F6;
        public static int miuix_color_deeporange_solid_10 = 0x7F0606F7;
        public static int miuix_color_deeporange_solid_100 = 0x7F0606F8;
        public static int miuix_color_deeporange_solid_20 = 0x7F0606F9;
        public static int miuix_color_deeporange_solid_30 = 0x7F0606FA;
        public static int miuix_color_deeporange_solid_40 = 0x7F0606FB;
        public static int miuix_color_deeporange_solid_50 = 0x7F0606FC;
        public static int miuix_color_deeporange_solid_60 = 0x7F0606FD;
        public static int miuix_color_deeporange_solid_70 = 0x7F0606FE;
        public static int miuix_color_deeporange_solid_80 = 0x7F0606FF;
        public static int miuix_color_deeporange_solid_90 = 0x7F060700;
        public static int miuix_color_fg_common_state_dark = 0x7F060701;
        public static int miuix_color_fg_common_state_light = 0x7F060702;
        public static int miuix_color_green_dark_level1 = 0x7F060703;
        public static int miuix_color_green_dark_level2 = 0x7F060704;
        public static int miuix_color_green_dark_level3 = 0x7F060705;
        public static int miuix_color_green_dark_primary_default = 0x7F060706;
        public static int miuix_color_green_dark_primary_disable = 0x7F060707;
        public static int miuix_color_green_dark_primary_hover = 0x7F060708;
        public static int miuix_color_green_dark_primary_pressed = 0x7F060709;
        public static int miuix_color_green_dark_secondary_default = 0x7F06070A;
        public static int miuix_color_green_dark_secondary_disable = 0x7F06070B;
        public static int miuix_color_green_dark_secondary_hover = 0x7F06070C;
        public static int miuix_color_green_dark_secondary_pressed = 0x7F06070D;
        public static int miuix_color_green_dark_solid_level1 = 0x7F06070E;
        public static int miuix_color_green_dark_solid_level2 = 0x7F06070F;
        public static int miuix_color_green_dark_solid_level3 = 0x7F060710;
        public static int miuix_color_green_light_level1 = 0x7F060711;
        public static int miuix_color_green_light_level2 = 0x7F060712;
        public static int miuix_color_green_light_level3 = 0x7F060713;
        public static int miuix_color_green_light_primary_default = 0x7F060714;
        public static int miuix_color_green_light_primary_disable = 0x7F060715;
        public static int miuix_color_green_light_primary_hover = 0x7F060716;
        public static int miuix_color_green_light_primary_pressed = 0x7F060717;
        public static int miuix_color_green_light_secondary_default = 0x7F060718;
        public static int miuix_color_green_light_secondary_disable = 0x7F060719;
        public static int miuix_color_green_light_secondary_hover = 0x7F06071A;
        public static int miuix_color_green_light_secondary_pressed = 0x7F06071B;
        public static int miuix_color_green_light_solid_level1 = 0x7F06071C;
        public static int miuix_color_green_light_solid_level2 = 0x7F06071D;
        public static int miuix_color_green_light_solid_level3 = 0x7F06071E;
        public static int miuix_color_green_solid_10 = 0x7F06071F;
        public static int miuix_color_green_solid_100 = 0x7F060720;
        public static int miuix_color_green_solid_20 = 0x7F060721;
        public static int miuix_color_green_solid_30 = 0x7F060722;
        public static int miuix_color_green_solid_40 = 0x7F060723;
        public static int miuix_color_green_solid_50 = 0x7F060724;
        public static int miuix_color_green_solid_60 = 0x7F060725;
        public static int miuix_color_green_solid_70 = 0x7F060726;
        public static int miuix_color_green_solid_80 = 0x7F060727;
        public static int miuix_color_green_solid_90 = 0x7F060728;
        public static int miuix_color_grey_dark_level1 = 0x7F060729;
        public static int miuix_color_grey_dark_level2 = 0x7F06072A;
        public static int miuix_color_grey_dark_level3 = 0x7F06072B;
        public static int miuix_color_grey_dark_primary_default = 0x7F06072C;
        public static int miuix_color_grey_dark_primary_disable = 0x7F06072D;
        public static int miuix_color_grey_dark_primary_hover = 0x7F06072E;
        public static int miuix_color_grey_dark_primary_pressed = 0x7F06072F;
        public static int miuix_color_grey_dark_secondary_default = 0x7F060730;
        public static int miuix_color_grey_dark_secondary_disable = 0x7F060731;
        public static int miuix_color_grey_dark_secondary_hover = 0x7F060732;
        public static int miuix_color_grey_dark_secondary_pressed = 0x7F060733;
        public static int miuix_color_grey_dark_solid_level1 = 0x7F060734;
        public static int miuix_color_grey_dark_solid_level2 = 0x7F060735;
        public static int miuix_color_grey_dark_solid_level3 = 0x7F060736;
        public static int miuix_color_grey_light_level1 = 0x7F060737;
        public static int miuix_color_grey_light_level2 = 0x7F060738;
        public static int miuix_color_grey_light_level3 = 0x7F060739;
        public static int miuix_color_grey_light_primary_default = 0x7F06073A;
        public static int miuix_color_grey_light_primary_disable = 0x7F06073B;
        public static int miuix_color_grey_light_primary_hover = 0x7F06073C;
        public static int miuix_color_grey_light_primary_pressed = 0x7F06073D;
        public static int miuix_color_grey_light_secondary_default = 0x7F06073E;
        public static int miuix_color_grey_light_secondary_disable = 0x7F06073F;
        public static int miuix_color_grey_light_secondary_hover = 0x7F060740;
        public static int miuix_color_grey_light_secondary_pressed = 0x7F060741;
        public static int miuix_color_grey_light_solid_level1 = 0x7F060742;
        public static int miuix_color_grey_light_solid_level2 = 0x7F060743;
        public static int miuix_color_grey_light_solid_level3 = 0x7F060744;
        public static int miuix_color_grey_solid_10 = 0x7F060745;
        public static int miuix_color_grey_solid_100 = 0x7F060746;
        public static int miuix_color_grey_solid_20 = 0x7F060747;
        public static int miuix_color_grey_solid_30 = 0x7F060748;
        public static int miuix_color_grey_solid_40 = 0x7F060749;
        public static int miuix_color_grey_solid_50 = 0x7F06074A;
        public static int miuix_color_grey_solid_60 = 0x7F06074B;
        public static int miuix_color_grey_solid_70 = 0x7F06074C;
        public static int miuix_color_grey_solid_80 = 0x7F06074D;
        public static int miuix_color_grey_solid_90 = 0x7F06074E;
        public static int miuix_color_lemonyellow_dark_level1 = 0x7F06074F;
        public static int miuix_color_lemonyellow_light_level1 = 0x7F060750;
        public static int miuix_color_light_hovered_mask = 0x7F060751;
        public static int miuix_color_light_pressed_mask = 0x7F060752;
        public static int miuix_color_magenta_dark_level1 = 0x7F060753;
        public static int miuix_color_magenta_light_level1 = 0x7F060754;
        public static int miuix_color_orange_dark_level1 = 0x7F060755;
        public static int miuix_color_orange_dark_level2 = 0x7F060756;
        public static int miuix_color_orange_dark_level3 = 0x7F060757;
        public static int miuix_color_orange_dark_primary_default = 0x7F060758;
        public static int miuix_color_orange_dark_primary_disable = 0x7F060759;
        public static int miuix_color_orange_dark_primary_hover = 0x7F06075A;
        public static int miuix_color_orange_dark_primary_pressed = 0x7F06075B;
        public static int miuix_color_orange_dark_secondary_default = 0x7F06075C;
        public static int miuix_color_orange_dark_secondary_disable = 0x7F06075D;
        public static int miuix_color_orange_dark_secondary_hover = 0x7F06075E;
        public static int miuix_color_orange_dark_secondary_pressed = 0x7F06075F;
        public static int miuix_color_orange_dark_solid_level1 = 0x7F060760;
        public static int miuix_color_orange_dark_solid_level2 = 0x7F060761;
        public static int miuix_color_orange_dark_solid_level3 = 0x7F060762;
        public static int miuix_color_orange_light_level1 = 0x7F060763;
        public static int miuix_color_orange_light_level2 = 0x7F060764;
        public static int miuix_color_orange_light_level3 = 0x7F060765;
        public static int miuix_color_orange_light_primary_default = 0x7F060766;
        public static int miuix_color_orange_light_primary_disable = 0x7F060767;
        public static int miuix_color_orange_light_primary_hover = 0x7F060768;
        public static int miuix_color_orange_light_primary_pressed = 0x7F060769;
        public static int miuix_color_orange_light_secondary_default = 0x7F06076A;
        public static int miuix_color_orange_light_secondary_disable = 0x7F06076B;
        public static int miuix_color_orange_light_secondary_hover = 0x7F06076C;
        public static int miuix_color_orange_light_secondary_pressed = 0x7F06076D;
        public static int miuix_color_orange_light_solid_level1 = 0x7F06076E;
        public static int miuix_color_orange_light_solid_level2 = 0x7F06076F;
        public static int miuix_color_orange_light_solid_level3 = 0x7F060770;
        public static int miuix_color_orange_solid_10 = 0x7F060771;
        public static int miuix_color_orange_solid_100 = 0x7F060772;
        public static int miuix_color_orange_solid_20 = 0x7F060773;
        public static int miuix_color_orange_solid_30 = 0x7F060774;
        public static int miuix_color_orange_solid_40 = 0x7F060775;
        public static int miuix_color_orange_solid_50 = 0x7F060776;
        public static int miuix_color_orange_solid_60 = 0x7F060777;
        public static int miuix_color_orange_solid_70 = 0x7F060778;
        public static int miuix_color_orange_solid_80 = 0x7F060779;
        public static int miuix_color_orange_solid_90 = 0x7F06077A;
        /**
         * pure_black and pure_white are separate fields from black_solid_100 and white_solid_100.
         * Matching one of these IDs does not match the others.
         */
        public static int miuix_color_pure_black = 0x7F06077B;
        public static int miuix_color_pure_white = 0x7F06077C;
        public static int miuix_color_purple_dark_level1 = 0x7F06077D;
        public static int miuix_color_purple_dark_level2 = 0x7F06077E;
        public static int miuix_color_purple_dark_level3 = 0x7F06077F;
        public static int miuix_color_purple_dark_primary_default = 0x7F060780;
        public static int miuix_color_purple_dark_primary_disable = 0x7F060781;
        public static int miuix_color_purple_dark_primary_hover = 0x7F060782;
        public static int miuix_color_purple_dark_primary_pressed = 0x7F060783;
        public static int miuix_color_purple_dark_secondary_default = 0x7F060784;
        public static int miuix_color_purple_dark_secondary_disable = 0x7F060785;
        public static int miuix_color_purple_dark_secondary_hover = 0x7F060786;
        public static int miuix_color_purple_dark_secondary_pressed = 0x7F060787;
        public static int miuix_color_purple_dark_solid_level1 = 0x7F060788;
        public static int miuix_color_purple_dark_solid_level2 = 0x7F060789;
        public static int miuix_color_purple_dark_solid_level3 = 0x7F06078A;
        public static int miuix_color_purple_light_level1 = 0x7F06078B;
        public static int miuix_color_purple_light_level2 = 0x7F06078C;
        public static int miuix_color_purple_light_level3 = 0x7F06078D;
        public static int miuix_color_purple_light_primary_default = 0x7F06078E;
        public static int miuix_color_purple_light_primary_disable = 0x7F06078F;
        public static int miuix_color_purple_light_primary_hover = 0x7F060790;
        public static int miuix_color_purple_light_primary_pressed = 0x7F060791;
        public static int miuix_color_purple_light_secondary_default = 0x7F060792;
        public static int miuix_color_purple_light_secondary_disable = 0x7F060793;
        public static int miuix_color_purple_light_secondary_hover = 0x7F060794;
        public static int miuix_color_purple_light_secondary_pressed = 0x7F060795;
        public static int miuix_color_purple_light_solid_level1 = 0x7F060796;
        public static int miuix_color_purple_light_solid_level2 = 0x7F060797;
        public static int miuix_color_purple_light_solid_level3 = 0x7F060798;
        public static int miuix_color_purple_solid_10 = 0x7F060799;
        public static int miuix_color_purple_solid_100 = 0x7F06079A;
        public static int miuix_color_purple_solid_20 = 0x7F06079B;
        public static int miuix_color_purple_solid_30 = 0x7F06079C;
        public static int miuix_color_purple_solid_40 = 0x7F06079D;
        public static int miuix_color_purple_solid_50 = 0x7F06079E;
        public static int miuix_color_purple_solid_60 = 0x7F06079F;
        public static int miuix_color_purple_solid_70 = 0x7F0607A0;
        public static int miuix_color_purple_solid_80 = 0x7F0607A1;
        public static int miuix_color_purple_solid_90 = 0x7F0607A2;
        public static int miuix_color_red_dark_level1 = 0x7F0607A3;
        public static int miuix_color_red_dark_level2 = 0x7F0607A4;
        public static int miuix_color_red_dark_level3 = 0x7F0607A5;
        public static int miuix_color_red_dark_primary_default = 0x7F0607A6;
        public static int miuix_color_red_dark_primary_disable = 0x7F0607A7;
        public static int miuix_color_red_dark_primary_hover = 0x7F0607A8;
        public static int miuix_color_red_dark_primary_pressed = 0x7F0607A9;
        public static int miuix_color_red_dark_secondary_default = 0x7F0607AA;
        public static int miuix_color_red_dark_secondary_disable = 0x7F0607AB;
        public static int miuix_color_red_dark_secondary_hover = 0x7F0607AC;
        public static int miuix_color_red_dark_secondary_pressed = 0x7F0607AD;
        public static int miuix_color_red_dark_solid_level1 = 0x7F0607AE;
        public static int miuix_color_red_dark_solid_level2 = 0x7F0607AF;
        public static int miuix_color_red_dark_solid_level3 = 0x7F0607B0;
        public static int miuix_color_red_light_level1 = 0x7F0607B1;
        public static int miuix_color_red_light_level2 = 0x7F0607B2;
        public static int miuix_color_red_light_level3 = 0x7F0607B3;
        public static int miuix_color_red_light_primary_default = 0x7F0607B4;
        public static int miuix_color_red_light_primary_disable = 0x7F0607B5;
        public static int miuix_color_red_light_primary_hover = 0x7F0607B6;
        public static int miuix_color_red_light_primary_pressed = 0x7F0607B7;
        public static int miuix_color_red_light_secondary_default = 0x7F0607B8;
        public static int miuix_color_red_light_secondary_disable = 0x7F0607B9;
        public static int miuix_color_red_light_secondary_hover = 0x7F0607BA;
        public static int miuix_color_red_light_secondary_pressed = 0x7F0607BB;
        public static int miuix_color_red_light_solid_level1 = 0x7F0607BC;
        public static int miuix_color_red_light_solid_level2 = 0x7F0607BD;
        public static int miuix_color_red_light_solid_level3 = 0x7F0607BE;
        public static int miuix_color_red_solid_10 = 0x7F0607BF;
        public static int miuix_color_red_solid_100 = 0x7F0607C0;
        public static int miuix_color_red_solid_20 = 0x7F0607C1;
        public static int miuix_color_red_solid_30 = 0x7F0607C2;
        public static int miuix_color_red_solid_40 = 0x7F0607C3;
        public static int miuix_color_red_solid_50 = 0x7F0607C4;
        public static int miuix_color_red_solid_60 = 0x7F0607C5;
        public static int miuix_color_red_solid_70 = 0x7F0607C6;
        public static int miuix_color_red_solid_80 = 0x7F0607C7;
        public static int miuix_color_red_solid_90 = 0x7F0607C8;
        public static int miuix_color_skyblue_dark_level1 = 0x7F0607C9;
        public static int miuix_color_skyblue_light_level1 = 0x7F0607CA;
        public static int miuix_color_teal_solid_10 = 0x7F0607CB;
        public static int miuix_color_teal_solid_100 = 0x7F0607CC;
        public static int miuix_color_teal_solid_20 = 0x7F0607CD;
        public static int miuix_color_teal_solid_30 = 0x7F0607CE;
        public static int miuix_color_teal_solid_40 = 0x7F0607CF;
        public static int miuix_color_teal_solid_50 = 0x7F0607D0;
        public static int miuix_color_teal_solid_60 = 0x7F0607D1;
        public static int miuix_color_teal_solid_70 = 0x7F0607D2;
        public static int miuix_color_teal_solid_80 = 0x7F0607D3;
        public static int miuix_color_teal_solid_90 = 0x7F0607D4;
        public static int miuix_color_transparent = 0x7F0607D5;
        public static int miuix_color_turquoise_dark_level1 = 0x7F0607D6;
        public static int miuix_color_turquoise_light_level1 = 0x7F0607D7;
        public static int miuix_color_violet_dark_level1 = 0x7F0607D8;
        public static int miuix_color_violet_light_level1 = 0x7F0607D9;
        public static int miuix_color_white_level1 = 0x7F0607DA;
        public static int miuix_color_white_level10 = 0x7F0607DB;
        public static int miuix_color_white_level1_1 = 0x7F0607DC;
        public static int miuix_color_white_level2 = 0x7F0607DD;
        public static int miuix_color_white_level3 = 0x7F0607DE;
        public static int miuix_color_white_level3_1 = 0x7F0607DF;
        public static int miuix_color_white_level3_2 = 0x7F0607E0;
        public static int miuix_color_white_level3_3 = 0x7F0607E1;
        public static int miuix_color_white_level4 = 0x7F0607E2;
        public static int miuix_color_white_level5 = 0x7F0607E3;
        public static int miuix_color_white_level6 = 0x7F0607E4;
        public static int miuix_color_white_level7 = 0x7F0607E5;
        public static int miuix_color_white_level8 = 0x7F0607E6;
        public static int miuix_color_white_level9 = 0x7F0607E7;
        public static int miuix_color_white_level9_1 = 0x7F0607E8;
        public static int miuix_color_white_solid_10 = 0x7F0607E9;
        public static int miuix_color_white_solid_100 = 0x7F0607EA;
        public static int miuix_color_white_solid_20 = 0x7F0607EB;
        public static int miuix_color_white_solid_25 = 0x7F0607EC;
        public static int miuix_color_white_solid_30 = 0x7F0607ED;
        public static int miuix_color_white_solid_40 = 0x7F0607EE;
        public static int miuix_color_white_solid_50 = 0x7F0607EF;
        public static int miuix_color_white_solid_60 = 0x7F0607F0;
        public static int miuix_color_white_solid_70 = 0x7F0607F1;
        public static int miuix_color_white_solid_80 = 0x7F0607F2;
        public static int miuix_color_white_solid_90 = 0x7F0607F3;
        public static int miuix_color_yellow_dark_level1 = 0x7F0607F4;
        public static int miuix_color_yellow_dark_level2 = 0x7F0607F5;
        public static int miuix_color_yellow_dark_level3 = 0x7F0607F6;
        public static int miuix_color_yellow_dark_primary_default = 0x7F0607F7;
        public static int miuix_color_yellow_dark_primary_disable = 0x7F0607F8;
        public static int miuix_color_yellow_dark_primary_hover = 0x7F0607F9;
        public static int miuix_color_yellow_dark_primary_pressed = 0x7F0607FA;
        public static int miuix_color_yellow_dark_secondary_default = 0x7F0607FB;
        public static int miuix_color_yellow_dark_secondary_disable = 0x7F0607FC;
        public static int miuix_color_yellow_dark_secondary_hover = 0x7F0607FD;
        public static int miuix_color_yellow_dark_secondary_pressed = 0x7F0607FE;
        public static int miuix_color_yellow_dark_solid_level1 = 0x7F0607FF;
        public static int miuix_color_yellow_dark_solid_level2 = 0x7F060800;
        public static int miuix_color_yellow_dark_solid_level3 = 0x7F060801;
        public static int miuix_color_yellow_light_level1 = 0x7F060802;
        public static int miuix_color_yellow_light_level2 = 0x7F060803;
        public static int miuix_color_yellow_light_level3 = 0x7F060804;
        public static int miuix_color_yellow_light_primary_default = 0x7F060805;
        public static int miuix_color_yellow_light_primary_disable = 0x7F060806;
        public static int miuix_color_yellow_light_primary_hover = 0x7F060807;
        public static int miuix_color_yellow_light_primary_pressed = 0x7F060808;
        public static int miuix_color_yellow_light_secondary_default = 0x7F060809;
        public static int miuix_color_yellow_light_secondary_disable = 0x7F06080A;
        public static int miuix_color_yellow_light_secondary_hover = 0x7F06080B;
        public static int miuix_color_yellow_light_secondary_pressed = 0x7F06080C;
        public static int miuix_color_yellow_light_solid_level1 = 0x7F06080D;
        public static int miuix_color_yellow_light_solid_level2 = 0x7F06080E;
        public static int miuix_color_yellow_light_solid_level3 = 0x7F06080F;
        public static int miuix_color_yellow_solid_10 = 0x7F060810;
        public static int miuix_color_yellow_solid_100 = 0x7F060811;
        public static int miuix_color_yellow_solid_20 = 0x7F060812;
        public static int miuix_color_yellow_solid_30 = 0x7F060813;
        public static int miuix_color_yellow_solid_40 = 0x7F060814;
        public static int miuix_color_yellow_solid_50 = 0x7F060815;
        public static int miuix_color_yellow_solid_60 = 0x7F060816;
        public static int miuix_color_yellow_solid_70 = 0x7F060817;
        public static int miuix_color_yellow_solid_80 = 0x7F060818;
        public static int miuix_color_yellow_solid_90 = 0x7F060819;
        /**
         * The miuix_default_color fields start at entry 0x822, after yellow_solid_90 at 0x819, so
         * indices 0x81A through 0x821 are not fields of this class.
         */
        public static int miuix_default_color_action_icon_tint_dark = 0x7F060822;
        public static int miuix_default_color_action_icon_tint_light = 0x7F060823;
        public static int miuix_default_color_caution_container_dark = 0x7F060824;
        public static int miuix_default_color_caution_container_light = 0x7F060825;
        public static int miuix_default_color_caution_dark = 0x7F060826;
        public static int miuix_default_color_caution_light = 0x7F060827;
        public static int miuix_default_color_container_list_dark = 0x7F060828;
        public static int miuix_default_color_container_list_light = 0x7F060829;
        public static int miuix_default_color_container_list_solid_dark = 0x7F06082A;
        public static int miuix_default_color_container_list_solid_light = 0x7F06082B;
        public static int miuix_default_color_container_notice_bar_dark = 0x7F06082C;
        public static int miuix_default_color_container_notice_bar_light = 0x7F06082D;
        public static int miuix_default_color_error_container_dark = 0x7F06082E;
        public static int miuix_default_color_error_container_light = 0x7F06082F;
        public static int miuix_default_color_error_dark = 0x7F060830;
        public static int miuix_default_color_error_light = 0x7F060831;
        public static int miuix_default_color_mask_dark = 0x7F060832;
        public static int miuix_default_color_mask_light = 0x7F060833;
        public static int miuix_default_color_mask_menu_dark = 0x7F060834;
        public static int miuix_default_color_mask_menu_light = 0x7F060835;
        public static int miuix_default_color_on_caution_dark = 0x7F060836;
        public static int miuix_default_color_on_caution_light = 0x7F060837;
        public static int miuix_default_color_on_error_dark = 0x7F060838;
        public static int miuix_default_color_on_error_light = 0x7F060839;
        public static int miuix_default_color_on_primary_dark = 0x7F06083A;
        public static int miuix_default_color_on_primary_light = 0x7F06083B;
        public static int miuix_default_color_on_secondary_dark = 0x7F06083C;
        public static int miuix_default_color_on_secondary_light = 0x7F06083D;
        public static int miuix_default_color_on_surface_dark = 0x7F06083E;
        /**
         * on_surface_empty_state_dark and _light sort between on_surface_dark (0x83E) and
         * on_surface_light (0x841), which splits that pair by two entries.
         */
        public static int miuix_default_color_on_surface_empty_state_dark = 0x7F06083F;
        public static int miuix_default_color_on_surface_empty_state_light = 0x7F060840;
        public static int miuix_default_color_on_surface_light = 0x7F060841;
        public static int miuix_default_color_on_surface_octonary_dark = 0x7F060842;
        public static int miuix_default_color_on_surface_octonary_light = 0x7F060843;
        public static int miuix_default_color_on_surface_quaternary_dark = 0x7F060844;
        public static int miuix_default_color_on_surface_quaternary_light = 0x7F060845;
        public static int miuix_default_color_on_surface_secondary_dark = 0x7F060846;
        public static int miuix_default_color_on_surface_secondary_light = 0x7F060847;
        public static int miuix_default_color_on_surface_tertiary_dark = 0x7F060848;
        public static int miuix_default_color_on_surface_tertiary_light = 0x7F060849;
        public static int miuix_default_color_on_tertiary_dark = 0x7F06084A;
        public static int miuix_default_color_on_tertiary_light = 0x7F06084B;
        public static int miuix_default_color_outline_dark = 0x7F06084C;
        public static int miuix_default_color_outline_light = 0x7F06084D;
        public static int miuix_default_color_primary_dark = 0x7F06084E;
        public static int miuix_default_color_primary_light = 0x7F06084F;
        public static int miuix_default_color_secondary_dark = 0x7F060850;
        public static int miuix_default_color_secondary_light = 0x7F060851;
        public static int miuix_default_color_surface_container_dark = 0x7F060852;
        /**
         * surface_container_high_dark and _light (0x853, 0x854) sit between surface_container_dark
         * (0x852) and surface_container_light (0x855). The plain pair is therefore three entries
         * apart, not one.
         */
        public static int miuix_default_color_surface_container_high_dark = 0x7F060853;
        public static int miuix_default_color_surface_container_high_light = 0x7F060854;
        public static int miuix_default_color_surface_container_light = 0x7F060855;
        public static int miuix_default_color_surface_container_list_dark = 0x7F060856;
        public static int miuix_default_color_surface_container_list_light = 0x7F060857;
        public static int miuix_default_color_surface_container_list_solid_dark = 0x7F060858;
        public static int miuix_default_color_surface_container_list_solid_light = 0x7F060859;
        public static int miuix_default_color_surface_container_low_dark = 0x7F06085A;
        public static int miuix_default_color_surface_container_low_light = 0x7F06085B;
        public static int miuix_default_color_surface_container_medium_dark = 0x7F06085C;
        public static int miuix_default_color_surface_container_medium_light = 0x7F06085D;
        /**
         * surface_dark (0x85E) and surface_light (0x863) are five entries apart because the high and
         * highest pairs sort between them.
         */
        public static int miuix_default_color_surface_dark = 0x7F06085E;
        public static int miuix_default_color_surface_high_dark = 0x7F06085F;
        public static int miuix_default_color_surface_high_light = 0x7F060860;
        public static int miuix_default_color_surface_highest_dark = 0x7F060861;
        public static int miuix_default_color_surface_highest_light = 0x7F060862;
        public static int miuix_default_color_surface_light = 0x7F060863;
        public static int miuix_default_color_surface_low_dark = 0x7F060864;
        public static int miuix_default_color_surface_low_light = 0x7F060865;
        public static int miuix_default_color_surface_medium_dark = 0x7F060866;
        public static int miuix_default_color_surface_medium_light = 0x7F060867;
        public static int miuix_default_color_surface_notice_bar_dark = 0x7F060868;
        public static int miuix_default_color_surface_notice_bar_light = 0x7F060869;
        public static int miuix_default_color_surface_popwindow_dark = 0x7F06086A;
        public static int miuix_default_color_surface_popwindow_light = 0x7F06086B;
        public static int miuix_default_color_tertiary_dark = 0x7F06086C;
        public static int miuix_default_color_tertiary_light = 0x7F06086D;
        public static int miuix_folme_color_blink_tint = 0x7F06086E;
        public static int miuix_folme_color_hover_tint = 0x7F06086F;
        public static int miuix_folme_color_hover_tint_dark = 0x7F060870;
        public static int miuix_folme_color_hover_tint_light = 0x7F060871;
        public static int miuix_folme_color_touch_tint = 0x7F060872;
        public static int miuix_folme_color_touch_tint_dark = 0x7F060873;
        /**
         * The touch tint fields come in a plain form, _dark and _light forms, and _p1 to _p3 forms of
         * each. Each is its own ID, and the _p forms follow their base name because '_' sorts after
         * the end of the shorter name.
         */
        public static int miuix_folme_color_touch_tint_dark_p1 = 0x7F060874;
        public static int miuix_folme_color_touch_tint_dark_p2 = 0x7F060875;
        public static int miuix_folme_color_touch_tint_dark_p3 = 0x7F060876;
        public static int miuix_folme_color_touch_tint_light = 0x7F060877;
        public static int miuix_folme_color_touch_tint_light_p1 = 0x7F060878;
        public static int miuix_folme_color_touch_tint_light_p2 = 0x7F060879;
        public static int miuix_folme_color_touch_tint_light_p3 = 0x7F06087A;
        /**
         * The sbl fields jump from 0x7F06087A to 0x7F0608E3, another span of indices with no field in
         * this class.
         */
        public static int miuix_sbl_black = 0x7F0608E3;
        public static int miuix_sbl_loading_light = 0x7F0608E4;
        public static int miuix_sbl_locked_blue = 0x7F0608E5;
        public static int miuix_sbl_locked_gray = 0x7F0608E6;
        public static int miuix_sbl_locked_text_blue = 0x7F0608E7;
        public static int miuix_sbl_locked_text_gray = 0x7F0608E8;
        public static int miuix_sbl_transparent = 0x7F0608E9;
        public static int miuix_sbl_white = 0x7F0608EA;
        public static int notification_action_color_filter = 0x7F060936;
        public static int notification_icon_bg_color = 0x7F060937;
        public static int primary_dark_material_dark = 0x7F0609AA;
        public static int primary_dark_material_light = 0x7F0609AB;
        public static int primary_material_dark = 0x7F0609AC;
        public static int primary_material_light = 0x7F0609AD;
        public static int primary_text_default_material_dark = 0x7F0609AE;
        public static int primary_text_default_material_light = 0x7F0609AF;
        public static int primary_text_disabled_material_dark = 0x7F0609B0;
        public static int primary_text_disabled_material_light = 0x7F0609B1;
        public static int ripple_material_dark = 0x7F0609DF;
        public static int ripple_material_light = 0x7F0609E0;
        public static int secondary_text_default_material_dark = 0x7F0609E3;
        public static int secondary_text_default_material_light = 0x7F0609E4;
        public static int secondary_text_disabled_material_dark = 0x7F0609E5;
        public static int secondary_text_disabled_material_light = 0x7F0609E6;
        public static int switch_thumb_disabled_material_dark = 0x7F0609FC;
        public static int switch_thumb_disabled_material_light = 0x7F0609FD;
        public static int switch_thumb_material_dark = 0x7F0609FE;
        public static int switch_thumb_material_light = 0x7F0609FF;
        public static int switch_thumb_normal_material_dark = 0x7F060A00;
        public static int switch_thumb_normal_material_light = 0x7F060A01;
        public static int text_input_layout_error_dark = 0x7F060A07;
        public static int text_input_layout_error_light = 0x7F060A08;
        public static int tooltip_background_dark = 0x7F060A0C;
        public static int tooltip_background_light = 0x7F060A0D;

        /**
         * A private constructor on a final class allows no instances and no subclasses, so this type
         * is used only through its static fields.
         */
        private color() {}
    }

    public static final class dimen {
        public static int miuix_appcompat_drop_down_menu_padding_small = 0x7f0708ba;

        private dimen() {
        }
    }
}
