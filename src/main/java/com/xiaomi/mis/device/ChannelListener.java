package com.xiaomi.mis.device;

/**
 * Gets the outcome of MisDeviceManager.createChannel.
 */
public interface ChannelListener {
    void onChannelConnected();

    void onChannelDisconnected(int status, String reason);
}
