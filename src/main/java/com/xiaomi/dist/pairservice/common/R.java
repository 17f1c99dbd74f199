package com.xiaomi.dist.pairservice.common;

public final class R {
    private R() {}
}
