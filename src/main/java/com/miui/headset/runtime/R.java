package com.miui.headset.runtime;

public final class R {
    private R() {
    }
}
