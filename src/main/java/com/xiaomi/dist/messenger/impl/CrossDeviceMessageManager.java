/*
 * Keeps one cross-device session for a service and shares it among named clients, whose names are
 * matched against the category of each received packet. Setup and release run on a single master
 * handler thread as MSG_SETUP and MSG_RELEASE_IF_POSSIBLE messages. mSetupState holds the setup
 * progress and is also the monitor that takeCrossDeviceProto waits on. Received bytes are parsed
 * by the CrossDeviceProto created on join and routed to a client, then handled on
 * MessengerExecutor: a message goes to the callback, a request gets a reply, and a response
 * completes the pending future with the same sequence id. Channels are counted per referrer and
 * released when their last referrer leaves. Closing the last client queues a release and waits for
 * a task queued on the master thread after it.
 */
package com.xiaomi.dist.messenger.impl;

import static com.xiaomi.dist.common.DistCodes.isSucc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.xiaomi.dist.messenger.CrossDeviceMessageCallback;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;
import com.xiaomi.dist.messenger.proto.CrossDeviceData;
import com.xiaomi.dist.utils.AndroidUtils;
import com.xiaomi.dist.utils.Log;
import com.drariro.base.utils.AsyncProxy;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

public final class CrossDeviceMessageManager {

    /**
     * Longest time takeCrossDeviceProto waits on mSetupState for a setup to finish: 3 seconds,
     * that is 3000 ms.
     */
    public static final long WAIT_SETUP_TIMEOUT = TimeUnit.SECONDS.toMillis(3);

    static final long TIMEOUT_INTERVAL_SEC = 16L;
    static final long TIMEOUT_CREATE_CHANNEL_SEC = 15L;

    /**
     * Timeout passed to AsyncProxy for client callbacks in createClient: 16 - 5 = 11 seconds.
     */
    static final long TIMEOUT_EXECUTOR_SEC = TIMEOUT_INTERVAL_SEC - 5;

    private static final String TAG = "CDCM";

    /**
     * Values of mSetupState: NONE when not joined, which includes after a release or a failed
     * setup; DOING while doSetup runs; SUCC after a join whose code passes isSucc.
     */
    private static final int SETUP_STATE_NONE = 0;

    private static final int SETUP_STATE_DOING = 1;
    private static final int SETUP_STATE_SUCC = 2;

    private static final int MSG_SETUP = 1;
    private static final int MSG_RELEASE_IF_POSSIBLE = 2;

    /**
     * Shared empty body used when onHandleRequest returns null, so the response packet is built
     * with non-null bytes.
     */
    private static final byte[] NULL_RESPONSE = new byte[0];

    private final String mServiceName;
    /**
     * Counts failed setups in a row and sets the growing retry delay. It is only touched on the
     * master thread and is reset to 0 once RETRY_MAX_COUNT retries are used up.
     */
    private int mRetryCount = 0;

    private final ICrossDeviceSession mSessionImpl;

    /**
     * Set in onJoinedSession and cleared only after a successful release. It is read from the
     * executor, the master thread and callers of takeCrossDeviceProto without a lock.
     */
    @Nullable
    private CrossDeviceProto crossDeviceProto;

    /**
     * Client name to client. The name is also the packet category used for routing, so each
     * category has at most one client, because createClient rejects duplicates.
     */
    private final Map<String, CrossDeviceMessengerImpl> mCrossDeviceClients = Collections.synchronizedMap(new ArrayMap());

    /**
     * Base delay for setup retries, multiplied by the attempt number: 2000, 4000, then 6000 ms.
     */
    private static final long RETRY_DELAY = 2_000;
    private static final int RETRY_MAX_COUNT = 3;
    /**
     * Pause before the single resend of a request's response in handleRequest.
     */
    private static final int RETRY_DELAY_INTERVAL_MILLIS = 1000;

    /**
     * Futures waiting for a RESPONSE packet, each mapped to its request sequence id. Weak keys let
     * a future that nobody still holds drop out even if removeFromWaitingQueue is never called.
     */
    private final Map<CompletableFuture<CrossDeviceMessenger.Response>, Integer> mPendingRequests =
            Collections.synchronizedMap(new WeakHashMap<>());
    private final Schedulers.MasterThread mMasterThread;

    /**
     * Referrer names that hold each channel. A channel is released when its set becomes empty, and
     * the whole map is cleared after a successful leave.
     */
    private final Map<ICrossDeviceSession.SessionChannel, Set<String>> mSessionChannelRefMap = new ArrayMap();
    private final AtomicInteger mSetupState = new AtomicInteger(SETUP_STATE_NONE);

    public CrossDeviceMessageManager(@NonNull String serviceName) {
        this(serviceName, false);
    }

    void postSetup(@NonNull Context context) {
        postSetup(context, 0);
    }

    public CrossDeviceMessageManager(@NonNull String serviceName, boolean useRpcBus) {
        mMasterThread = Schedulers.newMasterThread(TAG, new MasterHandlerCallback());
        mServiceName = Objects.requireNonNull(serviceName);
        mSessionImpl = new LyraCrossDeviceSession(mServiceName, useRpcBus);
    }

    /**
     * At most one MSG_SETUP is queued: while one is pending, a later call does nothing even with a
     * different delay. The context travels in msg.obj to handleSetupMsg.
     */
    void postSetup(@NonNull Context context, long delay) {
        Handler handler = mMasterThread.asHandler();
        if (!handler.hasMessages(MSG_SETUP)) {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_SETUP, context), delay);
        }
    }

    /**
     * Runs as a MessengerExecutor task for one client. A packet type outside the three cases is
     * only logged.
     */
    private void doDispatcherReceivedPacket(CrossDeviceData.Packet packet, CrossDeviceMessengerImpl impl) {
        CrossDeviceData.PacketType type = packet.getType();
        Log.i(TAG, "do dispatch packet, type: %s, from: %s, category: %s, when: %s, response code: %d, seqId: %s",
                type.name(), packet.getFromDevice(), packet.getCategory(),
                packet.getTimestamp(), packet.getResponseCode(), packet.getSeqId());

        switch (type) {
            case MESSAGE:
                handleMessage(packet, impl);
                break;

            case REQUEST:
                handleRequest(packet, impl);
                break;

            case RESPONSE:
                handleResponse(packet);
                break;

            default:
                Log.e(TAG, String.format("unknown packet, type: %s, from: %s, category: %s", type.name(), packet.getFromDevice(), packet.getCategory()));
        }
    }

    /**
     * Returns true only when the code from leave passes isSucc. Exceptions reach handleReleaseMsg,
     * which logs them.
     */
    private boolean doRelease() {
        Log.v(TAG, "perform release");
        return isSucc(mSessionImpl.leave());
    }

    /**
     * Joins the session and returns the join's result code. The callback installs the proto on
     * join. onReceive drops data that arrives before that or that does not parse, and sends each
     * parsed packet on for routing.
     */
    private int doSetup(@NonNull Context context) throws Exception {
        Log.v(TAG, "perform setup");
        return mSessionImpl.join(context, new ICrossDeviceSession.ISessionCallback() {
            @Override
            public void onJoinedSession(@NonNull String sessionId) {
                Log.v(TAG, "onJoinedSession : %s", sessionId);
                crossDeviceProto = new CrossDeviceProto(sessionId);
            }

            @Override
            public void onReceive(@NonNull String fromDevice, @NonNull byte[] data) {
                CrossDeviceProto crossDeviceProto = getCrossDeviceProto();
                if (crossDeviceProto == null) {
                    Log.w(TAG, "on receive data but proto not init !!!");
                    return;
                }
                CrossDeviceData.Packet packet = crossDeviceProto.parseFrom(data);
                if (packet == null) {
                    Log.e(TAG, String.format("onReceive data can't parse to CrossDeviceData.Packet, from %s", fromDevice));
                    return;
                }
                Log.d(TAG, "on receive data from %s, data size %s", fromDevice, data.length);
                onDispatcherReceivedPacket(packet);
            }
        });
    }

    @Nullable
    private CrossDeviceProto getCrossDeviceProto() {
        return crossDeviceProto;
    }

    /**
     * Exceptions from the client's callback are logged and not rethrown, so the executor task ends
     * normally.
     */
    private void handleMessage(CrossDeviceData.Packet packet, CrossDeviceMessengerImpl impl) {
        try {
            impl.crossDeviceCallback.onHandleMessage(packet.getFromDevice(), packet.getContent().toByteArray());
        } catch (Exception e) {
            Log.w(TAG, String.format("callback onHandleMessage exception! ignore it. CATEG %s", packet.getCategory()), e);
        }
    }

    /**
     * Runs on the master thread. compareAndSet(NONE, NONE) only reads the state and is true when
     * nothing is set up. The release is skipped while any client remains or when there is nothing
     * to release.
     */
    private void handleReleaseMsg() {
        final boolean clientsIsEmpty = mCrossDeviceClients.isEmpty();
        if (!clientsIsEmpty || mSetupState.compareAndSet(SETUP_STATE_NONE, SETUP_STATE_NONE)) {
            Log.d(TAG, "skip handle release msg, clients isEmpty: %s, setup state: %s", clientsIsEmpty, mSetupState.get());
            return;
        }

        // Holding the monitor is required for notifyAll, which wakes threads waiting in
        // takeCrossDeviceProto.
        synchronized (mSetupState) {
            boolean del = false;
            try {
                del = doRelease();
                Log.v(TAG, "handleReleaseMsg release %s", del);
            } catch (Throwable throwable) {
                Log.w(TAG, "do release session exception, ignore it, set released", throwable);
            } finally {
                // Channel refs and the proto are cleared only when the leave succeeded. The state
                // returns to NONE either way, so a later postSetup joins again.
                if (del) {
                    synchronized (mSessionChannelRefMap) {
                        mSessionChannelRefMap.clear();
                    }
                    crossDeviceProto = null;
                }
                mSetupState.set(SETUP_STATE_NONE);
                mSetupState.notifyAll();
            }
        }
    }

    /**
     * Runs on MessengerExecutor. The callback's outcome is captured first: code 1 with its bytes
     * (an empty array for null) when it returns, or code 8 with null bytes when it throws. The
     * reply is then built and sent in a second executor task. The atomics act as holders the
     * lambdas can read.
     */
    private void handleRequest(CrossDeviceData.Packet packet, CrossDeviceMessengerImpl impl) {
        byte[] content = packet.getContent().toByteArray();
        AtomicReference<byte[]> rspBytesAtomic = new AtomicReference<>();
        final AtomicInteger responseCodeRef = new AtomicInteger(0);
        try {
            byte[] rspBytes = Optional.ofNullable(
                    impl.crossDeviceCallback.onHandleRequest(packet.getFromDevice(), content)
            ).orElse(NULL_RESPONSE);
            rspBytesAtomic.set(rspBytes);
            responseCodeRef.set(1);
        } catch (Exception e) {
            Log.w(TAG, String.format("callback onHandleRequest exception! ignore it. CATEG %s", packet.getCategory()), e);

            responseCodeRef.set(8);
        }

        MessengerExecutor.execute(() -> {
            CrossDeviceProto crossDeviceProto = getCrossDeviceProto();
            if (crossDeviceProto == null) {
                Log.w(TAG, "handle request, send response, but proto not init !!!");
                return;
            }
            CrossDeviceData.Packet response = crossDeviceProto.toResponsePacket(
                    packet.getSeqId(), packet.getCategory(), responseCodeRef.get(), rspBytesAtomic.get());
            String fromDevice = packet.getFromDevice();
            int rc = impl.sendCrossDevicePacket(fromDevice, response);
            // Only result code 2 gets one resend after 1000 ms. Any other failure is kept as is.
            if (2 == rc) {
                Log.w(TAG, "send response fail, retry once. resp: %s", response);
                SystemClock.sleep(RETRY_DELAY_INTERVAL_MILLIS);
                rc = impl.sendCrossDevicePacket(fromDevice, response);
            }

            // 发送非成功 && 本地返回结果成功 才回调
            if (!isSucc(rc) && isSucc(responseCodeRef.get())) {
                Log.w(TAG, "send response fail, callback onResponseFail.");
                // The client gets a supplier that rebuilds the response with code 1, the code set
                // when the callback returned normally, and the same bytes, so it can try the send
                // again later.
                impl.crossDeviceCallback.onResponseFail(rc, packet.getFromDevice(), content, rspBytesAtomic.get(),
                        () -> {
                            CrossDeviceData.Packet resp = crossDeviceProto.toResponsePacket(
                                    packet.getSeqId(),
                                    packet.getCategory(),
                                    1, rspBytesAtomic.get());
                            Log.d(TAG, "manual to retry send response for %s", resp);
                            return impl.sendCrossDevicePacket(packet.getFromDevice(), resp);
                        });
            }
            Log.i(TAG, "reply response %s, seq %s, category %s, to %s", isSucc(rc), response.getSeqId(), response.getCategory(), fromDevice);
        });
    }

    /**
     * Finds the first pending future whose sequence id matches and removes it under the map's
     * lock. Example: a pending future for seqId 7 is completed with SimpleResponse(code,
     * isSucc(code), content). A response with no match, such as one whose future was already
     * removed, is only logged.
     */
    private void handleResponse(CrossDeviceData.Packet packet) {
        final int seqId = packet.getSeqId();
        CompletableFuture<CrossDeviceMessenger.Response> nextWaitingFuture = null;
        synchronized (mPendingRequests) {
            for (Map.Entry<CompletableFuture<CrossDeviceMessenger.Response>, Integer>
                    _future : mPendingRequests.entrySet()) {
                if (Objects.equals(_future.getValue(), seqId)) {
                    nextWaitingFuture = _future.getKey();
                    // The loop breaks right after this removal because going on with the iterator
                    // after changing the map would fail.
                    mPendingRequests.remove(nextWaitingFuture);
                    break;
                }
            }
        }

        if (nextWaitingFuture != null) {
            final int rsp = packet.getResponseCode();
            nextWaitingFuture.complete(new SimpleResponse(
                    rsp,
                    isSucc(rsp),
                    packet.getContent().toByteArray()
            ));
        } else {
            Log.i(TAG, "not found response handler, category %s, from %s", packet.getCategory(), packet.getFromDevice());
        }
    }

    /**
     * Runs on the master thread, so setups never overlap. If the state is already SUCC, the
     * message is ignored. The state becomes DOING before the lock is taken, so isSetup reads false
     * during the join.
     */
    private void handleSetupMsg(@NonNull Context context) {
        if (mSetupState.compareAndSet(SETUP_STATE_SUCC, SETUP_STATE_SUCC)) {
            Log.d(TAG, "handleSetupMsg is already setup");
            return;
        }

        mSetupState.set(SETUP_STATE_DOING);
        synchronized (mSetupState) {
            int rc = 0;
            try {
                rc = doSetup(context);
                Log.v(TAG, "handleSetupMsg setup done");
            } catch (Exception e) {
                Log.e(TAG, "do setup fail", e);
            } finally {
                final boolean succ = isSucc(rc);
                mSetupState.set(succ ? SETUP_STATE_SUCC : SETUP_STATE_NONE);
                mSetupState.notifyAll();

                // Retry trace: the first failure sets the count to 1 and queues a setup after 2000
                // ms, then 2 after 4000 ms, then 3 after 6000 ms. A fourth failure resets the
                // count to 0 and queues nothing more until another postSetup call.
                if (!succ) {
                    if (mRetryCount < RETRY_MAX_COUNT) {
                        ++mRetryCount;
                        postSetup(context, RETRY_DELAY * mRetryCount);
                    } else {
                        mRetryCount = 0;
                    }
                }
            }
        }
    }

    // 收到消息，分发给对应的client
    private void onDispatcherReceivedPacket(@NonNull CrossDeviceData.Packet packet) {
        // The category picks the client. Packets with no matching client are dropped before any
        // executor work.
        String category = packet.getCategory();
        CrossDeviceMessengerImpl crossDeviceClient = mCrossDeviceClients.get(category);
        if (crossDeviceClient == null) {
            Log.i(TAG, "no client to handle, packet from %s", category);
            return;
        }
        MessengerExecutor.execute(() -> {
            try {
                doDispatcherReceivedPacket(packet, crossDeviceClient);
            } catch (Exception e) {
                Log.e(TAG, "call doDispatcherReceivedPacket fail", e);
            }
        });
    }

    /**
     * Removes any queued setup and any earlier release before queuing a fresh release, so a setup
     * that is still waiting does not rejoin after the last client has closed.
     */
    private void postReleaseIfNeed() {
        Handler handler = mMasterThread.asHandler();
        Message message = Message.obtain(handler, MSG_RELEASE_IF_POSSIBLE);
        handler.removeMessages(MSG_SETUP);
        handler.removeMessages(MSG_RELEASE_IF_POSSIBLE);
        handler.sendMessage(message);
    }

    /**
     * handleResponse matches on this sequence id. Putting the same future again replaces its old
     * id.
     */
    void appendToWaitingQueue(@NonNull CompletableFuture<CrossDeviceMessenger.Response> future, int seqId) {
        mPendingRequests.put(Objects.requireNonNull(future, "add waiting future is null"), seqId);
    }

    @NonNull
    public CrossDeviceMessenger createClient(@NonNull Context ctx, @NonNull String clientName, @NonNull CrossDeviceMessageCallback callback, @NonNull Handler cb) {
        Context context = AndroidUtils.getSafeContext(ctx);

        Objects.requireNonNull(clientName);
        Objects.requireNonNull(callback);
        Objects.requireNonNull(cb);

        synchronized (mCrossDeviceClients) {
            if (mCrossDeviceClients.containsKey(clientName)) {
                throw new IllegalStateException("can't create duplicate CrossDeviceCommClient");
            }
            CrossDeviceMessageCallback proxyCallback = AsyncProxy.of(CrossDeviceMessageCallback.class)
                    .on(
                            Schedulers.asExecutor(cb),
                            TIMEOUT_EXECUTOR_SEC)
                    .wrap(callback);
            CrossDeviceMessengerImpl crossDeviceClient = new CrossDeviceMessengerImpl(context, CrossDeviceMessageManager.this, clientName, proxyCallback);
            mCrossDeviceClients.put(clientName, crossDeviceClient);
            Log.d(TAG, "create CrossDeviceMessenger(%s), and setup it", clientName);
            postSetup(context);
            return crossDeviceClient;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        android.util.Log.w(TAG, "CrossDeviceMessageManager may release, " + hashCode() + ", " + mServiceName);
    }

    /**
     * Taking the monitor makes this read wait while a release holds the lock.
     */
    boolean isSetup() {
        synchronized (mSetupState) {
            return mSetupState.compareAndSet(SETUP_STATE_SUCC, SETUP_STATE_SUCC);
        }
    }

    @NonNull
    ICrossDeviceSession.SessionChannel obtainChannel(@NonNull String referrer, @NonNull String toDevice) {
        Log.v(TAG, "obtainChannel, referrer: %s, toDevice: %s", referrer, toDevice);
        ICrossDeviceSession.SessionChannel sessionChannel = mSessionImpl.obtainChannel(toDevice);
        synchronized (mSessionChannelRefMap) {
            mSessionChannelRefMap.computeIfAbsent(sessionChannel, __ -> new HashSet<>()).add(referrer);
        }
        return sessionChannel;
    }

    /**
     * Removes the client and returns early while others remain. For the last client, it queues a
     * release and then, outside the lock, waits for a no-op task queued on the master executor
     * after it. Any failure of that wait is rethrown as IOException.
     */
    void onClientClosed(@NonNull String clientName) throws IOException {
        Objects.requireNonNull(clientName);

        CompletableFuture<Void> voidCompletableFuture;
        synchronized (mCrossDeviceClients) {
            mCrossDeviceClients.remove(clientName);
            if (!mCrossDeviceClients.isEmpty()) {
                Log.i(TAG, "clients not empty, not need release, call by %s", clientName);
                return;
            }

            postReleaseIfNeed();
            voidCompletableFuture = CompletableFuture.runAsync(
                    () -> Log.i(TAG, "complete do release, call by %s", clientName),
                    mMasterThread.asExecutor());
        }

        try {
            voidCompletableFuture.join();
        } catch (Exception e) {
            throw new IOException(String.format("wait complete do release not complete, %s", clientName), e);
        }
    }

    /**
     * Removes the referrer from every channel's set. Each channel left with no referrers is
     * released and removed from the map.
     */
    void releaseChannel(@NonNull String referrer) {
        Log.v(TAG, "releaseChannel %s", referrer);
        synchronized (mSessionChannelRefMap) {
            Iterator<Map.Entry<ICrossDeviceSession.SessionChannel, Set<String>>> iterator = mSessionChannelRefMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ICrossDeviceSession.SessionChannel, Set<String>> entry = iterator.next();
                entry.getValue().remove(referrer);
                if (entry.getValue().isEmpty()) {
                    Sugar.eat(entry.getKey(), ICrossDeviceSession.SessionChannel::release);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A null future is ignored.
     */
    void removeFromWaitingQueue(CompletableFuture<CrossDeviceMessenger.Response> future) {
        if (future != null) {
            mPendingRequests.remove(future);
        }
    }

    @WorkerThread
    @Nullable
    CrossDeviceProto takeCrossDeviceProto(@NonNull Context client) {
        if (isSetup()) {
            CrossDeviceProto crossDeviceProto = getCrossDeviceProto();
            Objects.requireNonNull(crossDeviceProto, "unexpected is null");
            return crossDeviceProto;
        }

        postSetup(client);
        synchronized (mSetupState) {
            if (!isSetup()) {
                try {
                    mSetupState.wait(WAIT_SETUP_TIMEOUT);
                } catch (InterruptedException e) {
                    Log.w(TAG, "wait setup task done interrupted!");
                    // Restores the interrupt flag so the caller can still see the interrupt.
                    Thread.currentThread().interrupt();
                }
            }
        }

        return getCrossDeviceProto();
    }

    /**
     * Sends master-thread messages to their handlers. An unknown what returns false so the
     * handler's own handling applies.
     */
    class MasterHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_RELEASE_IF_POSSIBLE:
                    handleReleaseMsg();
                    return true;
                case MSG_SETUP:
                    handleSetupMsg((Context) msg.obj);
                    return true;
            }
            return false;
        }
    }
}
