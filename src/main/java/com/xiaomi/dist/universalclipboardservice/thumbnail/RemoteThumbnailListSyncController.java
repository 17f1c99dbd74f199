/*
 * Asks a trusted remote device for its clipboard thumbnail list and picks how to run the request
 * from the transports the device reports. With WLAN or P2P the request runs at once on the
 * caller's thread. With only BLE it is queued on a private single-thread executor, and with none
 * it is only logged. Each run first refreshes the device info through LyraUtil by device id, then
 * calls Client.requestThumbnailInfoList with the fresh info.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 同步远端剪贴板缩略信息列表的管理
 */
public class RemoteThumbnailListSyncController {
    private static final String TAG = "SyncThumbnailListManager";

    private static final int CORE_POOL_SIZE = 0;
    private static final int MAXIMUM_POOL_SIZE = 1;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final int QUEUE_CAPACITY = 256;

    @NonNull
    private final ExecutorService mSyncExecutor;

    private RemoteThumbnailListSyncController() {
        // Core size 0 and maximum 1 give at most one worker, so queued BLE syncs run one after
        // another in order. The worker stops after one idle minute and is restarted by the next
        // task. Once 256 tasks are waiting, further tasks go to CustomDiscardOldestPolicy.
        mSyncExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.MINUTES, new ArrayBlockingQueue<>(QUEUE_CAPACITY),
                (Runnable task) -> new Thread(task, "sync-remote-thumbnail-list"),
                new CustomDiscardOldestPolicy());
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static RemoteThumbnailListSyncController getInstance() {
        // SingletonHolder is loaded on the first call, so the executor is created lazily, and JVM
        // class initialisation makes that creation happen once.
        return SingletonHolder.INSTANCE;
    }

    public void release() {
        // shutdown lets queued tasks finish, but the executor cannot be restarted and the
        // singleton keeps it, so BLE syncs requested later go to the rejection policy instead of a
        // worker.
        mSyncExecutor.shutdown();
    }

    /**
     * 同步远端剪贴板缩略信息列表
     *
     * @param context 上下文
     * @param trustedDeviceInfo 可信设备信息
     */
    public void syncThumbnailList(@NonNull Context context, @NonNull TrustedDeviceInfo trustedDeviceInfo) {
        Logger.i(TAG, "syncThumbnailList trustedDeviceInfo device : " + trustedDeviceInfo.getDeviceId());
        // 没有WLAN和P2P时，尝试通过BLE同步
        if (!trustedDeviceInfo.hasWlan() && !trustedDeviceInfo.hasP2p()) {
            if (trustedDeviceInfo.hasBle()) {
                Logger.i(TAG, "current channel mediumType : BLE");
                mSyncExecutor.execute(new SyncThumbnailListTask(context, trustedDeviceInfo));
            } else {
                // 都失败了，就不能再有所作为了
                Logger.e(TAG, "unable to create valid channel");
            }
        } else {
            Logger.i(TAG, "current channel mediumType : WLAN");
            // 只有在ble传输时，把创建动作放到线程池中
            SyncThumbnailListTask task = new SyncThumbnailListTask(context, trustedDeviceInfo);
            // The caller blocks until the Lyra lookup and the request call return.
            task.run();
        }
    }

    /**
     * Description: 单例内部类，通过完全延迟加载实现单例
     */
    private static class SingletonHolder {
        /**
         * 单例
         */
        private static final RemoteThumbnailListSyncController INSTANCE = new RemoteThumbnailListSyncController();
    }

    /**
     * Description: 同步远端剪贴板缩略信息列表的任务
     */
    private static class SyncThumbnailListTask implements Runnable {
        private final Context mContext;

        /**
         * netbus获取的可信设备信息
         * <p>
         * 因为可信设备信息是被动获取的，所以是可能过期的
         */
        private final TrustedDeviceInfo mTrustedDeviceInfo;

        private SyncThumbnailListTask(@NonNull Context context, @NonNull TrustedDeviceInfo trustedDeviceInfo) {
            mContext = context;
            mTrustedDeviceInfo = trustedDeviceInfo;
        }

        /**
         * 获取实时的可信设备信息
         * <p>
         * 通过lyra获取
         *
         * @param context           上下文
         * @param trustedDeviceInfo netbus扫描到的可信设备信息
         * @return 实时可信设备信息
         */
        private TrustedDeviceInfo getRealtimeTrustedDeviceInfo(Context context, TrustedDeviceInfo trustedDeviceInfo) {
            // The passed info may be stale, so only its device id is used here to fetch current
            // info.
            return LyraUtil.getDeviceInfo(context, trustedDeviceInfo.getDeviceId());
        }

        @Override
        public void run() {
            TrustedDeviceInfo realtimeTrustedDeviceInfo = getRealtimeTrustedDeviceInfo(mContext,
                    mTrustedDeviceInfo);
            // A null result ends the run without calling Client.
            if (realtimeTrustedDeviceInfo == null) {
                Logger.e(TAG, "realtimeTrustedDeviceInfo is null");
                return;
            }

            Client client = Client.getInstance(mContext);
            client.requestThumbnailInfoList(realtimeTrustedDeviceInfo);
        }
    }
}
