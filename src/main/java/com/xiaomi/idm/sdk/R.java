package com.xiaomi.idm.sdk;

public final class R {
    private R() {
    }
}
