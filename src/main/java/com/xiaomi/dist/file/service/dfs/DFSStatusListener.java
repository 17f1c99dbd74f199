/*
 * Callbacks through which DFSManager forwards connection changes, idle disconnects, changed file
 * paths and service death.
 */
package com.xiaomi.dist.file.service.dfs;

/**
 * Listener to watch DFS status.
 */
public interface DFSStatusListener {
    void onRemoteDeviceConnected(int pid, String ip, String port);
    void onRemoteDeviceDisconnected(int pid, String ip, String port);
    void onClientIdleDisconnect();
    void onDfsFileChanged(String filePath);
    void onDfsDead();
}
