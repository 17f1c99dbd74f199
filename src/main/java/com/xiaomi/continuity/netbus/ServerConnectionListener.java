/*
 * Callback interface, extending IExecutor, through which a server side receives per-channel
 * connection events (confirmation needed, failure, connected, disconnected) and changes in its own
 * status code.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ServerConnectionListener extends IExecutor {
    void onConfirmRequired(@NonNull String serverId, @NonNull String channelHandle,
            @NonNull ConnectionInfo connectionInfo);

    /**
     * The reason is a plain int code and userInfo may be null, so implementations must handle its
     * absence.
     */
    void onConnectFailed(@NonNull String serverId, @NonNull String channelHandle,
            @NonNull String deviceId, int reason, @Nullable ConnectionUserInfo userInfo);

    void onConnected(@NonNull String serverId, @NonNull String channelHandle,
            @NonNull ConnectionInfo connectionInfo);

    void onDisconnected(@NonNull String serverId, @NonNull String channelHandle,
            @NonNull DisconnectionInfo disconnectionInfo);

    void onServerStatusChanged(@NonNull String serverId, int statusCode, int errorCode);
}
