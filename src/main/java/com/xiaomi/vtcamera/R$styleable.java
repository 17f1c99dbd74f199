package com.xiaomi.vtcamera;

public final class R$styleable {
  /**
   * Has no initializer, so it is 0: the first slot of CombItemView.
   */
  public static int CombItemView_image_background;
  
  public static int CombItemView_src_compat=1;
  
  public static int CombItemView_text=2;
  
  public static int CombItemView_text_color=3;
  
  public static int CombItemView_text_size=4;
  
  /**
   * Order must match the index fields. For example, CombItemView[2] is 0x7f040767, the R$attr.text
   * ID, read with CombItemView_text = 2.
   */
  public static int[] CombItemView={0x7f0403c4 , 0x7f0406ec , 0x7f040767 , 0x7f0407bd , 0x7f0407be};
  
  private R$styleable() {}
}
