/*
 * A Future completed from outside: a producer assigns result and then opens cv, and get blocks on
 * cv until then. It cannot be cancelled, and isDone reports true once result is non-null.
 */
package com.xiaomi.vtcamera.utils;

import android.os.ConditionVariable;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ResultFuture<T> implements Future<T> {

    public final ConditionVariable cv = new ConditionVariable(false);
    public volatile T result;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return this.result != null;
    }

    @Override
    public T get() {
        // Waits with no limit and returns whatever result holds once cv opens.
        this.cv.block();
        return this.result;
    }

    @NonNull
    @Override
    public T get(long timeout, @NonNull TimeUnit unit) throws TimeoutException {
        // Converts to milliseconds because ConditionVariable.block takes milliseconds;
        // sub-millisecond parts are truncated.
        long millis = TimeUnit.MILLISECONDS.convert(timeout, unit);
        boolean block = this.cv.block(millis);
        if (!block) {
            throw new TimeoutException("Failed to receive status after " + timeout + " "
                    + unit);
        } else {
            T result = this.result;
            // An opened cv with a null result means the producer did not assign result before
            // opening, and this is reported as an AssertionError.
            if (result == null) {
                throw new AssertionError();
            }
            return result;
        }
    }
}
