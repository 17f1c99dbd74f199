/*
 * Connects a headset service, reached through HeadsetController, to the circulation framework, and
 * moves a headset from one host device to another. The service reports host events on
 * mHostListener. These are posted to a main-looper Handler, which applies them to the shared
 * CirculateDeviceManager and HeadsetDeviceManager caches and passes them through mListeners to the
 * listener of every live client in the same application. A move starts in evreVik, which runs
 * evreVikImpl on a worker. evreVikImpl calls disconnect on each source host. The type 3 host event
 * that follows calls connect on each target, and the type 2 event on the target, or a failure
 * path, ends in onCirculateEnd, which clears the source and target sets and the isCirculating
 * flag. clientInstall must run before init, and init before the host callbacks do any work; a
 * separate path drives ring state and wear detection through MxBluetoothManager.
 */
package com.miui.circulate.api.protocol.headset;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.protocol.impl.AbstractProtocolClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.headset.api.HeadsetController;
import com.miui.headset.api.HeadsetEventCallback;
import com.miui.headset.api.HeadsetHost;
import com.miui.headset.api.HeadsetHostCallback;
import com.miui.headset.api.HeadsetInfo;
import com.miui.headset.api.MultipointInfo;
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import ring.RingFindTask;
import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import session.PackageUtil2;
import session.ThreadPoolUtil;
import device.task.TaskRecord;

/**
 * AutoService writes a ServiceLoader entry for CirculateClient, so the framework can create this
 * class through its implicit public no-argument constructor.
 */
@AutoService(CirculateClient.class)
public class HeadsetServiceClient extends AbstractProtocolClient {

    private static final String TAG = "HeadsetServiceClient";

    private static final String DRARIRO_PACKAGE_NAME = "com.drariro.service";
    private static final String DRARIRO_PROCESS_NAME = "com.drariro.service";
    private static final String DRARIRO_PROVIDER_PROCESS_NAME = "com.drariro.service:provider";
    /**
     * init compares the installed version code of DRARIRO_PACKAGE_NAME with this floor; a lower
     * code fails init with response code 201.
     */
    private static final int MIN_DRARIRO_VERSION_CODE = 13200008;
    /**
     * The three values below are the message "what" codes that mHandler switches on; each is
     * handled in its own case.
     */
    private static final int HEADSET_HOST_UPDATE = 0;
    private static final int HEADSET_HOST_LOST = 1;
    private static final int HEADSET_BOND_TIMEOUT = 2;
    /**
     * 20 000 ms. The bond timeout message is posted with this delay after connect returns 308, and
     * onActiveHeadsetChanged cancels it if the bonding headset shows up on a host first.
     */
    private static final int BOND_RETURN_TIME = 20 * 1000;
    /**
     * Clients installed so far, by application. The headset service keeps one client per caller
     * name, so each client installed after the first in a process (the device list's beside the
     * framework's) takes a name of its own.
     */
    private static final Map<Context, Integer> INSTALLS = new WeakHashMap<>();
    /**
     * Clients initialised and not released, in the order they were initialised: a client installed
     * and never initialised hears no host. The first of an application that hears the hosts (see
     * lead()) applies the headset hosts' updates to the device cache the clients share, and every
     * client's listener hears them.
     */
    private static final List<WeakReference<HeadsetServiceClient>> LIVE = new ArrayList<>();
    /**
     * The listener given to clientInstall. mListeners calls it on this client and on every other
     * live client of the same application.
     */
    private CirculateEventListener mListener;

    /**
     * Set by startDiscovery and cleared by stopDiscovery. It is read when the service starts (to
     * start discovery late), by lead() to pick the client that hears hosts, and by
     * onHostDeviceLost.
     */
    protected AtomicBoolean mDiscovery = new AtomicBoolean(false);
    /**
     * Set to true when the headset service stops; no method shown here resets it.
     */
    protected AtomicBoolean mBinderDied = new AtomicBoolean(false);
    /**
     * Service entry of the source host, captured in evreVikImpl. Type 3 handling compares the lost
     * service with it, connect re-attaches it when it sends the headset back, and onCirculateEnd
     * sets it to null.
     */
    private EvreVikInfo circulateBluetoothService;
    /**
     * Headset cached under circulateBluetoothService's deviceId. It is the device connected to
     * each target, and its mac identifies the headset when it appears on a target.
     */
    private HeadsetDeviceInfo  circulateBluetoothDevice;
    // 记录从设备列表（当前连接）
    private final Set<CirculateDeviceInfo> disconnectDeviceList = new HashSet<>();
    // 记录目标设备列表（流转到）
    private final Set<CirculateDeviceInfo> connectDeviceList = new HashSet<>();
    /**
     * Created in init only after the version check passes, so getServiceController returns null
     * until then. Every id translation in the client* helpers goes through it.
     */
    private HeadsetServiceController mController;
    /**
     * Built in clientInstall with an alias that depends on the process and the install count; init
     * initialises it and stop() re-initialises it.
     */
    private HeadsetController mHeadsetClient;
    /**
     * Set to true when a connect to the target fails and the headset is sent back to its source,
     * and set to false by each evreVik. On success it decides whether the stat callback gets
     * onConnectionChanged (return) or onBondStateChanged (move).
     */
    private boolean isHeadsetReturn = false;
    /**
     * Millisecond timestamp that every reported duration is measured from. It is reset by evreVik,
     * by the failure path in connect before the return connect, and by the bond timeout.
     */
    private long circulateStartTime;
    /**
     * Set by evreVik and cleared by onCirculateEnd or the failure paths in connect and
     * disconnect. A second evreVik while it is set throws.
     */
    private final AtomicBoolean isCirculating = new AtomicBoolean(false);
    /**
     * Headset whose ring events are passed on. It is volatile and is also read and written under
     * the class lock, and it is null when no ring callback is registered.
     */
    private volatile HeadsetDeviceInfo headsetRingDeviceInfo = null;
    /**
     * Created lazily from the headset's MAC in addRingCallback or headsetGetRingStatus; the ring
     * start and stop methods dereference it directly.
     */
    private MxBluetoothManager mxAirpodsBluetoothManager;
    /**
     * These four fields are filled when connect gets code 308. Both the bond timeout handler and
     * type 2 handling of the matching headset read them, and each sets all four back to null.
     */
    private HeadsetDeviceInfo mBondingHeadsetDevice = null;
    private EvreVikInfo mBondingHeadsetService = null;
    private CirculateDeviceInfo mBondingTargetHostDevice = null;
    private CirculateDeviceInfo mBondingReturnHostDevice = null;
    /**
     * A copy-on-write list, so the ring callback iterates a snapshot while callbacks are added or
     * removed from other threads.
     */
    private List<HeadsetRingCallback> mRingCallBackList = new CopyOnWriteArrayList<>();

    /**
     * Used for property updates. A host whose extra "device_type" is "AndroidTv" and whose
     * "idhash" is non-empty is keyed by that idhash; every other host, including an AndroidTv with
     * an empty idhash, is keyed by getHostId().
     */
    private String getHostDeviceId(HeadsetHost host) {
        String deviceType = host.getExtra().getString("device_type", "");
        String channelId = host.getExtra().getString("idhash", "");
        if (TextUtils.equals(deviceType, "AndroidTv")
                && !TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        return host.getHostId();
    }

    /**
     * Maps an id reported by the headset service to a CirculateDeviceManager id. A direct hit
     * wins; otherwise the id is matched against each protocol device's "melmeza_id" property. An
     * unmatched id is returned unchanged, so the caller's lookup simply finds nothing.
     */
    private String getHostDeviceId(String hostId) {
        CirculateDeviceInfo miTVDeviceInfo = CirculateDeviceManager.getInstance().getDevice(hostId);
        if (miTVDeviceInfo != null) { // 如果从 hostId 可以直接获取到 deviceInfo，直接使用该 hostId
            return hostId;
        }
        // 否则尝试用每一个耳机协议设备的 melmeza_id 来匹配 hostId
        List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesByProtocol(393216);
        for (CirculateDeviceInfo device : devices) {
            if (TextUtils.equals(hostId, device.deviceProperties.getString("melmeza_id", "")))
                return device.id;
        }
        // 如果都匹配不上，原样返回
        return hostId;
    }

    /**
     * Lifecycle callbacks of the headset service connection; start() and stop() can repeat,
     * because stop() initialises the client again.
     */
    private final HeadsetEventCallback mServiceListener = new HeadsetEventCallback() {
        @Override
        public void start() {
            CirculateLog.logDebug(TAG, "init success");
            // Marking the client available first lets lead() pick it from now on. Discovery that
            // startDiscovery asked for while the service was down (flag set, call skipped) starts
            // here.
            setAvailable(true);
            // mCallback is mListeners after clientInstall, and its onInitSuccess reaches only this
            // client's own listener.
            mCallback.onInitSuccess(393216);
            if (mDiscovery.get()) {
                mHeadsetClient.startDiscovery();
            }
        }

        @Override
        public void stop() {
            CirculateLog.logDebug(TAG, "onHeadsetServiceDied, clear all bluetooth host and headset");
            // Every cached device of this protocol is reported lost with its service through the
            // fan-out before the headset cache is cleared, so listeners see the services go before
            // their data does.
            List<CirculateDeviceInfo> devices =
                CirculateDeviceManager.getInstance().getDevicesByProtocol(393216);
            for (CirculateDeviceInfo device : devices) {
                mCallback.onServiceLost(393216, device, device.find(393216));
            }
            // Setting the client unavailable keeps lead() from choosing it until start() fires
            // again after the re-initialise below.
            setAvailable(false);
            HeadsetDeviceManager.getInstance().clearDevices();
            mBinderDied.set(true);
            // milink崩溃，需要走内部重启
            mHeadsetClient.initialize();
        }
    };

    /**
     * Only the lead client acts on host events, so each event changes the shared caches once per
     * application. Events are posted to mHandler, so all cache changes run in order on the main
     * looper.
     */
    private final HeadsetHostCallback mHostListener = new HeadsetHostCallback() {
        @Override
        public void onHeadsetHostLost(String hostId) {
            if (lead() != HeadsetServiceClient.this) {
                return;
            }
            CirculateLog.logDebugConditional(TAG, true, "onHeadsetHostLost" + CirculateLog.sanitize(", device id=" + hostId));
            // The host id travels in obj and is mapped only when the handler runs, against the
            // device cache as it is at that moment.
            Message message = new Message();
            message.what = HEADSET_HOST_LOST;
            message.obj = hostId;
            mHandler.sendMessage(message);
        }

        @Override
        public void onHeadsetHostUpdate(int type, HeadsetHost host) {
            if (lead() != HeadsetServiceClient.this) {
                return;
            }
            CirculateLog.logDebugConditional(TAG, true, "onHeadsetHostUpdate, type="
                + HeadsetFormatter.formatEvent(type) + CirculateLog.sanitize(", device id=" + host.getHostId()));
            Message message = new Message();
            message.what = HEADSET_HOST_UPDATE;
            // The event type goes in arg1 and the host in obj; the handler routes on arg1.
            message.arg1 = type;
            message.obj = host;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Counts how many of power, mode, headsetVolume and name differ between the cached and the new
     * headset, and returns true when two or more differ or when either side is null. Example: mode
     * 1→2 and volume 5→7 gives a count of 2, so true; a name change alone gives 1, so false. With
     * nothing cached yet it is always true.
     */
    private boolean checkPropertyUpdatedType(HeadsetDeviceInfo oldDeviceInfo, HeadsetDeviceInfo newDeviceInfo) {
        if (oldDeviceInfo != null && newDeviceInfo != null) {
            int count = 0;
            if (!oldDeviceInfo.power.equals(newDeviceInfo.power)) {
                count++;
            }
            if (!(oldDeviceInfo.mode == newDeviceInfo.mode)) {
                count++;
            }
            if (!(oldDeviceInfo.headsetVolume == newDeviceInfo.headsetVolume)) {
                count++;
            }
            if (!oldDeviceInfo.name.equals(newDeviceInfo.name)) {
                count++;
            }
            if (count <= 1) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    private final Handler mHandler = new Handler(Looper.getMainLooper(), message -> {
        try {
            switch (message.what) {
                case HEADSET_HOST_UPDATE: {
                    int type = message.arg1;
                    // Type 1 goes to onHostDeviceFound, types 2 and 3 to onActiveHeadsetChanged,
                    // and types 4 to 10 to onHeadsetPropertyUpdated; any other type is dropped.
                    switch (type) {
                        case 1: {
                            // 蓝牙设备上线
                            HeadsetHost host = (HeadsetHost) message.obj;
                            onHostDeviceFound(host);
                            break;
                        }
                        case 2:
                        case 3: {
                            final HeadsetHost host = (HeadsetHost) message.obj;
                            onActiveHeadsetChanged(host, type);
                            break;
                        }

                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10: {
                            final HeadsetHost host = (HeadsetHost) message.obj;
                            onHeadsetPropertyUpdated(host, type);
                            break;
                        }
                    }
                    break;
                }
                case HEADSET_HOST_LOST: {
                    // The lost id is mapped through getHostDeviceId, so hosts known by their
                    // melmeza_id property reach the right cached device.
                    onHostDeviceLost(getHostDeviceId((String) message.obj));
                    break;
                }
                // Reached only when no type 2 event for the bonding headset came within
                // BOND_RETURN_TIME. The service is reported as state 3 on the return host, and a
                // worker connects the headset back to that host. The stat callback gets the target
                // as source and the return host as destination, a code other than 100 sets state
                // 0, and the bonding fields are cleared on every outcome.
                case HEADSET_BOND_TIMEOUT: {
                    circulateStartTime = System.currentTimeMillis();
                    circulateResult(mBondingHeadsetService, 3, mBondingReturnHostDevice);
                    // The connect blocks, so it runs on the shared executor rather than on the
                    // main looper.
                    CompletableFuture.supplyAsync(() -> {
                        int code = clientConnect(mBondingReturnHostDevice, mBondingHeadsetDevice);
                        int duration = (int) (System.currentTimeMillis() - circulateStartTime);
                        if (mController.statCallback != null) {
                            CirculateLog.logDebug(TAG, "circulate stat: return");
                            mController.statCallback.onConnectionChanged(duration, code, Collections.singleton(mBondingTargetHostDevice), Collections.singleton(mBondingReturnHostDevice), mBondingHeadsetService);
                        }
                        if (code != 100) {
                            circulateResult(mBondingHeadsetService, 0, mBondingReturnHostDevice);
                        }
                        mBondingHeadsetDevice = null;
                        mBondingReturnHostDevice = null;
                        mBondingTargetHostDevice = null;
                        mBondingHeadsetService = null;
                        return true;
                    }, ThreadPoolUtil.getExecutor());
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, e.toString());
            e.printStackTrace();
            return true;
        }
    });

    /**
     * A host counts as invalid when it carries no headset info or the headset address is empty;
     * onHostDeviceFound then skips the headset cache but still builds the service.
     */
    private boolean isBluetoothDeviceInValid(HeadsetHost host) {
        if (host.getHeadsetInfo() == null || TextUtils.isEmpty(host.getHeadsetInfo().getAddress())) {
            return true;
        }
        return false;
    }

    /**
     * For each non-null host, when the service is non-null, a code of 0 or more is written into
     * service.connectState (308 included); a negative code only resets state 3 to 0. Only the
     * first such host goes to onConnectStateChange. Example: code 1 with hosts [null, A] sets
     * state 1 and reports (1, A, service). With no qualifying host the callback still fires, with
     * null device and service.
     */
    private void circulateResult(EvreVikInfo bluetoothService, int code, CirculateDeviceInfo... hostDevices) {
        CirculateDeviceInfo hostDevice = null;
        EvreVikInfo headsetService = null;
        if (hostDevices != null && hostDevices.length > 0) {
            for (CirculateDeviceInfo hostDeviceInfo : hostDevices) {
                if (hostDeviceInfo == null || bluetoothService == null) {
                    continue;
                }
                CirculateLog.logDebug(TAG, "circulateResult: code=" + code + ", connectState=" + bluetoothService.connectState);
                if (code > -1) {
                    bluetoothService.connectState = code;
                } else if (bluetoothService.connectState == 3) {
                    bluetoothService.connectState = 0;
                }
                if (hostDevice == null) {
                    headsetService = bluetoothService;
                    hostDevice = hostDeviceInfo;
                }
            }
        }
        mCallback.onConnectStateChange(code, hostDevice, headsetService);
    }

    @WorkerThread
    private int clientCirculateStart(CirculateDeviceInfo from, CirculateDeviceInfo to) {
        return mHeadsetClient.circulateStart(mController.getTargetHostId(from), mController.getTargetHostId(to));
    }

    @WorkerThread
    private int clientCirculateEnd(CirculateDeviceInfo from, CirculateDeviceInfo to) {
        return mHeadsetClient.circulateEnd(mController.getTargetHostId(from), mController.getTargetHostId(to));
    }

    @WorkerThread
    private int clientConnect(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo headsetDevice) {
        return mHeadsetClient.getProfile().connect(mController.getTargetHostId(hostDevice), headsetDevice.deviceId, headsetDevice.vidPid);
    }

    @WorkerThread
    private int clientDisconnect(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo headsetDevice) {
        return mHeadsetClient.getProfile().disconnect(mController.getTargetHostId(hostDevice), headsetDevice.deviceId, headsetDevice.vidPid);
    }

    @SuppressLint("NewApi")
    private CompletableFuture<Integer> connect(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo headsetDevice, EvreVikInfo headsetService) {
        return CompletableFuture.supplyAsync(() -> {
            CirculateLog.logDebug(TAG, "connecting, host device name=" + hostDevice.devicesName + ", headset name=" + headsetDevice.name +
                    CirculateLog.sanitize(", host device id=" + hostDevice.id + ", headset id=" + headsetDevice.deviceId + ", host connect id =" + mController.getTargetHostId(hostDevice)));
            int code = clientConnect(hostDevice, headsetDevice);
            if (code == 308) { // 检测到断开的设备进入配对状态
                circulateResult(headsetService, code, hostDevice);
                // 保存bonding设备信息
                mBondingHeadsetDevice = headsetDevice;
                mBondingHeadsetService = headsetService;
                // These loops keep the last element of each set; the sets are HashSets, so with
                // several sources or targets the one kept is not defined by insertion order.
                for (CirculateDeviceInfo info : disconnectDeviceList) {
                    mBondingReturnHostDevice = info;
                }
                for (CirculateDeviceInfo info : connectDeviceList) {
                    mBondingTargetHostDevice = info;
                }
                mHandler.sendEmptyMessageDelayed(HEADSET_BOND_TIMEOUT, BOND_RETURN_TIME);
                // The circulation ends now, not after the bond wait, so isCirculating is cleared
                // and a new evreVik can start during the 20 s.
                onCirculateEnd();
                // onCirculateEnd clears the flag asynchronously; this clears it before the future
                // returns.
                isCirculating.compareAndSet(true, false);

            } else if (code != 100
                    && code != 301) { // 连接到目标失败后，打断流转流程
                // Every source to target pairing started in disconnect is ended before the
                // direction is reversed below.
                disconnectDeviceList.forEach(from -> connectDeviceList.forEach(to -> clientCirculateEnd(from, to)));
                int duration = (int) (System.currentTimeMillis() - circulateStartTime);
                // The failure duration is taken first, then the clock restarts, so a later return
                // is timed from here.
                circulateStartTime = System.currentTimeMillis();
                isHeadsetReturn = true;
                CirculateLog.logVerbose(TAG, "connect failed, duration=" + duration);
                HeadsetStatCallback mStatCallback = mController.statCallback;
                if (mStatCallback != null) {
                    mStatCallback.onDeviceStateChanged(duration, code, "connect", disconnectDeviceList, connectDeviceList, circulateBluetoothService);
                }
                circulateResult(headsetService, code, hostDevice);
                // When the target already had a headset service of its own with an id, that
                // service is reported back in state 2.
                if (hostDevice.find(393216) != null
                        && !TextUtils.isEmpty(hostDevice.find(393216).deviceId)) {
                    circulateResult(hostDevice.find(393216) , 2, hostDevice);
                }
                // The failing service had the error code written into its state by circulateResult
                // and is now set back to 0.
                headsetService.connectState = 0;
                // 已经在disconnect阶段对之前断开的设备改为连接中，但是流转到的目标连接失败了，则尝试连接原来设备
                if (!disconnectDeviceList.isEmpty()) {
                    // The set is copied because the loop body clears and refills
                    // disconnectDeviceList; iterating it directly would throw
                    // ConcurrentModificationException.
                    for (CirculateDeviceInfo info : new ArrayList<>(disconnectDeviceList)) {
                        EvreVikInfo originHeadsetService = info.find(393216);
                        // A source whose current service already has the circulated deviceId is
                        // left alone; every other source is restored and reconnected below.
                        if (originHeadsetService != null && !TextUtils.isEmpty(originHeadsetService.deviceId)
                                && originHeadsetService.deviceId.equals(circulateBluetoothService.deviceId)) {
                            //蓝牙服务地址相等
                        } else {
                            EvreVikInfo backceService = info.find(393216);
                            // The source's own service in state 2 is reported as 0, and the
                            // circulated service is reported as 3 on that source.
                            if (backceService.connectState == 2) {
                                circulateResult(backceService, 0, info);
                            }
                            circulateResult(circulateBluetoothService, 3, info);
                            EvreVikInfo headset = info.find(393216);
                            // If the source's service has an empty deviceId, it is swapped for the
                            // circulated service, so the host carries the headset entry again
                            // while the return runs.
                            if (TextUtils.isEmpty(headset.deviceId) && circulateBluetoothService != null) {
                                info.circulateServices.remove(headset);
                                info.circulateServices.add(circulateBluetoothService);
                            }
                            // Source and target sets swap places. Example: from {A} to {B} becomes
                            // from {B} to {A}, so the type 2 event on A matches connectDeviceList
                            // and is reported as a return.
                            Set<CirculateDeviceInfo> tempDeviceList = new HashSet<>(disconnectDeviceList);
                            // 交换流转的源和目标
                            disconnectDeviceList.clear();
                            disconnectDeviceList.addAll(connectDeviceList);
                            connectDeviceList.clear();
                            connectDeviceList.addAll(tempDeviceList);
                            // 重新建立新的流转映射
                            disconnectDeviceList.forEach(from -> connectDeviceList.forEach(to -> clientCirculateStart(from, to)));
                            CirculateLog.logDebug(TAG, "connect from device");
                            // The return connect runs on this worker thread. A code of 100 leaves
                            // completion to the type 2 event, where isHeadsetReturn selects the
                            // return stat.
                            int code1 = clientConnect(info, circulateBluetoothDevice);
                            if (code1 != 100) {
                                CirculateLog.logVerbose(TAG, "connect from device failed, code=" + code1);
                                circulateResult(circulateBluetoothService, 0, info);
                                int duration1 = (int) (System.currentTimeMillis() - circulateStartTime);
                                HeadsetStatCallback mStatCallback2 = mController.statCallback;
                                if (mStatCallback2 != null) {
                                    mStatCallback2.onConnectionChanged(duration1, code1, disconnectDeviceList, connectDeviceList, circulateBluetoothService);
                                }
                                onCirculateEnd();
                            }
                        }
                    }
                }
                // Clearing the flag here lets a new circulation start once the return attempt has
                // finished, whatever its result.
                isCirculating.compareAndSet(true, false);
            }
            return code;
        }, ThreadPoolUtil.getExecutor());
    }

    @SuppressLint("NewApi")
    private CompletableFuture<Integer> disconnect(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo headsetDevice, EvreVikInfo headsetService) {
        return CompletableFuture.supplyAsync(() -> {
            CirculateLog.logDebug(TAG, "disconnecting, host device name=" + hostDevice.devicesName + ", headset name=" + headsetDevice.name +
                    CirculateLog.sanitize(", host device id=" + hostDevice.id + ", headset id=" + headsetDevice.deviceId));
            CirculateDeviceInfo fromCirculateHost = null;
            CirculateDeviceInfo toCirculateHost = null;
            // Both lists are empty on the multipoint path of evreVikImpl. There, no
            // mapping is started and isCirculating is cleared at once. With empty lists the type 3
            // handler takes the removeHeadset branch and never calls onCirculateEnd.
            if (!disconnectDeviceList.isEmpty() && !connectDeviceList.isEmpty()) {
                for (CirculateDeviceInfo info : disconnectDeviceList) {
                    fromCirculateHost = info;
                }
                for (CirculateDeviceInfo info : connectDeviceList) {
                    toCirculateHost = info;
                }
                int code = clientCirculateStart(fromCirculateHost, toCirculateHost);
                // If the circulation start fails, the failure code is reported, the stat callback
                // gets a failed step and an immediate return (duration 0, code 100, target and
                // source swapped), state 2 is reported again so the source keeps its headset, and
                // the disconnect is skipped.
                if (code != 100) {
                    circulateResult(headsetService, code, hostDevice);
                    int duration = (int) (System.currentTimeMillis() - circulateStartTime);
                    CirculateLog.logDebug(TAG, "circulate conflict, duration=" + duration + ", code=" + code +
                        "mStatCallBack " + (mController.statCallback != null));
                    if (mController.statCallback != null) {
                        CirculateLog.logInfo(TAG, "circulate stat: fail");
                        mController.statCallback.onDeviceStateChanged(duration, code, "circulateStart", disconnectDeviceList, connectDeviceList, circulateBluetoothService);
                        CirculateLog.logInfo(TAG, "circulate stat: return");
                        mController.statCallback.onConnectionChanged(0, 100, connectDeviceList, disconnectDeviceList, circulateBluetoothService);
                    }
                    circulateResult(headsetService, 2, hostDevice);
                    onCirculateEnd();
                    return code;
                }
            } else {
                isCirculating.compareAndSet(true, false);
            }
            int code = clientDisconnect(hostDevice, headsetDevice);
            // A failed disconnect follows the same pattern as a failed start: the code, then state
            // 2 on the source, then onCirculateEnd.
            if (code != 100) {
                circulateResult(headsetService, code, hostDevice);
                int duration = (int) (System.currentTimeMillis() - circulateStartTime);
                CirculateLog.logDebug(TAG, "circulate disconnect fail, duration=" + duration + ", code=" + code);
                HeadsetStatCallback mStatCallback = mController.statCallback;
                if (mStatCallback != null) {
                    mStatCallback.onDeviceStateChanged(duration, code, "disconnect", disconnectDeviceList, connectDeviceList, circulateBluetoothService);
                    mController.statCallback.onConnectionChanged(0, 100, connectDeviceList, disconnectDeviceList, circulateBluetoothService);
                }
                circulateResult(headsetService, 2, hostDevice);
                onCirculateEnd();
            }
            return code;
        }, ThreadPoolUtil.getExecutor());
    }

    @SuppressLint("NewApi")
    private void onActiveHeadsetChanged(@NonNull HeadsetHost host, int type) {
        String deviceId = HeadsetUtil.resolveHostId(host);
        HeadsetInfo headsetInfo = host.getHeadsetInfo();
        CirculateLog.logDebug(TAG, "on active headset changed, type=" + HeadsetFormatter.formatEvent(type) + CirculateLog.sanitize(", host device id=" + deviceId));
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceId);
        if (deviceInfo == null || deviceInfo.find(393216) == null) {
            CirculateLog.logVerbose(TAG, "cannot find host device or host deivce do not support bluetooth, update temporary bluetooth service");
        } else {
            EvreVikInfo oldService = deviceInfo.find(393216);
            // The new service is built from the host's current headset info before the ignore
            // check, so it is there for the deviceId comparison.
            EvreVikInfo headsetService = HeadsetDeviceManager.getInstance().toServiceInfo(headsetInfo, mController);
            CirculateLog.logDebug(TAG, "oldService=" + oldService);
            if (oldService == null) {
                CirculateLog.logVerbose(TAG, "oldService is null");
                return;
            }
            // 当前设备正在流转，但是连入的蓝牙设备不是当前流转的，则忽略
            if (oldService.connectState == 3 && type == 2
                    && !headsetService.deviceId.equals(oldService.deviceId)) {
                CirculateLog.logVerbose(TAG, "other headset is connecting, ignore");
                return;
            }
            // The host's service entry is replaced even for type 3, and the detached old entry's
            // state is reset to 0.
            deviceInfo.circulateServices.remove(oldService);
            deviceInfo.circulateServices.add(headsetService);
            oldService.connectState = 0;
            // The old headset is looked up by the old service's deviceId before the cache changes.
            HeadsetDeviceInfo oldHeadsetDeviceInfo = HeadsetDeviceManager.getInstance().getDevice(oldService.deviceId);
            HeadsetDeviceInfo newHeadsetDeviceInfo = HeadsetDeviceManager.getInstance().toDeviceInfo(host, mContext);
            if (type == 2) { // 更新或添加蓝牙耳机服务
                // removeHeadset drops the old headset only when no cached protocol device still
                // refers to its id. The host's service was just replaced, so the host itself no
                // longer holds the old id.
                removeHeadset(oldHeadsetDeviceInfo);
                HeadsetDeviceManager.getInstance().addDevice(newHeadsetDeviceInfo);
                // 当前设备在进行bonding流转
                if (mBondingHeadsetService != null && TextUtils.equals(newHeadsetDeviceInfo.deviceId, mBondingHeadsetService.deviceId)) {
                    mHandler.removeMessages(HEADSET_BOND_TIMEOUT);
                    int duration = (int) (System.currentTimeMillis() - circulateStartTime);
                    CirculateLog.logDebug(TAG, "circulate success, duration=" + duration + "mStatCallBack " + (mController.statCallback != null));
                    if (mController.statCallback != null) {
                        CirculateLog.logDebug(TAG, "circulate stat: success");
                        mController.statCallback.onBondStateChanged(duration, Collections.singleton(mBondingReturnHostDevice), Collections.singleton(mBondingTargetHostDevice), mBondingHeadsetService);
                    }
                    mBondingHeadsetService = null;
                    mBondingReturnHostDevice = null;
                    mBondingTargetHostDevice = null;
                    mBondingHeadsetDevice = null;
                }
                if (newHeadsetDeviceInfo != null) {
                    CirculateLog.logDebug(TAG, "new headset name=" + newHeadsetDeviceInfo.name +
                            CirculateLog.sanitize(", new headset id=" + newHeadsetDeviceInfo.deviceId) + " headset type = " + newHeadsetDeviceInfo.type);
                    // When a different headset took the old one's place, the old service is
                    // reported as 0 before the new one is reported as 2.
                    if (oldService.deviceId != null && !oldService.deviceId.equals(headsetService.deviceId)) { // 连接新耳机设备
                        mCallback.onConnectStateChange(0, deviceInfo, oldService);
                    }
                    mCallback.onConnectStateChange(2, deviceInfo, headsetService);
                    // 流转耳机配对到新设备
                    if (connectDeviceList.stream().anyMatch(i -> i.id.equals(deviceId))) {
                        if (headsetInfo == null ) {
                            CirculateLog.logVerbose(TAG, "headsetInfo is null");
                            return;
                        }
                        String headsetAddress = headsetInfo.getAddress();
                        // Example: a circulated mac of "AA:BB:CC:DD:EE:FF" and a reported address
                        // in the same form match through TextUtils.equals, which compares
                        // case-sensitively.
                        if (circulateBluetoothDevice != null && TextUtils.equals(headsetAddress, circulateBluetoothDevice.mac)) {
                            int duration = (int) (System.currentTimeMillis() - circulateStartTime);
                            CirculateLog.logDebug(TAG, "circulate success, duration=" + duration +
                                    "mStatCallBack " + (mController.statCallback != null));
                            HeadsetStatCallback mStatCallback = mController.statCallback;
                            if (mStatCallback != null && isHeadsetReturn) { // 流转回本机
                                CirculateLog.logInfo(TAG, "circulate stat: return");
                                mController.statCallback.onConnectionChanged(duration, 100,
                                        disconnectDeviceList, connectDeviceList, circulateBluetoothService);
                            } else if (mStatCallback != null) { // 流转到新设备
                                CirculateLog.logInfo(TAG, "circulate stat: success");
                                mController.statCallback.onBondStateChanged(duration,
                                        disconnectDeviceList, connectDeviceList, circulateBluetoothService);
                            }
                            onCirculateEnd();
                        }
                    }
                }
            }
            // Type 3 with a cached old headset. The old service is always reported as 0, and
            // whether the move continues depends on the host being a source and the lost service
            // equalling the circulated one.
            if (type == 3
                    && oldHeadsetDeviceInfo != null) { // 删除蓝牙耳机设备和服务
                // 如果蓝牙服务下线设备处于订阅设备列表，且断开蓝牙耳机服务为之前流转中暂存的蓝牙耳机服务，刷新蓝牙服务状态，流转到新设备
                CirculateLog.logDebug(TAG, "lost headset name=" + oldHeadsetDeviceInfo.name + CirculateLog.sanitize(", lost headset id=" + oldHeadsetDeviceInfo.deviceId));
                mCallback.onConnectStateChange(0, deviceInfo, oldService);
                if(disconnectDeviceList.contains(deviceInfo) && oldService.equals(circulateBluetoothService)) {
                    CirculateLog.logDebug(TAG, "circulate service, disconnect from devices success");
                    // The cached headset object has its mode and power overwritten with the fixed
                    // values shown, so they no longer show the values it had before the
                    // disconnect.
                    oldHeadsetDeviceInfo.mode = -1;
                    oldHeadsetDeviceInfo.power = Arrays.asList(-1, -1, -1, 0, 0, 0);
                    // Each target that already has the circulated headset is reported as 2 and the
                    // move ends. Any other target has its own service reset to 0 and the
                    // circulated service marked 3, then connect runs; its future is not awaited,
                    // and its outcome is handled inside connect and by the type 2 event.
                    for (CirculateDeviceInfo info : connectDeviceList) {
                        EvreVikInfo evreVikInfo = info.find(393216);
                        if (evreVikInfo != null && evreVikInfo.deviceId != null &&
                                evreVikInfo.deviceId.equals(circulateBluetoothService.deviceId)) {
                            CirculateLog.logVerbose(TAG, "circulate service, already connected to device");
                            circulateResult(evreVikInfo, 2, info);
                            onCirculateEnd();
                        } else {
                            if (info.find(393216) != null && !TextUtils.isEmpty(info.find(393216).deviceId)) {
                                circulateResult(info.find(393216), 0, info);
                            }
                            //根据之前缓存的断开设备和连接设备信息去建立连接
                            CirculateLog.logDebug(TAG, "circulate service, connect to devices");
                            circulateResult(circulateBluetoothService, 3, info);
                            connect(info, circulateBluetoothDevice , circulateBluetoothService);
                        }
                    }
                } else {
                    // Outside a running circulation a lost headset is only removed from the cache,
                    // and only when no other host still uses it.
                    removeHeadset(oldHeadsetDeviceInfo);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void onCirculateEnd() {
        CompletableFuture.supplyAsync(() -> {
            CirculateDeviceInfo from = null;
            CirculateDeviceInfo to = null;
            if (!disconnectDeviceList.isEmpty() && !connectDeviceList.isEmpty()) {
                for (CirculateDeviceInfo info : disconnectDeviceList) {
                    from = info;
                }
                for (CirculateDeviceInfo info : connectDeviceList) {
                    to = info;
                }
                clientCirculateEnd(from, to); // 流转结束
            }
            disconnectDeviceList.clear();
            connectDeviceList.clear();
            circulateBluetoothService = null;
            circulateBluetoothDevice = null;
            isCirculating.compareAndSet(true, false);
            return null;
        }, ThreadPoolUtil.getExecutor());
    }

    private void onHeadsetPropertyUpdated(@NonNull HeadsetHost host, int type) {
        // The host is keyed by the AndroidTv idhash rule, while the headset cache entry is keyed
        // by the headset address.
        final String deviceId = getHostDeviceId(host);
        CirculateLog.logDebug(TAG, "on headset property updated, type=" + HeadsetFormatter.formatEvent(type)
                + ", name=" + (host.getHeadsetInfo() != null ? host.getHeadsetInfo().getName() : "")
                + CirculateLog.sanitize(", headset address=" + (host.getHeadsetInfo() != null ? host.getHeadsetInfo().getAddress() : "")));
        HeadsetDeviceInfo oldHeadsetDeviceInfo = HeadsetDeviceManager.getInstance().getDevice(host.getHeadsetInfo().getAddress());
        // The cache entry is replaced before the host lookup, so the headset data stays current
        // even when the host is unknown and the event goes no further.
        HeadsetDeviceManager.getInstance().removeDevice(oldHeadsetDeviceInfo);
        HeadsetDeviceInfo newHeadsetDeviceInfo = HeadsetDeviceManager.getInstance().toDeviceInfo(host, mContext);
        HeadsetDeviceManager.getInstance().addDevice(newHeadsetDeviceInfo);
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceId);
        if (deviceInfo == null) {
            CirculateLog.logVerbose(TAG, "cannot find host device, ignore");
            return;
        }

        // 多个属性同时变化时按整体更新处理
        int actualType = type;
        // Example: a type 6 event in which the name also changed counts two differences and
        // becomes type 4, so listeners get onServiceUpdated instead of onVolumeChanged. A headset
        // not cached before also becomes type 4.
        if (actualType != 4 && checkPropertyUpdatedType(oldHeadsetDeviceInfo, newHeadsetDeviceInfo)) {
            actualType = 4;
        }

        switch (actualType) {
            case 4:
                // Type 4 reaches every live client's listener through the fan-out, and only when
                // the host has a headset service.
                if (deviceInfo.find(393216) == null) {
                    break;
                }
                mCallback.onServiceUpdated(393216, deviceInfo, deviceInfo.find(393216));
                break;
            case 5:
                // Every callback registered with a controller must be a HeadsetServiceCallback,
                // or the loop throws ClassCastException and mHandler only logs it.
                for (HeadsetServiceCallback callback : headsetCallbacks()) {
                    callback.onDeviceNameChanged(deviceInfo.find(393216), newHeadsetDeviceInfo.name);
                }
                break;
            case 6:
                for (HeadsetServiceCallback callback : headsetCallbacks()) {
                    callback.onVolumeChanged(deviceInfo.find(393216), newHeadsetDeviceInfo.headsetVolume);
                }
                break;
            case 7:
                for (HeadsetServiceCallback callback : headsetCallbacks()) {
                    // Battery data comes straight from the host's headset info, not from the
                    // cached HeadsetDeviceInfo.
                    callback.onBatteryChanged(deviceInfo.find(393216), host.getHeadsetInfo().getPowers());
                }
                break;
            case 8:
                for (HeadsetServiceCallback callback : headsetCallbacks()) {
                    callback.onAncModeChanged(deviceInfo.find(393216), newHeadsetDeviceInfo.mode);
                }
                break;
            case 9:
                for (HeadsetServiceCallback callback : headsetCallbacks()) {
                    callback.onAudioEffectChanged(deviceInfo.find(393216), newHeadsetDeviceInfo.audioEffectState);
                }
                break;
            case 10:
                for (HeadsetServiceCallback callback : headsetCallbacks()) {
                    callback.onFindRingChanged(deviceInfo.find(393216), newHeadsetDeviceInfo.findRingState);
                }
                break;
        }
    }

    private void onHostDeviceFound(HeadsetHost host) {
        // Acts only when the host is already cached and has no headset service; an unknown host is
        // ignored. The service goes on the freshly converted hostDevice, not on the cached entry,
        // and the converted device is what listeners receive.
        CirculateDeviceInfo hostDevice = HeadsetUtil.convertHeadsetHost(host);
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(hostDevice.id);
        CirculateLog.logDebug(TAG, "on host found, " + CirculateLog.sanitize(", host device id=" + hostDevice.id ) +
                ", cache = " + deviceInfo);
        if (deviceInfo != null && deviceInfo.find(393216) == null) { //已存在列表中的蓝牙设备且查询不到蓝牙耳机服务
            if (!isBluetoothDeviceInValid(host)) {
                CirculateLog.logDebug(TAG, "add new headset, name=" + host.getHeadsetInfo().getName() +
                    CirculateLog.sanitize(", headset address=" + host.getHeadsetInfo().getAddress()));
                HeadsetDeviceInfo newHeadsetDeviceInfo = HeadsetDeviceManager.getInstance().toDeviceInfo(host, mContext);
                HeadsetDeviceManager.getInstance().addDevice(newHeadsetDeviceInfo);
            }
            // The service is built even when the headset info is invalid, and is then found
            // without a matching headset cache entry.
            EvreVikInfo headsetService = HeadsetDeviceManager.getInstance().toServiceInfo(host.getHeadsetInfo(), mController);
            hostDevice.circulateServices.add(headsetService);
            mCallback.onServiceFound(393216, hostDevice, headsetService);
        }
    }

    /**
     * Nothing happens when the host is unknown or has no headset service. A service in state 2 is
     * kept while discovery is off. Otherwise every listener is told it was lost and the headset is
     * removed when no host still uses it.
     */
    private void onHostDeviceLost(@NonNull String deviceId) {
        CirculateLog.logInfo(TAG, "on host device lost" + CirculateLog.sanitize(", host device id=" + deviceId));
        if (CirculateDeviceManager.getInstance().getDevice(deviceId) == null
                || CirculateDeviceManager.getInstance().getDevice(deviceId).find(393216) == null) { // 未缓存蓝牙服务下线设备
            // 保持使用缓存，不清理缓存
            CirculateLog.logDebug(TAG, "remove service temporary cache");
        } else {
            final CirculateDeviceInfo hostDeviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceId);
            EvreVikInfo oldService = hostDeviceInfo.find(393216);
            if (oldService == null) {
                CirculateLog.logVerbose(TAG, "service is null");
                return;
            }
            // Example: with discovery stopped, a host whose headset service is in state 2 keeps
            // its entry after it is lost.
            if (oldService.connectState == 2 && !mDiscovery.get()) {
                CirculateLog.logVerbose(TAG, "service connected, ignore");
                return;
            }
            HeadsetDeviceInfo headsetDeviceInfo = HeadsetDeviceManager.getInstance().getDevice(oldService.deviceId);

            CirculateLog.logDebug(TAG, "remove headset info, headset name=" + (headsetDeviceInfo == null ? "" : headsetDeviceInfo.name)
                + CirculateLog.sanitize(", headset id=" + (headsetDeviceInfo != null ? headsetDeviceInfo.deviceId : "")));
            mCallback.onServiceLost(393216, hostDeviceInfo, oldService);
            removeHeadset(headsetDeviceInfo);
        }
    }

    private void removeHeadset(HeadsetDeviceInfo headsetDeviceInfo) {
        // A null headset or one without an id is ignored. Any cached protocol device whose service
        // still carries the same deviceId keeps the headset in the cache.
        if (headsetDeviceInfo != null && headsetDeviceInfo.deviceId != null) { // 删除蓝牙耳机设备和服务
            CirculateLog.logDebug(TAG, "remove headset, name=" + headsetDeviceInfo.name + CirculateLog.sanitize(", id=" + headsetDeviceInfo.deviceId)
            );
            List<CirculateDeviceInfo> deviceInfos = CirculateDeviceManager.getInstance().getDevicesByProtocol(393216);
            for (CirculateDeviceInfo device : deviceInfos) { // 判断移除的耳机设备是否还被其他设备正在使用
                String id = device.find(393216).deviceId;
                if (headsetDeviceInfo.deviceId.equals(id)) {
                    CirculateLog.logVerbose(TAG, "device still in use, ignore");
                    return;
                }
            }
            HeadsetDeviceManager.getInstance().removeDevice(headsetDeviceInfo);
        }
    }

    @SuppressLint("NewApi")
    @WorkerThread
    public void evreVikImpl(List<CirculateDeviceInfo> disconnectDevices,
                                 @NonNull List<CirculateDeviceInfo> connectDevices,
                                 CirculateParam param) {

        for (CirculateDeviceInfo targetHost: connectDevices) {
            String targetDeviceId = mController.getTargetHostId(targetHost);
            MultipointInfo multipointInfo = mController.getMultipointInfo(targetDeviceId);
            // A target whose multipoint info is null is skipped and falls through to the ordinary
            // path.
            if (multipointInfo == null) {
                CirculateLog.logInfo(TAG, "device multi point info:null");
                continue;
            }
            CirculateLog.logDebug(TAG, "device multi point state=" + multipointInfo.isMultipointHost() + ", multi point address=" + CirculateLog.sanitize(multipointInfo.getMultipointAddress()));
            // The first target that is a multipoint host whose multipoint address equals the moved
            // service's deviceId takes this path: each source is reported as 1 and every target as
            // 3, and each source is disconnected with the sets left empty, so disconnect clears
            // isCirculating itself.
            if (multipointInfo.isMultipointHost() && multipointInfo.getMultipointAddress().equals(param.evreVikInfo.deviceId)) {
                CirculateLog.logDebug(TAG, "circulate multi point device,disconnect from device");
                for (CirculateDeviceInfo disconnectHost : disconnectDevices) {
                    circulateResult(param.evreVikInfo, 1, disconnectHost);
                    for (CirculateDeviceInfo targetDevice: connectDevices) {
                        circulateResult(param.evreVikInfo, 3, targetDevice);
                    }
                    HeadsetDeviceInfo fromHeadSetDevice =
                            HeadsetDeviceManager.getInstance().getDevice(param.evreVikInfo.deviceId);
                    disconnect(disconnectHost, fromHeadSetDevice, param.evreVikInfo);
                }
                return;
            }
        }

        // Both sets are filled before any disconnect starts, so each disconnect sees them
        // non-empty and starts the circulation.
        disconnectDeviceList.addAll(disconnectDevices);
        connectDeviceList.addAll(connectDevices);

         for (CirculateDeviceInfo hostDevice : disconnectDevices) {
            this.circulateBluetoothService = hostDevice.find(393216);
            circulateBluetoothDevice = HeadsetDeviceManager.getInstance().getDevice(circulateBluetoothService.deviceId);
            CirculateLog.logDebug(TAG, "circulate service, disconnect from devices" +
                ", name=" + hostDevice.devicesName);
            circulateResult(circulateBluetoothService, 1, hostDevice);
            HeadsetDeviceInfo fromHeadSetDevice =
                HeadsetDeviceManager.getInstance().getDevice(circulateBluetoothService.deviceId);
            disconnect(hostDevice, fromHeadSetDevice, circulateBluetoothService);
        }
    }

    /**
     * The live clients of this client's application, in the order they were initialised.
     */
    private List<HeadsetServiceClient> liveClients() {
        List<HeadsetServiceClient> clients = new ArrayList<>();
        // LIVE is guarded by the INSTALLS lock, as in init and leave. The result is a copy made
        // under the lock, so callers iterate it without holding the lock.
        synchronized (INSTALLS) {
            for (WeakReference<HeadsetServiceClient> ref : LIVE) {
                HeadsetServiceClient client = ref.get();
                // Clients are grouped by identity of their application context; entries whose
                // client was collected are skipped.
                if (client != null && client.mContext.getApplicationContext() == mContext.getApplicationContext()) {
                    clients.add(client);
                }
            }
        }
        return clients;
    }

    /**
     * The first live client that hears the hosts (its service available and its discovery
     * started), else the first live client.
     */
    @Nullable
    private HeadsetServiceClient lead() {
        List<HeadsetServiceClient> clients = liveClients();
        for (HeadsetServiceClient client : clients) {
            if (client.isAvailable() && client.mDiscovery.get()) {
                return client;
            }
        }
        // Example: A is live but unavailable, and B is available and discovering, so B is chosen.
        // If neither is discovering, A, the first registered, is chosen. With no live client the
        // result is null, host events are dropped and evreVik runs on the calling client.
        return clients.isEmpty() ? null : clients.get(0);
    }

    private void leave() {
        synchronized (INSTALLS) {
            // Also removes collected entries. init calls this before adding, so initialising the
            // same client twice leaves one entry; the nested lock there is reentrant.
            LIVE.removeIf(ref -> ref.get() == null || ref.get() == this);
        }
    }

    /**
     * The headset callbacks registered with the controllers of this application's live clients.
     */
    private List<HeadsetServiceCallback> headsetCallbacks() {
        List<HeadsetServiceCallback> callbacks = new ArrayList<>();
        for (HeadsetServiceClient client : liveClients()) {
            if (client.mController != null) {
                // An unchecked cast: the list is typed only by this cast, and elements are cast
                // when the property loops read them.
                callbacks.addAll((List<HeadsetServiceCallback>) client.mController.getListeners());
            }
        }
        return callbacks;
    }

    /**
     * Tells the listeners of all live clients of this application of a service's change, and this
     * client's own listener of its init result.
     */
    private final CirculateEventListener mListeners = new CirculateEventListener() {
        @Override
        public void onConnectStateChange(int connectState, CirculateDeviceInfo device, EvreVikInfo service) {
            for (HeadsetServiceClient client : liveClients()) {
                // Each client's mListener was set in its clientInstall, and init cannot add a
                // client to LIVE without one.
                client.mListener.onConnectStateChange(connectState, device, service);
            }
        }

        @Override
        public void onResponse(int clientType, ResponseParam responseParam) {
            // Responses such as init's 201 go only to this client's own listener, not to the other
            // live clients.
            mListener.onResponse(clientType, responseParam);
        }

        @Override
        public void onServiceUpdated(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
            for (HeadsetServiceClient client : liveClients()) {
                client.mListener.onServiceUpdated(clientType, device, service);
            }
        }

        @Override
        public void onInitSuccess(int clientType) {
            mListener.onInitSuccess(clientType);
        }

        @Override
        public void onServiceFound(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
            for (HeadsetServiceClient client : liveClients()) {
                client.mListener.onServiceFound(clientType, device, service);
            }
        }

        @Override
        public void onServiceLost(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
            for (HeadsetServiceClient client : liveClients()) {
                client.mListener.onServiceLost(clientType, device, service);
            }
        }
    };

    @Override
    public void clientInstall(Context context, CirculateEventListener listener, String processName) {
        CirculateLog.logInfoConditional(TAG, true, "clientInstall");
        // mCallback, which every handler in this class reports through, is pointed at mListeners
        // after the superclass install, so all events fan out.
        super.clientInstall(context, listener, processName);
        mListener = listener;
        mCallback = mListeners;
        int installed;
        synchronized (INSTALLS) {
            // Counts installs per application. Example: the first install gets 1 from merge, so
            // installed is 0 and the alias is ""; the second gets 2, so installed is 1 and the
            // alias is "1".
            installed = INSTALLS.merge(mContext.getApplicationContext(), 1, Integer::sum) - 1;
        }
        // The service process uses the counted alias, the provider process the fixed alias
        // "provider", and any other process an unaliased client.
        if (processName.equals(DRARIRO_PROCESS_NAME)) {
            mHeadsetClient = HeadsetController.createWithAlias(mContext, mServiceListener, mHostListener,
                    installed == 0 ? "" : String.valueOf(installed));
        } else if (processName.equals(DRARIRO_PROVIDER_PROCESS_NAME)) {
            mHeadsetClient = HeadsetController.createWithAlias(mContext, mServiceListener, mHostListener, "provider");
        } else {
            mHeadsetClient = HeadsetController.create(mContext, mServiceListener, mHostListener);
        }
    }

    @Override
    public int getClientType() {
        return 393216;
    }

    @Override
    public ServiceController getServiceController(int type) throws AppException {
        CirculateLog.logInfoConditional(TAG, true, "get service controller");
        return mController;
    }

    @Override
    public void init() {
        CirculateLog.logDebugConditional(TAG, true, "start init");
        int versionCode;
        // Any failure reading the version counts as 0, so init fails against
        // MIN_DRARIRO_VERSION_CODE and reports code 201.
        try { //检测milink版本是否支持
            versionCode = PackageUtil2.getVersionCode(mContext, DRARIRO_PACKAGE_NAME);
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "get drariro version code fail");
            versionCode = 0;
        }
        CirculateLog.logInfo(TAG, "drariro version=" + versionCode);
        if (versionCode < MIN_DRARIRO_VERSION_CODE) { //不支持提示返回值
            CirculateLog.logVerbose(TAG, "drariro not support, init fail");
            ResponseParam responseParam = new ResponseParam.ResponseParamBuilder(201, "drariro not support, init fail").build();
            mCallback.onResponse(393216, responseParam);
            return;
        }
        // Registration order sets the lead fallback in lead(), which is the earliest initialised
        // client.
        synchronized (INSTALLS) {
            leave();
            LIVE.add(new WeakReference<>(this));
        }
        mHeadsetClient.initialize();
        // The controller wraps the client just initialised; until this assignment
        // getServiceController returns null.
        mController = new HeadsetServiceController(mHeadsetClient, this);
    }

    @Override
    public void release() {
        CirculateLog.logDebugConditional(TAG, true, "release");
        // The client leaves LIVE first, so it stops receiving fan-out and cannot be chosen as lead
        // while it shuts down.
        leave();
        // The null check lets release run on a client whose clientInstall never ran.
        if (mHeadsetClient != null) {
            mHeadsetClient.release();
        }
        setAvailable(false);
    }

    @Override
    public void startDiscovery(@NonNull TaskRecord taskRecord, @Nullable Executor executorService)
        throws AppException {
        // 服务尚未就绪时，由初始化成功回调启动搜索
        boolean result = mDiscovery.compareAndSet(false, true);
        CirculateLog.logDebugConditional(TAG, true,
                "startDiscovery， available: " + isAvailable() + ", success: " + result);
        if (isAvailable() && result) {
            mHeadsetClient.startDiscovery();
        }

    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean disconnect) throws AppException {
        // The flag is cleared even while the service is unavailable; the stop call and the cache
        // clearing happen only when the flag was set and the service is available.
        boolean result = mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebugConditional(TAG, true, "stopDiscovery, available: " + isAvailable()
                + ", success: " + result);
        if (isAvailable() && result) {
            mHeadsetClient.stopDiscovery(); // 停止搜索
            if (disconnect) { // 清除当前设备上所有可流转设备
                // With disconnect set, cached devices of this protocol are cleared through
                // CirculateDeviceManager.
                CirculateDeviceManager.getInstance()
                        .clearProtocolDevices(393216, false);
            }
        }
    }

    @Override
    public void unInit() {
        CirculateLog.logDebugConditional(TAG, true, "unInit");
        // Same steps as release, but without the null check on mHeadsetClient.
        leave();
        setAvailable(false);
        mHeadsetClient.release();
    }

    /**
     * Only ring state changes are acted on; the other callbacks of this listener do nothing.
     */
    private final MxBluetoothManager.MMACallback mBluetoothMMACallback = new MxBluetoothManager.MMACallback() {
        @Override
        public void onConnectMmaStateChanged(BluetoothDevice bluetoothDevice, boolean b) {

        }

        @Override
        public void onRingStateChanged(BluetoothDevice bluetoothDevice, boolean b) {
            CirculateLog.logDebugConditional(TAG, true, "onRingStateChanged address state=" + b);

            HeadsetDeviceInfo tempHeadsetRingDeviceInfo;
            // The ring device is read once under the lock, so a concurrent removeRingCallback
            // cannot null it between the check and the use below.
            synchronized (HeadsetServiceClient.class) {
                tempHeadsetRingDeviceInfo = headsetRingDeviceInfo;
            }
            if (tempHeadsetRingDeviceInfo == null) {
                return;
            }
            CirculateLog.logDebugConditional(TAG, true, "onRingStateChanged same address name:" + tempHeadsetRingDeviceInfo.name + " state=" + b);
            // The address is compared case-insensitively with the ring device's mac; a match sends
            // 1 for true and 0 for false to every registered ring callback.
            if (bluetoothDevice.getAddress().equalsIgnoreCase(tempHeadsetRingDeviceInfo.mac)) {
                for (HeadsetRingCallback headsetRingCallback :  mRingCallBackList) {
                    if (b) {
                        headsetRingCallback.onResult(1);
                    } else {
                        headsetRingCallback.onResult(0);
                    }
                }
            }
        }

        @Override
        public void onAncStateChanged(BluetoothDevice bluetoothDevice, int i) {

        }

        @Override
        public void onBatteryLevel(BluetoothDevice bluetoothDevice, int[] powers) {

        }

        @Override
        public void onReportAncState(BluetoothDevice bluetoothDevice, int i) {

        }

        @Override
        public void onDeviceIdUpdate(BluetoothDevice bluetoothDevice, String s) {

        }
    };

    /**
     * True when the manager returns at least three entries and entry 0 or entry 2 is "true".
     * Example: ["false", "x", "true"] gives true, and a two-entry array gives false. The manager
     * must already exist.
     */
    public boolean checkAirpodsWearing(HeadsetDeviceInfo headsetDeviceInfo) {
        String[] wearDetectionState = mxAirpodsBluetoothManager.getAirPodsState(headsetDeviceInfo.mac);

        return (wearDetectionState != null
                && wearDetectionState.length >= 3
                && (wearDetectionState[0].equals("true") || wearDetectionState[2].equals("true")));
    }

    /**
     * The ring device is set before the MAC is checked. With no adapter or an invalid MAC the
     * method returns early and the callback is never added.
     */
    public void addRingCallback(HeadsetDeviceInfo headsetDeviceInfo, HeadsetRingCallback callback) {
        CirculateLog.logDebug(TAG, "addRingCallback " + headsetDeviceInfo.name);
        synchronized (HeadsetServiceClient.class) {
            headsetRingDeviceInfo = headsetDeviceInfo;
        }
        if (mxAirpodsBluetoothManager == null) {
            BluetoothDevice bluetoothDevice =
                    getDeviceByMac(headsetDeviceInfo.mac);
            if (bluetoothDevice == null) {
                return;
            }

            mxAirpodsBluetoothManager = MxBluetoothManager
                    .getInstanceForAirpods(mContext, bluetoothDevice);
            // registerCallback runs on every add, whether the manager is new or existing.
            mxAirpodsBluetoothManager.registerCallback(mBluetoothMMACallback);
        } else {
            mxAirpodsBluetoothManager.registerCallback(mBluetoothMMACallback);
        }
        mRingCallBackList.add(callback);
    }

    public void removeRingCallback(HeadsetRingCallback headsetRingCallback) {
        CirculateLog.logDebug(TAG, "removeRingCallback callback");
        // The shared MMA callback is unregistered even if other ring callbacks remain, so they
        // hear nothing more until addRingCallback registers it again.
        mRingCallBackList.remove(headsetRingCallback);
        if (mxAirpodsBluetoothManager != null) {
            mxAirpodsBluetoothManager.unregisterCallback(mBluetoothMMACallback);
        }

        synchronized (HeadsetServiceClient.class) {
            headsetRingDeviceInfo = null;
        }
    }

    public void headsetStartRing(HeadsetDeviceInfo headsetDeviceInfo) {
        // Depends on a manager created earlier by addRingCallback or headsetGetRingStatus; true
        // starts the ring and false stops it.
        mxAirpodsBluetoothManager.mileRioForAirPods(headsetDeviceInfo.mac, true);
    }

    public void headsetStopRing(HeadsetDeviceInfo headsetDeviceInfo) {
        mxAirpodsBluetoothManager.mileRioForAirPods(headsetDeviceInfo.mac, false);
    }

    public boolean headsetGetRingStatus(HeadsetDeviceInfo headsetDeviceInfo) {
        // Creates the manager when needed but does not register the ring callback, so ring events
        // still need addRingCallback.
        if (mxAirpodsBluetoothManager == null) {
            BluetoothDevice bluetoothDevice =
                    getDeviceByMac(headsetDeviceInfo.mac);
            if (bluetoothDevice == null) {
                return false;
            }
            mxAirpodsBluetoothManager = MxBluetoothManager
                    .getInstanceForAirpods(mContext, bluetoothDevice);
        }

        boolean isRingStatus = mxAirpodsBluetoothManager.getMileRioState(headsetDeviceInfo.mac);
        CirculateLog.logDebug(TAG, "headsetGetRingStatus " + headsetDeviceInfo.name + "isRing? " + isRingStatus);
        return isRingStatus;
    }

    public BluetoothDevice getDeviceByMac(String macAddress) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return null;
        }

        // The format is checked first because BluetoothAdapter.getRemoteDevice throws
        // IllegalArgumentException for an invalid address; a null result tells callers to give up.
        if (!isValidMacAddress(macAddress)) {
            return null;
        }

        return defaultAdapter.getRemoteDevice(macAddress);
    }

    private boolean isValidMacAddress(String macAddress) {
        if (macAddress == null || macAddress.isEmpty()) {
            return false;
        }

        // Accepts six colon-separated hex pairs in either case: "00:1A:2b:3C:4d:5E" passes, while
        // "001A2B3C4D5E" and dash-separated forms fail.
        return macAddress.matches("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");
    }

    @Override
    @SuppressLint("NewApi")
    public void evreVik(List<CirculateDeviceInfo> disconnectDevices,
                                 @NonNull List<CirculateDeviceInfo> connectDevices,
                                 CirculateParam param) throws AppException {
        // The lead client hears the hosts' events that carry a circulation on, so it runs them all.
        HeadsetServiceClient lead = lead();
        // A call on a client other than the lead is run on the lead, with its flag, sets and
        // timers, and returns to the caller at once.
        if (lead != null && lead != this) {
            lead.evreVik(disconnectDevices, connectDevices, param);
            return;
        }
        // Only one circulation runs at a time. The flag is cleared by onCirculateEnd, by the
        // failure paths in connect and disconnect, or by the early returns below.
        if (!isCirculating.compareAndSet(false, true)) {
            CirculateLog.logWarning(TAG, "circulate error, last circulate still processing");
            throw new AppException("circulate error, last circulate still processing");
        }
        CirculateLog.logDebug(TAG, "circulate service");
        // Every duration reported for this circulation is measured from this timestamp.
        circulateStartTime = System.currentTimeMillis();
        isHeadsetReturn = false;

        if (CirculateContext.isDebugEnabled()) {
            disconnectDevices.forEach(from ->
                    CirculateLog.logInfo(TAG, "from device: name=" + from.devicesName + ", id=" + from.id));
            connectDevices.forEach(to ->
                    CirculateLog.logInfo(TAG, "to device: name=" + to.devicesName + ", id=" + to.id));
        }

        // 连入的设备是本机
        if (disconnectDevices.stream().anyMatch(disconnectDevice -> connectDevices.stream().anyMatch(connectDevice -> disconnectDevice.id.equals(connectDevice.id)))) {
            CirculateLog.logVerbose(TAG, "circulate service, local to local");
            isCirculating.set(false);
            return;
        }

        // Disconnect设备列表中存在未连接蓝牙耳机的设备
        if (disconnectDevices.stream().anyMatch(disconnectDevice -> disconnectDevice.find(393216) == null
                || disconnectDevice.find(393216).connectState != 2)) {
            CirculateLog.logWarning(TAG, "circulate error, no headset connected to current device");
            isCirculating.set(false);
            throw new AppException("circulate error, no headset connected to current device");
        }

        // The lists are cleared here on the caller thread before the work is queued, so
        // evreVikImpl starts from empty lists.
        disconnectDeviceList.clear();
        connectDeviceList.clear();
        // The work runs asynchronously, so evreVik returns before any disconnect; results arrive
        // later through onConnectStateChange and the stat callback.
        RingFindTask.submit(() -> {
            evreVikImpl(disconnectDevices, connectDevices, param);
            return null;
        }, ThreadPoolUtil.getExecutor());

    }
}
