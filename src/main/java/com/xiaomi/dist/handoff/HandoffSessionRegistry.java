/*
 * Contract for tracking handoff sessions. Registration returns a session id or a failure code, and
 * state updates take a session id and a request id. getResultFuture hands out a Future, keyed by
 * request id, that completes with a ResultCallback.
 */
package com.xiaomi.dist.handoff;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;

import java.util.concurrent.Future;

public interface HandoffSessionRegistry {
    int registerHandoffSession(
        @NonNull HandoffSessionInfo sessionInfo, @NonNull ISessionHostCallback sessionCallback,
        @NonNull IHandoffCallback callback, int requestId) throws RemoteException;
    void updateSessionState(int sessionId, int sessionState, int requestId);
    @NonNull
    Future<ResultDescriptor<ResultCallback>> getResultFuture(int requestId);

    @Nullable
    HandoffSession getSession(int sessionId);

    interface ResultCallback {
        /**
         * Receives state data for the session; the data may be null.
         */
        void onResult(@Nullable byte[] data);
    }
}
