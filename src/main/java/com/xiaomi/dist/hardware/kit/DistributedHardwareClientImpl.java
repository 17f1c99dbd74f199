/*
 * Forwards distributed-hardware requests (association, add/remove, permission checks and lookups)
 * to an IDistributeHardwareService, and tracks a four-value lifecycle in a shared ClientState.
 * Each public operation goes through runWithService. It fails at once after release. Otherwise it
 * queues the task on clientThread, waits for any init already in flight, then calls init2 and runs
 * the task only if init reports success. init2 chooses the V1 or V2 init call from a version read
 * out of the service package's meta-data, and passes initThread as the executor. Every failure
 * reaches the caller's exception handler, which reports to the listener or completes the future
 * with a default. release waits for a pending init, asks the service to release, then closes both
 * threads.
 */
package com.xiaomi.dist.hardware.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.hardware.IDistributeHardwareService;
import com.xiaomi.dist.hardware.IHardwareAddRemoveListener;
import com.xiaomi.dist.hardware.IHardwareAssociationListener;
import com.xiaomi.dist.hardware.IHardwareStateChangeListener;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.data.MediumFilterPolicy;
import com.xiaomi.dist.utils.ExecutorHelper;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.ServiceExecutor;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also registered as a binder death recipient, so a lost service connection leads to a delayed
 * re-init through rebind.
 */
final class DistributedHardwareClientImpl implements DistributedHardwareClient, IBinder.DeathRecipient {
    private static final String TAG = "DistributedHardwareClient";
    /**
     * Lifecycle values kept in ClientState; they double as indexes into stateNames, which is why
     * INIT prints as NEW.
     */
    private static final int INIT = 0;
    private static final int INITIALIZING = 1;
    private static final int INIT_COMPLETED = 2;
    private static final int RELEASE = 3;
    /**
     * Service calls and release run through clientThread; init goes through initThread, so an init
     * can finish and notify while a clientThread task is blocked in state.wait.
     */
    public final Schedulers.MasterThread clientThread;
    public final Schedulers.MasterThread initThread;

    /**
     * Shared across threads and also used as the monitor for wait/notifyAll between runOnService,
     * releaseService and setState.
     */
    public final ClientState state = new ClientState();

    @NonNull
    public final Context context;
    @NonNull
    public final DHType dhType;

    @NonNull
    public final MediumFilterPolicy mediumFilterPolicy;

    @NonNull
    public final ServiceExecutor<IDistributeHardwareService> serviceExecutor;

    @NonNull
    public final HardwareStateChangeListenerImpl stateChangeListener;


    public DistributedHardwareClientImpl(
            @NonNull Context context, @NonNull DHType dhType,
            @NonNull MediumFilterPolicy mediumFilterPolicy,
            @NonNull ServiceExecutor<IDistributeHardwareService> sExecutor) {
        this.context = Objects.requireNonNull(context);
        this.dhType = Objects.requireNonNull(dhType);
        this.mediumFilterPolicy = Objects.requireNonNull(mediumFilterPolicy);
        this.serviceExecutor = Objects.requireNonNull(sExecutor);
        this.stateChangeListener = new HardwareStateChangeListenerImpl();
        this.clientThread = Schedulers.newMasterThread("DistributedHardwareClient");
        this.initThread = Schedulers.newMasterThread("DISTRIBUTE_HARDWARE_SERVICE_INIT_THREAD");
    }

    @Override
    public void binderDied() {
        Log.w(TAG, "binderDied, try to rebind!");
        // Posts the rebind to the main looper 500 ms later instead of re-initialising inside the
        // death callback.
        new Handler(Looper.getMainLooper()).postDelayed(this::rebind, 500);
    }

    /**
     * Re-initialises only a client that had completed init; it resets to INIT first so init2 does
     * not short-circuit to true. It holds the same lock as init2 and release, so it cannot
     * interleave with them.
     */
    private void rebind() {
        Log.i(TAG, "binderDied, delay rebind, now state:" + state);
        synchronized (this) {
            if (state.isState(INIT_COMPLETED)) {
                state.setState(INIT);
                init2();
            }
        }
    }

    // V2 接口从服务版本 3000011 开始支持
    public static boolean supportsVersionV2(int version) {
        // For example, 3000010 selects the V1 calls and 3000011 or higher selects V2; the 0
        // returned by a failed version lookup always selects V1.
        return version >= 3000011;
    }

    @Override
    public void associate(@NonNull HardwareInfo hardwareInfo, @NonNull AssociationListener associationListener, int flag) {
        Log.i(TAG, "associate() hardwareInfo =" + hardwareInfo);
        Objects.requireNonNull(hardwareInfo);
        // The listener is wrapped in a binder stub so the service can call back. Any failure
        // before or during the service call, including release or a failed init, reports code 7
        // with the exception message.
        runWithService(
                service -> service.associate(hardwareInfo,
                        new HardwareAssociationListenerImpl(associationListener), flag),
                ex -> {
                    associationListener.onError(7, ex.getMessage());
                    Log.e(TAG, "associate error", ex);
                }
        );
    }

    @Override
    public void reassociate(@NonNull AssociationInfo associationInfo, @NonNull AssociationListener associationListener, int flag) {
        Log.i(TAG, "reassociate() associationInfo =" + associationInfo);
        Objects.requireNonNull(associationInfo);
        // Same flow as associate, but starts from an existing AssociationInfo and calls the
        // service's reassociate.
        runWithService(
                service -> service.reassociate(associationInfo, new HardwareAssociationListenerImpl(associationListener), flag),
                ex -> {
                    associationListener.onError(7, ex.getMessage());
                    Log.e(TAG, "reassociate error", ex);
                }
        );
    }

    @Override
    public void disassociate(@NonNull AssociationInfo associationInfo, @NonNull AssociationListener associationListener) {
        Log.i(TAG, "disassociate() association =" + associationInfo);
        Objects.requireNonNull(associationInfo);
        // Removes by association record, through disassociateByAssociation.
        runWithService(
                service -> service.disassociateByAssociation(associationInfo, new HardwareAssociationListenerImpl(associationListener)),
                ex -> {
                    associationListener.onError(7, ex.getMessage());
                    Log.e(TAG, "disassociate error", ex);
                }
        );
    }

    @Override
    public void disassociate(@NonNull HardwareInfo hardwareInfo, @NonNull AssociationListener associationListener) {
        Log.i(TAG, "disassociate() hardwareInfo =" + hardwareInfo);
        Objects.requireNonNull(hardwareInfo);
        // Removes by hardware, through disassociateByHardware; otherwise identical to the overload
        // above.
        runWithService(
                service -> service.disassociateByHardware(hardwareInfo, new HardwareAssociationListenerImpl(associationListener)),
                ex -> {
                    associationListener.onError(7, ex.getMessage());
                    Log.e(TAG, "disassociate error", ex);
                }
        );
    }


    @NonNull
    @Override
    public Future<Boolean> checkPermission(@NonNull AssociationInfo associationInfo) {
        Log.i(TAG, "checkPermission()");
        Objects.requireNonNull(associationInfo);

        // The future only ever completes normally: true or false from the service, or false from
        // any error path.
        CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
        runWithService(
                service -> {
                    boolean result = service.checkPermission(associationInfo);
                    Log.i(TAG, "checkPermission result =" + result);
                    completableFuture.complete(result);
                },
                ex -> {
                    Log.e(TAG, "checkPermission error", ex);
                    completableFuture.complete(false);
                }
        );
        return completableFuture;
    }

    /**
     * 添加状态变化通知监听器
     *
     * @param stateChangeListener {@link HardwareStateChangeListener}
     */
    public final void addStateChangeListener(@NonNull HardwareStateChangeListener stateChangeListener) {
        Objects.requireNonNull(stateChangeListener);
        // Duplicates are dropped with a warning. While this list is non-empty, release() refuses
        // and returns false.
        if (this.stateChangeListener.listeners.contains(stateChangeListener)) {
            Log.w(TAG, "listener has exists");
        } else {
            this.stateChangeListener.listeners.add(stateChangeListener);
        }
    }

    /**
     * All service-bound operations share this gate. RELEASE is checked only here, before queueing.
     * A release that happens after queueing is caught later: init2 returns false, and the handler
     * receives "init client failed".
     */
    public final void runWithService(
            @NonNull ExecutorHelper.TaskHolderEx<IDistributeHardwareService> exHandleEx,
            @NonNull ExecutorHelper.ExceptionHandler exceptionHandler) {
        Log.d(TAG, state.toString());
        if (state.isState(RELEASE)) {
            String errMsg = "client is release";
            Log.w(TAG, errMsg);
            exceptionHandler.handleException(new IllegalStateException(errMsg));

        } else {
            // clientThread is passed as the executor, so work queued from different callers goes
            // to one thread.
            serviceExecutor.execute(
                    service -> runOnService(exHandleEx, exceptionHandler, service),
                    exceptionHandler, clientThread.asExecutor());
        }
    }

    /**
     * Runs the task only after the client is initialised. Exceptions from the wait or from init2
     * itself go to the handler through the outer catch.
     */
    private void runOnService(
            ExecutorHelper.TaskHolderEx<IDistributeHardwareService> exHandleEx,
            ExecutorHelper.ExceptionHandler exceptionHandler, IDistributeHardwareService service) {
        try {
            synchronized (state) {
                // While another init is running, init2 would return false at once. Waiting here
                // lets the notifyAll in setState wake this task when that init ends, up to 10 000
                // ms.
                if (state.isState(INITIALIZING)) {
                    state.wait(10 * 1000L);
                }
            }
            // The callback runs on the thread that completes init2's future, or immediately here
            // if that future is already done.
            init2().thenAccept(success -> {
                Exception ex;
                if (success) {
                    try {
                        exHandleEx.onRun(service);
                        // Returning skips the handler, so the handler is called only for a task
                        // exception or a failed init.
                        return;

                    } catch (Exception e) {
                        ex = e;
                    }
                } else {
                    ex = new RuntimeException("init client failed");
                }
                exceptionHandler.handleException(ex);
            });

        } catch (Exception e) {
            exceptionHandler.handleException(e);
        }
    }

    /**
     *  添加硬件
     *
     * @param hardwareInfo 硬件信息
     * @param hardwareAddRemoveListener 监听器
     */
    @Override
    public void addHardware(
            @NonNull HardwareInfo hardwareInfo,
            @Nullable HardwareAddRemoveListener hardwareAddRemoveListener) {
        Log.i(TAG, "addHardware(), info=" + hardwareInfo);
        runWithService(
                service -> service.addHardware(
                        hardwareInfo, new HardwareAddRemoveListenerImpl(hardwareAddRemoveListener)),
                ex -> {
                    Log.e(TAG, "addHardware error", ex);
                    if (hardwareAddRemoveListener != null) {
                        hardwareAddRemoveListener.onError(-1, "error");
                    }
                }
        );
    }

    /**
     * 移除硬件
     *
     * @param hardwareInfo 硬件信息
     * @param hardwareAddRemoveListener 监听器
     */
    @Override
    public void removeHardware(
            @NonNull HardwareInfo hardwareInfo,
            @Nullable HardwareAddRemoveListener hardwareAddRemoveListener) {
        Log.i(TAG, "removeHardware(), info=" + hardwareInfo);
        runWithService(
                service -> service.removeHardware(
                        hardwareInfo, new HardwareAddRemoveListenerImpl(hardwareAddRemoveListener)),
                ex -> {
                    Log.e(TAG, "removeHardware error", ex);
                    if (hardwareAddRemoveListener != null) {
                        hardwareAddRemoveListener.onError(-1, "error");
                    }
                }
        );
    }

    /**
     * 初始化
     *
     * @return 初始化结果
     */
    public final synchronized CompletableFuture<Boolean> init2() {
        int hardwareVersionCode = getHardwareServiceVersion(context);

        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // Both cases report false without starting anything. A concurrent init2 therefore fails
        // instead of joining the init already running.
        if (state.isState(RELEASE) || state.isState(INITIALIZING)) {
            result.complete(false);

        } else if (state.isState(INIT_COMPLETED)) {
            result.complete(true);

        } else {
            // Set while still holding the lock, so a second caller sees INITIALIZING and cannot
            // start a parallel init.
            state.setState(INITIALIZING);

            serviceExecutor.execute(
                    service -> initService(hardwareVersionCode, result, service),
                    ex -> onInitError(result, ex),
                    initThread.asExecutor()
            );
        }
        return result;
    }

    /**
     * Any result above zero counts as success; for example r = 0 or r = -1 leaves the state at
     * INIT, so the next operation retries init.
     */
    private void initService(
            int hardwareVersionCode, CompletableFuture<Boolean> result, IDistributeHardwareService service) {
        try {
            int r;
            if (supportsVersionV2(hardwareVersionCode)) {
                r = service.initV2(dhType.getType(), mediumFilterPolicy.getType(),
                        BuildConfig.versionCode, stateChangeListener);
                Log.i(TAG, "initV2 result = " + r);

            } else {
                r = service.init(dhType.getType(), BuildConfig.versionCode, stateChangeListener);
                Log.i(TAG, "init(V1) result = " + r);
            }

            // The state is set before the future completes. setState's notifyAll therefore wakes
            // waiters that already see the final state. This also overwrites a RELEASE set
            // meanwhile by release(), which releaseService relies on.
            state.setState(r > 0 ? INIT_COMPLETED : INIT);
            result.complete(state.isState(INIT_COMPLETED));

        } catch (Exception e) {
            state.setState(INIT);
            result.complete(false);
        }
    }

    /**
     * Resets to INIT so a later call can try again, and reports failure without an exception.
     */
    private void onInitError(CompletableFuture<Boolean> result, Throwable ex) {
        Log.e(TAG, "init error", ex);
        state.setState(INIT);
        result.complete(false);
    }

    /**
     * 释放
     *
     * @return 释放结果
     */
    public final synchronized CompletableFuture<Boolean> release() {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        if (!stateChangeListener.listeners.isEmpty()) {
            result.complete(false);
            return result;
        }

        if (state.isState(RELEASE) || state.isState(INIT)) {
            state.setState(RELEASE);
            result.complete(true);
            clientThread.close();
            initThread.close();
            return result;
        }

        // Copies the value before it is overwritten, so releaseService can tell whether init had
        // finished or was still running.
        ClientState before = new ClientState(state.state.get());
        state.setState(RELEASE);

        // 执行释放的操作
        serviceExecutor.execute(
                service -> releaseService(before, result, service),
                ex -> onReleaseError(result, ex),
                clientThread.asExecutor()
        );
        // Threads close after the future completes, whether it was completed by releaseService or
        // by onReleaseError.
        result.whenComplete(this::closeThreads);

        return result;
    }

    /**
     * The result is always true; release errors are only logged.
     */
    private void releaseService(
            ClientState beforeState,
            CompletableFuture<Boolean> completableFuture,
            IDistributeHardwareService service) {
        try {
            synchronized (state) {
                // If init was running and state still reads RELEASE, initService has not finished
                // yet; its setState wakes this wait, or the wait ends after 10 s.
                if (beforeState.isState(INITIALIZING) && state.isState(RELEASE)) {
                    // 等待正在进行的初始化结束
                    state.wait(10 * 1000L);
                }
            }
            // Example: snapshot INITIALIZING, init then succeeds, and state becomes
            // INIT_COMPLETED, so release is sent. If init fails, state becomes INIT and no release
            // call is made.
            if (state.isState(INIT_COMPLETED) || beforeState.isState(INIT_COMPLETED)) {
                service.release(dhType.getType());
            }
        } catch (Exception e) {
            Log.e(TAG, "release error", e);
        }
        // Restores RELEASE, because a finishing initService may have overwritten it with INIT or
        // INIT_COMPLETED.
        state.setState(RELEASE);
        completableFuture.complete(true);
    }

    private void onReleaseError(CompletableFuture<Boolean> result, Throwable ex) {
        Log.e(TAG, "release error", ex);
        state.setState(RELEASE);
        // Still completes true, so the release is treated as done and the threads still close.
        result.complete(true);
    }

    /**
     * Both arguments are ignored; it only closes the two threads.
     */
    private void closeThreads(Boolean result, Throwable ex) {
        this.clientThread.close();
        this.initThread.close();

    }

    @Override
    public Future<List<HardwareInfo>> getRemoteHardwares() {
        Log.i(TAG, "getRemoteHardwares()");
        // The version is read on the caller's thread before the task is queued.
        int hardwareVersionCode =  getHardwareServiceVersion(context);

        CompletableFuture<List<HardwareInfo>> completableFuture = new CompletableFuture<>();
        runWithService(
                service -> fetchRemoteHardwares(hardwareVersionCode, completableFuture, service),
                ex -> {
                    completableFuture.complete(new ArrayList<>());
                    Log.e(TAG, "getRemoteHardwareList error", ex);
                }
        );
        return completableFuture;
    }

    @Override
    public Future<List<HardwareInfo>> getLocalHardwares() {
        Log.i(TAG, "getLocalHardwares()");
        CompletableFuture<List<HardwareInfo>> completableFuture = new CompletableFuture<>();
        runWithService(
                service -> fetchLocalHardwares(completableFuture, service),
                ex -> {
                    completableFuture.complete(new ArrayList<>());
                    Log.e(TAG, "getLocalHardwareList error", ex);
                }
        );
        return completableFuture;
    }

    @NonNull
    @Override
    public Future<List<AssociationInfo>> getAssociations() {
        Log.i(TAG, "getAssociations()");
        CompletableFuture<List<AssociationInfo>> completableFuture = new CompletableFuture<>();
        runWithService(
                service -> fetchAssociations(completableFuture, service),
                ex -> {
                    completableFuture.complete(new ArrayList<>());
                    Log.e(TAG, "getAssociations error", ex);
                }
        );
        return completableFuture;
    }

    // 获取当前版本
    public final int getHardwareServiceVersion(Context context) {
        Objects.requireNonNull(context);
        PackageManager packageManager = context.getPackageManager();
        String packageName = UIModeUtils.isCar(context)
                ? "com.xiaomi.mitv.smartshare"
                : "com.drariro.service";

        try {
            ApplicationInfo appInfo;
            // API 33 and later use the ApplicationInfoFlags overload; older releases use the
            // int-flag overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }

            BaseBundle metaData = appInfo.metaData;
            if (metaData == null) {
                Log.w(TAG, "getHardwareServiceVersion: meta-data is null for " + packageName);
                return 0;
            }
            try {
                // A missing key also yields the default 0.
                int i = metaData.getInt("com.xiaomi.dist.hardware.service.VERSION_CODE", 0);
                Log.i(TAG, "HardwareService VERSION_CODE = " + i);
                return i;

            } catch (Exception e) {
                Log.w(TAG, "getHardwareServiceVersion: error reading meta-data key "
                        + "\"com.xiaomi.dist.hardware.service.VERSION_CODE\""
                        + " for package " + packageName, e);
                return 0;
            }

        } catch (Exception e) {
            Log.w(TAG, "getHardwareServiceVersion: failed to obtain ApplicationInfo for package "
                    + packageName, e);
            return 0;
        }
    }

    private void fetchRemoteHardwares(int hardwareVersionCode, CompletableFuture<List<HardwareInfo>> result,
                                      IDistributeHardwareService service) throws Exception {
        List<HardwareInfo> remoteHardwares;
        if (supportsVersionV2(hardwareVersionCode)) {
            remoteHardwares = service.getRemoteHardwaresV2(dhType.getType(), mediumFilterPolicy.getType());
            Log.i(TAG, "getRemoteHardwaresV2 result=" + remoteHardwares);
        } else {
            remoteHardwares = service.getRemoteHardwares(this.dhType.getType());
            Log.i(TAG, "getRemoteHardwares(V1) result=" + remoteHardwares);
        }
        // A null reply becomes an empty list. Exceptions thrown here propagate to runOnService and
        // are passed to the handler, which also completes with an empty list.
        result.complete(remoteHardwares == null ? new ArrayList<>() : remoteHardwares);
    }

    /**
     * Uses only the hardware type; this lookup has no V2 variant.
     */
    private void fetchLocalHardwares(CompletableFuture<List<HardwareInfo>> result,
                                     IDistributeHardwareService service) throws Exception {
        List<HardwareInfo> localHardwares = service.getLocalHardwares(this.dhType.getType());
        Log.i(TAG, "getLocalHardwareList result = " + localHardwares);
        result.complete(localHardwares == null ? new ArrayList<>() : localHardwares);
    }

    /**
     * A null reply from the service becomes an empty list.
     */
    private void fetchAssociations(
            CompletableFuture<List<AssociationInfo>> result, IDistributeHardwareService service) throws Exception {
        List<AssociationInfo> associations = service.getAssociations(dhType.getType());
        Log.i(TAG, "getAssociations result =" + associations);
        result.complete(associations == null ? new ArrayList<>() : associations);
    }

    /**
     * Binder stub that passes the service's association results straight to the caller's listener.
     */
    public static class HardwareAssociationListenerImpl extends IHardwareAssociationListener.Stub {
        @NonNull
        public final AssociationListener listener;

        public HardwareAssociationListenerImpl(@NonNull AssociationListener associationListener) {
            super();
            this.listener = Objects.requireNonNull(associationListener);
        }

        @Override
        public void onSuccess(@Nullable AssociationInfo associationInfo) {
            Log.d(TAG, "onSuccess()");
            listener.onSuccess(associationInfo);
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.d(TAG, "onError(), code:" + errorCode + ", reason:" + message);
            listener.onError(errorCode, message);
        }
    }


    /**
     * The listener may be null, in which case callbacks are logged and then dropped.
     */
    public static class HardwareAddRemoveListenerImpl extends IHardwareAddRemoveListener.Stub {
        public final HardwareAddRemoveListener listener;

        public HardwareAddRemoveListenerImpl(@Nullable HardwareAddRemoveListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onSuccess(HardwareInfo info) {
            Log.d(TAG, "onSuccess()");
            if (listener != null) {
                listener.onSuccess(info);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.d(TAG, "onError(), code:" + errorCode + ", reason:" + message);
            if (listener != null) {
                listener.onError(errorCode, message);
            }
        }
    }

    /**
     * A single instance is handed to the service during init and fans each event out to every
     * registered listener.
     */
    public static final class HardwareStateChangeListenerImpl extends IHardwareStateChangeListener.Stub {
        @NonNull
        public final List<HardwareStateChangeListener> listeners;

        HardwareStateChangeListenerImpl() {
            super();
            // forEach on this synchronized list holds its lock, so adding a listener during
            // dispatch waits until dispatch ends.
            this.listeners = Collections.synchronizedList(new ArrayList<>());
        }

        @Override
        public void onHardwareOnline(@NonNull HardwareInfo hardwareInfo) {
            Log.i(TAG, "onHardwareOnline()," + hardwareInfo);
            listeners.forEach(l -> l.onHardwareOnline(hardwareInfo));

        }

        @Override
        public void onHardwareOffline(@NonNull HardwareInfo hardwareInfo) {
            Log.i(TAG, "onHardwareOffline()," + hardwareInfo);
            listeners.forEach(l -> l.onHardwareOffline(hardwareInfo));
        }

        @Override
        public void onAssociationInfoChange(@NonNull AssociationInfo associationInfo) {
            Log.i(TAG, "onAssociationInfoChange()," + associationInfo);
            listeners.forEach(l -> l.onAssociationInfoChange(associationInfo));
        }

        @Override
        public void onHardwareInfoChange(@NonNull HardwareInfo hardwareInfo, int changeType) {
            Log.i(TAG, "onHardwareInfoChange()," + hardwareInfo + ", changeType=" + changeType);
            listeners.forEach(l -> l.onHardwareInfoChange(hardwareInfo, changeType));
        }
    }

    /**
     * Holds one of the four lifecycle values. setState notifies on this object, which is the
     * monitor used by the waits in runOnService and releaseService.
     */
    public static final class ClientState {
        public final String[] stateNames = {"NEW", "INITIALIZING", "INIT_COMPLETED", "RELEASE"};
        public final AtomicInteger state;

        public ClientState() {
            this.state = new AtomicInteger(INIT);
        }

        /**
         * Used for the snapshot in release; unlike setState, it does not check the range.
         */
        public ClientState(int state) {
            this.state = new AtomicInteger(state);
        }

        public synchronized void setState(int state) {
            // Rejects values outside 0..3 before they can index stateNames; for example, 4 throws
            // here.
            if (state < 0 || state > 3) {
                throw new IllegalStateException("illegal state," + state);
            }

            int before = this.state.get();
            this.state.getAndSet(state);
            Log.d(TAG, "state changed," + stateNames[before] + " -> " + stateNames[state]);
            // Wakes every thread waiting on this state, whatever the new value.
            this.notifyAll();
        }

        public boolean isState(int state) {
            return this.state.get() == state;
        }

        @NonNull
        @Override
        public String toString() {
            return "state:" + stateNames[state.get()];
        }
    }
}
