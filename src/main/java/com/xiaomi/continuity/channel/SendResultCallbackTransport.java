package com.xiaomi.continuity.channel;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Binder stub that hands each send result to the caller's executor.
 */
/* package */ class SendResultCallbackTransport extends ISendResultCallback.Stub {

    @NonNull
    private final SendResultCallback mCallback;
    @NonNull
    private final Executor mExecutor;

    SendResultCallbackTransport(@NonNull SendResultCallback callback, @NonNull Executor executor) {
        mCallback = Objects.requireNonNull(callback);
        mExecutor = Objects.requireNonNull(executor);
    }

    @Override
    public void onSendResult(int result) {
        mExecutor.execute(() -> mCallback.onSendResult(result));
    }
}
