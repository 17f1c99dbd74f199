/*
 * Gathers every CirculateClient that ServiceLoader finds into one map, keyed by base protocol
 * type, and merges their callbacks into a single CirculateCallback. The constructor installs the
 * clients in parallel on a pool. disconnectDevices then initializes a batch of protocol types, and
 * two latches turn the per-client reports into one onCompleted or onResponse. startDiscovery and
 * stopDiscovery track the active base types in defaultParam.ids, and that list also filters which
 * found, updated and lost services reach the listener. evreVik sends a transfer to the client for
 * its protocol, and device records come from CirculateDeviceManager.
 */
package com.miui.circulate.api.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.EvreVikCallback;
import app.circulate.DiscoveryController;
import app.circulate.ServiceController;

import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.manager.DeviceManager;
import device.task.TaskRecord;
import session.CirculateSessionManager;
import stats.CirculateTrace;

public class CirculateClientProxy implements CirculateManager {

    private final CirculateCallback listener;
    private final Context context;
    /**
     * Keys are the base types returned by protocolName, not raw protocol types, so several raw
     * types that share a base resolve to the same client.
     */
    private final Map clientMap;
    private final String clientKey;

    /**
     * Size of the current init batch, set by disconnectDevices; onInitSuccess compares the success
     * latch count against it.
     */
    private int pendingCount;

    /**
     * Its ids list holds the base types under discovery. startDiscovery adds to it, stopDiscovery
     * removes from it, and the service callbacks forward only events whose base type is in it.
     */
    private final TaskRecord defaultParam;

    /**
     * Set by disconnectDevices; onResponse and onInitSuccess dereference both, so a client must
     * not report before the first batch is started.
     */
    private CountDownLatch successLatch = null;
    /**
     * Counted down once per onResponse report; it reaches zero after pendingCount failure reports
     * in the current batch.
     */
    private CountDownLatch failLatch = null;

    /**
     * Set at the start and cleared at the end of startDiscovery and stopDiscovery. The
     * compareAndSet results are only logged, so an overlapping call logs false and is not blocked.
     */
    private final AtomicBoolean discovering = new AtomicBoolean(false);

    /**
     * Created lazily and shut down after each init batch and on release, so getExecutor may build
     * a fresh pool several times over the object's life.
     */
    private ExecutorService executor;

    /**
     * Field initializers, including clientCallback, run before this body, so loadClients can
     * already hand clientCallback to each client. Construction blocks until each clientInstall
     * call has returned.
     */
    public CirculateClientProxy(CirculateCallback callback, Context context, String clientKey) {
        this.listener = callback;
        this.context = context;
        this.clientMap = new ConcurrentHashMap();
        this.defaultParam = new TaskRecord.Builder().build();
        this.clientKey = clientKey;
        this.loadClients();
    }

    /**
     * allowNull lets stopDiscovery accept a null param, meaning stop everything. A non-null param
     * must carry a protocol id list, which both discovery calls iterate.
     */
    private boolean validateDiscoveryParam(TaskRecord param, boolean allowNull) {
        if (param == null) {
            // onStop with empty param, allow it
            CirculateLog.logDebug(
                    "CirculateClientProxy", "validate discovery param: param is null, " + allowNull);
            return allowNull;
        }

        if (param.ids == null) {
            // we always need protocol type
            CirculateLog.logDebug(
                    "CirculateClientProxy", "validate discovery param: ServiceFilter can not be null");
            return false;
        }

        return true;
    }

    private ExecutorService getExecutor() {
        // A pool that was shut down after an earlier batch is replaced here, so callers can always
        // submit work.
        if (this.executor == null || this.executor.isShutdown()) {
            this.executor = Executors.newFixedThreadPool(12, r -> newPriorityThread(r));
        }
        return this.executor;
    }

    /**
     * Each pool thread runs the task through runWithPriority and shares the name
     * CirculateClientProxy.
     */
    private static Thread newPriorityThread(Runnable runnable) {
        Thread thread = new Thread(() -> runWithPriority(runnable));
        thread.setName("CirculateClientProxy");
        return thread;
    }

    private static void runWithPriority(Runnable runnable) {
        // setThreadPriority applies to the calling thread, so it has to run inside the new thread
        // rather than where the thread is created; -4 ranks above the default priority of 0.
        android.os.Process.setThreadPriority(-4);
        runnable.run();
    }

    /**
     * Each client goes into clientMap on the calling thread before its install is queued, so the
     * map is complete once the loop ends, even while installs are still running.
     */
    private void loadClients() {
        CirculateLog.logInfo("CirculateClientProxy", "createClient");
        ServiceLoader<CirculateClient> serviceLoader = ServiceLoader.load(CirculateClient.class);
        List<CompletableFuture<Void>> futures = new ArrayList<>();

        for (CirculateClient client : serviceLoader) {
            // The trace begins on the calling thread and ends inside the task, so the span covers
            // both queue time and install time.
            CirculateTrace.begin("install_" + protocolName(client.getClientType()), 0);
            this.clientMap.put(protocolName(client.getClientType()), client);
            futures.add(CompletableFuture.supplyAsync(new Supplier<Void>() {
                @Override
                public Void get() {
                    CirculateLog.logDebug("CirculateClientProxy", "createClient type=" + protocolName(client.getClientType()));
                    client.clientInstall(CirculateClientProxy.this.context, CirculateClientProxy.this.clientCallback, CirculateClientProxy.this.clientKey);
                    CirculateTrace.end("install_" + protocolName(client.getClientType()), 0);
                    return null;
                }
            }, this.getExecutor()));
        }

        try {
            // Waits for every install. Any failure arrives as an exception that is logged and
            // swallowed, so construction finishes anyway. The pool stays open afterwards for the
            // first disconnectDevices batch.
            CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).get();
        } catch (Exception e) {
            CirculateLog.logWarning("CirculateClientProxy", "createClient: " + Log.getStackTraceString(e));
        }
    }

    private void shutdownExecutor() {
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    /**
     * A single listener is shared by every client, so the events of all protocols pass through
     * these methods.
     */
    private final CirculateEventListener clientCallback = new CirculateEventListener() {
        /**
         * 设备连接流转事件
         *
         * @param device       设备信息
         * @param serviceInfo  流转设备支持的功能
         */
        @Override
        public void onConnectStateChange(int state, CirculateDeviceInfo device, EvreVikInfo serviceInfo) {
            // Connection events without a device, or with no listener, are dropped and only
            // logged.
            if (device == null || listener == null) {
                CirculateLog.logVerbose("CirculateClientProxy", "onConnectStateChange error, null device=" + (device == null) + ", or null callback");
                return;
            }
            CirculateLog.logDebug("CirculateClientProxy", "onConnectStateChange, state=" + state + ", device=" + device.toSimpleString() + ", serviceInfo=" + serviceInfo);
            listener.onServiceEvent(state, device, serviceInfo);
        }

        @Override
        public void onResponse(int type, ResponseParam param) {
            // init fail
            CirculateLog.logDebugConditional(
                    "CirculateClientProxy", true, "InnerCallBack-initFail: " + type);

            // Ends the trace that initProtocol started when the client needed an asynchronous
            // init.
            CirculateTrace.end("initAsync_" + protocolName(type), 1);
            final long fail;
            // Here this is the anonymous listener, not the proxy. The countDown and getCount pair
            // run under one lock, so two reports arriving together each read a different remaining
            // count.
            synchronized (this) {
                failLatch.countDown();
                fail = failLatch.getCount();
            }

            if (listener != null) {
                listener.onError(type);
            }

            // Read only for the log line below; failure handling does not depend on successes.
            final long success = successLatch.getCount();

            CirculateLog.logInfoConditional(
                    "CirculateClientProxy", true, "InnerCallBack-initFail: " + success + "," + fail);

            // Example: a batch of 2 where both fail gives fail counts 1 then 0, so only the second
            // report calls onResponse. If one succeeds and one fails, the count stays at 1 and
            // onResponse is not called.
            if (fail == 0) {
                // all client init fail
                if (listener != null) {
                    CirculateLog.logDebugConditional("CirculateClientProxy", true, "CirculateClient init fail");
                    listener.onResponse(param);
                }
            }
        }

        @Override
        public void onServiceUpdated(int protocolType, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
            // The device manager merges the client's record. A null result means it has no device
            // to report, and the event stops here.
            CirculateDeviceInfo device = CirculateDeviceManager.getInstance().onDeviceUpdate(deviceInfo, serviceInfo);
            if (device == null) {
                CirculateLog.logVerbose("CirculateClientProxy", "onServiceUpdate error, null device");
                return;
            }
            CirculateLog.logDebug("CirculateClientProxy", "onServiceUpdate: device=" + device.toSimpleString() + ", serviceInfo=" + serviceInfo);

            // Updates go out only for base types that startDiscovery made active.
            if (listener != null && defaultParam.ids != null && defaultParam.ids.contains(protocolName(protocolType))) {
                // filtered
                listener.onServiceUpdated(device, serviceInfo);
            }
        }

        @Override
        public void onServiceFound(int i, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
            CirculateDeviceInfo device = CirculateDeviceManager.getInstance().onDeviceFound(deviceInfo, serviceInfo);
            if (device == null) {
                // This protocol value only decides which message is logged; the event is dropped
                // either way.
                boolean isThishost = serviceInfo.protocolType == 393216;
                if (isThishost) {
                    CirculateLog.logVerbose("CirculateClientProxy", "bluetooth device found, but host device miss");
                } else {
                    CirculateLog.logVerbose("CirculateClientProxy", "onServiceFound error, null device");
                }

                return;
            }
            CirculateLog.logDebug("CirculateClientProxy", "onServiceFound, discovery=, device=" + device.toSimpleString() + ", service=" + serviceInfo);
            if (!(listener == null || defaultParam.ids == null || !defaultParam.ids.contains(protocolName(i)))) {
                listener.onServiceAdded(device, serviceInfo);
            }
        }

        @Override
        public void onServiceLost(int i, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
            // Lost events without service info are discarded before the device manager sees them.
            if (serviceInfo == null) {
                CirculateLog.logVerbose("CirculateClientProxy", "onServiceLost error, null serviceInfo, drop this message");
                return;
            }

            CirculateDeviceInfo device = CirculateDeviceManager.getInstance().onDeviceLost(deviceInfo, serviceInfo);
            if (device == null) {
                // A device whose id is "camera_id" and that the manager has no record of is still
                // reported as removed, using the client's own deviceInfo, subject to the same
                // discovery filter.
                boolean isCamera = deviceInfo.id.equals("camera_id");
                if (isCamera) {
                    CirculateLog.logDebug("CirculateClientProxy", "camera device, directly lost");
                    if (!(listener == null || defaultParam.ids == null || !defaultParam.ids.contains(protocolName(i)))) {
                        listener.onServiceRemoved(deviceInfo, serviceInfo);
                    }
                } else {
                    CirculateLog.logVerbose("CirculateClientProxy", "onServiceLost error, null device");
                }
                return;
            }
            CirculateLog.logDebug("CirculateClientProxy", "onServiceLost, discovery=, device:" + device.toSimpleString() + ", serviceInfo=" + serviceInfo);
            if (listener != null && defaultParam.ids != null && defaultParam.ids.contains(protocolName(i))) {
                listener.onServiceRemoved(device, serviceInfo);
            }
        }

        // Called by the clients, and also directly by initProtocol for a client that is already
        // available.
        @Override
        public void onInitSuccess(int protocolType) {
            // init success
            CirculateLog.logDebugConditional("CirculateClientProxy", true, "InnerCallBack-initSuccess: " + protocolType);
            CirculateTrace.end("initAsync_" + protocolName(protocolType), 1);
            // Success path; here the latch also counts a client that was already available in
            // initProtocol. Counted down and read in one step, so only one report sees the first.
            final long success;
            synchronized (this) {
                successLatch.countDown();
                success = successLatch.getCount();
            }
            if (listener != null) {
                listener.onStateChanged(protocolType);
            }

            // Fires on the batch's first success, whatever the other types report or whether
            // they report at all.
            if (success == pendingCount - 1) {
                // if one protocolType is available, together protocolType is worked
                // if all protocolType init fail, means init fail
                if (listener != null) {
                    CirculateLog.logDebugConditional("CirculateClientProxy", true, "CirculateClient init success");
                    listener.onCompleted();
                }
            }
        }
    };

    private static boolean isLocalDevice(CirculateDeviceInfo device) {
        return device.id.equals("local_device_id");
    }

    /**
     * Maps a raw protocol type to the base type used as the clientMap key and in defaultParam.ids.
     */
    private int protocolName(int i) {
        return CirculateConstants.getBaseType(i);
    }

    /**
     * Returns Void so it fits supplyAsync. A type with no installed client reports neither success
     * nor failure. The init_ trace ends here in every case, while an asynchronous init is traced
     * separately until its callback arrives.
     */
    private Void initProtocol(int type) {
        CirculateClient controller = (CirculateClient) this.clientMap.get(protocolName(type));
        if (controller != null) {
            if (controller.isAvailable()) {
                this.clientCallback.onInitSuccess(type);
            } else {
                CirculateTrace.begin("initAsync_" + protocolName(type), 1);
                controller.init();
            }
        }
        CirculateTrace.end("init_" + protocolName(type), 0);
        return null;
    }

    /**
     * Initializes each listed protocol type on the pool. Being synchronized keeps two batches from
     * replacing pendingCount and the latches at the same time. It waits only for initProtocol to
     * return, so asynchronous init reports can still arrive after this method ends.
     */
    @Override
    public synchronized void disconnectDevices(List list) {
        if (list == null || list.isEmpty()) {
            CirculateLog.logVerbose("CirculateClientProxy", "init error, null protocolTypes");
            return;
        }

        pendingCount = list.size();
        // The latches must be in place before any init task runs, because both callbacks count
        // them down without a null check.
        successLatch = new CountDownLatch(pendingCount);
        failLatch = new CountDownLatch(pendingCount);

        final List<CompletableFuture<Void>> initTasks = new ArrayList<>();
        for (int type : (List<Integer>) list) {
            CirculateTrace.begin("init_" + protocolName(type), 0);
            initTasks.add(CompletableFuture.supplyAsync(() -> initProtocol(type), this.getExecutor()));
        }

        try {
            CompletableFuture.allOf(initTasks.toArray(new CompletableFuture[0])).get();
        } catch (Exception e) {
            CirculateLog.logWarning("CirculateClientProxy", "init: " + Log.getStackTraceString(e));
        }

        // Shuts the pool down once the batch's tasks finish; the next getExecutor call creates a
        // new one.
        shutdownExecutor();
    }

    @Override
    public void disconnect() {
        CirculateLog.logDebug("CirculateClientProxy", "releaseCache");
        for (CirculateClient controller : (Collection<CirculateClient>) this.clientMap.values()) {
            // Each unInit is wrapped on its own, so one client that throws does not stop the rest
            // from uninitializing.
            try {
                controller.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List queryServices(List protocolTypeFilter) {
        return CirculateDeviceManager.getInstance().getDevicesByProtocols(protocolTypeFilter);
    }

    /**
     * Only "audio_to_pc" is recognized, and a null device raises an error only for that type; any
     * other function type returns false.
     */
    @Override
    public boolean checkService(String functionType, CirculateDeviceInfo deviceInfo) throws AppException {
        if ("audio_to_pc".equals(functionType)) {
            if (deviceInfo == null) {
                throw new AppException("isFunctionSupported error, check " + functionType + " error, null device");
            }
            CirculateLog.logInfo("CirculateClientProxy", "isFunctionSupported, deviceName =" + deviceInfo.devicesName + ", isSupportAudioToPc=" + deviceInfo.isSupportAudioToPc);
            return deviceInfo.isSupportAudioToPc;
        }
        CirculateLog.logVerbose("CirculateClientProxy", "isFunctionSupported error, unknown functionType=" + functionType);
        return false;
    }

    @Override
    public void release() {
        CirculateLog.logDebug("CirculateClientProxy", "release");
        // Releases clients first, then the shared device manager if it was created. Clearing the
        // map afterwards makes later lookups find no client.
        for (CirculateClient controller : (Collection<CirculateClient>) this.clientMap.values()) {
            controller.release();
        }
        if (CirculateDeviceManager.isInitialized()) {
            CirculateDeviceManager.getInstance().release();
        }
        this.clientMap.clear();
        shutdownExecutor();
    }

    @Override
    public void startDiscovery(TaskRecord param, Executor executor) throws AppException {
        if (!validateDiscoveryParam(param, false)) {
            throw new AppException("start discovery error, param not correct");
        }
        // For each requested type, discovery starts only when its client supports discovery and
        // its base type is not already active; the base type is recorded at that moment. A base
        // type that is already active is started again only when it equals 0x10000. Any other case
        // is just logged.
        Log.i("CirculateClientProxy", "startDiscovery: start " + this.discovering.compareAndSet(false, true));
        // These are raw types; defaultParam.ids stores their base types, so each comparison goes
        // through protocolName.
        List<Integer> protocolTypes = param.ids;
        for (int protocolType : protocolTypes) {
            CirculateClient controller = (CirculateClient) clientMap.get(protocolName(protocolType));
            boolean isSupport = defaultParam.ids.contains(protocolName(protocolType));
            boolean isDiscovery = controller instanceof DiscoveryController;
            if (isDiscovery && !isSupport) {
                defaultParam.ids.add(protocolName(protocolType));
                DiscoveryController constraintController = (DiscoveryController) controller;
                constraintController.startDiscovery(param, executor);
            } else if (isDiscovery && protocolName(protocolType) == 0x10000) {
                final DiscoveryController constraintController = (DiscoveryController) controller;
                constraintController.startDiscovery(param, executor);
            } else {
                CirculateLog.logVerbose("CirculateClientProxy", "start startDiscovery warn, protocolType=" + protocolType + isSupport);
            }
        }
        Log.i("CirculateClientProxy", "startDiscovery: end " + this.discovering.compareAndSet(true, false));
    }

    /**
     * 停止设备扫描 {@link #startDiscovery(TaskRecord, Executor)}
     *
     * @param param  扫描设备的筛选过滤条件
     */
    @Override
    public void stopDiscovery(TaskRecord param, boolean remove) throws AppException {
        if (!validateDiscoveryParam(param, true)) {
            throw new AppException("stop discovery error: param not correct");
        }
        Log.i("CirculateClientProxy", "stopDiscovery: start " + this.discovering.compareAndSet(false, true));
        // A null param stops discovery on every active base type and passes the null param on to
        // each client. Entries whose client has no discovery support stay in the list.
        if (param == null) {
            // The loop runs backwards so that remove(i) never shifts an entry that has not been
            // visited yet.
            for (int i = defaultParam.ids.size() - 1; i >= 0; i--) {
                int protocolType = defaultParam.ids.get(i);
                CirculateClient controller = (CirculateClient) this.clientMap.get(protocolName(protocolType));
                if (controller instanceof DiscoveryController) {
                    ((DiscoveryController) controller).stopDiscovery(param, remove);
                    defaultParam.ids.remove(i);
                } else {
                    CirculateLog.logVerbose("CirculateClientProxy", "start stopDiscovery warn, init protocol first! protocolType=" + protocolType);
                }
            }
        } else {
            List<Integer> protocolTypes = param.ids;
            // Stops only the types that are active. The cast to Integer makes remove drop that
            // value rather than treat the base type as an index.
            for (int i = protocolTypes.size() - 1; i >= 0; i--) {
                int protocolType = protocolTypes.get(i);
                CirculateClient controller = (CirculateClient) clientMap.get(protocolName(protocolType));

                boolean isSupport = defaultParam.ids.contains(protocolName(protocolType));
                if (controller instanceof DiscoveryController && isSupport) {
                    ((DiscoveryController) controller).stopDiscovery(param, remove);
                    defaultParam.ids.remove((Integer) protocolName(protocolType));
                } else {
                    CirculateLog.logVerbose("CirculateClientProxy", "start stopDiscovery warn, protocolType=" + protocolType + isSupport);
                }
            }
        }
        Log.i("CirculateClientProxy", "stopDiscovery: end " + this.discovering.compareAndSet(true, false));
    }

    /**
     * Reports only the first target device. When that device has a service for the request's
     * protocol type, a fresh EvreVikInfo is built from the type; otherwise null is passed on.
     */
    private void notifyCirculateResult(int i, List<CirculateDeviceInfo> list, CirculateParam circulateParam) {
        CirculateDeviceInfo targetDevice = null;
        if (list != null && list.size() > 0) {
            targetDevice = list.get(0);
        }
        EvreVikInfo targetServiceInfo = null;
        if (circulateParam != null) {
            targetServiceInfo = targetDevice == null ? null : targetDevice.find(circulateParam.evreVikInfo.protocolType);
            if (targetServiceInfo != null) {
                targetServiceInfo = EvreVikInfo.build(circulateParam.evreVikInfo.protocolType);
            }
        }
        this.listener.onServiceEvent(i, targetDevice, targetServiceInfo);
    }

    @Override
    public void evreVik(List localDevices, List targetDevices, CirculateParam param) {
        // A null param is reported to the listener with code -3 and no service info.
        if (param == null) {
            CirculateLog.logDebugConditional("CirculateClientProxy", true, "evreVik: param can not be null");
            notifyCirculateResult(-3, targetDevices, param);
            return;
        }

        // When the source protocol is 393216 and the destination protocol differs, dispatch goes
        // to the destination's client. The session manager is told the transfer is starting,
        // unless the app is "com.drariro.service" or the SDK is below R, and this happens before
        // the dispatch result is known.
        int startProtocolType = param.evreVikInfo.protocolType;
        if (startProtocolType == 393216) {
            EvreVikInfo castServiceInfo = param.toEvreVikInfo;
            if (castServiceInfo != null && castServiceInfo.protocolType != 393216) {
                startProtocolType = castServiceInfo.protocolType;
                if (!TextUtils.equals("com.drariro.service", this.context.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CirculateSessionManager.getInstance(this.context).onCirculateStart();
                }
            }
        }

        CirculateClient controller = (CirculateClient) this.clientMap.get(protocolName(startProtocolType));
        // Only clients that implement EvreVikCallback can carry a transfer. A missing client, for
        // example after release, ends up in the warning branch.
        if (controller instanceof EvreVikCallback) {
            CirculateLog.logInfoConditional("CirculateClientProxy", true, "evreVik: dispatch " + startProtocolType);
            try {
                ((EvreVikCallback) controller).evreVik(localDevices, targetDevices, param);
            } catch (AppException e) {
                CirculateLog.logWarning("CirculateClientProxy", "evreVik error, " + e.getMessage());
                // After a failed dispatch the method returns without the local-session
                // notification below.
                return;
            }
            if (!TextUtils.equals("com.drariro.service", this.context.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                EvreVikInfo castServiceInfo = param.toEvreVikInfo;
                // The local session is told about a transfer to this device only when the
                // destination protocol is 393216 and one of the targets has the id
                // "local_device_id".
                if (castServiceInfo != null && castServiceInfo.protocolType == 393216 && targetDevices.stream().anyMatch(d -> isLocalDevice((CirculateDeviceInfo) d))) {
                    CirculateSessionManager.getInstance(this.context).onCirculateToLocal(getCurrentDevice());
                }
            }
        } else {
            CirculateLog.logWarning("CirculateClientProxy", "evreVik error, protocol not init, protocolType=" + param.evreVikInfo.protocolType);
        }
    }

    @Override
    public void circulateDevices(List targetDevices, CirculateParam param) {
        // Uses the current device as the only source device.
        evreVik(Collections.singletonList(getCurrentDevice()), targetDevices, param);
    }

    @Override
    public CirculateDeviceInfo getCurrentDevice() {
        // Looks up the device manager registered under "DeviceManager" in the shared
        // CirculateContext.
        CirculateContext context = CirculateContext.getInstance();
        DeviceManager deviceManager = (DeviceManager) context.getManager("DeviceManager");
        return deviceManager.getLocalDevice();
    }

    @Override
    public ServiceController getServiceController(int protocolType) {
        // The raw protocol type is passed to the client. A missing client or an AppException both
        // lead to a null return.
        CirculateClient controller = (CirculateClient) this.clientMap.get(protocolName(protocolType));
        if (controller != null) {
            try {
                return controller.getServiceController(protocolType);
            } catch (AppException e) {
                CirculateLog.logWarning("CirculateClientProxy", "getServiceController error, " + e.getMessage());
            }
        }
        return null;
    }
}
