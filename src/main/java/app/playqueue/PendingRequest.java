/*
 * Handle for one queued request, keyed by its queue key and method name, that lets the caller wait
 * for the answer with a timeout or remove the request. The queue matches incoming responses by key
 * and method and hands the value over through deliver, which wakes the worker thread that the
 * future waits on.
 */
package app.playqueue;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PendingRequest {
    /**
     * Method names for requests; dispatchResponse matches pending requests by exact method name.
     */
    public static String positionMethod = "getPosition";
    public static String playbackStateMethod = "getPlaybackState";
    public static String metaInfoMethod = "getMetaInfo";
    public static String volumeMethod = "getVolume";
    public static String videoMetaDataMethod = "getVideoMetaData";
    public static String sequelMethod = "getSequel";
    public static String videoPositionMethod = "getVideoPosition";
    public static String videoPlaybackStateMethod = "getVideoPlaybackState";

    private final String key;
    private final String methodName;
    private final Future future;
    private final PlayRequestQueue queue;
    private final PlayRequestQueue.RequestTask task;

    public PendingRequest(String key, String methodName, Future future, PlayRequestQueue.RequestTask task, PlayRequestQueue queue) {
        this.key = key;
        this.methodName = methodName;
        this.future = future;
        this.task = task;
        this.queue = queue;
    }

    void cancel() {
        task.cancel();
    }

    public void removeFromQueue() {
        this.queue.remove(this);
    }

    String getKey() {
        return this.key;
    }

    String getMethodName() {
        return this.methodName;
    }

    /**
     * Returns failResult on timeout, on interruption, or when the task failed, for example through
     * a nonzero return from Request.call. The interrupt flag is restored so that callers still see
     * it.
     */
    public Object getResult(long timeoutInMS, Object failResult) {
        try {
            return this.future.get(timeoutInMS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            return failResult;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failResult;
        } catch (ExecutionException e) {
            return failResult;
        }
    }

    void deliver(Object result) {
        this.task.setResult(result);
    }
}
