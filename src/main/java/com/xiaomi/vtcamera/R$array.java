package com.xiaomi.vtcamera;

/**
 * Holds an int resource ID, not the array contents. Resolve it through Resources.
 */
public final class R$array {
  public static int trusted_certificates=0x7f030039;
  
  private R$array() {}
}
