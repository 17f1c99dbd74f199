/*
 * Registers this process as a messenger client with the DrariRo provider, sends packets through
 * provider calls, and receives packets by polling whenever the provider notifies the registered
 * URI. start queues doStart on a shared executor. On success, doStart leaves a dedicated
 * HandlerThread on which a ContentObserver posts the poll task, plus a MessengerDataSender that
 * runs outgoing calls on the executor with a timeout. On failure, start reschedules itself while
 * the provider is missing and arms screen-on and runtime-start listeners that call start or
 * restart. Registration state is written under the MessengerClient class lock, and stop with
 * releaseRegistration tears it down.
 */
package com.drariro.kit.messenger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import app.drariro.runtime.StatusCodes;
import app.drariro.runtime.DrariRoProvider;
import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.Callback2;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.SafeBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过 DrariRo Provider 注册消息客户端，并通过它收发数据包。
 */
class MessengerClient {
    private static final String TAG = "MessengerClient";

    /**
     * Start result codes. Only START_SUCC skips the fallback listeners, and only
     * START_FAIL_DRARIRO_RUNTIME_NOT_EXIST gets timed retries.
     */
    private static final int START_SUCC = 0;
    private static final int START_FAIL_DRARIRO_RUNTIME_NOT_EXIST = START_SUCC + 1;
    private static final int START_FAIL_REGISTER_ERROR = START_FAIL_DRARIRO_RUNTIME_NOT_EXIST + 1;
    private static final int START_FAIL_REGISTER_NOT_SUCC = START_FAIL_REGISTER_ERROR + 1;
    /**
     * START_FAIL is the value start keeps when doStart throws before returning, so an exception
     * counts as a failure and still arms the fallback listeners.
     */
    private static final int START_FAIL = START_FAIL_REGISTER_NOT_SUCC + 1;

    // seconds
    private static final int INVOKE_TIMEOUT = 6;
    /**
     * Delay between attempts while the provider is missing; with 50 attempts this covers about 50
     * × 6 = 300 seconds after each start call.
     */
    private static final int RETRY_START_INTERVAL = 6;
    /**
     * Shared by start attempts, scheduled retries, restarts and every doSend; five core threads
     * let these run side by side.
     */
    private final ScheduledExecutorService mMessengerClientExecutor = new ScheduledThreadPoolExecutor(5);

    /**
     * Set by doStart and cleared by stop; onNewMessageComing treats null as "not started".
     */
    private ContentResolver mResolver;
    /**
     * The URI returned by the register insert; its query is cleared before it is deleted.
     */
    private Uri mRegisteredUri;
    private ContentObserver mRuntimeObserver;
    private Callback2 mRuntimeCallback;

    /**
     * Last path segment of the registered URI, passed as the arg of every send and poll call.
     */
    private String mClientNo;
    /**
     * Handler on mMessengerThread; change callbacks and the poll task both run here, and
     * MessengerDataSender refuses to send from this looper.
     */
    private Handler mMessageDeliverHandler;
    private HandlerThread mMessengerThread;

    /**
     * Null before registration succeeds and after releaseRegistration; sendMessage reads it once
     * into a local.
     */
    private MessengerDataSender mSender;
    /**
     * Non-null while a restart is queued or running, so restart can drop duplicate requests.
     */
    private MessengerClient.RestartMessengerClientTask mRestartMessengerClientTask;
    /**
     * Once set, no code here clears it: start and doStart return early, and start stops arming the
     * fallback listeners.
     */
    private boolean disableMessengerClient;

    /**
     * DataSender handed to PacketClientInitializer.init; each send runs doSend on the shared
     * executor and blocks the caller until it finishes or the timeout passes.
     */
    private static class MessengerDataSender implements DataSender {
        private final Context context;
        private final String mClientNo;
        private final Looper mReceiveLooper;
        private final ScheduledExecutorService mMessengerClientExecutor;

        MessengerDataSender(Context context,
                            String clientNo,
                            Looper receiveLooper,
                            ScheduledExecutorService mMessengerClientExecutor) {
            this.context = context;
            mClientNo = clientNo;
            // The looper must exist because send compares the caller's looper against it.
            mReceiveLooper = Objects.requireNonNull(receiveLooper);
            this.mMessengerClientExecutor = mMessengerClientExecutor;
        }

        /**
         * Blocks for up to INVOKE_TIMEOUT seconds, so it is refused on the receive looper, where
         * it would stall polling, and on the main thread. It returns the provider's code,
         * CODE_MINUS_3 for a wrong thread, CODE_MINUS_7 for execution failure or interrupt,
         * CODE_MINUS_5 on timeout, and CODE_MINUS_1 otherwise.
         */
        @Override
        public int send(byte[] packet) {
            // Never send data at receive thread
            if (Looper.myLooper() == mReceiveLooper) {
                Logger2.error(TAG, "send data at receive thread");
                return StatusCodes.CODE_MINUS_3;
            } else if (AndroidContextUtil.isMainThread()) {
                Logger2.error(TAG, "send data at main thread");
                return StatusCodes.CODE_MINUS_3;
            }
            Future<Integer> call =
                    mMessengerClientExecutor.submit(() -> doSend(packet));
            try {
                // On timeout the submitted doSend is not cancelled and keeps running on the
                // executor.
                return call.get(INVOKE_TIMEOUT, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException e) {
                return StatusCodes.CODE_MINUS_7;
            } catch (TimeoutException e) {
                return StatusCodes.CODE_MINUS_5;
            } catch (Throwable e) {
                Logger2.errorWithCause(TAG, e, "send data err");
                return StatusCodes.CODE_MINUS_1;
            }
        }

        /**
         * Calls the provider's send action with the client number as arg and the packet under
         * "dat". A null Bundle is retried once. The result is the "code" int, or CODE_MINUS_1 if
         * that key is absent.
         */
        private int doSend(byte[] packet) {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle h = new Bundle();
            h.putByteArray("dat", packet);
            Bundle bundle = contentResolver.call(DrariRoProvider.getProviderUri(),
                    DrariRoProvider.MessengerUris.getSendAction(), mClientNo, h);
            if (bundle == null) {
                Logger2.warn(TAG, "send message, but result is null, service maybe dead, retry.");
                bundle = contentResolver.call(DrariRoProvider.getProviderUri(),
                        DrariRoProvider.MessengerUris.getSendAction(), mClientNo, h);
                if (bundle == null) {
                    Logger2.warn(TAG, "poll message, retry fail.");
                    return StatusCodes.CODE_MINUS_1;
                }
            }
            return bundle.getInt("code", StatusCodes.CODE_MINUS_1);
        }
    }

    static class RuntimeStartReceiver extends SafeBroadcastReceiver<MessengerClient> {

        RuntimeStartReceiver(Context cnt, MessengerClient messengerClient) {
            super(cnt, messengerClient);
        }

        @Override
        protected void handleReceive(Context context, Intent intent, Object owner) {
            MessengerClient messengerClient = (MessengerClient) owner;
            Logger2.debug(TAG, "restart messenger client when runtime start.");
            messengerClient.restart(context);
        }
    }

    // 监听 DrariRo Runtime 启动广播，收到后重启客户端
    private RuntimeStartReceiver runtimeStartReceiver;

    // 启动失败后监听 screen-on 广播，来重新初始化 MessengerClient
    static class ScreenOnReceiver extends SafeBroadcastReceiver<MessengerClient> {

        ScreenOnReceiver(Context cnt, MessengerClient messengerClient) {
            super(cnt, messengerClient);
        }

        @Override
        protected void handleReceive(Context context, Intent intent, Object owner) {
            MessengerClient messengerClient = (MessengerClient) owner;
            // only retry when screen on at first time
            context.unregisterReceiver(this);
            messengerClient.retryStartReceiver = null;
            messengerClient.start(context);
        }
    }
    /**
     * Non-null while a screen-on receiver is registered.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ScreenOnReceiver retryStartReceiver;

    /**
     * Counts attempts since the last start call; start resets it, so each start or restart gets
     * its own 50 retries.
     */
    private final AtomicInteger tryStartCount = new AtomicInteger();

    /**
     * The flag is set before stop, so a start already queued on the executor, or blocked in
     * doStart, sees it and skips.
     */
    void disableMessengerClient() {
        disableMessengerClient = true;
        stop();
    }

    /**
     * Returns at once; the attempt runs on the executor. Trace with no provider: doStart returns 1
     * and times is 0, so the same Runnable is scheduled again 6 seconds later, and the finally
     * block arms the listeners, which register only once.
     */
    void start(final Context cnt) {
        Logger2.debug(TAG, "start messenger client");
        tryStartCount.set(0);
        mMessengerClientExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (disableMessengerClient) {
                    Logger2.info(TAG, "disable Messenger Client, skip start");
                    return;
                }
                int code = START_FAIL;
                try {
                    code = doStart(cnt);
                    Logger2.debug(TAG, "doStart result code %s", code);
                    // we only retry START_FAIL_DRARIRO_RUNTIME_NOT_EXIST check.
                    int times = tryStartCount.getAndIncrement();
                    if (code == START_FAIL_DRARIRO_RUNTIME_NOT_EXIST && times < 50) {
                        Logger2.debug(TAG, "set restart MessengerClient, times %s", times);
                        // if drariro-runtime not exists, wait for retry.
                        mMessengerClientExecutor.schedule(this, RETRY_START_INTERVAL, TimeUnit.SECONDS);
                    }
                } catch (Throwable e) {
                    Logger2.warnWithCause(TAG, e, "doStart MessengerClient exception");
                } finally {
                    // Also runs after an exception, when code is still START_FAIL.
                    if (code != START_SUCC && !disableMessengerClient) {
                        Logger2.warn(TAG, "doStart MessengerClient fail, code %s", code);
                        setRetryStartReceiverIfNeed(cnt);
                        setDrariRoRuntimeStartListenIfNeed(cnt);
                    }
                }
            }
        });
    }

    /**
     * Registers at most once until the receiver clears the field, on the application context, for
     * ACTION_SCREEN_ON.
     */
    private void setRetryStartReceiverIfNeed(Context cnt) {
        synchronized (MessengerClient.class) {
            if (retryStartReceiver == null) {
                // register screen on
                Logger2.debug(TAG, "start MessengerClient fail, set screen on retry");
                retryStartReceiver = new ScreenOnReceiver(cnt, this);
                retryStartReceiver.register(AndroidContextUtil.getAppContext(cnt),
                        new IntentFilter(Intent.ACTION_SCREEN_ON), Context.RECEIVER_EXPORTED);
            }
        }
    }

    /**
     * Runs under the class lock. A disabled client returns START_FAIL; an already started one
     * returns START_SUCC without registering again. A missing provider, a null insert result and
     * an invalid URI code map to codes 1, 2 and 3. Otherwise it builds the thread, observer and
     * sender, then initialises the packet client. If that init is negative, it deletes the
     * registration, releases it and throws, which leaves start's code at START_FAIL.
     */
    private int doStart(final Context cnt) {
        synchronized (MessengerClient.class) {
            if (disableMessengerClient) {
                Logger2.info(TAG, "disable messenger client, skip do start messenger client.");
                return START_FAIL;
            }
            Logger2.info(TAG, "do start messenger client.");
            if (mStarted) {
                Logger2.debug(TAG, "is started, skip start messenger client.");
                return START_SUCC;
            }

            final Context safeContext = AndroidContextUtil.getAppContext(cnt);
            if (!DrariRoProvider.isProviderAvailable(safeContext)) {
                Logger2.warn(TAG, "DrariRo Provider Not Exist. init Messenger fail.");
                return START_FAIL_DRARIRO_RUNTIME_NOT_EXIST;
            }

            mResolver = safeContext.getContentResolver();
            // Exceptions from the insert are caught inside and turned into null.
            Uri insertUri = doRegisterMessengerClient();
            if (insertUri == null) {
                Logger2.error(TAG, "register messenger error, result uri is null.");
                return START_FAIL_REGISTER_ERROR;
            }

            if (!DrariRoProvider.MessengerUris.isValidCode(insertUri)) {
                Logger2.error(TAG, "register messenger fail, insertUri : %s", insertUri);
                return START_FAIL_REGISTER_NOT_SUCC;
            }

            Logger2.debug(TAG, "register succ : %s", insertUri);
            mRegisteredUri = insertUri;
            mClientNo = insertUri.getLastPathSegment();
            // A new thread for each successful start; releaseRegistration quits it.
            mMessengerThread = new HandlerThread("Messenger-client");
            mMessengerThread.start();
            mMessageDeliverHandler = new Handler(mMessengerThread.getLooper());
            // Each change notification removes any pending poll and posts one 1 ms later, so a
            // burst of notifications on this thread collapses into a single poll.
            mRuntimeCallback = changedUri -> {
                Handler handler = mMessageDeliverHandler;
                if (!mStarted || handler == null) {
                    return;
                }
                handler.removeCallbacks(mPollMessageTask);
                handler.postDelayed(mPollMessageTask, 1L);
            };
            // The observer holds the callback only weakly; the mRuntimeCallback field keeps it
            // reachable until releaseRegistration nulls it.
            mRuntimeObserver = new RuntimeObserver(safeContext, mMessageDeliverHandler, mRuntimeCallback);

            // notifyForDescendants is false, so only changes to this exact URI reach the observer.
            mResolver.registerContentObserver(insertUri, false, mRuntimeObserver);

            mSender = new MessengerDataSender(safeContext, mClientNo,
                    mMessengerThread.getLooper(), mMessengerClientExecutor);

            int initCode = PacketClientInitializer.init(mSender);
            if (StatusCodes.isNegative(initCode)) {
                // Same query-cleared URI that stop deletes.
                mResolver.delete(insertUri.buildUpon().clearQuery().build(), null, null);
                releaseRegistration();
                throw new IllegalStateException("init packet client fail, code = " + initCode);
            }

            // Armed on success too, so a later runtime start still triggers a restart.
            setDrariRoRuntimeStartListenIfNeed(safeContext);
            // Set last, so the change callback ignores notifications until every field above is in
            // place.
            mStarted = true;
            Logger2.warn(TAG, "client start messenger succ");
            return START_SUCC;
        }
    }

    /**
     * Registers at most once per client, because no code here resets runtimeStartReceiver.
     */
    private void setDrariRoRuntimeStartListenIfNeed(Context context) {
        synchronized (MessengerClient.class) {
            if (runtimeStartReceiver == null) {
                Logger2.info(TAG, "startDrariRoRuntimeStartListen");
                IntentFilter filter = new IntentFilter();
                filter.addAction("drariro.intent.action.RUNTIME_START");
                runtimeStartReceiver = new RuntimeStartReceiver(context, this);
                runtimeStartReceiver.register(context, filter, Context.RECEIVER_EXPORTED);
            }
        }
    }

    /**
     * Inserts empty values at the register URI; the returned URI carries the client number as its
     * last segment, and isValidCode checks its status.
     */
    private Uri doRegisterMessengerClient() {
        try {
            return mResolver.insert(DrariRoProvider.MessengerUris.getRegisterUri(), new ContentValues());
        } catch (Throwable e) {
            Logger2.warnWithCause(TAG, e, "call messenger register fail");
        }
        return null;
    }

    /**
     * Reads mSender once, so a concurrent stop nulling it cannot fail here. Before start succeeds,
     * the packet is dropped and the send result is discarded.
     */
    @Deprecated
    void sendMessage(byte[] msg) {
        MessengerDataSender sender = mSender;
        if (sender != null) {
            sender.send(msg);
        }
    }

    /**
     * Under the class lock it uninitialises the packet client, deletes the registration (one row
     * expected), releases resources and clears the resolver. Errors are only logged, and mStarted
     * ends false either way.
     */
    private void stop() {
        synchronized (MessengerClient.class) {
            try {
                Logger2.debug(TAG, "stop messenger client");
                if (mStarted){
                    int unInitCode = PacketClientInitializer.unInit();
                    if (StatusCodes.isNegative(unInitCode)) {
                        Logger2.warn(TAG, "unInit packet client fail, code = %s", unInitCode);
                    }
                    Uri resultUri = mRegisteredUri.buildUpon().clearQuery().build();
                    int resultCount = mResolver.delete(resultUri, null, null);
                    if (resultCount != 1) {
                        Logger2.warn(TAG, "delete registered uri, but count is %s", resultCount);
                    }
                    releaseRegistration();
                    // With the resolver null, a poll already queued returns early.
                    mResolver = null;
                }
            } catch (Throwable e) {
                Logger2.warnWithCause(TAG, e, "stop messenger client err");
            } finally {
                mStarted = false;
            }
        }
    }

    /**
     * Undoes what doStart set up after the registration: the observer, the messenger thread and
     * the fields that name the registration.
     */
    private void releaseRegistration() {
        // Requires a full registration with mResolver set. Unregistering the observer first stops
        // new polls from being posted, so clearing the handler's queue before quitting the thread
        // leaves nothing pending.
        mResolver.unregisterContentObserver(mRuntimeObserver);
        mRuntimeCallback = null;
        mMessageDeliverHandler.removeCallbacksAndMessages(null);
        mMessageDeliverHandler = null;
        mMessengerThread.quit();
        mMessengerThread = null;
        mRegisteredUri = null;
        mRuntimeObserver = null;
        mClientNo = null;
        mSender = null;
    }

    /**
     * Static, with the callback held weakly, so the resolver's reference to this observer does not
     * keep the client alive; once the callback is collected, the observer unregisters itself.
     */
    private static class RuntimeObserver extends ContentObserver {

        private final Context mContext;
        private final WeakReference<Callback2> mPollMessageTaskRef;

        RuntimeObserver(Context context, Handler handler, Callback2 callback) {
            super(handler);
            mContext = context;
            mPollMessageTaskRef = new WeakReference<>(callback);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            try {
                Callback2 callback = mPollMessageTaskRef.get();
                if (callback == null) {
                    mContext.getContentResolver().unregisterContentObserver(this);
                    Logger2.warn(TAG, "MessengerClient lost. release observer");
                    return;
                }
                callback.accept(uri);
            } catch (Throwable e) {
                Logger2.errorWithCause(TAG, e, "on runtime notify has change err");
            }
        }

    }
    /**
     * A single instance, so removeCallbacks in the change callback matches the one already posted.
     */
    private final Runnable mPollMessageTask = () -> {
        try {
            onNewMessageComing();
        } catch (Throwable e) {
            Logger2.warnWithCause(TAG, e, "onNewMessageComing err");
        }
    };

    /**
     * Written under the class lock; the change callback reads it without the lock.
     */
    private boolean mStarted;

    /**
     * Drains the provider's queue in one pass. Each poll with a null Bundle is retried once; a
     * nonzero code or missing "dat" ends the pass; otherwise the packet is delivered and the loop
     * continues while "has_next" is true. Example: three queued packets with has_next true, true,
     * false give three calls and three deliveries.
     */
    private void onNewMessageComing() {
        ContentResolver resolver = mResolver;
        if (resolver == null) {
            Logger2.warn(TAG, "Messenger client not start, but new message coming.");
            return;
        }

        String uriString = DrariRoProvider.MessengerUris.getPollAction();
        Bundle bundle;
        do {
            bundle = resolver.call(DrariRoProvider.getProviderUri(), uriString, mClientNo, null);
            if (bundle == null) {
                Logger2.warn(TAG, "poll message, but result is null, service maybe dead, retry.");
                bundle = resolver.call(DrariRoProvider.getProviderUri(), uriString, mClientNo, null);
                if (bundle == null) {
                    Logger2.warn(TAG, "poll message, retry fail, maybe service dead, ignore it.");
                    return;
                }
            }

            int code = bundle.getInt("code", StatusCodes.CODE_MINUS_1);
            if (!StatusCodes.isZero(code)) {
                Logger2.error(TAG, "Can't poll message from messenger, uri: %s", uriString);
                return;
            }

            byte[] message = bundle.getByteArray("dat");
            if (message == null) {
                Logger2.info(TAG, "empty packet, skip it.");
                return;
            }
            // measure consuming
            long start =
                    bundle.getLong("start", SystemClock.elapsedRealtime());
            Logger2.debug(TAG, "packet-response received hash-id: %s, cost = %s",
                    Arrays.hashCode(message), SystemClock.elapsedRealtime() - start);
            int receiveResultCode = PacketClientInitializer.onReceiveData(message);
            Logger2.verbose(TAG, "packet-response consumed hash-id: %s, cost = %s",
                    Arrays.hashCode(message), SystemClock.elapsedRealtime() - start);
            // A failed delivery is logged but does not stop the loop.
            if (StatusCodes.isNegative(receiveResultCode)) {
                Logger2.warn(TAG, "poll packet, call onReceiveData result is fail(%s), skip it",
                        receiveResultCode);
            }
        } while (bundle.getBoolean("has_next", false));
    }

    /**
     * Drops a request while one is pending. Example: a runtime-start broadcast and a context-error
     * event arriving together give one restart. The field is cleared after the task runs, so later
     * requests are accepted.
     */
    void restart(final Context cnt) {
        if (mRestartMessengerClientTask != null) {
            Logger2.debug(TAG, "post task(restart messenger client) but already has, skip it");
            return;
        }
        Logger2.debug(TAG, "post task(restart messenger client)");
        mRestartMessengerClientTask = new MessengerClient.RestartMessengerClientTask(cnt);
        mMessengerClientExecutor.execute(() -> {
            try {
                RestartMessengerClientTask task = mRestartMessengerClientTask;
                if (task != null) {
                    task.run();
                }
            } finally {
                mRestartMessengerClientTask = null;
            }
        });
    }

    /**
     * Runs stop and then start under the class lock; start only queues an attempt, and that
     * attempt waits for the lock to be released here.
     */
    class RestartMessengerClientTask implements Runnable {

        private final Context context;

        RestartMessengerClientTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            synchronized (MessengerClient.class) {
                Logger2.debug(TAG, "perform restart messenger client");
                stop();
                start(context);
            }
        }
    }
}
