package com.xiaomi.vtcamera;

/**
 * Drawable IDs. Pass them to Resources or a view setter; they carry no image data.
 */
public final class R$drawable {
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
  
  private R$drawable() {}
}
