package com.xiaomi.json;

public final class R {
    private R() {
    }
}
