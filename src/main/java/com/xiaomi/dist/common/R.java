package com.xiaomi.dist.common;

public final class R {
  private R() {
  }
}
