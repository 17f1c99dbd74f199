/*
 * Lets a tablet use a nearby phone's mobile data through CellularHelper, with connect, disconnect
 * and state-query operations that each return an AppResult message. Each public operation first
 * requires DrariroUtil.isPad. It then calls ensureCellularHelper, which retries construction and
 * bindService if an earlier attempt failed, and resolves a phone device ID from MiuiSynergySdk's
 * remote device list. Helper methods are called through Method.invoke on the shared
 * mCellularHelper instance. Connecting registers a proxied listener, starts the tether and blocks
 * the caller on a latch until a terminal state or a 20-second timeout.
 */
package com.drariro.service.osbot.handler;

import android.content.Context;
import android.text.TextUtils;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.util.DrariroUtil;
import com.drariro.util.DrariRoLog;
import com.miui.circulate.api.protocol.synergy.cellular.CellularHelper;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 移动数据共享处理器：通过反射调用 CellularHelper 连接手机移动数据
 *
 * 支持操作：
 * - start_network_sharing(device_name)：连接指定手机的移动数据
 * - stop_network_sharing(device_name)：断开移动数据共享
 * - get_network_sharing_state(device_name)：获取当前移动数据共享状态
 *
 * 仅支持在平板上发起请求。
 */
public class CellularHandler {

    private static final String TAG = "ML::CellularHandler";

    // 等待 CellularListener 回调的超时时间（毫秒）
    private static final long STATE_CHANGE_TIMEOUT_MS = 20000;

    // CellularHelper 状态常量
    private static final int STATE_UNAVAILABLE = 0;
    private static final int STATE_AVAILABLE = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_TETHERED_CELLULAR = 3;
    private static final int STATE_TETHERED_WIFI = 4;
    private static final int STATE_CONNECT_ERROR = 5;

    // 反射类名
    private static final String CELLULAR_HELPER_CLASS =
            "com.miui.circulate.api.protocol.synergy.cellular.CellularHelper";
    private static final String CELLULAR_LISTENER_CLASS =
            "com.miui.circulate.api.protocol.synergy.cellular.CellularHelper$CellularListener";

    // 状态变化回调接口，用于解除对反射 Listener 类型的耦合
    private interface CellularStateCallback {
        /**
         * Called with every state change that names a device; receivers filter on deviceId
         * themselves.
         */
        void onStateChange(String deviceId, int state);
    }

    private final Context mContext;
    /**
     * Set once construction succeeds, and cleared again if bindService fails. So
     * ensureCellularHelper re-runs initialization when construction or binding failed.
     */
    private volatile Object mCellularHelper;
    /**
     * Reason from the latest failed init attempt, reset to null on success; the public operations
     * append it to their "service unavailable" message.
     */
    private volatile String mInitFailReason;

    // 已连接的手机设备 ID（由 connectCellular 写入，disconnectCellular 清空）
    private volatile String mConnectedDeviceId;

    /**
     * Initialization runs here but never throws; a failure only leaves mCellularHelper null for
     * ensureCellularHelper to retry later.
     */
    public CellularHandler(Context context) {
        mContext = context;
        initCellularHelper();
    }

    // ==================== 初始化 ====================

    private void initCellularHelper() {
        try {
            // The field is assigned before binding, so for the duration of bindService it is
            // non-null even if binding then fails.
            mCellularHelper = CellularHelper.class.getConstructor().newInstance();
        } catch (Exception e) {
            mInitFailReason = "newInstance failed: " + e.getMessage();
            DrariRoLog.logErrorWithThrowable(TAG, "initCellularHelper: " + mInitFailReason, e);
            mCellularHelper = null;
            return;
        }
        try {
            // 调用 bindService 绑定 Circulate 后台服务
            Method bindMethod = CellularHelper.class.getMethod("bindService", Context.class);
            // bindService receives the handler's own context; release later passes the same
            // context to unBindService.
            bindMethod.invoke(mCellularHelper, mContext);
            mInitFailReason = null;
            DrariRoLog.logInfoWithTag(TAG, "CellularHelper initialized successfully");
        } catch (Exception e) {
            mInitFailReason = "bindService failed: " + e.getMessage();
            DrariRoLog.logErrorWithThrowable(TAG, "initCellularHelper: " + mInitFailReason, e);
            // Resetting to null makes the next ensureCellularHelper call retry the whole
            // construct-then-bind sequence instead of using an unbound helper.
            mCellularHelper = null;
        }
    }

    /**
     * 同步确保 CellularHelper 已初始化。
     * 若之前初始化失败则重试。
     */
    private synchronized boolean ensureCellularHelper() {
        // Synchronized so concurrent callers do not run initCellularHelper twice at the same time.
        if (mCellularHelper != null) {
            return true;
        }
        DrariRoLog.logWarn(TAG, "ensureCellularHelper: retrying init (previous failure: " + mInitFailReason + ")");
        initCellularHelper();
        return mCellularHelper != null;
    }

    // ==================== 设备查找 ====================

    /**
     * 通过 MiuiSynergySdk 查找指定手机设备的设备 ID。
     *
     * @param deviceName 手机设备名称
     * @param deviceType 设备类型
     * @return 设备 ID，未找到返回 null
     */
    private String findPhoneDeviceId(String deviceName, String deviceType) {
        try {
            MiuiSynergySdk sdk = MiuiSynergySdk.getInstance();
            if (sdk == null) {
                DrariRoLog.logWarn(TAG, "findPhoneDeviceId: MiuiSynergySdk is null");
                return null;
            }
            // Returns the first device the shared ScreenHandler matching picks by type and name;
            // any exception along the way, including from the SDK, becomes a null result.
            List<RemoteDeviceInfo> devices = sdk.queryRemoteDevices(mContext, false);
            if (devices == null || devices.isEmpty()) {
                DrariRoLog.logWarn(TAG, "findPhoneDeviceId: no remote devices found");
                return null;
            }
            // 复用 ScreenHandler 的设备匹配逻辑
            RemoteDeviceInfo target = ScreenHandler.getTargetDevice(devices, deviceType, deviceName);
            if (target == null) {
                DrariRoLog.logWarn(TAG, "findPhoneDeviceId: target device not found, deviceName=" + deviceName + ", deviceType=" + deviceType);
                return null;
            }
            // The returned ID is the key for every later CellularHelper call and for matching
            // listener callbacks.
            String deviceId = target.getId();
            DrariRoLog.logInfoWithTag(TAG, "findPhoneDeviceId: found device " + deviceId);
            return deviceId;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "findPhoneDeviceId error", e);
            return null;
        }
    }

    /**
     * 自动查找当前处于移动数据共享状态（TETHERED_CELLULAR、TETHERED_WIFI 或 CONNECTING）的手机设备 ID。
     * 遍历所有已知设备，调用 getCellularTetherState 判断状态。
     *
     * @return 已共享的手机设备 ID，未找到返回 null
     */
    private String findTetheredDeviceId() {
        try {
            MiuiSynergySdk sdk = MiuiSynergySdk.getInstance();
            if (sdk == null) {
                return null;
            }
            List<RemoteDeviceInfo> devices = sdk.queryRemoteDevices(mContext, false);
            if (devices == null || devices.isEmpty()) {
                return null;
            }
            // Devices are checked in the order the SDK returns them, and the first one found in
            // TETHERED_CELLULAR, TETHERED_WIFI or CONNECTING wins, so only one device ID is
            // reported even if several are in use.
            for (RemoteDeviceInfo device : devices) {
                String deviceId = device.getId();
                if (TextUtils.isEmpty(deviceId)) {
                    continue;
                }
                // Each device gets its own try so one failing state query does not stop the scan
                // of the remaining devices.
                try {
                    int state = invokeGetCellularTetherState(deviceId);
                    if (state == STATE_TETHERED_CELLULAR || state == STATE_TETHERED_WIFI || state == STATE_CONNECTING) {
                        DrariRoLog.logInfoWithTag(TAG, "findTetheredDeviceId: found tethered device " + deviceId + ", state=" + state);
                        return deviceId;
                    }
                } catch (Exception ignored) {
                    // 跳过无法获取状态的设备
                }
            }
            DrariRoLog.logWarn(TAG, "findTetheredDeviceId: no tethered device found");
            return null;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "findTetheredDeviceId error", e);
            return null;
        }
    }

    // ==================== 反射调用封装 ====================

    /**
     * 创建 CellularListener 代理
     */
    private Object createCellularListener(CellularStateCallback callback) {
        try {
            // The proxy forwards only onCellularStateChange calls with exactly two arguments;
            // every other interface method is answered with null. The callback runs on whichever
            // thread CellularHelper uses to call its listener.
            return Proxy.newProxyInstance(
                    CellularHelper.CellularListener.class.getClassLoader(),
                    new Class<?>[]{CellularHelper.CellularListener.class},
                    (proxy, method, args) -> {
                        if ("onCellularStateChange".equals(method.getName()) && args != null && args.length == 2) {
                            String deviceId = (String) args[0];
                            // The boxed Integer is unboxed here; the state value is passed through
                            // unchanged to the callback.
                            int state = (Integer) args[1];
                            callback.onStateChange(deviceId, state);
                        }
                        return null;
                    });
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "createCellularListener error", e);
            return null;
        }
    }

    /**
     * 反射调用 setListener
     */
    private void invokeSetListener(Object listener) {
        try {
            // Errors are logged and swallowed, so connectCellular continues even if the listener
            // could not be registered and then relies on the timeout poll.
            Class<?> helperClass = mCellularHelper.getClass();
            Method method = helperClass.getMethod("setListener",
                    CellularHelper.CellularListener.class);
            method.invoke(mCellularHelper, listener);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "invokeSetListener error", e);
        }
    }

    /**
     * 反射调用 getCellularTetherState
     */
    private int invokeGetCellularTetherState(String deviceId) throws Exception {
        Class<?> helperClass = mCellularHelper.getClass();
        Method method = helperClass.getMethod("getCellularTetherState", String.class);
        // Unboxes the reflected Integer result; invocation errors propagate to the caller.
        return (int) method.invoke(mCellularHelper, deviceId);
    }

    /**
     * 反射调用 connectCellularTether
     */
    private void invokeConnectCellularTether(String deviceId) throws Exception {
        Class<?> helperClass = mCellularHelper.getClass();
        Method method = helperClass.getMethod("connectCellularTether", String.class);
        method.invoke(mCellularHelper, deviceId);
    }

    /**
     * 反射调用 disconnectCellularTether
     */
    private void invokeDisconnectCellularTether(String deviceId) throws Exception {
        Class<?> helperClass = mCellularHelper.getClass();
        Method method = helperClass.getMethod("disconnectCellularTether", String.class);
        method.invoke(mCellularHelper, deviceId);
    }

    // ==================== 核心操作 ====================

    /**
     * 连接手机移动数据（start_network_sharing）
     *
     * @param deviceName 手机设备名称
     * @param deviceType 设备类型
     * @return 连接结果
     */
    public AppResult connectCellular(String deviceName, String deviceType) {
        DrariRoLog.logInfoWithTag(TAG, "connectCellular: start, device: " + deviceName);

        // Unlike disconnect and state queries, connecting requires an explicit name and never
        // falls back to the cached or scanned device.
        if (TextUtils.isEmpty(deviceName)) {
            return AppResult.required("start_network_sharing 需要 device_name 参数");
        }

        try {
            // 确保当前设备为平板，否则拒绝
            if (!DrariroUtil.isPad) {
                return AppResult.required("仅支持在平板上发起请求");
            }

            // 同步确保 CellularHelper 已初始化
            if (!ensureCellularHelper()) {
                return AppResult.required("移动数据共享服务不可用: " + mInitFailReason);
            }

            // 查找目标设备 ID
            String deviceId = findPhoneDeviceId(deviceName, deviceType);
            if (deviceId == null) {
                return AppResult.required("未发现可用的手机设备，请确认手机在线且已登录同一账号");
            }

            // 检查当前状态，避免重复连接
            int currentState = invokeGetCellularTetherState(deviceId);
            DrariRoLog.logInfoWithTag(TAG, "connectCellular: currentState=" + currentState);

            // 已在使用当前手机移动数据
            if (currentState == STATE_TETHERED_CELLULAR || currentState == STATE_TETHERED_WIFI) {
                // The ID is cached even though no connect was issued, so a later disconnect
                // without a name targets this phone.
                mConnectedDeviceId = deviceId;
                return AppResult.optional("已经在使用手机移动数据");
            }
            // 不可用状态
            if (currentState == STATE_UNAVAILABLE) {
                return AppResult.required("手机移动数据不可用，请确认手机已开启移动数据");
            }
            // 正在连接中，直接提示，不重复调用
            if (currentState == STATE_CONNECTING) {
                return AppResult.optional("正在连接中，请稍候");
            }
            // 不在 CONNECT_ERROR 时提前返回，始终发起实际连接请求

            CountDownLatch latch = new CountDownLatch(1);
            // Seeded with the pre-connect state, for example AVAILABLE (1) or CONNECT_ERROR (5);
            // if no matching callback arrives within 20000 ms, result keeps that seed and the
            // timeout branch decides the outcome.
            AtomicInteger finalState = new AtomicInteger(currentState);
            // Once a terminal state is seen, later callbacks no longer overwrite finalState, so a
            // terminal result is not replaced by a subsequent CONNECTING or AVAILABLE report.
            AtomicBoolean resolved = new AtomicBoolean(false);

            // Callbacks for other devices are ignored because the listener receives changes for
            // every device the helper tracks.
            CellularStateCallback stateCallback = (cbDeviceId, state) -> {
                if (!deviceId.equals(cbDeviceId)) {
                    return;
                }
                DrariRoLog.logInfoWithTag(TAG, "connectCellular: state changed to " + state);
                if (!resolved.get()) {
                    finalState.set(state);
                }
                // 遇到终态（TETHERED 或 ERROR）时释放 latch
                if (state == STATE_TETHERED_CELLULAR || state == STATE_TETHERED_WIFI || state == STATE_CONNECT_ERROR) {
                    resolved.set(true);
                    latch.countDown();
                }
            };

            // The listener is installed before connectCellularTether so state changes fired right
            // after the request are not missed.
            Object listener = createCellularListener(stateCallback);
            invokeSetListener(listener);

            boolean signaled;
            int result;
            try {
                // 发起连接
                invokeConnectCellularTether(deviceId);

                // signaled is false when the 20-second wait expires; an interrupt here ends in the
                // InterruptedException branch below.
                signaled = latch.await(STATE_CHANGE_TIMEOUT_MS, TimeUnit.MILLISECONDS);

                result = finalState.get();
            } finally {
                // Clearing the listener in finally stops callbacks even when connectCellularTether
                // or the wait throws.
                invokeSetListener(null);
            }

            // 终态判断
            if (result == STATE_TETHERED_CELLULAR || result == STATE_TETHERED_WIFI) {
                DrariRoLog.logInfoWithTag(TAG, "connectCellular: success, state=" + result);
                // 记录已连接 deviceId
                mConnectedDeviceId = deviceId;
                return AppResult.optional("已成功连接，正在使用手机移动数据");
            }
            // 超时：通过 polling 重新确认
            if (!signaled) {
                // A late state is read directly: TETHERED_* counts as success, CONNECTING is
                // reported as still in progress, anything else as a timeout.
                int actual = invokeGetCellularTetherState(deviceId);
                DrariRoLog.logInfoWithTag(TAG, "connectCellular: timeout, polled state=" + actual);
                if (actual == STATE_TETHERED_CELLULAR || actual == STATE_TETHERED_WIFI) {
                    mConnectedDeviceId = deviceId;
                    return AppResult.optional("已成功连接，正在使用手机移动数据");
                } else if (actual == STATE_CONNECTING) {
                    return AppResult.optional("正在连接中，请稍候");
                }
                return AppResult.required("连接超时，请稍后重试");
            }
            // Reached only after the latch released with CONNECT_ERROR as the recorded terminal
            // state.
            if (result == STATE_CONNECT_ERROR) {
                DrariRoLog.logErrorWithTag(TAG, "connectCellular: connect error");
                return AppResult.required("连接手机移动数据失败");
            }
            // Any other recorded state ends as a generic failure.
            DrariRoLog.logErrorWithTag(TAG, "connectCellular: unexpected state=" + result);
            return AppResult.required("连接手机移动数据失败");

        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag, which await cleared when it threw.
            Thread.currentThread().interrupt();
            return AppResult.required("操作被中断");
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "connectCellular error", e);
            // Reflection failures arrive here, often as InvocationTargetException whose getMessage
            // may be null, giving a message ending in "null".
            return AppResult.required("连接手机移动数据失败: " + e.getMessage());
        }
    }

    /**
     * 断开手机移动数据共享（stop_network_sharing）
     *
     * @param deviceName 手机设备名称
     * @param deviceType 设备类型
     * @return 断开结果
     */
    public AppResult disconnectCellular(String deviceName, String deviceType) {
        // An empty device name is accepted here; resolveConnectedDeviceId then falls back to the
        // cached ID or a scan.
        DrariRoLog.logInfoWithTag(TAG, "disconnectCellular: start, device: " + deviceName);

        try {
            // 确保当前设备为平板，否则拒绝
            if (!DrariroUtil.isPad) {
                return AppResult.required("仅支持在平板上发起请求");
            }

            // 同步确保 CellularHelper 已初始化
            if (!ensureCellularHelper()) {
                return AppResult.required("移动数据共享服务不可用: " + mInitFailReason);
            }

            // 解析最终 deviceId
            String deviceId = resolveConnectedDeviceId(deviceName, deviceType);
            if (deviceId == null) {
                return AppResult.required("未发现可用的手机设备");
            }

            // The state is re-read even for a cached ID, so a stale cache entry yields "not in
            // use" rather than a disconnect call.
            int currentState = invokeGetCellularTetherState(deviceId);
            DrariRoLog.logInfoWithTag(TAG, "disconnectCellular: deviceId=" + deviceId + ", currentState=" + currentState);

            // 未处于共享或连接中状态
            if (currentState != STATE_TETHERED_CELLULAR
                    && currentState != STATE_TETHERED_WIFI
                    && currentState != STATE_CONNECTING) {
                // AVAILABLE, UNAVAILABLE, CONNECT_ERROR and unknown states all count as not
                // sharing.
                return AppResult.required("当前未在使用手机移动数据");
            }

            // 执行 disconnect 命令
            invokeDisconnectCellularTether(deviceId);

            // 清空已连接 deviceId
            mConnectedDeviceId = null;

            DrariRoLog.logInfoWithTag(TAG, "disconnectCellular: command sent");
            // Success is reported once the disconnect command returns; no state change is awaited.
            return AppResult.optional("已断开手机移动数据共享");

        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "disconnectCellular error", e);
            // Any failure, including a rejected disconnect, is reported with the exception
            // message.
            return AppResult.required("断开移动数据失败: " + e.getMessage());
        }
    }

    /**
     * 获取当前手机移动数据共享状态（get_network_sharing_state）
     *
     * @param deviceName 手机设备名称
     * @param deviceType 设备类型
     * @return 移动数据共享状态描述
     */
    public AppResult getCellularState(String deviceName, String deviceType) {
        DrariRoLog.logInfoWithTag(TAG, "getCellularState: start, device: " + deviceName);

        try {
            // 确保当前设备为平板，否则拒绝
            if (!DrariroUtil.isPad) {
                return AppResult.required("仅支持在平板上发起请求");
            }

            // 同步确保 CellularHelper 已初始化
            if (!ensureCellularHelper()) {
                return AppResult.required("移动数据共享服务不可用: " + mInitFailReason);
            }

            // 与 disconnect 相同的方式解析 deviceId
            String deviceId = resolveConnectedDeviceId(deviceName, deviceType);
            if (deviceId == null) {
                return AppResult.required("未发现可用的手机设备，请确认手机在线且已登录同一账号");
            }

            // Uses the same device resolution as disconnect, so with no name it reports the cached
            // or first in-use phone.
            int state = invokeGetCellularTetherState(deviceId);
            DrariRoLog.logInfoWithTag(TAG, "getCellularState: deviceId=" + deviceId + ", state=" + state);

            String stateDesc;
            // Maps each known state constant to a user-facing description; CONNECT_ERROR and
            // UNAVAILABLE are still returned as optional results, not failures.
            switch (state) {
                case STATE_TETHERED_CELLULAR:
                    stateDesc = "已连接（正在使用手机移动数据）";
                    break;
                case STATE_TETHERED_WIFI:
                    stateDesc = "已连接（正在使用手机Wi-Fi信号）";
                    break;
                case STATE_CONNECTING:
                    stateDesc = "正在连接中";
                    break;
                case STATE_AVAILABLE:
                    stateDesc = "可用（未连接）";
                    break;
                case STATE_UNAVAILABLE:
                    stateDesc = "不可用（手机未开启移动数据或不支持）";
                    break;
                case STATE_CONNECT_ERROR:
                    stateDesc = "连接失败";
                    break;
                // Values outside 0–5 are reported with their raw number rather than rejected.
                default:
                    stateDesc = "未知状态: " + state;
                    break;
            }

            return AppResult.optional(stateDesc);

        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "getCellularState error", e);
            return AppResult.required("获取移动数据共享状态失败: " + e.getMessage());
        }
    }

    // ==================== 工具方法 ====================

    /**
     * 解析最终使用的 deviceId：
     * <ul>
     *   <li>有传入 deviceName 则按 deviceName 查找</li>
     *   <li>否则使用已连接的 deviceId</li>
     *   <li>兜底：扫描处于共享状态的设备</li>
     * </ul>
     *
     * @param deviceName 手机设备名称（可能为空）
     * @param deviceType 设备类型（可能为空）
     * @return 设备 ID
     */
    private String resolveConnectedDeviceId(String deviceName, String deviceType) {
        // 有传入 deviceName 时直接按传入参数查找
        if (!TextUtils.isEmpty(deviceName)) {
            // With a name given, neither the cache nor the scan is consulted, even when the lookup
            // returns null.
            return findPhoneDeviceId(deviceName, deviceType);
        }

        // deviceName 为空时使用内存记录的 deviceId
        String cached = mConnectedDeviceId;
        // The cache is read once into a local so a concurrent clear by disconnectCellular cannot
        // change it between check and return.
        if (!TextUtils.isEmpty(cached)) {
            DrariRoLog.logInfoWithTag(TAG, "resolveConnectedDeviceId: using cached deviceId=" + cached);
            return cached;
        }

        // 兜底：扫描处于共享状态的设备
        DrariRoLog.logInfoWithTag(TAG, "resolveConnectedDeviceId: no cached deviceId, scanning for tethered device");
        // May return null when no device is in use, which callers turn into a "no phone found"
        // result.
        return findTetheredDeviceId();
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // The field keeps its reference after unbinding, and failures are only logged.
            if (mCellularHelper != null) {
                Class<?> helperClass = mCellularHelper.getClass();
                Method unBindMethod = helperClass.getMethod("unBindService", Context.class);
                unBindMethod.invoke(mCellularHelper, mContext);
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "release error", e);
        }
    }
}
