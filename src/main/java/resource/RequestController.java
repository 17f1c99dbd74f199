/*
 * Tracks one resource request, identified by package and bizId, by watching content-provider
 * change notifications and turning them into results. registerResourceListener arms an optional
 * timeout on the shared countdown handler and registers an observer on notify/<package>_<bizId>
 * and, when monitoring, a second one on notify/on_release_resource; each observer matches the URI
 * on a TaskRunner thread and calls handleRequireResult, handleRelease or handleOnReleaseResource.
 * A require_result completes pendingFuture, which requireResource waits on, or else reaches the
 * callback; release events go to the resource listener. unregister and cancelMonitor remove the
 * two observers separately.
 */
package resource;

import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.LogUtils;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceConstants;
import com.xiaomi.resource.lock.common.ResourceEventListener;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestController {
    private final Context context;
    private final String bizId;
    private String packageName;
    private String requestTag;
    private ContentObserver selfObserver;
    private ContentObserver otherObserver;
    private final String resourceKey;
    /**
     * Read by registerResourceListener to decide whether to also observe other biz releases;
     * cleared by cancelMonitor.
     */
    private boolean monitoring;
    private ResourceCallback callback;
    private ResourceEventListener resourceListener;
    /**
     * When set, it receives every require_result, success or failure, and the callback is skipped.
     */
    private CompletableFuture pendingFuture;
    private long timeoutMillis;
    /**
     * Created once by getTimeoutTask; the same instance must be posted and cancelled, since
     * Handler.removeCallbacks matches by identity.
     */
    private volatile Runnable timeoutTask = null;
    /**
     * Notifications for require_result and release_resource are dropped unless their
     * remote_device_id equals this value; if this value is null, every such notification is
     * dropped, because TextUtils.equals of a non-null and a null string is false.
     */
    private String remoteDeviceId;

    public RequestController(Context context, ResourceRequest resourceRequest) {
        this.context = context;
        this.bizId = resourceRequest.getBizId();
        this.packageName = resourceRequest.getPackageName();
        this.requestTag = resourceRequest.getTag();
        // Example: package com.example.app and bizId mirror give com.example.app_mirror, which is
        // used as a path segment in notify URIs.
        this.resourceKey = buildKey(resourceRequest.getPackageName(), resourceRequest.getBizId());
        this.remoteDeviceId = resourceRequest.getRemoteDeviceId();
    }

    /**
     * 记录一个token, 用于在通知uri中区分不同的request, 避免串线
     */
    private String buildKey(String packageName, String bizId) {
        return packageName + "_" + bizId;
    }

    private void handleOnReleaseResource(Uri uri) {
        LogUtils.debug("RequestController", "handleOnReleaseResource: uri=" + uri + ", mBizId=" + this.bizId);
        String curBizId = uri.getQueryParameter("biz_id");
        String resourceType = uri.getQueryParameter("resource_type");
        // Only releases by other biz ids reach onResourceIdle; this path applies no remote-device
        // check.
        if (TextUtils.equals(curBizId, this.bizId)) {
            LogUtils.debug("RequestController", "handleOnReleaseResource: release biz same as current, ignore");
            return;
        }
        ResourceEventListener resourceEventListener = this.resourceListener;
        if (resourceEventListener != null) {
            resourceEventListener.onResourceIdle(curBizId, resourceType);
        }
    }

    private void handleRelease(Uri uri) {
        LogUtils.debug("RequestController", "handleRelease: uri=" + uri + ", mBizId=" + this.bizId);
        String remoteDeviceId2 = uri.getQueryParameter("remote_device_id");
        if (remoteDeviceId2 == null || !TextUtils.equals(remoteDeviceId2, this.remoteDeviceId)) {
            LogUtils.debug("RequestController", "handleRelease: not same request, ignore. remoteDeviceId=" + remoteDeviceId2 + ", mRemoteDeviceId=" + this.remoteDeviceId);
            return;
        }
        String curBizId = uri.getQueryParameter("biz_id");
        String winnerBizId = uri.getQueryParameter("winner_biz_id");
        String resourceType = uri.getQueryParameter("resource_type");
        // Cancels any pending countdown so the synthesized timeout failure cannot follow a release
        // for this request.
        TaskRunner.getInstance().cancel(getTimeoutTask());
        ResourceEventListener resourceEventListener = this.resourceListener;
        if (resourceEventListener != null) {
            resourceEventListener.onReleaseResource(curBizId, winnerBizId, remoteDeviceId2, resourceType);
        }
    }

    private void handleRequireResult(Uri uri) {
        LogUtils.debug("RequestController", "handleRequireResult: uri=" + uri + ", mBizId=" + this.bizId);
        String remoteDeviceId2 = uri.getQueryParameter("remote_device_id");
        if (remoteDeviceId2 == null || !TextUtils.equals(remoteDeviceId2, this.remoteDeviceId)) {
            LogUtils.debug("RequestController", "handleRequireResult: not same request, ignore. remoteDeviceId=" + remoteDeviceId2 + ", mRemoteDeviceId=" + this.remoteDeviceId);
            return;
        }
        // Cancelled before parsing, so even a notification without a code stops the countdown;
        // such a notification then delivers nothing.
        TaskRunner.getInstance().cancel(getTimeoutTask());
        String curBizId = uri.getQueryParameter("biz_id");
        String resourceCode = uri.getQueryParameter("require_resource_code");
        String reason = uri.getQueryParameter("require_available_resource");
        if (resourceCode != null) {
            AllocationResult allocationResult = new AllocationResult(curBizId);
            int resCode = Integer.parseInt(resourceCode);
            allocationResult.setResultCode(resCode);
            allocationResult.setAvailableResource(new Resource(reason));
            allocationResult.setPackageName(this.packageName);
            allocationResult.setServiceName(this.requestTag);
            // Only code 0 is a grant; every other code, including 200 from handleTimeout, takes
            // the failure branch.
            if (resCode == 0) {
                allocationResult.setCurBizId(curBizId);
                CompletableFuture completableFuture = this.pendingFuture;
                if (completableFuture != null) {
                    // CompletableFuture.complete has an effect only the first time; later results
                    // for the same future are dropped.
                    completableFuture.complete(allocationResult);
                } else if (this.callback != null) {
                    this.callback.onGranted(allocationResult);
                }
            } else {
                // On failure curBizId comes from cur_biz_id instead; the timeout URI has no such
                // parameter, so a timeout reports null here.
                allocationResult.setCurBizId(uri.getQueryParameter("cur_biz_id"));
                CompletableFuture completableFuture2 = this.pendingFuture;
                if (completableFuture2 != null) {
                    completableFuture2.complete(allocationResult);
                } else if (this.callback != null) {
                    this.callback.onFailed(allocationResult);
                }
            }
        }
    }

    // Reports a failed result (code 200) when no answer arrived in time.
    private void handleTimeout() {
        LogUtils.debug("RequestController", "run: timeout, thread=" + Thread.currentThread().getName());
        // Removes the self observer and the countdown first, so provider notifications arriving
        // after the timeout are no longer observed by this controller.
        unregister();
        // Builds a require_result URI carrying this request's biz_id and remote_device_id with
        // code 200 and runs it through the normal result path.
        handleRequireResult(Uri.parse("content://com.xiaomi.resource.lock").buildUpon().appendPath("notify").appendPath("require_result").appendQueryParameter("biz_id", this.bizId).appendQueryParameter("require_resource_code", String.valueOf(200)).appendQueryParameter("remote_device_id", this.remoteDeviceId).build());
    }

    private void postTimeout() {
        // The countdown handler runs the timeout task; this moves handleTimeout onto a TaskRunner
        // executor thread, where observer dispatch also runs.
        TaskRunner.getInstance().executor.execute(() -> handleTimeout());
    }

    /**
     * One instance per process, shared by all controllers: the executor runs observer dispatch and
     * timeouts, and the handler holds delayed timeout tasks.
     */
    private static class TaskRunner {
        private static TaskRunner instance;
        /**
         * Core size 0, an Integer.MAX_VALUE maximum and a SynchronousQueue: each task takes an
         * idle thread or starts a new one, never waits in a queue, and idle threads exit after
         * 10000 ms.
         */
        private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10000, TimeUnit.MILLISECONDS, new SynchronousQueue(), new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Threads are numbered from 1 in creation order, for example
                // ResourceLock-SDK-Thread-1.
                t.setName(String.format("ResourceLock-SDK-Thread-%s", Integer.valueOf(this.threadCounter.incrementAndGet())));
                return t;
            }
        });
        private final Handler countdownHandler = Schedulers.newMasterThread("resource_lock_countdown").asHandler();

        private TaskRunner() {
        }

        /**
         * Synchronized so concurrent first calls still create a single instance.
         */
        static synchronized TaskRunner getInstance() {
            if (instance == null) {
                instance = new TaskRunner();
            }
            return instance;
        }

        void execute(Runnable runnable) {
            // A null runnable is ignored rather than passed to the executor.
            if (runnable != null) {
                this.executor.execute(runnable);
            }
        }

        void postDelayed(Runnable runnable, long delayMillis) {
            this.countdownHandler.postDelayed(runnable, delayMillis);
        }

        void cancel(Runnable runnable) {
            this.countdownHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Forwards matched notify URIs to its controller; each registration gets a new instance, and
     * observerTag only appears in logs.
     */
    static class ResourceObserver extends ContentObserver {
        private final String bizId;
        private final RequestController controller;
        private final String observerTag;
        private final UriMatcher uriMatcher;

        public ResourceObserver(Handler handler, RequestController controller2, UriMatcher uriMatcher2, String observerTag2) {
            super(handler);
            this.controller = controller2;
            this.uriMatcher = uriMatcher2;
            this.bizId = controller2.bizId;
            this.observerTag = observerTag2;
            LogUtils.debug("RequestController", "ResourceObserver: mObserverTag=" + observerTag2 + ", observer=" + hashCode());
        }

        private void dispatchUri(Uri uri) {
            int match = this.uriMatcher.match(uri);
            LogUtils.debug("RequestController", "onChange: match=" + match + ", mBizId=" + this.bizId + ", mObserverTag=" + this.observerTag + ", observer=" + hashCode());
            // 1, 2 and 3 are the codes added in registerResourceListener; -1, which UriMatcher
            // returns for unregistered paths such as notify/<key> itself, falls through and does
            // nothing.
            if (match != 1) {
                if (match != 2) {
                    if (match == 3) {
                        this.controller.handleOnReleaseResource(uri);
                    }
                } else {
                    this.controller.handleRelease(uri);
                }
            } else {
                this.controller.handleRequireResult(uri);
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogUtils.debug("RequestController", "onChange: selfChange=" + selfChange + ", uri=" + uri + ", mBizId=" + this.bizId + ", mObserverTag=" + this.observerTag + ", observer=" + hashCode());
            if (uri != null) {
                // Created with a null Handler, the observer does its routing on an executor thread
                // instead of the thread that delivered the change; a null uri is ignored.
                TaskRunner.getInstance().execute(() -> dispatchUri(uri));
            }
        }
    }

    public void registerResourceListener(long timeoutMillis2) {
        this.timeoutMillis = timeoutMillis2;
        // A zero or negative timeout arms no countdown. Cancelling first means repeated
        // registration restarts the countdown instead of posting it twice.
        if (timeoutMillis2 > 0) {
            Runnable timeoutTask2 = getTimeoutTask();
            TaskRunner.getInstance().cancel(timeoutTask2);
            TaskRunner.getInstance().postDelayed(timeoutTask2, this.timeoutMillis);
        }
        // -1 is the code match returns for URIs that none of the added patterns cover.
        UriMatcher uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.xiaomi.resource.lock", "notify/on_release_resource", 3);
        // The key segment limits these two patterns to this package and bizId; on_release_resource
        // has no key and matches any biz.
        uriMatcher.addURI("com.xiaomi.resource.lock", "notify/" + this.resourceKey + "/require_result", 1);
        uriMatcher.addURI("com.xiaomi.resource.lock", "notify/" + this.resourceKey + "/release_resource", 2);
        Uri resourceUri = ResourceConstants.CONTENT_URI.buildUpon().appendPath("notify").appendPath(this.resourceKey).build();
        // Replacing rather than adding the observer keeps one self observer per controller across
        // repeated registration.
        if (this.selfObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.selfObserver);
        }
        this.selfObserver = new ResourceObserver((Handler) null, this, uriMatcher, hashCode() + "-self");
        LogUtils.debug("RequestController", "registerResourceListener: register uri=" + resourceUri);
        // notifyForDescendants is true so changes to notify/<key>/require_result and
        // notify/<key>/release_resource reach the observer registered on notify/<key>.
        this.context.getContentResolver().registerContentObserver(resourceUri, true, this.selfObserver);
        // on_release_resource lies outside notify/<key>, so it needs its own observer;
        // setMonitoring(true) has to come before this call.
        if (this.monitoring) {
            Uri otherBizReleaseUri = ResourceConstants.CONTENT_URI.buildUpon().appendPath("notify").appendPath("on_release_resource").build();
            LogUtils.debug("RequestController", "registerResourceListener: listen other res status, otherBizReleaseUri=" + otherBizReleaseUri);
            if (this.otherObserver != null) {
                this.context.getContentResolver().unregisterContentObserver(this.otherObserver);
            }
            this.otherObserver = new ResourceObserver((Handler) null, this, uriMatcher, hashCode() + "-other");
            this.context.getContentResolver().registerContentObserver(otherBizReleaseUri, true, this.otherObserver);
        }
    }

    public void setResourceListener(ResourceEventListener resourceListener2) {
        this.resourceListener = resourceListener2;
    }

    public void setCallback(ResourceCallback callback2) {
        this.callback = callback2;
    }

    public void setPendingFuture(CompletableFuture<AllocationResult> future) {
        this.pendingFuture = future;
    }

    /**
     * Blocks up to timeoutMillis2 on pendingFuture and returns its result, which may be a failure.
     * Returns null when no future is set, or after a timeout, interruption or exceptional
     * completion, in which case it also unregisters.
     */
    public AllocationResult requireResource(long timeoutMillis2) {
        AllocationResult allocationResult = null;
        try {
            if (this.pendingFuture != null) {
                allocationResult = (AllocationResult) this.pendingFuture.get(timeoutMillis2, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            LogUtils.error("RequestController", "requireResource: error", e);
            unregister();
        }
        return allocationResult;
    }

    public void setMonitoring(boolean monitoring2) {
        this.monitoring = monitoring2;
    }

    public void cancelMonitor() {
        LogUtils.debug("RequestController", "cancelMonitor: " + this.monitoring + ", mBizId=" + this.bizId);
        // The flag guard makes repeated calls unregister the other observer only once.
        if (this.monitoring) {
            this.monitoring = false;
            this.context.getContentResolver().unregisterContentObserver(this.otherObserver);
        }
    }

    /**
     * Removes only the self observer and the countdown; the other-biz observer stays until
     * cancelMonitor.
     */
    public void unregister() {
        LogUtils.debug("RequestController", "unregister: mBizId=" + this.bizId);
        TaskRunner.getInstance().cancel(getTimeoutTask());
        this.context.getContentResolver().unregisterContentObserver(this.selfObserver);
    }

    public Runnable getTimeoutTask() {
        // Lazily created so the identical Runnable is posted in registerResourceListener and
        // cancelled everywhere else.
        if (this.timeoutTask == null) {
            this.timeoutTask = () -> postTimeout();
        }
        return this.timeoutTask;
    }
}
