/*
 * Holds the per-peer connection state used by the file server: the device id, monitored folders,
 * the trusted device record, the data channel, the RPC channel id, the Samba flag and a status
 * listener. Fields are filled in one at a time through setters and returned as stored, so
 * getMonitorFolders hands out the live set for callers to edit in place.
 */
package com.xiaomi.dist.file.service.server;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.service.rpc.ServerStatusListener;

import java.util.HashSet;
import java.util.Set;

public class ConnectedDeviceInfo {
    private String deviceId;

    /**
     * Starts empty rather than null, so callers can add to the set returned by getMonitorFolders
     * right after construction.
     */
    private Set<String> monitorFolders = new HashSet<>();

    private TrustedDeviceInfo trustedDeviceInfo;

    private Channel dataChannel;

    private String rpcChannelId;

    private boolean isSambaConnected;

    private ServerStatusListener serverStatusListener;

    public ConnectedDeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public Channel getDataChannel() {
        return dataChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Falls back to the raw device id while no trusted record has been set through
     * setTrustedDeviceInfo.
     */
    public String getDeviceName() {
        if (trustedDeviceInfo == null) {
            return deviceId;
        }
        return trustedDeviceInfo.getDeviceName();
    }

    public Set<String> getMonitorFolders() {
        return monitorFolders;
    }

    public String getRpcChannelId() {
        return rpcChannelId;
    }

    public ServerStatusListener getServerStatusListener() {
        return serverStatusListener;
    }

    public TrustedDeviceInfo getTrustedDeviceInfo() {
        return trustedDeviceInfo;
    }

    /**
     * Returns false while the trusted record is null, so a peer counts as non-Android until its
     * record arrives.
     */
    public boolean isAndroidDevice() {
        // device type 1 denotes an Android device
        return trustedDeviceInfo != null &&
                trustedDeviceInfo.getDeviceType() == 1;
    }

    public boolean isSambaConnected() {
        return isSambaConnected;
    }

    public void setDataChannel(Channel dataChannel) {
        this.dataChannel = dataChannel;
    }

    public void setRpcChannelId(String rpcChannelId) {
        this.rpcChannelId = rpcChannelId;
    }

    public void setSambaConnected(boolean sambaConnected) {
        isSambaConnected = sambaConnected;
    }

    public void setServerStatusListener(ServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    public void setTrustedDeviceInfo(TrustedDeviceInfo trustedDeviceInfo) {
        this.trustedDeviceInfo = trustedDeviceInfo;
    }
}
