/*
 * Carries notification-transfer requests and replies between devices as JSON messages on one
 * message-center topic. Incoming messages go through onSubscribe onto a single-worker executor,
 * where they are parsed and split by class name. "noti_trans" requests run against the local
 * service with per-device callbacks that publish the result back. Other class names are replies
 * handed to the client. Outgoing messages are serialized by publish and sent on the same executor,
 * so sending and handling run one at a time in submission order, while start and stop share that
 * executor and a started flag that decides whether it outlives a stop.
 */
package com.xiaomi.dist.notification.trans.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.IEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.dist.notification.trans.IQuerySubscriptionCallback;
import com.xiaomi.dist.notification.trans.ISubscribeCallback;
import com.xiaomi.dist.notification.trans.client.INotificationTransClient;
import com.xiaomi.dist.notification.trans.client.callback.IAckEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * message服务端实现（订阅、解订阅、注销）
 */
public final class NotifTransSvcMessageServer {
    private static final String TAG = "NotifTransSvcMessageServer";

    /**
     * Used both for publishing and for the subscribe listener; handleOnSubscribe rejects messages
     * arriving on any other topic.
     */
    private static final String TOPIC = "notifi_trans";

    private final Context mContext;

    /**
     * Volatile because start swaps in a fresh executor under the lock while onSubscribe and
     * publish read the field without it.
     */
    private volatile Executor mExecutor;

    /**
     * Read and written only while holding this object's monitor, in start, stop and clear.
     */
    private boolean mStarted;

    /**
     * Reply callbacks are cached per remote device id: built on first use by computeIfAbsent and
     * reused for later requests from that device until clear empties the map.
     */
    private final Map<String, ISubscribeCallback> mSubscribeCallbackMap = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, ISubscribeCallback> mUnSubscribeCallbackMap = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, IQuerySubscriptionCallback> mQueryCallbackMap = Collections.synchronizedMap(
            new HashMap<>());

    private final Map<String, IEncryptionKeyCallback> mKeyCallbackMap = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, IAckEncryptionKeyCallback> mAckKeyCallbackMap = Collections.synchronizedMap(
            new HashMap<>());

    private final INotificationTransService mService;

    private final INotificationTransClient mClient;

    /**
     * Only fields marked with the Expose annotation are written by publish or read by
     * parseMessage.
     */
    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public NotifTransSvcMessageServer(@NonNull Context context, @NonNull INotificationTransService service,
            @NonNull INotificationTransClient client) {
        Objects.requireNonNull(context, "context is null");
        Objects.requireNonNull(service, "service is null");
        mContext = context.getApplicationContext();
        mService = service;
        mClient = client;

        mExecutor = newExecutor();
    }

    /**
     * Core size 0 and maximum 1 give at most one worker, started on demand and ended after 60
     * seconds idle, so tasks run one at a time in queue order. When 128 tasks are already waiting,
     * the oldest waiting task is dropped to make room for the new one.
     */
    private static ThreadPoolExecutor newExecutor() {
        return new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(128),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Runs on the executor as the second half of stop's task, after unPublish.
     */
    private void clear() {
        mSubscribeCallbackMap.clear();
        mUnSubscribeCallbackMap.clear();
        mQueryCallbackMap.clear();
        mKeyCallbackMap.clear();
        // The executor is kept when start has been called again since this stop.
        synchronized (this) {
            if (!mStarted) {
                ((ThreadPoolExecutor) mExecutor).shutdown();
            }
        }
    }

    /**
     * Builds the callback the client uses to confirm a received key. It publishes an "ack_key"
     * request with the encryption number, which handleOnServerSubscribe on the other device passes
     * to ackEncryptionKey. The send result is reported as -10 with no info on failure, or as 1
     * with the same info on success.
     */
    private IAckEncryptionKeyCallback getAckEncryptionKeyCallback(@NonNull String deviceId) {
        return mAckKeyCallbackMap.computeIfAbsent(deviceId, k -> (info, callback) -> {
            MessageEntity messageEntity = new MessageEntity("noti_trans", "ack_key");
            messageEntity.put("enc_number", info.getEncryptionNumber());
            publish(deviceId, messageEntity, new PublisherManager.IPublishResult() {
                @Override
                public void onSendFailed(MessageData messageData, int i) {
                    callback.onResult(-10, null);
                }

                @Override
                public void onSendSuccess(MessageData messageData, int i) {
                    callback.onResult(1, info);
                }
            });
        });
    }

    @NonNull
    private List<DeviceSubInfo.SubscriptionAppInfo> getAppList(@NonNull MessageEntity entity) {
        List<DeviceSubInfo.SubscriptionAppInfo> appList = new ArrayList<>();
        // The cast expects "app_list" to be a list of string maps; a missing list yields an empty
        // result. Entries with a missing or empty packageName are skipped, so [{packageName: "a"},
        // {packageName: ""}] becomes a single entry for "a".
        Optional.ofNullable((List<Map<String, String>>) entity.get("app_list"))
                .ifPresent(l -> l.forEach(m -> {
                    final String packageName = m.get("packageName");
                    if (!TextUtils.isEmpty(packageName)) {
                        appList.add(new DeviceSubInfo.SubscriptionAppInfo(packageName));
                    }
                }));
        return appList;
    }

    @NonNull
    private <T> T getCallback(@NonNull String deviceId, @NonNull String callbackClass) {
        switch (callbackClass) {
            case "ack_key_callback":
                return (T) getAckEncryptionKeyCallback(deviceId);
            case "un_sub_callback":
                return (T) getUnSubscribeCallback(deviceId);
            case "sub_callback":
                return (T) getSubscribeCallback(deviceId);
            case "key_callback":
                return (T) getEncryptionKeyCallback(deviceId);
            case "query_callback":
                return (T) getQuerySubscriptionCallback(deviceId);
            default:
                Log.e(TAG, "className is not correct");
                throw new IllegalArgumentException("className is not correct");
        }
    }

    @NonNull
    private IEncryptionKeyCallback getEncryptionKeyCallback(@NonNull String deviceId) {
        // Sends the key exchange outcome back as a "key_callback" message: code and error text on
        // failure, or the EncryptionInfo on success. The other device's handleOnClientSubscribe
        // hands it to its client along with the ack callback.
        return mKeyCallbackMap.computeIfAbsent(deviceId, k -> new IEncryptionKeyCallback() {
            @Override
            public void onError(int code, @NonNull String errMessage) {
                MessageEntity entity = new MessageEntity("key_callback", "error");
                entity.put("code", code);
                entity.put("error", errMessage);
                publish(deviceId, entity);
            }

            @Override
            public void onSuccess(@NonNull EncryptionInfo result) {
                MessageEntity entity = new MessageEntity("key_callback", "success");
                entity.put("result", result);
                publish(deviceId, entity);
            }
        });
    }

    @NonNull
    private NotificationMessage getNotificationMessage(@NonNull MessageEntity entity) {
        Map<String, Object> messageMap = (Map<String, Object>) entity.get("message");
        Objects.requireNonNull(messageMap, "message is null");
        return new NotificationMessage.Builder().setNotificationMessage(messageMap).build();
    }

    @NonNull
    private IQuerySubscriptionCallback getQuerySubscriptionCallback(@NonNull String deviceId) {
        // Replies to a remote query with a "query_callback" message holding the error code and
        // result.
        return mQueryCallbackMap.computeIfAbsent(deviceId, k -> (errorCode, result) -> {
            MessageEntity entity = new MessageEntity("query_callback", "result");
            entity.put("code", errorCode);
            entity.put("result", result);
            publish(deviceId, entity);
        });
    }

    @NonNull
    private ISubscribeCallback getSubscribeCallback(@NonNull String deviceId) {
        // Replies to a remote subscribe with a "sub_callback" message, which the requesting device
        // routes to subScribeResultCallback.
        return mSubscribeCallbackMap.computeIfAbsent(deviceId, k -> (errorCode, result) -> {
            MessageEntity entity = new MessageEntity("sub_callback", "result");
            entity.put("code", errorCode);
            entity.put("result", result);
            publish(deviceId, entity);
        });
    }

    @NonNull
    private ISubscribeCallback getUnSubscribeCallback(@NonNull String deviceId) {
        // Replies to a remote unsubscribe with an "un_sub_callback" message, which the requesting
        // device routes to unSubScribeResultCallback.
        return mUnSubscribeCallbackMap.computeIfAbsent(deviceId, k -> (errorCode, result) -> {
            MessageEntity entity = new MessageEntity("un_sub_callback", "result");
            entity.put("code", errorCode);
            entity.put("result", result);
            publish(deviceId, entity);
        });
    }

    private void handleOnClientSubscribe(@NonNull String deviceId,
            @NonNull String topicName, @NonNull MessageEntity entity) {
        // Handles replies to requests sent earlier from this side; unknown class names are
        // ignored.
        switch (entity.getClassName()) {
            case "sub_callback":
                mClient.subScribeResultCallback(deviceId, entity);
                break;
            case "un_sub_callback":
                mClient.unSubScribeResultCallback(deviceId, entity);
                break;
            case "query_callback":
                mClient.querySubscriptionAppListCallback(deviceId, entity);
                break;
            case "key_callback":
                // The key reply also gets the ack callback, so the client can confirm the key back
                // to the sender.
                mClient.excEncryptionKeyCallback(deviceId, entity, getCallback(deviceId, "ack_key_callback"));
                break;
            default:
                break;
        }
    }

    private void handleOnServerSubscribe(@NonNull String deviceId,
            @NonNull String topicName, @NonNull MessageEntity entity) {
        // Handles requests from a remote device; subscription calls carry "sub_remote" as the
        // system tag, and unknown method names are ignored.
        switch (entity.getMethodName()) {
            case "sub":
                mService.subscribe(deviceId, getAppList(entity), getCallback(deviceId, "sub_callback"), "sub_remote");
                break;
            case "un_sub":
                mService.unSubscribe(deviceId, getAppList(entity), getCallback(deviceId, "un_sub_callback"), "sub_remote");
                break;
            case "query":
                mService.querySubscription(deviceId, getCallback(deviceId, "query_callback"), "sub_remote");
                break;
            case "exc_key":
                mService.exchangeEncryptionKey(deviceId, getCallback(deviceId, "key_callback"));
                break;
            case "ack_key":
                // The number is unboxed as a Double, the type Gson gives numbers in untyped maps,
                // then truncated to int. A missing value throws a NullPointerException, which
                // onSubscribe logs.
                mService.ackEncryptionKey(deviceId, ((Double)entity.getData().get("enc_number")).intValue());
                break;
            case "handle":
                mService.handleNotification(deviceId, getNotificationMessage(entity));
                break;
            default:
                break;
        }
    }

    private void handleOnSubscribe(@NonNull String deviceId,
            @NonNull String topicName, @NonNull MessageData message) {
        // A wrong topic throws instead of returning, so the failure reaches the log through
        // onSubscribe.
        if (!TOPIC.equals(topicName)) {
            throw new IllegalArgumentException("topicName is not correct");
        }

        MessageEntity entity = parseMessage(message);
        // Class name "noti_trans" marks a request for this side's service; any other class name is
        // treated as a reply.
        if ("noti_trans".equals(entity.getClassName())) {
            handleOnServerSubscribe(deviceId, topicName, entity);
        } else {
            handleOnClientSubscribe(deviceId, topicName, entity);
        }
    }

    @NonNull
    private MessageEntity parseMessage(@NonNull MessageData data) {
        // The payload is the JSON that publish put in the extend data; null extend data throws
        // before parsing.
        byte[] extDatas = data.getExtendData();
        Objects.requireNonNull(extDatas, "extData is null");
        return mGson.fromJson(new String(extDatas), MessageEntity.class);
    }

    private void registerDeathCallback() {
        // When the publisher dies, stop and start are queued back to back. unPublish and clear run
        // first, clear sees the new started flag and keeps the executor, and the callback is then
        // registered again.
        PublisherManager.getInstance(mContext).registerDeathCallback(() -> {
            stop();
            start();
        });
    }

    private void subscribe() {
        PublisherManager.getInstance(mContext).addSubscribeListener(TOPIC,
                (deviceId, fromTopic, msg) -> {
                    Log.i(TAG, "onSubscribe:deviceId:" + deviceId + ",topicName:" + fromTopic);
                    // Null arguments from the listener are logged and dropped before anything is
                    // queued.
                    if (deviceId == null || fromTopic == null || msg == null) {
                        Log.e(TAG, "deviceId or topicName or data is null");
                        return;
                    }

                    onSubscribe(deviceId, fromTopic, msg);
                });
    }

    private void unPublish() {
        PublisherManager.getInstance(mContext).unPublish(TOPIC);
    }

    private void unSubscribe() {
        PublisherManager.getInstance(mContext).removeSubscribeListener(TOPIC);
    }

    /**
     * Moves handling off the listener's thread onto the executor. Exceptions from parsing or
     * dispatch are caught and logged, so one bad message does not stop later tasks.
     */
    void onSubscribe(@NonNull String deviceId, @NonNull String topicName, @NonNull MessageData message) {
        mExecutor.execute(() -> {
            try {
                handleOnSubscribe(deviceId, topicName, message);
            } catch (Exception e) {
                Log.e(TAG, "handleOnSubscribe failed", e);
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void publish(@NonNull String deviceId, @NonNull MessageEntity entity) {
        publish(deviceId, entity, null);
    }

    @SuppressLint("WrongConstant")
    public void publish(@NonNull String deviceId, @NonNull MessageEntity entity,
            @Nullable PublisherManager.IPublishResult callback) {
        // The message goes only to the one target device.
        MessageOptionsV3 msgOptions = new MessageOptionsV3();
        msgOptions.setTrustedTypes(1);
        msgOptions.setDstDeviceList(Collections.singletonList(deviceId));
        // When the device is unknown and info is null, the same value as for a device with WLAN,
        // 327808, is used.
        TrustedDeviceInfo info = NetworkingManager.getInstance(mContext).getTrustedDeviceInfo(deviceId);
        // Without WLAN only the bluetooth send type is used
        msgOptions.setSendType(info != null && !info.hasWlan() ? 327680 : 327808);

        MessageDataV2 dataV2 = new MessageDataV2();
        // Base data is a single zero byte; the content travels only in the extend data, which
        // parseMessage reads on the receiving side.
        dataV2.setBaseData(new byte[1]);
        dataV2.setExtendData(mGson.toJson(entity).getBytes(StandardCharsets.UTF_8));
        // Wraps the optional caller callback, so each send result is logged whether or not a
        // callback was given.
        PublisherManager.IPublishResult publishResult = new PublisherManager.IPublishResult() {
            @Override
            public void onSendFailed(MessageData messageData, int reasonCode) {
                Log.e(TAG, "onSendFailed,reasonCode:" + reasonCode);
                if (callback != null) {
                    callback.onSendFailed(messageData, reasonCode);
                }
            }

            @Override
            public void onSendSuccess(MessageData messageData, int arriveCode) {
                Log.d(TAG, "onSendSuccess:arriveCode:" + arriveCode);
                if (callback != null) {
                    callback.onSendSuccess(messageData, arriveCode);
                }
            }
        };

        // The send itself is queued, so publish returns at once and sends keep their order with
        // the other queued tasks.
        mExecutor.execute(() -> PublisherManager.getInstance(mContext)
                .publish(TOPIC, msgOptions, dataV2, publishResult));
    }

    public synchronized void start() {
        // Only registers the death callback. It runs on the executor, so it is ordered after any
        // stop queued before it. An executor that has already been shut down is replaced first.
        if (((ThreadPoolExecutor) mExecutor).isShutdown()) {
            mExecutor = newExecutor();
        }
        // The flag is set before registration is queued, so a clear already waiting on the
        // executor sees it and keeps the executor.
        mStarted = true;
        mExecutor.execute(() -> registerDeathCallback());
    }

    public synchronized void stop() {
        // unPublish runs before clear. clear shuts mExecutor down unless start was called again
        // since, so tasks already queued still run, but new ones are dropped silently.
        mStarted = false;
        // unPublish and clear run as one task, so no other queued work can run between them.
        mExecutor.execute(() -> {
            unPublish();
            clear();
        });
    }
}
