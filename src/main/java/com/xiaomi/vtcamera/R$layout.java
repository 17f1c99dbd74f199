package com.xiaomi.vtcamera;

/**
 * Layout IDs for inflation or setContentView.
 */
public final class R$layout {
  public static int activity_camera_server=0x7f0d001c;
  
  public static int debug_floating_view=0x7f0d008b;
  
  public static int fragment_server_control=0x7f0d00b4;
  
  public static int view_comb_item_view=0x7f0d0215;
  
  public static int view_preview_beauty=0x7f0d021a;
  
  public static int view_preview_control=0x7f0d021b;
  
  public static int view_preview_control_new=0x7f0d021c;
  
  private R$layout() {}
}
