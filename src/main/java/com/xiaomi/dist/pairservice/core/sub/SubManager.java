/*
 * Keeps one AncsGattClient per paired device for the subscriptions made through this binder and
 * drives Lyra advertising from those devices' ANCS state. The public sendData, subscribeService
 * and unsubscribeService methods only check their arguments and queue the real work on a
 * single-worker executor, so that work runs one task at a time in submit order. Subscribing
 * creates the device's client, stores the tag's callbacks and either connects or starts
 * advertising. Unsubscribing the device's last tag disconnects and drops the client. ACL and
 * Bluetooth events from AclStateManager, and ANCS events from each client, end in
 * isAllAncsConnected, which decides whether Lyra advertising starts or stops.
 */
package com.xiaomi.dist.pairservice.core.sub;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.IDataReceiver;
import com.xiaomi.dist.pairservice.common.ISendResult;
import com.xiaomi.dist.pairservice.common.ISubManager;
import com.xiaomi.dist.pairservice.common.ISubscribeResult;
import com.xiaomi.dist.pairservice.core.acl.AclStateManager;
import com.xiaomi.dist.pairservice.core.acl.IAclStateCallback;
import com.xiaomi.dist.pairservice.core.connection.AncsCallbacks;
import com.xiaomi.dist.pairservice.core.connection.AncsGattClient;
import com.xiaomi.dist.pairservice.core.device.PairDevice;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;
import com.xiaomi.dist.pairservice.core.permission.PermissionListener;
import com.xiaomi.dist.utils.SafeCallback;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 订阅管理类，负责管理订阅服务
 */
public final class SubManager extends ISubManager.Stub {

    private static final String TAG = "SubManager";

    private static volatile SubManager sInstance;

    /**
     * Keyed by device id. An entry is added on the first allowed subscribe and removed when that
     * device's last tag is unsubscribed, so a missing entry means no live subscription.
     */
    @NonNull
    private final Map<String, AncsGattClient> mGATTClientMap = new ConcurrentHashMap<>();

    /**
     * The result callback and data receiver each subscription added to its device's client, keyed by
     * device id and tag.
     */
    @NonNull
    private final Map<Pair<String, String>, Pair<ISubscribeResult, IDataReceiver>> mTagCallbacks =
            new ConcurrentHashMap<>();

    @NonNull
    private final AclStateManager mAclHandler;
    @NonNull
    private final PairDeviceManager mPairDeviceMgr;

    /**
     * Zero core threads and one maximum thread with a 128-slot queue: each task waits for the
     * previous one, and the idle worker exits after 60 seconds. When 128 tasks are pending,
     * DiscardOldestPolicy silently drops the oldest queued one, and that request's callback is
     * never called.
     */
    @NonNull
    private final ExecutorService mExecutor;
    @NonNull
    private final Context mContext;

    /**
     * Field initialisers run before the constructor body, so this callback and mGlobalSubCallback
     * already exist when the constructor registers it.
     */
    private final IAclStateCallback mAclStateCallback = new IAclStateCallback() {
        @Override
        public void onAclConnected(@NonNull String deviceId) {
            Log.d(TAG, "onAclConnected " + deviceId);
            Objects.requireNonNull(deviceId, "deviceId is null");
            PairDevice pairDevice = mPairDeviceMgr.getDevice(deviceId);
            // Connects only a known device that is bonded, has a tag and is trusted, and only if a
            // subscription has already created its client.
            if (pairDevice != null && isNeedConnectAncs(pairDevice)) {
                Log.i(TAG, "Device " + deviceId + " need connect ANCS");
                AncsGattClient gattClient = getGattClient(deviceId);
                if (gattClient != null && !gattClient.isAncsConnected()) {
                    gattClient.connect();
                }
            }
            // Called whether or not a connect was started, so Lyra advertising stops as soon as
            // every device that needs ANCS is connected.
            mGlobalSubCallback.onAncsConnected(deviceId);
        }

        @Override
        public void onAclDisconnected(@NonNull String deviceId) {
            Log.d(TAG, "onAclDisconnected " + deviceId);
            Objects.requireNonNull(deviceId, "deviceId is null");
            // Error code 0 is passed. Advertising restarts unless every device that needs ANCS
            // still has a connected client.
            mGlobalSubCallback.onAncsDisconnected(deviceId, 0);
        }

        @Override
        public void onBluetoothOff() {
            // Clients stay in the map after Bluetooth goes off, so onBluetoothOn and later ACL
            // events can reuse them.
            mGATTClientMap.forEach((deviceId, gattClient) -> {
                Log.i(TAG, "BtOff disconnect " + deviceId + " connected=" + gattClient.isAncsConnected());
                gattClient.handleBluetoothOff();
            });
        }

        @Override
        public void onBluetoothOn() {
            if (isAllAncsConnected()) {
                // 如果所有设备已经连接，则不需要启动lyra广播
                return;
            }
            mAclHandler.startLyraAdv();
        }
    };

    /**
     * Passed to every client created here, so a client's own connect and disconnect events drive
     * the same advertising decision as the ACL events.
     */
    private final AncsCallbacks.AncsSubCallback mGlobalSubCallback = new AncsCallbacks.AncsSubCallback() {
        @Override
        public void onAncsConnectFailed(@NonNull String deviceId, int errorCode) {
            Log.d(TAG, "onAncsConnectFailed " + deviceId + ", errorCode: " + errorCode);
        }

        @Override
        public void onAncsConnected(@NonNull String deviceId) {
            Log.d(TAG, "onAncsConnected " + deviceId);
            if (isAllAncsConnected()) {
                mAclHandler.stopLyraAdv();
            }
        }

        @Override
        public void onAncsDisconnected(@NonNull String deviceId, int errorCode) {
            Log.d(TAG, "onAncsDisconnected " + deviceId + ", errorCode: " + errorCode);
            if (isAllAncsConnected()) {
                Log.i(TAG, "onAclDisconnected, not need start lyra adv");
                return;
            }
            mAclHandler.startLyraAdv();
        }
    };

    private SubManager(@NonNull Context context) {
        // The singleton keeps the application context, not the caller's context.
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        PermissionListener.registerPermissionListener(mContext);
        mPairDeviceMgr = PairDeviceManager.getInstance(mContext);
        mAclHandler = AclStateManager.getInstance(mContext);
        mAclHandler.registerAclConnectionListener(mAclStateCallback);
        mExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(128), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Overwrites any existing entry for the id. The only caller uses it after getGattClient
     * returned null.
     */
    @NonNull
    private AncsGattClient createGattClient(@NonNull String deviceId) {
        Log.d(TAG, "createGATTClient " + deviceId);
        AncsGattClient gattClient = new AncsGattClient(mContext, deviceId, mGlobalSubCallback);
        mGATTClientMap.put(deviceId, gattClient);
        return gattClient;
    }

    @Nullable
    private AncsGattClient getGattClient(@NonNull String deviceId) {
        Log.d(TAG, "getGATTClient " + deviceId);
        return mGATTClientMap.get(deviceId);
    }

    /**
     * Double-checked locking on a volatile field. The context is used only by the call that
     * creates the instance, and later calls ignore theirs.
     */
    public static SubManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (SubManager.class) {
                if (sInstance == null) {
                    sInstance = new SubManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Vacuously true when no devices are known. Example: A is bonded, tagged, trusted and
     * connected, and B is bonded with no tags. B fails isNeedConnectAncs and is skipped, and A is
     * connected, so the result is true.
     */
    private boolean isAllAncsConnected() {
        Optional<PairDevice> optional = mPairDeviceMgr.getAllDevice()
                .values()
                .stream()
                .filter(pairDevice -> isNeedConnectAncs(pairDevice) && !isConnected(pairDevice))
                .findFirst();
        if (optional.isPresent()) {
            Log.i(TAG, "Has not-connected device");
            return false;
        }
        Log.i(TAG, "all connected");
        return true;
    }

    private boolean isConnected(@NonNull PairDevice pairDevice) {
        AncsGattClient gattClient = getGattClient(pairDevice.getDeviceId());
        return gattClient != null && gattClient.isAncsConnected();
    }

    /**
     * All three conditions must hold. The first failing check logs and returns false, and the
     * later checks are skipped.
     */
    private boolean isNeedConnectAncs(@NonNull PairDevice pairDevice) {
        // 已配对、有订阅且受信任的设备需要连接ancs
        if (!pairDevice.isBonded()) {
            Log.i(TAG, pairDevice.getDeviceId() + " no need connect ancs " + pairDevice);
            return false;
        }
        if (!pairDevice.hasSubTag()) {
            Log.i(TAG, pairDevice.getDeviceId() + " no need connect ancs " + pairDevice);
            return false;
        }
        if (!mPairDeviceMgr.isTrusted(pairDevice.getDeviceId())) {
            Log.i(TAG, pairDevice.getDeviceId() + " no need connect ancs " + pairDevice);
            return false;
        }
        Log.i(TAG, pairDevice.getDeviceId() + " need connect ancs " + pairDevice);
        return true;
    }

    /**
     * Checks run in the order bonded, duplicate tag, trusted, and only a rejection calls back. A
     * duplicate tag reports code 1, the same code a connected subscribe reports as success. The
     * other two rejections report code 0.
     */
    private boolean isSubscribeAllowed(@NonNull PairDevice pairDevice, @NonNull String tag,
                                       @NonNull ISubscribeResult subscribeCallback) {
        if (!pairDevice.isBonded()) {
            Log.e(TAG, "Device is not bonded: " + pairDevice.getDeviceId());
            SafeCallback.callback(() -> subscribeCallback.onResult(pairDevice.getDeviceId(),
                    0, "Device is not bonded"));
            return false;
        }
        if (pairDevice.containsTag(tag)) {
            Log.e(TAG, "Device is already subscribed: " + pairDevice.getDeviceId());
            SafeCallback.callback(() -> subscribeCallback.onResult(pairDevice.getDeviceId(),
                    1, "Already subscribed"));
            return false;
        }
        if (!PairDeviceManager
                .getInstance(mContext)
                .isTrusted(pairDevice.getDeviceId())) {
            Log.e(TAG, "Device is not trusted: " + pairDevice.getDeviceId());
            SafeCallback.callback(() -> subscribeCallback.onResult(pairDevice.getDeviceId(),
                    0, "Device is not trusted"));
            return false;
        }
        Log.i(TAG, "Device is allowed to subscribe: " + pairDevice.getDeviceId());
        return true;
    }

    @Nullable
    private AncsGattClient removeGattClient(@NonNull String deviceId) {
        Log.d(TAG, "removeGATTClient " + deviceId);
        return mGATTClientMap.remove(deviceId);
    }

    private void sendDataInternal(@NonNull String deviceId, @NonNull String tag, @NonNull byte[] data,
                                  @NonNull ISendResult sendResult) {
        AncsGattClient gattClient = getGattClient(deviceId);
        if (gattClient != null) {
            gattClient.addSendResultCallback(sendResult);
            gattClient.sendData(data);
        } else {
            Log.e(TAG, "Device's client is null");
            // Code -1 means no client exists for the device, because it never had an allowed
            // subscription or its last tag was unsubscribed.
            SafeCallback.callback(() -> sendResult.onResult(deviceId, -1, "Device's client is null"));
        }
    }

    private void subscribeServiceInternal(@NonNull String deviceId, @NonNull String tag,
                                          @NonNull ISubscribeResult subscribeCallback,
                                          @NonNull IDataReceiver dataReceiver) {
        PairDeviceManager pairDeviceMgr = PairDeviceManager.getInstance(mContext);
        PairDevice pairDevice = pairDeviceMgr.getDevice(deviceId);
        // An unknown device id reports code 0 and changes nothing.
        if (pairDevice == null) {
            SafeCallback.callback(() -> subscribeCallback.onResult(deviceId, 0,
                    "Device's client is null"));
            return;
        }
        boolean isAllowed = isSubscribeAllowed(pairDevice, tag, subscribeCallback);
        if (!isAllowed) {
            return;
        }
        AncsGattClient gattClient = getGattClient(deviceId);
        if (gattClient == null) {
            gattClient = createGattClient(pairDevice.getDeviceId());
        }
        // Both callbacks are registered on the client and recorded in mTagCallbacks before the tag
        // is added, so unsubscribeServiceInternal can later remove exactly this pair.
        gattClient.addSubCallback(subscribeCallback);
        gattClient.addDataReceiver(dataReceiver);
        mTagCallbacks.put(Pair.create(deviceId, tag), Pair.create(subscribeCallback, dataReceiver));
        pairDevice.addSubTag(tag);
        // Only an already connected client gets an immediate result here. Otherwise the subscribe
        // callback stays registered on the client, and no result is sent from this method.
        if (gattClient.isAncsConnected()) {
            SafeCallback.callback(() -> subscribeCallback.onResult(deviceId, 1, "success"));
            return;
        }
        // With an ACL link the GATT connection is opened directly. Without one, Lyra advertising
        // is started, and onAclConnected connects the client once the link appears.
        if (mAclHandler.isAclConnected(deviceId)) {
            gattClient.connect();
        } else {
            mAclHandler.startLyraAdv();
        }
    }

    private void unsubscribeServiceInternal(@NonNull String deviceId, @NonNull String tag) {
        PairDevice device = PairDeviceManager.getInstance(mContext).getDevice(deviceId);
        // An unknown device returns early, so any mTagCallbacks entry for this tag stays in place.
        if (device == null) {
            return;
        }
        device.removeSubTag(tag);
        // The tag's own callback and receiver leave the shared client. The device's other tags
        // register theirs again, in case they share one of them.
        Pair<ISubscribeResult, IDataReceiver> removed = mTagCallbacks.remove(Pair.create(deviceId, tag));
        AncsGattClient client = getGattClient(deviceId);
        if (removed != null && client != null) {
            client.removeSubCallback(removed.first);
            client.removeDataReceiver(removed.second);
            mTagCallbacks.forEach((key, callbacks) -> {
                if (key.first.equals(deviceId)) {
                    client.addSubCallback(callbacks.first);
                    client.addDataReceiver(callbacks.second);
                }
            });
        }
        // The tag was removed from the device above, so this is false once the last tag is gone.
        if (device.hasSubTag()) {
            // 当前还有其它服务订阅
            return;
        }
        // Removing the client from the map first means a later subscribe creates a fresh client
        // instead of reusing this disconnected one.
        AncsGattClient gattClient = removeGattClient(deviceId);
        if (gattClient != null) {
            gattClient.disconnect();
            gattClient.clearSubCallback();
        }
    }

    /**
     * 发送数据
     *
     * @param deviceId   设备id
     * @param tag        订阅服务的标签
     * @param data       待发送数据
     * @param sendResult 发送结果回调
     */
    @Override
    public void sendData(@NonNull String deviceId, @NonNull String tag, @NonNull byte[] data, @NonNull ISendResult sendResult) {
        // Null arguments throw NullPointerException in the calling thread before anything is
        // queued. The result arrives later through sendResult, from the executor thread or from
        // the client.
        Log.i(TAG, "sendData() " + deviceId + ", " + tag);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(tag, "tag is null");
        Objects.requireNonNull(data, "data is null");
        Objects.requireNonNull(sendResult, "callback is null");
        // 放线程池执行，异步回调
        mExecutor.submit(() -> {
            sendDataInternal(deviceId, tag, data, sendResult);
        });
    }

    /**
     * 订阅服务
     *
     * @param deviceId          目标设备id
     * @param tag               自定义 tag 订阅标记
     * @param subscribeCallback 订阅结果回调
     * @param dataReceiver      数据接收回调
     */
    @Override
    public void subscribeService(@NonNull String deviceId, @NonNull String tag,
                                 @NonNull ISubscribeResult subscribeCallback, @NonNull IDataReceiver dataReceiver) {
        // Returns once the task is queued. Every outcome, including rejection, is reported through
        // subscribeCallback.
        Log.i(TAG, "subscribeService() " + deviceId + ", " + tag);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(tag, "tag is null");
        Objects.requireNonNull(subscribeCallback, "subscribeCallback is null");
        Objects.requireNonNull(dataReceiver, "dataReceiver is null");
        // 放线程池执行，异步回调
        mExecutor.submit(() -> {
            subscribeServiceInternal(deviceId, tag, subscribeCallback, dataReceiver);
        });
    }

    /**
     * 取消订阅服务
     *
     * @param deviceId 目标设备id
     * @param tag      自定义 tag 订阅标记
     */
    @Override
    public void unsubscribeService(@NonNull String deviceId, @NonNull String tag) {
        // Gives no result callback. Because the executor runs tasks in order, this takes effect
        // after any subscribe for the same tag submitted before it.
        Log.i(TAG, "unsubscribeService() " + deviceId + ", " + tag);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(tag, "tag is null");
        // 放线程池执行
        mExecutor.submit(() -> {
            unsubscribeServiceInternal(deviceId, tag);
        });
    }
}
