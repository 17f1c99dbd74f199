/*
 * Mounts one remote directory from a phone or pad through the DFS layer and maps remote file paths
 * to local ones. mount checks its inputs, builds the remote share path and a local root under
 * /mnt/dfs/, and connects through DFSManager. On success it registers mDfsStatusListener and keeps
 * the caller's listener. getLocalFilePath, getLocalRootPath and getVolumeName only read state that
 * mount sets, and unmount unregisters the status listener before disconnecting the local root.
 */
package com.xiaomi.dist.file.service.mount;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.file.service.dfs.DFSManager;
import com.xiaomi.dist.file.service.dfs.DFSStatusListener;
import com.xiaomi.dist.file.service.rpc.PathInfo;
import com.xiaomi.dist.file.service.rpc.SambaUserInfo;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;
import com.xiaomi.dist.file.service.utils.StringUtil;

import java.util.List;

/**
 * basic mount controller for phone and pad
 */
public class BasicMountController implements IMountController {
    private static final String TAG = "BasicMountController";
    private static final String LOCAL_ROOT_PATH = "/mnt/dfs/";
    /**
     * Same layout that MountOption.toString produces: uid and gid 1000, with directory and file
     * modes 0777.
     */
    private static final String DEFAULT_CONNECT_OPTION = "uid=1000,gid=1000,dir_mode=0777,file_mode=0777";

    Context mContext;
    String mRemoteRootPath;
    String mLocalRootPath;
    String mRemoteDeviceId;
    String mVolumeName;
    MountStateListener mListener;

    /**
     * Only the idle-disconnect callback acts, by reporting onUnMount to the listener that a
     * successful mount stored; the other callbacks ignore their events.
     */
    DFSStatusListener mDfsStatusListener = new DFSStatusListener() {
        @Override
        public void onDfsDead() {
        }

        @Override
        public void onRemoteDeviceConnected(int i, String s, String s1) {
        }

        @Override
        public void onRemoteDeviceDisconnected(int i, String s, String s1) {
        }

        @Override
        public void onDfsFileChanged(String s) {
        }

        @Override
        public void onClientIdleDisconnect() {
            // mListener is assigned only after a successful connect, so an idle disconnect before
            // any mount reports nothing.
            if (mListener != null) {
                mListener.onUnMount();
            }
        }
    };

    /**
     * Requires a completed mount, since mRemoteRootPath is set there. Only a path at or under the
     * remote root is mapped, by swapping that leading root. For example, root "/sdcard/DCIM" with local
     * root "/mnt/dfs/Tab2" maps "/sdcard/DCIM/a.jpg" to "/mnt/dfs/Tab2/a.jpg".
     */
    @Override
    @Nullable
    public String getLocalFilePath(@NonNull String remoteFilePath) {
        String localFilePath = null;
        String rootPrefix = mRemoteRootPath.endsWith("/") ? mRemoteRootPath : mRemoteRootPath + "/";
        if (remoteFilePath.equals(mRemoteRootPath) || remoteFilePath.startsWith(rootPrefix)) {
            localFilePath = mLocalRootPath + remoteFilePath.substring(mRemoteRootPath.length());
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
        Logger.d(TAG, "mount enter, port = " + dfsPort);
        mContext = context;
        mRemoteDeviceId = remoteDeviceId;

        Logger.d(TAG, "ipAddress = " + remoteIp);
        if (TextUtils.isEmpty(remoteIp)) {
            Logger.e(TAG, "can not get ip address");
            listener.onMountFailed();
            return;
        }

        // An empty list fails the mount; otherwise only the first entry is used and any later
        // entries are ignored.
        if (list.size() == 0) {
            Logger.e(TAG, "get an empty pathInfo");
            listener.onMountFailed();
            return;
        }
        PathInfo pathInfo = list.get(0);
        mRemoteRootPath = pathInfo.getAbsolutePath();
        Logger.d(TAG, "remoteAbsolutePath = " + mRemoteRootPath);
        if (TextUtils.isEmpty(mRemoteRootPath)) {
            Logger.e(TAG, "can not get absolutePath");
            listener.onMountFailed();
            return;
        }

        String remoteVirtualPath = "//" + remoteIp + "/" + mRemoteRootPath;
        Logger.d(TAG, "remoteVirtualPath = " + remoteVirtualPath);

        String productName = LyraUtil.getDeviceProductName(context, mRemoteDeviceId);
        if (TextUtils.isEmpty(productName)) {
            Logger.e(TAG, "can not get product name");
            listener.onMountFailed();
            return;
        }
        Logger.d(TAG, "productName = " + productName);
        mVolumeName = StringUtil.removeSpaceChar(productName);
        // The local root is /mnt/dfs/ plus the volume name, so a volume name of Tab2 gives
        // /mnt/dfs/Tab2; getLocalFilePath swaps the remote root for this prefix.
        mLocalRootPath = LOCAL_ROOT_PATH + mVolumeName;
        Logger.d(TAG, "localPath = " + mLocalRootPath);

        // Connects the share onto the local root with the Samba credentials and the fixed options.
        // The status listener is registered only when this returns true, and onMountSuccess runs
        // before mListener is stored.
        boolean isMountSuccess = DFSManager.getInstance(context).connect(remoteDeviceId, remoteVirtualPath,
                mLocalRootPath, sambaUserInfo.getUserName(), sambaUserInfo.getPassword(), dfsPort, DEFAULT_CONNECT_OPTION);
        if (isMountSuccess) {
            DFSManager.getInstance(context).registerStatusListener(mDfsStatusListener);
            listener.onMountSuccess();
            mListener = listener;
        } else {
            listener.onMountFailed();
        }
    }

    @Override
    public void unmount(@NonNull Context context) {
        Logger.d(TAG, "unmount enter");
        // The listener is removed first, so no idle-disconnect callback reaches this controller
        // once unmount begins; the device id and local root must be the ones mount used.
        DFSManager.getInstance(context).unregisterStatusListener(mDfsStatusListener);
        DFSManager.getInstance(context).disconnect(mRemoteDeviceId,
                mLocalRootPath, 2);
        Logger.d(TAG, "unmount complete");
    }
}
