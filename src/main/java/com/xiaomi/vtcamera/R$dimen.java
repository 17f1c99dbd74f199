package com.xiaomi.vtcamera;

/**
 * Dimension resource IDs. Read actual sizes through Resources, such as getDimensionPixelSize,
 * because the int here is an identifier and not a measurement.
 */
public final class R$dimen {
  public static int bokeh_line_flag_width_cv=0x7f0700e4;
  
  public static int bokeh_line_height=0x7f0700e5;
  
  public static int bokeh_line_moving_height=0x7f0700e6;
  
  public static int bokeh_line_selected_height=0x7f0700e7;
  
  public static int bokeh_line_selected_moving_height=0x7f0700e8;
  
  public static int bokeh_line_selected_width_cv=0x7f0700e9;
  
  public static int bokeh_line_width_cv=0x7f0700ea;
  
  public static int bottom_action_height=0x7f0700eb;
  
  public static int camera_switch_iv_padding=0x7f070126;
  
  public static int camera_switch_margin_right=0x7f070127;
  
  public static int camera_switch_margin_top=0x7f070128;
  
  public static int camera_switch_width=0x7f070129;
  
  public static int camera_switch_width_new=0x7f07012a;
  
  public static int floating_padding=0x7f070511;
  
  public static int floating_radius=0x7f070512;
  
  public static int point_line_gap_mm=0x7f070cf1;
  
  public static int progressbar_height=0x7f070d2e;
  
  public static int progressbar_width=0x7f070d2f;
  
  public static int server_beauty_name_size=0x7f070d42;
  
  public static int server_beauty_slider_height=0x7f070d43;
  
  public static int server_beauty_slider_padding=0x7f070d44;
  
  public static int server_beauty_slider_padding_fold=0x7f070d45;
  
  public static int server_beauty_tips_margin_bottom=0x7f070d46;
  
  public static int server_beauty_tips_size=0x7f070d47;
  
  public static int server_beauty_top_margin=0x7f070d48;
  
  public static int server_control_beauty_margin_end=0x7f070d49;
  
  public static int server_control_beauty_margin_end_flip_new=0x7f070d4a;
  
  public static int server_control_beauty_margin_end_new=0x7f070d4b;
  
  public static int server_control_btn_bg_height=0x7f070d4c;
  
  public static int server_control_btn_bg_height_max=0x7f070d4d;
  
  public static int server_control_btn_bg_inner_height=0x7f070d4e;
  
  public static int server_control_btn_bg_inner_width=0x7f070d4f;
  
  public static int server_control_btn_bg_width=0x7f070d50;
  
  public static int server_control_btn_inner_w_padding=0x7f070d51;
  
  public static int server_control_btn_out_h_padding=0x7f070d52;
  
  public static int server_control_btn_out_h_padding_flip=0x7f070d53;
  
  public static int server_control_btn_out_h_padding_pad=0x7f070d54;
  
  public static int server_control_btn_text_size=0x7f070d55;
  
  public static int server_control_btn_w_margin_flip_new=0x7f070d56;
  
  public static int server_control_btn_w_margin_new=0x7f070d57;
  
  public static int server_control_switch_margin_start=0x7f070d58;
  
  public static int server_control_switch_margin_start_flip_new=0x7f070d59;
  
  public static int server_control_switch_margin_start_new=0x7f070d5a;
  
  public static int server_display_bottom_margin=0x7f070d5b;
  
  public static int server_display_bottom_margin_flip=0x7f070d5c;
  
  public static int server_display_bottom_margin_flip_new=0x7f070d5d;
  
  public static int server_display_bottom_margin_new=0x7f070d5e;
  
  public static int server_display_bottom_margin_pad=0x7f070d5f;
  
  public static int server_display_bottom_margin_pad_new=0x7f070d60;
  
  public static int server_display_end_margin=0x7f070d61;
  
  public static int server_display_root_width=0x7f070d62;
  
  public static int server_display_start_margin=0x7f070d63;
  
  public static int server_display_top_margin=0x7f070d64;
  
  public static int server_display_top_margin_flip=0x7f070d65;
  
  public static int server_display_top_margin_new=0x7f070d66;
  
  public static int server_display_top_margin_pad=0x7f070d67;
  
  public static int server_extra_view_bottom_margin_new=0x7f070d68;
  
  public static int server_extra_view_bottom_margin_new_flip=0x7f070d69;
  
  public static int server_extra_view_bottom_margin_new_flip_external=0x7f070d6a;
  
  public static int server_extra_view_bottom_margin_pad_new=0x7f070d6b;
  
  public static int server_extra_view_padding=0x7f070d6c;
  
  public static int server_title_sub_view_text_size=0x7f070d6d;
  
  public static int server_title_view_text_max_length=0x7f070d6e;
  
  public static int server_title_view_text_padding=0x7f070d6f;
  
  public static int server_title_view_text_size=0x7f070d70;
  
  public static int server_title_view_text_size_flip=0x7f070d71;
  
  public static int slide_line_height_mm=0x7f070d89;
  
  public static int slide_line_select_height_mm=0x7f070d8a;
  
  public static int slide_line_select_width_mm=0x7f070d8b;
  
  public static int slide_line_stop_width_mm=0x7f070d8c;
  
  public static int slide_line_width_mm=0x7f070d8d;
  
  public static int slide_recommend_width_mm=0x7f070d8e;
  
  public static int snapview_ratio=0x7f070d90;
  
  public static int snapview_width=0x7f070d91;
  
  public static int thumbnail_marginStart=0x7f070dca;
  
  public static int touch_area_height=0x7f070dd9;
  
  public static int touch_area_width=0x7f070dda;
  
  public static int vic_ic_remote_camera_control_height_mm=0x7f070e81;
  
  public static int vic_ic_remote_camera_control_width_mm=0x7f070e82;
  
  public static int zoom_popup_line_text_margin=0x7f070ed7;
  
  public static int zoom_popup_text_size=0x7f070ed8;
  
  private R$dimen() {}
}
