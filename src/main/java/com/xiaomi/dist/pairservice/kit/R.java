package com.xiaomi.dist.pairservice.kit;

public final class R {
    private R() {
    }
}
