/*
 * Acts as a content provider through which client processes register, push data to the packet
 * server and pull replies. A client is identified by its calling uid and pid joined with a dash.
 * Insert on the register path registers that identity with PacketServerInitializer and returns a
 * notify uri. The server replies through DataSenderImpl.send, which queues the payload per client
 * and notifies that uri, and the client then calls poll until has_next is false. The poll, send
 * and delete entry points each reject a caller whose identity differs from the client number it
 * names.
 */
package com.drariro.runtime.messenger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.Logger2;
import com.drariro.runtime.lyra.PacketInterceptor;
import com.drariro.runtime.lyra.messenger.DataSenderManager;
import com.drariro.runtime.provider.BaseProvider;
import com.drariro.runtime.provider.CallMethod;
import com.drariro.runtime.provider.DataProviderException;
import com.drariro.runtime.provider.ProviderConfiguration;

import app.drariro.runtime.RuntimeChecker;
import app.drariro.runtime.StatusCodes;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 数据收发服务器
 */
@ProviderConfiguration(path = "messenger")
@Keep
public class MessengerProvider extends BaseProvider {

    private static final String TAG = "MessengerProvider";

    /**
     * Holds a payload queued for one client plus its enqueue time in SystemClock.elapsedRealtime
     * milliseconds, which poll returns under the key start.
     */
    static class PendingMessage {
        final byte[] payload;
        final long enqueueTime;

        PendingMessage(byte[] payload, long enqueueTime) {
            this.payload = payload;
            this.enqueueTime = enqueueTime;
        }
    }

    /**
     * Per-client queues keyed by client number. ArrayMap is not thread-safe, so every read and
     * write of this map happens inside synchronized(mPendingMessageQueues).
     */
    private final Map<String, ConcurrentLinkedQueue<PendingMessage>> mPendingMessageQueues =
            new ArrayMap<>();
    /**
     * Runs DataSenderImpl.send work with 3 core threads, growing to 6 only once the fair 128-slot
     * queue is full; idle extra threads end after 5 seconds. Beyond that limit, CallerRunsPolicy
     * runs the task on the thread that called send.
     */
    private final ExecutorService mMessengerServerExecutor =
            new ThreadPoolExecutor(
                    3, 6, 5, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(128, true),
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );
    /**
     * Set in onCreate and used by both the send and poll paths, so it stays null until the
     * provider is created.
     */
    private PacketInterceptor mPacketInterceptor;
    private DataSenderManager mDataSenderManager;

    /**
     * Match codes that matchPath returns for the two paths added in onRegisterPath.
     */
    private static final int REGISTER = 2;

    private static final int UNREGISTER = 3;

    public MessengerProvider() {
        mDataSenderManager = DataSenderManager.getInstance();
    }

    /**
     * 接收到数据之后提供可供链接客户端的events数据查询
     */
    @Keep
    class DataSenderImpl implements DataSender {

        static final int NOTIFY_NO_DELAY = 32768;

        private final String clientNo;
        private final Uri notifyUri;

        /**
         * Both arguments are required. The notify uri is the client-specific uri built in
         * registerClient, without the code query.
         */
        DataSenderImpl(String clientNo, Uri notifyUri) {
            Objects.requireNonNull(clientNo);
            this.clientNo = clientNo;
            Objects.requireNonNull(notifyUri);
            this.notifyUri = notifyUri;
        }

        @Override
        public int send(byte[] data) {
            Logger2.debug(TAG, "packet-response send hash-id: %s", Arrays.hashCode(data));

            // interconnection privacy must be enabled before any data is sent
            boolean isValid = AndroidContextUtil.isInterconnectionPrivacyOn(getContext());
            // Both guards return CODE_MINUS_3 without queueing anything.
            if (!isValid) {
                Logger2.error(TAG, "send data privacy is not enabled");
                return StatusCodes.CODE_MINUS_3;
            }

            final boolean inMainThread = AndroidContextUtil.isMainThread();
            if (inMainThread) {
                Logger2.error(TAG, "send data at main thread");
                return StatusCodes.CODE_MINUS_3;
            }

            // The hash is taken here so the success log can identify the packet after the work
            // moves to the executor.
            final int code = Arrays.hashCode(data);

            // Interception, queueing and notification run asynchronously. The 0 returned below
            // only means the work was handed off, not that the message was queued.
            mMessengerServerExecutor.execute(() -> {
                // The queued payload is whatever the interceptor returns for data, not necessarily
                // data itself.
                byte[] interceptData = mPacketInterceptor.pollMessageIntercept(data);
                boolean succ = addMessage(clientNo, interceptData);
                if (!succ) {
                    Logger2.error( TAG, "add message to queue fail.");
                } else {
                    AndroidContextUtil.notifyChange(
                            getContext().getContentResolver(),
                            notifyUri,
                            null,
                            NOTIFY_NO_DELAY | ContentResolver.NOTIFY_SKIP_NOTIFY_FOR_DESCENDANTS);
                    Logger2.debug(TAG, "packet-response send suss, hash-id: %s", code);
                }
            });
            return 0;
        }
    }

    @CallMethod("poll")
    public Bundle pollMessage(@NonNull final String method,
                              @Nullable final String clientNo,
                              @Nullable final Bundle extras) {
        final String real = getGeneralClientNo();
        // A null client number never matches, since the caller identity is never null. A mismatch
        // gets has_next false and CODE_MINUS_1.
        if (!Objects.equals(clientNo, real)) {
            Logger2.warn(TAG, "invalid poll call, for %s(%s)", real, clientNo);
            final Bundle denied = new Bundle();
            denied.putBoolean("has_next", Boolean.FALSE);
            denied.putInt("code", StatusCodes.CODE_MINUS_1);
            return denied;
        }
        // Once the identity matches, code 0 is added to the poll result even when no message was
        // waiting.
        Bundle res = pollMessage(clientNo);
        res.putInt("code", 0);
        return res;
    }

    /**
     * Hands out one message per call. With two messages queued, the first call returns dat, start
     * and has_next true, and the second returns the last message with has_next false. A third call
     * returns only has_next false, with no dat.
     */
    private Bundle pollMessage(@Nullable final String clientNo) {
        synchronized (mPendingMessageQueues) {
            ConcurrentLinkedQueue<PendingMessage> queue =
                    mPendingMessageQueues.get(clientNo);

            if (queue == null || queue.isEmpty()) {
                final Bundle res = new Bundle();
                res.putBoolean("has_next", Boolean.FALSE);
                return res;
            }

            PendingMessage polled = queue.poll();
            Objects.requireNonNull(polled, "poll data but is null");

            final Bundle res = new Bundle();
            // The size is checked inside the same lock that addMessage uses, so has_next reflects
            // the queue as it stands after this removal.
            final boolean hasNext = queue.size() > 0;
            res.putBoolean("has_next", hasNext);
            res.putByteArray("dat", polled.payload);
            res.putLong("start", polled.enqueueTime);
            return res;
        }
    }

    /**
     * Creates the client's queue on first use, so data can be queued before the client ever polls.
     * The enqueue time is stamped here, not when send was called.
     */
    private boolean addMessage(@NonNull final String clientNo, byte[] data) {
        synchronized (mPendingMessageQueues) {
            ConcurrentLinkedQueue<PendingMessage> queue =
                    mPendingMessageQueues.get(clientNo);
            if (queue == null) {
                queue = new ConcurrentLinkedQueue<>();
                mPendingMessageQueues.put(clientNo, queue);
            }
            return queue.offer(new PendingMessage(data, SystemClock.elapsedRealtime()));
        }
    }

    /**
     * Built from the Binder calling uid and pid; for example, uid 10123 and pid 4567 give
     * "10123-4567". It identifies the remote caller only while an incoming call is being handled.
     */
    @NonNull
    private static String getGeneralClientNo() {
        return Binder.getCallingUid() + "-" + Binder.getCallingPid();
    }

    private Uri registerClient(String clientNo, @NonNull final Uri uri) {
        Uri.Builder builder = uri.buildUpon().clearQuery().appendPath(clientNo);
        Uri registered = builder.build(); // notify
        DataSenderImpl dataSender = new DataSenderImpl(clientNo, registered);
        int code;
        // Only Error is caught, so an exception from register propagates to the insert caller.
        try {
            // 注册data sender到数据收发服务器中，拿到DataSenderImpl的引用，将handle uri和clientNo进行缓存
            // 收到发送消息时给data-sender来分发业务数据，业务数据会转换成事件通知给客户端，客户端得到通知来链接当前服务进行查询
            code = PacketServerInitializer.register(clientNo, dataSender);
        } catch (Error e) {
            Logger2.error(TAG, "registerClient to message fail or error, %s", e);
            code = StatusCodes.CODE_MINUS_1;
        }
        // The registered uri was already built, so adding code to the builder changes only this
        // returned uri. For code 0 the client gets .../register/10123-4567?code=0.
        Uri result = builder.appendQueryParameter("code", String.valueOf(code)).build();

        // The sender is kept in DataSenderManager only after a zero code, so a failed registration
        // leaves no sender for sendMessage to hand to the interceptor.
        if (StatusCodes.isZero(code)) {
            mDataSenderManager.putDataSender(clientNo, dataSender);
            Logger2.debug(TAG, "register to message succ, clientNo is %s", clientNo);
            Logger2.debug(TAG, "register to message succ, %s", result);
        } else {
            Logger2.warn(TAG, "register to message fail or error, %s", result);
        }
        return result;
    }

    private void unregisterClient(@NonNull final String clientNo) {
        // Unregistering, removing the queue and removing the sender all happen under the queue
        // lock, so no poll or add runs between them. Any undelivered messages for the client are
        // discarded.
        synchronized (mPendingMessageQueues) {
            PacketServerInitializer.unregister(clientNo);
            mPendingMessageQueues.remove(clientNo);
            mDataSenderManager.removeDataSender(clientNo);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs)
            throws DataProviderException {
        final int match = matchPath(uri);
        if (match != UNREGISTER) {
            // Unsupported action.
            return super.delete(uri, selection, selectionArgs);
        }

        // The last path segment is the client number that registerClient appended; any query on
        // the uri is ignored.
        final String searched = uri.getLastPathSegment();
        final String real = getGeneralClientNo();
        if (!Objects.equals(searched, real)) {
            Logger2.warn(TAG, "invalid unregister call, for %s(%s)", real, searched);
            // Returns -1 when a caller asks to unregister another identity, and 1 after it
            // unregisters itself.
            return -1;
        }
        unregisterClient(Objects.requireNonNull(searched));
        return 1;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        final int match = matchPath(uri);
        if (match == REGISTER) {
            return "vnd.android.cursor.item/vnd.drariro.message.register";
        } else if (match == UNREGISTER) {
            return "vnd.android.cursor.item/vnd.drariro.message.unregister";
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) throws DataProviderException {
        final int match = matchPath(uri);
        if (match == REGISTER) {
            // The client number comes from the calling process, not from values, which the
            // register path never reads.
            return registerClient(getGeneralClientNo(), uri);
        } else {
            Logger2.warn(TAG, "unknown insert: %s", uri);
            return super.insert(uri, values);
        }
    }

    @Override
    public boolean onCreate() {
        // The interceptor is created even outside that runtime; the runtime check alone decides
        // the value returned.
        final boolean isDrariRo = RuntimeChecker.isDrariRoRuntime(getContext());
        mPacketInterceptor = new PacketInterceptor(getContext());
        if (isDrariRo) {
            Logger2.info(TAG, "Messenger provider create!!!");
        }
        return isDrariRo;
    }

    @Override
    protected void onRegisterPath(@NonNull PathRegistry resolver) {
        super.onRegisterPath(resolver);
        resolver.addPath("/register", REGISTER);
        // The wildcard path receives UNREGISTER, matching the client uri that registerClient
        // returns.
        resolver.addPath("/register/*", UNREGISTER);
    }

    @CallMethod("ping")
    public Bundle ping(@NonNull String method, @Nullable String arg, @Nullable Bundle extra) {
        Logger2.info(TAG, "receive ping from pid %s", Binder.getCallingPid());
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        return bundle;
    }

    @CallMethod("send")
    public Bundle sendMessage(@NonNull final String method,
                              @Nullable final String clientNo,
                              @Nullable final Bundle extras) {
        Bundle res = new Bundle();
        // Checks run in order: missing arguments, then caller identity, then missing dat bytes.
        // Each failure answers CODE_MINUS_1 without reaching the server.
        boolean isNull = clientNo == null || extras == null;
        if (isNull) {
            Logger2.warn(TAG,"send msg, but param is null, "
                            + "clientNo: %s, extras is null: %s",
                    clientNo, extras == null);
            res.putInt("code", StatusCodes.CODE_MINUS_1);
            return res;
        }

        final String real = getGeneralClientNo();
        if (!Objects.equals(clientNo, real)) {
            Logger2.warn(TAG, "invalid send call, for %s(%s)", real, clientNo);
            res.putInt("code", StatusCodes.CODE_MINUS_1);
            return res;
        }

        final byte[] data = extras.getByteArray("dat");
        if (data == null) {
            Logger2.warn(TAG, "%s: send msg, but data is null", clientNo);
            res.putInt("code", StatusCodes.CODE_MINUS_1);
            return res;
        }

        // The interceptor sees the data together with the client's registered sender. If it takes
        // the packet, the caller gets 0 and PacketServerInitializer never receives the data.
        final boolean intercepted = mPacketInterceptor.sendMessageIntercept(
                data, clientNo, mDataSenderManager.getDataSender(clientNo));
        if (intercepted) {
            res.putInt("code", 0);
            Logger2.info(TAG, "sendMessage has been intercepted by lyra");
            return res;
        }

        // Otherwise the server's own return code is passed back to the caller unchanged.
        final int code = PacketServerInitializer.onReceiveData(clientNo, data);
        res.putInt("code", code);
        Logger2.info(TAG,"receive data hash-id: %s", Arrays.hashCode(data));
        return res;
    }
}
