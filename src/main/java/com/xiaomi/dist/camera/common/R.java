package com.xiaomi.dist.camera.common;

public final class R {
    private R() {
    }
}
