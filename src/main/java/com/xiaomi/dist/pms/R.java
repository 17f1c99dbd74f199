package com.xiaomi.dist.pms;

public final class R {
    private R() {
    }
}
