/*
 * TaskFuture that reports its outcome once to a single callback. setDone and setFailed notify the
 * registered callback before recording the result, then drop it. A callback registered after
 * completion is replayed at once from the stored outcome.
 */
package com.xiaomi.idm.task;

import com.xiaomi.idm.exception.IDMException;

import java.util.concurrent.ExecutionException;

public class CallFuture<T> extends TaskFuture<T> {
    private Callback<T> mCallBck = null;

    public static <T> CallFuture<T> failed(Throwable e) {
        return new CallFuture<T>().setFailed(e);
    }

    public static <T> CallFuture<T> success(T v) {
        return new CallFuture<T>().setDone(v);
    }

    public interface Callback<T> {
        void onResponse(CallFuture<T> future, T response);

        void onFailed(CallFuture<T> call, Throwable t);
    }

    public synchronized void setCallBack(Callback<T> callBack) {
        mCallBck = callBack;
        if (super.isDone()) {
            try {
                setDone(super.get());
            } catch (InterruptedException | ExecutionException e) {
                // A stored failure reaches the callback wrapped in an IDMException with code -1,
                // not as the original throwable.
                setFailed(IDMException.asIDMException(e));
            }
        }
    }

    public synchronized CallFuture<T> setDone(T response) {
        if (mCallBck != null) {
            mCallBck.onResponse(this, response);
        }
        // Without force, a future that is already completed keeps its first outcome.
        super.obtrudeValue(response, false);
        mCallBck = null;
        return this;
    }

    public synchronized CallFuture<T> setFailed(Throwable e) {
        if (mCallBck != null) {
            mCallBck.onFailed(this, e);
        }
        super.obtrudeException(e, false);
        mCallBck = null;
        return this;
    }
}
