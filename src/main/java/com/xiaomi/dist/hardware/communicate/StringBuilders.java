/*
 * Starts a StringBuilder with the given text for chaining appends.
 */
package com.xiaomi.dist.hardware.communicate;

public final class StringBuilders {
  public static StringBuilder startBuilder(String text) {
    return (new StringBuilder()).append(text);
  }
}
