package com.xiaomi.dist.notification.common;

import androidx.annotation.NonNull;

/**
 * Message number management interface.
 */
public interface IMessageNumber {

    /**
     * Reset message number.
     *
     * @param myDevId    device id.
     */
    void resetMessageNumber(@NonNull String myDevId);

    /**
     * Get message number.
     *
     * @param myDevId device Id.
     * @return int    message number.
     */
    int getMessageNumber(@NonNull String myDevId);
}
