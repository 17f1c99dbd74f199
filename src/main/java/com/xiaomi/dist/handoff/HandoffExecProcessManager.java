/*
 * Starts handoff tasks on this device. A task comes either from a local caller that registers a
 * relay callback or from a start-task message received over the channel broker. Each task is
 * looked up by id in the device registry, and its link info is fetched from the requesting device
 * with a blocking wait of up to ten seconds. A decision chain then picks a numeric scheme, and the
 * matching DecisionListener, loaded once at construction and keyed by result code, runs on a
 * single-thread executor. The optional callback gets one error or completion report and is then
 * unlinked from binder death; failures also go back to the requesting device, and the task is
 * disconnected.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.auto.service.AutoService;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffExecProto;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;
import com.xiaomi.dist.utils.Schedulers;

import app.handoff.AsyncRequester;
import app.handoff.ComponentLoader;
import app.handoff.ServiceLocator;
import app.handoff.DecisionHandler;
import app.handoff.DecisionListener;
import app.handoff.DeviceDecisionHandler;
import app.handoff.DeviceRegistry;
import app.handoff.ExecAppLinkDecisionHandler;
import app.handoff.FallbackDecisionHandler;
import app.handoff.Logger2;
import app.handoff.RelayCallbackRegistrar;
import app.handoff.SessionCheckedDecisionHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@AutoService(RelayCallbackRegistrar.class)
class HandoffExecProcessManager implements RelayCallbackRegistrar {
    private static final String TAG = "ho_HandoffExecProcessManager";
    /**
     * Binder death recipients keyed by callback, so the same recipient can be unlinked later; only
     * the synchronized link and unlink methods touch it.
     */
    private final Map<IRelayCallBack, IBinder.DeathRecipient> deathRecipients = new ArrayMap<>();
    /**
     * Maps a scheme code to its listener; it is filled only in the constructor by
     * loadProcessSchemes and read later on the executor thread.
     */
    private final Map<Integer, DecisionListener> processSchemes;
    private final Context context;
    private final ExecutorService executor;

    /**
     * Channel opened in the constructor; queryLinkInfo and notifySessionTransferResult use it, so
     * both need registerMessageListener to have run first.
     */
    private ChannelBroker.ChannelHandle messageBusClient;
    public HandoffExecProcessManager(@NonNull Context context) {
        this.context = context;
        ServiceLocator.getComponent(context, AsyncRequester.class);
        this.processSchemes = new HashMap<>();
        // One worker thread with AbortPolicy: when the executor cannot accept a task, execute
        // throws RejectedExecutionException, which processTask turns into error code 6.
        this.executor = Schedulers.newExecutor("handoffExec", 1, new ThreadPoolExecutor.AbortPolicy(), null);
        // Schemes are loaded before the channel opens, so a start-task message that arrives right
        // away already finds the listener map filled.
        loadProcessSchemes();
        registerMessageListener();
    }

    @Override
    public void registerRelayCallback(int taskId, @Nullable IRelayCallBack cb) {
        // Called for a task started locally; a null callback still runs the task but receives no
        // relay result.
        Logger2.debug(TAG, "start Handoff task: B from A", null);
        if (cb != null) {
            linkRelayCallbackToDeath(cb);
        } else {
            Logger2.warn(TAG, "startTransferSessionToLocal cb is null, taskId = %d", taskId);
        }
        processTask(taskId, cb);
    }

    /**
     * Shuts the executor down when the object is collected, so it accepts no new tasks while
     * already queued ones may still finish.
     */
    @Override
    public void finalize() {
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }

    /**
     * Returns -1 for any bytes that fail to parse, so onMessage also drops a message whose task id
     * really is -1.
     */
    private int parseTaskId(@NonNull byte[] msg) {
        try {
            HandoffExecProto.StartTaskMessage rspProto = HandoffExecProto.StartTaskMessage.parseFrom(msg);
            return rspProto.getTaskId();
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "getTaskIdByMsg InvalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(TAG, "getTaskIdByMsg Exception", e);
        }
        return -1;
    }

    private void registerMessageListener() {
        ChannelBroker.TopicSet subSet = createSubscription();
        ChannelBroker.MessageHandler listener = createMessageListener();
        this.messageBusClient = ServiceLocator
                .getComponent(this.context, ChannelBroker.class)
                .openChannel(subSet, listener);
    }

    @NonNull
    private ChannelBroker.TopicSet createSubscription() {
        ChannelBroker.TopicSet subscription = new ChannelBroker.TopicSet();
        subscription.addTopic("/handoff_exec/start_task");
        subscription.addTopic("/handoff_exec/start_cast");
        return subscription;
    }

    @NonNull
    private ChannelBroker.MessageHandler createMessageListener() {
        return new ChannelBroker.MessageHandler() {
            @Override
            public void onMessage(@NonNull String topic, @NonNull DeviceSummary fromDevice, @NonNull byte[] msg) {
                // Only start-task messages are acted on; they carry no callback, so the task runs
                // without relay notifications.
                if ("/handoff_exec/start_task".equals(topic)) {
                    Logger2.debug(TAG, "start Handoff task: A to B", null);
                    int taskId = parseTaskId(msg);
                    if (taskId != -1) {
                        processTask(taskId, null);
                    }
                }
            }

            @Override
            public byte[] onRequest(@NonNull String topic, @NonNull DeviceSummary fromDevice, @NonNull byte[] msg) {
                // Requests on these topics get an empty reply.
                return new byte[0];
            }
        };
    }

    private synchronized void linkRelayCallbackToDeath(@NonNull IRelayCallBack cb) {
        // If the callback's process dies, its entry is removed so the map does not keep dead
        // binders.
        IBinder.DeathRecipient deathRecipient = () -> removeRelayCallback(cb);
        try {
            cb.asBinder().linkToDeath(deathRecipient,0);
        } catch (RemoteException e) {
            Log.e(TAG, "linkRelayCallbackToDeath error", e);
        }
        // Stored even when linkToDeath failed, so unlinkRelayCallbackFromDeath still removes the
        // entry later.
        deathRecipients.put(cb, deathRecipient);
    }

    private synchronized void unlinkRelayCallbackFromDeath(@NonNull IRelayCallBack cb) {
        IBinder.DeathRecipient deathRecipient = deathRecipients.get(cb);
        if (deathRecipient != null) {
            cb.asBinder().unlinkToDeath(deathRecipient, 0);
        }
        this.deathRecipients.remove(cb);
    }

    @Nullable
    private HandoffSessionProto.LinkInfoResponse getLinkInfoInFuture(@NonNull Future<ResultDescriptor<byte[]>> future) {
        try {
            // Blocks the calling thread for up to 10000 ms; a timeout, an empty payload or a parse
            // error each yields null instead of an exception.
            ResultDescriptor<byte[]> result = future.get(10000, TimeUnit.MILLISECONDS);
            byte[] resultData = result.data();
            if (resultData == null || resultData.length == 0) {
                Log.e(TAG, "getLinkInfoInFuture find session error", null);
                return null;
            }
            return HandoffSessionProto.LinkInfoResponse.parseFrom(resultData);
        } catch (ExecutionException e) {
            Log.e(TAG, "getLinkInfoInFuture executionException", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by get, so callers further up can still see it.
            Thread.currentThread().interrupt();
            Log.e(TAG, "getLinkInfoInFuture interruptedException", e);
        } catch (TimeoutException e) {
            Log.e(TAG, "getLinkInfoInFuture timeoutException", e);
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "getLinkInfoInFuture invalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(TAG, "getLinkInfoInFuture exception", e);
        }
        return null;
    }

    /**
     * Does nothing without a callback; otherwise it reports the code and unlinks in finally, so
     * the death link is dropped even if the remote call fails.
     */
    private void notifyRelayError(int taskId, @Nullable IRelayCallBack cb, int code) {
        if (cb == null) {
            return;
        }

        Logger2.error(TAG, "notifyRelayError, taskId : %d, error code : %d", taskId, code);
        try {
            cb.onRelayError(code);
        } catch (RemoteException e) {
            Log.e(TAG, "notify relay error", e);
        } finally {
            unlinkRelayCallbackFromDeath(cb);
        }
    }

    private void notifyRelayComplete(int taskId, @Nullable IRelayCallBack cb, int sessionScheme) {
        if (cb == null) {
            return;
        }

        Logger2.error(TAG, "notifyRelayComplete, taskId : %d, sessionScheme : %d", taskId, sessionScheme);
        // Maps the scheme to the relay result: scheme 1 reports 2, and any other scheme, for
        // example 4, reports 1.
        int result = sessionScheme == 1 ? 2 : 1;
        try {
            cb.onRelayComplete(result);
        } catch (RemoteException e) {
            Log.e(TAG, "notify relay error", e);
        } finally {
            unlinkRelayCallbackFromDeath(cb);
        }
    }

    /**
     * Runs on the caller's thread up to the executor hand-off, including the blocking link-info
     * wait, so a slow peer can hold the caller for up to ten seconds.
     */
    private void processTask(int taskId, @Nullable IRelayCallBack cb) {
        LocalHandoffTaskDetail taskDetail = ServiceLocator
                .getComponent(this.context, DeviceRegistry.class)
                .getDevice(taskId);
        if (taskDetail == null) {
            Logger2.error(TAG, "tid: %s, from LocalTaskManager is null", taskId);
            notifyRelayError(taskId, cb, -1);
            return;
        }
        Future<ResultDescriptor<byte[]>> response = queryLinkInfo(taskDetail.sessionId, taskDetail.requestDevice.getDeviceId());
        HandoffSessionProto.LinkInfoResponse linkInfo = getLinkInfoInFuture(response);
        // A missing link info is only logged; the decision chain and the scheme listener then
        // receive null.
        if (linkInfo == null) {
            Logger2.error(TAG, "link info is null!!!, %s", taskDetail);
        }
        int sessionScheme = queryScheme(taskDetail, linkInfo);
        Logger2.debug(TAG, "subProcess, session id: %s, sessionScheme: %s", taskDetail.sessionId, sessionScheme);
        // Zero means no decision matched: the requesting device gets code 16 and the local
        // callback gets 12.
        if (sessionScheme == 0) {
            Log.e(TAG, "session scheme is NONE", null);
            notifyTransferFailure(taskDetail, 16, "no process matched");
            notifyRelayError(taskId, cb, 12);
            return;
        }

        try {
            // The callback is told of completion right after queuing, before the scheme has run;
            // later failures inside executeProcessScheme reach only the requesting device.
            this.executor.execute(() -> executeSubProcess(taskDetail, linkInfo, sessionScheme));
        } catch (RejectedExecutionException e) {
            Logger2.error(TAG, "reject task, the queue is full, session id: %s", taskDetail.sessionId);
            notifyTransferFailure(taskDetail, 6, "executor is busy, the " +
                    "queue is full");
            notifyRelayError(taskId, cb, 6);
            return;
        }
        notifyRelayComplete(taskId, cb, sessionScheme);
    }

    /**
     * Asks the outer handler of the chain first and returns 4 when it accepts. Otherwise the next
     * link dispatches and its return value is used, with 0 when there is no next link.
     */
    private int queryScheme(@NonNull LocalHandoffTaskDetail taskDetail,
                            @Nullable HandoffSessionProto.LinkInfoResponse linkInfo) {
        Context ctx = this.context;
        // Each handler wraps the next, so the order is fallback, session check, exec app link,
        // then device.
        DecisionHandler handoffDecision = new FallbackDecisionHandler(
                new SessionCheckedDecisionHandler(
                        new ExecAppLinkDecisionHandler(
                                new DeviceDecisionHandler())));

        DecisionHandler currentDecision = handoffDecision;
        if (currentDecision.handleDecision(ctx, linkInfo, taskDetail)) {
            return 4;
        }
        if (currentDecision.next != null) {
            return currentDecision.next.dispatchDecision(ctx, linkInfo, taskDetail);
        }
        return 0;
    }

    @NonNull
    private Future<ResultDescriptor<byte[]>> queryLinkInfo(int sessionId,
                                                           @NonNull String deviceId) {
        // The request carries only the session id; the device id picks which peer answers on the
        // link-info topic.
        byte[] messageRequest = HandoffSessionProto.LinkInfoRequest
                .newBuilder()
                .setSessionId(sessionId)
                .build()
                .toByteArray();
        return this.messageBusClient.submit("/handoff_session/link_info", deviceId, messageRequest);
    }

    private void notifySessionTransferResult(int sessionId,
                                             @NonNull String deviceId,
                                             int result,
                                             @NonNull String message) {
        byte[] messageRequest = HandoffSessionProto.SessionTransferResultMessage
                .newBuilder()
                .setSessionId(sessionId)
                .setCode(result)
                .setMessage(message)
                .build()
                .toByteArray();
        // Sent without waiting for any reply.
        this.messageBusClient.send("/handoff_session/notify_transfer_result", deviceId, messageRequest);
    }

    private void removeRelayCallback(IRelayCallBack cb) {
        unlinkRelayCallbackFromDeath(cb);
    }

    /**
     * The send sits in try/finally, so the task is disconnected in the registry even if sending
     * the result throws.
     */
    private void notifyTransferFailure(@NonNull LocalHandoffTaskDetail taskDetail, int code, @NonNull String message) {
        try {
            notifySessionTransferResult(taskDetail.sessionId, taskDetail.requestDevice.getDeviceId(), code, message);
        } finally {
            ServiceLocator
                    .getComponent(this.context, DeviceRegistry.class)
                    .disconnect(taskDetail.taskId);
        }
    }

    private void executeSubProcess(LocalHandoffTaskDetail taskDetail, HandoffSessionProto.LinkInfoResponse linkInfo, int sessionScheme) {
        executeProcessScheme(taskDetail, linkInfo, sessionScheme);
    }

    private void loadProcessSchemes() {
        // Discovers DecisionListener components through the current thread's context class loader.
        ComponentLoader<DecisionListener> loader = new ComponentLoader<>(this.context, DecisionListener.class, Thread.currentThread()
                .getContextClassLoader());

        // cached providers first, then the ones still to be looked up
        Iterator iterator = loader.providers.entrySet().iterator();
        // Drains the cached providers first, then keeps pulling from the lookup iterator until
        // both are exhausted.
        while (iterator.hasNext() || loader.lookupIterator.hasNextComponent()) {
            DecisionListener listener = (DecisionListener) (iterator.hasNext()
                    ? ((Map.Entry) iterator.next()).getValue()
                    : loader.lookupIterator.next());
            // Listeners that share a result code overwrite each other, so the last one found wins.
            this.processSchemes.put(listener.getResultCode(), listener);
        }
    }

    private void executeProcessScheme(@NonNull LocalHandoffTaskDetail taskDetail, @Nullable HandoffSessionProto.LinkInfoResponse linkInfo, int scheme) {
        Logger2.debug(TAG, "start to execute subProcess", null);
        DecisionListener execScheme = this.processSchemes.get(scheme);
        // A scheme with no loaded listener fails the transfer with the same code 16 used for an
        // unmatched decision.
        if (execScheme == null) {
            Logger2.error(TAG, "no match handoff process scheme= %s, session id=  %s", scheme, taskDetail.sessionId);
            notifyTransferFailure(taskDetail, 16, "no process matched");
            return;
        }

        try {
            execScheme.onDecision(taskDetail, linkInfo);
        } catch (Throwable e) {
            Log.e(TAG, "start process handoff fail, session id = " + taskDetail.sessionId, e);
            notifyTransferFailure(taskDetail, -1, "unknown exception. " + e.getMessage());
        }
    }
}
