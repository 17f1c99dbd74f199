/*
 * Adapts a ConnectionStateListener to the IConnectionStateListener stub. Each incoming callback is
 * handed to the given executor, so the listener runs on the executor's thread instead of the one
 * delivering the call. Both arguments are checked at construction, failing fast with
 * NullPointerException.
 */
package com.xiaomi.continuity.channel;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.Executor;

public class ConnectionStateListenerExecutor extends IConnectionStateListener.Stub {

    @NonNull
    private final ConnectionStateListener mListener;
    @NonNull
    private final Executor mExecutor;

    public ConnectionStateListenerExecutor(@NonNull ConnectionStateListener listener, @NonNull Executor executor) {
        Objects.requireNonNull(listener, "invalid null listener");
        Objects.requireNonNull(executor, "invalid null executor");
        mListener = listener;
        mExecutor = executor;
    }

    @Override
    public void onConnectionStateChanged(@NonNull String deviceId, @ConnectionStates.ConnectionState int state, int mediumType) {
        mExecutor.execute(() -> mListener.onConnectionStateChanged(deviceId, state, mediumType));
    }
}
