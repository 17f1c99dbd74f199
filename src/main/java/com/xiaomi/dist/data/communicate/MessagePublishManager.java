/*
 * Pushes a publish-type sync to each trusted device currently on WLAN. publish starts a broadcast
 * advertisement, then submits one background task per device. Each task rechecks that the device
 * is on WLAN, opens a fresh same-account channel tagged PUBLISH, and waits up to 20 seconds for
 * it. It then sends that device's content, waits up to 5 seconds for the transfer result, reports
 * the outcome and destroys the channel. Channel callbacks and send progress run on one shared
 * single-thread listener executor. The creation result reaches the waiting task through the
 * CompletableFuture held by ChannelListenerProxy.
 */
package com.xiaomi.dist.data.communicate;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.netbus.TrustLevel;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.data.communicate.lyrasdk.BroadcastManager;
import com.xiaomi.dist.data.communicate.lyrasdk.ContinuityConstant;
import com.xiaomi.dist.data.communicate.lyrasdk.MyPacketTransferProgressCallback;
import com.xiaomi.dist.data.proto.ChannelUserData;
import com.xiaomi.dist.data.report.ReportHelper;
import com.xiaomi.dist.data.util.Log;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * MessagePublishManager
 */
public class MessagePublishManager {
    private static final String TAG = "MessagePublishManager";

    /**
     * Lazily created process-wide singleton; the context from the first call is the one kept.
     */
    @SuppressLint("StaticFieldLeak")
    private static MessagePublishManager sInstance;

    /**
     * One thread with a bounded queue of 128 serves all channel callbacks and send progress. Under
     * AbortPolicy, a task submitted while the queue is full is rejected with an exception rather
     * than blocking.
     */
    @NonNull
    private final ExecutorService mListenerExecutor = new ThreadPoolExecutor(1, 1, 1000L,
            TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(128), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());

    private final Context mContext;

    private MessagePublishManager(Context context) {
        mContext = context;
    }

    /**
     * 创建channel，每次手动清理掉channel
     *
     * @param deviceId deviceId
     * @return ChannelResult
     */
    private ChannelResult createChannel(String deviceId) {
        // Starts at 10 but is replaced on every exit path. The codes are 11 for no usable medium,
        // 12 for immediate refusal and 13 when no callback arrives in time or the wait fails.
        // Otherwise the result is whatever the callback reported.
        ChannelResult result = new ChannelResult();
        result.setErrorCode(10);
        int mediumTypes = getConnectMediumType(deviceId);
        if (mediumTypes == 0) {
            Log.e(TAG, "create channel, get connect medium type error");
            result.setErrorCode(11);
            return result;
        }
        ChannelUserData.UserData userData = ChannelUserData.UserData.newBuilder()
                .setVersion(1)
                .setChannelType(ChannelUserData.ChannelType.PUBLISH)
                .build();

        ClientChannelOptionsV2 clientChannelOptionsV2 = new ClientChannelOptionsV2();
        clientChannelOptionsV2.setConnectMediumType(mediumTypes);
        clientChannelOptionsV2.setTrustLevel(TrustLevel.SAME_ACCOUNT.getType());
        clientChannelOptionsV2.setUserData(new String(userData.toByteArray()));

        ChannelListenerProxy listenerProxy = new ChannelListenerProxy();
        // A negative id means the request was refused synchronously. Otherwise the outcome arrives
        // later through listenerProxy on mListenerExecutor.
        int channelId = getChannelManager().createChannelV2(deviceId, ContinuityConstant.getServiceName(),
                clientChannelOptionsV2, listenerProxy, mListenerExecutor);
        Log.d(TAG, "create channel, channelId = " + channelId);
        if (channelId < 0) {
            Log.e(TAG, "create channel fail, code = " + channelId);
            result.setErrorCode(12);
            return result;
        }
        CompletableFuture<ChannelResult> future = listenerProxy.getFuture();
        try {
            // Blocks this publish task, not the listener thread, for up to 20 seconds. The wait
            // ends when onChannelCreateSuccess or onChannelCreateFailed completes the future.
            result = future.get(20, TimeUnit.SECONDS);
            Log.d(TAG, "createChannel: channelCreateCode = " + result);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "createChannel fail: " + e);
            result.setErrorCode(13);
            // If the channel is created after the wait has given up, it is destroyed as soon as
            // that late callback completes the future.
            future.thenAccept(late -> {
                if (late.getChannel() != null) {
                    getChannelManager().destroyChannel(late.getChannel().getChannelId());
                }
            });
        }
        return result;
    }

    private ContinuityChannelManager getChannelManager() {
        return ContinuityChannelManager.getInstance(mContext);
    }

    /**
     * Returns 128 when the device has WLAN, P2P or restricted WLAN, and 0 otherwise. 0 also
     * signals an unknown device, and createChannel maps it to error 11.
     */
    private int getConnectMediumType(String deviceId) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(mContext);
        TrustedDeviceInfo info = networkingManager.getTrustedDeviceInfo(deviceId);
        if (info == null) {
            Log.e(TAG, "get device info failed: " + deviceId);
            return 0;
        }
        Log.i(TAG, "device MediumType = " + info.getMediumTypes());
        int mediumType = 0;
        if (info.hasWlan() || info.hasP2p() || info.hasRestrictedWlan()) {
            mediumType = 128;
        }
        return mediumType;
    }

    /**
     * getInstance
     *
     * @param context 上下文
     * @return MessagePublishManager
     */
    public static synchronized MessagePublishManager getInstance(@NonNull final Context context) {
        if (sInstance == null) {
            sInstance = new MessagePublishManager(context);
        }
        return sInstance;
    }

    private void publishInner(String deviceId, ISync sync) {
        Log.d(TAG, "publishInner, deviceId:" + deviceId);

        // The device list was a snapshot taken in publish, so the WLAN check is repeated in case
        // the device went offline or changed since then.
        if (!OnLineDeviceManager.getInstance(mContext).isWlanNetwork(deviceId)) {
            Log.d(TAG, "publish, deviceId: " + deviceId + " changed or offLine");
            return;
        }

        ChannelResult channelResult = createChannel(deviceId);

        int errorCode;
        Channel channel = channelResult.getChannel();
        if (channel != null) {
            Log.d(TAG, "publishInner: channelId=" + channel.getChannelId());
            // The content is built per device, because getPublishContentData takes the target
            // device id.
            errorCode = sendMessage(channel, sync.getPublishContentData(deviceId));
            ReportHelper.trackDataSyncEvent(mContext, sync.getServiceId(),
                    "wlan", "push", "data_change", errorCode);
            // The channel is destroyed right after its single send, whatever the result, so every
            // publish opens a new channel per device.
            getChannelManager().destroyChannel(channel.getChannelId());
            if (errorCode == 0) {
                Log.d(TAG, "publish, send message success");
                // Push metadata is updated only for a device whose send completed with code 0.
                sync.updatePushMetaData(deviceId);
            }
        } else {
            // When no channel was opened, the report carries the creation error code instead of a
            // send code.
            errorCode = channelResult.getErrorCode();
            Log.e(TAG, "publishInner, publish failed because channel");
            ReportHelper.trackDataSyncEvent(mContext, sync.getServiceId(), "wlan", "push",
                    "data_change", errorCode);
        }
    }

    /**
     * Sends one packet and waits up to 5 seconds for the progress callback's result. A timeout,
     * interruption or failed future returns 3.
     */
    private int sendMessage(Channel channel, byte[] contentData) {
        Packet packet = Packet.fromBytes(contentData);
        MyPacketTransferProgressCallback progressCallback = new MyPacketTransferProgressCallback(
                TAG, channel.getChannelId());
        CompletableFuture<Integer> future = progressCallback.getFuture();
        channel.send(packet, progressCallback, mListenerExecutor);
        try {
            return future.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, e.toString());
            Log.i(TAG, "publish, send message end");
            return 3;
        }
    }

    /**
     * publish
     *
     * @param sync sync
     */
    public void publish(ISync sync) {
        // Advertising runs on the caller's thread before any per-device work. Each device then
        // gets its own submitted task, and publish returns without waiting for any of them.
        BroadcastManager.getInstance(mContext).startAdvertising(sync.getActionData(), 2);
        // get online device
        List<TrustedDeviceInfo> publishDeviceList = OnLineDeviceManager.getInstance(mContext).getWlanDevicesCopy();
        Log.i(TAG, "publish, device list size: " + publishDeviceList.size());

        for (TrustedDeviceInfo trustedDeviceInfo : publishDeviceList) {
            SyncTaskManager.createTaskExecutorFactory(1).submit(() ->
                    publishInner(trustedDeviceInfo.getDeviceId(), sync));
        }
    }

    /**
     * Turns channel callbacks into a single CompletableFuture result. Success carries the channel
     * with code 0, and failure carries the library's error code. Only the first completion takes
     * effect.
     */
    class ChannelListenerProxy implements ChannelListener {
        private final CompletableFuture<ChannelResult> mFuture;

        public ChannelListenerProxy() {
            mFuture = new CompletableFuture<>();
        }

        public CompletableFuture<ChannelResult> getFuture() {
            return mFuture;
        }

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            Log.i(TAG, "onChannelConfirm: deviceId=" + deviceId + ", serviceName="
                    + serviceName.toMergeString() + ", channelId=" + channelId);
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int channelId,
                                       ConfirmInfoV2 confirmInfo) {
            Log.i(TAG, "onChannelConfirmV2: deviceId=" + deviceId + ", serviceName="
                    + serviceName.toMergeString() + ", channelId=" + channelId);
            // Answers every V2 confirmation at once with 0 and no extra data, while the V1 confirm
            // callback only logs.
            getChannelManager().confirmChannelV2(channelId, 0, null);
        }

        @Override
        public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId,
                                          int errorCode) {
            Log.e(TAG, "create channel fail, channelId: " + channelId + ", code: " + errorCode);
            ChannelResult result = new ChannelResult();
            result.setErrorCode(errorCode);
            mFuture.complete(result);
        }

        @Override
        public void onChannelCreateSuccess(Channel channel) {
            Log.i(TAG, "onChannelCreateSuccess: channel=" + channel.getChannelId());
            ChannelResult result = new ChannelResult();
            result.setChannel(channel);
            result.setErrorCode(0);
            mFuture.complete(result);
        }

        @Override
        public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
        }

        @Override
        public void onChannelRelease(Channel channel, int errorCode) {
            Log.i(TAG, "onChannelRelease: channel=" + channel.getChannelId());
        }
    }
}
