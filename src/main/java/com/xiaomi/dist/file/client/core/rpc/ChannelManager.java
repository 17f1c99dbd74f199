/*
 * Opens and releases continuity channels to a trusted device's distributed file server and turns a
 * created channel into the address and port a client should connect to. createChannel blocks its
 * caller while createChannelAsync runs on a shared static pool. That task looks up the trusted
 * device, picks a medium (WLAN before remote), builds channel options and asks
 * ContinuityChannelManager for a channel. The inner listener completes the AsyncResult on success
 * or failure, confirms channels, records live channels in mChannelMap and forwards received
 * packets to an optional ChannelReceiveListener. releaseChannel destroys a channel by id and drops
 * it from the map.
 */
package com.xiaomi.dist.file.client.core.rpc;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.TcpTunnelProfile;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.dist.file.client.core.rpc.data.ServerConnectInfo;
import com.xiaomi.dist.file.client.core.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.utils.Log;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChannelManager {
    private static final int CREATE_CHANNEL_TIMEOUT = 5000;
    private static final String TAG = "CreateChannelManager";
    private static final int CAPACITY_SIZE = 128;
    private static final int CORE_POOL_SIZE = 0;
    private static final int MAXIMUM_POOL_SIZE = 8;
    private static final long KEEP_ALIVE_TIME = 5000;
    private static final int CHANNEL_OPTIONAL_USE_CELLULAR_VALUE = 1;
    /**
     * Shared by every ChannelManager instance, it runs channel creation and is also passed to
     * createChannelV2 for the callbacks. With zero core threads and a queue bounded at 128,
     * ThreadPoolExecutor adds threads beyond the first only when the queue is full, up to 8; past
     * that, tasks go to CustomDiscardOldestPolicy.
     */
    @NonNull
    private static final ExecutorService mChannelExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(CAPACITY_SIZE),
            Executors.defaultThreadFactory(), new CustomDiscardOldestPolicy());
    private final Context mContext;
    private final ContinuityChannelManager mChannelManager;
    /**
     * Channels keyed by channel id, added in onChannelCreateSuccess and removed by releaseChannel
     * or onChannelRelease; callers and pool threads both touch it, hence the concurrent map.
     */
    private final Map<Integer, Channel> mChannelMap;

    public ChannelManager(@NonNull Context context) {
        mContext = context;
        mChannelManager = ContinuityChannelManager.getInstance(context);
        mChannelMap = new ConcurrentHashMap<>();
    }

    public interface ChannelReceiveListener {
        void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet);
    }


    /**
     * Same as the three-argument form with no receive listener, so packets on this channel are
     * only logged.
     */
    public Optional<ServerConnectInfo> createChannel(@NonNull String deviceId, int serverPort) {
        return createChannel(deviceId, serverPort, null);
    }

    /**
     * Blocks the calling thread for up to CREATE_CHANNEL_TIMEOUT (5000 ms). The success listener
     * wraps the channel in a ServerConnectInfo, and the error listener completes the future empty.
     */
    public Optional<ServerConnectInfo> createChannel(@NonNull String deviceId, int serverPort,
        @Nullable ChannelReceiveListener listener) {
        CompletableFuture<Optional<ServerConnectInfo>> future = new CompletableFuture<>();
        mChannelExecutor.execute(() -> createChannelAsync(deviceId, serverPort, listener).setSuccessListener(result -> {
            if (result == null) {
                Log.d(TAG, "createChannel onError result is null");
                future.complete(Optional.empty());
                return;
            }
            Log.d(TAG, "createChannel onSuccess, connectMediumType = " + result.first + ", channelId = "
                + result.second.getChannelId());
            // complete returns false only when the future is already done, so nobody will receive
            // this ServerConnectInfo and its channel id is destroyed.
            if (!future.complete(
                Optional.of(createServerConnectInfo(deviceId, serverPort, result.first, result.second)))) {
                releaseChannel(result.second.getChannelId());
            }
        }).setErrorListener((i, s) -> {
            Log.d(TAG, "createChannel onError");
            future.complete(Optional.empty());
        }));
        // A timeout, an interrupt or an execution failure all collapse into an empty result. The
        // channel may still be created later, in which case it is released right away.
        try {
            return future.get(CREATE_CHANNEL_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "createChannel error");
            future.complete(Optional.empty());
            // After the complete above, getNow returns whichever value finished the future first,
            // which can be a real result that arrived just as the wait ended.
            return future.getNow(Optional.empty());
        }
    }

    /**
     * The returned AsyncResult is failed before it is returned when the device or medium cannot be
     * resolved; otherwise CustomerChannelListener completes it later, when the channel manager
     * reports back.
     */
    private AsyncResult<Pair<Integer, Channel>> createChannelAsync(String deviceId, int serverPort,
        ChannelReceiveListener listener) {
        Log.d(TAG, "createChannel enter");
        AsyncResult<Pair<Integer, Channel>> result = new AsyncResult<>();
        TrustedDeviceInfo deviceInfo = getDeviceInfo(mContext, deviceId);
        if (deviceInfo == null) {
            result.error(-1, "can not get trusted device info");
            Log.e(TAG, "can not get trusted device info");
            return result;
        }
        int currentMediumType = getCurrentMediumType(deviceInfo);
        // 0 is what getCurrentMediumType returns when the device has neither a WLAN nor a remote
        // medium.
        if (currentMediumType == 0) {
            result.error(-1, "current device mediumType invalid");
            Log.e(TAG, "current device mediumType invalid");
            return result;
        }
        ClientChannelOptionsV2 options = getChannelOptions(currentMediumType, serverPort);

        ServiceName serviceName = new ServiceName.Builder()
                .setName("DistributedFileServer")
                .setPackageName("com.drariro.service").build();
        mChannelManager.createChannelV2(deviceId, serviceName, options,
                new CustomerChannelListener(result, currentMediumType, listener), mChannelExecutor);
        return result;
    }

    /**
     * For WLAN the result is the device IP from NetworkingManager plus serverPort unchanged. For
     * the remote medium with tunnel info, both are replaced by the tunnel's proxy address and
     * port; if the tunnel info is null, the IP property and serverPort are kept.
     */
    private ServerConnectInfo createServerConnectInfo(String deviceId, int serverPort, int mediumType,
        Channel channel) {
        NetworkingManager manager = NetworkingManager.getInstance(mContext);
        String ip = manager.getStringProperty(deviceId, PropertyType.PropIpAddr.toInteger());
        int port = serverPort;
        // 262144: remote medium, reached through the channel's TCP tunnel proxy
        if (mediumType == 262144 && channel.getTunnelInfo() != null) {
            Log.d(TAG, "TunnelInfo  = " + channel.getTunnelInfo());
            ip = channel.getTunnelInfo().getProxyAddress();
            port = channel.getTunnelInfo().getProxyPort();
        }
        return new ServerConnectInfo(ip, port, mediumType, channel.getChannelId());
    }

    /**
     * Only the remote medium gets a TCP tunnel profile for serverPort and the cellular optional
     * value; every medium gets the chosen medium type and trust level 40.
     */
    private ClientChannelOptionsV2 getChannelOptions(int mediumType, int serverPort) {
        ClientChannelOptionsV2 options = new ClientChannelOptionsV2();
        if (mediumType == 262144) {
            options.setTcpTunnelProfile(new TcpTunnelProfile(serverPort));
            options.getOptionalValues().putInt("CHANNEL_OPTIONAL_USE_CELLULAR", CHANNEL_OPTIONAL_USE_CELLULAR_VALUE);
        }
        options.setConnectMediumType(mediumType);
        options.setTrustLevel(40);
        return options;
    }

    private TrustedDeviceInfo getDeviceInfo(Context context, String deviceId) {
        NetworkingManager networkManager = NetworkingManager.getInstance(context);
        // A null manager is reported as a missing device, which createChannelAsync turns into
        // error -1.
        if (networkManager == null) {
            Log.e(TAG, "can not get networking manager");
            return null;
        }
        return networkManager.getTrustedDeviceInfo(deviceId);
    }

    /**
     * WLAN or restricted WLAN wins over remote when a device has both, giving 128; remote alone
     * gives 262144; anything else logs the raw medium types and returns 0.
     */
    public static int getCurrentMediumType(@NonNull TrustedDeviceInfo deviceInfo) {
        Objects.requireNonNull(deviceInfo);
        int type = 0;
        if (deviceInfo.hasWlan() || deviceInfo.hasRestrictedWlan()) {
            type = 128;
            Log.d(TAG, "current device mediumType is WLAN");
        } else if (deviceInfo.hasRemote()) {
            type = 262144;
            Log.d(TAG, "current device mediumType is REMOTE");
        } else {
            Log.w(TAG, "current device mediumType is " + deviceInfo.getMediumTypes());
        }
        return type;
    }

    /**
     * Destroys first, then forgets the id; removing an id that onChannelRelease already removed
     * has no effect.
     */
    public void releaseChannel(int channelId) {
        mChannelManager.destroyChannel(channelId);
        mChannelMap.remove(channelId);
    }

    /**
     * One listener per createChannel call, bound to that call's AsyncResult, medium type and
     * optional receive listener.
     */
    private class CustomerChannelListener implements ChannelListener {
        private final AsyncResult<Pair<Integer, Channel>> mCreateChannelResult;
        private final int mConnectMediumType;
        private final ChannelReceiveListener mChannelReceiveListener;

        public CustomerChannelListener(AsyncResult<Pair<Integer, Channel>> result,
            int connectMediumType, ChannelReceiveListener listener) {
            mCreateChannelResult = result;
            mConnectMediumType = connectMediumType;
            mChannelReceiveListener = listener;
        }

        @Override
        public void onChannelConfirm(String targetId, ServiceName destServiceName, int channelId,
            ConfirmInfo confirmInfo) {
            Log.d(TAG, "onChannelConfirm enter, deviceId = " + targetId + " channelId " + channelId + " mediumType "
                + confirmInfo.getMediumType());
            // Each confirm request is accepted with value 0, and the V2 callback below does the
            // same.
            mChannelManager.confirmChannel(channelId, 0);
        }

        @Override
        public void onChannelConfirmV2(String targetId, ServiceName destServiceName, int channelId,
            ConfirmInfoV2 confirmInfo) {
            Log.d(TAG, "onChannelConfirmV2 enter, deviceId = " + targetId + " channelId " + channelId + " mediumType "
                + confirmInfo.getMediumType());
            mChannelManager.confirmChannel(channelId, 0);
        }

        @Override
        public void onChannelCreateFailed(@Nullable String targetId, @NonNull ServiceName destServiceName, int channelId,
            int errorCode) {
            String errMsg = (ErrorCodeInfoManager.getErrMsg(mContext, errorCode));
            Log.i(TAG,
                "onChannelCreateFailed enter, channelId = " + channelId + ", errMsg = " + errMsg + ", errorCode = "
                    + errorCode);
            // The message and code reach createChannel's error listener, which only logs and
            // returns an empty result.
            mCreateChannelResult.error(errorCode, errMsg);
        }

        @Override
        public void onChannelCreateSuccess(@NonNull Channel channel) {
            Log.d(TAG, "onChannelCreateSuccess enter, deviceId = " + channel.getDeviceId() + " channelId "
                + channel.getChannelId());
            // Recorded before success is reported, so the channel is already in the map if
            // createChannel releases it.
            mChannelMap.put(channel.getChannelId(), channel);
            Log.d(TAG, "channelInfo = " + channel.getChannelInfo());
            // The medium type chosen before the request travels with the channel, so
            // createServerConnectInfo can decide whether to use the tunnel proxy.
            mCreateChannelResult.success(new Pair<>(mConnectMediumType, channel));
        }

        @Override
        public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
            Log.d(TAG, "onChannelReceive enter, deviceId = " + channel.getDeviceId() + " channelId "
                + channel.getChannelId());
            if (mChannelReceiveListener != null) {
                mChannelReceiveListener.onChannelReceive(channel, packet);
            }
        }

        @Override
        public void onChannelRelease(@NonNull Channel channel, int reason) {
            // Keeps the map in step whenever the channel manager reports a release.
            mChannelMap.remove(channel.getChannelId());
            Log.d(TAG, "onChannelRelease enter, deviceId = " + channel.getDeviceId() + " channelId "
                + channel.getChannelId());
        }
    }
}
