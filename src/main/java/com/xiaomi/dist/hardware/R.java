package com.xiaomi.dist.hardware;

public final class R {
    private R() {
    }
}
