/*
 * Runs cast-to-TV and stop-cast commands against a bound DrariRoServerService, blocking the
 * calling thread while it waits. handle dispatches on the action string to castToTv or stopCast,
 * and both first bind the service through ensureServiceConnected, whose latch is released by
 * mConnection's onServiceConnected callback. castToTv scans for devices under a fresh caller id,
 * picks one, starts a mirror connection and waits on a latch released by a MirrorCastManager
 * listener. mCurrentCaller is shared between the calls so that stopCast and release can stop the
 * scan and connection started by the last castToTv. release unbinds the service and quits the
 * handler thread.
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
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.DeviceManager2;
import com.drariro.util.DrariRoLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import device3.DeviceWrap;

/**
 * 电视投屏 Handler
 *
 * 维持 cast_to_tv / stop_cast 指令的完整业务逻辑：
 * - 设备不指定 → 自动选择第一个发现的设备投屏
 * - 设备指定不存在 → 告知可用设备
 * - 投屏连接超时 → 自动停止连接
 */
public class TvCastHandler {

    private static final String TAG = "ML::TvCastHandler";
    /**
     * Time castToTv sleeps after starting a scan before reading the discovered devices, so a call
     * that reaches scanning blocks at least this long.
     */
    private static final long SCAN_TIMEOUT_MS = 5000;
    /**
     * Longest wait for onServiceConnected in ensureServiceConnected before it reports failure.
     */
    private static final long BIND_TIMEOUT_MS = 3000;
    /**
     * Longest wait for onStart or onFailure after startMirrorConnect. Worst case, castToTv blocks
     * about 3 + 1 + 5 + 15 = 24 seconds across the bind, stop pause, scan and connect waits.
     */
    private static final long CAST_TIMEOUT_MS = 15000;
    /**
     * Prefix for the per-cast caller id; castToTv appends the current millis, so a time of 12345
     * gives osbot_tv_12345.
     */
    private static final String CALLER_PREFIX = "osbot_tv_";

    private final Context mContext;
    private final HandlerThread mThread;
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or release; volatile so
     * the value written by the callback is seen by the thread waiting in ensureServiceConnected.
     */
    private volatile DrariRoServerService mService;
    /**
     * Latch for the bind in progress, published before bindService so that onServiceConnected can
     * release it.
     */
    private volatile CountDownLatch mBindLatch;
    /**
     * Caller id of the last scan started by castToTv, used later to stop that scan or connection;
     * null before the first cast and after stopCast or release.
     */
    private volatile String mCurrentCaller;
    /**
     * True once bindService has been called, so release unbinds at most once.
     */
    private volatile boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceConnected");
            // Casts to the service's own CallbackBinder, so any other binder type would throw
            // ClassCastException here.
            mService = ((DrariRoServerService.CallbackBinder) service).getService();
            // Reads the volatile field once so that the null check and countDown use the same
            // latch.
            CountDownLatch latch = mBindLatch;
            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceDisconnected");
            // Only the reference is dropped while the binding and mBound stay set, so the next
            // ensureServiceConnected binds again and waits on a new latch.
            mService = null;
        }
    };

    /**
     * The handler thread is started here and quit in release.
     */
    public TvCastHandler(Context context) {
        mContext = context;
        mThread = new HandlerThread("osbot_tv_handler");
        mThread.start();
    }

    /**
     * 确保 DrariRoServerService 已连接
     *
     * @return true 已连接可用; false 绑定失败或超时
     */
    private boolean ensureServiceConnected() {
        // Fast path: a live reference means an earlier bind succeeded, even one whose callback
        // arrived after its wait had timed out.
        if (mService != null) {
            return true;
        }
        CountDownLatch latch = new CountDownLatch(1);
        mBindLatch = latch;
        Intent intent = new Intent(mContext, DrariRoServerService.class);
        // Blocks the caller for up to BIND_TIMEOUT_MS. Android delivers onServiceConnected on the
        // main thread, so calling this from the main thread waits out the timeout and returns
        // false.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
        try {
            // Both checks are needed because onServiceDisconnected can clear mService after the
            // latch opens.
            return latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS) && mService != null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * 处理电视投屏命令
     *
     * @param action   操作类型: cast_to_tv / stop_cast
     * @param deviceId 设备名称（cast_to_tv 时可选）
     * @param params   额外参数（暂预留）
     * @return 执行结果（AppResult 格式）
     */
    public AppResult handle(String action, String deviceId, String params) {
        DrariRoLog.logInfoWithTag(TAG, "handle: action=" + action + ", deviceId=" + deviceId);

        // Null or empty actions are rejected here, before the string switch, which would throw
        // NullPointerException on null.
        if (TextUtils.isEmpty(action)) {
            return AppResult.required("action 参数不能为空");
        }

        // Matching is exact and case-sensitive; any other string gets the unsupported-action
        // result.
        switch (action) {
            case "cast_to_tv":
                return castToTv(deviceId);
            case "stop_cast":
                return stopCast();
            default:
                return AppResult.required("不支持的 action: " + action);
        }
    }

    /**
     * 投电视
     * @param deviceName 设备名称（可选，为空时自动选第一个）
     */
    public AppResult castToTv(String deviceName) {
        DrariRoLog.logInfoWithTag(TAG, "castToTv: start, deviceName=" + deviceName);

        try {
            // Failures below return AppResult.required with a message, and success returns
            // AppResult.optional.
            if (!ensureServiceConnected()) {
                return AppResult.required("DrariRo 服务连接失败");
            }

            // 0. 如果已在投屏或连接中，先停止并稍候
            MirrorCastManager castManager = MirrorCastManager.getInstance();
            if (castManager.isCasting() || castManager.isConnecting()) {
                DrariRoLog.logInfoWithTag(TAG, "castToTv: active casting/connecting detected, stopping first");
                mService.stopMirrorConnect(mCurrentCaller);
                // Gives the stop one second to take effect before a new scan and connection start.
                Thread.sleep(1000);
            }

            // 1. 停止之前的 scan
            DrariRoLog.logInfoWithTag(TAG, "castToTv: step 1 - discovering devices");
            // Skipped on the first cast, when no caller id exists yet.
            if (mCurrentCaller != null) {
                mService.stopMirrorScan(mCurrentCaller);
            }

            // 2. 扫描设备
            String caller = CALLER_PREFIX + System.currentTimeMillis();
            mCurrentCaller = caller;
            // Empties the device registry so that only devices found by this scan are considered.
            DeviceManager2.getInstance().clearAll();

            int protocolFlags = 15;
            DrariRoLog.logInfoWithTag(TAG, "castToTv: starting scan with protocols=" + protocolFlags);
            mService.startMirrorScanBinary(caller, protocolFlags);

            // A fixed wait rather than a completion signal: whatever is found within 5 seconds is
            // all that gets used.
            Thread.sleep(SCAN_TIMEOUT_MS);

            // 3. 获取发现的设备
            Map<String, DeviceWrap> devicesMap = DeviceManager2.getInstance().getDevicesByFlags(1);
            // Copies the map so that the iteration below is unaffected by the registry changing
            // while the scan keeps running.
            Map<String, DeviceWrap> discoveredCopy = devicesMap != null ? new HashMap<>(devicesMap) : null;

            if (discoveredCopy == null || discoveredCopy.isEmpty()) {
                DrariRoLog.logWarn(TAG, "castToTv: no devices found");
                mService.stopMirrorScan(caller);
                return AppResult.required("未发现可用的电视设备，请确认设备在线且在同一网络");
            }

            // 4. 选择目标设备
            DeviceWrap targetDevice = null;
            if (!TextUtils.isEmpty(deviceName)) {
                for (DeviceWrap device : discoveredCopy.values()) {
                    // Case-insensitive exact name match; if several devices share a name, the
                    // first in HashMap iteration order wins.
                    if (deviceName.equalsIgnoreCase(device.getName())) {
                        targetDevice = device;
                        break;
                    }
                }

                if (targetDevice == null) {
                    // 未找到指定设备，列出可用设备
                    DrariRoLog.logWarn(TAG, "castToTv: device not found: " + deviceName);
                    mService.stopMirrorScan(caller);

                    StringBuilder availableDevices = new StringBuilder();
                    availableDevices.append("未找到名为 \"").append(deviceName).append("\" 的电视。可用设备：");
                    for (DeviceWrap device : discoveredCopy.values()) {
                        // Each name is followed by the separator, the last one included, so
                        // devices A and B give 可用设备：A、B、 in HashMap order.
                        availableDevices.append(device.getName()).append("、");
                    }
                    return AppResult.required(availableDevices.toString());
                }
            } else {
                // 未指定设备，使用第一个发现的
                targetDevice = Collections.min(discoveredCopy.values(),
                        Comparator.comparingLong(DeviceWrap::getFindTime));
            }

            // With no name given, the device chosen above has the smallest getFindTime; for
            // example, find times 200 and 100 select the second device.
            DrariRoLog.logInfoWithTag(TAG, "castToTv: found " + discoveredCopy.size()
                    + " devices, selected: " + targetDevice.getName()
                    + " (" + targetDevice.getDeviceType() + ")");

            // 5. 发起投屏
            DrariRoLog.logInfoWithTag(TAG, "castToTv: step 2 - connecting to device");

            // Count of one: the first of onStart or onFailure decides the result, and later
            // callbacks cannot reopen the latch.
            CountDownLatch latch = new CountDownLatch(1);
            // success and errorMsg are written on the callback thread and read after await;
            // countDown before await returns makes those writes visible here.
            AtomicBoolean success = new AtomicBoolean(false);
            StringBuilder errorMsg = new StringBuilder();
            final DeviceWrap finalTargetDevice = targetDevice;

            MirrorCastManager.CastStateListener listener = new MirrorCastManager.CastStateListener() {
                @Override
                public void onStart(DeviceWrap device) {
                    DrariRoLog.logInfoWithTag(TAG, "castToTv: onStart - " + device.getName());
                    // success is set before countDown so the waiting thread sees it as soon as
                    // await returns.
                    success.set(true);
                    latch.countDown();
                }

                @Override
                public void onStop(DeviceWrap device) {
                    // onStop does not release the latch, so a stop during connect leaves the wait
                    // running until the timeout.
                    DrariRoLog.logInfoWithTag(TAG, "castToTv: onStop");
                }

                @Override
                public void onFailure(DeviceWrap device, int errorCode) {
                    DrariRoLog.logErrorWithTag(TAG, "castToTv: onFailure - errorCode=" + errorCode);
                    errorMsg.append("投屏失败，错误码: ").append(errorCode);
                    latch.countDown();
                }
            };

            // Registered before startMirrorConnect so a callback fired immediately is not lost;
            // the finally removes it even if the connect call throws.
            MirrorCastManager.getInstance().addListener(listener);
            boolean completed;
            try {
                mService.startMirrorConnect(caller, targetDevice, 0);

                // 6. 等待结果
                completed = latch.await(CAST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } finally {
                MirrorCastManager.getInstance().removeListener(listener);
            }

            // 7. 清理扫描
            mService.stopMirrorScan(caller);

            // completed is false when neither callback arrived within CAST_TIMEOUT_MS.
            if (!completed) {
                // 超时，强制停止连接
                DrariRoLog.logErrorWithTag(TAG, "castToTv: timeout, force stop connection");
                mService.stopMirrorConnect(caller);
                DeviceManager2.getInstance().clearAll();
                return AppResult.required("投屏连接超时，请检查电视是否需要确认投屏请求");
            }

            // With the latch released, a false success means onFailure ran and errorMsg holds its
            // code.
            if (success.get()) {
                DrariRoLog.logInfoWithTag(TAG, "castToTv: success");
                DeviceManager2.getInstance().clearAll();
                return AppResult.optional("投屏成功，已连接到 " + finalTargetDevice.getName());
            } else {
                DrariRoLog.logErrorWithTag(TAG, "castToTv: failed - " + errorMsg);
                DeviceManager2.getInstance().clearAll();
                return AppResult.required(errorMsg.toString());
            }

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // Handles an interruption from any of the sleeps or awaits; the interrupt flag is
            // restored before the registry is cleared.
            DeviceManager2.getInstance().clearAll();
            return AppResult.required("投屏操作被中断");
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "castToTv error", e);
            DeviceManager2.getInstance().clearAll();
            // Any other exception from the service or the managers is logged and its message is
            // returned.
            return AppResult.required("投屏失败: " + e.getMessage());
        }
    }

    /**
     * 停止投屏
     */
    public AppResult stopCast() {
        DrariRoLog.logInfoWithTag(TAG, "stopCast: start");

        try {
            if (!ensureServiceConnected()) {
                return AppResult.required("DrariRo 服务连接失败");
            }

            // 检查当前是否在投屏
            if (!MirrorCastManager.getInstance().isCasting() && !MirrorCastManager.getInstance().isConnecting()) {
                // Returns early when MirrorCastManager reports neither casting nor connecting,
                // without sending any stop.
                DrariRoLog.logWarn(TAG, "stopCast: no active casting");
                return AppResult.required("当前没有进行中的投屏");
            }

            // Released only by onStop; onStart and onFailure are ignored in this listener.
            CountDownLatch latch = new CountDownLatch(1);

            MirrorCastManager.CastStateListener listener = new MirrorCastManager.CastStateListener() {
                @Override
                public void onStart(DeviceWrap device) {}

                @Override
                public void onStop(DeviceWrap device) {
                    DrariRoLog.logInfoWithTag(TAG, "stopCast: cast stopped");
                    latch.countDown();
                }

                @Override
                public void onFailure(DeviceWrap device, int errorCode) {}
            };

            MirrorCastManager.getInstance().addListener(listener);
            // Stops the connection under the caller id of the last castToTv.
            mService.stopMirrorConnect(mCurrentCaller);

            // Waits up to five seconds for onStop; either way, the scan and the registry are
            // cleaned up below before the result is chosen.
            boolean completed = latch.await(5000, TimeUnit.MILLISECONDS);
            MirrorCastManager.getInstance().removeListener(listener);

            // 清理扫描
            if (mCurrentCaller != null) {
                mService.stopMirrorScan(mCurrentCaller);
                // Clearing the id makes the next castToTv skip stopping a previous scan.
                mCurrentCaller = null;
            }

            DeviceManager2.getInstance().clearAll();

            if (!completed) {
                // 超时但命令已发送
                DrariRoLog.logInfoWithTag(TAG, "stopCast: timeout, but command sent");
                return AppResult.optional("已发送停止投屏指令");
            }

            DrariRoLog.logInfoWithTag(TAG, "stopCast: stopped successfully");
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
     * Stops any scan, unbinds, and quits the handler thread; errors during service cleanup are
     * logged, and the thread is still quit afterward.
     */
    public void release() {
        try {
            // Stops the scan only while a service reference is held, and unbinds whenever a bind was made.
            if (mService != null) {
                // 停止可能正在进行的 scan
                if (mCurrentCaller != null) {
                    mService.stopMirrorScan(mCurrentCaller);
                    mCurrentCaller = null;
                }
            }
            if (mBound) {
                // Cleared before unbindService so a second release does not unbind again, even if
                // this one throws.
                mBound = false;
                mContext.unbindService(mConnection);
            }
            // Dropping the reference makes a later ensureServiceConnected bind afresh.
            mService = null;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "release error", e);
        }
        mThread.quitSafely();
    }

}
