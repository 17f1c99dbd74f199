/*
 * Connects the UI pages to the circulate client service and turns the client's callbacks into
 * messages for registered Handler callbacks. The required order is install(), which builds the
 * context and a real or stub client, then init(), which starts the protocols and listens for
 * Bluetooth changes. After that the client reports back through initSuccess, initFail and
 * anyProtocolInitSuccess. Pages call onPageEnter and onPageLeave to keep a shared reference count.
 * Focus work that arrives before init succeeds is queued per activity class and posted once it
 * does. Which protocol types are currently discovering is tracked in mDiscoveringFlag, guarded by
 * the instance monitor.
 */
package com.miui.circulate.world.ui.devicelist;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.focus.CirculateFocusManager;
import com.miui.circulate.api.focus.CirculateP2pFocus;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.manager.EvreVikManager;
import com.miui.circulate.api.protocol.decive.DeviceServiceController;
import com.miui.circulate.api.protocol.drariro.DrariRoServiceController;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateClientCallback;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.discovery.DiscoveryParam;
import com.miui.circulate.world.api.BluetoothDeviceDesc;
import com.miui.circulate.world.api.BluetoothManager;
import com.miui.circulate.world.api.BluetoothManager2;
import com.miui.circulate.world.api.BluetoothManagerImpl;
import com.miui.circulate.world.api.CirculateClientStub;
import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;
import app.executors.AppExecutors;
import com.miui.circulate.world.ui.devicelist.data.BluetoothChangeInfo;
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import com.miui.circulate.world.ui.devicelist.data.ServiceInfo;
import com.miui.circulate.world.utils.StageMarker;
import app.error.AppException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected as one shared instance, so the reference count, init state, pending tasks and discovery
 * flags are common to every page that uses it.
 */
@Singleton
public final class ServiceManager implements CirculateClientCallback, BluetoothManager.Callback {
    private static final String TAG = "ServiceManager";

    /**
     * The holder tag that isP2pFocusOccupyByMiShare compares against; P2P_FOCUS_TAG is the tag
     * onPageEnter uses when it requests focus for itself.
     */
    private static final String MI_SHARE_P2P_FOCUS_TAG = "mishare";
    private static final String P2P_FOCUS_TAG = "world";

    /**
     * Values held in mInitState. They are only ever compared for equality, never by order: install
     * sets INSTALL (4) and the later init sets INIT_CALLED (1).
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_INIT_CALLED = 1;
    private static final int STATE_INIT_SUCCESS = 2;
    private static final int STATE_INIT_FAIL = 3;
    private static final int STATE_INSTALL = 4;


    /**
     * Thresholds for referenceCount. install and init return early once more than one reference is
     * held, and releaseClient stops discovery only when exactly one reference remains.
     */
    private static final int REFERENT_NONE = 0;
    private static final int REFERENT_ONCE = 1;

    @Inject
    AppExecutors mCommandExecutor;
    /**
     * Used as the synchronized monitor around mCurrentP2PFocusTag. The tag is written by the focus
     * listener and by the executor query, and read by isP2pFocusOccupyByMiShare.
     */
    private final ReentrantLock mP2pFocusLock = new ReentrantLock();
    /**
     * Atomic so that isInitSuccess sees the latest value written by install, init, the two init
     * callbacks and onPageLeave.
     */
    private final AtomicInteger mInitState = new AtomicInteger(STATE_NONE);

    // 当前p2pFocus的tag
    private String mCurrentP2PFocusTag = "";

    @Inject
    Context mApp;

    @Inject
    HeadsetFeatureSwitcher mHeadsetFeatureSwitcher;
    // 等待初始化成功以后开始调用，key : activity.class.getName()
    private final Map<String, List<PendingTask>> mPendingTask = new HashMap<>();
    /**
     * Maps a media type key, as returned by getMediaTypeByProtocolType, to its service. Filled
     * once in the constructor and then only read.
     */
    private final Map<String, EvreVik> mSupportService = new HashMap<>();
    /**
     * Null until install runs; install always leaves it non-null, using CirculateClientStub as the
     * fallback. The null checks elsewhere only matter for calls made before install.
     */
    private CirculateClient mCirculateClient;
    private MainLooper mMainHandler;
    private BluetoothManager2 mBluetoothManager;
    private CirculateContext mCirculateContext;
    private CirculateFocusManager mFocusManager;
    private CirculateP2pFocus mCirculateP2pFocus;
    /**
     * Protocol type to whether discovery is running; a missing key means off. Every access happens
     * under synchronized(this), and stopDiscovery clears all entries.
     */
    private final Map<Integer, Boolean> mDiscoveringFlag = new HashMap<>();
    /**
     * The set of types that getAvailableDevice() queries from the client cache. It is not the same
     * as the list init() starts or the list startDiscovery() opens.
     */
    private final List<Integer> mAllProtocolType = Arrays.asList(65536,
            262144, 262145,
            131072, 196608,
            196609);

    /**
     * Receives every onServiceFound event and is destructed on every onPageLeave, not only the
     * last one.
     */
    private final PcDiscoveryRescue mPcDiscoveryRescue;

    @Inject
    public ServiceManager(Map<String, EvreVik> service) {
        long startTime = SystemClock.uptimeMillis();
        mMainHandler = new MainLooperImpl();
        // putAll copies the entries into this class's own map, so later changes to the injected
        // map do not affect lookups.
        mSupportService.putAll(service);
        mPcDiscoveryRescue = new PcDiscoveryRescue(this);

        StageMarker.mark("ServiceManager_Constructor_cost:" + (SystemClock.uptimeMillis() - startTime));
    }

    private final AtomicInteger referenceCount = new AtomicInteger(REFERENT_NONE);

    /**
     * Skipped while two or more pages hold references. If installOrGet throws on the first call,
     * mCirculateContext stays null and the stub client is used. A context without an
     * "EvreVikManager" entry also falls back to the stub.
     */
    public void install(Context context) {
        if (referenceCount.get() > REFERENT_ONCE) {
            return;
        }
        long startTime = SystemClock.uptimeMillis();

        // installOrGet returns the context already installed in this process, or installs one.
        CirculateContext.CirculateContextBuilder installer = new CirculateContext.CirculateContextBuilder(context, "com.drariro.service");
        try {
            installer.setDebug(false);
            mCirculateContext = CirculateContext.installOrGet(installer);
        } catch (AppException e) {
            Logger.e(TAG, "install context", e);
        }

        // Falling back to a stub keeps mCirculateClient non-null, so init() does not throw even
        // when no real service is available.
        if (mCirculateContext == null) {
            mCirculateClient = new CirculateClientStub();
        } else {
            EvreVikManager service = (EvreVikManager) mCirculateContext.getManager("EvreVikManager");
            if (service != null) {
                mCirculateClient = service.newClient(this);
            } else {
                mCirculateClient = new CirculateClientStub();
            }
        }
        // Set even when the stub is in use, so the INSTALL state does not mean a real client
        // exists.
        mInitState.set(STATE_INSTALL);
        StageMarker.mark("ServiceManager_install_cost:" + (SystemClock.uptimeMillis() - startTime));
    }

    /**
     * Starts the protocols. The result arrives asynchronously through initSuccess or initFail,
     * plus one anyProtocolInitSuccess per protocol. It returns early under the same reference rule
     * as install, and it throws if install never ran.
     */
    public void init() {
        Logger.i(TAG, "CirculateCore_init_start");
        if (referenceCount.get() > REFERENT_ONCE) {
            return;
        }
        // Six types by default, seven when the headset switcher is open. The anonymous-subclass
        // list is mutable, which lets 393216 be appended below.
        List<Integer> protocolList = new ArrayList<Integer>() {
            {
                add(262144);
                add(65536);
                add(131072);
                add(196608);
                add(327681);
                add(458752);
            }
        };
        if (mHeadsetFeatureSwitcher.isOpen()) {
            protocolList.add(393216);
        }

        if (mCirculateClient == null) {
            throw new IllegalStateException("call install() first");
        }
        // A CirculateException is only logged. The Bluetooth listener is still added and the state
        // still becomes INIT_CALLED.
        try {
            mCirculateClient.init(protocolList);
        } catch (CirculateException e) {
            Logger.e(TAG, "init", e);
        }
        mBluetoothManager = BluetoothManagerImpl.getInstance(mApp);
        // Bluetooth device-list changes arrive through onDeviceChange and are re-posted as
        // MSG_BLUETOOTH_CHANGE messages.
        mBluetoothManager.addListener(this::onDeviceChange);
        mInitState.set(STATE_INIT_CALLED);
        Logger.i(TAG, "CirculateCore_init_end");
    }

    /**
     * True only from initSuccess until initFail or the leave that drops the last reference.
     */
    public boolean isInitSuccess() {
        return mInitState.get() == STATE_INIT_SUCCESS;
    }

    /**
     * Registered callbacks receive the MSG_* messages that the client and Bluetooth callbacks
     * below post to mMainHandler.
     */
    public void registerCallback(Handler.Callback callback) {
        mMainHandler.registerCallback(callback);
    }

    public void unregisterCallback(Handler.Callback callback) {
        mMainHandler.unregisterCallback(callback);
    }

    /**
     * Adds a reference and tags every service with ref. It then runs the focus task straight away
     * if init has succeeded; otherwise it queues the task under the activity class name. Two live
     * instances of the same activity class share one queue.
     */
    public void onPageEnter(Activity activity, String ref) {
        Logger.i(TAG, "onPageEnter, ac:" + activity.getClass().getSimpleName());
        addClientRef();
        Logger.i(TAG, "add reference, reference count: " + referenceCount);
        PendingTask task = new PendingTask(this) {
            @Override
            public void onTaskExecuted(ServiceManager manager) {
                Logger.i(TAG, "onPageEnter task execute");
                // mFocusManager is only set in initSuccess, so a task that runs while it is still
                // null does nothing.
                if (mFocusManager != null) {
                    // Every run requests a fresh focus object and replaces the one stored by an
                    // earlier page.
                    mCirculateP2pFocus = mFocusManager.requireP2pFocus(P2P_FOCUS_TAG);
                    mCirculateP2pFocus.setFocusListener(new CirculateP2pFocus.FocusStatusListener() {
                        @Override
                        public void onFocusChange(String scope, String name, String identify, String tag) {
                            // Keeps the tag current whenever the focus holder changes after
                            // registration.
                            synchronized (mP2pFocusLock) {
                                mCurrentP2PFocusTag = tag;
                                Logger.d(TAG, "onFocusChange tag:" + mCurrentP2PFocusTag);
                            }
                        }
                    });
                    // 异步查询当前P2pFocus持有者的tag
                    mCommandExecutor.diskIO().execute(() -> {
                        // The empty default means a failed query leaves the tag empty, and
                        // isP2pFocusOccupyByMiShare then returns false.
                        String currentFocusTag = "";
                        try {
                            // Any exception from the query or from get() is logged, and the empty
                            // default is kept.
                            currentFocusTag = mCirculateP2pFocus.getCurrentFocusHolderTag().get();
                        } catch (Exception e) {
                            Logger.e(TAG, "get currentFocusTag error, ", e);
                        }

                        // The listener and this query can both write the tag; whichever takes the
                        // monitor last decides the stored value.
                        synchronized (mP2pFocusLock) {
                            mCurrentP2PFocusTag = currentFocusTag;
                            Logger.d(TAG, "p2pFocus tag:" + mCurrentP2PFocusTag);
                        }
                    });
                }
            }
        };
        // Applied to every supported service before the task runs or is queued, whatever the init
        // state.
        mSupportService.values().forEach(s -> s.setRef(ref));
        // Runs inline on the caller's thread when init has already succeeded, instead of going
        // through the handler.
        if (isInitSuccess()) {
            task.run();
        } else {
            Logger.i(TAG, "add pending task to wait init success callback");
            // Creates the per-class list on first use so that the add on the next line always
            // finds it.
            mPendingTask.computeIfAbsent(activity.getClass().getName(), k -> new ArrayList<>());
            mPendingTask.get(activity.getClass().getName()).add(task);
        }
    }

    /**
     * Cancels this activity class's queued tasks and drops one reference. Once no page holds a
     * reference, the focus listener is cleared and the init state is reset to NONE, so
     * isInitSuccess() stays false until the next initSuccess callback.
     */
    public void onPageLeave(Activity activity) {
        Logger.i(TAG, "onPageLeave, ac:" + activity.getClass().getSimpleName());
        // Tasks that initSuccess may already have posted for this class are handed to the
        // handler's clearPendingTasks, and the queue entry is removed either way.
        List<PendingTask> pendingTasks = mPendingTask.get(activity.getClass().getName());
        if (pendingTasks != null) {
            Logger.i(TAG, "clear pending task");
            mMainHandler.clearPendingTasks(pendingTasks);
        }
        mPendingTask.remove(activity.getClass().getName());
        // releaseClient drops the reference. If this was the last one, it first stops discovery
        // and releases the client cache.
        releaseClient();
        // Checked after the decrement, so zero means this page held the last reference.
        if (mCirculateP2pFocus != null && referenceCount.get() == REFERENT_NONE) {
            mCirculateP2pFocus.cleanFocusListener();
        }

        mPcDiscoveryRescue.destruct();
        if (referenceCount.get() == REFERENT_NONE) {
            mInitState.set(STATE_NONE);
        }
    }

    /**
     * Example: with a count of 1 it stops discovery, releases the cache and drops to 0. With 2 it
     * only drops to 1. With 0 it does nothing and the count stays 0.
     */
    public void releaseClient() {
        if (referenceCount.get() == REFERENT_ONCE) {
            Logger.i(TAG, "stop discovery and release cache");
            stopDiscovery();
            if (mCirculateClient != null) {
                try {
                    // Failures are only logged, so the reference is still dropped below.
                    mCirculateClient.releaseCache();
                } catch (Exception e) {
                    Logger.e(TAG, "releaseCache", e);
                }
            }
        }
        deleteClientRef();
        Logger.i(TAG, "delete reference, reference count: " + referenceCount);
    }

    /**
     * Public counterpart of releaseClient; onPageEnter calls it, and external callers must pair
     * each call with a releaseClient.
     */
    public void addClientRef() {
        referenceCount.incrementAndGet();
    }

    private void deleteClientRef() {
        // Keeps the count from going negative when releaseClient is called more often than
        // references were added.
        if (referenceCount.get() > REFERENT_NONE) {
            referenceCount.decrementAndGet();
        }
    }

    public CirculateClient getCirculateClient() {
        return mCirculateClient;
    }

    public void refreshBluetoothDevice() {
        if (mBluetoothManager != null) {
            mBluetoothManager.refreshBluetoothDevice();
        }
    }

    /**
     * Returns an empty list until init has created the Bluetooth manager.
     */
    public List<BluetoothDeviceDesc> getConnectedBluetoothDevice() {
        if (mBluetoothManager != null) {
            return mBluetoothManager.getConnectedDevices();
        }
        return Collections.emptyList();
    }

    public DrariRoServiceController getDrariRoServiceController() {
        if (mCirculateClient == null) {
            return null;
        }
        try {
            // Any exception, including a failed cast when the client returns another controller
            // type, is logged and turned into null.
            return (DrariRoServiceController) mCirculateClient.getServiceController(262144);
        } catch (Exception e) {
            Logger.e(TAG, "getDrariRoServiceController", e);
            return null;
        }
    }

    public DeviceServiceController getDeviceServiceController() {
        if (mCirculateClient == null) {
            return null;
        }
        try {
            // Same null-on-failure contract as above, here for protocol 458752.
            return (DeviceServiceController) mCirculateClient.getServiceController(458752);
        } catch (Exception e) {
            Logger.e(TAG, "getDrariRoServiceController", e);
            return null;
        }
    }

    /**
     * The unchecked cast is not verified here; a mismatched T fails at the caller's assignment.
     * Unknown keys, such as "unknown", throw IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public <T extends EvreVik> T getServiceByMediaType(String mediaType) {
        EvreVik evreVik = mSupportService.get(mediaType);
        if (evreVik != null) {
            return (T) evreVik;
        }
        throw new IllegalArgumentException(mediaType + " is not support");
    }


    /**
     * Placeholder identity returned before install, so callers always get a non-null object.
     */
    public CirculateDeviceInfo getSelf() {
        if (mCirculateClient == null) {
            CirculateDeviceInfo circulateDeviceInfo = new CirculateDeviceInfo();
            circulateDeviceInfo.id = "local_device_id";
            circulateDeviceInfo.idHash = "local_device_idhash";
            return circulateDeviceInfo;
        }

        return mCirculateClient.getLocalDevice();
    }

    /**
     * Collects the types that are not already flagged on and starts them in one call. Example:
     * after startDiscoveryForAudio, 65536 is flagged on, so only the other five types are sent
     * (six with the headset switcher open). If every type is already on, an empty list is still
     * passed on.
     */
    public void startDiscovery() {
        StageMarker.mark("ServiceManager_StartDiscovery");
        List<Integer> needOpenProtocol = new ArrayList<>();
        // 先检查需要开启哪些协议类型，然后一次性对这些协议类型调用startDiscovery
        synchronized (this) {
            if (!mDiscoveringFlag.getOrDefault(65536, false)) {
                needOpenProtocol.add(65536);
            }

            if (!mDiscoveringFlag.getOrDefault(131072, false)) {
                needOpenProtocol.add(131072);
            }

            if (!mDiscoveringFlag.getOrDefault(262144, false)) {
                needOpenProtocol.add(262144);
            }

            if (!mDiscoveringFlag.getOrDefault(262145, false)) {
                needOpenProtocol.add(262145);
            }

            if (!mDiscoveringFlag.getOrDefault(196608, false)) {
                needOpenProtocol.add(196608);
            }

            if (!mDiscoveringFlag.getOrDefault(196609, false)) {
                needOpenProtocol.add(196609);
            }

            if (mHeadsetFeatureSwitcher.isOpen() && !mDiscoveringFlag.getOrDefault(393216, false)) {
                needOpenProtocol.add(393216);
            }
        }

        startDiscoveryForSpecificProtocol(needOpenProtocol);
    }

    /**
     * Called from anyProtocolInitSuccess. Because the type is sent whether or not it is flagged,
     * audio discovery already running is stopped and restarted.
     */
    public void startDiscoveryForAudio() {
        startDiscoveryForSpecificProtocol(Collections.singletonList(65536));
    }

    /**
     * Same restart behaviour as startDiscoveryForAudio, for type 262145.
     */
    public void startDiscoveryForDrariRoMirror() {
        startDiscoveryForSpecificProtocol(Collections.singletonList(262145));
    }

    /**
     * Under the monitor, it stops the requested types that are already on and then flags every
     * requested type on; it starts them outside the monitor. Example: [65536] with its flag true
     * is stopped (flag false), flagged true again, then started, so a stop always comes between
     * two starts.
     */
    private void startDiscoveryForSpecificProtocol(List<Integer> types) {
        try {
            if (mCirculateClient == null) {
                Logger.e(TAG, "startDiscoveryForSpecificProtocol fail, mCirculateClient is null");
                return;
            }
            synchronized (this) {
                List<Integer> reopenList = new ArrayList<>();
                for (Integer type : types) {
                    Boolean flag = mDiscoveringFlag.get(type);
                    if (flag != null && flag) {
                        reopenList.add(type);
                    }
                }

                // 对于需要重开的设备类型先执行stop,保证重启执行之间有stop
                if (!reopenList.isEmpty()) {
                    stopDiscoveryForSpecificProtocolLocked(reopenList);
                }

                for (int type : types) {
                    mDiscoveringFlag.put(type, true);
                }
            }

            // An Integer array despite the name; the builder takes the protocol types plus
            // discovery type 8, the same value used for stopping.
            Integer[] strings = types.toArray(new Integer[0]);
            DiscoveryParam discoveryParam = new DiscoveryParam
                    .Builder(strings)
                    .addDiscoveryType(8)
                    .create();
            mCirculateClient.startDiscovery(discoveryParam);
            Logger.i(TAG, "startDiscovery: " + Arrays.toString(strings));
        } catch (CirculateException e) {
            Logger.e(TAG, "start discovery error", e);
        }
    }

    // 使用进该函数前需要保证已经获得本类锁
    private void stopDiscoveryForSpecificProtocolLocked(List<Integer> types) {
        try {
            if (mCirculateClient == null) {
                Logger.e(TAG, "stopDiscoveryForSpecificProtocolLocked fail, mCirculateClient is null");
                return;
            }

            // Flags are cleared before the client call, so they read off even if stopDiscovery
            // throws.
            for (Integer type : types) {
                mDiscoveringFlag.put(type, false);
            }
            Integer[] strings = types.toArray(new Integer[0]);
            DiscoveryParam discoveryParam = new DiscoveryParam
                    .Builder(strings)
                    .addDiscoveryType(8)
                    .create();
            mCirculateClient.stopDiscovery(discoveryParam);
            Logger.i(TAG, "stopDiscovery: " + Arrays.toString(strings));
        } catch (CirculateException e) {
            Logger.e(TAG, "start discovery error", e);
        }
    }


    /**
     * Clears every flag, then stops all discovery through the no-argument client call instead of a
     * per-type param.
     */
    private void stopDiscovery() {
        try {
            synchronized (this) {
                mDiscoveringFlag.clear();
            }
            if (mCirculateClient != null) {
                mCirculateClient.stopDiscovery();
            }
        } catch (CirculateException e) {
            Logger.e(TAG, "stop discovery error", e);
        }
    }

    /**
     * Reads the tag under the same monitor as its writers; an empty or unknown tag gives false.
     */
    public boolean isP2pFocusOccupyByMiShare() {
        synchronized (mP2pFocusLock) {
            Logger.i(TAG, "current:" + mCurrentP2PFocusTag);
            return TextUtils.equals(mCurrentP2PFocusTag, MI_SHARE_P2P_FOCUS_TAG);
        }
    }

    List<CirculateDeviceInfo> getAvailableDevice() {
        if (mCirculateClient == null) {
            return Collections.emptyList();
        }
        List<CirculateDeviceInfo> availableDeviceList = mCirculateClient.getCachedDevices(mAllProtocolType);
        // A null cache result is normalised to an empty list, so callers never have to check for
        // null.
        return availableDeviceList == null ? Collections.emptyList() : availableDeviceList;
    }

    List<CirculateDeviceInfo> getAvailableDevice(int protocolType) {
        if (mCirculateClient == null) {
            return Collections.emptyList();
        }
        List<CirculateDeviceInfo> circulateDeviceInfos = mCirculateClient.getCachedDevices(protocolType);
        return circulateDeviceInfos == null ? Collections.emptyList() : circulateDeviceInfos;
    }


    /**
     * Returns silently before install; client exceptions are printed, not rethrown.
     */
    public void circulateMirror(CirculateDeviceInfo selectedDevice, CirculateParam circulateParam) {
        if (mCirculateClient == null) {
            return;
        }
        try {
            Logger.i(TAG, "circulate mirror");
            mCirculateClient.evreVik(selectedDevice, circulateParam);
        } catch (CirculateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. mFocusManager is fetched before the state becomes SUCCESS and before the
     * pending tasks are posted, because those tasks and any page entering afterwards read it.
     * The tasks are posted to the main handler rather than run inline.
     */
    @Override
    public void initSuccess() {
        StageMarker.mark("onInitSuccess");
        // Bluetooth refresh and discovery start before the context check, so they still run if
        // that check throws.
        refreshBluetoothDevice();
        startDiscovery();

        if (mCirculateContext == null) {
            throw new IllegalStateException("call install() first");
        }

        mFocusManager = (CirculateFocusManager) mCirculateContext.getManager("CirculateFocusManager");
        mInitState.set(STATE_INIT_SUCCESS);
        // The lists stay in mPendingTask after posting; only onPageLeave removes them.
        mPendingTask.values().forEach(mMainHandler::postTasks);
        // Sent after the pending tasks are posted, so callbacks see it after the tasks are queued
        // on the handler.
        mMainHandler.obtainMessage(MainLooper.MSG_INIT_SUCCESS).sendToTarget();
    }

    @Override
    public void initFail(ResponseParam responseParam) {
        Logger.i(TAG, "init fail, code:" + responseParam.code + ", msg:" + responseParam.msg);
        // Queued pending tasks are kept, so a later initSuccess would still post them.
        mInitState.set(STATE_INIT_FAIL);
        mMainHandler.obtainMessage(MainLooper.MSG_INIT_FAIL).sendToTarget();
    }

    @Override
    public void onConnectStateChange(int i, CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        // Events missing the device or the service are logged at debug level and dropped, so the
        // message object never carries nulls.
        if (circulateDeviceInfo == null || evreVikInfo == null) {
            Logger.d(TAG, "onConnectStateChange, but params is invalid, device:"
                    + circulateDeviceInfo + ", service:" + evreVikInfo + ", state:" + i);
            return;
        }
        Logger.i(TAG, "state:" + i + ", d:" + circulateDeviceInfo + ", s:" + evreVikInfo);
        ConnectStateInfo info = new ConnectStateInfo(i, circulateDeviceInfo, evreVikInfo);
        mMainHandler
                .obtainMessage(MainLooper.MSG_CONNECT_STATE_CHANGE, info)
                .sendToTarget();
    }

    @Override
    public void onServiceFound(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        // Lists the protocol types of every service the device offers, trailing comma included.
        // Example: services 65536 and 262144 give "[65536,262144,]".
        StringBuilder support = new StringBuilder();
        support.append("[");
        for (EvreVikInfo serviceInfo : circulateDeviceInfo.circulateServices) {
            support.append(serviceInfo.protocolType).append(",");
        }
        support.append("]");

        Logger.i(TAG, "onServiceFound: " + circulateDeviceInfo + ", protocolType:" + evreVikInfo.protocolType + "," + "support:" + support);
        ServiceInfo info = new ServiceInfo(circulateDeviceInfo, evreVikInfo);
        mMainHandler
                .obtainMessage(MainLooper.MSG_SERVICE_FOUND, info)
                .sendToTarget();
        // The rescue is consulted after the UI message is sent; lost and update events do not
        // reach it.
        mPcDiscoveryRescue.tryRescueWhenServiceFound(circulateDeviceInfo, evreVikInfo);
    }

    @Override
    public void onServiceLost(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        // Same support-string format as onServiceFound, used only for logging.
        StringBuilder support = new StringBuilder();
        support.append("[");
        for (EvreVikInfo serviceInfo : circulateDeviceInfo.circulateServices) {
            support.append(serviceInfo.protocolType).append(",");
        }
        support.append("]");

        Logger.i(TAG, "onServiceLost: " + circulateDeviceInfo + ", protocolType:" + evreVikInfo.protocolType + "," + "support:" + support);
        ServiceInfo info = new ServiceInfo(circulateDeviceInfo, evreVikInfo);
        mMainHandler
                .obtainMessage(MainLooper.MSG_SERVICE_LOST, info)
                .sendToTarget();
    }

    @Override
    public void onServiceUpdate(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        // Same support-string format as onServiceFound, used only for logging.
        StringBuilder support = new StringBuilder();
        support.append("[");
        for (EvreVikInfo serviceInfo : circulateDeviceInfo.circulateServices) {
            support.append(serviceInfo.protocolType).append(",");
        }
        support.append("]");

        Logger.i(TAG, "onServiceUpdate: " + circulateDeviceInfo + ", protocolType:" + evreVikInfo.protocolType + "," + "support:" + support);
        ServiceInfo info = new ServiceInfo(circulateDeviceInfo, evreVikInfo);
        mMainHandler
                .obtainMessage(MainLooper.MSG_SERVICE_UPDATE, info)
                .sendToTarget();
    }

    @Override
    public void onDiscoveryError(ResponseParam responseParam) {
        // The ResponseParam is forwarded unchanged as the message object.
        Logger.i(TAG, "onDiscoveryError, msg: " + responseParam.msg + ", code:" + responseParam.code);
        mMainHandler
                .obtainMessage(MainLooper.MSG_DISCOVERY_ERROR, responseParam)
                .sendToTarget();
    }

    @Override
    public void anyProtocolInitSuccess(int protocolType) {
        StageMarker.mark("initSuccessForSpecificProtocol_" + protocolType);
        if (mCirculateClient == null) {
            throw new IllegalStateException("call install() first");
        }

        EvreVik evreVik = mSupportService.get(getMediaTypeByProtocolType(protocolType));

        if (evreVik != null) {
            evreVik.initServiceController(mCirculateClient);
            evreVik.registerServiceNotify(mMainHandler);
        }

        if (protocolType == 65536) {
            startDiscoveryForAudio();
        } else if (protocolType == 262145) {
            startDiscoveryForDrariRoMirror();
        } else if (protocolType == 196608) {
            // Queries the whole mAllProtocolType cache, not only type 196608.
            List<CirculateDeviceInfo> availableDevice = getAvailableDevice();
            mMainHandler.obtainMessage(MainLooper.MSG_MIUI_PLUS_INIT_SUCCESS, availableDevice).sendToTarget();
        }
    }

    @Override
    public void anyProtocolInitFail(int protocol) {
        // Only logged; the discovery flags and the init state are left as they are.
        Logger.i(TAG, "init fail, " + protocol);
    }

    @Override
    public void onDeviceChange(List<BluetoothDeviceDesc> headset) {
        mMainHandler.obtainMessage(MainLooper.MSG_BLUETOOTH_CHANGE,
                new BluetoothChangeInfo(headset)).sendToTarget();
    }

    @Override
    public void onActiveDeviceChanged(BluetoothDevice bluetoothDevice) {
        // The device object is posted as is, without filtering.
        mMainHandler.obtainMessage(MainLooper.MSG_BLUETOOTH_ACTIVE_CHANGE, bluetoothDevice).sendToTarget();
    }

    /**
     * Protocols with no branch here, such as 327681 and 458752 from init's list, map to "unknown".
     */
    public String getMediaTypeByProtocolType(int protocolType) {
        if (protocolType == 65536) {
            return "audio";
        } else if (protocolType == 393216) {
            return "bluetooth";
        } else if (protocolType == 196608 || protocolType == 196609 || protocolType == 262144 || protocolType == 262145 || protocolType == 131072) {
            return "video";
        } else {
            return "unknown";
        }
    }

    /**
     * Holds the manager only weakly, so a queued task does not keep it reachable by itself. If the
     * manager has been collected, run logs a warning and skips the work.
     */
    private static abstract class PendingTask implements Runnable {
        private final WeakReference<ServiceManager> mRef;

        public PendingTask(ServiceManager serviceManager) {
            mRef = new WeakReference<>(serviceManager);
        }

        @Override
        public void run() {
            ServiceManager manager = mRef.get();
            if (manager != null) {
                onTaskExecuted(manager);
            } else {
                Logger.w(TAG, "ServiceManager has been recycled, skip execute pending task");
            }
        }

        /**
         * Invoked by run only while the manager is still reachable, with that manager as the
         * argument.
         */
        public abstract void onTaskExecuted(ServiceManager manager);
    }
}
