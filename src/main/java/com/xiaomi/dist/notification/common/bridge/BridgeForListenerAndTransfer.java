package com.xiaomi.dist.notification.common.bridge;

import android.app.PendingIntent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bridge between the notification listener and the transfer side.
 */
public final class BridgeForListenerAndTransfer {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    @NonNull
    private static final BridgeForListenerAndTransfer INSTANCE = new BridgeForListenerAndTransfer();

    /**
     * Volatile so a query set on one thread is seen by readers on another; stays null until
     * setPendingIntentQuery is called, and passing null clears it.
     */
    @Nullable
    private volatile IPendingIntentQuery mQuery;

    private BridgeForListenerAndTransfer() {
    }

    /**
     * Get BridgeForListenerAndTransfer singleton instance.
     *
     * @return instance
     */
    @NonNull
    public static BridgeForListenerAndTransfer getInstance() {
        return INSTANCE;
    }

    /**
     * Get PendingIntentQuery object.
     *
     * @return object.
     */
    @Nullable
    public IPendingIntentQuery getPendingIntentQuery() {
        return mQuery;
    }

    /**
     * Set PendingIntentQuery.
     *
     * @param query object.
     */
    public void setPendingIntentQuery(@Nullable IPendingIntentQuery query) {
        mQuery = query;
    }

    /**
     * PendingIntent callback method.
     */
    public interface IPendingIntentQuery {

        /**
         * Get PendingIntent object.
         *
         * @param key Unique key.
         * @return PendingIntent object.
         */
        @Nullable
        PendingIntent query(@NonNull String key);
    }
}
