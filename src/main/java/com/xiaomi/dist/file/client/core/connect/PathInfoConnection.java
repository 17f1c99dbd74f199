/*
 * Fetches from a remote device the PathInfo entries that it reports for the local device.
 * getPathInfos opens an RPC link with RpcConnectHelper and calls getPathInfoIn to fill a new list.
 * It then returns at once, while a Timer drops the link five seconds later. Every failure yields
 * an empty list rather than an exception.
 */
package com.xiaomi.dist.file.client.core.connect;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.client.common.model.PathInfo;
import com.xiaomi.dist.file.client.core.rpc.RpcConnectHelper;
import com.xiaomi.dist.file.client.core.rpc.protocol.IDistributedFileServer;
import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

public class PathInfoConnection {
    private static final String TAG = "PathInfoConnection";
    /**
     * Milliseconds the RPC link stays open after the query before the timer disconnects it.
     */
    private static final long DISCONNECT_DELAY_TIME = 5000L;
    private final Context mContext;

    public PathInfoConnection(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Appends to outPathInfoList only on success. A missing local device info or id, a null or
     * empty reply, or any exception leaves the list unchanged.
     */
    private void getPathInfoIn(@NonNull IDistributedFileServer remote,
                               @NonNull ArrayList<PathInfo> outPathInfoList) {
        try {
            TrustedDeviceInfo deviceInfo = NetworkingManager
                .getInstance(mContext).getLocalDeviceInfo();
            if (deviceInfo == null) {
                Log.e(TAG, "local device info is null");
                return;
            }
            String deviceId = deviceInfo.getDeviceId();
            if (deviceId == null) {
                Log.e(TAG, "local device id is null");
                return;
            }
            List<PathInfo> pathInfos = remote.getPathInfo(deviceId);
            if (pathInfos != null && !pathInfos.isEmpty()) {
                outPathInfoList.addAll(pathInfos);
            }
        } catch (Exception e) {
            Log.e(TAG, "rpc getPathInfo failed : " + e.getMessage());
        }
    }

    @NonNull
    public ArrayList<PathInfo> getPathInfos(@NonNull String remoteDeviceId) {
        Log.i(TAG, "getPathInfo");
        ArrayList<PathInfo> resultInfos = new ArrayList<>();
        RpcConnectHelper rpcConnectHelper = new RpcConnectHelper(mContext, remoteDeviceId);
        Optional<IDistributedFileServer> remoteOptional = rpcConnectHelper.connectRpc();
        // No link was made, so no disconnect is scheduled.
        if (!remoteOptional.isPresent()) {
            Log.e(TAG, "rpc connect failed");
            return resultInfos;
        }
        getPathInfoIn(remoteOptional.get(), resultInfos);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                rpcConnectHelper.disConnectRpc();
                // Cancelling inside the task ends the timer's background thread after this single
                // run.
                timer.cancel();
                Log.i(TAG, "rpc disconnect finished");
            }
        }, DISCONNECT_DELAY_TIME);
        return resultInfos;
    }
}
