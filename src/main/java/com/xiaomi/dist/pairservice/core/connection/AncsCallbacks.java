package com.xiaomi.dist.pairservice.core.connection;

import androidx.annotation.NonNull;

/**
 * Unified callback interface for ANCS operations
 */
public final class AncsCallbacks {
    /**
     * Callback interface for connection state events
     */
    public interface AncsSubCallback {
        void onAncsConnected(@NonNull String deviceId);

        /**
         * reason is a negative code, for example -2000 after a normal disconnect.
         */
        void onAncsDisconnected(@NonNull String deviceId, int reason);

        void onAncsConnectFailed(@NonNull String deviceId, int reason);
    }

    /**
     * Callback interface for underlying bluetooth data and state
     */
    public interface DataCallback {
        void onAncsNotificationSourceReceived(@NonNull String deviceId, @NonNull byte[] data);

        void onAncsDataSourceReceived(@NonNull String deviceId, @NonNull byte[] data);

        /**
         * status is 1 and data "success" on a GATT success; otherwise status is -1 and data
         * "failed".
         */
        void onAncsControlPointWriteState(@NonNull String deviceId, int status, @NonNull String data);
    }
}
