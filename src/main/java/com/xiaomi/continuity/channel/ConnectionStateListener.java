/*
 * Callback for a change in a device's connection state on a given medium.
 */
package com.xiaomi.continuity.channel;

import androidx.annotation.NonNull;

/**
 * 连接状态回调
 */
public interface ConnectionStateListener {

    void onConnectionStateChanged(@NonNull String deviceId, @ConnectionStates.ConnectionState int state, int mediumType);

}
