package miuix.popupwidget;

/**
 * Holds animation resource IDs. The fields are not final, so they are not compile-time constants;
 * code that reads them gets the value held at run time rather than a copy inlined where it was
 * compiled.
 */
public final class R$anim {
  /**
   * Each ID follows the Android 0xPPTTEEEE layout: package byte 0x7f, type byte 0x01 shared by
   * every entry here, then a 16-bit entry index. For example, 0x7f01000a is entry 10.
   */
  public static int abc_fade_in = 0x7f010000;
  public static int abc_fade_out = 0x7f010001;
  public static int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static int abc_popup_enter = 0x7f010003;
  public static int abc_popup_exit = 0x7f010004;
  public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static int abc_slide_in_bottom = 0x7f010006;
  public static int abc_slide_in_top = 0x7f010007;
  public static int abc_slide_out_bottom = 0x7f010008;
  public static int abc_slide_out_top = 0x7f010009;
  public static int abc_tooltip_enter = 0x7f01000a;
  public static int abc_tooltip_exit = 0x7f01000b;
  public static int accelerate_sextic = 0x7f01000d;
  public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010015;
  public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010016;
  public static int btn_checkbox_to_checked_icon_null_animation = 0x7f010017;
  public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010018;
  public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010019;
  public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001a;
  public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01001b;
  public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01001c;
  public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001d;
  public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001e;
  public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001f;
  public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010020;
  public static int decelerate_sextic = 0x7f01002a;
  public static int drop_down_popup_enter = 0x7f010038;
  public static int drop_down_popup_exit = 0x7f010039;
  public static int fragment_fast_out_extra_slow_in = 0x7f01003a;
  public static int immersion_menu_enter = 0x7f01003b;
  public static int immersion_menu_enter_bottom = 0x7f01003c;
  public static int immersion_menu_enter_center = 0x7f01003d;
  public static int immersion_menu_enter_left_bottom = 0x7f01003e;
  public static int immersion_menu_enter_left_top = 0x7f01003f;
  public static int immersion_menu_enter_right_bottom = 0x7f010040;
  public static int immersion_menu_enter_right_top = 0x7f010041;
  public static int immersion_menu_enter_top = 0x7f010042;
  public static int immersion_menu_exit = 0x7f010043;
  public static int immersion_menu_exit_bottom = 0x7f010044;
  public static int immersion_menu_exit_center = 0x7f010045;
  public static int immersion_menu_exit_left_bottom = 0x7f010046;
  public static int immersion_menu_exit_left_top = 0x7f010047;
  public static int immersion_menu_exit_right_bottom = 0x7f010048;
  public static int immersion_menu_exit_right_top = 0x7f010049;
  public static int immersion_menu_exit_top = 0x7f01004a;

  /**
   * The private constructor keeps the holder from being instantiated, so only its static fields
   * are used.
   */
  private R$anim() {}
}
