package com.xiaomi.dist.hardware.device;

import androidx.annotation.NonNull;

public final class ServiceConfig {

    /**
     * The service version a device publishes in its service data, read by Gson under this name.
     */
    private int mDistServiceVersionCode;

    public int getDistServiceVersionCode() {
        return mDistServiceVersionCode;
    }

    @NonNull
    @Override
    public final String toString() {
        return "ServiceConfig{mDistServiceVersionCode=" +
                mDistServiceVersionCode +
                '}';
    }
}
