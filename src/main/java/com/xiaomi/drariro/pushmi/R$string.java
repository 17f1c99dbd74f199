package com.xiaomi.drariro.pushmi;

/**
 * Generated string resource ID holder. It cannot be instantiated.
 */
public final class R$string {
  public static int androidx_startup = 0x7f13002e;

  private R$string() {}
}
