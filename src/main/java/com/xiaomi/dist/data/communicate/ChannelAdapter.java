/*
 * Routes sync traffic between callers and the channel layer. Outgoing data either fans out through
 * MessagePublishManager when the sync is a publish, or goes point-to-point through
 * LyraChannelManager. Incoming data is handed to SyncDataController on a background task. Each
 * call fetches those singletons with the stored context, so the adapter keeps no other state.
 */
package com.xiaomi.dist.data.communicate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.bean.SyncResult;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraChannelManager;
import com.xiaomi.dist.data.sync.SyncDataController;
import com.xiaomi.dist.data.util.Log;

/**
 * ChannelAdapter
 */
public class ChannelAdapter {
    private static final String TAG = "ChannelAdapter";

    private final Context mContext;

    public ChannelAdapter(Context context) {
        mContext = context;
    }

    private boolean isArrayEmpty(byte[] array) {
        return (array == null || array.length == 0);
    }

    /**
     * 关闭channel
     *
     * @param peerDeviceId 对端设备id
     * @return int
     */
    public int destroyChannel(String peerDeviceId) {
        return LyraChannelManager.getInstance(mContext).destroyChannel(peerDeviceId);
    }

    /**
     * 收到对端onReceive回调
     *
     * @param sync ISync
     * @param channelId channelId
     */
    public void onReceiveData(@NonNull ISync sync, int channelId) {
        // Receiving runs off the callback thread on an executor obtained from SyncTaskManager with
        // the argument 1. This method returns before receiverData finishes.
        SyncTaskManager.createTaskExecutorFactory(1)
                .submit(() -> SyncDataController.getInstance(mContext).receiverData(sync, channelId));
    }

    /**
     * 发送数据
     *
     * @param sync ISync
     */
    public void response(@NonNull ISync sync) {
        // A null or empty payload is dropped after a log line, so nothing is sent back to the
        // peer.
        if (isArrayEmpty(sync.getContentData())) {
            Log.e(TAG, "response, sync data is null");
            return;
        }
        LyraChannelManager.getInstance(mContext).response(sync);
    }

    /**
     * 同步数据方法
     *
     * @param sync ISync
     * @return SyncResult
     */
    public SyncResult send(@NonNull ISync sync) {
        Log.i(TAG, "send, is publish: " + sync.isPublish());

        SyncResult syncResult = new SyncResult();
        // Publish is handled before the content check and reports code 0 at once. publish only
        // starts advertising and submits per-device tasks, so their outcomes are not reflected
        // here.
        if (sync.isPublish()) {
            MessagePublishManager.getInstance(mContext).publish(sync);
            syncResult.setCode(0);
            return syncResult;
        }

        // A non-publish sync with no content fails fast with code 30 instead of reaching the
        // channel manager.
        if (isArrayEmpty(sync.getContentData())) {
            Log.e(TAG, "response, sync extent data is null");
            syncResult.setCode(30);
            syncResult.setMsg("sync extend action data is null");
            return syncResult;
        }

        return LyraChannelManager.getInstance(mContext).send(sync);
    }
}
