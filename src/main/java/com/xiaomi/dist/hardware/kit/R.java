package com.xiaomi.dist.hardware.kit;

public final class R {

    private R() {
    }
}
