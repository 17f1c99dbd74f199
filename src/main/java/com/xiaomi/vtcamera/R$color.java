package com.xiaomi.vtcamera;

/**
 * Fields are static but not final, so readers fetch the value at run time instead of having it
 * inlined as a constant.
 */
public final class R$color {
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
  
  private R$color() {}
}
