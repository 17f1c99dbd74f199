/*
 * Mounts each disk that a device other than a phone or pad exposes, with one DFS connection per
 * PathInfo, all under a shared local root /mnt/dfs/ plus the volume name. mount fills mPathMap,
 * mapping each entry's remote absolute path to the local directory it was mounted on.
 * getLocalFilePath resolves a remote file against those roots, and unmount disconnects every
 * mapped local directory. The map is the only record of what was mounted, so both see only the
 * entries a mount added.
 */
package com.xiaomi.dist.file.service.mount;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.dfs.DFSManager;
import com.xiaomi.dist.file.service.rpc.PathInfo;
import com.xiaomi.dist.file.service.rpc.SambaUserInfo;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;
import com.xiaomi.dist.file.service.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mount controller for devices other than phone and pad
 */
public class RouteMountController implements IMountController {
    private static final String TAG = "RouteMountController";
    private static final String LOCAL_ROOT_PATH = "/mnt/dfs/";
    private static final String DEFAULT_CONNECT_OPTION = "uid=1000,gid=1000,dir_mode=0777,file_mode=0777";

    Context mContext;
    String mVolumeName;
    String mLocalRootPath;
    String mRemoteDeviceId;
    String mRemoteIpAddress;
    SambaUserInfo mSambaUserInfo;
    /**
     * Keys are remote absolute paths and values are local mount directories; mount adds an entry
     * only after that disk's connect succeeds.
     */
    HashMap<String, String> mPathMap = new HashMap<>();
    MountStateListener mListener;


    @Override
    public String getLocalFilePath(@NonNull String remoteFilePath) {
        // Stays null when no root matches, which includes the case where mount has added no
        // entries.
        String localFilePath = null;
        String localFilePathRoot = null;
        String remoteFilePathRoot = null;
        for (Map.Entry<String, String> entry : mPathMap.entrySet()) {
            String remoteRootPath = entry.getKey();
            String localRootPath = entry.getValue();
            // The root must match whole path segments, so "/data2/x" does not match a root of "/data".
            if (remoteFilePath.startsWith(remoteRootPath)
                    && (remoteFilePath.length() == remoteRootPath.length()
                    || remoteRootPath.endsWith("/")
                    || remoteFilePath.charAt(remoteRootPath.length()) == '/')) {
                // When several roots match, the one with the longest remote path wins. For example,
                // with "/data"→"/mnt/dfs/R/d" and "/data/usb"→"/mnt/dfs/R/usb", "/data/usb/a.txt"
                // maps to "/mnt/dfs/R/usb/a.txt".
                if (remoteFilePathRoot == null || (remoteRootPath.length() > remoteFilePathRoot.length())) {
                    localFilePathRoot = localRootPath;
                    remoteFilePathRoot = remoteRootPath;
                }
            }
        }
        if (localFilePathRoot != null && remoteFilePathRoot != null) {
            // Keeps the remainder after the matched root, so a root /mnt/usb1 mounted on
            // /mnt/dfs/Router/usb1 maps /mnt/usb1/a/b.txt to /mnt/dfs/Router/usb1/a/b.txt.
            localFilePath = localFilePathRoot + remoteFilePath.substring(remoteFilePathRoot.length());
        }
        return localFilePath;
    }

    @Override
    public String getLocalRootPath() {
        return mLocalRootPath;
    }

    @Override
    public String getVolumeName() {
        return mVolumeName;
    }

    @Override
    public void mount(@NonNull Context context, @NonNull String remoteDeviceId,
                      @NonNull SambaUserInfo sambaUserInfo, @NonNull List<PathInfo> list,
                      int dfsPort, @NonNull MountStateListener listener, @NonNull String remoteIp) {
        mContext = context;
        mRemoteDeviceId = remoteDeviceId;
        mRemoteIpAddress = remoteIp;
        if (TextUtils.isEmpty(mRemoteIpAddress)) {
            Logger.e(TAG, "can not get remote ip address");
            listener.onMountFailed();
            return;
        }
        String productName = LyraUtil.getDeviceProductName(mContext, mRemoteDeviceId);
        if (TextUtils.isEmpty(productName)) {
            Logger.e(TAG, "can not get product name");
            listener.onMountFailed();
            return;
        }

        // The volume name and local root are set before the loop, so every disk shares one root
        // directory.
        mVolumeName = StringUtil.removeSpaceChar(productName);
        mLocalRootPath = LOCAL_ROOT_PATH + mVolumeName;

        // mount every directory
        for (PathInfo pathInfo : list) {
            Logger.d(TAG, "process pathInfo:" + pathInfo);
            String remotePathName = pathInfo.getAbsolutePath();
            String localPathName = mLocalRootPath + "/" + pathInfo.getDiskName();
            String remotePath = "//" + mRemoteIpAddress + "/" + pathInfo.getDiskName();
            boolean isMountSuccess = DFSManager.getInstance(mContext).connect(remoteDeviceId, remotePath,
                    localPathName, sambaUserInfo.getUserName(), sambaUserInfo.getPassword(), dfsPort, DEFAULT_CONNECT_OPTION);
            // The first failed connect reports onMountFailed and stops the loop; entries for disks
            // mounted earlier stay in mPathMap.
            if (!isMountSuccess) {
                Logger.e(TAG, "mount path failed, pathInfo = " + pathInfo);

                listener.onMountFailed();
                return;
            }
            mPathMap.put(remotePathName, localPathName);
        }
        // An empty list reaches this point with no connections made and still reports success.
        mListener = listener;
        listener.onMountSuccess();
    }

    @Override
    public void unmount(@NonNull Context context) {
        Logger.d(TAG, "unmount enter");
        for (Map.Entry entry : mPathMap.entrySet()) {
            Logger.d(TAG, "umount local path = " + entry.getValue());
            // Each entry's local path is disconnected with the device id that mount stored.
            DFSManager.getInstance(context).disconnect(mRemoteDeviceId,
                    (String)entry.getValue(), 2);
        }
    }
}
