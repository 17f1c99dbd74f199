/*
 * Wraps a bound remote service that controls handoff and offers queries, device discovery and
 * session transfer, with all service work run on one dedicated handler thread. The constructor
 * posts a first bind and registers a start callback that binds again; a failed bind or binder
 * death schedules delayed retries. The query, discovery and transfer entry points each read the
 * current ServiceExecutor and, if one exists, run a handle* method against the service on that
 * thread, turning RemoteExceptions into empty arrays, result descriptors or callback errors with
 * fixed codes. The task listener and the discovery callbacks are kept locally so restoreState can
 * register them again after each successful bind. close releases the executor on the handler
 * thread and then shuts that thread down.
 */
package com.xiaomi.dist.handoff.system;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.xiaomi.dist.appmeta.AppMetaProvider;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.AppMeta;
import com.xiaomi.dist.handoff.IActiveLocalHandoffTaskListener;
import com.xiaomi.dist.handoff.IHandoffControlService;
import com.xiaomi.dist.handoff.IRelayCallBack;
import com.xiaomi.dist.handoff.IRemoteHandoffDeviceCallback;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;
import com.xiaomi.dist.handoff.system.callback.RemoteHandoffDeviceCallback;
import com.xiaomi.dist.handoff.system.callback.TransferSessionToLocalCallback;
import com.xiaomi.dist.handoff.system.result.HandoffResultDescriptor;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.ServiceExecutor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * handoff控制类
 *
 */
class HandoffController {
    private static final String TAG = "HandoffController";

    private static final String HANDOFF_HANDLER_THREAD_TAG = "handoff_system_handler_thread";

    private static final String SERVICE_TAG = "handoff_system_service";

    /**
     * Base delay in milliseconds; the n-th delayed retry waits n times this, so 2000, 4000 and
     * 6000 ms.
     */
    private static final int BIND_RETRY_DELAY = 2000;

    /**
     * Once this many delayed retries are used, the next delayed request resets the counter and
     * schedules nothing; binding then resumes only from a non-delayed post, such as the
     * service-start callback.
     */
    private static final int BIND_RETRY_MAX_COUNT = 3;

    /**
     * The single thread on which binds, retries, service calls, executor callbacks, task updates
     * and close all run.
     */
    private final Schedulers.MasterThread mThread;

    /**
     * Replaced on every bind attempt, with null when no executor can be built; each entry method
     * copies it into a local before use.
     */
    private ServiceExecutor<IHandoffControlService> mServiceExecutor;

    /**
     * Consecutive delayed retries so far; cleared when a bind succeeds.
     */
    private int mBindRetryCount = 0;

    protected Context mContext;

    /**
     * Id the service returned for the task listener; zero means not registered, and it is reset on
     * unregister and on binder death so the next registration goes through.
     */
    private int mTaskListenerId = 0;

    /**
     * Keyed by the caller's callback so stop can find its wrapper; entries stay across rebinds so
     * restoreState can restart their discovery.
     */
    private final Map<RemoteHandoffDeviceCallback, DeviceCallbackInner> mDeviceCallbackMap = new HashMap<>();

    /**
     * The caller's listener, stored even while no service is bound so restoreState can register it
     * after a later bind.
     */
    protected TaskListenerInner mTaskListenerInner = null;

    protected IRemoteHandoffDeviceCallback mDeviceCallback = null;

    ServiceStartReceiver mServiceStartReceiver;

    /**
     * The first bind is posted, not run inline, so it runs on mThread; the start callback also
     * posts without delay, so a restart of the service rebinds at once and uses no retry.
     */
    HandoffController(Context context) {
        mServiceStartReceiver = new ServiceStartReceiver();
        mContext = context;
        mThread = Schedulers.newMasterThread(HANDOFF_HANDLER_THREAD_TAG);
        postBindHandoffService(false);
        mServiceStartReceiver.registerServiceStartCallback(context, () -> {
            postBindHandoffService(false);
        });
    }

    /**
     * A fresh executor is built on each attempt. If none can be built, a delayed retry is queued;
     * on connection the retry count is cleared and restoreState re-registers listeners, and a
     * connection error queues another delayed retry.
     */
    private void bindHandoffServiceAsync() {
        Log.i(TAG, "bindHandoffServiceAsync");
        ServiceExecutor<IHandoffControlService> executor = getServiceExecutor();
        if (executor == null) {
            Log.w(TAG, "bindHandoffServiceAsync bind failed");
            postBindHandoffService(true);
        } else {
            executor.execute((service -> {
                Log.i(TAG, "bindHandoffServiceAsync bind success");
                mBindRetryCount = 0;
                restoreState();
            }), (e) -> {
                Log.e(TAG, "bindHandoffServiceAsync bind failed", e);
                postBindHandoffService(true);
            }, mThread.asExecutor());
        }
        // Stored even when null, so entry methods fail fast until a later bind builds an executor;
        // restoreState reads this field rather than the local.
        mServiceExecutor = executor;
    }

    /**
     * The intent names both the action and the package, so the bind targets the one service
     * package that getPackageName resolved.
     */
    private Intent getIntent(String packageName) {
        Log.d(TAG, "getIntent");
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.dist.intent.action.HANDOFF_CONTROL");
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * Returns an empty string instead of null when no valid package is found, which
     * getServiceExecutor checks with TextUtils.isEmpty.
     */
    private String getPackageName() {
        Log.d(TAG, "getPackageName");
        String packageName = HandoffUtil.getValidServicePackageName(mContext);
        if (TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "getPackageName empty");
            return "";
        }
        Log.i(TAG, "getPackageName, name=%s", packageName);
        return packageName;
    }

    /**
     * Returns null when the feature isn't supported or no service package exists, and the caller
     * treats null as a failed bind.
     */
    private ServiceExecutor<IHandoffControlService> getServiceExecutor() {
        Log.i(TAG, "getServiceExecutor");
        if (!HandoffUtil.isSupported(mContext)) {
            Log.w(TAG, "getServiceExecutor fail, not support");
            return null;
        }
        String packageName = getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "getServiceExecutor fail, packageName empty");
            return null;
        }
        return new ServiceExecutor<>(mContext,
                getIntent(packageName),
                SERVICE_TAG,
                IHandoffControlService.Stub::asInterface,
                () -> {
                    // On binder death the current listener gets status 1 with an empty task list,
                    // the listener id is cleared so restoreState will register again, and a
                    // delayed rebind is queued.
                    Log.w(TAG, "ServiceBindCallback.onBinderDied");
                    TaskListenerInner listenerInner = mTaskListenerInner;
                    if (listenerInner != null) {
                        listenerInner.onLocalHandoffTaskUpdate(1, new LocalHandoffTask[0]);
                    }
                    mTaskListenerId = 0;
                    postBindHandoffService(true);
                });
    }

    /**
     * AppMeta is filled on each task before return, one blocking lookup per task; this runs on
     * mThread through the executor callback. A RemoteException yields an empty array, not null.
     */
    private LocalHandoffTask[] handleQueryActiveLocalHandoffTask(IHandoffControlService service) {
        Log.i(TAG, "handleQueryActiveLocalHandoffTask");
        try {
            LocalHandoffTask[] tasks = service.queryActiveLocalHandoffTask();
            setAppMeta(tasks);
            return tasks;
        } catch (RemoteException e) {
            Log.e(TAG, "queryActiveLocalHandoffTask exception", e);
        }
        return new LocalHandoffTask[0];
    }

    /**
     * A successful call wraps the devices with status 1 and "success"; a RemoteException gives an
     * empty array with code 17.
     */
    private ResultDescriptor<RemoteHandoffDevice[]> handleQueryOnlineRemoteHandoffDevice(IHandoffControlService service,
            HandoffSessionInfo sessionInfo) {
        Log.i(TAG, "handleQueryOnlineRemoteHandoffDevice");
        try {
            return new HandoffResultDescriptor<>(service.queryOnlineRemoteHandoffDevice(sessionInfo),
                    1, "success");
        } catch (RemoteException e) {
            Log.e(TAG, "handleQueryOnlineRemoteHandoffDevice exception", e);
        }
        return new HandoffResultDescriptor<>(new RemoteHandoffDevice[0],
                17,
                "remote exception");
    }

    /**
     * The id guard lets both the entry method and restoreState call this without registering
     * twice, as long as the service returned an id above zero. If the call throws, the id keeps
     * its old value, so a later restore tries again.
     */
    private void handleRegisterLocalHandoffSessionListener(IHandoffControlService service) {
        Log.i(TAG, "handleRegisterLocalHandoffSessionListener");
        if (mTaskListenerId > 0) {
            Log.w(TAG, "registerActiveLocalHandoffTaskListener failed, already registered");
            return;
        }

        try {
            mTaskListenerId = service.registerActiveLocalHandoffTaskListener(mTaskListener);
        } catch (RemoteException e) {
            Log.e(TAG, "handleRegisterLocalHandoffSessionListener exception", e);
        }
    }

    /**
     * The id the service returns is stored on the wrapper for the later stop call; on each rebind
     * this runs again and overwrites it with the new id.
     */
    private void handleStartDiscoveryRemoteHandoffDevice(IHandoffControlService service,
            DeviceCallbackInner callbackInner) {
        Log.i(TAG, "handleStartDiscoveryRemoteHandoffDevice");
        try {
            int callbackId = service.startDiscoveryRemoteHandoffDevice(callbackInner.getSessionInfo(), callbackInner);
            callbackInner.setDeviceCallbackId(callbackId);
        } catch (RemoteException e) {
            Log.e(TAG, "handleStartDiscoveryRemoteHandoffDevice exception", e);
        }
    }

    /**
     * The relay stub forwards completion status and error codes to the caller's callback, using a
     * fixed "error" message for relay errors; if starting the transfer throws, the callback gets
     * code 17. A null callback silently drops both.
     */
    private void handleStartTransferSessionToLocal(IHandoffControlService service,
            int handoffTaskId,
            TransferSessionToLocalCallback callback) {
        Log.i(TAG, "handleStartTransferSessionToLocal, handoffTaskId=%s", handoffTaskId);
        try {
            service.startTransferSessionToLocal(handoffTaskId, new IRelayCallBack.Stub() {
                @Override
                public void onRelayComplete(int status) throws RemoteException {
                    if (callback != null) {
                        callback.onComplete(status);
                    }
                }

                @Override
                public void onRelayError(int errorCode) throws RemoteException {
                    if (callback != null) {
                        callback.onError(errorCode, "error");
                    }
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG, "handleStartTransferSessionToLocal exception", e);
            if (callback != null) {
                callback.onError(17, "remote exception");
            }
        }
    }

    /**
     * Only a service status of exactly 1 counts as success, but the raw status is passed on either
     * way; for example status 3 gives false with code 3 and "fail".
     */
    private ResultDescriptor<Boolean> handleStartTransferSessionToRemote(IHandoffControlService service,
            int handoffTaskId,
            String targetDeviceId) {
        Log.i(TAG, "handleStartTransferSessionToRemote");
        try {
            int status = service.startTransferSessionToRemote(handoffTaskId, targetDeviceId);
            boolean isSuccess = status == 1;
            Log.i(TAG, "handleStartTransferSessionToRemote, success=%s", isSuccess);
            return HandoffUtil.getResultDescriptor(isSuccess,
                    status,
                    isSuccess ? "success" : "fail");
        } catch (RemoteException e) {
            Log.e(TAG, "handleStartTransferSessionToRemote exception", e);
        }
        return HandoffUtil.getResultDescriptor(false,
                17,
                "remote exception");
    }

    /**
     * Passes the id stored by handleStartDiscoveryRemoteHandoffDevice, which after a rebind is the
     * latest one.
     */
    private void handleStopDiscoveryRemoteHandoffDevice(IHandoffControlService service,
            DeviceCallbackInner callbackInner) {
        Log.i(TAG, "handleStopDiscoveryRemoteHandoffDevice");
        try {
            service.stopDiscoveryRemoteHandoffDevice(callbackInner.getDeviceCallbackId());
        } catch (RemoteException e) {
            Log.e(TAG, "handleStopDiscoveryRemoteHandoffDevice exception", e);
        }
    }

    /**
     * The finally clears the id even when the remote call throws, so the local state reads as
     * unregistered and a later register will try again.
     */
    private void handleUnregisterLocalHandoffSessionListener(IHandoffControlService service) {
        Log.i(TAG, "unregisterLocalHandoffSessionListener");
        try {
            service.unregisterActiveLocalHandoffTaskListener(mTaskListenerId);
        } catch (RemoteException e) {
            Log.e(TAG, "handleUnregisterLocalHandoffSessionListener exception", e);
        } finally {
            mTaskListenerId = 0;
        }
    }

    /**
     * An immediate bind is posted without touching the counter. A delayed bind raises the counter
     * and waits count times 2000 ms, so three failures in a row wait 2, 4 and 6 seconds; the
     * fourth delayed request finds the count at 3, resets it to 0 and posts nothing.
     */
    private void postBindHandoffService(boolean delay) {
        Log.i(TAG, "postBindHandoffService");
        if (!delay) {
            mThread.asHandler().post(this::bindHandoffServiceAsync);
        } else {
            if (mBindRetryCount >= BIND_RETRY_MAX_COUNT) {
                mBindRetryCount = 0;
            } else {
                mBindRetryCount += 1;
                mThread.asHandler().postDelayed(this::bindHandoffServiceAsync,
                        mBindRetryCount * (long) BIND_RETRY_DELAY);
            }
        }
    }

    /**
     * Runs after each successful bind. It registers the task listener again if the caller still
     * holds one, and restarts discovery for the stored callback wrappers, each as its own executor
     * task on mThread.
     */
    private void restoreState() {
        Log.i(TAG, "restoreState");
        if (mTaskListenerInner != null) {
            Log.i(TAG, "restore localHandoffSessionListener");
            ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
            if (serviceExecutor == null) {
                Log.w(TAG, "restoreState error, executor is null");
                return;
            }
            serviceExecutor.execute(service -> {
                if (service != null) {
                    handleRegisterLocalHandoffSessionListener(service);
                }
            }, e -> {
                Log.e(TAG, "restore localHandoffSessionListener error", e);
            }, mThread.asExecutor());
        }
        if (!mDeviceCallbackMap.isEmpty()) {
            Log.i(TAG, "restore discoveryRemoteHandoffDevice");
            // HashMap iteration order is unspecified, so discoveries restart in no set order.
            for (DeviceCallbackInner inner: mDeviceCallbackMap.values()) {
                if (inner == null) {
                    Log.w(TAG, "restoreState callbackInner is null");
                    return;
                }
                ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
                if (serviceExecutor == null) {
                    Log.w(TAG, "restoreState error, executor is null");
                    return;
                }
                serviceExecutor.execute(service -> {
                    if (service != null) {
                        handleStartDiscoveryRemoteHandoffDevice(service, inner);
                    }
                }, e -> {
                    Log.e(TAG, "restore discoveryRemoteHandoffDevice error", e);
                }, mThread.asExecutor());
            }
        }
    }

    /**
     * Looks up each task's AppMeta by app id and waits on get(); any Throwable, including
     * interruption, sets that task's meta to null and moves on, so one failing app id leaves the
     * other tasks filled.
     */
    @WorkerThread
    private void setAppMeta(LocalHandoffTask[] tasks) {
        AppMeta meta;
        for (LocalHandoffTask task : tasks) {
            try {
                meta = AppMetaProvider.query(mContext, task.getAppId()).get();
            } catch (Throwable e) {
                Log.e(TAG, String.format("getAppMeta error, appId=%s", task.getAppId()), e);
                meta = null;
            }
            task.setAppMeta(meta);
        }
    }

    /**
     * Release and thread shutdown are posted, so they run after work already queued on mThread;
     * the service-start callback is unregistered right away on the caller's thread.
     */
    void close() {
        Log.i(TAG, "close");
        mThread.asHandler().post(() -> {
            Log.i(TAG, "handle close");
            if (mServiceExecutor == null) {
                Log.w(TAG, "close error, executor is null");
            } else {
                try {
                    mServiceExecutor.release();
                } catch (Throwable e) {
                    Log.e(TAG, "close error, executor.release() exception", e);
                }
            }
            // Closing the thread comes after release within the same task, so the executor is
            // released before the thread stops.
            mThread.close();
        });
        mServiceStartReceiver.unregisterServiceStartCallback(mContext);
    }

    /**
     * Returns at once with a Future; the service call and the AppMeta lookups run on mThread.
     */
    Future<LocalHandoffTask[]> queryActiveLocalHandoffTask() {
        Log.i(TAG, "queryActiveLocalHandoffTask");
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "queryActiveLocalHandoffTask error, executor is null");
            return CompletableFuture.completedFuture(new LocalHandoffTask[0]);
        }
        // The future is completed from the executor callback, with an empty array when no live
        // service is reached. With no executor at all, an already-completed empty array is
        // returned instead.
        final CompletableFuture<LocalHandoffTask[]> future = new CompletableFuture<>();
        serviceExecutor.execute(service -> {
            if (service != null) {
                future.complete(handleQueryActiveLocalHandoffTask(service));
            } else {
                future.complete(new LocalHandoffTask[0]);
            }
        }, e -> {
            Log.e(TAG, "queryActiveLocalHandoffTask execute error", e);
            future.complete(new LocalHandoffTask[0]);
        }, mThread.asExecutor());
        return future;
    }

    /**
     * Failures before the call is made give code 9 with "service unavailable" (no executor, no
     * service or an execute error), while a RemoteException during the call gives code 17, so
     * callers can tell the two apart by code.
     */
    Future<ResultDescriptor<RemoteHandoffDevice[]>> queryOnlineRemoteHandoffDevice(
            HandoffSessionInfo sessionInfo) {
        Log.i(TAG, "queryOnlineRemoteHandoffDevice, sessionInfo=%s", sessionInfo);
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "queryOnlineRemoteHandoffDevice error, executor is null");
            return CompletableFuture.completedFuture(
                    new HandoffResultDescriptor<>(new RemoteHandoffDevice[0],
                            9,
                            "service unavailable"));
        }
        final CompletableFuture<ResultDescriptor<RemoteHandoffDevice[]>> future = new CompletableFuture<>();
        serviceExecutor.execute(service -> {
            if (service != null) {
                future.complete(handleQueryOnlineRemoteHandoffDevice(service, sessionInfo));
            } else {
                future.complete(new HandoffResultDescriptor<>(new RemoteHandoffDevice[0],
                        9,
                        "service unavailable"));
            }
        }, e -> {
            Log.e(TAG, "queryOnlineRemoteHandoffDevice execute error", e);
            future.complete(new HandoffResultDescriptor<>(new RemoteHandoffDevice[0],
                    9,
                    "service unavailable"));
        }, mThread.asExecutor());
        return future;
    }

    /**
     * The listener is stored before the executor check, so with no service now it is still
     * registered by restoreState after the next bind. A second call replaces the stored listener
     * without registering again, and updates then reach the newer listener, since mTaskListener
     * reads the field on each update.
     */
    void registerLocalHandoffSessionListener(TaskListenerInner listenerInner) {
        Log.i(TAG, "registerLocalHandoffSessionListener");
        mTaskListenerInner = listenerInner;
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "registerLocalHandoffSessionListener error, executor is null");
            return;
        }
        serviceExecutor.execute(service -> {
            if (service != null) {
                handleRegisterLocalHandoffSessionListener(service);
            }
        }, e -> {
            Log.e(TAG, "registerLocalHandoffSessionListener execute error", e);
        }, mThread.asExecutor());
    }

    /**
     * A null session info or callback returns without storing anything. Otherwise the wrapper is
     * stored before the executor check, so discovery resumes on the next bind even if no service
     * is bound now; calling again with the same callback replaces its map entry.
     */
    void startDiscoveryRemoteHandoffDevice(HandoffSessionInfo sessionInfo,
            RemoteHandoffDeviceCallback callback,
            Handler handler) {
        Log.i(TAG, "startDiscoveryRemoteHandoffDevice, sessionInfo=%s", sessionInfo);
        if (sessionInfo == null) {
            Log.w(TAG, "session info is null");
            return;
        }
        if (callback == null) {
            Log.w(TAG, "callback is null");
            return;
        }
        DeviceCallbackInner callbackInner = new DeviceCallbackInner(sessionInfo, callback, handler);
        mDeviceCallbackMap.put(callback, callbackInner);
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "startDiscoveryRemoteHandoffDevice error, executor is null");
            return;
        }
        serviceExecutor.execute(service -> {
            if (service != null) {
                handleStartDiscoveryRemoteHandoffDevice(service, callbackInner);
            }
        }, e -> {
            Log.e(TAG, "startDiscoveryRemoteHandoffDevice execute error", e);
        }, mThread.asExecutor());
    }

    /**
     * Results arrive only through the callback: code 9 when there is no executor or the execute
     * fails, and otherwise whatever handleStartTransferSessionToLocal reports.
     */
    void startTransferSessionToLocal(int handoffTaskId, TransferSessionToLocalCallback callback) {
        Log.i(TAG, "startTransferSessionToLocal, handoffTaskId=%s", handoffTaskId);
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "startTransferSessionToLocal error, executor is null");
            if (callback != null) {
                callback.onError(9, "service unavailable");
            }
            return;
        }
        serviceExecutor.execute(service -> {
            if (service != null) {
                handleStartTransferSessionToLocal(service, handoffTaskId, callback);
            }
        }, e -> {
            Log.e(TAG, "startTransferSessionToLocal execute error", e);
            if (callback != null) {
                callback.onError(9, "service unavailable");
            }
        }, mThread.asExecutor());
    }

    /**
     * Failures before the service is reached give FALSE with code 9; otherwise the handle method's
     * descriptor, including its code 17 for RemoteExceptions, is passed through as is.
     */
    Future<ResultDescriptor<Boolean>> startTransferSessionToRemote(int handoffTaskId, String targetDeviceId) {
        Log.i(TAG, "startTransferSessionToRemote, handoffTaskId=%S, targetDeviceId=%s", handoffTaskId,
                targetDeviceId);
        final CompletableFuture<ResultDescriptor<Boolean>> future = new CompletableFuture<>();
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "startTransferSessionToRemote error, executor is null");
            return CompletableFuture.completedFuture(
                    new HandoffResultDescriptor<>(Boolean.FALSE,
                            9,
                            "service unavailable"));
        }
        serviceExecutor.execute(service -> {
            if (service != null) {
                future.complete(handleStartTransferSessionToRemote(service, handoffTaskId, targetDeviceId));
            } else {
                future.complete(new HandoffResultDescriptor<>(Boolean.FALSE,
                        9,
                        "service unavailable"));
            }
        }, e -> {
            Log.e(TAG, "startTransferSessionToRemote execute error", e);
            future.complete(new HandoffResultDescriptor<>(Boolean.FALSE,
                    9,
                    "service unavailable"));
        }, mThread.asExecutor());
        return future;
    }

    /**
     * The wrapper is removed before the executor check, so a later rebind won't restart this
     * discovery even if the stop can't reach the service now. An unknown or already stopped
     * callback is ignored.
     */
    void stopDiscoveryRemoteHandoffDevice(RemoteHandoffDeviceCallback callback) {
        Log.i(TAG, "stopDiscoveryRemoteHandoffDevice");
        if (callback == null) {
            Log.w(TAG, "stopDiscoveryRemoteHandoffDevice callback is null");
            return;
        }
        DeviceCallbackInner callbackInner = mDeviceCallbackMap.remove(callback);
        if (callbackInner == null) {
            Log.w(TAG, "stopDiscoveryRemoteHandoffDevice callback inner is null");
            return;
        }
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "stopDiscoveryRemoteHandoffDevice error, executor is null");
            return;
        }
        serviceExecutor.execute(service -> {
            if (service != null) {
                handleStopDiscoveryRemoteHandoffDevice(service, callbackInner);
            }
        }, e -> {
            Log.e(TAG, "stopDiscoveryRemoteHandoffDevice execute error", e);
        }, mThread.asExecutor());
    }

    /**
     * Clearing the stored listener first keeps restoreState from registering it again, and task
     * updates already posted to mThread find null and are dropped.
     */
    void unregisterLocalHandoffSessionListener() {
        Log.i(TAG, "unregisterLocalHandoffSessionListener");
        mTaskListenerInner = null;
        ServiceExecutor<IHandoffControlService> serviceExecutor = mServiceExecutor;
        if (serviceExecutor == null) {
            Log.w(TAG, "unregisterLocalHandoffSessionListener error, executor is null");
            return;
        }
        serviceExecutor.execute(service -> {
            if (service != null) {
                handleUnregisterLocalHandoffSessionListener(service);
            }
        }, e -> {
            Log.e(TAG, "unregisterLocalHandoffSessionListener execute error", e);
        }, mThread.asExecutor());
    }

    /**
     * Each update is posted to mThread, so the blocking AppMeta lookups run there and not on the
     * thread that delivers the call; the filled tasks then go with status 1 to whichever listener
     * is stored when the post runs.
     */
    private final IActiveLocalHandoffTaskListener mTaskListener = new IActiveLocalHandoffTaskListener.Stub() {
        @Override
        public void onLocalHandoffTaskUpdate(LocalHandoffTask[] handoffTasks) throws RemoteException {
            Log.i(TAG, "onLocalHandoffTaskUpdate, tasks=%s", Arrays.toString(handoffTasks));
            mThread.asHandler().post(() -> {
                setAppMeta(handoffTasks);
                TaskListenerInner listenerInner = mTaskListenerInner;
                if (listenerInner != null) {
                    listenerInner.onLocalHandoffTaskUpdate(1, handoffTasks);
                }
            });
        }
    };
}
