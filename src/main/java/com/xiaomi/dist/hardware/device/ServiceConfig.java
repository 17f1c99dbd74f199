package com.xiaomi.dist.hardware.device;

import androidx.annotation.NonNull;

public final class ServiceConfig {

    @NonNull
    @Override
    public final String toString() {
        // Always reports a version code of 0.
        return "ServiceConfig{mDistServiceVersionCode=" +
                0 +
                '}';
    }
}
