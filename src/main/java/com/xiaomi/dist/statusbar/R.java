package com.xiaomi.dist.statusbar;

public final class R {
    private R() {
    }
}
