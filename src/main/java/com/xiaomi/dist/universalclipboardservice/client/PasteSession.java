/*
 * Runs one paste session that pulls remote clip data from a single device. The constructor posts a
 * start message that opens the dialog activity on the main thread, then starts a dedicated
 * executor thread. executeRequest creates a channel once, on first use, and hands the request to
 * executeTask, which queues it on the executor thread while the caller blocks up to its timeout.
 * Transferred bytes become a percentage that mUIHandler passes to the registered listener. Each
 * time the executor queue drains, a delayed finish message is scheduled. cancelAllTask stops new
 * work, cancels tracked tasks, quits the thread, destroys the channel and reports the outcome.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.client.tasks.CreateChannelTask;
import com.xiaomi.dist.universalclipboardservice.common.AsyncRequest;
import com.xiaomi.dist.universalclipboardservice.common.AsyncRequestProgressListener;
import com.xiaomi.dist.universalclipboardservice.common.AsyncTask;
import com.xiaomi.dist.universalclipboardservice.lock.ChannelLockManager;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.ui.DialogActivity;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.continuity.util.LooperExecutor;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

import java.util.ArrayList;
import java.util.List;

public class PasteSession {
    public static final String TAG = "PasteSession";
    /**
     * Message codes handled by mUIHandler; SYNC_START carries the device name in obj,
     * SYNC_PROGRESS_UPDATE carries the percentage in arg1.
     */
    public static final int SYNC_START = 1;
    public static final int SYNC_FINISH = 2;
    public static final int SYNC_PROGRESS_UPDATE = 3;
    /**
     * Milliseconds before SYNC_FINISH is delivered; every reschedule removes the pending one
     * first, so the delay restarts from the latest idle point.
     */
    public static final long STOP_DIALOG_ACTIVITY_DELAY_TIME = 1000L;
    @NonNull
    Context mContext;
    SessionId mSessionId;
    RemoteClipDataHolder mRemoteClipDataHolder;
    /***
     * 同步片源相关参数
     */
    private @Nullable SyncClipDataProgressListener mSyncClipDataProgressListener;
    /**
     * task 相关参数
     */
    boolean taskExecutorEnable = true;
    /**
     * Backed by one HandlerThread, so queued tasks run one at a time in the order they were
     * posted.
     */
    private @NonNull LooperExecutor mTaskExecutor;
    // 通道相关参数
    int mChannelId = -1;
    // 相关数据
    long mTotalLength = 0L;
    // 粘贴最终状态
    boolean mIsSuccess = true;
    // 数据传输方式
    int mConnectType = 0;
    /**
     * Set only when a finish message arrives while no listener is registered; after that
     * registerSyncProgressListener refuses new listeners.
     */
    boolean isSessionFinished = false;
    // 使用 @GuardedBy 注明线程安全性
    @GuardedBy("requestList")
    final List<AsyncTask<?>> mTaskList = new ArrayList<>();
    /**
     * 用于在主线程处理UI更新
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case SYNC_START: {
                    Logger.i(TAG, "start dialog activity");
                    String deviceName = (String) m.obj;
                    Intent startIntent = new Intent(mContext, DialogActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startIntent.putExtra("deviceName", deviceName);
                    mContext.startActivity(startIntent);
                    break;
                }
                case SYNC_PROGRESS_UPDATE: {
                    int progress = m.arg1;
                    if (mSyncClipDataProgressListener != null) {
                        mSyncClipDataProgressListener.onProgressUpdate(progress);
                    } else {
                        Logger.e(TAG, "mSyncProgressListener is null");
                    }
                    break;
                }
                case SYNC_FINISH: {
                    Logger.i(TAG, "stop dialog activity");
                    if (mSyncClipDataProgressListener != null) {
                        mSyncClipDataProgressListener.onSyncFinished();
                    } else {
                        Logger.e(TAG, "mSyncProgressListener is null");
                        // Marks the session as finished so a listener registered later cannot wait
                        // for a finish that has already passed.
                        isSessionFinished = true;
                    }
                    break;
                }
                default:
                    Logger.e(TAG, "unknown msg");
                    break;
            }
        }
    };
    AsyncRequestProgressListener AsyncRequestProgressListener = new AsyncRequestProgressListener() {

        // Running sum over every request in the session and never reset, so mTotalLength must
        // describe the whole session's data.
        long totalTransferredLength = 0L;

        @Override
        public boolean isProgress100() {
            return totalTransferredLength == mTotalLength;
        }

        @Override
        public void onTransferredLengthGrow(long transferredLength) {
            long totalLength = mTotalLength;
            // total length 应该已经被设定
            if (totalLength == 0L) {
                Logger.e(TAG, "progress error, total length has not been set yet");
                return;
            }
            // transferred length 应该小于 total
            totalTransferredLength += transferredLength;
            // With non-negative increments the sum only grows, so once it passes the total, every
            // later call returns here and no more progress is sent.
            if (totalTransferredLength > totalLength) {
                Logger.e(TAG, "progress error, transferred length is large than total length");
                return;
            }
            // Multiplies before dividing to keep integer precision; e.g. total 2000 and sum 500
            // give 50000 / 2000 = 25.
            int progress = (int) ((totalTransferredLength  * 100) / totalLength);
            Message progressUpdateMessage = new Message();
            progressUpdateMessage.what = SYNC_PROGRESS_UPDATE;
            progressUpdateMessage.arg1 = progress;
            mUIHandler.sendMessage(progressUpdateMessage);
        }
    };

    public PasteSession(@NonNull Context context, @NonNull SessionId sessionId,
                        @NonNull RemoteClipDataHolder remoteClipDataHolder,
                        @NonNull String deviceName) {
        mContext = context;
        mSessionId = sessionId;
        mRemoteClipDataHolder = remoteClipDataHolder;
        // Posted to the main looper before the executor exists, so the dialog starts even if no
        // task is ever executed.
        Message message = new Message();
        message.what = SYNC_START;
        message.obj = deviceName;
        mUIHandler.sendMessage(message);
        startTaskExecutor();
    }

    /**
     * 创建任务执行线程，避免耗时操作卡住主线程.
     */
    private void startTaskExecutor() {
        HandlerThread handlerThread = new HandlerThread("ServiceExecutorHandler");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        mTaskExecutor = new LooperExecutor(handler.getLooper());

        // Returning true keeps the idle handler registered, so it fires each time the executor
        // queue empties, not just the first time.
        mTaskExecutor.getHandler().getLooper().getQueue().addIdleHandler(() -> {
            // TaskExecutor 中所有任务执行完成，需要关闭dialog activity, 发起一个关闭dialog的消息
            Logger.i(TAG, "task executor is empty, try to stop sync");
            Message finishSyncMessage = new Message();
            finishSyncMessage.what = SYNC_FINISH;
            // sync finish 消息需要复位
            mUIHandler.removeMessages(SYNC_FINISH);
            mUIHandler.sendMessageDelayed(finishSyncMessage, STOP_DIALOG_ACTIVITY_DELAY_TIME);
            return true;
        });
    }

    /**
     * Synchronized so concurrent executeRequest callers create at most one channel; once
     * mChannelId is set, later calls return true at once.
     */
    private synchronized boolean createChannelIfNeed() {
        if (!taskExecutorEnable) {
            Logger.e(TAG, "processor is disabled, ignore");
            return false;
        }
        if (mChannelId == -1) {
            Logger.i(TAG, "start create channel");
            TrustedDeviceInfo deviceInfo = LyraUtil.getDeviceInfo(mContext,
                    mSessionId.getDeviceId());
            if (deviceInfo == null) {
                Logger.e(TAG, "can not get trusted device info");
                return false;
            }
            ChannelLockManager channelLockManager = ChannelLockManager.getInstance(mContext);
            if (channelLockManager == null) {
                Logger.e(TAG, "can not get channel lock manager");
                return false;
            }
            ClientChannelOptions channelOption = new ClientChannelOptions();
            // WLAN is preferred; a reusable P2P channel still picks the WLAN medium. Otherwise P2P
            // is used. mConnectType keeps the chosen medium for the paste report.
            if (deviceInfo.hasWlan()) {
                Logger.i(TAG, "has wlan, choose channel mediumType : WLAN");
                channelOption.setConnectMediumType(128);
                mConnectType = 128;
            } else if (deviceInfo.hasP2p() && channelLockManager.isP2pChannelReuse(mSessionId.getDeviceId())) {
                // 此时p2p通道可以复用，创建WLAN通道生命周期跟随p2p通道
                Logger.i(TAG, "p2p channel can reuse, create wlan channel to follow p2p lifecycle");
                channelOption.setConnectMediumType(128);
                mConnectType = 128;
            } else {
                Logger.i(TAG, "choose channel mediumType : P2P");
                channelOption.setConnectMediumType(32);
                mConnectType = 32;
            }
            channelOption.setTrustLevel(16);
            CreateChannelTask createChannelTask = new CreateChannelTask(mContext,
                    mSessionId.getDeviceId(), channelOption, false);
            // Waits up to 20 seconds. The task's listener is removed whether or not a result came
            // back.
            Result createChannelResult = executeTask(createChannelTask, 20000L);
            // Runs whether the task succeeded, failed or timed out.
            createChannelTask.whenFinish();
            if (createChannelResult == null) {
                Logger.e(TAG, "create channel result is null");
                return false;
            }
            if (createChannelResult.isSuccess()) {
                // A null id or the -1 sentinel both count as failure and leave mChannelId unusable
                // for later requests.
                Integer channelId = (Integer) createChannelResult.getData();
                if (channelId == null) {
                    Logger.e(TAG, "channel Id is null");
                    return false;
                } else {
                    mChannelId = channelId;
                }
                if (mChannelId == -1) {
                    Logger.e(TAG, "channelId is not exist");
                    return false;
                }
            } else {
                Logger.e(TAG, "createChannel failed");
                return false;
            }
        }
        return true;
    }

    /**
     * 主动取消所有任务
     */
    public void cancelAllTask() {
        Logger.e(TAG, "cancel all task");
        // taskExecutor 不再接收新任务
        taskExecutorEnable = false;
        // 清除start message
        mUIHandler.removeMessages(SYNC_START);
        // 清除当前所有待执行任务，Executor 会停留在当前执行的task
        mTaskExecutor.getHandler().removeCallbacksAndMessages(null);
        // Iterated under the same lock executeTask uses to add and remove, so the list cannot
        // change during cancellation.
        synchronized (mTaskList) {
            for(AsyncTask<?> task : mTaskList) {
                task.cancel();
            }
        }
        // 当前task结束后关闭dialog并退出执行线程
        mTaskExecutor.getHandler().post(() -> {
            mUIHandler.removeMessages(SYNC_FINISH);
            mUIHandler.sendEmptyMessageDelayed(SYNC_FINISH, STOP_DIALOG_ACTIVITY_DELAY_TIME);
            mTaskExecutor.getHandler().getLooper().quitSafely();
        });
        // 当前sessionId作废，清理所有本session相关的数据
        ClientChannelManager clientChannelManager = ClientChannelManager.getInstance(mContext);
        // Returning here skips destroying the channel and the paste report.
        if (clientChannelManager == null) {
            Logger.i(TAG, "client channel manager is null");
            return;
        }
        if (mChannelId != -1) {
            clientChannelManager.destroyChannel(mChannelId);
        }
        // 上报粘贴事件
        String deviceId = mSessionId.getDeviceId();
        int targetDeviceType = LyraUtil.getDeviceType(mContext, deviceId);
        // mIsSuccess is false if any task in the session returned an unsuccessful result.
        ReportHelper.trackPasteEvent(mContext, targetDeviceType, mRemoteClipDataHolder.mRemoteClipData.getType(),
                    mIsSuccess, mConnectType, false);
    }
    /**
     * Returns null when no channel can be created, and every later call then fails too because the
     * executor is disabled; callers must handle null.
     */
    public <T> Result<T> executeRequest(AsyncRequest<T> request, long timeout) {
        // 检测通道状态
        if(!createChannelIfNeed()) {
            // 如果通道创建失败，此次sessionID不再具备处理任务能力，将taskExecutor disable
            taskExecutorEnable = false;
            return null;
        }
        // All requests share one progress listener, so their transferred lengths add into the same
        // session total.
        request.attachToChannel(mChannelId);
        request.setProgressListener(AsyncRequestProgressListener);
        Result<T> result = executeTask(request, timeout);
        request.unAttachToChannel();
        return result;
    }

    /**
     * Adds the task to mTaskList so cancelAllTask can cancel it. The executor thread waits without
     * limit, so the next queued task cannot start until this one ends, while the caller waits only
     * up to timeout.
     */
    public <T> Result<T> executeTask(AsyncTask<T> task, long timeout) {
        synchronized (mTaskList) {
            mTaskList.add(task);
        }
        mTaskExecutor.execute(() -> {
            // 在新的请求到来之前，sync finish消息需要复位
            Logger.e(TAG, "execute, remove sync finish message");
            // Removing the pending finish message here keeps the session from finishing in the gap
            // between queued tasks.
            mUIHandler.removeMessages(SYNC_FINISH);
            task.execute();
            // 在执行线程中等待任务结束
            task.await(Long.MAX_VALUE);
        });
        // Any unsuccessful result, including a timeout, marks the whole session as failed for the
        // report.
        Result<T> result = task.await(timeout);
        if (!result.isSuccess()) {
            mIsSuccess = false;
        }
        synchronized (mTaskList) {
            mTaskList.remove(task);
        }
        return result;
    }

    public long getSyncTotalLength() {
        return mTotalLength;
    }

    /**
     * Fails once a finish message has already arrived with no listener registered.
     */
    public boolean registerSyncProgressListener(SyncClipDataProgressListener mSyncClipDataProgressListener) {
        if (isSessionFinished) {
            Logger.e(TAG, "sessionId already finished");
            return false;
        }
        this.mSyncClipDataProgressListener = mSyncClipDataProgressListener;
        return true;
    }

    /**
     * Must be set before transfer starts; while it is zero, progress callbacks log an error and
     * are ignored.
     */
    public void setSyncTotalLength(long length) {
        Logger.i(TAG, "setTotalLength " + length);
        mTotalLength = length;
    }
}
