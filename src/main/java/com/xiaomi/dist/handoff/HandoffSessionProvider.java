/*
 * Keeps the handoff sessions, keyed by int id, in five parallel SparseArrays guarded by lock, and
 * is provided as a HandoffSessionRegistry through AutoService. On construction it opens a
 * ChannelBroker channel for three topics. Transfer results arrive as messages and go to the
 * session's IHandoffCallback; link-info and state-data requests are answered from its
 * ISessionHostCallback. Registration builds a HandoffSession, completes any pending result future,
 * stores the callbacks and links a death recipient. State changes and removals are encoded by
 * HandoffMessageCodec and sent through HandoffMessenger as category 0, 1 or 2 messages.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.common.ChangeListener;
import com.xiaomi.dist.common.MissParamsException;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;
import com.xiaomi.dist.utils.Sugar;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import app.handoff.ByteArrayPair;
import app.handoff.HandoffAuthException;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.RemoteBundleSource;
import app.handoff.HandoffMessage;
import app.handoff.ServiceLocator;

@AutoService(HandoffSessionRegistry.class)
class HandoffSessionProvider implements HandoffSessionRegistry {
    private static final String TAG = "ho_AppMetaProvider";

    private final SparseArray<HandoffSession> sessions;
    private final SparseArray<ISessionHostCallback> hostCallbacks;
    private final SparseArray<IHandoffCallback> handoffCallbacks;
    /**
     * Keyed by request id, not session id. Entries are created by getResultFuture and completed by
     * completeRegistration.
     */
    private final SparseArray<CompletableFuture<ResultDescriptor<ResultCallback>>> pendingResults;
    private final SparseArray<SessionDeathRecipient> deathRecipients;
    private final Object lock;
    private final Context context;

    public HandoffSessionProvider(@NonNull Context context) {
        sessions = new SparseArray<>();
        hostCallbacks = new SparseArray<>();
        handoffCallbacks = new SparseArray<>();
        pendingResults = new SparseArray<>();
        deathRecipients = new SparseArray<>();
        lock = new Object();
        this.context = Objects.requireNonNull(context);
        registerMessageHandlers();
    }

    /**
     * One-way messages for any topic reach handleTransferResult, which acts only on
     * notify_transfer_result. Requests go to handleRequest, which answers an unknown topic with an
     * empty array.
     */
    private void registerMessageHandlers() {
        ChannelBroker.TopicSet topicSet = new ChannelBroker.TopicSet();
        topicSet.addTopic("/handoff_session/notify_transfer_result");
        topicSet.addTopic("/handoff_session/link_info");
        topicSet.addTopic("/handoff_session/state_data");
        ChannelBroker.MessageHandler handler = new ChannelBroker.MessageHandler() {
            @Override
            public final byte[] onRequest(@NonNull String topic, @NonNull DeviceSummary device, @NonNull byte[] payload) {
                return forwardRequest(HandoffSessionProvider.this, topic, payload);
            }

            @Override
            public final void onMessage(@NonNull String topic, @NonNull DeviceSummary device, @NonNull byte[] payload) {
                forwardMessage(HandoffSessionProvider.this, topic, payload);
            }
        };
        ServiceLocator.<ChannelBroker>getComponent(context, ChannelBroker.class).openChannel(topicSet, handler);
    }

    /**
     * Returns 18 if buildSession yields null, otherwise the session id. The steps run in a fixed
     * order: complete the pending future, store the session under lock, then link the death
     * recipient. If linking throws, releaseSession drops whatever is stored under that id,
     * including an earlier registration of equal info, before the exception is rethrown.
     */
    @Override
    public int registerHandoffSession(
            @NonNull HandoffSessionInfo sessionInfo, @NonNull ISessionHostCallback hostCallback,
            @NonNull IHandoffCallback handoffCallback, int resultId)
            throws RemoteException {
        Objects.requireNonNull(sessionInfo);
        Objects.requireNonNull(hostCallback);
        Objects.requireNonNull(handoffCallback);
        HandoffSession session = buildSession(sessionInfo, hostCallback);
        if (session == null) {
            return 18;
        }
        completeRegistration(resultId, hostCallback);
        int sessionId;
        synchronized (lock) {
            sessionId = findOrAllocateSessionId(sessionInfo);
            sessions.put(sessionId, session);
            hostCallbacks.put(sessionId, hostCallback);
            handoffCallbacks.put(sessionId, handoffCallback);
        }
        final int sessionIdLocal = sessionId;
        SessionDeathRecipient recipient;
        try {
            recipient = new SessionDeathRecipient(sessionId, hostCallback, handoffCallback,
                integer -> onSessionDied(sessionIdLocal, integer));
        } catch (RemoteException e) {
            releaseSession(sessionId);
            throw e;
        }
        SessionDeathRecipient previous;
        synchronized (lock) {
            previous = deathRecipients.get(sessionId);
            deathRecipients.put(sessionId, recipient);
        }
        // On re-registration the id is reused. The old recipient is unlinked so that the old
        // binders dying cannot remove the new session.
        if (previous != null) {
            previous.hostCallback.asBinder().unlinkToDeath(previous, 0);
            previous.handoffCallback.asBinder().unlinkToDeath(previous, 0);
        }
        return sessionId;
    }

    /**
     * Runs under lock. A session whose info equals the new one keeps its id, so registering twice
     * replaces the stored session and callbacks instead of adding an entry.
     */
    private int findOrAllocateSessionId(HandoffSessionInfo sessionInfo) {
        int size = sessions.size();
        for (int i = 0; i < size; ++i) {
            HandoffSession session = sessions.valueAt(i);
            if (session != null && session.sessionInfo.equals(sessionInfo)) {
                Logger2.info(TAG, "repeat registerHandoffSession %s", session.sessionInfo);
                return sessions.keyAt(i);
            }
        }
        // getAndIncrement gives 1 to the first new session, then 2, 3 and so on; 18 is the
        // failure code and is skipped.
        int newId = sessionIdGenerator.getAndIncrement();
        // Skipping 18 keeps valid ids apart from the failure code that registerHandoffSession
        // returns.
        if (newId == 18) {
            newId = sessionIdGenerator.getAndIncrement();
        }
        return newId;
    }

    @Nullable
    private HandoffSession buildSession(@NonNull HandoffSessionInfo sessionInfo,
                                       @NonNull ISessionHostCallback hostCallback) {
        int supportScheme = computeSupportScheme(hostCallback);
        // The app id is looked up by the session's package name through RemoteBundleSource.
        RemoteBundleSource appRegistry = ServiceLocator.getComponent(context, RemoteBundleSource.class);
        int appId = appRegistry.getIntValue(sessionInfo.getPackageName());
        String deepLink = getSanitizedDeepLink(hostCallback);
        HandoffSession.Builder builder = new HandoffSession.Builder();
        builder.sessionInfo = sessionInfo;
        builder.supportScheme = supportScheme;
        // Every new session starts in state 1.
        builder.state = 1;
        builder.appId = appId;
        builder.deepLink = deepLink;
        try {
            if (false) {
                throw (MissParamsException) null;
            }
            return new HandoffSession(builder);
        } catch (MissParamsException e) {
            Log.e(TAG, "build session miss params exception", e);
            return null;
        }
    }

    @Nullable
    private String getSanitizedDeepLink(@NonNull ISessionHostCallback callback) {
        // The sanitizing call is wrapped in Sugar.eat and its result is returned from here.
        return Sugar.eat(() -> sanitizeDeepLink(callback));
    }

    // Keeps only scheme, authority and path of the host's deep link.
    private static String sanitizeDeepLink(ISessionHostCallback callback) throws RemoteException {
        String deepLink = callback.getDeepLink();
        Uri uri = Uri.parse(deepLink);
        return new Uri.Builder()
            .scheme(uri.getScheme())
            .authority(uri.getAuthority())
            .path(uri.getPath())
            .build()
            .toString();
    }

    /**
     * Example: mirror supported, not a split or freedom window, a deep link without a callback,
     * and an app link give 1|4|8 = 13. A RemoteException partway through keeps the bits already
     * set.
     */
    private int computeSupportScheme(@NonNull ISessionHostCallback callback) {
        int schemes = 0;
        try {
            if (HandoffUtils.isSupportSelmeLinMirror(context) &&
                !HandoffUtils.isSplitOrFreedomWindow(context)) {
                schemes |= 1;
            }
            boolean hasDeepLink = !TextUtils.isEmpty(callback.getDeepLink());
            boolean hasAppLink = !TextUtils.isEmpty(callback.getAppLink());
            boolean hasDeepLinkCallback = callback.hasDeeplinkCallBack();
            // Bit flags: 2 = deep link with callback, 4 = deep link only, 8 = app link.
            if (hasDeepLink) {
                if (hasDeepLinkCallback) {
                    schemes |= 2;
                } else {
                    schemes |= 4;
                }
            }
            if (hasAppLink) {
                schemes |= 8;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "get session scheme exception", e);
        }
        Logger2.info(TAG, "scheme is %d", schemes);
        return schemes;
    }

    @Override
    public void updateSessionState(int sessionId, int newState, int resultId) {
        ISessionHostCallback callback;
        synchronized (lock) {
            callback = hostCallbacks.get(sessionId);
        }
        if (callback != null && newState == 0) {
            completeRegistration(resultId, callback);
        }
        synchronized (lock) {
            HandoffSession session = sessions.get(sessionId);
            if (session != null) {
                if (session.state == newState) {
                    Logger2.info(TAG, "updateHandoffSessionState state same, sessionId %d", sessionId);
                    return;
                }
                session.state = newState;
                switch (newState) {
                    case 0:
                        publishSessionInfo(sessionId, session);
                        break;
                    case 1:
                        notifySessionState(sessionId, newState);
                        break;
                    case 2:
                        releaseSession(sessionId);
                        break;
                    default:
                        break;
                }
            } else {
                Logger2.warn(TAG, "updateHandoffSessionState param null, sessionId %d", sessionId);
            }
        }
    }

    @NonNull
    @Override
    public Future<ResultDescriptor<ResultCallback>> getResultFuture(int requestId) {
        synchronized (lock) {
            CompletableFuture<ResultDescriptor<ResultCallback>> future = pendingResults.get(requestId);
            if (future == null) {
                future = new CompletableFuture<>();
                pendingResults.put(requestId, future);
            }
            return future;
        }
    }

    @Nullable
    @Override
    public HandoffSession getSession(int sessionId) {
        return sessions.get(sessionId);
    }

    /**
     * CompletableFuture.complete does nothing once the future is already done, so later calls with
     * the same resultId keep the first ResultCallback. A missing future is skipped without error.
     */
    private void completeRegistration(int resultId, @NonNull ISessionHostCallback hostCallback) {
        CompletableFuture<ResultDescriptor<ResultCallback>> pendingResult;
        synchronized (lock) {
            pendingResult = pendingResults.get(resultId);
        }
        if (pendingResult != null) {
            // The ResultCallback passes any data it receives to the host's onRestoreSessionState.
            pendingResult.complete(ResultDescriptor.obtain(
                (ResultCallback) data -> dispatchRestoreState(hostCallback, data)));
        }
    }

    private static void dispatchRestoreState(ISessionHostCallback callback, byte[] data) {
        Sugar.eat(() -> restoreSessionState(callback, data));
    }

    private static void restoreSessionState(ISessionHostCallback callback, byte[] data) throws RemoteException {
        callback.onRestoreSessionState(data);
    }

    private void publishSessionInfo(int sessionId, @NonNull HandoffSession session) {
        // Category 0 payload: session id, scheme bits, app id and the sanitized deep link, which
        // may be null.
        Bundle data = new Bundle();
        data.putInt("session_id", sessionId);
        data.putInt("support_scheme", session.supportScheme);
        data.putInt("session_app_id", session.appId);
        data.putString("deeplink", session.deepLink);
        publishBundle(0, data);
    }

    /**
     * Unlinking first keeps binderDied from running for a session that is being removed on
     * purpose. removeSession then clears the arrays and publishes the removal.
     */
    private void releaseSession(int sessionId) {
        SessionDeathRecipient recipient;
        synchronized (lock) {
            recipient = deathRecipients.get(sessionId);
        }
        if (recipient != null) {
            recipient.hostCallback.asBinder().unlinkToDeath(recipient, 0);
            recipient.handoffCallback.asBinder().unlinkToDeath(recipient, 0);
        }
        removeSession(sessionId);
    }

    private void notifySessionState(int sessionId, int state) {
        Bundle data = new Bundle();
        data.putInt("session_id", sessionId);
        data.putInt("session_state", state);
        publishBundle(1, data);
    }

    private void notifySessionRemoved(int sessionId) {
        Bundle data = new Bundle();
        data.putInt("session_id", sessionId);
        publishBundle(2, data);
    }

    static void forwardMessage(HandoffSessionProvider provider, String topic, byte[] message) {
        provider.handleTransferResult(topic, message);
    }

    private void handleTransferResult(@NonNull String topic, @NonNull byte[] message) {
        // A result code of 1 means done; any other code goes to onError with the message. If no
        // callback is stored for the session id, releaseSession clears any leftover entries and
        // publishes a removal.
        if ("/handoff_session/notify_transfer_result".equals(topic)) {
            try {
                HandoffSessionProto.SessionTransferResultMessage request =
                    HandoffSessionProto.SessionTransferResultMessage.parseFrom(message);
                int sessionId = request.getSessionId();
                IHandoffCallback callback;
                synchronized (lock) {
                    callback = handoffCallbacks.get(sessionId);
                }
                if (callback != null) {
                    int result = request.getCode();
                    if (result == 1) {
                        callback.onHandoffDone();
                    } else {
                        callback.onError(result, request.getMessage());
                    }
                } else {
                    releaseSession(sessionId);
                }
            } catch (InvalidProtocolBufferException | RemoteException e) {
                Log.e(TAG, "message receive exception", e);
            }
        }
    }

    static byte[] forwardRequest(HandoffSessionProvider provider, String topic, byte[] request) {
        return provider.handleRequest(topic, request);
    }

    @NonNull
    private byte[] handleRequest(@NonNull String topic, @NonNull byte[] request) {
        switch (topic) {
            case "/handoff_session/link_info":
                return handleLinkInfoRequest(request);
            case "/handoff_session/state_data":
                return handleStateRequest(request);
            default:
                return new byte[0];
        }
    }

    @NonNull
    private byte[] handleStateRequest(@NonNull byte[] request) {
        try {
            int sessionId = HandoffSessionProto.StateDataRequest.parseFrom(request).getSessionId();
            ISessionHostCallback callback;
            synchronized (lock) {
                callback = hostCallbacks.get(sessionId);
            }
            if (callback != null) {
                byte[] stateData = callback.onSaveSessionState();
                HandoffSessionProto.StateDataResponse response = HandoffSessionProto.StateDataResponse.newBuilder()
                            .setStateData(ByteString.copyFrom(stateData)).build();
                return response.toByteArray();
            }
            releaseSession(sessionId);
            Log.e(TAG, "find state request callback error", null);
        } catch (InvalidProtocolBufferException | RemoteException e) {
            Log.e(TAG, "on request state exception", e);
        }
        return new byte[0];
    }

    @NonNull
    private byte[] handleLinkInfoRequest(@NonNull byte[] request) {
        try {
            int sessionId = HandoffSessionProto.LinkInfoRequest.parseFrom(request).getSessionId();
            ISessionHostCallback callback;
            synchronized (lock) {
                callback = hostCallbacks.get(sessionId);
            }
            if (callback != null) {
                String deepLink = callback.getDeepLink();
                String appLink = callback.getAppLink();
                // Null links become empty strings, because protobuf builder setters throw
                // NullPointerException on null.
                HandoffSessionProto.LinkInfoResponse response = HandoffSessionProto.LinkInfoResponse.newBuilder()
                            .setDeeplink(deepLink != null ? deepLink : "")
                            .setApplink(appLink != null ? appLink : "").build();
                return response.toByteArray();
            }
            releaseSession(sessionId);
            Log.e(TAG, "find link request callback error", null);
        } catch (InvalidProtocolBufferException | RemoteException e) {
            Log.e(TAG, "on request link exception", e);
        }
        return new byte[0];
    }

    /**
     * The first HandoffMessage argument is always 1; category selects 0, 1 or 2 above. Encoding
     * failures are logged and dropped, and the send Future is not awaited.
     */
    private void publishBundle(int category, @NonNull Bundle data) {
        HandoffMessage response = new HandoffMessage(1, category, data);
        try {
            ByteArrayPair message = ServiceLocator.<HandoffMessageCodec>getComponent(context,
                HandoffMessageCodec.class)
                .buildMessage(response);
            byte[] header = message.first;
            byte[] payload = message.second;
            ServiceLocator.<HandoffMessenger>getComponent(context, HandoffMessenger.class).sendMessage(header, payload);
        } catch (HandoffAuthException e) {
            Log.e(TAG, "publish by bus exception", e);
        }
    }

    /**
     * binderDied has already unlinked both binders, so only the maps are cleared. The Integer it
     * passes is the same id that was captured here.
     */
    private void onSessionDied(int sessionId, Integer ignore) {
        removeSession(sessionId);
    }

    /**
     * Clears every array except pendingResults, then publishes the category 2 removal outside the
     * lock.
     */
    private void removeSession(int sessionId) {
        synchronized (lock) {
            sessions.remove(sessionId);
            hostCallbacks.remove(sessionId);
            handoffCallbacks.remove(sessionId);
            deathRecipients.remove(sessionId);
        }
        notifySessionRemoved(sessionId);
    }

    /**
     * Static, so ids are unique across all provider instances in the process; a new id is drawn
     * only when no session with equal info exists.
     */
    private static final AtomicInteger sessionIdGenerator = new AtomicInteger(1);

    /**
     * Linked to both binders, so the death of either one triggers binderDied once for this
     * recipient. binderDied unlinks both binders and reports the session id to the listener.
     */
    public static final class SessionDeathRecipient implements IBinder.DeathRecipient {
        public final int sessionId;
        public final ISessionHostCallback hostCallback;
        public final IHandoffCallback handoffCallback;
        public final ChangeListener<Integer> changeListener;

        public SessionDeathRecipient(int sessionId, @NonNull ISessionHostCallback hostCallback,
                                     @NonNull IHandoffCallback handoffCallback,
                                     @NonNull ChangeListener<Integer> changeListener)
            throws RemoteException {
            this.sessionId = sessionId;
            this.hostCallback = hostCallback;
            this.handoffCallback = handoffCallback;
            this.changeListener = changeListener;
            this.hostCallback.asBinder().linkToDeath(this, 0);
            this.handoffCallback.asBinder().linkToDeath(this, 0);
        }

        @Override
        public final void binderDied() {
            hostCallback.asBinder().unlinkToDeath(this, 0);
            handoffCallback.asBinder().unlinkToDeath(this, 0);
            changeListener.onChange(sessionId);
        }
    }
}
