/*
 * Manages channels to peer devices for sending sync data. Outgoing data goes over per-device
 * client channels, which are created on demand and shared through a use count. Incoming
 * connections are accepted by a registered server listener, which keeps one channel per device so
 * replies can go back over it. send calls getChannel, which either reuses a ready channel or
 * starts creation and blocks on a future that the client listener completes from its create
 * callbacks; sendMessage then waits on a transfer callback for the result. Packets received on
 * either side are wrapped and handed to a new ChannelAdapter. init registers a death callback that
 * clears online devices and registers the server listener and the broadcast service again.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.netbus.TrustLevel;
import com.xiaomi.dist.data.bean.SyncResult;
import com.xiaomi.dist.data.communicate.ChannelAdapter;
import com.xiaomi.dist.data.communicate.ISync;
import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.communicate.SyncDataImpl;
import com.xiaomi.dist.data.proto.ChannelUserData;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class LyraChannelManager {
    private static final String TAG = "LyraChannelManager";

    @SuppressLint("StaticFieldLeak")
    private static LyraChannelManager sInstance;

    @NonNull
    private final Context mContext;

    /**
     * All listener and transfer-progress callbacks passed this executor run on its single thread,
     * one at a time in submission order. Up to 1024 tasks can queue, and AbortPolicy rejects any
     * beyond that with RejectedExecutionException.
     */
    @NonNull
    private final ExecutorService mListenerExecutor = new ThreadPoolExecutor(1, 1, 1000,
            TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1024), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());

    /**
     * client channel, send message to each server, key is device id
     */
    private final Map<String, ClientChannel> mClientChannelMap = new ConcurrentHashMap<>();
    /**
     * lyra channel register as server, key is device id
     */
    private final Map<String, Channel> mServerChannelMap = new HashMap<>();

    /**
     * Guards the check-and-create in getChannel and the use count changes in destroyChannel, so
     * that two callers for the same device cannot both start a channel.
     */
    private final Object mCreateChannelSyncObject = new Object();

    private LyraChannelManager(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    private ContinuityChannelManager getChannelManager() {
        return ContinuityChannelManager.getInstance(mContext);
    }

    /**
     * 注册死亡回调，用来监听lyra service的死亡，并重新注册该服务
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "lry deathcallback");
            // Runs when the service dies: the online device map is emptied before the server
            // listener is registered again, and the broadcast register state is reset before
            // registerService is called.
            OnLineDeviceManager.getInstance(mContext).cleanDeviceMap();
            registerServerChannelListener();
            //重新注册广播
            BroadcastManager.getInstance(mContext).resetServiceRegisterState();
            BroadcastManager.getInstance(mContext).registerService();
        }
    };

    /**
     * The singleton keeps only the Context from the first call; later arguments are checked for
     * null (throwing NullPointerException) but otherwise ignored.
     */
    public static synchronized LyraChannelManager getInstance(@NonNull Context context) {
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new LyraChannelManager(context);
        }
        return sInstance;
    }

    public void init() {
        // Only the death callback is registered here; the server listener is registered through
        // registerServerChannelListener.
        getChannelManager().registerDeathCallback(runnable);
    }

    public void uninit() {
        // Removes the server listener for the service name and the death callback; entries in
        // mClientChannelMap are left as they are.
        getChannelManager().unregisterChannelListener(ContinuityConstant.getServiceName());
        getChannelManager().unregisterDeathCallback(runnable);
    }

    /**
     * client channel listener
     */
    private final ChannelListener channelClientListener = new ChannelListener() {
        private static final String TAG_SUB = "-client_listener";

        @Override
        public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId, int errorCode) {
            Log.e(TAG + TAG_SUB, "create channel fail, channelId: " + channelId + "code: " + errorCode);
            ClientChannel clientChannel;
            // Taking the create lock makes this callback wait while getChannel is still inside its
            // locked block, so it only reads the entry after setChannelId has stored the id
            // returned by createChannelV2.
            synchronized (mCreateChannelSyncObject) {
                clientChannel = mClientChannelMap.get(deviceId);
            }
            Log.e(TAG + TAG_SUB, "onChannelCreateFailed: clientChannel=" + clientChannel);
            if (clientChannel != null) {
                // Only a failure for the id this entry is waiting on counts; a failure for an
                // older id leaves the current entry alone. Completing with null makes every
                // waiting getChannel call return null.
                if (clientChannel.getChannelId() == channelId) {
                    mClientChannelMap.remove(deviceId, clientChannel);
                    clientChannel.getFuture().complete(null);
                }
            }
        }

        @Override
        public void onChannelCreateSuccess(Channel channel) {
            Log.i(TAG + TAG_SUB, "onChannelCreateSuccess: " + channel);
            String deviceId = channel.getDeviceId();
            // Channels whose role is not 2 are only logged and ignored, neither stored nor
            // destroyed.
            if (channel.getChannelRole() != 2) {
                Log.e(TAG + TAG_SUB, "channel create message error");
                return;
            }
            ClientChannel clientChannel;
            synchronized (mCreateChannelSyncObject) {
                clientChannel = mClientChannelMap.get(deviceId);
            }
            Log.d(TAG + TAG_SUB, "onChannelCreateSuccess: clientChannel=" + clientChannel);
            int channelId = channel.getChannelId();
            // A success with no waiting entry, or with a different id, is destroyed. For example,
            // if getChannel timed out after 20 seconds and removed its entry, a late success finds
            // null here and that channel is destroyed.
            if (clientChannel == null || clientChannel.getChannelId() != channelId) {
                Log.e(TAG, "onChannelCreateSuccess: channel id not match");
                getChannelManager().destroyChannel(channelId);
                return;
            }
            // Wakes the waiting getChannel calls, each of which stores the channel and adds one
            // use.
            clientChannel.getFuture().complete(channel);
        }

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            Log.i(TAG + TAG_SUB, "onChannelConfirm");
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int channelId, ConfirmInfoV2 confirmInfo) {
            Log.i(TAG + TAG_SUB, "onChannelConfirmV2");
            // Every confirm request is accepted with result 0 and no extra info.
            getChannelManager().confirmChannelV2(channelId, 0, null);
        }

        @Override
        public void onChannelReceive(@NonNull Channel channel, Packet packet) {
            Log.i(TAG + TAG_SUB, "onChannelReceive");
            // Only packets of type 1 are delivered; other types are dropped. The payload is passed
            // as the content of a SyncDataImpl, tagged with the sender's device id.
            if (packet.getPacketType() == 1) {
                SyncDataImpl syncData = new SyncDataImpl(new byte[0], packet.asBytes(), false,
                        channel.getDeviceId());
                new ChannelAdapter(mContext).onReceiveData(syncData, 0);
            }
        }

        @Override
        public void onChannelRelease(Channel channel, int callbackId) {
            // Releasing a client channel is only logged; its mClientChannelMap entry stays until
            // destroyChannel removes it.
            Log.d(TAG + TAG_SUB, "onChannelRelease, channel role: " + channel.getChannelRole());
            Log.d(TAG + TAG_SUB, "onChannelRelease, channel id: " + channel);
        }
    };

    /**
     * server channel listener
     */
    private final ChannelListener channelServerListener = new ChannelListener() {
        private static final String TAG_SUB = "-server_listener";

        // Ids of incoming channels whose user data declared the COMM type at confirm time;
        // onChannelCreateSuccess stores only these channels in mServerChannelMap.
        private final List<Integer> commChannelIdList = new ArrayList<>();

        @Override
        public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId, int errorCode) {
            Log.e(TAG + TAG_SUB, "create channel fail, channelId: " + channelId + "code: " + errorCode);
            // The cast makes List.remove(Object) drop the id by value instead of treating
            // channelId as an index.
            commChannelIdList.remove((Integer) channelId);
        }

        @Override
        public void onChannelCreateSuccess(Channel channel) {
            Log.i(TAG + TAG_SUB, "server, onChannelCreateSuccess");
            int channelId = channel.getChannelId();
            // Channels not marked COMM during confirm are left out of the map, so response cannot
            // use them.
            if (!commChannelIdList.contains(channelId)) {
                Log.i(TAG + TAG_SUB, "publish channelId, no need store");
                return;
            }
            String deviceId = channel.getDeviceId();
            if (channel.getChannelRole() != 1) {
                Log.e(TAG + TAG_SUB, "server channel receive error message");
                return;
            }
            synchronized (mServerChannelMap) {
                // A newer channel from the same device replaces the stored one, so replies use the
                // latest channel.
                mServerChannelMap.put(deviceId, channel);
            }
        }

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            Log.i(TAG + TAG_SUB, "onChannelConfirm");
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int channelId, ConfirmInfoV2 confirmInfo) {
            Log.i(TAG + TAG_SUB, "onChannelConfirmV2");
            String userData = confirmInfo.getUserData();
            // Without user data the method returns before confirmChannelV2 is called for this
            // channel.
            if (TextUtils.isEmpty(userData)) {
                Log.e(TAG + TAG_SUB, "lyra runtime version too low: " + serviceName);
                return;
            }
            ChannelUserData.UserData parseData;
            try {
                // The string is turned back into bytes with the default charset, reversing how
                // createChannelInner builds it from the serialized protobuf.
                parseData = ChannelUserData.UserData.parseFrom(userData.getBytes());
            } catch (InvalidProtocolBufferException ignore) {
                Log.e(TAG + TAG_SUB, "get user data failed");
                return;
            }
            Log.i(TAG + TAG_SUB, "channel type: " + parseData.getChannelTypeValue());
            // Every parsed request is confirmed, but only COMM ids are remembered for
            // onChannelCreateSuccess.
            if (ChannelUserData.ChannelType.COMM.equals(parseData.getChannelType())) {
                commChannelIdList.add(channelId);
            }
            getChannelManager().confirmChannelV2(channelId, 0, null);
        }

        @Override
        public void onChannelReceive(@NonNull Channel channel, Packet packet) {
            Log.i(TAG + TAG_SUB, "onChannelReceive");
            if (packet.getPacketType() == 1) {
                SyncDataImpl syncData = new SyncDataImpl(new byte[0], packet.asBytes(),
                        false, channel.getDeviceId());
                new ChannelAdapter(mContext).onReceiveData(syncData, 0);
            }
        }

        @Override
        public void onChannelRelease(Channel channel, int callbackId) {
            Log.i(TAG + TAG_SUB, "onChannelRelease, channel role: " + channel.getChannelRole());
            String deviceId = channel.getDeviceId();
            synchronized (mServerChannelMap) {
                Channel stored = mServerChannelMap.get(deviceId);
                // The entry is removed only if it still holds this channel's id, so releasing an
                // older channel does not drop a newer replacement for the same device.
                if (stored != null && stored.getChannelId() == channel.getChannelId()) {
                    mServerChannelMap.remove(deviceId);
                }
            }
            // Removal by value, as in onChannelCreateFailed.
            commChannelIdList.remove((Integer) channel.getChannelId());
        }
    };

    /**
     * 创建channel, 并绑定channel listener
     *
     * @param deviceId 设备id
     */
    private int createChannelInner(String deviceId) {
        Log.i(TAG, "createChannelInner: deviceId: " + deviceId);
        // Marks the request as a version 1 COMM channel, the same format channelServerListener
        // parses in onChannelConfirmV2 to decide whether to keep the channel.
        ChannelUserData.UserData userData = ChannelUserData.UserData.newBuilder()
                .setVersion(1)
                .setChannelType(ChannelUserData.ChannelType.COMM)
                .build();
        ClientChannelOptionsV2 option = new ClientChannelOptionsV2();
        option.setConnectMediumType(0);
        // Serialized protobuf bytes travel as a String built with the default charset; the
        // receiving listener reverses this with getBytes().
        option.setUserData(new String(userData.toByteArray()));
        option.setTrustLevel(TrustLevel.SAME_ACCOUNT.getType());
        // Returns the new channel id, or a negative code if creation fails at once; otherwise the
        // outcome arrives later in channelClientListener on mListenerExecutor.
        return getChannelManager().createChannelV2(deviceId, ContinuityConstant.getServiceName(), option,
                    channelClientListener, mListenerExecutor);
    }

    /**
     * Returns a connected client channel for the device, or null on failure or timeout; each
     * non-null return adds one use, which destroyChannel later takes back. For example, if a first
     * caller starts creation and a second arrives before it completes, both wait on the same
     * future and each adds one, leaving the use count at 2.
     */
    private Channel getChannel(String deviceId) {
        Log.i(TAG, "getChannel: deviceId=" + deviceId);
        ClientChannel clientChannel;
        boolean isCreatingChannel = false;
        synchronized (mCreateChannelSyncObject) {
            clientChannel = mClientChannelMap.get(deviceId);
            if (clientChannel == null) {
                isCreatingChannel = true;
                CompletableFuture<Channel> future = new CompletableFuture<>();
                clientChannel = new ClientChannel(future);
                // The entry is put before createChannelV2 is called, so callbacks, which block on
                // this lock, find it with its id already set.
                mClientChannelMap.put(deviceId, clientChannel);
                int channelId = createChannelInner(deviceId);
                Log.d(TAG, "getChannel: create channel id is " + channelId);
                // A negative id is a failure: the entry is removed and null is returned before
                // anything waits on its future.
                if (channelId < 0) {
                    Log.e(TAG, "create channel fail, code = " + channelId);
                    mClientChannelMap.remove(deviceId);
                    return null;
                }
                clientChannel.setChannelId(channelId);
            }
            // A finished channel is reused without waiting; otherwise the caller waits below,
            // whether it started creation or found it already pending.
            if (clientChannel.getChannel() != null) {
                Log.d(TAG, "getChannel: exist available channel, increase use count and return channel");
                clientChannel.increaseUseCount();
                return clientChannel.getChannel();
            }
        }
        Log.d(TAG, "getChannel: isCreatingChannel: " + isCreatingChannel);
        Log.d(TAG, "getChannel: wait create channel");
        // Waiting happens outside the lock so the listener callbacks, which take the same lock,
        // can complete the future.
        CompletableFuture<Channel> future = clientChannel.getFuture();
        Channel channel = null;
        try {
            channel = future.get(20, TimeUnit.SECONDS);
            Log.d(TAG, "getChannel: wait create channel=" + channel);
            clientChannel.setChannel(channel);
            if (channel != null) {
                clientChannel.increaseUseCount();
            } else if (isCreatingChannel) {
                getChannelManager().destroyChannel(clientChannel.getChannelId());
                mClientChannelMap.remove(deviceId, clientChannel);
            }
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "getChannel: error", e);
            if (isCreatingChannel) {
                getChannelManager().destroyChannel(clientChannel.getChannelId());
                // Completing with null makes the other callers waiting on this future return null
                // at once.
                future.complete(null);
                mClientChannelMap.remove(deviceId, clientChannel);
            }
        }
        return channel;
    }

    /**
     * 注册Lyra服务端，监听连接建立信息
     */
    public void registerServerChannelListener() {
        // Incoming channels are accepted at the same-account trust level only, and their callbacks
        // run on mListenerExecutor.
        ServerChannelOptions serverChannelOptions = new ServerChannelOptions(TrustLevel.SAME_ACCOUNT.getType());
        int ret = getChannelManager().registerChannelListener(ContinuityConstant.getServiceName(), serverChannelOptions,
                channelServerListener, mListenerExecutor);
        Log.i(TAG, "registerServerChannelListener: registerResult=" + ret);
    }

    /**
     * Drops one use of the device's client channel and destroys the channel only when the count
     * reaches 0. Returns 20 when there is no ready channel or uses remain, otherwise the result of
     * the manager's destroyChannel. For example, with a count of 2 the first call leaves 1 and
     * returns 20; the second reaches 0, removes the entry and destroys the channel.
     */
    public int destroyChannel(String deviceId) {
        Log.i(TAG, "destroyChannel: deviceId=" + deviceId);
        ClientChannel clientChannel = mClientChannelMap.get(deviceId);
        // An entry still being created has no channel yet, so it is left for getChannel to finish
        // or clean up.
        if (clientChannel == null || clientChannel.getChannel() == null) {
            return 20;
        }
        Log.d(TAG, "destroyChannel: exist available channel");
        synchronized (mCreateChannelSyncObject) {
            if (clientChannel.decreaseUseCount() == 0) {
                Log.d(TAG, "destroyChannel: useCount=" + clientChannel.getUseCount() + ", real destroy channel.");
                mClientChannelMap.remove(deviceId);
                Channel channel = clientChannel.getChannel();
                return getChannelManager().destroyChannel(channel.getChannelId());
            } else {
                Log.d(TAG, "destroyChannel: useCount=" + clientChannel.getUseCount());
                return 20;
            }
        }
    }

    /**
     * Code 10 means no channel could be obtained. On success, the use added by getChannel stays
     * counted until destroyChannel is called for the device.
     */
    public SyncResult send(@NonNull ISync syncData) {
        Log.i(TAG, "send: ");
        String deviceId = syncData.getDeviceId();
        SyncResult syncResult = new SyncResult();
        Channel channel = getChannel(deviceId);
        if (channel == null) {
            syncResult.setCode(10);
            syncResult.setMsg("create chanel failed.");
            return syncResult;
        }
        return sendMessage(channel, syncData);
    }

    /**
     * Replies over the incoming channel stored for the device. If none is stored, the data is not
     * sent and nothing is reported; the send result is not awaited.
     */
    public void response(@NonNull ISync syncData) {
        String deviceId = syncData.getDeviceId();
        Channel channel;
        synchronized (mServerChannelMap) {
            channel = mServerChannelMap.get(deviceId);
        }
        if (channel != null) {
            Packet packet = Packet.fromBytes(syncData.getContentData());
            channel.send(packet);
        }
    }

    /**
     * Waits up to 5 seconds for the first transfer state. State 0 gives code 0; any other state,
     * or a timeout, interrupt or failure (counted as 1), gives code 40.
     */
    private SyncResult sendMessage(Channel channel, @NonNull ISync syncData) {
        Packet packet = Packet.fromBytes(syncData.getContentData());
        MyPacketTransferProgressCallback callback = new MyPacketTransferProgressCallback(TAG,
                channel.getChannelId());
        CompletableFuture<Integer> future =  callback.getFuture();
        channel.send(packet, callback, mListenerExecutor);
        int sendMessageRet;
        try {
            sendMessageRet = future.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, e.toString());
            sendMessageRet = 1;
        }
        SyncResult syncResult = new SyncResult();
        Log.i(TAG, "sendMessage: sendMessageRet=" + sendMessageRet);
        if (sendMessageRet == 0) {
            syncResult.setCode(0);
            syncResult.setMsg("send message success");
        } else {
            syncResult.setCode(40);
            syncResult.setMsg("send message failed");
        }
        return syncResult;
    }

    /**
     * Per-device client state: the future the listener callbacks complete, the channel once
     * received, its id (-1 until getChannel sets the id from createChannelV2) and a use count.
     */
    private static class ClientChannel {
        private final AtomicInteger mUseCount = new AtomicInteger();
        @NonNull
        private final CompletableFuture<Channel> future;
        private Channel mChannel;
        private int mChannelId;

        public ClientChannel(@NonNull CompletableFuture<Channel> future) {
            this.future = future;
            this.mChannelId = -1;
        }

        public Channel getChannel() {
            return mChannel;
        }

        public void setChannel(Channel channel) {
            mChannel = channel;
        }

        @NonNull
        public CompletableFuture<Channel> getFuture() {
            return future;
        }

        public int getUseCount() {
            return mUseCount.get();
        }

        public int getChannelId() {
            return mChannelId;
        }

        public void setChannelId(int channelId) {
            mChannelId = channelId;
        }

        public void increaseUseCount() {
            mUseCount.incrementAndGet();
        }

        /**
         * Returns the new count; destroyChannel destroys the channel when this reaches 0.
         */
        public int decreaseUseCount() {
            return mUseCount.decrementAndGet();
        }

        @NonNull
        @Override
        public String toString() {
            return "ClientChannel{" +
                    "mChannelId = " + mChannelId +
                    ", mUseCount = " + mUseCount +
                    '}';
        }
    }
}
