package com.xiaomi.melmeza.sessioncontrol;

public final class R {
  private R() {}

  public static final class string {
    public static int app_name = 2131951666;
    private string() {}
  }
}
