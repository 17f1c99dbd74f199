/*
 * Bridges a message-center topic to a local notification transmission service. Incoming topic
 * messages are queued on a small executor, parsed from JSON into a MessageEntity, and dispatched
 * by method name to the service. Replies go back through per-device callbacks, each of which
 * serializes a MessageEntity and publishes it to the sending device only. start() registers the
 * topic listener and a death callback on the executor. stop() unpublishes and clears the cached
 * callbacks, and the shared mStarted flag decides whether that clear also shuts the executor down.
 */
package com.xiaomi.dist.notification.trans.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.IEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.dist.notification.trans.IQuerySubscriptionCallback;
import com.xiaomi.dist.notification.trans.ISubscribeCallback;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.utils.Log;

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
 * message center notification transmission server
 */
final class NotifTransSvcServer {
    private static final String TAG = "NotifTransSvcServer";

    /**
     * Used both for the subscribe listener and for every reply publish; handleOnSubscribe rejects
     * any message on another topic.
     */
    private static final String TOPIC = "notifi_trans";

    /**
     * Per-device reply callbacks are created lazily by computeIfAbsent, so one device reuses one
     * callback object across requests; these maps are synchronized because listener and executor
     * threads reach them, and clear empties them on stop.
     */
    private final Map<String, ISubscribeCallback> mSubscribeCallbackMap
            = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, ISubscribeCallback> mUnSubscribeCallbackMap
            = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, IQuerySubscriptionCallback> mQueryCallbackMap
            = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, IEncryptionKeyCallback> mKeyCallbackMap
            = Collections.synchronizedMap(new HashMap<>());

    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private final Context mContext;

    private final INotificationTransService mService;

    /**
     * Volatile because start may replace a shut-down executor while other threads submit incoming
     * messages and replies.
     */
    private volatile Executor mExecutor;

    /**
     * Written only inside the synchronized start and stop, and read under the same lock in clear.
     */
    private boolean mStarted;

    public NotifTransSvcServer(@NonNull Context context, @NonNull INotificationTransService service) {
        Objects.requireNonNull(context, "context is null");
        Objects.requireNonNull(service, "service is null");
        this.mContext = context.getApplicationContext();
        this.mService = service;
        this.mExecutor = newExecutor();
    }

    /**
     * With no core threads and a 128-slot queue, tasks run on one worker until the queue fills,
     * and only then does a second worker start. When both are busy and the queue is full, the
     * oldest queued task is dropped. Once the executor is shut down, new tasks are discarded
     * silently instead of throwing, and idle workers exit after 60 seconds.
     */
    private static ThreadPoolExecutor newExecutor() {
        return new ThreadPoolExecutor(
                0, 2, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(128),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private void clear() {
        mSubscribeCallbackMap.clear();
        mUnSubscribeCallbackMap.clear();
        mQueryCallbackMap.clear();
        mKeyCallbackMap.clear();
        // The executor is kept when start has been called again since this stop.
        synchronized (this) {
            // On the death-callback path, stop queues this clear and start runs before it does, so
            // mStarted is already true here. The executor, which also holds the queued
            // registration task, then stays alive; shutdown itself would still let already-queued
            // tasks finish.
            if (!mStarted) {
                ((ThreadPoolExecutor) mExecutor).shutdown();
            }
        }
    }

    @NonNull
    private List<DeviceSubInfo.SubscriptionAppInfo> getAppList(@NonNull MessageEntity entity) {
        List<DeviceSubInfo.SubscriptionAppInfo> result = new ArrayList<>();
        // Gson turns the JSON array of objects into maps. Entries whose packageName is missing or
        // empty are skipped, and a missing app_list gives an empty list, not null.
        Optional.ofNullable(entity.<List<Map<String, Object>>>get("app_list")).
                ifPresent(list -> list.forEach(item -> {
                    // A non-string packageName throws ClassCastException here, which onSubscribe
                    // catches and logs.
                    String packageName = (String) item.get("packageName");
                    if (!TextUtils.isEmpty(packageName)) {
                        result.add(new DeviceSubInfo.SubscriptionAppInfo(packageName));
                    }
                }));
        return result;
    }

    @NonNull
    private <T> T getCallback(@NonNull String deviceId, @NonNull String className) {
        // T is inferred from the service parameter the result is passed to, so the key must match
        // that parameter's interface, or the unchecked cast fails at the call site.
        switch (className) {
            case "sub_callback":
                return (T) this.getSubscribeCallback(deviceId);
            case "un_sub_callback":
                return (T) this.getUnSubscribeCallback(deviceId);
            case "query_callback":
                return (T) this.getQuerySubscriptionCallback(deviceId);
            case "key_callback":
                return (T) this.getEncryptionKeyCallback(deviceId);
            default:
                Log.e(TAG, "className is not correct");
                throw new IllegalArgumentException("className is not correct");
        }
    }

    @NonNull
    private IEncryptionKeyCallback getEncryptionKeyCallback(@NonNull String deviceId) {
        // Replies go to the requesting device with className key_callback and method error or
        // success; on success, the EncryptionInfo is serialized by the same Gson.
        return mKeyCallbackMap.computeIfAbsent(deviceId, key -> new IEncryptionKeyCallback() {
            @Override
            public void onError(int code, @NonNull String error) {
                MessageEntity entity = new MessageEntity("key_callback", "error");
                entity.put("code", code);
                entity.put("error", error);
                publish(deviceId, entity);
            }

            @Override
            public void onSuccess(@NonNull EncryptionInfo encryptionInfo) {
                MessageEntity entity = new MessageEntity("key_callback", "success");
                entity.put("result", encryptionInfo);
                publish(deviceId, entity);
            }
        });
    }

    @NonNull
    private NotificationMessage getNotificationMessage(@NonNull MessageEntity entity) {
        // A missing message field fails here with NullPointerException, which onSubscribe logs;
        // the map reaches the builder exactly as Gson parsed it.
        Map<String, Object> map = Objects.requireNonNull(
                entity.get("message"), "message is null");
        return new NotificationMessage.Builder().setNotificationMessage(map).build();
    }

    @NonNull
    private IQuerySubscriptionCallback getQuerySubscriptionCallback(@NonNull String deviceId) {
        // Each query reply publishes code and result to the asking device under className
        // query_callback and method result.
        return mQueryCallbackMap.computeIfAbsent(deviceId, key -> (code,
                result) -> {
            MessageEntity entity = new MessageEntity("query_callback", "result");
            entity.put("code", code);
            entity.put("result", result);
            publish(deviceId, entity);
        });
    }

    @NonNull
    private ISubscribeCallback getSubscribeCallback(@NonNull String deviceId) {
        // Subscribe and unsubscribe replies share the ISubscribeCallback type but use separate
        // maps and classNames, so a published result says which request it answers.
        return mSubscribeCallbackMap.computeIfAbsent(deviceId, key -> (code,
                result) -> {
            MessageEntity entity = new MessageEntity("sub_callback", "result");
            entity.put("code", code);
            entity.put("result", result);
            publish(deviceId, entity);
        });
    }

    @NonNull
    private ISubscribeCallback getUnSubscribeCallback(@NonNull String deviceId) {
        return mUnSubscribeCallbackMap.computeIfAbsent(deviceId, key -> (code,
                result) -> {
            MessageEntity entity = new MessageEntity("un_sub_callback", "result");
            entity.put("code", code);
            entity.put("result", result);
            publish(deviceId, entity);
        });
    }

    private void handleOnSubscribe(@NonNull String deviceId, @NonNull String topicName,
                                   @NonNull MessageData message) {
        // Each failed check throws IllegalArgumentException, which onSubscribe catches and logs,
        // so a malformed message gets no reply.
        if (!NotifTransSvcServer.TOPIC.equals(topicName)) {
            throw new IllegalArgumentException("topicName is not correct");
        }

        MessageEntity entity = this.parseMessage(message);
        if (!"noti_trans".equals(entity.getClassName())) {
            throw new IllegalArgumentException("className is not correct");
        }
        // Requests that carry a reply callback pass the source tag sub_remote; handle and ack_key
        // get no callback, so nothing is published back for them.
        switch (entity.getMethodName()) {
            case "sub":
                this.mService.subscribe(deviceId, this.getAppList(entity), this.getCallback(deviceId, "sub_callback"), "sub_remote");
                break;
            case "un_sub":
                this.mService.unSubscribe(deviceId, this.getAppList(entity), this.getCallback(deviceId, "un_sub_callback"), "sub_remote");
                break;
            case "query":
                this.mService.querySubscription(deviceId, this.getCallback(deviceId, "query_callback"), "sub_remote");
                break;
            case "handle":
                this.mService.handleNotification(deviceId, this.getNotificationMessage(entity));
                break;
            case "exc_key":
                this.mService.exchangeEncryptionKey(deviceId, this.getCallback(deviceId, "key_callback"));
                break;
            case "ack_key":
                // Gson parses untyped JSON numbers as Double, so an enc_number of 3 arrives as
                // 3.0, is cast, and is truncated to 3; a missing field throws
                // NullPointerException.
                this.mService.ackEncryptionKey(deviceId, ((Double) entity.getData().get("enc_number")).intValue());
                break;
            default:
                throw new IllegalArgumentException("methodName is not correct");
        }
    }

    @NonNull
    private MessageEntity parseMessage(@NonNull MessageData message) {
        // The extended data holds the JSON text and is decoded with the platform default charset,
        // UTF-8 on Android, which matches the UTF-8 bytes publish writes.
        return this.mGson.fromJson(new String(Objects.requireNonNull(
                message.getExtendData(), "extData is null")), MessageEntity.class);
    }

    @SuppressLint("WrongConstant")
    private void publish(@NonNull String deviceId, @NonNull MessageEntity messageEntity) {
        // Options
        MessageOptionsV3 options = new MessageOptionsV3();
        options.setTrustedTypes(1);
        // Each reply goes only to the single device that sent the request.
        options.setDstDeviceList(Collections.singletonList(deviceId));
        options.setSendType(327808);

        // Message
        MessageDataV2 messageDataForSend = new MessageDataV2();
        // The base data is a single zero byte; the JSON payload travels in the extended data, the
        // field parseMessage reads on incoming messages.
        messageDataForSend.setBaseData(new byte[1]);
        messageDataForSend.setExtendData(mGson.toJson(messageEntity).getBytes(StandardCharsets.UTF_8));

        // Message callback
        PublisherManager.IPublishResult messageResult = new PublisherManager.IPublishResult() {
            // Send outcomes are only logged: a failed reply is neither retried nor reported to the
            // service.
            @Override
            public void onSendFailed(MessageData message, int reasonCode) {
                Log.e(TAG, "onSendFailed,reasonCode:" + reasonCode);
            }

            @Override
            public void onSendSuccess(MessageData message, int arriveCode) {
                Log.d(TAG, "onSendSuccess:arriveCode:" + arriveCode);
            }
        };

        // Send
        this.mExecutor.execute(() -> PublisherManager.getInstance(this.mContext).
                publish(NotifTransSvcServer.TOPIC, options, messageDataForSend, messageResult));
    }

    private void registerDeathCallback() {
        // When the message-center side dies, stop then start run in that order to re-register;
        // clear explains why the executor survives this sequence.
        PublisherManager.getInstance(this.mContext).registerDeathCallback(() -> {
            this.stop();
            this.start();
        });
    }

    private void subscribe() {
        // Messages with a null argument are dropped on the listener thread; valid ones go to
        // onSubscribe, which moves the work onto the executor so the listener does not block.
        PublisherManager.getInstance(this.mContext).addSubscribeListener(NotifTransSvcServer.TOPIC,
                (deviceId, topicName, message) -> {
                    Log.i(TAG, "onSubscribe:deviceId:" + deviceId + ",topicName:" + topicName);
                    if (deviceId == null || topicName == null || message == null) {
                        Log.e(TAG, "deviceId or topicName or data is null");
                        return;
                    }
                    this.onSubscribe(deviceId, topicName, message);
                });
    }

    private void unPublish() {
        PublisherManager.getInstance(this.mContext).unPublish(NotifTransSvcServer.TOPIC);
    }

    private void unSubscribe() {
        PublisherManager.getInstance(this.mContext).removeSubscribeListener(NotifTransSvcServer.TOPIC);
    }

    void onSubscribe(@NonNull String deviceId, @NonNull String topicName, @NonNull MessageData message) {
        // Any exception from parsing, validation or the service call is caught and logged here. If
        // the executor is already shut down, the message is discarded silently.
        this.mExecutor.execute(() -> {
            try {
                this.handleOnSubscribe(deviceId, topicName, message);
            } catch (Exception e) {
                Log.e(TAG, "handleOnSubscribe failed", e);
            }
        });
    }

    /**
     * Synchronization orders only the submission. Registration itself runs later on the executor,
     * and an executor that has already been shut down is replaced first.
     */
    public synchronized void start() {
        if (((ThreadPoolExecutor) this.mExecutor).isShutdown()) {
            this.mExecutor = newExecutor();
        }
        // Set before the task is queued, so a clear already waiting on the executor sees true and
        // skips the shutdown.
        this.mStarted = true;
        // Registration runs in queue order, after any stop task submitted earlier.
        this.mExecutor.execute(() -> {
            this.registerDeathCallback();
            this.subscribe();
        });
    }

    public synchronized void stop() {
        // Cleared first so the queued clear shuts the executor down, unless start runs before that
        // task does.
        this.mStarted = false;
        this.mExecutor.execute(() -> {
            this.unPublish();
            this.clear();
        });
    }
}
