package com.xiaomi.dist.handoff.system;

public final class R {
    private R() {
    }
}
