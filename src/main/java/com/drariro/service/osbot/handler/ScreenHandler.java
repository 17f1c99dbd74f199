/*
 * Wraps screen discovery, screen sharing, cast stopping and ring-to-find calls behind public
 * methods that each return an AppResult with a message instead of throwing. Device lists come from
 * MiuiSynergySdk.queryRemoteDevices, TV devices come from the DeviceManager2 cache or from a timed
 * scan on a bound DrariRoServerService, and getTargetDevice picks one entry from a list for the
 * share, stop and ring paths. The service binding is made lazily by ensureServiceConnected, which
 * blocks the caller until onServiceConnected counts down a latch or a timeout passes. The ring
 * client is built by reflection and guarded by the object lock, and release() unbinds, frees that
 * client and quits the handler thread.
 */
package com.drariro.service.osbot.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.server.DeviceManager2;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.util.DeviceNameUtils;
import com.drariro.util.DrariroUtil;
import com.drariro.util.DrariRoLog;
import com.miui.circulate.milerio.api.client.RingDeviceInfo;
import com.miui.circulate.milerio.api.client.MileRioServiceClient;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import device3.DeviceWrap;

/**
 * 屏幕共享处理器
 * 负责：搜索可流转设备、开始流转、停止流转、响铃查找
 */
public class ScreenHandler {
    private static final String TAG = "ML::ScreenHandler";
    private static final String CALLER = "osbot";
    /**
     * Longest wait, in milliseconds, for onServiceConnected after ensureServiceConnected issues
     * bindService.
     */
    private static final long BIND_TIMEOUT_MS = 3000;
    /**
     * discoverTvDevices sleeps for this full 5 seconds after starting a scan, however early
     * devices appear.
     */
    private static final long SCAN_TIMEOUT_MS = 5000;
    /**
     * Wait for the SDK's success or failure callback in trySelmeLinDesktopShare before it reports
     * a timeout.
     */
    private static final long CAST_TIMEOUT_MS = 15000;

    // 搜索 TV 设备的协议
    private static final int TV_SCAN_PROTOCOLS = 14;

    private final Context mContext;
    /**
     * Started in the constructor and quit in release(); nothing in this class posts work to its
     * looper.
     */
    private final HandlerThread mThread;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected and release(); volatile
     * because the connection callbacks run on the main thread while callers read it from their own
     * threads.
     */
    private volatile DrariRoServerService mService;
    /**
     * Replaced on every bind attempt, so each ensureServiceConnected call waits on the latch made
     * for its own bindService.
     */
    private volatile CountDownLatch mBindLatch;
    /**
     * True once bindService has been issued, even if no connection ever arrived; release() checks
     * it to decide whether unbindService is needed.
     */
    private volatile boolean mBound;

    // MileRioServiceClient 相关反射成员
    private static final String RING_FIND_CLIENT_CLASS = "com.miui.circulate.milerio.api.client.MileRioServiceClient";
    private static final String RING_DEVICE_INFO_CLASS = "com.miui.circulate.milerio.api.client.RingDeviceInfo";
    /**
     * Created lazily by ensureMileRioClient and cleared by releaseMileRioClient; null means the
     * next ring call tries to create and init it again.
     */
    private volatile Object mMileRioClient;
    /**
     * Class handles used for the reflective constructor and method lookups in the ring paths.
     */
    private volatile Class<?> mMileRioClientClass;
    private volatile Class<?> mRingDeviceInfoClass;
    /**
     * Upper bound for Future.get in getMileRioResult, so a single ring or stop-ring call can block
     * for up to 30 seconds.
     */
    private static final long RING_FIND_TIMEOUT_MS = 30000L;
    /**
     * 0 and 1 are the status codes the ring paths treat as success and as already ringing; 200 is
     * the local code getMileRioResult returns for a null future, a timeout, an exception or a null
     * result.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_RINGING = 1;
    private static final int STATUS_ERROR = 200;

    /**
     * The Context is kept for binding, SDK queries and the ring client, and the handler thread is
     * started here, so each instance must be paired with a later release().
     */
    public ScreenHandler(Context context) {
        mContext = context;
        mThread = new HandlerThread("osbot_screen_handler");
        mThread.start();
    }

    /**
     * Steps run in order: detach the cast listener, unbind if a bind was issued, free the ring
     * client, then quit the thread; an unbind exception is caught and logged, so the later steps
     * still run.
     */
    public void release() {
        MirrorCastManager.getInstance().removeListener(null);
        try {
            if (mBound) {
                // Unbinding happens whenever a bind was issued, even if onServiceDisconnected
                // cleared mService or the bind never connected.
                mBound = false;
                mContext.unbindService(mConnection);
                mService = null;
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "unbind error", e);
        }
        // Synchronized, so it waits for an ensureMileRioClient call that is in progress before
        // freeing the client.
        releaseMileRioClient();
        // quitSafely lets messages already queued on the looper finish before the thread stops.
        mThread.quitSafely();
    }

    /**
     * 发现可流转的屏幕设备
     * 搜索 MIUI+ 协议设备和 TV 设备
     *
     * @param deviceType 参数：发现屏幕时指定的设备类型，mapDeviceTypeToPlatform
     *                   支持 pc/pad/phone/car/mac，tv 触发 TV 扫描；为空或 all 返回所有可流转设备
     * @return 发现的屏幕设备信息
     */
    public AppResult discoverScreen(String deviceType) {
        DrariRoLog.logInfoWithTag(TAG, "discoverScreen deviceType=" + deviceType);

        List<com.xiaomi.mirror.RemoteDeviceInfo> miuiDevices = null;
        List<DeviceWrap> tvDevices = null;

        // Three branches follow: "tv" scans TV devices only, empty or "all" merges every synergy
        // device with TV devices, and any other value queries synergy devices and filters them by
        // platform.
        boolean isTvType = "tv".equalsIgnoreCase(deviceType);
        boolean acceptsAll = TextUtils.isEmpty(deviceType) || "all".equalsIgnoreCase(deviceType);


        if (isTvType) {
            // 仅搜索 TV 设备
            tvDevices = discoverTvDevices();
            DrariRoLog.logInfoWithTag(TAG,
                    "discoverScreen tv devices count: " + (tvDevices != null ? tvDevices.size() : 0));
        } else if (acceptsAll) {
            // all 模式：搜索所有 MIUI+ 设备 + TV 设备
            miuiDevices = MiuiSynergySdk.getInstance().queryRemoteDevices(mContext, false);
            DrariRoLog.logInfoWithTag(TAG,
                    "discoverScreen miui+ devices count: " + (miuiDevices != null ? miuiDevices.size() : 0));
            if (miuiDevices != null) {
                for (com.xiaomi.mirror.RemoteDeviceInfo device : miuiDevices) {
                    DrariRoLog.logInfoWithTag(TAG, "discoverScreen device: "
                            + "name=" + device.getDisplayName() 
                            + ", platform=" + device.getPlatform()
                            + ", id=" + device.getId());
                }
            }
            tvDevices = discoverTvDevices();
            DrariRoLog.logInfoWithTag(TAG,
                    "discoverScreen tv devices count: " + (tvDevices != null ? tvDevices.size() : 0));
        } else {
            // 仅搜索 MIUI+ 设备
            miuiDevices = MiuiSynergySdk.getInstance().queryRemoteDevices(mContext, false);
            DrariRoLog.logInfoWithTag(TAG,
                    "discoverScreen miui+ devices count: " + (miuiDevices != null ? miuiDevices.size() : 0));
            if (miuiDevices != null) {
                for (com.xiaomi.mirror.RemoteDeviceInfo device : miuiDevices) {
                    DrariRoLog.logInfoWithTag(TAG, "discoverScreen device: "
                            + "name=" + device.getDisplayName() 
                            + ", platform=" + device.getPlatform()
                            + ", id=" + device.getId());
                }
            }
            // 使用 mapDeviceTypeToPlatform 过滤设备类型
            if (miuiDevices != null && !miuiDevices.isEmpty()) {
                // Example: "Pad" lowercases to "pad" and maps to "AndroidPad", so only devices
                // whose getPlatform() equals that, ignoring case, are kept; "watch" maps to null
                // and the whole list is kept.
                String targetPlatform = mapDeviceTypeToPlatform(deviceType);
                if (targetPlatform != null) {
                    // 有明确的设备类型，按平台过滤
                    List<com.xiaomi.mirror.RemoteDeviceInfo> filtered = new ArrayList<>();
                    for (com.xiaomi.mirror.RemoteDeviceInfo d : miuiDevices) {
                        if (targetPlatform.equalsIgnoreCase(d.getPlatform())) {
                            filtered.add(d);
                        }
                    }
                    miuiDevices = filtered;
                }
                // 无法映射的类型保持原有返回全部
            }
        }


        // Null and empty lists are treated alike; with nothing found the result is still optional
        // (non-error), only with a not-found message.
        boolean hasMiuiDevices = miuiDevices != null && !miuiDevices.isEmpty();
        boolean hasTvDevices = tvDevices != null && !tvDevices.isEmpty();

        if (!hasMiuiDevices && !hasTvDevices) {
            return AppResult.optional("未发现可流转设备");
        }

        // 组装返回信息
        JSONArray deviceArray = new JSONArray();

        // 添加 MIUI+ 设备
        if (hasMiuiDevices) {
            for (com.xiaomi.mirror.RemoteDeviceInfo device : miuiDevices) {
                // Each device gets its own try, so a failing JSON put skips only that entry and
                // the rest are still listed.
                try {
                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put("deviceName", device.getDisplayName());
                    // Platforms are turned back into short types, so "Windows" is reported as "pc"
                    // and an unknown platform string is reported unchanged.
                    deviceJson.put("deviceType", mapPlatformToDeviceType(device.getPlatform()));
                    deviceArray.put(deviceJson);
                } catch (Throwable ignored) {
                }
            }
        }

        // 添加 TV 设备
        if (hasTvDevices) {
            for (DeviceWrap device : tvDevices) {
                try {
                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put("deviceName", device.getName());
                    // TV entries are always labelled "tv" rather than derived from the device.
                    deviceJson.put("deviceType", "tv");
                    deviceArray.put(deviceJson);
                } catch (Throwable ignored) {
                }
            }
        }

        // The array is appended through its string form, giving compact JSON text after the header
        // line.
        return AppResult.optional("发现以下可流转设备：\n" + deviceArray);
    }

    /**
     * Returns cached flag-1 devices when any exist; otherwise binds the service, starts a scan,
     * sleeps SCAN_TIMEOUT_MS, reads the same query again and stops the scan. Returns null for an
     * empty result, a missing service, an interrupt or any exception.
     */
    private List<DeviceWrap> discoverTvDevices() {
        // Both are declared outside the try so the finally block can stop a scan that was started
        // but never reached the normal stopMirrorScan call.
        String scanId = null;
        DrariRoServerService service = null;
        try {

            // 先检查缓存中是否已有 TV 设备
            Map<String, DeviceWrap> cached = DeviceManager2.getInstance().getDevicesByFlags(1);
            if (cached != null && !cached.isEmpty()) {
                // 缓存中已有 TV 设备，直接返回
                DrariRoLog.logInfoWithTag(TAG, "discoverTvDevices: found " + cached.size() + " cached tv devices");
                return new ArrayList<>(cached.values());
            }

            DrariRoLog.logInfoWithTag(TAG, "discoverTvDevices: cache empty, starting scan");

            if (!ensureServiceConnected()) {
                DrariRoLog.logErrorWithTag(TAG, "discoverTvDevices: service not connected");
                return null;
            }
            // The volatile field is read once into a local, so a concurrent onServiceDisconnected
            // cannot null it between the check and the scan calls.
            DrariRoServerService svc = mService;
            service = svc;
            if (svc == null) {
                return null;
            }

            // Millisecond-timestamp ID ties this start to the matching stopMirrorScan; two scans
            // started in the same millisecond would share an ID.
            scanId = "osbot_tv_" + System.currentTimeMillis();
            svc.startMirrorScanBinary(scanId, TV_SCAN_PROTOCOLS);

            // Blocks the calling thread for the whole wait; an interrupt lands in the
            // InterruptedException branch and the finally block still stops the scan.
            Thread.sleep(SCAN_TIMEOUT_MS);

            // 从 DeviceManager 获取扫描到的 TV 设备
            Map<String, DeviceWrap> scannedDevices = DeviceManager2.getInstance().getDevicesByFlags(1);
            // The map is copied into a new HashMap before the scan is stopped, and the returned
            // list is built from that copy.
            Map<String, DeviceWrap> devices = scannedDevices != null ? new HashMap<>(scannedDevices) : null;

            svc.stopMirrorScan(scanId);
            // Cleared after the normal stop so the finally block does not stop the same scan a
            // second time.
            scanId = null;

            if (devices == null || devices.isEmpty()) {
                DrariRoLog.logInfoWithTag(TAG, "discoverTvDevices: no tv devices found after scan");
                return null;
            }

            DrariRoLog.logInfoWithTag(TAG, "discoverTvDevices: found " + devices.size() + " tv devices after scan");
            return new ArrayList<>(devices.values());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then falls through to return null.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "discoverTvDevices error", e);
        } finally {
            if (scanId != null && service != null) {
                try {
                    service.stopMirrorScan(scanId);
                } catch (Exception e) {
                    DrariRoLog.logErrorWithThrowable(TAG, "discoverTvDevices: stopMirrorScan in finally failed", e);
                }
            }
        }
        return null;
    }

    /**
     * 响铃查找
     *
     * @param deviceType 参数：终端设备类型，mapDeviceTypeToPlatform 支持
     *                   pc/pad/phone/car/mac，all 表示所有类型
     * @param deviceName 参数：终端设备名称，发现屏幕时获取的设备名称
     * @return 响铃执行结果
     */
    public AppResult startMileRio(String deviceType, String deviceName) {
        DrariRoLog.logInfoWithTag(TAG, "startMileRio: start deviceType:" + deviceType + ", deviceName:" + deviceName);

        try {
            // Client init runs before the name check, so a call with an empty name may still
            // create the ring client.
            if (!ensureMileRioClient()) {
                return AppResult.required("响铃查找服务不可用");
            }

            // 必须指定设备名称
            if (TextUtils.isEmpty(deviceName)) {
                return AppResult.required("未指定响铃设备");
            }

            MiuiSynergySdk sdk = MiuiSynergySdk.getInstance();
            if (sdk == null) {
                return AppResult.required("MIUI+ 服务不可用");
            }

            List<RemoteDeviceInfo> devices = sdk.queryRemoteDevices(mContext, false);
            RemoteDeviceInfo device = getTargetDevice(devices, deviceType, deviceName);

            if (device == null) {
                return AppResult.required("未发现目标设备");
            }

            String targetDeviceId = device.getId();

            // 捕获字段的本地引用，避免 release() 在 invoke 期间置 null 导致 NPE
            Object client = mMileRioClient;
            Class<?> clientClass = mMileRioClientClass;
            Class<?> ringDeviceClass = mRingDeviceInfoClass;
            if (client == null || clientClass == null || ringDeviceClass == null) {
                return AppResult.required("响铃查找服务不可用");
            }

            // RingDeviceInfo is built reflectively from (deviceId, "pad"); "pad" is passed
            // whatever the matched device's platform is.
            Object target = ringDeviceClass
                    .getConstructor(String.class, String.class)
                    .newInstance(targetDeviceId, "pad");

            // startRingTheDevice receives the target, this device's name from DeviceNameUtils and
            // an empty third string, and returns a Future that getMileRioResult waits on.
            Method startMethod = clientClass.getMethod(
                    "startRingTheDevice", ringDeviceClass, String.class, String.class);
            Object future = startMethod.invoke(client, target, DeviceNameUtils.getDeviceName(mContext), "");
            int statusCode = getMileRioResult(future);

            DrariRoLog.logInfoWithTag(TAG, "startMileRio: statusCode=" + statusCode);

            // Both 0 and 1 give an optional success result; any other code, including the local
            // 200, gives a required failure that quotes the code.
            if (statusCode == STATUS_OK) {
                return AppResult.optional("响铃成功");
            } else if (statusCode == STATUS_RINGING) {
                return AppResult.optional("设备正在响铃中");
            } else {
                return AppResult.required("响铃失败，设备未响应（错误码: " + statusCode + "）");
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "startMileRio error", e);
            return AppResult.required("响铃失败: " + e.getMessage());
        }
    }

    /**
     * 停止屏幕共享/流转
     * 调用 closeMirrorFromClient 停止拉取镜像，调用 closeRemoteDeviceMirror3 停止下发镜像
     *
     * @param deviceType 参数：终端设备类型，mapDeviceTypeToPlatform 支持
     *                   pc/pad/phone/car/mac，all 表示所有类型
     * @param deviceName 参数：终端设备名称，发现屏幕时获取的设备名称
     * @return 停止流转执行结果
     */
    public AppResult stopCast(String deviceType, String deviceName) {
        DrariRoLog.logInfoWithTag(TAG, "stopCast: start");

        try {
            // 优先尝试调用 MIUI+ 的停止操作
            MiuiSynergySdk sdk = MiuiSynergySdk.getInstance();
            if (sdk != null) {
                DrariRoLog.logInfoWithTag(TAG, "stopCast: trying to stop MIUI+ desktop share");
                
                // 检查是否正在拉取镜像（pull 模式）
                boolean isPulling = sdk.isShowMirrorFromPhone(mContext);
                if (isPulling) {
                    // 停止拉取镜像
                    DrariRoLog.logInfoWithTag(TAG, "stopCast: closing pull mirror (closeMirrorFromClient)");
                    sdk.closeMirrorFromClient(mContext);
                    return AppResult.optional("已停止拉取的远端桌面");
                }
                
                // 查找目标设备
                List<RemoteDeviceInfo> devices = sdk.queryRemoteDevices(mContext, false);
                // With a name the match is by display name; with only a type a mirroring device of
                // that platform is preferred; with neither, or "all", the first mirroring device
                // or else the first device is chosen.
                RemoteDeviceInfo device = getTargetDevice(devices, deviceType, deviceName);

                // The traditional DrariRo path runs only when the SDK is null or no MIUI+ device
                // matches. A matched device always takes the MIUI+ push close, whether or not it
                // is mirroring.
                if (device != null) {
                    DrariRoLog.logInfoWithTag(TAG, "stopCast: MIUI+ desktop share stop command sent (push) " + device.getId());
                    sdk.closeRemoteDeviceMirror3(mContext, device.getId());
                    return AppResult.optional("已停止桌面共享");
                }
            }
            
            // MIUI+ 不可用或未找到目标设备时，尝试传统 DrariRo 停止投屏
            DrariRoLog.logInfoWithTag(TAG, "stopCast: trying traditional cast path");
            
            // Binding happens only on this fallback path; a failed bind returns an error before
            // the cast state is checked.
            if (!ensureServiceConnected()) {
                return AppResult.required("DrariRo 服务连接失败");
            }
            
            // A cast that is active or still connecting both count as something to stop.
            if (!MirrorCastManager.getInstance().isCasting()
                    && !MirrorCastManager.getInstance().isConnecting()) {
                DrariRoLog.logWarn(TAG, "stopCast: no active casting");
                return AppResult.required("当前没有进行中的投屏");
            }

            // Only onStop counts the latch down; onStart and onFailure do nothing, so a stop that
            // fails shows up only as the 5-second timeout.
            CountDownLatch stopLatch = new CountDownLatch(1);
            MirrorCastManager.CastStateListener stopListener = new MirrorCastManager.CastStateListener() {
                @Override
                public void onStart(DeviceWrap device) {
                }

                @Override
                public void onStop(DeviceWrap device) {
                    DrariRoLog.logInfoWithTag(TAG, "stopCast: traditional cast stopped");
                    stopLatch.countDown();
                }

                @Override
                public void onFailure(DeviceWrap device, int reason) {
                }
            };

            // Registered before stopMirrorConnect so an onStop fired right after the call is not
            // missed.
            MirrorCastManager.getInstance().addListener(stopListener);
            mService.stopMirrorConnect(CALLER);

            // 5000 ms is a literal here, separate from SCAN_TIMEOUT_MS.
            boolean completed = stopLatch.await(5000L, TimeUnit.MILLISECONDS);
            MirrorCastManager.getInstance().removeListener(stopListener);

            // A timeout still returns an optional result because the stop command itself was sent.
            if (!completed) {
                DrariRoLog.logInfoWithTag(TAG, "stopCast: timeout, but command sent");
                return AppResult.optional("已发送停止投屏指令");
            }

            DrariRoLog.logInfoWithTag(TAG, "stopCast: traditional cast stopped successfully");
            return AppResult.optional("已停止投屏");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return AppResult.required("操作被中断");
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "stopCast error", e);
            return AppResult.required("停止投屏失败: " + e.getMessage());
        }
    }

    /**
     * Returns at once while a service is held; otherwise issues a new bind and waits up to
     * BIND_TIMEOUT_MS. Success needs both a released latch and a non-null mService, since a
     * disconnect can clear the field after the count-down.
     */
    private boolean ensureServiceConnected() {
        if (mService != null) {
            return true;
        }

        // The latch is replaced before bindService so the onServiceConnected from this bind counts
        // down the latch this call waits on.
        mBindLatch = new CountDownLatch(1);
        Intent intent = new Intent(mContext, DrariRoServerService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Set right after bindService without looking at its boolean result, so release() will
        // unbind whenever a bind was attempted.
        mBound = true;

        try {
            boolean success = mBindLatch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return success && mService != null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Synchronized with releaseMileRioClient, so creation and release never interleave. A failed
     * init leaves mMileRioClient null and the next call retries, while the two Class fields stay
     * set.
     */
    private synchronized boolean ensureMileRioClient() {
        if (mMileRioClient != null) {
            return true;
        }
        try {
            mMileRioClientClass = MileRioServiceClient.class;
            mRingDeviceInfoClass = RingDeviceInfo.class;
            // Built through the Context constructor and then init(); an exception from either step
            // nulls the client, so a half-initialized instance is never kept.
            Constructor<?> ctor = mMileRioClientClass.getConstructor(Context.class);
            mMileRioClient = ctor.newInstance(mContext);
            Method initMethod = mMileRioClientClass.getMethod("init");
            initMethod.invoke(mMileRioClient);
            DrariRoLog.logInfoWithTag(TAG, "ensureMileRioClient: initialized");
            return true;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "ensureMileRioClient: init failed", e);
            mMileRioClient = null;
            return false;
        }
    }

    /**
     * Calls release() reflectively and nulls the client even when that call throws, so the next
     * ensureMileRioClient builds a fresh instance.
     */
    private synchronized void releaseMileRioClient() {
        if (mMileRioClient != null) {
            try {
                Method releaseMethod = mMileRioClientClass.getMethod("release");
                releaseMethod.invoke(mMileRioClient);
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable(TAG, "releaseMileRioClient error", e);
            }
            mMileRioClient = null;
        }
    }

    /**
     * 同步等待响铃查找返回的 Future 结果并返回状态码。
     *
     * @param future startRingTheDevice / stopTheRingingDevice 返回的 Future
     * @return 状态码：0=成功，1=正在响铃中，其他=错误
     */
    private int getMileRioResult(Object future) {
        if (future == null) {
            DrariRoLog.logErrorWithTag(TAG, "getMileRioResult: future is null");
            return STATUS_ERROR;
        }

        try {
            // Unchecked cast; an object that is not a Future throws ClassCastException, which the
            // general catch turns into 200.
            Integer statusCode = ((Future<Integer>) future)
                    .get(RING_FIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            // A null result maps to STATUS_ERROR (200) rather than failing on unboxing.
            return statusCode != null ? statusCode : STATUS_ERROR;
        } catch (TimeoutException e) {
            // Timeouts and other failures both yield 200, so callers see one code for every local
            // failure.
            DrariRoLog.logErrorWithThrowable(TAG, "getMileRioResult: timeout waiting for ring result", e);
            return STATUS_ERROR;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "getMileRioResult: error", e);
            return STATUS_ERROR;
        }
    }

    /**
     * Public static selector shared by the ring, stop and share paths, returning null for a null
     * or empty list. A non-empty name wins: the first device whose display name equals it,
     * ignoring case, or null, with the type never consulted. Otherwise a concrete type is matched
     * by platform, and empty or "all" picks from the whole list.
     */
    public static com.xiaomi.mirror.RemoteDeviceInfo getTargetDevice(
            List<com.xiaomi.mirror.RemoteDeviceInfo> devices, String deviceType, String deviceName) {
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        com.xiaomi.mirror.RemoteDeviceInfo device = null;
        if (!TextUtils.isEmpty(deviceName)) {
            for (com.xiaomi.mirror.RemoteDeviceInfo d : devices) {
                if (deviceName.equalsIgnoreCase(d.getDisplayName())) {
                    device = d;
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(deviceType) && !"all".equalsIgnoreCase(deviceType)) {
            // A type that maps to null, such as "tv", leaves device null and the method returns
            // null instead of falling back to the whole list.
            String targetPlatform = mapDeviceTypeToPlatform(deviceType);
            if (targetPlatform != null) {
                for (com.xiaomi.mirror.RemoteDeviceInfo d : devices) {
                    if (targetPlatform.equalsIgnoreCase(d.getPlatform())) {
                        if (d.isShowMirror()) {
                            device = d;
                            break;
                        } else {
                            device = d;
                        }
                    }
                }
            }
        } else {
            // 优先返回正在镜像的设备，否则返回第一个设备
            for (com.xiaomi.mirror.RemoteDeviceInfo d : devices) {
                // Any mirroring device in the list wins; otherwise index 0 is returned, which
                // exists because the list was checked as non-empty at the top.
                if (d.isShowMirror()) {
                    return d;
                }
            }
            device = devices.get(0);
        }
        return device;
    }

    /**
     * 停止响铃查找
     *
     * @param deviceType 参数：终端设备类型，mapDeviceTypeToPlatform 支持
     *                   pc/pad/phone/car/mac，all 表示所有类型
     * @param deviceName 参数：终端设备名称，发现屏幕时获取的设备名称
     * @return 停止响铃执行结果
     */
    public AppResult stopMileRio(String deviceType, String deviceName) {
        DrariRoLog.logInfoWithTag(TAG, "stopMileRio: start deviceType:" + deviceType + ", deviceName:" + deviceName);

        try {
            if (!ensureMileRioClient()) {
                return AppResult.required("响铃查找服务不可用");
            }

            // 必须指定设备名称
            if (TextUtils.isEmpty(deviceName)) {
                return AppResult.required("未指定停止响铃的设备");
            }

            MiuiSynergySdk sdk = MiuiSynergySdk.getInstance();
            if (sdk == null) {
                return AppResult.required("MIUI+ 服务不可用");
            }

            List<RemoteDeviceInfo> devices = sdk.queryRemoteDevices(mContext, false);
            RemoteDeviceInfo device = getTargetDevice(devices, deviceType, deviceName);

            if (device == null) {
                return AppResult.required("未发现目标设备");
            }

            String targetDeviceId = device.getId();

            // 捕获字段的本地引用，避免 release() 在 invoke 期间置 null 导致 NPE
            Object client = mMileRioClient;
            Class<?> clientClass = mMileRioClientClass;
            Class<?> ringDeviceClass = mRingDeviceInfoClass;
            if (client == null || clientClass == null || ringDeviceClass == null) {
                return AppResult.required("响铃查找服务不可用");
            }

            Object ringDevice = ringDeviceClass
                    .getConstructor(String.class, String.class)
                    .newInstance(targetDeviceId, "pad");

            // stopTheRingingDevice takes only the target and returns a Future that
            // getMileRioResult waits on.
            Method stopMethod = clientClass
                    .getMethod("stopTheRingingDevice", ringDeviceClass);
            Object future = stopMethod.invoke(client, ringDevice);
            int statusCode = getMileRioResult(future);

            DrariRoLog.logInfoWithTag(TAG, "stopMileRio: statusCode=" + statusCode);

            // Unlike startMileRio, only STATUS_OK counts as stopped here. STATUS_RINGING is
            // reported as a failure.
            if (statusCode == STATUS_OK) {
                return AppResult.optional("已停止响铃");
            } else {
                return AppResult.required("停止响铃失败（错误码: " + statusCode + "）");
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "stopMileRio error", e);
            return AppResult.required("停止响铃失败: " + e.getMessage());
        }
    }

    /**
     * Reverse of mapDeviceTypeToPlatform for its five platforms; the switch is case-sensitive,
     * unknown platforms pass through unchanged and empty or null gives null.
     */
    private String mapPlatformToDeviceType(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }
        switch (platform) {
            case "Windows":
                return "pc";
            case "AndroidPad":
                return "pad";
            case "AndroidPhone":
                return "phone";
            case "AndroidPadCar":
                return "car";
            case "Mac":
                return "mac";
            default:
                return platform;
        }
    }

    /**
     * Input is lowercased first, so "PC" and "pc" both give "Windows"; "tv", "all" and unknown
     * values give null, which discoverScreen treats as no filter and getTargetDevice as no match.
     */
    private static String mapDeviceTypeToPlatform(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return null;
        }
        switch (deviceType.toLowerCase()) {
            case "pc":
                return "Windows";
            case "pad":
                return "AndroidPad";
            case "phone":
                return "AndroidPhone";
            case "car":
                return "AndroidPadCar";
            case "mac":
                return "Mac";
            default:
                return null;
        }
    }

    /**
     * Shared by every bind; Android delivers these callbacks on the main thread, so a caller
     * blocking on the main thread would keep onServiceConnected from running until the wait times
     * out.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceConnected");
            // Expects the binder to be a DrariRoServerService.CallbackBinder; any other binder
            // would throw ClassCastException here.
            mService = ((DrariRoServerService.CallbackBinder) binder).getService();
            // On a later reconnect the latch from the earlier bind is already at zero, so counting
            // it down again has no effect.
            if (mBindLatch != null) {
                mBindLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceDisconnected");
            // mBound stays true here, so release() still unbinds, while the next
            // ensureServiceConnected sees a null service and issues a new bind.
            mService = null;
        }
    };

    /**
     * 尝试通过 MIUI+ SDK 启动屏幕共享/镜像（优先方案）
     * 支持拉取手机/平板的镜像到本机，也支持推送本机到对端
     *
     * @param deviceType 参数：设备类型标识（mac/pad/phone 等）
     * @param deviceName 参数：设备名称
     * @param direction  参数：操作方向（pull 或 push）
     * @return 执行结果；SDK 不可用或发生异常时返回 null，由调用者 fallback 到其他方案
     */
    public AppResult trySelmeLinDesktopShare(String deviceType, String deviceName, String direction) {
        DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: start, " +
                "deviceType=" + deviceType + ", deviceName=" + deviceName + ", direction=" + direction);

        try {
            MiuiSynergySdk sdk = MiuiSynergySdk.getInstance();
            if (sdk == null) {
                DrariRoLog.logWarn(TAG, "trySelmeLinDesktopShare: MiuiSynergySdk is null, fallback to other path");
                return null;
            } else {
                DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: MiuiSynergySdk obtained");
            }

            // 查询所有已发现的远程设备（sdk.queryRemoteDevices）
            DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: querying all remote devices...");
            List<com.xiaomi.mirror.RemoteDeviceInfo> devices = sdk.queryRemoteDevices(mContext, false);
            if (devices == null || devices.isEmpty()) {
                DrariRoLog.logWarn(TAG, "trySelmeLinDesktopShare: no MIUI+ devices found");
                return AppResult.required("未发现可用的妙享设备，请确认设备在线且已登录同一账号");
            }

            DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: found " + devices.size() + " MIUI+ devices");
            for (com.xiaomi.mirror.RemoteDeviceInfo d : devices) {
                DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: available device id=" + d.getId()
                        + ", platform=" + d.getPlatform());
            }

            // Selection goes through getTargetDevice, so a name overrides the type, yet the
            // not-found message still quotes deviceType.
            com.xiaomi.mirror.RemoteDeviceInfo targetDevice = getTargetDevice(devices, deviceType, deviceName);
            if (targetDevice == null) {
                DrariRoLog.logWarn(TAG, "trySelmeLinDesktopShare: no device matches type=" + deviceType);
                return AppResult.required("未发现类型为 " + deviceType + " 的妙享设备，请确认目标设备在线且已登录同一账号");
            }

            // Any direction other than "pull", including null, is handled as push.
            boolean isPull = "pull".equalsIgnoreCase(direction);
            boolean isPhone = "AndroidPhone".equals(targetDevice.getPlatform());
            boolean isPad = "AndroidPad".equals(targetDevice.getPlatform());
            // Rules depend on whether this device is a pad: a pad may not pull from another pad or
            // push to a phone, and a non-pad may not push to a phone. Example: a phone pushing to
            // an "AndroidPhone" target is refused, while pulling from it goes ahead.
            if (DrariroUtil.isPad) {
                if (isPull && isPad) {
                    return AppResult.required("平板不能拉取另一个平板的桌面");
                }
                if (!isPull && isPhone) {
                    return AppResult.required("平板不能投屏到手机");
                }
            } else {
                if (!isPull && isPhone) {
                    return AppResult.required("本机不能投屏到另一个手机（push），只支持拉取另一个手机的镜像到本机（pull）");
                }
            }

            String deviceId = targetDevice.getId();
            String platform = targetDevice.getPlatform();
            DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: selected device id=" + deviceId
                    + ", platform=" + platform);

            // Pull is further limited to phone and pad targets, so pulling from a "Windows" device
            // returns an error that reports it as "pc".
            if (isPull && !isPhone && !isPad) {
                return AppResult.required("拉取镜像仅支持手机和平板设备，当前设备类型: " + mapPlatformToDeviceType(platform));
            }

            // 使用 CountDownLatch 同步等待回调结果
            CountDownLatch latch = new CountDownLatch(1);
            AtomicBoolean success = new AtomicBoolean(false);
            // Stays 0 unless onFailure runs.
            AtomicInteger errorCode = new AtomicInteger(0);

            MiuiSynergySdk.RelayAppCallback callback = new MiuiSynergySdk.RelayAppCallback() {
                @Override
                public void onSuccess() {
                    DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: onSuccess callback");
                    success.set(true);
                    latch.countDown();
                }

                @Override
                public void onFailure(int code) {
                    DrariRoLog.logErrorWithTag(TAG, "trySelmeLinDesktopShare: onFailure callback, code=" + code);
                    errorCode.set(code);
                    latch.countDown();
                }
            };

            // 根据 direction 调用不同的 MIUI+ API
            if (isPull) {
                // 从远程设备拉取镜像到本机
                DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: calling startRemoteMainMirrorDisplay (pull)...");
                sdk.startRemoteMainMirrorDisplay(mContext, deviceId, callback);
            } else {
                // 推送本机到远程设备
                DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: calling openRemoteDeviceMirror3 (push)...");

                sdk.openRemoteDeviceMirror3(mContext, deviceId, callback);
            }

            // 等待回调，超时 15 秒
            DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: waiting for callback...");
            // A callback that arrives after the timeout is ignored, because the result already
            // reports a timeout.
            boolean completed = latch.await(CAST_TIMEOUT_MS, TimeUnit.MILLISECONDS);


            if (!completed) {
                DrariRoLog.logErrorWithTag(TAG, "trySelmeLinDesktopShare: timeout after " + CAST_TIMEOUT_MS + "ms");
                return AppResult.required("桌面共享连接超时");
            }

            // When onFailure ran, success stays false and errorCode holds its code, which the
            // failure text quotes.
            if (success.get()) {
                DrariRoLog.logInfoWithTag(TAG, "trySelmeLinDesktopShare: success, isPull=" + isPull);
                String successMsg = isPull ? "已拉取远端设备桌面" : "桌面共享成功，已连接到设备";
                return AppResult.optional(successMsg);
            }

            DrariRoLog.logErrorWithTag(TAG, "trySelmeLinDesktopShare: failed with errorCode=" + errorCode.get());
            String operationName = isPull ? "拉取远端桌面" : "桌面共享";
            return AppResult.required(operationName + "失败，错误码: " + errorCode.get());

        } catch (Exception e) {
            // Any exception returns null, the same signal as a missing SDK, so the caller's
            // fallback also covers runtime failures here.
            DrariRoLog.logErrorWithThrowable(TAG, "trySelmeLinDesktopShare: exception occurred", e);
            return null;
        }
    }
}
