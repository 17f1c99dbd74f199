package com.xiaomi.dist.file.client.core;

public final class R {
    private R() { }
}
