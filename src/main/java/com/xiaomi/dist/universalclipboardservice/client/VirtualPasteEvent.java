/*
 * Runs one paste session from a remote device. The constructor shows a progress dialog and arms an
 * idle timeout; if the timeout fires, the client is asked to destroy the current event. Callers
 * route work through executeRequest, which creates a channel lazily on first use, attaches it to
 * the request and blocks in executeTask until the task ends. The transferred byte counts reported
 * by requests become percentages against the total set by setSyncTotalLength, and are posted to
 * the main-thread handler that calls the registered SessionProgressListener. cancelAllTask
 * disables the session for good, cancels the tasks, closes the dialog and channel, and reports the
 * result.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.xiaomi.dist.universalclipboardservice.identity.AppInfo;
import com.xiaomi.dist.universalclipboardservice.lock.ResourceManager;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.ui.DialogActivity;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

import java.util.ArrayList;
import java.util.List;

public class VirtualPasteEvent {
    public static final String TAG = "VirtualPasteEvent";
    /**
     * SYNC_FINISH is posted with this delay after each task, and a new task removes it, so the
     * finish callback fires only after a second with no new task.
     */
    public static final long STOP_DIALOG_ACTIVITY_DELAY_TIME = 1000;
    /**
     * Serves both as the idle limit between progress updates and as the wait limit for channel
     * creation.
     */
    public static final long TIME_OUT = 20000;

    // handler message
    public static final int SYNC_START = 1;
    public static final int SYNC_FINISH = 2;
    public static final int SYNC_PROGRESS_UPDATE = 3;
    /**
     * Shares the value 1 with SYNC_START, but it is only ever sent to mTimeOutHandler, so the two
     * never meet in one queue.
     */
    public static final int MSG_TIMEOUT = 1;

    @NonNull
    Context mContext;

    @Nullable
    private SessionProgressListener mSessionProgressListener;

    SessionId mSessionId;
    int mClipDataType;
    boolean mIsV2;
    /**
     * Starts true and is only ever set to false, by cancelAllTask or by a failed channel creation;
     * once it is false, executeTask refuses all work.
     */
    volatile boolean isSessionEnable = true;
    /**
     * -1 means no channel yet; createChannelIfNeed replaces it at most once per event.
     */
    int mChannelId = -1;
    /**
     * Zero means "not set yet", and progress reports that arrive while it is zero are dropped.
     */
    long mTotalLength = 0;
    /**
     * Sticky: one failed task makes the whole paste count as failed in the report.
     */
    boolean mIsSuccess = true;
    Handler mTimeOutHandler;

    RemoteClipDataHolder mRemoteClipDataHolder;

    // data report info
    int mConnectType = 0;

    /**
     * Read by cancelAllTask from another thread so it can cancel the task a caller is blocked on.
     */
    volatile AsyncTask<?> mCurrentTask;

    /**
     * Set only when SYNC_FINISH finds no listener, so a listener that registers later cannot wait
     * for a finish that has already passed.
     */
    boolean isSessionFinished = false;
    DialogActivity mDialog = null;

    @GuardedBy("requestList")
    final List<AsyncTask<?>> mTaskList = new ArrayList<>();

    /**
     * Bound to the main looper, so the dialog launch and all listener callbacks run on the main
     * thread, whatever thread posted them.
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SYNC_START:
                    Logger.i(TAG, "UIHandler: receive a sync start message");
                    String deviceName = (String)msg.obj;
                    Context context = mContext;
                    Intent intent = new Intent(context, DialogActivity.class);
                    // Starting an activity from a plain Context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra("deviceName", deviceName);
                    mContext.startActivity(intent);
                    break;
                case SYNC_PROGRESS_UPDATE:
                    Logger.i(TAG, "UIHandler: receive a sync progress update message");
                    int progress = msg.arg1;
                    if (mSessionProgressListener != null) {
                        mSessionProgressListener.onProgressUpdate(progress);
                    } else {
                        Logger.e(TAG, "mSyncProgressListener is null");
                    }
                    break;
                case SYNC_FINISH:
                    Logger.i(TAG, "UIHandler: receive a sync finish message");

                    if (mSessionProgressListener != null) {
                        // Success here means the transferred bytes add up exactly to the total,
                        // not that every task result succeeded.
                        mSessionProgressListener.onSyncFinished(asyncRequestProgressListener.isProgress100());
                    } else {
                        Logger.e(TAG, "mSyncProgressListener is null");
                        isSessionFinished = true;
                    }
                    break;
                default:
                    Logger.e(TAG, "unknown msg");
                    break;
            }
        }
    };
    /**
     * Keeps a running byte count across all requests of the session, because executeRequest
     * installs this single instance on every request.
     */
    AsyncRequestProgressListener asyncRequestProgressListener = new AsyncRequestProgressListener() {
        long totalTransferredLength = 0;

        @Override
        public boolean isProgress100() {
            boolean is = (totalTransferredLength == mTotalLength);
            Logger.i(TAG, "isProgress100 " + is);
            return is;
        }

        @Override
        public void onTransferredLengthGrow(long length) {
            // Any progress, even a report that is later dropped, pushes the idle timeout back by
            // another TIME_OUT.
            mTimeOutHandler.removeMessages(MSG_TIMEOUT);
            Message msg = new Message();
            msg.what = MSG_TIMEOUT;
            mTimeOutHandler.sendMessageDelayed(msg, TIME_OUT);

            long totalLength = mTotalLength;
            // The bytes are not added while the total is unset, so they never count toward
            // progress or isProgress100.
            if (totalLength == 0) {
                Logger.e(TAG, "progress error, total length has not been set yet");
                return;
            }

            totalTransferredLength += length;
            if (totalTransferredLength > totalLength) {
                Logger.e(TAG, "progress error, transferred length is large than total length");
                return;
            }

            // For example, 250 of 1000 bytes gives 25; integer division rounds down, so 999 of
            // 1000 bytes shows 99.
            int progress = (int)(totalTransferredLength * 100 / totalLength);

            Message message = new Message();
            message.what = SYNC_PROGRESS_UPDATE;
            message.arg1 = progress;

            mUIHandler.sendMessage(message);
        }
    };

    public VirtualPasteEvent(@NonNull Context context, @NonNull SessionId sessionId,
                             @NonNull int clipDataType, @NonNull String deviceName,
                             @NonNull AppInfo appInfo, @NonNull boolean isV2,
                             @Nullable RemoteClipDataHolder clipDataHolder) {
        mContext = context;
        mSessionId = sessionId;
        mClipDataType = clipDataType;
        mIsV2 = isV2;
        mRemoteClipDataHolder = clipDataHolder;
        // show dialog
        Message message = new Message();
        message.what = SYNC_START;
        message.obj = deviceName;
        mUIHandler.sendMessage(message);

        // Created after SYNC_START is posted, but both run on the main looper, so the dialog
        // message is handled before any timeout can be.
        mTimeOutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    Logger.e(TAG, "progress update timeOut. finish");
                    Client.getInstance(mContext).destroyCurrentVirtualPasteEvent();
                }
            }
        };
        // Arms the first idle period; if no progress arrives within TIME_OUT, the session is torn
        // down through the client.
        mTimeOutHandler.removeMessages(MSG_TIMEOUT);
        Message msg = new Message();
        msg.what = MSG_TIMEOUT;
        mTimeOutHandler.sendMessageDelayed(msg, TIME_OUT);
    }

    /**
     * Synchronized with executeRequest on the same monitor, so concurrent requests cannot both
     * create a channel. Returns false without side effects when the session is disabled or the
     * device or resource manager is unavailable.
     */
    private synchronized boolean createChannelIfNeed() {
        if (!isSessionEnable) {
            Logger.e(TAG, "processor is disabled, ignore");
            return false;
        }

        if (mChannelId == -1) {
            Logger.i(TAG, "start create channel");
            TrustedDeviceInfo deviceInfo = LyraUtil.getDeviceInfo(mContext, mSessionId.getDeviceId());
            if (deviceInfo == null) {
                Logger.e(TAG, "can not get trusted device info");
                return false;
            }

            if (ResourceManager.getInstance(mContext) == null) {
                Logger.e(TAG, "can not get channel lock manager");
                return false;
            }

            ClientChannelOptions options = new ClientChannelOptions();
            // The p2p branch deliberately picks the same medium value as the wlan branch, as its
            // log explains; only a device with neither capability gets the other value.
            // mConnectType records the choice for the final report.
            if (deviceInfo.hasWlan()) {
                //wlan
                Logger.i(TAG, "has wlan, choose channel mediumType : WLAN");
                options.setConnectMediumType(128);
                mConnectType = 128;
            } else if (deviceInfo.hasP2p()) {
                //p2p
                Logger.i(TAG, "p2p channel can reuse, create wlan channel to follow p2p lifecycle");
                options.setConnectMediumType(128);
                mConnectType = 128;
            } else {
                Logger.i(TAG, "choose channel mediumType : P2P");
                options.setConnectMediumType(32);
                mConnectType = 32;
            }
            options.setTrustLevel(16);

            CreateChannelTask createChannelTask
                = new CreateChannelTask(mContext, mSessionId.getDeviceId(), options, mIsV2);
            // Runs through executeTask, so channel creation is cancellable like any other task and
            // counts toward mIsSuccess. The nested monitor entry is allowed because Java locks are
            // reentrant.
            Result<Integer> channelResult = executeTask(createChannelTask,
                TIME_OUT);
            if (channelResult == null) {
                Logger.e(TAG, "create channel result is null");
                return false;
            }

            if (!channelResult.isSuccess()) {
                Logger.e(TAG, "createChannel failed");
                return false;
            }

            Integer channelId = channelResult.getData();
            if (channelId == null) {
                Logger.e(TAG, "channel Id is null");
                return false;
            }

            mChannelId = channelId;

            // A channel id of -1 is treated as a failure and keeps the sentinel, so the next call
            // would try again.
            if (mChannelId == -1) {
                Logger.e(TAG, "channelId is not exist");
                return false;
            }
        }

        return true;
    }

    /**
     * 结束session<p>
     */
    public void cancelAllTask() {
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacksAndMessages(null);
        }
        Logger.e(TAG, "cancel all task");
        AsyncTask<?> task;
        // Turning the flag off under the same lock that executeTask uses ensures a task either
        // sees the session disabled or is already stored in mCurrentTask, where it gets cancelled
        // below.
        synchronized (mTaskList) {
            isSessionEnable = false;

            // stop current task
            task = mCurrentTask;
        }

        // UI process release
        mUIHandler.removeMessages(SYNC_START);
        // Cancelled outside the lock so a task's cancel path cannot block against executeTask
        // holding mTaskList.
        if (task != null) {
            task.cancel();
        }

        // cancel all tasks
        synchronized (mTaskList) {
            for (AsyncTask<?> requestTask : mTaskList) {
                requestTask.cancel();
            }
        }

        if (mDialog != null) {
            Logger.i(TAG, "mDialog is not null, finish it");
            try {
                mDialog.finish();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            mDialog = null;
        }

        // destroy current channel
        ClientChannelManager channelManager = ClientChannelManager.getInstance(mContext);
        // Returning here also skips destroying the channel and reporting the paste.
        if (channelManager == null) {
            Logger.i(TAG, "client channel manager is null");
            return;
        }

        if (mChannelId != -1) {
            channelManager.destroyChannel(mChannelId);
        }

        // track paste event results
        String deviceId = mSessionId.getDeviceId();
        int deviceType = LyraUtil.getDeviceType(mContext, deviceId);
        // Reports the sticky success flag and the medium chosen during channel creation.
        ReportHelper.trackPasteEvent(mContext, deviceType, mClipDataType, mIsSuccess, mConnectType, mIsV2);
    }

    /**
     * Returns null when the channel cannot be created. In that case the session is also disabled,
     * so every later request and task fails too.
     */
    public synchronized <T> Result<T> executeRequest(@NonNull AsyncRequest<T> request, long timeout) {
        if (!createChannelIfNeed()) {
            isSessionEnable = false;
            return null;
        }

        request.attachToChannel(mChannelId);

        // update progress listener
        request.setProgressListener(asyncRequestProgressListener);

        Result<T> result = executeTask(request, timeout);
        // Runs after every executeTask return, including a null one, so the request never stays
        // bound to the channel.
        request.unAttachToChannel();
        return result;
    }

    /**
     * Synchronized, so tasks run strictly one at a time. Inside the mTaskList lock it checks
     * isSessionEnable, records the current task and removes any pending SYNC_FINISH, so a close
     * scheduled by the previous task is put off.
     */
    public synchronized <T> Result<T> executeTask(@NonNull AsyncTask<T> task, long timeout) {
        synchronized (mTaskList) {
            if (!isSessionEnable) {
                Logger.i(TAG, "execute task, but session is not enable");
                return null;
            }

            // set as current task
            mCurrentTask = task;

            // remove dialog release if new task comes
            mUIHandler.removeMessages(SYNC_FINISH);

            Logger.i(TAG, "execute task thread " + Thread.currentThread().getName() + " " + task);
            task.execute();
        }
        // Waits outside the mTaskList lock, so cancelAllTask can take that lock and cancel this
        // task meanwhile.
        Result<T> result = task.await(timeout);
        Logger.i(TAG, "execute task finish isSuccess " + result.isSuccess()
            + " " + Thread.currentThread().getName());
        // update current task
        mCurrentTask = null;

        // Only failures are recorded; a later success never clears the flag.
        if (!result.isSuccess()) {
            mIsSuccess = false;
        }

        Message message = new Message();
        message.what = SYNC_FINISH;
        // Each finished task schedules a finish signal, but the next executeTask removes it, so
        // only the last task's signal is delivered.
        mUIHandler.sendMessageDelayed(message, STOP_DIALOG_ACTIVITY_DELAY_TIME);
        return result;
    }

    public long getSyncTotalLength() {
        return mTotalLength;
    }

    /**
     * Refused only if SYNC_FINISH has already been handled with no listener; otherwise a newer
     * listener replaces the earlier one.
     */
    public boolean registerSyncProgressListener(SessionProgressListener listener) {
        if (isSessionFinished) {
            Logger.e(TAG, "sessionId already finished");
            return false;
        }

        mSessionProgressListener = listener;
        return true;
    }

    public void setDialog(DialogActivity dialog) {
        mDialog = dialog;
    }

    /**
     * Must be called before the transfer bytes arrive, because onTransferredLengthGrow drops
     * reports while the total is zero.
     */
    public void setSyncTotalLength(long length) {
        Logger.i(TAG, "setTotalLength " + length);
        mTotalLength = length;
    }
}
