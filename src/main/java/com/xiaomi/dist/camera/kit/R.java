package com.xiaomi.dist.camera.kit;

public final class R {
    private R() {
    }
}
