package com.xiaomi.vtcamera;

/**
 * R$styleable.CombItemView lists these same IDs, in this order.
 */
public final class R$attr {
  public static int image_background=0x7f0403c4;
  
  public static int src_compat=0x7f0406ec;
  
  public static int text=0x7f040767;
  
  public static int text_color=0x7f0407bd;
  
  public static int text_size=0x7f0407be;
  
  private R$attr() {}
}
