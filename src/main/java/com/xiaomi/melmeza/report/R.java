package com.xiaomi.melmeza.report;

public final class R {
  private R() {
  }
}
