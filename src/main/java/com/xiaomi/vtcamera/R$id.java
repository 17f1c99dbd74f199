package com.xiaomi.vtcamera;

/**
 * View IDs for findViewById. Each must be unique among ID resources in this package.
 */
public final class R$id {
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
  
  private R$id() {}
}
