package com.xiaomi.dist.notification.sub.kit;

public final class R {
    private R() {
    }
}
