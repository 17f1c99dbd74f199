package com.xiaomi.vtcamera;

public final class R {

    private R() {
    }

    /**
     * Holds an int resource ID, not the array contents. Resolve it through Resources.
     */
    public static final class array {
      public static int trusted_certificates=0x7f030039;

      private array() {}
    }

    /**
     * R.styleable.CombItemView lists these same IDs, in this order.
     */
    public static final class attr {
      public static int image_background=0x7f0103c4;

      public static int src_compat=0x7f0106ec;

      public static int text=0x7f010767;

      public static int text_color=0x7f0107bd;

      public static int text_size=0x7f0107be;

      private attr() {}
    }

    /**
     * Fields are static but not final, so readers fetch the value at run time instead of having it
     * inlined as a constant.
     */
    public static final class color {
      public static int alpha20_black=0x7f06001c;

      public static int alpha30_black=0x7f06001d;

      public static int alpha60_black=0x7f06001e;

      public static int alpha75_black=0x7f06001f;

      public static int alpha80_black=0x7f060020;

      public static int alpha95_black=0x7f060021;

      public static int alphadc_black=0x7f060022;

      public static int black=0x7f060040;

      public static int layer_bg_gray_01=0x7f060145;

      public static int layer_bg_gray_02=0x7f060146;

      public static int layer_bg_red=0x7f060147;

      public static int purple_200=0x7f0609ba;

      public static int purple_500=0x7f0609bb;

      public static int purple_700=0x7f0609bc;

      public static int teal_200=0x7f060a03;

      public static int teal_700=0x7f060a04;

      public static int transparent=0x7f060a0f;

      public static int transparent_20=0x7f060a10;

      public static int white=0x7f060a3c;

      public static int white_alpha_10=0x7f060a56;

      public static int white_alpha_20=0x7f060a57;

      public static int white_alpha_30=0x7f060a58;

      public static int white_alpha_40=0x7f060a59;

      public static int white_alpha_60=0x7f060a5a;

      public static int white_alpha_70=0x7f060a5b;

      public static int white_alpha_75=0x7f060a5c;

      public static int zoom_popup_color_new_default=0x7f060a67;

      public static int zoom_slider_normal_color=0x7f060a68;

      public static int zoom_slider_stop_color=0x7f060a69;

      private color() {}
    }

    /**
     * Dimension resource IDs. Read actual sizes through Resources, such as getDimensionPixelSize,
     * because the int here is an identifier and not a measurement.
     */
    public static final class dimen {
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

      private dimen() {}
    }

    /**
     * Drawable IDs. Pass them to Resources or a view setter; they carry no image data.
     */
    public static final class drawable {
      public static int bg_blur=0x7f080259;

      public static int bg_floating_view=0x7f08025c;

      public static int bg_press_black=0x7f08025d;

      public static int circle_bg=0x7f080299;

      public static int ic_camera_beauty=0x7f0803bf;

      public static int ic_camera_beauty_off=0x7f0803c0;

      public static int ic_camera_switch=0x7f0803c1;

      public static int ic_camera_switch_new=0x7f0803c2;

      public static int ic_preview_btn_bg_gray=0x7f0804ce;

      public static int ic_preview_btn_bg_red=0x7f0804cf;

      public static int ic_preview_btn_bg_white=0x7f0804d0;

      public static int ic_preview_camera_black_10=0x7f0804d1;

      public static int ic_preview_camera_white=0x7f0804d2;

      public static int ic_preview_exit=0x7f0804d3;

      public static int ic_preview_pause=0x7f0804d4;

      public static int ic_preview_play=0x7f0804d5;

      public static int ic_remote_camera_control=0x7f0804db;

      public static int mi_circulate_icon=0x7f080559;

      private drawable() {}
    }

    /**
     * View IDs for findViewById. Each must be unique among ID resources in this package.
     */
    public static final class id {
      public static int activity_server_root=0x7f0a0067;

      public static int beauty_layout=0x7f0a00f3;

      public static int beauty_slide_name=0x7f0a00f4;

      public static int beauty_slide_tips=0x7f0a00f5;

      public static int beauty_slide_view=0x7f0a00f6;

      public static int container_control=0x7f0a0193;

      public static int h_bar=0x7f0a0280;

      public static int iv_image_view=0x7f0a02e9;

      public static int preview_beauty_view=0x7f0a049c;

      public static int preview_control_view=0x7f0a049d;

      public static int tv_preview_device_view=0x7f0a0613;

      public static int tv_preview_state_view=0x7f0a0614;

      public static int tv_text_view=0x7f0a0621;

      public static int v_bar=0x7f0a063c;

      public static int view_camera_beauty=0x7f0a064c;

      public static int view_camera_switch=0x7f0a064d;

      public static int view_extra_control=0x7f0a064f;

      public static int view_preview_camera=0x7f0a0652;

      public static int view_preview_control=0x7f0a0653;

      public static int view_preview_exit=0x7f0a0654;

      public static int view_preview_info=0x7f0a0655;

      public static int view_preview_pause=0x7f0a0656;

      private id() {}
    }

    /**
     * Layout IDs for inflation or setContentView.
     */
    public static final class layout {
      public static int activity_camera_server=0x7f0d001c;

      public static int debug_floating_view=0x7f0d008b;

      public static int fragment_server_control=0x7f0d00b4;

      public static int view_comb_item_view=0x7f0d0215;

      public static int view_preview_beauty=0x7f0d021a;

      public static int view_preview_control=0x7f0d021b;

      public static int view_preview_control_new=0x7f0d021c;

      private layout() {}
    }

    /**
     * Launcher icon ID.
     */
    public static final class mipmap {
      public static int ic_launcher=0x7f100000;

      private mipmap() {}
    }

    /**
     * String resource IDs. Get the text through Context.getString, since printing the int shows only
     * the identifier. Field names are used exactly as spelled, so code must refer to them with that
     * spelling.
     */
    public static final class string {
      public static int app_name_vtcamera=0x7f130038;

      public static int ask_for_using_camera=0x7f13006d;

      public static int back_camera=0x7f130073;

      public static int camera_permission_dialog_message=0x7f1300a2;

      public static int camera_permission_dialog_negative=0x7f1300a3;

      public static int camera_permission_dialog_positive=0x7f1300a4;

      public static int camera_permission_dialog_title=0x7f1300a5;

      public static int camera_permission_timeout_toast=0x7f1300a6;

      public static int can_not_associate=0x7f1300a9;

      public static int connection_failed=0x7f130319;

      public static int device_busy=0x7f130343;

      public static int distributed_hardware_info_provider_authority=0x7f1303ae;

      public static int distributed_hardware_info_version=0x7f1303af;

      public static int front_camera=0x7f130428;

      public static int get_params=0x7f13042f;

      public static int launch_rational=0x7f1304fc;

      public static int location_rational=0x7f130501;

      public static int no_remote_device=0x7f130620;

      public static int ok=0x7f13065b;

      public static int open_camera=0x7f130662;

      public static int param_template=0x7f130675;

      public static int please_select_device=0x7f130766;

      public static int prompt_camera_ocuppied=0x7f1307bd;

      public static int required_permissions=0x7f1307ce;

      public static int select_remote_device=0x7f130808;

      public static int server_activity_task_tips=0x7f13080b;

      public static int server_camera_disconnected=0x7f13080c;

      public static int server_camera_occupied=0x7f13080d;

      public static int server_toast_camera_prepare=0x7f13080e;

      public static int set_params=0x7f130811;

      public static int sever_stream_beauty=0x7f13081b;

      public static int sever_stream_control_btn_exit=0x7f13081c;

      public static int sever_stream_control_btn_pause=0x7f13081d;

      public static int sever_stream_control_btn_preview=0x7f13081e;

      public static int sever_stream_control_btn_resume=0x7f13081f;

      public static int sever_stream_push_state_idle=0x7f130820;

      public static int sever_stream_push_state_idle2=0x7f130821;

      public static int sever_stream_push_state_pause=0x7f130822;

      public static int sever_stream_push_state_pushing=0x7f130823;

      public static int sever_switch_camera=0x7f130824;

      public static int sever_switch_camera_front=0x7f130825;

      public static int sever_switch_camera_rear=0x7f130826;

      public static int start_associate=0x7f13084d;

      public static int start_association=0x7f13084e;

      public static int stop_associate=0x7f13086e;

      public static int stop_associate_success=0x7f13086f;

      public static int talkback_beauty_off=0x7f13087d;

      public static int talkback_beauty_on=0x7f13087e;

      public static int talkback_beauty_value=0x7f13087f;

      public static int talkback_stream_has_resume=0x7f130880;

      public static int talkback_stream_has_stop=0x7f130881;

      public static int talkback_stream_pause=0x7f130882;

      public static int talkback_stream_resume=0x7f130883;

      public static int talkback_stream_stop=0x7f130884;

      public static int talkback_stream_switch=0x7f130885;

      public static int test_file=0x7f130889;

      public static int unlock_screen_to_authorize_camera=0x7f1308e1;

      private string() {}
    }

    /**
     * Theme IDs for activities or setTheme.
     */
    public static final class style {
      public static int Theme_MiVirtualCameraPermission=0x7f1403e9;

      public static int Theme_MiVirtualCameraService=0x7f1403ea;

      private style() {}
    }

    public static final class styleable {
      /**
       * Has no initializer, so it is 0: the first slot of CombItemView.
       */
      public static int CombItemView_image_background;

      public static int CombItemView_src_compat=1;

      public static int CombItemView_text=2;

      public static int CombItemView_text_color=3;

      public static int CombItemView_text_size=4;

      /**
       * Order must match the index fields. For example, CombItemView[2] is 0x7f010767, the R.attr.text
       * ID, read with CombItemView_text = 2.
       */
      public static int[] CombItemView={0x7f0103c4 , 0x7f0106ec , 0x7f010767 , 0x7f0107bd , 0x7f0107be};

      private styleable() {}
    }

    /**
     * XML resource IDs. Open them through Resources.getXml.
     */
    public static final class xml {
      public static int backup_rules=0x7f170004;

      public static int camera_static_networking_service_filters=0x7f170005;

      public static int camera_static_networking_service_list=0x7f170006;

      public static int data_extraction_rules=0x7f17000d;

      public static int usb_device_filter=0x7f170047;

      private xml() {}
    }
}
