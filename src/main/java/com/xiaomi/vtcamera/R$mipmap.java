package com.xiaomi.vtcamera;

/**
 * Launcher icon ID.
 */
public final class R$mipmap {
  public static int ic_launcher=0x7f100000;
  
  private R$mipmap() {}
}
