package com.xiaomi.vtcamera;

/**
 * Theme IDs for activities or setTheme.
 */
public final class R$style {
  public static int Theme_MiVirtualCameraPermission=0x7f1403e9;
  
  public static int Theme_MiVirtualCameraService=0x7f1403ea;
  
  private R$style() {}
}
