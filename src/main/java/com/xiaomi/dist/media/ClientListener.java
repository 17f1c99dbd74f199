/*
 * Logs RPC client connections and disconnections for the media resource service. A connect only
 * logs, after the interface's default handling. A disconnect also passes the device ID to
 * MediaResourceServiceManager.notifyDeviceOffline, so that each registered service stops work for
 * that device.
 */
package com.xiaomi.dist.media;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcManager;

public final class ClientListener implements RpcManager.ClientConnectionListener {

    @Override
    public final void onClientConnected(@NonNull String channel, @NonNull String device) {
        RpcManager.ClientConnectionListener.super.onClientConnected(channel, device);
        MediaLogger.logInfo("mrs_MediaResourceServiceManager", "RPC onClientConnected channel %s, device %s", channel, device);
    }

    @Override
    public final void onClientDisconnected(@NonNull String channel, @NonNull String device) {
        RpcManager.ClientConnectionListener.super.onClientDisconnected(channel, device);
        MediaLogger.logInfo("mrs_MediaResourceServiceManager", "RPC onClientDisconnected channel %s, device %s", channel, device);
        
        MediaResourceServiceManager.notifyDeviceOffline(device);
    }
}
