/*
 * Wraps a netbus AsyncResult so that callers can block in await with a timeout until setSuccess or
 * setFailed completes it. The constructor hooks both outcomes to whenFinish, an empty hook that
 * subclasses can override; cancel and execute are empty hooks as well.
 */
package com.xiaomi.dist.universalclipboardservice.common;

import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.Result;

public class AsyncTask<T> {

    public static final String TAG = "AsyncTask";
    private final AsyncResult<T> mResult = new AsyncResult<>();

    public AsyncTask() {
        mResult.setSuccessListener(t -> whenFinish());
        mResult.setErrorListener((i, s) -> whenFinish());
    }

    public Result<T> await(long timeout) {
        return mResult.await(timeout);
    }

    public void cancel() {

    }

    public void execute() {

    }

    protected void setFailed(int retCode, String message) {
        mResult.error(retCode, message);
    }

    protected void setSuccess(T t) {
        mResult.success(t);
    }

    public void whenFinish() {

    }
}
