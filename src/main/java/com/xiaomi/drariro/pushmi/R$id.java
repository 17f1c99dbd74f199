package com.xiaomi.drariro.pushmi;

/**
 * Generated resource ID holder. The private constructor blocks instantiation.
 */
public final class R$id {
  public static int view_tree_lifecycle_owner = 0x7f0a0658;

  private R$id() {}
}
