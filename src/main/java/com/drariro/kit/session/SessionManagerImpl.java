/*
 * Joins sessions through a native bridge and wraps the returned session id in an inner session
 * object. That object passes the id to the same native instance for member lookup, leaving, change
 * subscriptions and per-peer channels. Channels only hold their addressing strings and reach
 * native code at sendData. Subscribed callbacks are wrapped in a proxy built on the given
 * executor. The process identity is computed once at construction and sent with every join.
 */
package com.drariro.kit.session;

import android.content.Context;
import android.text.TextUtils;

import app.drariro.error.DrariRoException;
import app.drariro.error.DrariRoRuntimeException;

import com.drariro.base.utils.AsyncProxy;
import com.drariro.base.utils.OutPut;
import com.drariro.base.utils.ProcessIdentify;
import com.drariro.base.utils.Sugar;
import com.drariro.kit.DrariRoContextNotifier;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Every native call returns 0 on success. Any other result becomes a DrariRoException carrying that
 * code.
 */
class SessionManagerImpl extends DrariRoContextNotifier implements SessionManager {
    /**
     * String form of this process's identity, read once from the app context and passed to each
     * native join.
     */
    private final String processIdentify;
    private final SessionManagerNative sessionManagerNative;
    private final Executor callbackExecutor;

    SessionManagerImpl(Context appContext, Executor callbackExecutor) {
        this.processIdentify = ProcessIdentify.get(appContext).toString();
        this.sessionManagerNative = new SessionManagerNative();
        // A null executor fails construction at once, rather than later when a callback is
        // subscribed.
        this.callbackExecutor = Objects.requireNonNull(callbackExecutor);
    }

    @Override
    public DrariRoSession joinSession(String sessionUri, JoinSessionParam joinParam) throws DrariRoException {
        if (!Objects.requireNonNull(sessionUri).startsWith("session://")) {
            throw new DrariRoRuntimeException("Not valid sessionUri must with scheme 'session', " + sessionUri);
        }
        Objects.requireNonNull(joinParam, "Join session param is null");
        // Out parameter that the native join fills with the new session id.
        OutPut<String> outId = OutPut.create();
        int result = sessionManagerNative.joinSession(processIdentify, sessionUri, joinParam, outId);
        if (result != 0) {
            throw new DrariRoException(result, "joinSession fail");
        }
        String id = outId.getData();
        // A success code paired with a null or empty id is raised unchecked, so a caller never
        // gets a session without an id.
        if (TextUtils.isEmpty(id)) {
            throw new DrariRoRuntimeException("output session id is empty");
        }
        return new DrariRoSessionImpl(id);
    }

    /**
     * Inner class so each session can reach the manager's native bridge and callback executor; it
     * holds only its id.
     */
    class DrariRoSessionImpl implements DrariRoSession {
        final String sessionId;

        DrariRoSessionImpl(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public SessionMember[] getSessionMembers() throws DrariRoException {
            OutPut<SessionMember[]> outMembers = OutPut.create();
            int result = sessionManagerNative.getSessionMembers(sessionId, outMembers);
            if (result != 0) {
                throw new DrariRoException(result, "getSessionMembers fail");
            }
            SessionMember[] members = outMembers.getData();
            // A null native result becomes an empty array, so callers can iterate without a null
            // check.
            return members == null ? new SessionMember[0] : members;
        }

        @Override
        public DrariRoSessionChannel createChannel(String peerNetworkDeviceId, String peerProcessIdentify, String channelName) {
            // Nulls fail here with NullPointerException. Nothing reaches the native side until
            // sendData, so this never throws DrariRoException.
            return new DrariRoSessionChannelImpl(
                    Objects.requireNonNull(sessionId),
                    Objects.requireNonNull(peerNetworkDeviceId),
                    Objects.requireNonNull(peerProcessIdentify),
                    Objects.requireNonNull(channelName)
            );
        }

        /**
         * Returns the same channel as createChannel, typed as the generic DataSender.
         */
        @Override
        public DataSender openChannel(String ndid, String pi, String name) {
            return createChannel(ndid, pi, name);
        }

        @Override
        public void leaveSession() throws DrariRoException {
            int result = sessionManagerNative.leaveSession(sessionId);
            if (result != 0) {
                throw new DrariRoException(result, "closeSession fail");
            }
        }

        @Override
        public void subscribeSessionChangeCallback(SessionChangeCallback changeCallback) throws DrariRoException {
            // The native side receives the proxy, not the caller's object; the second argument to
            // weakBy unsubscribes this session and passes that call through Sugar.eat.
            changeCallback = AsyncProxy.of(SessionChangeCallback.class)
                    .on(callbackExecutor)
                    .weakBy(
                            Objects.requireNonNull(changeCallback),
                            () -> {
                                Sugar.eat(this::unsubscribeSessionChangeCallback);
                            }
                    );
            int result = sessionManagerNative.subscribeSessionChangeCallback(
                    sessionId,
                    changeCallback
            );
            if (result != 0) {
                throw new DrariRoException(result, "subscribeSessionChangeCallback fail");
            }
        }

        @Override
        public void unsubscribeSessionChangeCallback() throws DrariRoException {
            int result = sessionManagerNative.unsubscribeSessionChangeCallback(sessionId);
            if (result != 0) {
                throw new DrariRoException(result, "unsubscribeSessionChangeCallback fail");
            }
        }

        /**
         * When the session object is collected, its native change subscription is dropped, with
         * the call passed through Sugar.eat as in the weakBy cleanup.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            Sugar.eat(this::unsubscribeSessionChangeCallback);
        }

        class DrariRoSessionChannelImpl implements DrariRoSessionChannel {
            /**
             * Copy of the session id taken at creation, so a channel addresses the same session as
             * the object that made it.
             */
            private final String sessionId;
            private final String toNdid;
            private final String toProcessIdentify;
            private final String channelName;

            DrariRoSessionChannelImpl(String sessionId, String toNdid, String toProcessIdentify, String channelName) {
                this.sessionId = sessionId;
                this.toNdid = toNdid;
                this.toProcessIdentify = toProcessIdentify;
                this.channelName = channelName;
            }

            @Override
            public void sendData(byte[] data) throws DrariRoException {
                // Each send passes all four addressing strings plus the payload to native code;
                // the channel keeps no connection state of its own.
                int result = sessionManagerNative.sendData(sessionId, toNdid, toProcessIdentify, channelName, data);
                if (result != 0) {
                    throw new DrariRoException(result, "session channel sendData fail");
                }
            }
        }
    }
}
