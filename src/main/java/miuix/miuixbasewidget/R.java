package miuix.miuixbasewidget;

public final class R {

    private R() {
    }

    public static final class color {
      /**
       * Every id here has the form 0xPPTTEEEE: a package byte, a type byte, then a 16-bit entry index.
       * For this field that is package 0x7f, type 0x06 and entry 0x0000. The type byte is 0x06 in
       * every field of this class, so all of these ids share the top 16 bits 0x7f06.
       */
      public static int abc_background_cache_hint_selector_material_dark = 0x7f060000;
      public static int abc_background_cache_hint_selector_material_light = 0x7f060001;
      public static int abc_btn_colored_borderless_text_material = 0x7f060002;
      public static int abc_btn_colored_text_material = 0x7f060003;
      public static int abc_color_highlight_material = 0x7f060004;
      public static int abc_decor_view_status_guard = 0x7f060005;
      public static int abc_decor_view_status_guard_light = 0x7f060006;
      public static int abc_hint_foreground_material_dark = 0x7f060007;
      public static int abc_hint_foreground_material_light = 0x7f060008;
      public static int abc_primary_text_disable_only_material_dark = 0x7f060009;
      public static int abc_primary_text_disable_only_material_light = 0x7f06000a;
      public static int abc_primary_text_material_dark = 0x7f06000b;
      public static int abc_primary_text_material_light = 0x7f06000c;
      public static int abc_search_url_text = 0x7f06000d;
      public static int abc_search_url_text_normal = 0x7f06000e;
      public static int abc_search_url_text_pressed = 0x7f06000f;
      public static int abc_search_url_text_selected = 0x7f060010;
      public static int abc_secondary_text_material_dark = 0x7f060011;
      public static int abc_secondary_text_material_light = 0x7f060012;
      public static int abc_tint_btn_checkable = 0x7f060013;
      public static int abc_tint_default = 0x7f060014;
      public static int abc_tint_edittext = 0x7f060015;
      public static int abc_tint_seek_thumb = 0x7f060016;
      public static int abc_tint_spinner = 0x7f060017;
      public static int abc_tint_switch_track = 0x7f060018;
      public static int accent_material_dark = 0x7f060019;
      public static int accent_material_light = 0x7f06001a;
      /**
       * The entry index jumps from 0x001a to 0x0024 here. Numbering is not contiguous, so code must
       * never get one id by adding an offset to another. Always name the field.
       */
      public static int androidx_core_ripple_material_light = 0x7f060024;
      public static int androidx_core_secondary_text_default_material_light = 0x7f060025;
      public static int background_floating_material_dark = 0x7f060038;
      public static int background_floating_material_light = 0x7f060039;
      public static int background_material_dark = 0x7f06003a;
      public static int background_material_light = 0x7f06003b;
      public static int bright_foreground_disabled_material_dark = 0x7f060057;
      public static int bright_foreground_disabled_material_light = 0x7f060058;
      public static int bright_foreground_inverse_material_dark = 0x7f060059;
      public static int bright_foreground_inverse_material_light = 0x7f06005a;
      public static int bright_foreground_material_dark = 0x7f06005b;
      public static int bright_foreground_material_light = 0x7f06005c;
      public static int button_material_dark = 0x7f06005d;
      public static int button_material_light = 0x7f06005e;
      public static int dim_foreground_disabled_material_dark = 0x7f060115;
      public static int dim_foreground_disabled_material_light = 0x7f060116;
      public static int dim_foreground_material_dark = 0x7f060117;
      public static int dim_foreground_material_light = 0x7f060118;
      public static int error_color_material_dark = 0x7f06011d;
      public static int error_color_material_light = 0x7f06011e;
      public static int foreground_material_dark = 0x7f06011f;
      public static int foreground_material_light = 0x7f060120;
      public static int highlighted_text_material_dark = 0x7f060136;
      public static int highlighted_text_material_light = 0x7f060137;
      public static int material_blue_grey_800 = 0x7f060307;
      public static int material_blue_grey_900 = 0x7f060308;
      public static int material_blue_grey_950 = 0x7f060309;
      public static int material_deep_teal_200 = 0x7f06030b;
      public static int material_deep_teal_500 = 0x7f06030c;
      public static int material_grey_100 = 0x7f060357;
      public static int material_grey_300 = 0x7f060358;
      /**
       * grey_50 (0x7f060359) gets a higher id than grey_300 (0x7f060358) because '5' sorts after '3'.
       * Loops that walk ids in order do not walk the shades in numeric order.
       */
      public static int material_grey_50 = 0x7f060359;
      public static int material_grey_600 = 0x7f06035a;
      public static int material_grey_800 = 0x7f06035b;
      public static int material_grey_850 = 0x7f06035c;
      public static int material_grey_900 = 0x7f06035d;
      /**
       * This group pairs an unsuffixed name with a "_dark" name. There is no
       * "..._activated_text_color_light". Resources.getIdentifier returns 0 for a name that does not
       * exist, so building a name by appending "_light" gives 0 here rather than a color.
       */
      public static int miuix_appcompat_alphabet_indexer_activated_text_color = 0x7f060423;
      public static int miuix_appcompat_alphabet_indexer_activated_text_color_dark = 0x7f060424;
      public static int miuix_appcompat_alphabet_indexer_bg_color_dark = 0x7f060425;
      public static int miuix_appcompat_alphabet_indexer_bg_color_light = 0x7f060426;
      public static int miuix_appcompat_alphabet_indexer_highlight_text_color = 0x7f060427;
      public static int miuix_appcompat_alphabet_indexer_highlight_text_color_dark = 0x7f060428;
      public static int miuix_appcompat_alphabet_indexer_overlay_bg_color_dark = 0x7f060429;
      public static int miuix_appcompat_alphabet_indexer_overlay_bg_color_light = 0x7f06042a;
      public static int miuix_appcompat_alphabet_indexer_overlay_dark = 0x7f06042b;
      public static int miuix_appcompat_alphabet_indexer_overlay_light = 0x7f06042c;
      public static int miuix_appcompat_alphabet_indexer_overlay_text_color = 0x7f06042d;
      public static int miuix_appcompat_alphabet_indexer_overlay_text_color_dark = 0x7f06042e;
      public static int miuix_appcompat_alphabet_indexer_text_color = 0x7f06042f;
      public static int miuix_appcompat_alphabet_indexer_text_color_dark = 0x7f060430;
      public static int miuix_appcompat_alphabet_indexer_text_dark = 0x7f060431;
      public static int miuix_appcompat_alphabet_indexer_text_light = 0x7f060432;
      /**
       * The unsuffixed fab_color is its own entry with its own id (0x7f06050e), separate from
       * fab_color_dark (0x7f06050f) and fab_color_light (0x7f060510). Switching from one to the others
       * changes which resource is resolved.
       */
      public static int miuix_appcompat_fab_color = 0x7f06050e;
      public static int miuix_appcompat_fab_color_dark = 0x7f06050f;
      public static int miuix_appcompat_fab_color_light = 0x7f060510;
      public static int miuix_appcompat_fab_shadow_color = 0x7f060511;
      public static int miuix_appcompat_filter_sort_arrow_view2_color_activated_dark = 0x7f060512;
      public static int miuix_appcompat_filter_sort_arrow_view2_color_activated_light = 0x7f060513;
      public static int miuix_appcompat_filter_sort_arrow_view2_color_normal_dark = 0x7f060514;
      public static int miuix_appcompat_filter_sort_arrow_view2_color_normal_light = 0x7f060515;
      public static int miuix_appcompat_filter_sort_arrow_view_color_dark = 0x7f060516;
      public static int miuix_appcompat_filter_sort_arrow_view_color_light = 0x7f060517;
      public static int miuix_appcompat_filter_sort_arrow_view_color_selected_dark = 0x7f060518;
      public static int miuix_appcompat_filter_sort_arrow_view_color_selected_light = 0x7f060519;
      public static int miuix_appcompat_filter_sort_hover_bg_color = 0x7f06051a;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_normal_dark = 0x7f06051b;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_normal_light = 0x7f06051c;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_selected_dark = 0x7f06051d;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_blur_selected_light = 0x7f06051e;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_dark = 0x7f06051f;
      /**
       * "_dark" is not the last part of this name, so a test like name.endsWith("_dark") is false
       * here. Theme matching by suffix misses all the "_secondary" names in this group.
       */
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_dark_secondary = 0x7f060520;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_light = 0x7f060521;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_normal_light_secondary = 0x7f060522;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_dark = 0x7f060523;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_dark_secondary = 0x7f060524;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_light = 0x7f060525;
      public static int miuix_appcompat_filter_sort_tab_view2_bg_color_selected_light_secondary = 0x7f060526;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_dark = 0x7f060527;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_activated_light = 0x7f060528;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_dark = 0x7f060529;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_hovered_light = 0x7f06052a;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_dark = 0x7f06052b;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_blur_pressed_light = 0x7f06052c;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark = 0x7f06052d;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_dark_secondary = 0x7f06052e;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light = 0x7f06052f;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_activated_light_secondary = 0x7f060530;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark = 0x7f060531;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_dark_secondary = 0x7f060532;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light = 0x7f060533;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_hovered_light_secondary = 0x7f060534;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark = 0x7f060535;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_dark_secondary = 0x7f060536;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light = 0x7f060537;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_pressed_light_secondary = 0x7f060538;
      public static int miuix_appcompat_filter_sort_tab_view2_fg_transparent = 0x7f060539;
      public static int miuix_appcompat_filter_sort_tab_view2_text_activated_dark = 0x7f06053a;
      public static int miuix_appcompat_filter_sort_tab_view2_text_activated_light = 0x7f06053b;
      public static int miuix_appcompat_filter_sort_tab_view2_text_dark = 0x7f06053c;
      public static int miuix_appcompat_filter_sort_tab_view2_text_light = 0x7f06053d;
      public static int miuix_appcompat_filter_sort_tab_view2_text_normal_dark = 0x7f06053e;
      public static int miuix_appcompat_filter_sort_tab_view2_text_normal_light = 0x7f06053f;
      public static int miuix_appcompat_filter_sort_tab_view_background_normal_dark = 0x7f060540;
      public static int miuix_appcompat_filter_sort_tab_view_background_normal_light = 0x7f060541;
      public static int miuix_appcompat_filter_sort_tab_view_background_pressed_dark = 0x7f060542;
      public static int miuix_appcompat_filter_sort_tab_view_background_pressed_light = 0x7f060543;
      public static int miuix_appcompat_filter_sort_tab_view_bg_color_dark = 0x7f060544;
      public static int miuix_appcompat_filter_sort_tab_view_bg_color_light = 0x7f060545;
      public static int miuix_appcompat_filter_sort_tab_view_bg_dark = 0x7f060546;
      public static int miuix_appcompat_filter_sort_tab_view_bg_light = 0x7f060547;
      public static int miuix_appcompat_filter_sort_tab_view_text_dark = 0x7f060548;
      public static int miuix_appcompat_filter_sort_tab_view_text_disable_dark = 0x7f060549;
      public static int miuix_appcompat_filter_sort_tab_view_text_disable_light = 0x7f06054a;
      public static int miuix_appcompat_filter_sort_tab_view_text_light = 0x7f06054b;
      public static int miuix_appcompat_filter_sort_tab_view_text_normal = 0x7f06054c;
      public static int miuix_appcompat_filter_sort_tab_view_text_normal_dark = 0x7f06054d;
      public static int miuix_appcompat_filter_sort_tab_view_text_normal_light = 0x7f06054e;
      public static int miuix_appcompat_filter_sort_tab_view_text_pressed_dark = 0x7f06054f;
      public static int miuix_appcompat_filter_sort_tab_view_text_pressed_light = 0x7f060550;
      public static int miuix_appcompat_filter_sort_tab_view_text_selected = 0x7f060551;
      public static int miuix_appcompat_filter_sort_tab_view_text_selected_dark = 0x7f060552;
      public static int miuix_appcompat_filter_sort_tab_view_text_selected_light = 0x7f060553;
      public static int miuix_appcompat_filter_sort_view2_bg_color_dark = 0x7f060554;
      public static int miuix_appcompat_filter_sort_view2_bg_color_light = 0x7f060555;
      public static int miuix_appcompat_filter_sort_view_bg_color_dark = 0x7f060556;
      public static int miuix_appcompat_filter_sort_view_bg_color_light = 0x7f060557;
      public static int miuix_appcompat_hyper_progress_seekbar_background_disabled_color_dark = 0x7f06057d;
      public static int miuix_appcompat_hyper_progress_seekbar_background_disabled_color_light = 0x7f06057e;
      public static int miuix_appcompat_hyper_progress_seekbar_background_normal_color_dark = 0x7f06057f;
      public static int miuix_appcompat_hyper_progress_seekbar_background_normal_color_light = 0x7f060580;
      public static int miuix_appcompat_hyper_progress_seekbar_foreground_color_dark = 0x7f060581;
      public static int miuix_appcompat_hyper_progress_seekbar_foreground_color_light = 0x7f060582;
      public static int miuix_appcompat_hyper_progress_seekbar_foreground_disabled_color_dark = 0x7f060583;
      public static int miuix_appcompat_hyper_progress_seekbar_foreground_disabled_color_light = 0x7f060584;
      public static int miuix_appcompat_hyper_progress_seekbar_foreground_normal_color_dark = 0x7f060585;
      public static int miuix_appcompat_hyper_progress_seekbar_foreground_normal_color_light = 0x7f060586;
      public static int miuix_appcompat_message_view_default_bg_color_dark = 0x7f0605d9;
      public static int miuix_appcompat_message_view_default_bg_color_light = 0x7f0605da;
      public static int miuix_appcompat_message_view_error_bg_color_dark = 0x7f0605db;
      public static int miuix_appcompat_message_view_error_bg_color_light = 0x7f0605dc;
      public static int miuix_appcompat_message_view_guide_bg_color_dark = 0x7f0605dd;
      public static int miuix_appcompat_message_view_guide_bg_color_light = 0x7f0605de;
      public static int miuix_appcompat_message_view_text_color_dark = 0x7f0605df;
      public static int miuix_appcompat_message_view_text_color_default_dark = 0x7f0605e0;
      public static int miuix_appcompat_message_view_text_color_default_light = 0x7f0605e1;
      public static int miuix_appcompat_message_view_text_color_error_dark = 0x7f0605e2;
      public static int miuix_appcompat_message_view_text_color_error_light = 0x7f0605e3;
      public static int miuix_appcompat_message_view_text_color_light = 0x7f0605e4;
      public static int miuix_appcompat_message_view_text_color_warning_dark = 0x7f0605e5;
      public static int miuix_appcompat_message_view_text_color_warning_light = 0x7f0605e6;
      public static int miuix_appcompat_message_view_warning_bg_color_dark = 0x7f0605e7;
      public static int miuix_appcompat_message_view_warning_bg_color_light = 0x7f0605e8;
      public static int miuix_appcompat_page_indicator_selected_color_dark = 0x7f0605f0;
      public static int miuix_appcompat_page_indicator_selected_color_light = 0x7f0605f1;
      public static int miuix_appcompat_page_indicator_unselected_color_dark = 0x7f0605f2;
      public static int miuix_appcompat_page_indicator_unselected_color_light = 0x7f0605f3;
      public static int miuix_appcompat_seekbar_background_color_dark = 0x7f06061a;
      public static int miuix_appcompat_seekbar_background_color_light = 0x7f06061b;
      /**
       * This hue has only level1 and level2, while blue, green and red have level1 to level3. A loop
       * over levels 1..3 for every hue finds no apricotorange level3.
       */
      public static int miuix_color_apricotorange_dark_level1 = 0x7f060673;
      public static int miuix_color_apricotorange_dark_level2 = 0x7f060674;
      public static int miuix_color_apricotorange_light_level1 = 0x7f060675;
      public static int miuix_color_apricotorange_light_level2 = 0x7f060676;
      public static int miuix_color_black_level1 = 0x7f060677;
      /**
       * Ids follow plain character order of the names, not numeric order. "level10" sorts before
       * "level1_1" because '0' (0x30) is below '_' (0x5f). That puts level10 (0x7f060678) between
       * level1 (0x7f060677) and level1_1 (0x7f060679).
       */
      public static int miuix_color_black_level10 = 0x7f060678;
      public static int miuix_color_black_level1_1 = 0x7f060679;
      public static int miuix_color_black_level2 = 0x7f06067a;
      public static int miuix_color_black_level3 = 0x7f06067b;
      public static int miuix_color_black_level3_1 = 0x7f06067c;
      public static int miuix_color_black_level4 = 0x7f06067d;
      public static int miuix_color_black_level4_1 = 0x7f06067e;
      public static int miuix_color_black_level5 = 0x7f06067f;
      public static int miuix_color_black_level6 = 0x7f060680;
      public static int miuix_color_black_level6_1 = 0x7f060681;
      public static int miuix_color_black_level6_2 = 0x7f060682;
      public static int miuix_color_black_level7 = 0x7f060683;
      public static int miuix_color_black_level8 = 0x7f060684;
      public static int miuix_color_black_level9 = 0x7f060685;
      public static int miuix_color_black_solid_10 = 0x7f060686;
      /**
       * In character order "100" sorts before "20", so solid_100 (0x7f060687) gets a lower id than
       * solid_20 (0x7f060688). A higher id does not mean a higher number in the name.
       */
      public static int miuix_color_black_solid_100 = 0x7f060687;
      public static int miuix_color_black_solid_20 = 0x7f060688;
      public static int miuix_color_black_solid_30 = 0x7f060689;
      public static int miuix_color_black_solid_40 = 0x7f06068a;
      /**
       * Step 45 exists only on the black scale, and 65 and 75 also appear only there. White adds 25
       * instead. The steps are not the same across hues, so do not assume a hue has every tenth step
       * or any in between.
       */
      public static int miuix_color_black_solid_45 = 0x7f06068b;
      public static int miuix_color_black_solid_50 = 0x7f06068c;
      public static int miuix_color_black_solid_60 = 0x7f06068d;
      public static int miuix_color_black_solid_65 = 0x7f06068e;
      public static int miuix_color_black_solid_70 = 0x7f06068f;
      public static int miuix_color_black_solid_75 = 0x7f060690;
      public static int miuix_color_black_solid_80 = 0x7f060691;
      public static int miuix_color_black_solid_90 = 0x7f060692;
      public static int miuix_color_blue_dark_level1 = 0x7f060693;
      public static int miuix_color_blue_dark_level2 = 0x7f060694;
      public static int miuix_color_blue_dark_level3 = 0x7f060695;
      public static int miuix_color_blue_dark_primary_default = 0x7f060696;
      public static int miuix_color_blue_dark_primary_disable = 0x7f060697;
      public static int miuix_color_blue_dark_primary_hover = 0x7f060698;
      public static int miuix_color_blue_dark_primary_pressed = 0x7f060699;
      public static int miuix_color_blue_dark_secondary_default = 0x7f06069a;
      public static int miuix_color_blue_dark_secondary_disable = 0x7f06069b;
      public static int miuix_color_blue_dark_secondary_hover = 0x7f06069c;
      public static int miuix_color_blue_dark_secondary_pressed = 0x7f06069d;
      public static int miuix_color_blue_dark_solid_level1 = 0x7f06069e;
      public static int miuix_color_blue_dark_solid_level2 = 0x7f06069f;
      public static int miuix_color_blue_dark_solid_level3 = 0x7f0606a0;
      public static int miuix_color_blue_light_level1 = 0x7f0606a1;
      public static int miuix_color_blue_light_level2 = 0x7f0606a2;
      public static int miuix_color_blue_light_level3 = 0x7f0606a3;
      public static int miuix_color_blue_light_primary_default = 0x7f0606a4;
      public static int miuix_color_blue_light_primary_disable = 0x7f0606a5;
      public static int miuix_color_blue_light_primary_hover = 0x7f0606a6;
      public static int miuix_color_blue_light_primary_pressed = 0x7f0606a7;
      public static int miuix_color_blue_light_secondary_default = 0x7f0606a8;
      public static int miuix_color_blue_light_secondary_disable = 0x7f0606a9;
      public static int miuix_color_blue_light_secondary_hover = 0x7f0606aa;
      public static int miuix_color_blue_light_secondary_pressed = 0x7f0606ab;
      public static int miuix_color_blue_light_solid_level1 = 0x7f0606ac;
      public static int miuix_color_blue_light_solid_level2 = 0x7f0606ad;
      public static int miuix_color_blue_light_solid_level3 = 0x7f0606ae;
      public static int miuix_color_blue_solid_10 = 0x7f0606af;
      public static int miuix_color_blue_solid_100 = 0x7f0606b0;
      public static int miuix_color_blue_solid_20 = 0x7f0606b1;
      public static int miuix_color_blue_solid_30 = 0x7f0606b2;
      public static int miuix_color_blue_solid_40 = 0x7f0606b3;
      public static int miuix_color_blue_solid_50 = 0x7f0606b4;
      public static int miuix_color_blue_solid_60 = 0x7f0606b5;
      public static int miuix_color_blue_solid_70 = 0x7f0606b6;
      public static int miuix_color_blue_solid_80 = 0x7f0606b7;
      public static int miuix_color_blue_solid_90 = 0x7f0606b8;
      /**
       * Only level1 exists for this hue, in each theme. There are no level2, level3, primary,
       * secondary or solid names for it.
       */
      public static int miuix_color_chartreuse_dark_level1 = 0x7f0606b9;
      public static int miuix_color_chartreuse_light_level1 = 0x7f0606ba;
      public static int miuix_color_cyan_dark_level1 = 0x7f0606bb;
      public static int miuix_color_cyan_light_level1 = 0x7f0606bc;
      /**
       * Here "dark" comes before the role, not at the end of the name. Its partner
       * miuix_color_light_hovered_mask sorts under "l" at 0x7f060751, far from this id 0x7f0606bd.
       * Code that pairs names by swapping a trailing "_dark" for "_light" will not find it.
       */
      public static int miuix_color_dark_hovered_mask = 0x7f0606bd;
      public static int miuix_color_dark_pressed_mask = 0x7f0606be;
      public static int miuix_color_deep_orange_dark_level1 = 0x7f0606bf;
      public static int miuix_color_deep_orange_dark_level2 = 0x7f0606c0;
      public static int miuix_color_deep_orange_dark_level3 = 0x7f0606c1;
      public static int miuix_color_deep_orange_dark_primary_default = 0x7f0606c2;
      public static int miuix_color_deep_orange_dark_primary_disable = 0x7f0606c3;
      public static int miuix_color_deep_orange_dark_primary_hover = 0x7f0606c4;
      public static int miuix_color_deep_orange_dark_primary_pressed = 0x7f0606c5;
      public static int miuix_color_deep_orange_dark_secondary_default = 0x7f0606c6;
      public static int miuix_color_deep_orange_dark_secondary_disable = 0x7f0606c7;
      public static int miuix_color_deep_orange_dark_secondary_hover = 0x7f0606c8;
      public static int miuix_color_deep_orange_dark_secondary_pressed = 0x7f0606c9;
      public static int miuix_color_deep_orange_dark_solid_level1 = 0x7f0606ca;
      public static int miuix_color_deep_orange_dark_solid_level2 = 0x7f0606cb;
      public static int miuix_color_deep_orange_dark_solid_level3 = 0x7f0606cc;
      public static int miuix_color_deep_orange_light_level1 = 0x7f0606cd;
      public static int miuix_color_deep_orange_light_level2 = 0x7f0606ce;
      public static int miuix_color_deep_orange_light_level3 = 0x7f0606cf;
      public static int miuix_color_deep_orange_light_primary_default = 0x7f0606d0;
      public static int miuix_color_deep_orange_light_primary_disable = 0x7f0606d1;
      public static int miuix_color_deep_orange_light_primary_hover = 0x7f0606d2;
      public static int miuix_color_deep_orange_light_primary_pressed = 0x7f0606d3;
      public static int miuix_color_deep_orange_light_secondary_default = 0x7f0606d4;
      public static int miuix_color_deep_orange_light_secondary_disable = 0x7f0606d5;
      public static int miuix_color_deep_orange_light_secondary_hover = 0x7f0606d6;
      public static int miuix_color_deep_orange_light_secondary_pressed = 0x7f0606d7;
      public static int miuix_color_deep_orange_light_solid_level1 = 0x7f0606d8;
      public static int miuix_color_deep_orange_light_solid_level2 = 0x7f0606d9;
      public static int miuix_color_deep_orange_light_solid_level3 = 0x7f0606da;
      public static int miuix_color_deep_red_dark_level1 = 0x7f0606db;
      public static int miuix_color_deep_red_dark_level2 = 0x7f0606dc;
      public static int miuix_color_deep_red_dark_level3 = 0x7f0606dd;
      public static int miuix_color_deep_red_dark_primary_default = 0x7f0606de;
      public static int miuix_color_deep_red_dark_primary_disable = 0x7f0606df;
      public static int miuix_color_deep_red_dark_primary_hover = 0x7f0606e0;
      public static int miuix_color_deep_red_dark_primary_pressed = 0x7f0606e1;
      public static int miuix_color_deep_red_dark_secondary_default = 0x7f0606e2;
      public static int miuix_color_deep_red_dark_secondary_disable = 0x7f0606e3;
      public static int miuix_color_deep_red_dark_secondary_hover = 0x7f0606e4;
      public static int miuix_color_deep_red_dark_secondary_pressed = 0x7f0606e5;
      public static int miuix_color_deep_red_dark_solid_level1 = 0x7f0606e6;
      public static int miuix_color_deep_red_dark_solid_level2 = 0x7f0606e7;
      public static int miuix_color_deep_red_dark_solid_level3 = 0x7f0606e8;
      public static int miuix_color_deep_red_light_level1 = 0x7f0606e9;
      public static int miuix_color_deep_red_light_level2 = 0x7f0606ea;
      public static int miuix_color_deep_red_light_level3 = 0x7f0606eb;
      public static int miuix_color_deep_red_light_primary_default = 0x7f0606ec;
      public static int miuix_color_deep_red_light_primary_disable = 0x7f0606ed;
      public static int miuix_color_deep_red_light_primary_hover = 0x7f0606ee;
      public static int miuix_color_deep_red_light_primary_pressed = 0x7f0606ef;
      public static int miuix_color_deep_red_light_secondary_default = 0x7f0606f0;
      public static int miuix_color_deep_red_light_secondary_disable = 0x7f0606f1;
      public static int miuix_color_deep_red_light_secondary_hover = 0x7f0606f2;
      public static int miuix_color_deep_red_light_secondary_pressed = 0x7f0606f3;
      public static int miuix_color_deep_red_light_solid_level1 = 0x7f0606f4;
      public static int miuix_color_deep_red_light_solid_level2 = 0x7f0606f5;
      public static int miuix_color_deep_red_light_solid_level3 = 0x7f0606f6;
      /**
       * The solid scale spells the hue "deeporange" as one word. The level, primary and secondary
       * names spell it "deep_orange". A name built with one spelling never finds entries of the other.
       */
      public static int miuix_color_deeporange_solid_10 = 0x7f0606f7;
      public static int miuix_color_deeporange_solid_100 = 0x7f0606f8;
      public static int miuix_color_deeporange_solid_20 = 0x7f0606f9;
      public static int miuix_color_deeporange_solid_30 = 0x7f0606fa;
      public static int miuix_color_deeporange_solid_40 = 0x7f0606fb;
      public static int miuix_color_deeporange_solid_50 = 0x7f0606fc;
      public static int miuix_color_deeporange_solid_60 = 0x7f0606fd;
      public static int miuix_color_deeporange_solid_70 = 0x7f0606fe;
      public static int miuix_color_deeporange_solid_80 = 0x7f0606ff;
      public static int miuix_color_deeporange_solid_90 = 0x7f060700;
      public static int miuix_color_fg_common_state_dark = 0x7f060701;
      public static int miuix_color_fg_common_state_light = 0x7f060702;
      public static int miuix_color_green_dark_level1 = 0x7f060703;
      public static int miuix_color_green_dark_level2 = 0x7f060704;
      public static int miuix_color_green_dark_level3 = 0x7f060705;
      public static int miuix_color_green_dark_primary_default = 0x7f060706;
      public static int miuix_color_green_dark_primary_disable = 0x7f060707;
      public static int miuix_color_green_dark_primary_hover = 0x7f060708;
      public static int miuix_color_green_dark_primary_pressed = 0x7f060709;
      public static int miuix_color_green_dark_secondary_default = 0x7f06070a;
      public static int miuix_color_green_dark_secondary_disable = 0x7f06070b;
      public static int miuix_color_green_dark_secondary_hover = 0x7f06070c;
      public static int miuix_color_green_dark_secondary_pressed = 0x7f06070d;
      public static int miuix_color_green_dark_solid_level1 = 0x7f06070e;
      public static int miuix_color_green_dark_solid_level2 = 0x7f06070f;
      public static int miuix_color_green_dark_solid_level3 = 0x7f060710;
      public static int miuix_color_green_light_level1 = 0x7f060711;
      public static int miuix_color_green_light_level2 = 0x7f060712;
      public static int miuix_color_green_light_level3 = 0x7f060713;
      public static int miuix_color_green_light_primary_default = 0x7f060714;
      public static int miuix_color_green_light_primary_disable = 0x7f060715;
      public static int miuix_color_green_light_primary_hover = 0x7f060716;
      public static int miuix_color_green_light_primary_pressed = 0x7f060717;
      public static int miuix_color_green_light_secondary_default = 0x7f060718;
      public static int miuix_color_green_light_secondary_disable = 0x7f060719;
      public static int miuix_color_green_light_secondary_hover = 0x7f06071a;
      public static int miuix_color_green_light_secondary_pressed = 0x7f06071b;
      public static int miuix_color_green_light_solid_level1 = 0x7f06071c;
      public static int miuix_color_green_light_solid_level2 = 0x7f06071d;
      public static int miuix_color_green_light_solid_level3 = 0x7f06071e;
      public static int miuix_color_green_solid_10 = 0x7f06071f;
      public static int miuix_color_green_solid_100 = 0x7f060720;
      public static int miuix_color_green_solid_20 = 0x7f060721;
      public static int miuix_color_green_solid_30 = 0x7f060722;
      public static int miuix_color_green_solid_40 = 0x7f060723;
      public static int miuix_color_green_solid_50 = 0x7f060724;
      public static int miuix_color_green_solid_60 = 0x7f060725;
      public static int miuix_color_green_solid_70 = 0x7f060726;
      public static int miuix_color_green_solid_80 = 0x7f060727;
      public static int miuix_color_green_solid_90 = 0x7f060728;
      public static int miuix_color_grey_dark_level1 = 0x7f060729;
      public static int miuix_color_grey_dark_level2 = 0x7f06072a;
      public static int miuix_color_grey_dark_level3 = 0x7f06072b;
      public static int miuix_color_grey_dark_primary_default = 0x7f06072c;
      public static int miuix_color_grey_dark_primary_disable = 0x7f06072d;
      public static int miuix_color_grey_dark_primary_hover = 0x7f06072e;
      public static int miuix_color_grey_dark_primary_pressed = 0x7f06072f;
      public static int miuix_color_grey_dark_secondary_default = 0x7f060730;
      public static int miuix_color_grey_dark_secondary_disable = 0x7f060731;
      public static int miuix_color_grey_dark_secondary_hover = 0x7f060732;
      public static int miuix_color_grey_dark_secondary_pressed = 0x7f060733;
      public static int miuix_color_grey_dark_solid_level1 = 0x7f060734;
      public static int miuix_color_grey_dark_solid_level2 = 0x7f060735;
      public static int miuix_color_grey_dark_solid_level3 = 0x7f060736;
      public static int miuix_color_grey_light_level1 = 0x7f060737;
      public static int miuix_color_grey_light_level2 = 0x7f060738;
      public static int miuix_color_grey_light_level3 = 0x7f060739;
      public static int miuix_color_grey_light_primary_default = 0x7f06073a;
      public static int miuix_color_grey_light_primary_disable = 0x7f06073b;
      public static int miuix_color_grey_light_primary_hover = 0x7f06073c;
      public static int miuix_color_grey_light_primary_pressed = 0x7f06073d;
      public static int miuix_color_grey_light_secondary_default = 0x7f06073e;
      public static int miuix_color_grey_light_secondary_disable = 0x7f06073f;
      public static int miuix_color_grey_light_secondary_hover = 0x7f060740;
      public static int miuix_color_grey_light_secondary_pressed = 0x7f060741;
      public static int miuix_color_grey_light_solid_level1 = 0x7f060742;
      public static int miuix_color_grey_light_solid_level2 = 0x7f060743;
      public static int miuix_color_grey_light_solid_level3 = 0x7f060744;
      public static int miuix_color_grey_solid_10 = 0x7f060745;
      public static int miuix_color_grey_solid_100 = 0x7f060746;
      public static int miuix_color_grey_solid_20 = 0x7f060747;
      public static int miuix_color_grey_solid_30 = 0x7f060748;
      public static int miuix_color_grey_solid_40 = 0x7f060749;
      public static int miuix_color_grey_solid_50 = 0x7f06074a;
      public static int miuix_color_grey_solid_60 = 0x7f06074b;
      public static int miuix_color_grey_solid_70 = 0x7f06074c;
      public static int miuix_color_grey_solid_80 = 0x7f06074d;
      public static int miuix_color_grey_solid_90 = 0x7f06074e;
      public static int miuix_color_lemonyellow_dark_level1 = 0x7f06074f;
      public static int miuix_color_lemonyellow_light_level1 = 0x7f060750;
      public static int miuix_color_light_hovered_mask = 0x7f060751;
      public static int miuix_color_light_pressed_mask = 0x7f060752;
      public static int miuix_color_magenta_dark_level1 = 0x7f060753;
      public static int miuix_color_magenta_light_level1 = 0x7f060754;
      public static int miuix_color_orange_dark_level1 = 0x7f060755;
      public static int miuix_color_orange_dark_level2 = 0x7f060756;
      public static int miuix_color_orange_dark_level3 = 0x7f060757;
      public static int miuix_color_orange_dark_primary_default = 0x7f060758;
      public static int miuix_color_orange_dark_primary_disable = 0x7f060759;
      public static int miuix_color_orange_dark_primary_hover = 0x7f06075a;
      public static int miuix_color_orange_dark_primary_pressed = 0x7f06075b;
      public static int miuix_color_orange_dark_secondary_default = 0x7f06075c;
      public static int miuix_color_orange_dark_secondary_disable = 0x7f06075d;
      public static int miuix_color_orange_dark_secondary_hover = 0x7f06075e;
      public static int miuix_color_orange_dark_secondary_pressed = 0x7f06075f;
      public static int miuix_color_orange_dark_solid_level1 = 0x7f060760;
      public static int miuix_color_orange_dark_solid_level2 = 0x7f060761;
      public static int miuix_color_orange_dark_solid_level3 = 0x7f060762;
      public static int miuix_color_orange_light_level1 = 0x7f060763;
      public static int miuix_color_orange_light_level2 = 0x7f060764;
      public static int miuix_color_orange_light_level3 = 0x7f060765;
      public static int miuix_color_orange_light_primary_default = 0x7f060766;
      public static int miuix_color_orange_light_primary_disable = 0x7f060767;
      public static int miuix_color_orange_light_primary_hover = 0x7f060768;
      public static int miuix_color_orange_light_primary_pressed = 0x7f060769;
      public static int miuix_color_orange_light_secondary_default = 0x7f06076a;
      public static int miuix_color_orange_light_secondary_disable = 0x7f06076b;
      public static int miuix_color_orange_light_secondary_hover = 0x7f06076c;
      public static int miuix_color_orange_light_secondary_pressed = 0x7f06076d;
      public static int miuix_color_orange_light_solid_level1 = 0x7f06076e;
      public static int miuix_color_orange_light_solid_level2 = 0x7f06076f;
      public static int miuix_color_orange_light_solid_level3 = 0x7f060770;
      public static int miuix_color_orange_solid_10 = 0x7f060771;
      public static int miuix_color_orange_solid_100 = 0x7f060772;
      public static int miuix_color_orange_solid_20 = 0x7f060773;
      public static int miuix_color_orange_solid_30 = 0x7f060774;
      public static int miuix_color_orange_solid_40 = 0x7f060775;
      public static int miuix_color_orange_solid_50 = 0x7f060776;
      public static int miuix_color_orange_solid_60 = 0x7f060777;
      public static int miuix_color_orange_solid_70 = 0x7f060778;
      public static int miuix_color_orange_solid_80 = 0x7f060779;
      public static int miuix_color_orange_solid_90 = 0x7f06077a;
      /**
       * This is the id of the color resource, not the color itself. Comparing it with a packed color
       * such as 0xff000000 is never true for the color it names. Resolve it first.
       */
      public static int miuix_color_pure_black = 0x7f06077b;
      public static int miuix_color_pure_white = 0x7f06077c;
      public static int miuix_color_purple_dark_level1 = 0x7f06077d;
      public static int miuix_color_purple_dark_level2 = 0x7f06077e;
      public static int miuix_color_purple_dark_level3 = 0x7f06077f;
      public static int miuix_color_purple_dark_primary_default = 0x7f060780;
      public static int miuix_color_purple_dark_primary_disable = 0x7f060781;
      public static int miuix_color_purple_dark_primary_hover = 0x7f060782;
      public static int miuix_color_purple_dark_primary_pressed = 0x7f060783;
      public static int miuix_color_purple_dark_secondary_default = 0x7f060784;
      public static int miuix_color_purple_dark_secondary_disable = 0x7f060785;
      public static int miuix_color_purple_dark_secondary_hover = 0x7f060786;
      public static int miuix_color_purple_dark_secondary_pressed = 0x7f060787;
      public static int miuix_color_purple_dark_solid_level1 = 0x7f060788;
      public static int miuix_color_purple_dark_solid_level2 = 0x7f060789;
      public static int miuix_color_purple_dark_solid_level3 = 0x7f06078a;
      public static int miuix_color_purple_light_level1 = 0x7f06078b;
      public static int miuix_color_purple_light_level2 = 0x7f06078c;
      public static int miuix_color_purple_light_level3 = 0x7f06078d;
      public static int miuix_color_purple_light_primary_default = 0x7f06078e;
      public static int miuix_color_purple_light_primary_disable = 0x7f06078f;
      public static int miuix_color_purple_light_primary_hover = 0x7f060790;
      public static int miuix_color_purple_light_primary_pressed = 0x7f060791;
      public static int miuix_color_purple_light_secondary_default = 0x7f060792;
      public static int miuix_color_purple_light_secondary_disable = 0x7f060793;
      public static int miuix_color_purple_light_secondary_hover = 0x7f060794;
      public static int miuix_color_purple_light_secondary_pressed = 0x7f060795;
      public static int miuix_color_purple_light_solid_level1 = 0x7f060796;
      public static int miuix_color_purple_light_solid_level2 = 0x7f060797;
      public static int miuix_color_purple_light_solid_level3 = 0x7f060798;
      public static int miuix_color_purple_solid_10 = 0x7f060799;
      public static int miuix_color_purple_solid_100 = 0x7f06079a;
      public static int miuix_color_purple_solid_20 = 0x7f06079b;
      public static int miuix_color_purple_solid_30 = 0x7f06079c;
      public static int miuix_color_purple_solid_40 = 0x7f06079d;
      public static int miuix_color_purple_solid_50 = 0x7f06079e;
      public static int miuix_color_purple_solid_60 = 0x7f06079f;
      public static int miuix_color_purple_solid_70 = 0x7f0607a0;
      public static int miuix_color_purple_solid_80 = 0x7f0607a1;
      public static int miuix_color_purple_solid_90 = 0x7f0607a2;
      public static int miuix_color_red_dark_level1 = 0x7f0607a3;
      public static int miuix_color_red_dark_level2 = 0x7f0607a4;
      public static int miuix_color_red_dark_level3 = 0x7f0607a5;
      public static int miuix_color_red_dark_primary_default = 0x7f0607a6;
      public static int miuix_color_red_dark_primary_disable = 0x7f0607a7;
      public static int miuix_color_red_dark_primary_hover = 0x7f0607a8;
      public static int miuix_color_red_dark_primary_pressed = 0x7f0607a9;
      public static int miuix_color_red_dark_secondary_default = 0x7f0607aa;
      public static int miuix_color_red_dark_secondary_disable = 0x7f0607ab;
      public static int miuix_color_red_dark_secondary_hover = 0x7f0607ac;
      public static int miuix_color_red_dark_secondary_pressed = 0x7f0607ad;
      public static int miuix_color_red_dark_solid_level1 = 0x7f0607ae;
      public static int miuix_color_red_dark_solid_level2 = 0x7f0607af;
      public static int miuix_color_red_dark_solid_level3 = 0x7f0607b0;
      public static int miuix_color_red_light_level1 = 0x7f0607b1;
      public static int miuix_color_red_light_level2 = 0x7f0607b2;
      public static int miuix_color_red_light_level3 = 0x7f0607b3;
      public static int miuix_color_red_light_primary_default = 0x7f0607b4;
      public static int miuix_color_red_light_primary_disable = 0x7f0607b5;
      public static int miuix_color_red_light_primary_hover = 0x7f0607b6;
      public static int miuix_color_red_light_primary_pressed = 0x7f0607b7;
      public static int miuix_color_red_light_secondary_default = 0x7f0607b8;
      public static int miuix_color_red_light_secondary_disable = 0x7f0607b9;
      public static int miuix_color_red_light_secondary_hover = 0x7f0607ba;
      public static int miuix_color_red_light_secondary_pressed = 0x7f0607bb;
      public static int miuix_color_red_light_solid_level1 = 0x7f0607bc;
      public static int miuix_color_red_light_solid_level2 = 0x7f0607bd;
      public static int miuix_color_red_light_solid_level3 = 0x7f0607be;
      public static int miuix_color_red_solid_10 = 0x7f0607bf;
      public static int miuix_color_red_solid_100 = 0x7f0607c0;
      public static int miuix_color_red_solid_20 = 0x7f0607c1;
      public static int miuix_color_red_solid_30 = 0x7f0607c2;
      public static int miuix_color_red_solid_40 = 0x7f0607c3;
      public static int miuix_color_red_solid_50 = 0x7f0607c4;
      public static int miuix_color_red_solid_60 = 0x7f0607c5;
      public static int miuix_color_red_solid_70 = 0x7f0607c6;
      public static int miuix_color_red_solid_80 = 0x7f0607c7;
      public static int miuix_color_red_solid_90 = 0x7f0607c8;
      public static int miuix_color_skyblue_dark_level1 = 0x7f0607c9;
      public static int miuix_color_skyblue_light_level1 = 0x7f0607ca;
      /**
       * Teal appears only as a solid 10..100 scale. It has no dark/light level, primary or secondary
       * names.
       */
      public static int miuix_color_teal_solid_10 = 0x7f0607cb;
      public static int miuix_color_teal_solid_100 = 0x7f0607cc;
      public static int miuix_color_teal_solid_20 = 0x7f0607cd;
      public static int miuix_color_teal_solid_30 = 0x7f0607ce;
      public static int miuix_color_teal_solid_40 = 0x7f0607cf;
      public static int miuix_color_teal_solid_50 = 0x7f0607d0;
      public static int miuix_color_teal_solid_60 = 0x7f0607d1;
      public static int miuix_color_teal_solid_70 = 0x7f0607d2;
      public static int miuix_color_teal_solid_80 = 0x7f0607d3;
      public static int miuix_color_teal_solid_90 = 0x7f0607d4;
      /**
       * As with every field here, this is an id, not a color with zero alpha. Its value 0x7f0607d5 is
       * not 0. Do not confuse it with the 0 that resource APIs use for "no resource".
       */
      public static int miuix_color_transparent = 0x7f0607d5;
      public static int miuix_color_turquoise_dark_level1 = 0x7f0607d6;
      public static int miuix_color_turquoise_light_level1 = 0x7f0607d7;
      public static int miuix_color_violet_dark_level1 = 0x7f0607d8;
      public static int miuix_color_violet_light_level1 = 0x7f0607d9;
      public static int miuix_color_white_level1 = 0x7f0607da;
      public static int miuix_color_white_level10 = 0x7f0607db;
      public static int miuix_color_white_level1_1 = 0x7f0607dc;
      public static int miuix_color_white_level2 = 0x7f0607dd;
      public static int miuix_color_white_level3 = 0x7f0607de;
      public static int miuix_color_white_level3_1 = 0x7f0607df;
      public static int miuix_color_white_level3_2 = 0x7f0607e0;
      public static int miuix_color_white_level3_3 = 0x7f0607e1;
      public static int miuix_color_white_level4 = 0x7f0607e2;
      public static int miuix_color_white_level5 = 0x7f0607e3;
      public static int miuix_color_white_level6 = 0x7f0607e4;
      public static int miuix_color_white_level7 = 0x7f0607e5;
      public static int miuix_color_white_level8 = 0x7f0607e6;
      public static int miuix_color_white_level9 = 0x7f0607e7;
      public static int miuix_color_white_level9_1 = 0x7f0607e8;
      public static int miuix_color_white_solid_10 = 0x7f0607e9;
      public static int miuix_color_white_solid_100 = 0x7f0607ea;
      public static int miuix_color_white_solid_20 = 0x7f0607eb;
      public static int miuix_color_white_solid_25 = 0x7f0607ec;
      public static int miuix_color_white_solid_30 = 0x7f0607ed;
      public static int miuix_color_white_solid_40 = 0x7f0607ee;
      public static int miuix_color_white_solid_50 = 0x7f0607ef;
      public static int miuix_color_white_solid_60 = 0x7f0607f0;
      public static int miuix_color_white_solid_70 = 0x7f0607f1;
      public static int miuix_color_white_solid_80 = 0x7f0607f2;
      public static int miuix_color_white_solid_90 = 0x7f0607f3;
      public static int miuix_color_yellow_dark_level1 = 0x7f0607f4;
      public static int miuix_color_yellow_dark_level2 = 0x7f0607f5;
      public static int miuix_color_yellow_dark_level3 = 0x7f0607f6;
      public static int miuix_color_yellow_dark_primary_default = 0x7f0607f7;
      public static int miuix_color_yellow_dark_primary_disable = 0x7f0607f8;
      public static int miuix_color_yellow_dark_primary_hover = 0x7f0607f9;
      public static int miuix_color_yellow_dark_primary_pressed = 0x7f0607fa;
      public static int miuix_color_yellow_dark_secondary_default = 0x7f0607fb;
      public static int miuix_color_yellow_dark_secondary_disable = 0x7f0607fc;
      public static int miuix_color_yellow_dark_secondary_hover = 0x7f0607fd;
      public static int miuix_color_yellow_dark_secondary_pressed = 0x7f0607fe;
      public static int miuix_color_yellow_dark_solid_level1 = 0x7f0607ff;
      public static int miuix_color_yellow_dark_solid_level2 = 0x7f060800;
      public static int miuix_color_yellow_dark_solid_level3 = 0x7f060801;
      public static int miuix_color_yellow_light_level1 = 0x7f060802;
      public static int miuix_color_yellow_light_level2 = 0x7f060803;
      public static int miuix_color_yellow_light_level3 = 0x7f060804;
      public static int miuix_color_yellow_light_primary_default = 0x7f060805;
      public static int miuix_color_yellow_light_primary_disable = 0x7f060806;
      public static int miuix_color_yellow_light_primary_hover = 0x7f060807;
      public static int miuix_color_yellow_light_primary_pressed = 0x7f060808;
      public static int miuix_color_yellow_light_secondary_default = 0x7f060809;
      public static int miuix_color_yellow_light_secondary_disable = 0x7f06080a;
      public static int miuix_color_yellow_light_secondary_hover = 0x7f06080b;
      public static int miuix_color_yellow_light_secondary_pressed = 0x7f06080c;
      public static int miuix_color_yellow_light_solid_level1 = 0x7f06080d;
      public static int miuix_color_yellow_light_solid_level2 = 0x7f06080e;
      public static int miuix_color_yellow_light_solid_level3 = 0x7f06080f;
      public static int miuix_color_yellow_solid_10 = 0x7f060810;
      public static int miuix_color_yellow_solid_100 = 0x7f060811;
      public static int miuix_color_yellow_solid_20 = 0x7f060812;
      public static int miuix_color_yellow_solid_30 = 0x7f060813;
      public static int miuix_color_yellow_solid_40 = 0x7f060814;
      public static int miuix_color_yellow_solid_50 = 0x7f060815;
      public static int miuix_color_yellow_solid_60 = 0x7f060816;
      public static int miuix_color_yellow_solid_70 = 0x7f060817;
      public static int miuix_color_yellow_solid_80 = 0x7f060818;
      public static int miuix_color_yellow_solid_90 = 0x7f060819;
      /**
       * In the default_color roles, "_dark" sorts before "_light" because 'd' < 'l'. So the dark id is
       * usually the light id minus 1, for example 0x7f060822 and 0x7f060823. The on_surface pair
       * further down shows this is not a rule.
       */
      public static int miuix_default_color_action_icon_tint_dark = 0x7f060822;
      public static int miuix_default_color_action_icon_tint_light = 0x7f060823;
      public static int miuix_default_color_caution_container_dark = 0x7f060824;
      public static int miuix_default_color_caution_container_light = 0x7f060825;
      public static int miuix_default_color_caution_dark = 0x7f060826;
      public static int miuix_default_color_caution_light = 0x7f060827;
      public static int miuix_default_color_container_list_dark = 0x7f060828;
      public static int miuix_default_color_container_list_light = 0x7f060829;
      public static int miuix_default_color_container_list_solid_dark = 0x7f06082a;
      public static int miuix_default_color_container_list_solid_light = 0x7f06082b;
      public static int miuix_default_color_container_notice_bar_dark = 0x7f06082c;
      public static int miuix_default_color_container_notice_bar_light = 0x7f06082d;
      public static int miuix_default_color_error_container_dark = 0x7f06082e;
      public static int miuix_default_color_error_container_light = 0x7f06082f;
      public static int miuix_default_color_error_dark = 0x7f060830;
      public static int miuix_default_color_error_light = 0x7f060831;
      public static int miuix_default_color_mask_dark = 0x7f060832;
      public static int miuix_default_color_mask_light = 0x7f060833;
      public static int miuix_default_color_mask_menu_dark = 0x7f060834;
      public static int miuix_default_color_mask_menu_light = 0x7f060835;
      public static int miuix_default_color_on_caution_dark = 0x7f060836;
      public static int miuix_default_color_on_caution_light = 0x7f060837;
      public static int miuix_default_color_on_error_dark = 0x7f060838;
      public static int miuix_default_color_on_error_light = 0x7f060839;
      public static int miuix_default_color_on_primary_dark = 0x7f06083a;
      public static int miuix_default_color_on_primary_light = 0x7f06083b;
      public static int miuix_default_color_on_secondary_dark = 0x7f06083c;
      public static int miuix_default_color_on_secondary_light = 0x7f06083d;
      /**
       * A dark/light pair is not always one id apart. on_surface_dark is 0x7f06083e and
       * on_surface_light is 0x7f060841. They are three apart because the on_surface_empty_state pair
       * sorts between them. Pick each field by name, never by adding 1.
       */
      public static int miuix_default_color_on_surface_dark = 0x7f06083e;
      public static int miuix_default_color_on_surface_empty_state_dark = 0x7f06083f;
      public static int miuix_default_color_on_surface_empty_state_light = 0x7f060840;
      public static int miuix_default_color_on_surface_light = 0x7f060841;
      public static int miuix_default_color_on_surface_octonary_dark = 0x7f060842;
      public static int miuix_default_color_on_surface_octonary_light = 0x7f060843;
      public static int miuix_default_color_on_surface_quaternary_dark = 0x7f060844;
      public static int miuix_default_color_on_surface_quaternary_light = 0x7f060845;
      public static int miuix_default_color_on_surface_secondary_dark = 0x7f060846;
      public static int miuix_default_color_on_surface_secondary_light = 0x7f060847;
      public static int miuix_default_color_on_surface_tertiary_dark = 0x7f060848;
      public static int miuix_default_color_on_surface_tertiary_light = 0x7f060849;
      public static int miuix_default_color_on_tertiary_dark = 0x7f06084a;
      public static int miuix_default_color_on_tertiary_light = 0x7f06084b;
      public static int miuix_default_color_outline_dark = 0x7f06084c;
      public static int miuix_default_color_outline_light = 0x7f06084d;
      public static int miuix_default_color_primary_dark = 0x7f06084e;
      public static int miuix_default_color_primary_light = 0x7f06084f;
      public static int miuix_default_color_secondary_dark = 0x7f060850;
      public static int miuix_default_color_secondary_light = 0x7f060851;
      public static int miuix_default_color_surface_container_dark = 0x7f060852;
      public static int miuix_default_color_surface_container_high_dark = 0x7f060853;
      public static int miuix_default_color_surface_container_high_light = 0x7f060854;
      public static int miuix_default_color_surface_container_light = 0x7f060855;
      public static int miuix_default_color_surface_container_list_dark = 0x7f060856;
      public static int miuix_default_color_surface_container_list_light = 0x7f060857;
      public static int miuix_default_color_surface_container_list_solid_dark = 0x7f060858;
      public static int miuix_default_color_surface_container_list_solid_light = 0x7f060859;
      public static int miuix_default_color_surface_container_low_dark = 0x7f06085a;
      public static int miuix_default_color_surface_container_low_light = 0x7f06085b;
      public static int miuix_default_color_surface_container_medium_dark = 0x7f06085c;
      public static int miuix_default_color_surface_container_medium_light = 0x7f06085d;
      public static int miuix_default_color_surface_dark = 0x7f06085e;
      public static int miuix_default_color_surface_high_dark = 0x7f06085f;
      public static int miuix_default_color_surface_high_light = 0x7f060860;
      public static int miuix_default_color_surface_highest_dark = 0x7f060861;
      public static int miuix_default_color_surface_highest_light = 0x7f060862;
      public static int miuix_default_color_surface_light = 0x7f060863;
      public static int miuix_default_color_surface_low_dark = 0x7f060864;
      public static int miuix_default_color_surface_low_light = 0x7f060865;
      public static int miuix_default_color_surface_medium_dark = 0x7f060866;
      public static int miuix_default_color_surface_medium_light = 0x7f060867;
      public static int miuix_default_color_surface_notice_bar_dark = 0x7f060868;
      public static int miuix_default_color_surface_notice_bar_light = 0x7f060869;
      public static int miuix_default_color_surface_popwindow_dark = 0x7f06086a;
      public static int miuix_default_color_surface_popwindow_light = 0x7f06086b;
      public static int miuix_default_color_tertiary_dark = 0x7f06086c;
      public static int miuix_default_color_tertiary_light = 0x7f06086d;
      /**
       * This name and hover_tint have no theme suffix. touch_tint also has dark, light and numbered
       * variants, but blink_tint has none.
       */
      public static int miuix_folme_color_blink_tint = 0x7f06086e;
      public static int miuix_folme_color_hover_tint = 0x7f06086f;
      public static int miuix_folme_color_hover_tint_dark = 0x7f060870;
      public static int miuix_folme_color_hover_tint_light = 0x7f060871;
      public static int miuix_folme_color_touch_tint = 0x7f060872;
      public static int miuix_folme_color_touch_tint_dark = 0x7f060873;
      /**
       * Here the p1..p3 suffixes sort in the same order as their digits, so the ids rise with the
       * number. The dark ones are 0x7f060874, 0x7f060875 and 0x7f060876. This holds only while the
       * suffix stays a single digit. A p10 would sort between p1 and p2.
       */
      public static int miuix_folme_color_touch_tint_dark_p1 = 0x7f060874;
      public static int miuix_folme_color_touch_tint_dark_p2 = 0x7f060875;
      public static int miuix_folme_color_touch_tint_dark_p3 = 0x7f060876;
      public static int miuix_folme_color_touch_tint_light = 0x7f060877;
      public static int miuix_folme_color_touch_tint_light_p1 = 0x7f060878;
      public static int miuix_folme_color_touch_tint_light_p2 = 0x7f060879;
      public static int miuix_folme_color_touch_tint_light_p3 = 0x7f06087a;
      public static int miuix_navigator_filter_sort_tab_view2_tint_dark = 0x7f06087b;
      public static int miuix_navigator_filter_sort_tab_view2_tint_light = 0x7f06087c;
      public static int notification_action_color_filter = 0x7f060936;
      public static int notification_icon_bg_color = 0x7f060937;
      public static int primary_dark_material_dark = 0x7f0609aa;
      public static int primary_dark_material_light = 0x7f0609ab;
      public static int primary_material_dark = 0x7f0609ac;
      public static int primary_material_light = 0x7f0609ad;
      public static int primary_text_default_material_dark = 0x7f0609ae;
      public static int primary_text_default_material_light = 0x7f0609af;
      public static int primary_text_disabled_material_dark = 0x7f0609b0;
      public static int primary_text_disabled_material_light = 0x7f0609b1;
      public static int ripple_material_dark = 0x7f0609df;
      public static int ripple_material_light = 0x7f0609e0;
      public static int secondary_text_default_material_dark = 0x7f0609e3;
      public static int secondary_text_default_material_light = 0x7f0609e4;
      public static int secondary_text_disabled_material_dark = 0x7f0609e5;
      public static int secondary_text_disabled_material_light = 0x7f0609e6;
      public static int switch_thumb_disabled_material_dark = 0x7f0609fc;
      public static int switch_thumb_disabled_material_light = 0x7f0609fd;
      public static int switch_thumb_material_dark = 0x7f0609fe;
      public static int switch_thumb_material_light = 0x7f0609ff;
      public static int switch_thumb_normal_material_dark = 0x7f060a00;
      public static int switch_thumb_normal_material_light = 0x7f060a01;
      public static int tooltip_background_dark = 0x7f060a0c;
      /**
       * The highest entry index in this class is 0x0a0d, which is 2573. That is well inside the 16-bit
       * entry field, whose maximum is 0xffff (65535).
       */
      public static int tooltip_background_light = 0x7f060a0d;

      /**
       * No instances can be made and the class is final. The fields are reached only through the class
       * name, as static members.
       */
      private color() {}
    }

    /**
     * Holds the integer IDs of drawable resources, one public static field per drawable, for passing
     * to resource lookups. The fields are not final, so javac does not inline them as constants:
     * callers read the field at run time, and a changed value reaches code that was compiled against
     * the old one. Each value must equal the ID that the packaged resource table gives the drawable of
     * that name. A wrong value makes a lookup load some other drawable or throw
     * Resources.NotFoundException. No two fields here share a value, and a new field must not reuse
     * one.
     */
    public static final class drawable {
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
    	private drawable() {}
    }
}
