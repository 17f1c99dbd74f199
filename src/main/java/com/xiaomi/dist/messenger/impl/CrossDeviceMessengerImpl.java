/*
 * Sends bytes from one category of clients to other devices, using CrossDeviceMessageManager for
 * the shared CrossDeviceProto and for the per-device channels. send builds a one-way message
 * packet and retries it on the caller's thread. submit builds a request packet on
 * MessengerExecutor and parks its future in the manager's waiting queue under the packet's seqId.
 * Once close sets the volatile mClosed flag, later sends return code 3 and submit completes at
 * once with that code. close, or finalize when close was skipped, releases the category's channel
 * and notifies the manager.
 */
package com.xiaomi.dist.messenger.impl;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.messenger.CrossDeviceMessageCallback;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;
import com.xiaomi.dist.messenger.proto.CrossDeviceData;
import com.xiaomi.dist.utils.AndroidUtils;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.Sugar;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

class CrossDeviceMessengerImpl implements CrossDeviceMessenger {

    private static final String TAG = "CDCC";
    /**
     * Pause between send attempts; three failed retries block the caller for about 3 seconds of
     * sleep in total.
     */
    private static final int RETRY_DELAY_INTERVAL_MILLIS = 1000;
    private final Context mContext;
    private final String mCategory;
    final CrossDeviceMessageCallback crossDeviceCallback;
    private final CrossDeviceMessageManager mCrossDeviceMessageManager;

    /**
     * Volatile so a close on one thread is seen by sends and submit tasks on other threads;
     * nothing ever resets it.
     */
    private volatile boolean mClosed;

    CrossDeviceMessengerImpl(@NonNull Context context,
                             @NonNull CrossDeviceMessageManager messageManager,
                             @NonNull String category,
                             @NonNull CrossDeviceMessageCallback callback) {
        mContext = AndroidUtils.getSafeContext(context);
        mCrossDeviceMessageManager = messageManager;
        mCategory = category;
        crossDeviceCallback = callback;
    }

    private int doSend(@NonNull String toDevice, byte[] bytes) {
        return mCrossDeviceMessageManager.obtainChannel(mCategory, toDevice).send(bytes);
    }

    @Override
    public void close() throws IOException {
        Log.i(TAG, "close cross device client: %s", mCategory);

        try {
            // The flag is set before the channel is released so that concurrent sends stop
            // reaching it; the finally block tells the manager the client closed even if
            // releaseChannel throws.
            mClosed = true;
            mCrossDeviceMessageManager.releaseChannel(mCategory);
        } finally {
            mCrossDeviceMessageManager.onClientClosed(mCategory);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (mClosed) {
            return;
        }
        // 如果 close 没调用，这里尝试 close 一下，免得什么东西都没释放
        // 避免出现内存泄漏的情况
        Log.w(TAG, "finalize call, but not close, auto close it (%s)", mCategory);
        Sugar.eat(() -> close());
    }

    @Override
    public void releaseChannel(@NonNull String toDevice) {
        Log.d(TAG, "releaseChannel referer: %s, toDevice:%s", mCategory, toDevice);
        mCrossDeviceMessageManager.obtainChannel(mCategory, toDevice).release();
    }

    @WorkerThread
    @Override
    public int send(@NonNull String toDevice, @NonNull byte[] body) {
        Objects.requireNonNull(toDevice, "toDevice is null");
        Objects.requireNonNull(body, "send msg is null");

        if (mClosed) {
            return 3;
        }

        // A null proto means the manager cannot supply one yet; the call returns 2 at once, with
        // no retry.
        CrossDeviceProto proto = mCrossDeviceMessageManager.takeCrossDeviceProto(mContext);
        if (proto == null) {
            Log.w(TAG, "proto not ready, try later");
            return 2;
        }

        // Message packets carry seqId 0 and expect no reply; the same packet, keeping its first
        // timestamp, is reused for every retry.
        CrossDeviceData.Packet packet = proto.toMessagePacket(mCategory, body);
        int ret = sendCrossDevicePacket(toDevice, packet);
        // At most four attempts, the first plus i = 1, 2, 3, stopping as soon as DistCodes.isSucc
        // accepts the code; the last code is returned.
        for (int i = 1; i < 4 && !DistCodes.isSucc(ret); ++i) {
            // Retry after a short delay.
            SystemClock.sleep(RETRY_DELAY_INTERVAL_MILLIS);
            ret = sendCrossDevicePacket(toDevice, packet);
        }

        return ret;
    }

    @WorkerThread
    int sendCrossDevicePacket(@NonNull String toDevice, CrossDeviceData.Packet packet) {
        // Checked again here because retries and submit tasks run after the caller's own check, so
        // a close in between still yields 3.
        if (mClosed) {
            return 3;
        }

        byte[] msgBytes = packet.toByteArray();
        Objects.requireNonNull(msgBytes);
        return doSend(toDevice, msgBytes);
    }

    @NonNull
    @Override
    public Future<Response> submit(@NonNull Request request) {
        Objects.requireNonNull(request, "request is null");

        CompletableFuture<Response> completableFuture = new CompletableFuture<>();

        if (mClosed) {
            completableFuture.complete(new SimpleResponse(3, false, null));
            return completableFuture;
        }

        // Sending runs on the shared pool so submit returns the future at once; failure paths
        // complete it here, while success leaves it pending.
        MessengerExecutor.execute(() -> {
            // Starts at 2 so a missing proto or any exception, including the null checks below,
            // ends as a failed response with this code.
            int code = 2;
            int seqId = 0;
            try {
                final byte[] body = request.getBody();
                Objects.requireNonNull(body, "request body is null");
                final String host = request.getHost();
                Objects.requireNonNull(host, "request host is null");

                CrossDeviceProto proto = mCrossDeviceMessageManager.takeCrossDeviceProto(mContext);
                if (proto == null) {
                    Log.w(TAG, "proto not ready, try later.");
                } else {
                    CrossDeviceData.Packet packet = proto.toRequestPacket(mCategory, body);
                    seqId = packet.getSeqId();
                    // The future is queued under its seqId before the packet is sent, so it is
                    // already registered when the packet leaves.
                    mCrossDeviceMessageManager.appendToWaitingQueue(completableFuture, seqId);
                    Log.d(TAG, "call submit, do send packet, wait response. seqId %s", seqId);
                    code = sendCrossDevicePacket(host, packet);
                }
            } catch (Exception e) {
                Log.e(TAG, "call submit, do send packet fail", e);
            }

            // A seqId still at 0 marks the paths where no request packet was built; the future is
            // then dequeued and completed as unsuccessful, e.g. with code 2 when the proto was
            // null.
            if (!DistCodes.isSucc(code) || seqId == 0) {
                // 发送失败
                mCrossDeviceMessageManager.removeFromWaitingQueue(completableFuture);
                completableFuture.complete(new SimpleResponse(code, false, null));
            } else {
                Log.d(TAG, "call submit, do send packet succ");
            }
        });
        return completableFuture;
    }
}
