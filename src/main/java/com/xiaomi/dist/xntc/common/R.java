package com.xiaomi.dist.xntc.common;

public final class R {
    private R() {
    }
}
