/*
 * Turns text commands for casting, playback control and volume into calls on an audio client that
 * finds remote output devices and streams to them. Client calls run one after another on a
 * dedicated HandlerThread, and the calling thread blocks on a CountDownLatch until a result is
 * stored or a timeout passes. A start scan creates and initializes the client on first use and
 * caches the scanned devices. Later set and stop calls use that cache to turn names into IDs and
 * compare them with mConnectedDeviceIds, which the client's connection callback keeps up to date.
 * Control and volume calls go to the local device ID and to the connected remote IDs, and release
 * shuts down the client, the caches and the thread.
 */
package com.drariro.service.osbot.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.util.DrariRoLog;
import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 音频流转 Handler。
 * 调用 MelmeZaClient API 进行设备扫描、流转和控制。
 * <p>
 * MelmeZaClient 的控制类操作在独立子线程中执行，
 * 工具方法通过 CountDownLatch 同步等待子线程结果。
 */
public class AudioHandler {

    private static final String TAG = "ML::AudioHandler";
    /**
     * Passed as the last argument of initAsync in scanDevices.
     */
    private static final String CALLER = "osbot";

    /**
     * 设备扫描后等待结果的超时时间（秒）
     */
    private static final int DISCOVERY_WAIT_SECONDS = 5;

    /**
     * Device ID for the local player. Every control method sends to it first, and
     * getVolumeDeviceIds falls back to it when no remote ID is connected.
     */
    public static final String LOCAL_DEVICE_ID = "local_device_id";

    /**
     * Device type codes compared with getDeviceType(). matchDeviceType maps the labels tv, pc,
     * sound and car onto them, and sound accepts both 4 and 16.
     */
    private static final int DEV_TYPE_TV = 2;

    private static final int DEV_TYPE_PC = 3;

    private static final int DEV_TYPE_SMART_SPEAKER = 4;

    /**
     * Devices of this type are left out of the scan results shown to the user, but they stay in
     * mCachedDeviceList.
     */
    private static final int DEV_TYPE_VEHICLE = 5;

    private static final int DEV_TYPE_SPEAKER_WITH_SCREEN = 16;

    public static final String ACTION_SMARTPLAY_VIDEO = "com.xiaomi.miplay.action.SMARTPLAY_VIDEO";

    public static final String PACKAGENAME_ANDROID_SYSTEMUI = "com.android.systemui";

    /**
     * sendBroadcast passes this as the receiver permission, so only receivers that hold it get the
     * broadcast.
     */
    public static final String PREMISSION_SMARTPLAY_VIDEO = "com.xiaomi.miplay.permission.SMARTPLAY_VIDEO";

    /**
     * Used to build each new client and to send the broadcast.
     */
    private final Context mContext;

    /**
     * Started in the constructor and stopped in release. Its looper backs mHandler, so every task
     * posted there runs one at a time on this thread.
     */
    private final HandlerThread mThread;

    /**
     * 专用工作线程的 Handler，用于执行 MelmeZaClient 调用。
     */
    private final Handler mHandler;

    /**
     * The current client. scanDevices replaces it, each init callback compares its own captured
     * client with this field to ignore stale events, and it is set back to null on release, init
     * error or binder death.
     */
    private MelmeZaClient mMelmeZaClient;

    /**
     * MelmeZaClient 是否已初始化可用（volatile 保证跨线程可见性）
     */
    private volatile boolean mAvailable = false;

    /**
     * Written from the MelmeZaClient callback and read on the caller and worker threads. The
     * copy-on-write list lets syncDevices iterate it while callbacks modify it.
     */
    private final CopyOnWriteArrayList<String> mConnectedDeviceIds = new CopyOnWriteArrayList<>();

    /**
     * Devices from the last successful scan, one entry per ID, including vehicle devices. It is
     * null before the first scan and after clearLocalCache, and syncDevices refuses to run while
     * it is null or empty.
     */
    private CopyOnWriteArrayList<MiPlayDeviceControlCenter> mCachedDeviceList;

    /**
     * The worker thread starts as soon as the object is built, so each instance owns a running
     * thread until release is called.
     */
    public AudioHandler(Context context) {
        mContext = context;
        mThread = new HandlerThread("osbot_audio_handler");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * 清理本地缓存并置为不可用，同时移除工作线程上所有待执行的任务。
     */
    private void clearLocalCache() {
        // Clearing this flag makes isClientAvailable false at once, so tasks that are already
        // queued return "音频服务不可用" instead of calling the client.
        mAvailable = false;
        mConnectedDeviceIds.clear();
        mCachedDeviceList = null;
        // A null token removes every pending Runnable and message, including a delayed
        // fetchDeviceList or a delayed Play. The callbacks that call this method count their latch
        // down themselves, so the waiting caller is not left hanging.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Lambda 可抛受检异常的轻量 Supplier 接口。
     */
    @FunctionalInterface
    private interface ThrowableSupplier<T> {
        /**
         * Lets lambdas call client methods that throw checked exceptions such as RemoteException.
         * executeOnThread catches them.
         */
        T get() throws Exception;
    }

    /**
     * 在独立子线程中执行给定操作。
     * 子线程通过 CountDownLatch 将结果返回给调用线程。
     * 所有可能抛出异常的操作统一用 try-catch 包裹，确保结果一定会被 set。
     *
     * @param operation    需要在工作线程执行的操作
     * @param errorPrefix  错误消息前缀
     * @return 操作返回的 AppResult
     */
    private AppResult executeOnThread(
            ThrowableSupplier<AppResult> operation,
            String errorPrefix) {
        // The posted task counts this latch down once on each path: unavailable client, normal
        // return or exception.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<AppResult> result = new AtomicReference<>(null);

        // The task runs on the worker looper, so client calls are serialized. Availability is
        // checked again there because the client can be cleared between posting and running.
        mHandler.post(() -> {
            try {
                if (!isClientAvailable()) {
                    result.set(AppResult.required("音频服务不可用"));
                    latch.countDown();
                    return;
                }
                // If the operation throws, the catch below stores a message made of errorPrefix
                // and the exception text in place of the result.
                result.set(operation.get());
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable(TAG, errorPrefix, e);
                result.set(AppResult.required(
                        errorPrefix + ": " + e.getMessage()));
            }
            latch.countDown();
        });

        try {
            // Waits at most 3 seconds and ignores the boolean result, so a timeout shows up below
            // as a null result. A result stored after the timeout is dropped.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller before reporting the interruption.
            Thread.currentThread().interrupt();
            return AppResult.required(errorPrefix + ": 操作被中断");
        }
        // 没有结果视为超时
        return result.get() != null ? result.get() : AppResult.required(errorPrefix + ": 操作超时");
    }

    /**
     * 判断设备类型是否与目标类型匹配
     *
     * @param deviceType 设备实际类型（MiPlayDeviceControlCenter 常量）
     * @param targetType 目标类型（pc/tv/sound/car）
     * @return 是否匹配
     */
    private boolean matchDeviceType(int deviceType, String targetType) {
        // The default branch returns true, so labels such as "phone" match every device type.
        // fetchDeviceList handles an empty label or "all" before it calls this method.
        switch (targetType) {
            case "pc":
                return deviceType == DEV_TYPE_PC;
            case "tv":
                return deviceType == DEV_TYPE_TV;
            case "sound":
                return deviceType == DEV_TYPE_SMART_SPEAKER
                        || deviceType == DEV_TYPE_SPEAKER_WITH_SCREEN;
            case "car":
                return deviceType == DEV_TYPE_VEHICLE;
            default:
                // 未知类型，全部匹配
                return true;
        }
    }

    /**
     * 获取当前流转到的设备 ID 列表
     *
     * @return 已连接设备 ID 列表
     */
    private String[] getRemoteDeviceIds() {
        // Returns a snapshot of the copy-on-write list, which may be empty. Callers check its
        // length before sending remote commands.
        return mConnectedDeviceIds.toArray(new String[0]);
    }

    /**
     * 获取音量设备 ID 列表。
     * 有已连接设备时返回其 ID，否则返回本地设备 ID。
     */
    private String[] getVolumeDeviceIds() {
        // For example, with connected IDs [id1, id2] this returns both. With none it returns only
        // LOCAL_DEVICE_ID.
        if (!mConnectedDeviceIds.isEmpty()) {
            return mConnectedDeviceIds.toArray(new String[0]);
        }
        return new String[] { LOCAL_DEVICE_ID };
    }

    /**
     * 判断当前是否有正在播放的媒体
     */
    private boolean hasLocalMedia() {
        // Media counts as present only when the metadata exists and its package name is non-empty.
        MediaMetaData localMediaInfo = mMelmeZaClient.getLocalMediaInfo();
        return localMediaInfo != null
                && !TextUtils.isEmpty(localMediaInfo.getPackgeName());
    }

    /**
     * cast 系列操作 —— 入口接口
     *
     * @param action      用户意图动作，支持：
     *                    - start：扫描指定类型的可流转设备，返回可用设备列表
     *                    - set：将流转设备列表同步为用户指定的设备
     *                    - stop：关闭所有已建立的流转连接
     * @param deviceType  设备类型标签，phone/pc/tv/sound/car
     * @param deviceNames 目标设备名称数组，支持同时流转到多个设备，可为 null
     * @return AppResult 操作结果
     */
    public AppResult handleCast(String action, String deviceType, List<String> deviceNames) {
        // All three entry points log their input first and return AppResult.required for bad input
        // or failures, and AppResult.optional for success.
        DrariRoLog.logInfoWithTag(TAG, "handleCast action=" + action
                + ", deviceType=" + deviceType + ", deviceNames=" + deviceNames);
        if (TextUtils.isEmpty(action)) {
            return AppResult.required("action 参数不能为空");
        }
        switch (action) {
            case "start":
                // Blocks the calling thread for up to DISCOVERY_WAIT_SECONDS while the scan runs.
                return scanDevices(deviceType);
            case "set":
                return syncDevices(deviceNames);
            case "stop":
                // Passing null gives syncDevices an empty target set, so every connected device is
                // disconnected and nothing new is connected.
                return syncDevices(null);
            default:
                return AppResult.required("不支持的 cast action: " + action);
        }
    }

    /**
     * control 系列操作 —— 入口接口，根据用户意图转发到对应的底层 API
     *
     * @param action   用户意图动作，支持：
     *                 - pause：对当前流转设备进行暂停操作
     *                 - resume：对当前流转设备进行播放恢复操作
     *                 - previous：对当前流转设备进行上一曲切换
     *                 - next：对当前流转设备进行下一曲切换
     *                 - seek：对当前流转设备进行进度跳转
     * @param position 进度位置，仅 seek 操作时使用
     * @return AppResult 操作结果
     */
    public AppResult handleControl(String action, int position) {
        DrariRoLog.logInfoWithTag(TAG, "handleControl action=" + action);
        if (TextUtils.isEmpty(action)) {
            return AppResult.required("action 参数不能为空");
        }
        // Checked on the calling thread before the metadata is read, because getLocalMediaInfo is
        // called directly on mMelmeZaClient.
        if (!isClientAvailable()) {
            return AppResult.required("音频服务未初始化");
        }
        MediaMetaData mediaInfo = mMelmeZaClient.getLocalMediaInfo();
        // Only a null metadata object is rejected here. syncDevices uses hasLocalMedia, which also
        // requires a package name.
        if (mediaInfo == null) {
            DrariRoLog.logErrorWithTag(TAG, "No media is currently playing");
            return AppResult.required("当前没有正在播放的媒体");
        }
        DrariRoLog.logInfoWithTag(TAG, "Current media: " + mediaInfo.getTitle());
        // Each branch sends to the local device and then to any connected remote devices through
        // executeOnThread.
        switch (action) {
            case "pause":
                return pauseAudio();
            case "resume":
                return resumeAudio();
            case "next":
                return nextAudio();
            case "previous":
                return previousAudio();
            case "seek":
                return seekAudio(position);
            default:
                return AppResult.required("不支持的 control action: " + action);
        }
    }

    /**
     * volume 系列操作 —— 入口接口，根据传入的操作类型选择具体的处理逻辑。
     *
     * @param action volume 操作类型，支持：
     *               get：获取当前流转设备的音量值
     *               set：调节当前流转设备的音量值
     * @param value  调节的音量值（0~100），仅 set 操作时使用
     * @return AppResult 操作结果
     */
    public AppResult handleVolume(String action, int value) {
        DrariRoLog.logInfoWithTag(TAG, "handleVolume action=" + action + " value=" + value);
        if (TextUtils.isEmpty(action)) {
            return AppResult.required("action 参数不能为空");
        }
        if (!isClientAvailable()) {
            return AppResult.required("音频服务未初始化，请先流转音频");
        }
        // 当前没有流转任何设备时直接返回
        if (mConnectedDeviceIds.isEmpty()) {
            return AppResult.required("当前没有正在流转的设备");
        }
        // 根据操作类型调用对应方法
        switch (action) {
            case "get":
                return getVolume();
            case "set":
                return setVolume(value);
            default:
                return AppResult.required("不支持的 volume action: " + action);
        }
    }

    /**
     * 释放音频相关资源
     */
    public void release() {
        if (mMelmeZaClient != null) {
            // unInit is also called for a client whose initialization has not completed yet;
            // its later callbacks are ignored because it is no longer the current client.
            mMelmeZaClient.unInit();
            mMelmeZaClient = null;
        }
        // Removes queued tasks and clears mAvailable after the client is dropped, so a task that
        // is still queued cannot reach the old client.
        clearLocalCache();
        // quitSafely stops the looper once messages already due have run. Tasks posted after this
        // never run, so a later executeOnThread call ends as a timeout.
        mThread.quitSafely();
    }

    /**
     * 向 SystemUI 发送 SMARTPLAY_VIDEO 广播
     */
    public void sendBroadcastWithSystemUI() {
        Logger.i(TAG, "sendBroadcastWithSystemUI: ");
        // The extra smartplay_video is set to 0, and delivery is limited to the SystemUI package
        // and to holders of the SMARTPLAY_VIDEO permission.
        Intent intent = new Intent(ACTION_SMARTPLAY_VIDEO);
        intent.putExtra("smartplay_video", 0);
        intent.setPackage(PACKAGENAME_ANDROID_SYSTEMUI);
        mContext.sendBroadcast(intent, PREMISSION_SMARTPLAY_VIDEO);
    }

    /**
     * 检查 MelmeZaClient 是否已初始化并可用
     */
    private boolean isClientAvailable() {
        // Both parts are needed. A client whose initAsync has not yet succeeded is non-null, but
        // mAvailable is still false.
        return mMelmeZaClient != null && mAvailable;
    }


    /**
     * 扫描可用的音频输出设备（start 系列操作的工具方法）。
     * 优先初始化 MelmeZaClient（首次连接），然后调用 startDiscovery 扫描，
     * 最后通过 getDeviceList 获取扫描结果并缓存到 mCachedDeviceList。
     *
     * @param deviceType 用户指定的设备类型标签：
     *                   phone=手机, pc=电脑, tv=电视, sound=音响, car=车机
     * @return AppResult 包含扫描到的设备名称列表或扫描失败原因
     */
    private AppResult scanDevices(String deviceType) {
        DrariRoLog.logInfoWithTag(TAG, "scanDevices deviceType=" + deviceType);

        // 车机设备暂不支持流转，直接返回不支持
        if ("car".equals(deviceType)) {
            // Car is rejected before any client is created or any scan is started.
            DrariRoLog.logInfoWithTag(TAG, "scanDevices: car device type is not supported, skip");
            return AppResult.required("不支持流转到车机设备");
        }

        // 扫描结果由 mHandler 子线程写入 resultRef，当前线程通过 latch 等待
        final boolean needInit = !mAvailable || mMelmeZaClient == null;
        final CountDownLatch latch = new CountDownLatch(1);
        @SuppressWarnings("rawtypes")
        final AtomicReference resultRef = new AtomicReference<>(null);

        if (needInit) {
            // 首次调用，需要初始化
            DrariRoLog.logInfoWithTag(TAG, "scanDevices: first time, need init");
            if (mMelmeZaClient != null) {
                mMelmeZaClient.unInit();
            }
            // Captured as a final local variable so each callback can tell whether it still
            // belongs to the current client.
            final MelmeZaClient client = new MelmeZaClient(mContext);
            mMelmeZaClient = client;
            // 调用异步初始化 API，传入回调
            client.initAsync(new MelmeZaClientCallback() {
                @Override
                public void onDeviceConnectStateChange(String deviceId, int state)
                        throws RemoteException {
                    DrariRoLog.logInfoWithTag(TAG,
                            "onDeviceConnectStateChange: deviceId=" + deviceId + ", state=" + state);
                    // Events from a client that has been replaced or released are ignored, so they
                    // cannot change the connected-ID list.
                    if (client != mMelmeZaClient) {
                        return;
                    }
                    // State 1 adds the ID once, because the contains check prevents duplicates.
                    // Any other state removes the ID.
                    if (state == 1) {
                        if (!mConnectedDeviceIds.contains(deviceId)) {
                            mConnectedDeviceIds.add(deviceId);
                            DrariRoLog.logInfoWithTag(TAG, "Device connected, added to cache: " + deviceId);
                        }
                    } else {
                        mConnectedDeviceIds.remove(deviceId);
                        DrariRoLog.logInfoWithTag(TAG, "Device disconnected, removed from cache: " + deviceId);
                    }
                }

                @Override
                public void onInitSuccess() throws RemoteException {
                    DrariRoLog.logInfoWithTag(TAG, "onInitSuccess, startDiscovery");
                    if (client != mMelmeZaClient) {
                        return;
                    }
                    // Set before discovery so that the availability check in fetchDeviceList
                    // passes when it runs.
                    mAvailable = true;
                    client.startDiscovery(2);
                    // 等待扫描完成后获取设备列表
                    mHandler.postDelayed(() -> fetchDeviceList(deviceType, resultRef, latch),
                            3000L);
                }

                @Override
                public void onBinderDied() throws RemoteException {
                    DrariRoLog.logErrorWithTag(TAG, "onBinderDied");
                    if (client != mMelmeZaClient) {
                        return;
                    }
                    clearLocalCache();
                    mMelmeZaClient = null;
                    // compareAndSet keeps a scan result that was already stored, so a binder death
                    // after the fetch does not overwrite it.
                    resultRef.compareAndSet(null,
                            AppResult.required("音频服务连接断开"));
                    latch.countDown();
                }

                @Override
                public void onInitError() throws RemoteException {
                    DrariRoLog.logErrorWithTag(TAG, "onInitError");
                    if (client != mMelmeZaClient) {
                        return;
                    }
                    // Clears the state first so that later calls see the client as unavailable and
                    // scanDevices initializes it again.
                    clearLocalCache();
                    mMelmeZaClient = null;
                    resultRef.set(AppResult.required("音频服务初始化失败"));
                    latch.countDown();
                }
            }, "", CALLER);
        } else {
            // 已初始化，直接触发扫描并获取设备列表
            if (!isClientAvailable()) {
                // Reached only if the state changed after needInit was computed, for example when
                // a callback on another thread cleared it.
                return AppResult.required("音频服务不可用");
            }
            DrariRoLog.logInfoWithTag(TAG, "scanDevices: already initialized, startDiscovery directly");
            // An initialized client discovers devices again on every start, so the cache reflects
            // the latest scan.
            mMelmeZaClient.startDiscovery(2);
            // 等待扫描完成后获取设备列表
            mHandler.postDelayed(() -> fetchDeviceList(deviceType, resultRef, latch),
                    3000L);
        }

        // 同步等待结果
        try {
            // 超时或结果为空都返回 timeout
            if (latch.await(DISCOVERY_WAIT_SECONDS, TimeUnit.SECONDS) && resultRef.get() != null) {
                return (AppResult) resultRef.get();
            }
            DrariRoLog.logErrorWithTag(TAG, "scanDevices timeout");
            return AppResult.required("设备扫描超时");
        } catch (InterruptedException e) {
            DrariRoLog.logErrorWithThrowable(TAG, "scanDevices interrupted", e);
            Thread.currentThread().interrupt();
            return AppResult.required("设备扫描被中断");
        }
    }

    /**
     * 获取指定设备列表并过滤匹配指定设备类型，结果保存到 resultRef。
     * 必须在 mHandler 线程调用。
     *
     * @param deviceType  设备类型标签
     * @param resultRef   用于保存结果
     * @param latch       结果就绪后 countDown
     */
    private void fetchDeviceList(String deviceType,
            @SuppressWarnings("rawtypes") final AtomicReference resultRef,
            final CountDownLatch latch) {
        // Runs on the worker thread 3 seconds after discovery starts, and the client may have been
        // cleared in the meantime.
        if (!isClientAvailable()) {
            resultRef.set(AppResult.required("音频服务不可用"));
            latch.countDown();
            return;
        }
        List<MiPlayDeviceControlCenter> allDevices = mMelmeZaClient.getDeviceList();
        // A null or empty list sets the failure result and releases the caller right away.
        if (allDevices == null || allDevices.isEmpty()) {
            DrariRoLog.logErrorWithTag(TAG, "No audio device found");
            resultRef.set(AppResult.required("未发现可流转的音频设备"));
            latch.countDown();
            return;
        }
        // 去重：按 deviceId 去重，同时过滤掉车机设备
        Set<String> seenIds = new HashSet<>();
        List<MiPlayDeviceControlCenter> devices = new ArrayList<>();
        // Example: with [A(id1, tv), B(id1, tv), C(id2, type 4)] and label "sound", A fails the
        // type filter but still records id1, B is dropped as a duplicate, and only C is listed.
        for (MiPlayDeviceControlCenter device : allDevices) {
            // 跳过车机设备
            if (device.getDeviceType() == DEV_TYPE_VEHICLE) {
                continue;
            }
            String deviceId = device.getId();
            // Devices with a null ID are skipped. seenIds.add returns false for a repeated ID, so
            // the first entry for each ID wins.
            if (deviceId == null || !seenIds.add(deviceId)) {
                DrariRoLog.logDebug(TAG, "Skipping duplicate device: "
                        + device.getName() + ", id=" + deviceId);
                continue;
            }
            // 当 deviceType 非空且不是 "all" 时，过滤匹配指定设备类型的设备。
            // deviceType 为空或为 "all" 时不按类型过滤（车机设备仍被跳过）。
            if (!TextUtils.isEmpty(deviceType) && !"all".equals(deviceType)) {
                if (!matchDeviceType(device.getDeviceType(), deviceType)) {
                    continue;
                }
            }
            devices.add(device);
        }
        if (devices.isEmpty()) {
            DrariRoLog.logErrorWithTag(TAG, "No device found for type: " + deviceType);
            resultRef.set(AppResult.required(
                    "未发现类型为 " + deviceType + " 的可流转设备"));
            latch.countDown();
            return;
        }
        // 保存完整设备列表到缓存（用于 set 操作的设备名匹配，包括车机等所有设备）
        List<MiPlayDeviceControlCenter> cacheList = new ArrayList<>();
        Set<String> cacheIds = new HashSet<>();
        // This second pass keeps every device that has a unique, non-null ID, whatever its type. A
        // later set can therefore name a device that this scan did not show.
        for (MiPlayDeviceControlCenter device : allDevices) {
            String deviceId = device.getId();
            if (deviceId != null && cacheIds.add(deviceId)) {
                cacheList.add(device);
            }
        }
        // The cache is replaced as a whole with a new copy-on-write list, so readers iterating the
        // old list are not disturbed.
        mCachedDeviceList = new CopyOnWriteArrayList<>(cacheList);
        // 构建设备名称列表
        StringBuilder sb = new StringBuilder();
        sb.append("发现以下可流转设备：\n");
        for (int i = 0; i < devices.size(); i++) {
            MiPlayDeviceControlCenter device = devices.get(i);
            // Numbering starts at 1. For two devices the text reads "发现以下可流转设备：\n1. A\n2. B\n"
            // followed by the prompt line.
            sb.append(i + 1).append(". ").append(device.getName());
            if (i < devices.size() - 1) {
                sb.append("\n");
            }
            DrariRoLog.logInfoWithTag(TAG, "Device[" + i + "]: "
                    + device.getName() + ", id=" + device.getId()
                    + ", type=" + device.getDeviceType());
        }
        sb.append("\n请告诉我要流转到哪个设备（支持同时选择多个设备）。");
        resultRef.set(AppResult.optional(sb.toString()));
        latch.countDown();
    }

    /**
     * 同步设备列表操作（set 系列操作的工具方法）。
     * 根据用户指定的 deviceNames，与本地已扫描到的设备列表求差集，
     * 自动计算需要新增连接和需要断开连接的设备，实现设备列表的增量同步。
     *
     * 同步策略：
     * - 新增设备：在 deviceNames 中但不在已连接设备中的设备 → 执行 Play
     * - 移除设备：在已连接设备中但不在 deviceNames 中的设备 → 执行 stop
     * - 未找到设备：在 deviceNames 中但不在本地发现列表中的设备 → 提示用户
     * - 保持不变：已在目标列表中的已连接设备
     *
     * @param deviceNames 用户指定的设备名称列表，可为 null（为空时断开所有设备）
     * @return AppResult 操作结果描述（包括新增/移除/未找到的设备信息）
     */
    private AppResult syncDevices(List<String> deviceNames) {
        DrariRoLog.logInfoWithTag(TAG, "syncDevices: " + deviceNames);
        // A successful start must come first, because it sets up the client and mCachedDeviceList.
        if (!isClientAvailable()) {
            return AppResult.required("音频服务未初始化，请先执行 start 扫描设备");
        }
        if (mCachedDeviceList == null || mCachedDeviceList.isEmpty()) {
            return AppResult.required("设备列表为空，请先执行 start 扫描设备");
        }
        // 解析用户指定的设备名称列表，构建目标设备列表
        List<String> targetDeviceIds = new ArrayList<>();
        List<String> targetDeviceNames = new ArrayList<>();
        List<String> notFoundDeviceNames = new ArrayList<>();
        // With null input the target lists stay empty, so every connected ID ends up in
        // devicesToDisconnect.
        if (deviceNames != null) {
            for (String name : deviceNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Blank names were skipped above, so findDevice always gets a non-null name.
                MiPlayDeviceControlCenter device = findDevice(name);
                if (device != null) {
                    // Naming the same device twice adds it once. targetDeviceIds and
                    // targetDeviceNames stay parallel, with matching indexes.
                    if (!targetDeviceIds.contains(device.getId())) {
                        targetDeviceIds.add(device.getId());
                        targetDeviceNames.add(device.getName());
                    }
                } else {
                    notFoundDeviceNames.add(name);
                }
            }
        }
        // 计算需要新增连接的设备（在目标列表中但不在已连接列表中）
        List<String> devicesToConnect = new ArrayList<>();
        List<String> namesToConnect = new ArrayList<>();
        // The shared index i keeps each ID paired with its display name when it moves into the
        // connect lists.
        for (int i = 0; i < targetDeviceIds.size(); i++) {
            String deviceId = targetDeviceIds.get(i);
            if (!mConnectedDeviceIds.contains(deviceId)) {
                devicesToConnect.add(deviceId);
                namesToConnect.add(targetDeviceNames.get(i));
            }
        }
        // 计算需要断开连接的设备（在已连接列表中但不在目标列表中）
        List<String> devicesToDisconnect = new ArrayList<>();
        List<String> namesToDisconnect = new ArrayList<>();
        // Iterates a snapshot of the copy-on-write list. A device that is no longer cached is
        // reported by its ID.
        for (String deviceId : mConnectedDeviceIds) {
            if (!targetDeviceIds.contains(deviceId)) {
                devicesToDisconnect.add(deviceId);
                // 从设备缓存中查找设备名称
                String name = findDeviceNameById(deviceId);
                namesToDisconnect.add(name != null ? name : deviceId);
            }
        }
        // 检查是否有需要新增连接但没有正在播放的媒体（新增连接需要媒体时才能操作）
        if (!devicesToConnect.isEmpty() && !hasLocalMedia()) {
            DrariRoLog.logInfoWithTag(TAG, "No media playing, cannot cast");
            return AppResult.required("当前没有正在播放的媒体，请先打开音乐应用播放音乐后再进行流转操作");
        }
        // 如果既没有需要新增也没有需要移除的设备，返回无变化
        if (devicesToConnect.isEmpty() && devicesToDisconnect.isEmpty()) {
            if (!notFoundDeviceNames.isEmpty()) {
                return AppResult.required("未找到设备: "
                        + TextUtils.join(", ", notFoundDeviceNames)
                        + "。可用设备：" + getAvailableDeviceNames());
            }
            return AppResult.optional("流转设备列表无变化");
        }
        // MelmeZaClient 状态变更放入 mHandler 子线程执行
        return executeOnThread(() -> {
            StringBuilder resultMsg = new StringBuilder();
            // 0. 先断开需要移除的设备
            if (!devicesToDisconnect.isEmpty()) {
                String[] stopIds = devicesToDisconnect.toArray(new String[0]);
                // Disconnects happen before connects within the same call.
                mMelmeZaClient.stop(stopIds);
                DrariRoLog.logInfoWithTag(TAG, "Stopped devices: "
                        + TextUtils.join(", ", namesToDisconnect));
                resultMsg.append("已断开: ").append(TextUtils.join(", ", namesToDisconnect));
            }
            // 1. 连接新增的设备（如果有）
            if (!devicesToConnect.isEmpty()) {
                String[] connectIds = devicesToConnect.toArray(new String[0]);
                // Waits 1000 ms before Play only when this call also stopped devices, and 0 ms
                // otherwise.
                long delay = devicesToDisconnect.isEmpty() ? 0 : 1000;
                // Play is posted as a separate task that runs after this lambda returns, so the
                // message says "正在流转到" before Play has actually been called.
                mHandler.postDelayed(() -> {
                    mMelmeZaClient.Play(connectIds, true, "", 0);
                    DrariRoLog.logInfoWithTag(TAG, "Play called for devices: "
                            + TextUtils.join(", ", namesToConnect));
                }, delay);
                if (resultMsg.length() > 0) {
                    resultMsg.append("\n");
                }
                resultMsg.append("正在流转到: ")
                        .append(TextUtils.join(", ", namesToConnect));
            }
            // 2. 如果有未找到的设备名，附加提示
            if (!notFoundDeviceNames.isEmpty()) {
                // Unknown names are appended to a success message when at least one device was
                // added or removed.
                resultMsg.append("\n未找到以下设备: ")
                        .append(TextUtils.join(", ", notFoundDeviceNames));
            }
            return AppResult.optional(resultMsg.toString());
        }, "音频流转失败");
    }

    /**
     * 从缓存的设备列表中查找目标设备。
     * 按设备名称精确匹配（忽略大小写和首尾空格）。
     *
     * @param deviceName 用户指定的设备名称
     * @return 匹配到的 MiPlayDeviceControlCenter，未找到返回 null
     */
    private MiPlayDeviceControlCenter findDevice(String deviceName) {
        // A name made only of spaces trims to empty and matches the first device whose name is
        // null or blank.
        String trimmedTarget = deviceName.trim();
        // The caller has already checked that mCachedDeviceList is non-null and non-empty. The
        // first name match wins when several devices share a name.
        for (MiPlayDeviceControlCenter device : mCachedDeviceList) {
            String name = device.getName() != null ? device.getName().trim() : "";
            if (trimmedTarget.equalsIgnoreCase(name)) {
                return device;
            }
        }
        DrariRoLog.logWarn(TAG, "findDevice: no match for '" + deviceName
                +"', available: " + getAvailableDeviceNames());
        return null;
    }

    /**
     * 从缓存的设备列表中根据 ID 查找设备名称。
     *
     * @param deviceId 设备 ID
     * @return 设备名称，未找到返回 null
     */
    private String findDeviceNameById(String deviceId) {
        // Returns null when there is no cache or the ID is not in it, and the caller then shows
        // the ID itself.
        if (mCachedDeviceList == null) {
            return null;
        }
        for (MiPlayDeviceControlCenter device : mCachedDeviceList) {
            if (deviceId.equals(device.getId())) {
                return device.getName();
            }
        }
        return null;
    }

    /**
     * 获取可用设备名称列表的描述字符串，用于错误提示。
     *
     * @return 设备名称列表描述字符串
     */
    private String getAvailableDeviceNames() {
        if (mCachedDeviceList == null || mCachedDeviceList.isEmpty()) {
            // Returns "[]" for an empty or null cache. Otherwise names are joined with "、", and a
            // null name appears as "unknown".
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mCachedDeviceList.size(); i++) {
            if (i > 0) {
                sb.append("、");
            }
            String name = mCachedDeviceList.get(i).getName();
            sb.append(name != null ? name : "unknown");
        }
        return sb.toString();
    }

    /**
     * 对当前流转设备进行暂停操作（pause 工具方法）。
     * 先暂停本地播放器，再暂停远端设备播放。
     * 在 mHandler 子线程中执行。
     *
     * @return AppResult 暂停操作结果
     */
    private AppResult pauseAudio() {
        DrariRoLog.logInfoWithTag(TAG, "pauseAudio");
        return executeOnThread(() -> {
            // The local player is paused first on every call. Remote devices are paused only when
            // at least one is connected.
            mMelmeZaClient.Pause(new String[]{LOCAL_DEVICE_ID});
            String[] remoteDeviceIds = getRemoteDeviceIds();
            if (remoteDeviceIds.length > 0) {
                mMelmeZaClient.Pause(remoteDeviceIds);
            }
            return AppResult.optional("已暂停播放");
        }, "暂停失败");
    }

    /**
     * 对当前流转设备进行播放恢复操作（resume 工具方法）。
     * 先恢复本地播放器，再恢复远端设备播放。
     * 在 mHandler 子线程中执行。
     *
     * @return AppResult 恢复播放操作结果
     */
    private AppResult resumeAudio() {
        DrariRoLog.logInfoWithTag(TAG, "resumeAudio");
        return executeOnThread(() -> {
            // Resumes in the same order as pause: the local player first, then connected remote
            // devices if there are any.
            mMelmeZaClient.Resume(new String[]{LOCAL_DEVICE_ID});
            String[] remoteDeviceIds = getRemoteDeviceIds();
            if (remoteDeviceIds.length > 0) {
                mMelmeZaClient.Resume(remoteDeviceIds);
            }
            return AppResult.optional("已恢复播放");
        }, "恢复播放失败");
    }

    /**
     * 对当前流转设备进行下一曲切换（next 工具方法）。
     * 先操作本地播放器下一曲，再操作远端设备下一曲。
     * 在 mHandler 子线程中执行。
     *
     * @return AppResult 下一曲操作结果
     */
    private AppResult nextAudio() {
        DrariRoLog.logInfoWithTag(TAG, "nextAudio");
        return executeOnThread(() -> {
            // The local player skips to the next track first, then the connected remote devices do
            // the same.
            mMelmeZaClient.onNext(new String[]{LOCAL_DEVICE_ID});
            String[] remoteDeviceIds = getRemoteDeviceIds();
            if (remoteDeviceIds.length > 0) {
                mMelmeZaClient.onNext(remoteDeviceIds);
            }
            return AppResult.optional("已切换到下一曲");
        }, "切换下一曲失败");
    }

    /**
     * 对当前流转设备进行上一曲切换（previous 工具方法）。
     * 先操作本地播放器上一曲，再操作远端设备上一曲。
     * 在 mHandler 子线程中执行。
     *
     * @return AppResult 上一曲操作结果
     */
    private AppResult previousAudio() {
        DrariRoLog.logInfoWithTag(TAG, "previousAudio");
        return executeOnThread(() -> {
            // The local player goes back a track first, then the connected remote devices do the
            // same.
            mMelmeZaClient.onPrev(new String[]{LOCAL_DEVICE_ID});
            String[] remoteDeviceIds = getRemoteDeviceIds();
            if (remoteDeviceIds.length > 0) {
                mMelmeZaClient.onPrev(remoteDeviceIds);
            }
            return AppResult.optional("已切换到上一曲");
        }, "切换上一曲失败");
    }

    /**
     * 对当前流转设备进行进度跳转（seek 工具方法）。
     * 先操作本地播放器，再操作远端设备。
     * 在 mHandler 子线程中执行。
     *
     * @param position 进度位置
     * @return AppResult 跳转操作结果
     */
    private AppResult seekAudio(int position) {
        DrariRoLog.logInfoWithTag(TAG, "seekAudio position=" + position);
        return executeOnThread(() -> {
            // The same position goes to the local player and the remote devices unchanged. No
            // range check is made here.
            mMelmeZaClient.seek(new String[]{LOCAL_DEVICE_ID}, position);
            String[] remoteDeviceIds = getRemoteDeviceIds();
            if (remoteDeviceIds.length > 0) {
                mMelmeZaClient.seek(remoteDeviceIds, position);
            }
            return AppResult.optional("已跳转到: " + position);
        }, "跳转失败");
    }

    /**
     * 获取当前流转设备的音量值（get 工具方法）。
     * 查询已连接设备（无则本地设备）的音量。
     * 在 mHandler 子线程中执行。
     *
     * @return AppResult 操作结果
     */
    private AppResult getVolume() {
        DrariRoLog.logInfoWithTag(TAG, "getVolume");
        return executeOnThread(() -> {
            // The value returned by getVolume is put into the message as it is, and the message is
            // worded as a request to query the volume.
            return AppResult.optional("已请求查询音量: " + mMelmeZaClient.getVolume(getVolumeDeviceIds()));
        }, "查询音量失败");
    }

    /**
     * 调节当前流转设备的音量值（set 工具方法）。
     * 在 mHandler 子线程中执行。
     *
     * @param value 调节的音量值（0~100）
     * @return AppResult 设置音量操作结果
     */
    private AppResult setVolume(int value) {
        DrariRoLog.logInfoWithTag(TAG, "setVolume value=" + value);
        // 校验音量范围
        if (value < 0 || value > 100) {
            return AppResult.required("音量值需在 0-100 之间");
        }
        return executeOnThread(() -> {
            // Sends the same value to every connected ID, or only to LOCAL_DEVICE_ID when none is
            // connected.
            mMelmeZaClient.setVolume(getVolumeDeviceIds(), value);
            return AppResult.optional("已设置音量为: " + value);
        }, "设置音量失败");
    }
}
