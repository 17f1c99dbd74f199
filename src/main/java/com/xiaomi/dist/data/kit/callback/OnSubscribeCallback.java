package com.xiaomi.dist.data.kit.callback;

import com.xiaomi.dist.data.kit.DBService;

/**
 * The subscribe callback.
 */
public interface OnSubscribeCallback extends Callback {
    /**
     * No-op defaults leave only onDeviceChanged and onSubscribe for implementers to supply.
     */
    @Override
    default void onResult(int status, DBService dbService) {
        // do nothing
    }

    @Override
    default void onResult(int status, String service, String device) {
        // do nothing
    }
}
