package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ClientConnectionListener extends IExecutor {
    /**
     * Invoked when the connection state changes to connected.
     *
     * @param userId         local user id
     * @param remoteUserId   remote user id
     * @param connectionInfo connection info
     */
    void onConnected(@NonNull String userId, @NonNull String remoteUserId, @NonNull ConnectionInfo connectionInfo);

    /**
     * Invoked when the connection state changes to disconnected.
     *
     * @param userId         local user id
     * @param remoteUserId   remote user id
     * @param connectionInfo disconnection info
     */
    void onDisconnected(@NonNull String userId, @NonNull String remoteUserId,
                        @NonNull DisconnectionInfo connectionInfo);

    /**
     * Invoked when the connection request has to be confirmed.
     *
     * @param userId         local user id.
     * @param remoteUserId   remote user id.
     * @param connectionInfo connection info.
     */
    void onConfirmRequired(@NonNull String userId, @NonNull String remoteUserId,
                           @NonNull ConnectionInfo connectionInfo);

    /**
     * Invoked when a connection attempt fails. Unlike the other callbacks, it receives a
     * connection id and an error code instead of connection info. The remote user info may be
     * null.
     */
    void onConnectFailed(@NonNull String userId, @NonNull String remoteUserId, @NonNull String connectionId,
                         int errorCode, @Nullable ConnectionUserInfo remoteUserInfo);
}
