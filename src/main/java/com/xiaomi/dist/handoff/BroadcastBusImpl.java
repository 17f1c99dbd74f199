/*
 * Carries handoff payloads between this device and nearby trusted devices over a single
 * message-center topic, and tracks which of those devices offer the handoff service. Outgoing data
 * enters sendMessageWithTimeout, is stored as the pending payload, is packed two values per byte
 * in publishPacket, and is published on the master thread. Incoming data arrives through
 * sendNotification and is unpacked in onMessageReceived before it reaches each subscriber's proxy.
 * A service listener keeps the nearby-device set, and when that set turns empty or non-empty the
 * code broadcasts the nearby state, sets or clears the no-device flag, and drops or replays the
 * pending payload. Session state changes, posted to a private handler thread, register or
 * unregister that listener, and a death callback rebuilds it.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageOptions;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.drariro.base.utils.AsyncProxy;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.handoff.Logger2;
import app.handoff.MasterThreadHolder;
import app.handoff.ServiceLocator;

@AutoService(HandoffMessenger.class)
class BroadcastBusImpl implements HandoffMessenger {

    private static final String TAG = "ho_BroadcastBus";
    /**
     * Every publish and unpublish uses this topic; SERVICE_NAME together with the app's package
     * forms the service name that makes a device count as nearby.
     */
    private static final String TOPIC_NAME = "topic.name:handoff";
    private static final String SERVICE_NAME = "miHandoff";

    /**
     * Holds ListenerProxy wrappers, never the raw subscribers; guarded by lock in add, remove and
     * dispatch.
     */
    private final List<ListenerProxy> listeners = new ArrayList<>();
    private final Object lock = new Object();

    // cache for devices
    private final Set<String> nearbyDeviceIds = new HashSet<>();
    private final Context context;
    /**
     * Kept as one instance so registerService and unregisterService remove exactly the callback
     * that was registered.
     */
    private final Runnable deathCallback = this::handleLyraDeath;
    /**
     * Mirrors whether the service listener should be registered; starts true because the
     * constructor registers it.
     */
    private boolean available = true;
    /**
     * Static, like pendingData and pendingExtendData, so it is shared by every instance. Set by
     * enterNoDeviceState and cleared by resumePublish; while it is true, sends complete at once
     * with status 3 without publishing.
     */
    private static boolean noDeviceNearby = false;
    private Handler handler;
    /**
     * The last payload passed to sendMessageWithTimeout, kept even when no device is nearby so
     * resumePublish can replay it once one appears; enterNoDeviceState drops it.
     */
    private static byte[] pendingData;
    private static byte[] pendingExtendData;

    /**
     * Null until the first publishPacket, then reused by every later publish on this instance.
     */
    private MessageOptions messageOptions;

    /**
     * Keeps nearbyDeviceIds in step with which trusted devices offer the handoff service; only the
     * changes between an empty and a non-empty set have side effects.
     */
    private final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            Logger2.info(TAG, "onServiceOnline %s", (deviceInfo == null ? "empty" :
                deviceInfo.getDeviceId()));
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                // Checked before the add so the replay and broadcast happen only for the first
                // device; a repeated online event for a known id, or a second device, changes
                // nothing else.
                if (nearbyDeviceIds.isEmpty()) {
                    resumePublish();
                    sendBroadcastAction("com.xiaomi.dist.intent.action.HAS_DEVICE_NEARBY");
                }
                nearbyDeviceIds.add(deviceInfo.getDeviceId());
                Logger2.info(TAG, "find service, size : %d", nearbyDeviceIds.size());
            }
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo,
            int i) {
            Logger2.info(TAG, "onServiceOffline %s", (deviceInfo == null ? "empty" :
                deviceInfo.getDeviceId()));
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                nearbyDeviceIds.remove(deviceInfo.getDeviceId());
                // An offline event that arrives while the set is already empty also reaches this
                // branch and repeats the broadcast.
                if (nearbyDeviceIds.isEmpty()) {
                    enterNoDeviceState();
                    sendBroadcastAction("com.xiaomi.dist.intent.action.NO_DEVICE_NEARBY");
                }
                Logger2.info(TAG, "lost service, size : %d", nearbyDeviceIds.size());
            }
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            Logger2.info(TAG, "onServiceChanged %s", (deviceInfo == null ? "empty" :
                deviceInfo.getDeviceId()));
        }

        @Override
        public void onDeviceChanged(TrustedDeviceInfo info) {
            Logger2.info(TAG, "onDeviceChanged %s", (info == null ? "empty" : info.getDeviceId()));
        }
    };

    /**
     * Instance field initializers such as deathCallback and stateListener have already run here.
     * The handler thread is created before the state listener is registered, because state changes
     * are posted to it, and registerService runs first so that available=true matches the real
     * registration.
     */
    public BroadcastBusImpl(@NonNull Context context) {
        this.context = Objects.requireNonNull(context);
        initHandlerThread();
        registerService();
        SessionObserver observer = ServiceLocator.getComponent(context, SessionObserver.class);
        observer.registerServiceStateCallback(stateListener);
    }

    /**
     * Runs when the networking service dies: registerService clears and rebuilds the device set
     * and re-adds the listener, and if any device is found again the no-device flag is cleared and
     * the pending payload is sent again.
     */
    private void handleLyraDeath() {
        Logger2.info(TAG, "onLyraDeath");
        registerService();
        int size = nearbyDeviceIds.size();
        Logger2.info(TAG, "service device size : %d", size);
        if (size > 0) {
            resumePublish();
        }
    }

    /**
     * Reports the state found by a fresh registration; with no devices it also drops the pending
     * payload and schedules an unpublish.
     */
    private void handleDeviceListInit() {
        int size = nearbyDeviceIds.size();
        Logger2.info(TAG, "onServiceDeviceListInit size : %d", size);
        if (size == 0) {
            enterNoDeviceState();
            // initial no device nearby, send broadcast
            sendBroadcastAction("com.xiaomi.dist.intent.action.NO_DEVICE_NEARBY");
        } else {
            // has device nearby, send broadcast
            sendBroadcastAction("com.xiaomi.dist.intent.action.HAS_DEVICE_NEARBY");
        }
    }

    /**
     * The flag is cleared before the replay, since sendMessageWithTimeout completes without
     * publishing while the flag is set.
     */
    private void resumePublish() {
        noDeviceNearby = false;
        if (pendingData != null) {
            sendMessage(pendingData, pendingExtendData);
        }
    }

    /**
     * Safe to repeat: the death callback is removed before it is added, so it is never registered
     * twice. If the networking manager is unavailable it returns early and leaves all state as it
     * was.
     */
    private void registerService() {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            Log.e(TAG, "register null error", null);
            return;
        }
        Logger2.info(TAG, "register");
        ServiceName serviceName = new ServiceName(context.getPackageName(), SERVICE_NAME);
        networkingManager.unregisterDeathCallback(deathCallback);
        networkingManager.registerDeathCallback(deathCallback);

        // The cached set is rebuilt here from the trusted device list, since offline events are
        // not received while the listener is removed.
        Set<String> deviceIds = this.nearbyDeviceIds;
        deviceIds.clear();
        List<TrustedDeviceInfo> trustedDeviceList = networkingManager.getTrustedDeviceList();
        if (trustedDeviceList != null && trustedDeviceList.size() > 0) {
            for (TrustedDeviceInfo deviceInfo : trustedDeviceList) {
                if (deviceInfo == null || deviceInfo.getDeviceId() == null) {
                    continue;
                }
                // A trusted device counts as nearby only if it reports a service entry with a name
                // under this app's service name.
                BusinessServiceInfo serviceInfo = networkingManager
                    .getServiceInfo(deviceInfo.getDeviceId(), serviceName);
                if (serviceInfo != null && serviceInfo.getServiceName() != null) {
                    deviceIds.add(deviceInfo.getDeviceId());
                }
            }
        }
        // Runs before the listener is added, so the first broadcast reflects the rebuilt set;
        // later online events for these devices find the set non-empty and do not broadcast again.
        handleDeviceListInit();
        ServiceFilter serviceFilter = new ServiceFilter();
        serviceFilter.setServiceFilter(serviceName);
        List<Integer> deviceType = new ArrayList<>();
        deviceType.add(1);
        // The listener is limited to this service name and to trusted type 1, the same trusted
        // type used in messageOptions.
        serviceFilter.setTrustedTypeFilter(deviceType);
        networkingManager.addServiceListener(serviceFilter, serviceListener);
    }

    /**
     * Through clearPendingData this also schedules an unpublish of the topic.
     */
    private void enterNoDeviceState() {
        noDeviceNearby = true;
        clearPendingData();
    }

    /**
     * Unlike registerService, this leaves nearbyDeviceIds as it is; the next registerService
     * clears and rebuilds it.
     */
    private void unregisterService() {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            Log.e(TAG, "unregister null error", null);
            return;
        }
        Logger2.info(TAG, "unregister");
        networkingManager.unregisterDeathCallback(deathCallback);
        networkingManager.removeServiceListener(serviceListener);
    }

    @Override
    public void addSubscriber(@NonNull MessageSubscriber subscriber) {
        Objects.requireNonNull(subscriber);
        synchronized (lock) {
            listeners.add(new ListenerProxy(subscriber));
        }
    }

    @Override
    public void removeSubscriber(@NonNull MessageSubscriber subscriber) {
        Objects.requireNonNull(subscriber);
        synchronized (lock) {
            ListenerProxy current = null;
            for (ListenerProxy item : listeners) {
                if (item.listener == subscriber) {
                    current = item;
                    break;
                }
            }
            if (current != null) {
                listeners.remove(current);
            }
        }

    }

    @NonNull
    @Override
    public Future<ResultDescriptor<Void>> sendMessageWithTimeout(@NonNull byte[] data,
        @Nullable byte[] extendData,
        long timeout, @NonNull TimeUnit unit) {
        Logger2.info(TAG, "publish");
        Objects.requireNonNull(data);
        Objects.requireNonNull(unit);

        // Stored before the no-device check, so a payload sent while no device is nearby is kept
        // and replayed by resumePublish when a device appears.
        pendingData = data;
        pendingExtendData = extendData;

        CompletableFuture<ResultDescriptor<Void>> future = new CompletableFuture<>();
        if (noDeviceNearby) {
            // Completes at once with status 3; the stored pending payload is left in place.
            future.complete(ResultDescriptor.obtain(null, 3, null));
        } else {
            // PublishCallback completes the future when the publish reports success or failure.
            publishPacket(data, extendData, new PublishCallback(future));
            // A timeout of 0 (what sendMessage passes) sets no limit.
            if (timeout > 0) {
                // Whichever of the timeout or the publish result completes the future first wins,
                // and the later completion has no effect. The runnable stays queued on the handler
                // until the delay passes, even after a success.
                handler.postDelayed(() -> future.completeExceptionally(new TimeoutException()),
                    unit.toMillis(timeout));
            }
        }
        return future;
    }

    /**
     * Entry point for incoming topic messages; all handling happens in onMessageReceived on the
     * caller's thread.
     */
    @Override
    public void sendNotification(@Nullable String deviceId, @Nullable String topic,
        @Nullable MessageData msg) {
        Logger2.info(TAG, "onStaticTopicSubscribe topic %s", topic);
        onMessageReceived(deviceId, topic, msg);
    }

    /**
     * Runs on the handler thread through stateListener. A repeated identical state is ignored, and
     * the field changes only after the register or unregister call.
     */
    private void setAvailable(boolean available) {
        if (this.available == available) {
            return;
        }
        Logger2.info(TAG, "setAvailable:%s", available);
        if (available) {
            registerService();
        } else {
            unregisterService();
        }
        this.available = available;
    }

    /**
     * Also called by enterNoDeviceState. The unpublish is handed to the same master thread
     * executor that doPublish runs on.
     */
    public void clearPendingData() {
        pendingData = null;
        pendingExtendData = null;
        MasterThreadHolder.getInstance();
        MasterThreadHolder.masterThread.asExecutor().execute(() -> unpublish());

    }

    private void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void unpublish() {
        Logger2.info(TAG, "unPublish was executed");
        PublisherManager.getInstance(context).unPublish(TOPIC_NAME);
    }

    /**
     * Inside the lambda, this refers to the BroadcastBusImpl instance. State 1 means available and
     * any other value means unavailable; posting the change makes setAvailable always run on the
     * handler thread.
     */
    private final SessionObserver.StateListener stateListener = (s) -> {
        synchronized (this) {
            final boolean currentState = (s == 1);
            if (handler != null) {
                handler.post(() -> setAvailable(currentState));
            }
        }
    };

    private void onMessageReceived(String deviceId, String topic, MessageData data) {
        Logger2.info(TAG, "onMessageReceive device %s", deviceId);

        // While the handoff switch flag is closed, messages are dropped before any parsing.
        if (HandoffSettingReceiver.agreementClosed) {
            Log.e(TAG, "onSubscribe error, handoff switch closed", null);
            return;
        }

        DeviceSummary summary = null;
        if (deviceId != null && data != null) {
            NetworkingManager manager = NetworkingManager.getInstance(context);
            // If the manager is missing or the sender is not a known trusted device, summary stays
            // null and the message is dropped below.
            if (manager != null) {
                TrustedDeviceInfo deviceInfo = manager.getTrustedDeviceInfo(deviceId);
                if (deviceInfo != null) {
                    int type = deviceInfo.getDeviceType();
                    String name = deviceInfo.getDeviceName();
                    summary = new DeviceSummary(deviceId, type, name);
                }
            }
        } else {
            Log.e(TAG, "message receive null content", null);
            return;
        }

        if (summary == null) {
            Log.e(TAG, "get empty device summary", null);
            return;
        }

        byte[] baseData = data.getBaseData();
        byte[] extendData = data.getExtendData();
        // get 2 nibble each
        if (baseData == null || baseData.length == 0) {
            if (extendData == null || extendData.length == 0) {
                baseData = new byte[0];
            } else {
                int len = Math.min(extendData.length, 8);
                baseData = new byte[len];
                System.arraycopy(extendData, 0, baseData, 0, len);
            }
        }
        // Splits each byte into its low nibble and then its high nibble, reversing publishPacket:
        // base {0x53, 0x07} gives info {3, 5, 7, 0}, so a sent array of odd length comes back with
        // one extra trailing 0.
        byte[] info = new byte[baseData.length * 2];
        for (int i = 0; i < baseData.length; i++) {
            int cur = i << 1;
            info[cur] = (byte) (baseData[i] & 0x0f);
            info[cur + 1] = (byte) ((baseData[i] >> 4) & 0x0f);
        }
        // extend data: the packed base the sender put before it is stripped
        if (extendData != null && extendData.length >= baseData.length) {
            byte[] temp = new byte[extendData.length - baseData.length];
            System.arraycopy(extendData, baseData.length, temp, 0, temp.length);
            extendData = temp;
        }
        // Dispatch holds lock so subscribers cannot be added or removed during the loop, and each
        // call goes to the subscriber's ListenerProxy. The final copies exist because the lambda
        // needs effectively final variables.
        synchronized (lock) {
            for (MessageSubscriber listener : listeners) {
                DeviceSummary finalSummary = summary;
                byte[] finalInfo = info;
                byte[] finalExtendData = extendData;
                Sugar.eat(() -> {
                    dispatchToListener(listener, finalSummary, finalInfo, finalExtendData);
                });
            }
        }
    }

    private void sendBroadcastAction(String action) {
        if (context == null) {
            Log.e(TAG, "context is null", null);
            return;
        }
        Logger2.info(TAG, "send broadcast %s", action);
        // The intent is limited to this app's package and to receivers holding the given
        // permission.
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API");
    }

    private static void dispatchToListener(MessageSubscriber listener, DeviceSummary summary,
        byte[] info,
        byte[] extendData) {
        listener.onMessage(summary, info, extendData);
    }

    private void publishPacket(@NonNull byte[] byteInfo,
        @Nullable byte[] extendData,
        PublisherManager.IPublishResult listener) {
        // When the handoff switch flag is closed, the callback is failed with NOT_AVAILABLE
        // instead of publishing, which completes the caller's future.
        if (HandoffSettingReceiver.agreementClosed) {
            Log.e(TAG, "publish error, handoff switch closed", null);
            listener.onSendFailed(null, DistCodes.NOT_AVAILABLE);
            return;
        }
        // half byte arch
        int length = (byteInfo.length + 1) / 2;
        byte[] newArr = new byte[length];
        for (int i = 0; i < byteInfo.length; i += 2) {
            int cur = i + 1;
            if (cur < byteInfo.length) {
                int index = i / 2;
                newArr[index] = (byte) ((byteInfo[i] & 0x0f) | ((byteInfo[cur] & 0x0f) << 4));
            } else {
                newArr[i / 2] = (byte) (byteInfo[i] & 0x0f);
            }
        }
        MessageData data = new MessageData();
        // Base data is set before newArr is reassigned, so it keeps only the packed bytes.
        data.setBaseData(newArr);
        // Extend data is the packed base followed by the caller's extend data, or the packed base
        // alone. The receiver strips the packed base's length.
        if (extendData != null && extendData.length != 0) {
            // Example: a 2-byte packed base and 3 bytes of caller extend data give 5 bytes of
            // extend data.
            byte[] newExtendData = new byte[length + extendData.length];
            System.arraycopy(newArr, 0, newExtendData, 0, length);
            System.arraycopy(extendData, 0, newExtendData, length, extendData.length);
            newArr = newExtendData;
        }
        data.setExtendData(newArr);

        if (messageOptions == null) {
            ArrayList<String> deviceList = new ArrayList<>();
            messageOptions = new MessageOptions();
            messageOptions.setTrustedTypes(1);
            messageOptions.setDataDispatch(1);
            messageOptions.setDeviceListFilter(deviceList);
        }
        MasterThreadHolder.getInstance();
        // The publish call runs on the master thread executor, and the callback then completes the
        // future.
        MasterThreadHolder.masterThread.asExecutor().execute(() -> doPublish(data, listener));
    }

    private void doPublish(MessageData data,
        PublisherManager.IPublishResult publishListener) {
        Logger2.info(TAG, "publish was executed");
        PublisherManager.getInstance(context)
            .publish(TOPIC_NAME, messageOptions, data, publishListener);
    }

    /**
     * create proxy for listener
     */
    public static final class ListenerProxy implements MessageSubscriber {

        /**
         * Kept so removeSubscriber can find this wrapper by its original subscriber.
         */
        public final MessageSubscriber listener;
        public final MessageSubscriber proxy;

        public ListenerProxy(MessageSubscriber listener) {
            this.listener = listener;
            // Calls on this proxy reach listener through AsyncProxy on the io scheduler, not
            // directly.
            this.proxy = AsyncProxy.of(MessageSubscriber.class).on(Schedulers.io())
                .wrap(listener);
        }

        @Override
        public void onMessage(@NonNull DeviceSummary deviceSummary, @NonNull byte[] data,
            @Nullable byte[] extendData) {
            proxy.onMessage(deviceSummary, data, extendData);
        }
    }

}
