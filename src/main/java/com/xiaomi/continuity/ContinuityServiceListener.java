package com.xiaomi.continuity;

import androidx.annotation.NonNull;

/**
 * Every callback has an empty default, so implementers override only the events they need.
 */
public interface ContinuityServiceListener {

    /**
     * 服务绑定成功 <br/>
     * 主线程回调
     */
    default void onConnected(@NonNull ContinuityServiceManager manager) {
    }

    /**
     * 服务断开 <br/>
     * 主线程回调
     */
    default void onDisconnected(@NonNull ContinuityServiceManager manager) {
    }

    /**
     * 服务Binder Died
     * 主线程回调
     */
    default void onBinderDied() {

    }
}
