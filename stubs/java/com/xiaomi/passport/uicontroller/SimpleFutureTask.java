// Stand-in for the vendor account SDK (passport): a FutureTask run by an executor, which tells an
// optional callback when it is done.
package com.xiaomi.passport.uicontroller;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SimpleFutureTask<V> extends FutureTask<V> {

    public interface Callback<V> {
        void call(SimpleFutureTask<V> task);
    }

    private final Callback<V> mCallback;

    public SimpleFutureTask(Callable<V> callable, Callback<V> callback) {
        super(callable);
        mCallback = callback;
    }

    @Override
    protected void done() {
        if (mCallback != null) {
            mCallback.call(this);
        }
    }
}
