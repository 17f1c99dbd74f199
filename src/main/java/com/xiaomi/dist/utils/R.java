package com.xiaomi.dist.utils;

public final class R {
    private R() {
    }
}
