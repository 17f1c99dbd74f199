package com.xiaomi.miconnect.aidl;

public final class R {

    private R() {
    }
}
