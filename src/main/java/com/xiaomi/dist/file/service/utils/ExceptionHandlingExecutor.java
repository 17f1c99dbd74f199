/*
 * Wraps another executor so that each submitted task runs inside a try block. Any Exception is
 * logged under the given tag instead of reaching the underlying executor's thread, while Errors,
 * which are not Exceptions, still propagate.
 */
package com.xiaomi.dist.file.service.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.Executor;

public class ExceptionHandlingExecutor implements Executor {
    @NonNull
    private final String mTag;
    @NonNull
    private final Executor mExecutor;

    public ExceptionHandlingExecutor(@NonNull String tag, @NonNull Executor executor) {
        Objects.requireNonNull(tag);
        Objects.requireNonNull(executor);

        mTag = tag;
        mExecutor = executor;
    }

    @Override
    public void execute(@NonNull final Runnable command) {
        mExecutor.execute(() -> {
            try {
                command.run();
            } catch (Exception e) {
                Log.e(mTag, e.getMessage(), e);
            }
        });
    }

    /**
     * Applies the same logging wrapper to the ThrowableRunnable form.
     */
    public void execute(@NonNull final ThrowableRunnable command) {
        mExecutor.execute(() -> {
            try {
                command.run();
            } catch (Exception e) {
                Log.e(mTag, e.getMessage(), e);
            }
        });
    }
}
