package com.xiaomi.dist.file.service.mount;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.rpc.PathInfo;
import com.xiaomi.dist.file.service.rpc.SambaUserInfo;

import java.util.List;

/**
 * mount interface
 */
public interface IMountController {
    /**
     * get local mapping absolute path for the corresponding file.
     *
     * @param remoteFilePath the absolute path of the file on remote device 
     * @return the corresponding local path, null if path is not available
     */
    String getLocalFilePath(@NonNull String remoteFilePath);

    /**
     * get the root dir of dfs mount.
     *
     * @return the local root path
     */
    String getLocalRootPath();

    /**
     * get the volume name of the mount.
     *
     * @return volume name
     */
    String getVolumeName();

    /**
     * mount remote dfs files.
     *
     * @param context application context
     * @param deviceId id of the remote device
     * @param user samba user info
     * @param files the root files list (path) of mount
     * @param port port of network
     * @param listener mount state listener
     * @param remoteIp ip address of the remote device
     */
    void mount(@NonNull Context context, @NonNull String deviceId,
               @NonNull SambaUserInfo user, @NonNull List<PathInfo> files,
               int port, @NonNull MountStateListener listener, @NonNull String remoteIp);

    /**
     * unmount remote dfs files
     *
     * @param context application context
     */
    void unmount(@NonNull Context context);
}
