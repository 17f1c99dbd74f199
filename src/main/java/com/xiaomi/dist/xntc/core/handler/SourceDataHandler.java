/*
 * Sends ANCS attribute requests for one device through PairKitManager's sub manager, one at a
 * time. Requests wait in a queue capped at 20, with the oldest dropped first; mIsSending admits a
 * single send, and each send ends with either a result or a 1-second timeout on the main looper.
 * Each outcome is reported to TaskResultCallback before the next request starts, and a sequence
 * number ensures only the latest send's result is acted on.
 */
package com.xiaomi.dist.xntc.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.ISendResult;
import com.xiaomi.dist.pairservice.kit.PairKitManager;
import com.xiaomi.dist.utils.SafeCallback;
import com.xiaomi.dist.xntc.core.data.AncsNotificationSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SourceDataHandler {
    /**
     * These negative codes are reported to TaskResultCallback; sub manager results other than 1
     * are logged as failures but passed on unchanged.
     */
    private static final int CODE_QUEUE_FULL = -3;
    private static final int CODE_TIME_OUT = -2;
    private static final String TAG = "SourceHandler";
    private static final int TIMEOUT = 1000;
    private static final int MAX_QUEUE_SIZE = 20;
    private final AtomicBoolean mIsSending = new AtomicBoolean(false);
    /**
     * Bumped by every send and every timeout. If send 5 times out, the counter becomes 6, so a
     * late result captured with 5 is discarded.
     */
    private final AtomicInteger mSendSeq = new AtomicInteger();
    private final TaskResultCallback mCallback;
    private final Handler mHandler;
    private final PairKitManager mPairKitManager;
    /**
     * Shared finish path: the flag is cleared before processNextTask, otherwise its
     * compare-and-set would fail and the queue would stall.
     */
    private final ISendResult mSendResult = new ISendResult.Stub() {
        @Override
        public void onResult(String deviceId, int code, String reason) {
            Log.d(TAG, "handleSendDataResult deviceId" + deviceId);
            if (code != 1) {
                Log.e(TAG, "send data failed, reason: " + reason);
            }
            removeTimeoutTask();
            mCallback.onResult(deviceId, code);
            mIsSending.set(false);
            processNextTask();
        }
    };
    private final String mDeviceId;
    private Runnable mTimeOutTask;

    private final List<SendDataTask> mTaskList;

    public SourceDataHandler(
            @NonNull final String deviceId,
            @NonNull final TaskResultCallback callback,
            @NonNull PairKitManager pairKitManager) {
        mCallback = callback;
        mPairKitManager = pairKitManager;
        mDeviceId = deviceId;
        mHandler = new Handler(Looper.getMainLooper());
        mTaskList = new CopyOnWriteArrayList<>();
    }

    /**
     * With 20 requests queued, the oldest is dropped and QUEUE_FULL is reported before the new one
     * is added, leaving 20 entries.
     */
    private void addData(@NonNull byte[] data) {
        if (mTaskList.size() >= MAX_QUEUE_SIZE) {
            mTaskList.remove(0);
            Log.w(TAG, "Queue full, removed oldest task for device: " + mDeviceId);
            mCallback.onResult(mDeviceId, CODE_QUEUE_FULL);
        }
        mTaskList.add(new SendDataTask(data));
    }

    /**
     * Cancels any earlier timer first, so only one timeout is pending per handler.
     */
    private synchronized void addTimeoutTask() {
        removeTimeoutTask();
        // The timeout clears the sending flag and moves on. A result that arrives later is
        // ignored.
        mTimeOutTask = () -> {
            Log.d(TAG, "sendData timeout: deviceId" + mDeviceId);
            mSendSeq.incrementAndGet();
            mIsSending.set(false);
            mCallback.onResult(mDeviceId, CODE_TIME_OUT);
            processNextTask();
        };
        mHandler.postDelayed(mTimeOutTask, TIMEOUT);
    }

    // command 0 with the little-endian notification UID, followed by the requested
    // attribute IDs (attributes 1 to 3 with a maximum length of 0xFFFF)
    private byte[] createNotificationAttribute(int notificationUID) {
        // For example, UID 0x01020304 is written low byte first, as 4, 3, 2, 1, after the command
        // byte.
        return new byte[] {0, (byte) (notificationUID & 255),
                (byte) ((notificationUID >> 8) & 255), (byte) ((notificationUID >> 16) & 255),
                (byte) ((notificationUID >> 24) & 255),
                0, 1, -1, -1, 2, -1, -1, 3, -1, -1, 5};
    }

    private void processNextTask() {
        Log.d(TAG, "processNextTask: " + mDeviceId);
        // If a send is in flight, the request stays queued; the result or the timeout calls this
        // method again to pick it up.
        if (!hasTasks() || !mIsSending.compareAndSet(false, true)) {
            Log.w(TAG, "processNextTask: " + mDeviceId + " is sending or queue is empty");
            return;
        }
        SendDataTask task = mTaskList.remove(0);
        if (task != null) {
            sendData(task.data());
        }
    }

    private synchronized void removeTimeoutTask() {
        if (mTimeOutTask != null) {
            mHandler.removeCallbacks(mTimeOutTask);
        }
        mTimeOutTask = null;
    }

    private void sendData(@NonNull final byte[] data) {
        Log.d(TAG, "sendData: deviceId" + mDeviceId);
        final int seq = mSendSeq.incrementAndGet();
        final ISendResult sendResult = new ISendResult.Stub() {
            @Override
            public void onResult(String deviceId, int code, String reason)
                    throws RemoteException {
                if (seq == mSendSeq.get()) {
                    mSendResult.onResult(deviceId, code, reason);
                }
            }
        };
        // The timer is armed before sending, so if the sub manager future fails and no result
        // comes, the timeout still frees the slot after 1000 ms.
        addTimeoutTask();
        mIsSending.set(true);
        mPairKitManager.getSubManager().thenAccept(subManager -> SafeCallback.callback(() -> {
                    subManager.sendData(mDeviceId, "ancs_notification", data,
                            sendResult);
                }))
                .exceptionally(e -> {
                    Log.e(TAG, "PairKitManager: SubManager sendData" + e.getMessage(), e);
                    return null;
                });
    }

    public boolean hasTasks() {
        return !mTaskList.isEmpty();
    }

    /**
     * Builds the request from the event's UID, queues it, and starts it at once if no other send
     * is in flight.
     */
    public void handleSourceData(@NonNull AncsNotificationSource source) {
        byte[] ancsCmd = createNotificationAttribute(source.getNotificationUID());
        Log.d(TAG, "dealData: deviceId" + mDeviceId);
        addData(ancsCmd);
        processNextTask();
    }

    public interface TaskResultCallback {
        void onResult(String deviceId, int code);
    }

    private record SendDataTask(@NonNull byte[] data) {

    }
}
