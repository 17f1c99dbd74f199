/*
 * Connects this device's distributed hardware service to remote devices through a cross-device
 * messenger. It sends hardware info and command-result packets, answers incoming hardware
 * requests, and hands incoming messages to the supplied callback. The public send methods check
 * the target on the caller thread, then queue packet building and sending on sendExecutor. Each
 * returns a future that becomes true only when the messenger reports 1. Incoming traffic arrives
 * through CrossDeviceCallbackImpl on the master thread's handler, while retries and metadata
 * requests run on requestExecutor. The shared messenger field is rebuilt when the networking
 * service reports death, and each send or receive path restarts that peer's channel timeout.
 */
package com.xiaomi.dist.hardware.communicate;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resource2.RemoteHardwareCallback;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.proto.HardwareMetaData.ActionType;
import com.xiaomi.dist.hardware.proto.HardwareMetaData.CommandResult;
import com.xiaomi.dist.hardware.proto.HardwareMetaData.Packet;
import com.xiaomi.dist.hardware.utils.AppContextHolder;
import com.xiaomi.dist.hardware.utils.ChannelTimeoutManager;
import com.xiaomi.dist.messenger.CrossDeviceMessageCallback;
import com.xiaomi.dist.messenger.CrossDeviceMessageFacade;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommunicateManager {
    private static final String TAG = "CommunicateManager";

    /**
     * Read once at class load and used as sendExecutor's maximum pool size.
     */
    public static final int processorCount;

    /**
     * Its handler is given to the messenger client, so incoming callbacks are delivered on this
     * thread.
     */
    public final Schedulers.MasterThread masterThread;
    /**
     * Moves packet building and sending off the caller thread; because its LinkedBlockingQueue is
     * unbounded, extra tasks wait in the queue instead of starting threads beyond the two core
     * threads.
     */
    public final ThreadPoolExecutor sendExecutor;
    /**
     * Runs the metadata request tasks and the retries started from onResponseFail, on two threads.
     */
    public final ScheduledExecutorService requestExecutor;

    /**
     * Replaced under createMessenger's lock but read without it; each send path reads it once, so
     * a single send uses one messenger even if it is swapped meanwhile.
     */
    public CrossDeviceMessenger messenger;
    /**
     * Passed into every CrossDeviceCallbackImpl this manager builds, where it is cast to
     * RemoteHardwareCallback before use.
     */
    public final PacketCallback messageCallback;

    /**
     * Receives traffic from the messenger; a new instance is made on each messenger rebuild,
     * sharing the manager's callback and requestExecutor.
     */
    public static final class CrossDeviceCallbackImpl implements CrossDeviceMessageCallback {
        public final PacketCallback messageCallback;
        public final Executor executor;

        public CrossDeviceCallbackImpl(PacketCallback messageCallback, Executor executor) {
            this.messageCallback = messageCallback;
            this.executor = executor;
        }

        /**
         * Answers a remote request synchronously: a REQUEST packet gets a RESPONSE packet carrying
         * the callback's hardware list, while an unparseable packet, a missing callback or any
         * other action type gets an empty byte array. The timeout is restarted only once the
         * packet has parsed and a callback exists.
         */
        @NonNull
        @Override
        public final byte[] onHandleRequest(@NonNull String fromDevice, @NonNull byte[] data) {
            Log.i(TAG, "onHandleRequest fromDevice=" + fromDevice);
            Packet packet = HardwareMetaDataConverter.parsePacket(data);
            PacketCallback callback = this.messageCallback;
            if (callback == null || packet == null) {
                Log.w(TAG, "onHandleRequest error, null callback or null packet, packet="
                        + (packet == null));
                return new byte[0];
            }
            ChannelTimeoutManager.startOrRestartTimeout(fromDevice);
            if (packet.getActionType() == ActionType.REQUEST) {
                List<HardwareInfo> info = ((RemoteHardwareCallback) callback).requestRemoteHardware();
                return HardwareMetaDataConverter.toPacketBytes(ActionType.RESPONSE, info);
            }
            Log.w(TAG, "illegal action type=" + packet.getActionType());
            return new byte[0];
        }

        /**
         * Delivers the parsed packet to the callback with the sender's id and returns no reply; a
         * null packet or callback is dropped after logging.
         */
        @Override
        public final void onHandleMessage(@NonNull String fromDevice, @NonNull byte[] data) {
            Log.i(TAG, "onHandleMessage fromDevice=" + fromDevice);
            Packet packet = HardwareMetaDataConverter.parsePacket(data);
            PacketCallback callback = this.messageCallback;
            if (callback == null || packet == null) {
                Log.w(TAG, "onHandleMessage error, null callback or null packet, packet="
                        + (packet == null));
                return;
            }
            ((RemoteHardwareCallback) callback).onRemoteSendData(fromDevice, packet);
            // This runs after the handler, so if onRemoteSendData throws, the timeout is not
            // restarted.
            ChannelTimeoutManager.startOrRestartTimeout(fromDevice);
        }

        /**
         * The retry is handed to the executor, so this callback returns without waiting for it,
         * and the timeout restart happens before the retry finishes.
         */
        @Override
        public final void onResponseFail(int resultCode, @NonNull String fromDevice,
                @NonNull byte[] request, @NonNull byte[] response, @NonNull RetryHandle retryHandle) {
            Log.e(TAG, "onResponseFail code=" + resultCode + ", fromDevice=" + fromDevice);
            executor.execute(() -> {
                int result = retryHandle.retry();
                Log.i(TAG, "onResponseFail, retry result =" + result);
            });
            ChannelTimeoutManager.startOrRestartTimeout(fromDevice);
        }

        /**
         * Logs, then falls through to the interface's default handling.
         */
        @Override
        public final void onError(int result, @Nullable String info) {
            Log.e(TAG, "CrossDeviceCommCallbackImpl onError code=" + result + ", info=" + info);
            CrossDeviceMessageCallback.super.onError(result, info);
        }
    }


    /**
     * Marker type for the callback; where requests and messages are handled, its instances are
     * cast to RemoteHardwareCallback.
     */
    public interface PacketCallback {
    }

    static {
        processorCount = Runtime.getRuntime().availableProcessors();
    }

    /**
     * Each factory keeps its own counter starting at 1, so threads are named in creation order,
     * e.g. cmd_send_thr1, then cmd_send_thr2.
     */
    @NonNull
    public static ThreadFactory newNamedThreadFactory(String name) {
        return new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, name + counter.getAndIncrement());
            }
        };
    }

    /**
     * Called on networking-service death; passes true so createMessenger closes and replaces the
     * current messenger even though one exists.
     */
    public final void onLyraDeath() {
        Log.i(TAG, "onLyraDeath");
        createMessenger(true);
    }

    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * the constructor calls registerDeathCallback, and this same Runnable is the one registered.
     */
    public final Runnable lyraDeathTask = this::onLyraDeath;

    /**
     * The order matters: the master thread and executors must exist before createMessenger, which
     * passes requestExecutor and the thread's handler into the new callback and client.
     */
    public CommunicateManager(PacketCallback messageCallback) {
        Log.i(TAG, "create message client");
        this.messageCallback = messageCallback;
        masterThread = Schedulers.newMasterThread("hardware_comm_thr");
        sendExecutor = new ThreadPoolExecutor(2, processorCount, 1L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), newNamedThreadFactory("cmd_send_thr"));
        requestExecutor = Executors.newScheduledThreadPool(2, newNamedThreadFactory("meta_req_thr"));
        createMessenger(false);
        registerDeathCallback();
    }

    /**
     * If no NetworkingManager is returned, nothing is registered and the messenger is not rebuilt
     * on service death.
     */
    public final void registerDeathCallback() {
        NetworkingManager mgr = NetworkingManager.getInstance(AppContextHolder.getContext());
        if (mgr == null) {
            Log.e(TAG, "register null error");
            return;
        }
        Log.i(TAG, "register");
        mgr.registerDeathCallback(lyraDeathTask);
    }

    /**
     * Synchronized so concurrent rebuilds cannot both create a client. With forceUpdate false it
     * builds only when no messenger exists. The old messenger is handed to Sugar.eat with
     * Closeable::close before the new client is made. If creation throws, the exception is logged
     * and the field is not reassigned.
     */
    public final synchronized void createMessenger(boolean forceUpdate) {
        if (messenger != null && !forceUpdate) return;
        CrossDeviceMessenger old = messenger;
        if (old != null) {
            Sugar.eat(old, Closeable::close);
        }
        try {
            CrossDeviceMessenger lyraMsger = CrossDeviceMessageFacade.createCrossDeviceClient(AppContextHolder.getContext(),
                    "CATEG:com.xiaomi.dist.hardware.service:hardware_service:cmd", "distributedHardware", true,
                    new CrossDeviceCallbackImpl(messageCallback, requestExecutor), masterThread.asHandler());
            messenger = lyraMsger;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Like sendInfo, but the packet also carries mode as its action mode. An empty id or the local
     * device's id completes the future false at once, without queuing work or touching the
     * timeout.
     */
    public final Future<Boolean> sendInfoWithMode(@NonNull String remoteDeviceId,
            @NonNull ActionType actionType, @NonNull HardwareInfo info, int mode) {
        Log.i(TAG, "send info to remote device, actionType=" + actionType + ", hardInfo size = "
                + info);
        final CompletableFuture<Boolean> resultFuture = new CompletableFuture<>();
        if (remoteDeviceId.isEmpty() ||
                remoteDeviceId.equals(DeviceManager.getInstance().getLocalDeviceId())) {
            Log.w(TAG, "send fail, null remote deviceId or local device");
            resultFuture.complete(false);
            return resultFuture;
        }
        sendExecutor.execute(() -> sendInfoPacketWithMode(remoteDeviceId, actionType, info, mode,
                resultFuture));
        // Restarted on the caller thread as soon as the task is queued, not when the send finishes
        // or succeeds.
        ChannelTimeoutManager.startOrRestartTimeout(remoteDeviceId);
        return resultFuture;
    }

    /** A send that throws is logged and answered -1, so the caller's future completes false. */
    private static int send(CrossDeviceMessenger target, String remoteDeviceId, byte[] data) {
        try {
            return target.send(remoteDeviceId, data);
        } catch (Exception e) {
            Log.e(TAG, "send to device=" + remoteDeviceId + " error", e);
            return -1;
        }
    }

    /**
     * Runs on sendExecutor. It wraps the single info in a one-element list, builds the packet,
     * sets the mode and maps the send result onto the future: 1 gives true, and any other value,
     * including -1 from a thrown error, gives false.
     */
    private void sendInfoPacketWithMode(String remoteDeviceId, ActionType actionType,
            HardwareInfo info, int mode, CompletableFuture<Boolean> resultFuture) {
        CrossDeviceMessenger currentMessenger = messenger;
        List<HardwareInfo> infoList = Collections.singletonList(info);
        Log.i("HardwareMetaDataProto", "toPacket, actionType=" + actionType + ", mode=" + mode);
        Packet.Builder builder = HardwareMetaDataConverter.buildPacket(actionType, infoList);
        builder.setActionMode(mode);
        byte[] data = builder.build().toByteArray();
        int ret = send(currentMessenger, remoteDeviceId, data);
        resultFuture.complete(ret == 1);
        Log.i(TAG, "send to device=" + remoteDeviceId + ", result=" + ret);
    }

    /**
     * Same guard and threading as sendInfoWithMode, but the packet is built by toPacketBytes and
     * carries no action mode.
     */
    public final Future<Boolean> sendInfo(@NonNull String remoteDeviceId, @NonNull ActionType actionType,
            @NonNull HardwareInfo info) {
        Log.i(TAG, "send info to remote device, actionType=" + actionType + ", hardInfo size = "
                + info);
        final CompletableFuture<Boolean> resultFuture = new CompletableFuture<>();
        if (remoteDeviceId.isEmpty() ||
                remoteDeviceId.equals(DeviceManager.getInstance().getLocalDeviceId())) {
            Log.w(TAG, "send fail, null remote deviceId or local device");
            resultFuture.complete(false);
            return resultFuture;
        }
        sendExecutor.execute(() -> sendInfoPacket(remoteDeviceId, actionType, info, resultFuture));
        ChannelTimeoutManager.startOrRestartTimeout(remoteDeviceId);
        return resultFuture;
    }

    /**
     * Runs on sendExecutor and reads the messenger field only when the send happens, so a rebuild
     * finished before this task runs is used.
     */
    private void sendInfoPacket(String remoteDeviceId, ActionType actionType, HardwareInfo info,
            CompletableFuture<Boolean> resultFuture) {
        byte[] data = HardwareMetaDataConverter.toPacketBytes(actionType, Collections.singletonList(info));
        int ret = send(messenger, remoteDeviceId, data);
        Log.i(TAG, "send to device=" + remoteDeviceId + ", result=" + ret);
        resultFuture.complete(ret == 1);
    }

    /**
     * Unlike the other senders, the empty-id and local-device checks are separate, and the
     * local-device case completes false without logging; TextUtils.equals also accepts a null
     * local id.
     */
    public final Future<Boolean> sendCommandResult(@NonNull String remoteDeviceId,
            @NonNull ActionType actionType, @NonNull HardwareInfo info,
            @NonNull CommandResult result) {
        Log.i(TAG, "send info to remote device, actionType=" + actionType + "result:" + result);
        final CompletableFuture<Boolean> resultFuture = new CompletableFuture<>();
        if (remoteDeviceId.isEmpty()) {
            Log.w(TAG, "send fail, null remote list");
            resultFuture.complete(false);
            return resultFuture;
        }
        if (TextUtils.equals(remoteDeviceId, DeviceManager.getInstance().getLocalDeviceId())) {
            resultFuture.complete(false);
            return resultFuture;
        }
        sendExecutor.execute(() -> sendCommandPacket(remoteDeviceId, actionType, info, result,
                resultFuture));
        ChannelTimeoutManager.startOrRestartTimeout(remoteDeviceId);
        return resultFuture;
    }

    /**
     * Runs on sendExecutor; like the other senders, it copies the messenger once and completes the
     * future true only for a send result of 1.
     */
    private void sendCommandPacket(String remoteDeviceId, ActionType actionType,
            HardwareInfo info, CommandResult commandResult, CompletableFuture<Boolean> resultFuture) {
        CrossDeviceMessenger currentMessenger = messenger;
        List<HardwareInfo> infoList = Collections.singletonList(info);
        Log.i("HardwareMetaDataProto", "toPacket, actionType=" + actionType + ", result=" + commandResult);
        Packet.Builder builder = HardwareMetaDataConverter.buildPacket(actionType, infoList);
        // only default-device actions carry a command result
        if (actionType == ActionType.DEFAULTSET || actionType == ActionType.DEFAULTRESET
                || actionType == ActionType.UPDATEDEFAULT
                || actionType == ActionType.DEFAULTUPDATED) {
            builder.setCommandResult(commandResult);
        }
        byte[] data = builder.build().toByteArray();
        int ret = send(currentMessenger, remoteDeviceId, data);
        Log.i(TAG, "send to device=" + remoteDeviceId + ", result=" + ret);
        resultFuture.complete(ret == 1);
    }

    /**
     * Only submits the work. The future is handed to RequestInfoTask together with this manager,
     * the device, the action and 10000L, and this method never completes the future itself.
     */
    public final CompletableFuture<DeviceInfo> requestInfo(@NonNull TrustedDeviceInfo remoteDevice,
            @NonNull ActionType actionType) {
        Log.i(TAG, "request info remoteDeviceId=" + remoteDevice.getDeviceId() +
                ", actionType=" + actionType);
        CompletableFuture<DeviceInfo> future = new CompletableFuture<>();
        requestExecutor.submit(new RequestInfoTask(this, remoteDevice, actionType, 10000L, future));
        return future;
    }
}
