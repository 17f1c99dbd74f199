package com.xiaomi.dist.appmeta;

public final class R {

    private R() {
    }
}
