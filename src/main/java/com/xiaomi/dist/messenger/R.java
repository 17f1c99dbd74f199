package com.xiaomi.dist.messenger;

public final class R {
    private R() {

    }
}
