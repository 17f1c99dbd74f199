package com.xiaomi.dist.handoff.common;

public final class R {
    private R() {
    }
}
