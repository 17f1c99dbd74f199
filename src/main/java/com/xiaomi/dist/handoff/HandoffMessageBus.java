/*
 * Carries topic-addressed messages between trusted devices for the ChannelBroker interface.
 * Outgoing bodies are wrapped in a protobuf MessagePacket carrying the topic path and sent through
 * a CrossDeviceMessenger on the io scheduler, with results returned as futures of
 * ResultDescriptor. Incoming messages and requests are unpacked, tagged with a DeviceSummary of
 * the sender, and given to handlers whose TopicSet contains the path. The messenger is created on
 * the first getHandle or openChannel call. It is rebuilt when NetworkingManager reports a death,
 * at most once per minute.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffMessageData;
import com.xiaomi.dist.messenger.CrossDeviceMessageCallback;
import com.xiaomi.dist.messenger.CrossDeviceMessageException;
import com.xiaomi.dist.messenger.CrossDeviceMessageFacade;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;
import com.drariro.base.utils.AsyncProxy;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import app.handoff.Logger2;

import java.io.Closeable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@AutoService({ChannelBroker.class})
class HandoffMessageBus implements ChannelBroker {
    private static final String TAG = "ho_MessageBus";
    private static final String SERVICE_NAME = "miHandoff";
    // Each submit attempt waits up to this many seconds for the response.
    private static final int RESPONSE_TIMEOUT_SECONDS = 10;
    // CATEGORY and SERVICE_NAME are the identifiers passed to createCrossDeviceClient each time
    // the messenger is built.
    private static final String CATEGORY = "CATEG:com.xiaomi.dist.service:handoff:message";
    // Concurrent so incoming dispatch can iterate while openChannel adds entries; putting an equal
    // TopicSet replaces the earlier handler.
    private final Map<TopicSet, MessageHandler> handlers =
            new ConcurrentHashMap<>();

    private final Context context;
    // Dedicated thread handler passed to the messenger when it is built.
    private final Handler handler;
    // Kept as one Runnable instance so the callback registered with NetworkingManager is always
    // this object.
    private final Runnable deathCallback = this::onLyraDeath;
    // Null until the first rebuildClient; replaced by each forced rebuild.
    private CrossDeviceMessenger messenger;
    // One shared ChannelHandle returned by both getHandle and openChannel.
    private ChannelHandle sender;
    // elapsedRealtime of the last death that triggered a rebuild; starts at 0.
    private long lastLyraDeathTime;

    public HandoffMessageBus(@NonNull Context context) {
        this.context = context;
        handler = Schedulers.newMasterThread(TAG, null).asHandler();
        // Only the death callback is registered here; the messenger is not built until a handle is
        // requested.
        registerDeathCallback();
    }

    // Returns the messenger's send code with a null body. Any Throwable becomes code -1 with its
    // message as the description.
    private ResultDescriptor<Void> sendSync(String topicPath, String deviceId, byte[] body) {
        Logger2.debug(TAG, "perform send, %s to %s", topicPath, deviceId);
        String description = "";
        int code;
        try {
            code = messenger.send(deviceId, buildPacket(topicPath, body));
            // code 2: send once more after a short pause
            if (code == 2) {
                // For example, a first send returning 2 waits 1000 ms, and the second send's code
                // is returned whatever it is.
                SystemClock.sleep(1000);
                code = messenger.send(deviceId, buildPacket(topicPath, body));
            }
        } catch (Throwable e) {
            Log.e(TAG, "send data unknown error", e);
            description = e.getMessage();
            code = -1;
        }
        Logger2.debug(TAG,
                "perform send complete, %s to %s, code %s", topicPath, deviceId, code);
        return ResultDescriptor.obtain(null, code, description);
    }

    // The loop makes at most two attempts, counting them in retryCount. Each attempt waits up to
    // RESPONSE_TIMEOUT_SECONDS, so the worst case is about 10 s, 1 s pause, then 10 s. A
    // successful response yields code 1 and its body. Any other response code is mapped with
    // DistCodes.toErrorCode, and a null response leaves code -1.
    private ResultDescriptor<byte[]> submitSync(String topicPath, String deviceId, byte[] body) {
        Logger2.debug(TAG, "perform submit, %s to %s", topicPath, deviceId);
        String description = "";
        byte[] result = null;
        int code = -1;
        int retryCount = 0;
        while (true) {
            try {
                // The pause runs only before the second attempt.
                if (retryCount > 0) {
                    Logger2.info(TAG, "retry submit %s to %s", topicPath, deviceId);
                    SystemClock.sleep(1000);
                }
                retryCount++;
                CrossDeviceMessenger.Response response = messenger
                        .submit(CrossDeviceMessenger.Request.from(deviceId, buildPacket(topicPath, body)))
                        .get(RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                // response code 2 on the first attempt: submit once more
                if (response != null
                        && response.getCode() == 2
                        && retryCount < 2) {
                    // On the second attempt retryCount is 2, so a code of 2 falls through and is
                    // mapped like any other failure.
                    continue;
                }
                if (response != null && response.isSuccessful()) {
                    code = 1;
                    result = response.getBody();
                } else if (response != null) {
                    code = DistCodes.toErrorCode(response.getCode());
                }
                break;
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                Log.e(TAG, "submit exception", e);
                // Execution, interrupt and timeout failures report code 2. Any other Throwable
                // keeps the initial -1.
                code = 2;
                description = e.getMessage();
                break;
            } catch (Throwable throwable) {
                Log.e(TAG, "submit throwable!", throwable);
                description = throwable.getMessage();
                break;
            }
        }
        Logger2.debug(TAG,
                "perform submit complete, %s to %s, code %s", topicPath, deviceId, code);
        return ResultDescriptor.obtain(result, code, description);
    }

    @NonNull
    private Future<ResultDescriptor<Void>> sendAsync(@NonNull String topicPath,
                                                     @NonNull String deviceId, @Nullable byte[] body) {
        Logger2.debug(TAG, "start send, %s to %s", topicPath, deviceId);
        // The blocking send, including its possible 1 s pause, runs on the io scheduler; send
        // failures come back as codes in the descriptor.
        return CompletableFuture.supplyAsync(
                () -> sendSync(topicPath, deviceId, body), Schedulers.io());
    }

    @NonNull
    private Future<ResultDescriptor<byte[]>> submitAsync(@NonNull String topicPath,
                                                         @NonNull String deviceId, @Nullable byte[] body) {
        Logger2.debug(TAG, "start submit, %s to %s", topicPath, deviceId);
        return CompletableFuture.supplyAsync(
                () -> submitSync(topicPath, deviceId, body), Schedulers.io());
    }

    // Deaths within one minute of the last handled one are ignored. For example, a death 30 s
    // after a rebuild is skipped, while one 61 s after triggers a rebuild. The timestamp is set
    // before the rebuild runs, and the rebuild is moved off the callback onto the computation
    // scheduler.
    private void onLyraDeath() {
        Logger2.info(TAG, "onLyraDeath", null);
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastLyraDeathTime < TimeUnit.MINUTES.toMillis(1)) {
            Logger2.info(TAG, "ignore onLyraDeath, already init in 1 minutes", null);
            return;
        }
        lastLyraDeathTime = nowTime;
        Schedulers.computation().execute(this::onLyraDeathTask);
    }

    private void registerDeathCallback() {
        NetworkingManager manager = NetworkingManager.getInstance(context);
        // Without a NetworkingManager no death callback exists, so the messenger is never rebuilt
        // automatically.
        if (manager != null) {
            Logger2.info(TAG, "register", null);
            manager.registerDeathCallback(deathCallback);
        } else {
            Log.e(TAG, "register null error", null);
        }
    }

    private void refreshClient() {
        // Builds the messenger only if none exists yet.
        rebuildClient(false);
    }

    private void onLyraDeathTask() {
        Logger2.info(TAG, "perform onLyraDeath task", null);
        // Forces the current messenger to be closed and a new one built.
        rebuildClient(true);
    }

    @NonNull
    @Override
    public ChannelHandle getHandle() {
        // Ensures a messenger exists before handing out the shared sender.
        refreshClient();
        return lazySender();
    }

    @NonNull
    @Override
    public ChannelHandle openChannel(@NonNull TopicSet topicSet,
                                     @NonNull MessageHandler handler) {
        Objects.requireNonNull(topicSet);
        Objects.requireNonNull(handler);
        // The map stores this wrapper built on the io scheduler, not the caller's handler object.
        MessageHandler proxy = AsyncProxy.of(MessageHandler.class)
                .on(Schedulers.io())
                .wrap(handler);
        // The handler is registered before the messenger is built, so it is in the map when the
        // messenger starts delivering messages.
        handlers.put(topicSet, proxy);
        refreshClient();
        return lazySender();
    }

    // Synchronized so that getHandle, openChannel and the death task cannot build two messengers
    // at once. With kill false an existing messenger is kept.
    private synchronized void rebuildClient(boolean kill) {
        if (messenger == null || kill) {
            if (messenger != null) {
                // The old client is closed through Sugar.eat before being replaced.
                Sugar.eat(messenger, Closeable::close);
            }
            // Messages and requests are passed to handleMessage and handleRequest after null
            // checks; failed responses are only logged.
            CrossDeviceMessageCallback callback = new CrossDeviceMessageCallback() {
                @Override
                public void onHandleMessage(@NonNull String fromDevice, @NonNull byte[] body)
                        throws CrossDeviceMessageException {
                    Logger2.info(TAG, "onHandleMessage %s", fromDevice);
                    Objects.requireNonNull(fromDevice);
                    Objects.requireNonNull(body);
                    handleMessage(fromDevice, body);
                }

                @NonNull
                @Override
                public byte[] onHandleRequest(@NonNull String fromDevice, @NonNull byte[] body)
                        throws CrossDeviceMessageException {
                    Logger2.info(TAG, "onHandleRequest %s", fromDevice);
                    Objects.requireNonNull(fromDevice);
                    Objects.requireNonNull(body);
                    return handleRequest(fromDevice, body);
                }

                @Override
                public void onResponseFail(int errorCode, @NonNull String fromDevice,
                                           @NonNull byte[] requestData, @NonNull byte[] bodyData,
                                           @NonNull RetryHandle requestHandle) {
                    Logger2.error(TAG, "onResponseFail fromDevice : %s", fromDevice);
                }
            };
            messenger =
                    CrossDeviceMessageFacade.createCrossDeviceClient(context,
                            CATEGORY, SERVICE_NAME, callback, handler);
        }
    }

    @NonNull
    private byte[] buildPacket(@NonNull String topicPath, @Nullable byte[] body) {
        // A null body is sent as an empty array, so receivers see empty data rather than null.
        ByteString messageData = ByteString.copyFrom(body == null ? new byte[0] : body);
        return HandoffMessageData.MessagePacket.newBuilder()
                .setPath(topicPath)
                .setMessageData(messageData)
                .build().toByteArray();
    }

    @Nullable
    private DeviceSummary getDeviceSummary(@NonNull String deviceId) {
        DeviceSummary summary = null;
        NetworkingManager service = NetworkingManager.getInstance(context);
        if (service != null) {
            TrustedDeviceInfo deviceInfo = service.getTrustedDeviceInfo(deviceId);
            if (deviceInfo != null) {
                int deviceType = deviceInfo.getDeviceType();
                String deviceName = deviceInfo.getDeviceName();
                summary = new DeviceSummary(deviceId, deviceType, deviceName);
            }
        }
        return summary;
    }

    // An unknown sender's message is dropped with only a log. Every TopicSet containing the path
    // receives the message, so overlapping sets all get it. A malformed packet raises
    // CrossDeviceMessageException.
    private void handleMessage(@NonNull String fromDevice, @NonNull byte[] body)
            throws CrossDeviceMessageException {
        DeviceSummary device = getDeviceSummary(fromDevice);
        if (device == null) {
            Log.e(TAG, "get empty device summary", null);
            return;
        }

        try {
            HandoffMessageData.MessagePacket messagePacket =
                    HandoffMessageData.MessagePacket.parseFrom(body);
            String topicPath = messagePacket.getPath();
            byte[] messageBody = messagePacket.getMessageData().toByteArray();
            for (TopicSet topicSet : handlers.keySet()) {
                if (topicSet.hasTopic(topicPath)) {
                    // The value is read again and null-checked because the map can change during
                    // keySet iteration.
                    MessageHandler callback = handlers.get(topicSet);
                    if (callback != null) {
                        callback.onMessage(topicPath, device, messageBody);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw new CrossDeviceMessageException("handle message proto error", e);
        }
    }

    // Returns the reply of the first matching handler found. The iteration order of the map is not
    // defined, so with overlapping TopicSets the responding handler is not fixed. An unknown
    // sender, a malformed packet or no matching handler ends in CrossDeviceMessageException.
    @NonNull
    private byte[] handleRequest(@NonNull String fromDevice, @NonNull byte[] body)
            throws CrossDeviceMessageException {
        DeviceSummary device = getDeviceSummary(fromDevice);
        if (device == null) {
            throw new CrossDeviceMessageException("get empty device summary");
        }

        try {
            HandoffMessageData.MessagePacket messagePacket =
                    HandoffMessageData.MessagePacket.parseFrom(body);
            String topicPath = messagePacket.getPath();
            byte[] messageBody = messagePacket.getMessageData().toByteArray();
            for (TopicSet topicSet : handlers.keySet()) {
                if (topicSet.hasTopic(topicPath)) {
                    MessageHandler callback = handlers.get(topicSet);
                    if (callback != null) {
                        return callback.onRequest(topicPath, device, messageBody);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw new CrossDeviceMessageException("handle request proto error", e);
        }
        Log.e(TAG, "request error", null);
        throw new CrossDeviceMessageException("none callback find out by this path");
    }

    @NonNull
    private ChannelHandle lazySender() {
        // The handle is built once and holds no state of its own; a null deviceId throws on the
        // caller's thread before any async work starts.
        if (sender == null) {
            sender = new ChannelHandle() {
                @NonNull
                @Override
                public Future<ResultDescriptor<Void>> send(@NonNull String topic, @NonNull String deviceId, @Nullable byte[] body) {
                    Logger2.info(TAG, "send %s, device %s", topic, deviceId);
                    Objects.requireNonNull(deviceId);
                    return sendAsync(topic, deviceId, body);
                }

                @NonNull
                @Override
                public Future<ResultDescriptor<byte[]>> submit(@NonNull String topic, @NonNull String deviceId,
                                                               @Nullable byte[] body) {
                    Logger2.info(TAG, "submit %s, device %s", topic, deviceId);
                    Objects.requireNonNull(deviceId);
                    return submitAsync(topic, deviceId, body);
                }
            };
        }
        return sender;
    }
}
