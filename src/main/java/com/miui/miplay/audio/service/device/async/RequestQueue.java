/*
 * Runs device requests on a pool of four threads and completes them with results that arrive later
 * through onResponse. newRequest submits a Task that runs the Action. A nonzero return code or an
 * exception fails the future with RequestFailException; otherwise the worker thread blocks until
 * setResult or cancel. Pending requests are kept per device id in a map guarded by this queue's
 * monitor. onResponse hands a value to the first request that matches both device id and method
 * name, and releaseRequest cancels and unlinks a request. A blocked Task holds its pool thread, so
 * at most four requests are in progress at once; the rest wait in the executor.
 */
package com.miui.miplay.audio.service.device.async;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.circulate.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestQueue {


    private final static String TAG = "MelmeZa";
    private final ExecutorService mService;
    /**
     * Device id mapped to pending requests in creation order; read and written only while holding
     * this object's lock.
     */
    private final Map<String, List<Request<?>>> mRequestQueue = new HashMap<>();

    public RequestQueue() {
        mService = Executors.newFixedThreadPool(4);
    }

    public void close() {
        mService.shutdown();
    }

    public <T> Request<T> newRequest(String deviceId, @NonNull Action action) {
        Task<T> task = new Task<>(action);
        // Submitting and registering under the same lock that onResponse takes means a response
        // arriving while the action runs waits until the request is in the map, rather than
        // finding no match.
        synchronized (this) {
            Future<T> future = mService.submit(task);
            Request<T> request = new Request<>(deviceId, action.methodName(), future, task, this);
            List<Request<?>> queue = mRequestQueue.get(deviceId);
            if (queue == null) {
                queue = new ArrayList<>();
                mRequestQueue.put(deviceId, queue);
            }
            queue.add(request);
            return request;
        }
    }

    /**
     * this method will called when user call close in Request
     * @param request release request
     */
    @SuppressWarnings("rawtypes")
    void releaseRequest(Request<?> request) {
        synchronized (this) {
            // Cancelling wakes a task blocked for its result, and its future then yields null. If
            // the task hasn't started waiting yet, the flag makes it skip the wait. Removing a
            // request already answered does nothing.
            request.cancel();
            List<Request<?>> queue = mRequestQueue.get(request.getDeviceId());
            if (queue != null) {
                queue.remove(request);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onResponse(@NonNull Map<String, Object> ret, String methodName) {
        for (Map.Entry<String, Object> entry : ret.entrySet()) {
            String key = entry.getKey();
            Logger.i(TAG, "onResponse " + methodName + ", key:" + key + ", value:" + entry.getValue());
            // The lock is taken per entry, not for the whole map. For example, with ret {"d1": 30}
            // and methodName "getVolume", the earliest pending getVolume request for d1 gets 30. A
            // second pending one stays waiting for the next response, and keys without a queue are
            // ignored.
            synchronized (this) {
                List<Request<?>> queue = mRequestQueue.get(key);
                if (queue != null) {
                    int index;
                    Request target = null;
                    for (index = 0; index<queue.size(); index++) {
                        Request candidate = queue.get(index);
                        if (TextUtils.equals(candidate.getRequestMethodName(), methodName)) {
                            target = candidate;
                            break;
                        }
                    }
                    if (target != null) {
                        queue.remove(target);
                        target.onResult(entry.getValue());
                    }
                }
            }
        }
    }

    static class Task<T> implements Callable<T>{

        private final Action mAction;
        /**
         * mResult, mComplete and mCancel are guarded by the task's own monitor, shared by call,
         * setResult and cancel.
         */
        private Object mResult;
        private boolean mComplete;
        private boolean mCancel;

        public Task(@NonNull Action action) {
            mAction = action;
        }


        public void setResult(Object t) {
            synchronized (this) {
                mResult = t;
                mComplete = true;
                this.notifyAll();
            }
        }


        @Override
        public T call() throws Exception {
            try {
                int code = mAction.call();
                // A RequestFailException keeps its return code, and other exceptions are wrapped.
                // Either reaches Future.get as the cause of an ExecutionException, which
                // Request.getSync turns into its default value.
                if (code != 0) {
                    throw new RequestFailException(code);
                }
            } catch (RequestFailException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestFailException(e);
            }
            // wait until the result arrives or the request is cancelled
            synchronized (this) {
                // Looping on the flags guards against spurious wakeups. If setResult ran before
                // this point, no wait happens and the stored result is returned.
                while (!mComplete && !mCancel) {
                    this.wait();
                }
            }
            return (T) mResult;
        }

        public void cancel() {
            synchronized (this) {
                mCancel = true;
                this.notifyAll();
            }
        }
    }

    public interface Action {
        int call();
        String methodName();
    }

    public static class RequestFailException extends Exception {

        public int returnCode;

        public RequestFailException(int code) {
            super();
            returnCode = code;
        }

        /**
         * Built from a Throwable, returnCode keeps its default of 0.
         */
        public RequestFailException(Throwable throwable) {
            super(throwable);
        }
    }

}
