/*
 * Serves this device's clipboard contents to remote devices over continuity channels, through one
 * shared Server instance. The instance registers itself as the channel listener on a one-thread
 * work executor. For each incoming channel it decides whether to accept it, taking a per-device
 * channel lock for medium types 32 and 128. It tracks channels by id and destroys them when that
 * lock is revoked. Received protobuf requests for file info, file content, text and thumbnail info
 * each go to a process method that builds a response, and the response is sent back on the same
 * channel. Clip data is found by a SessionId made from the request's sequence id and the local
 * device id. It comes from a LocalClipDataHolderV2 built on demand or from holders registered with
 * addLocalClipDataHolder. init must run before channels can arrive, and destroy undoes it.
 */
package com.xiaomi.dist.universalclipboardservice.server;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.dist.universalclipboardservice.channel.ChannelHolder;
import com.xiaomi.dist.universalclipboardservice.constant.ContinuityConstant;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.lock.ChannelLockAliveListener;
import com.xiaomi.dist.universalclipboardservice.lock.RequireChannelLockTask;
import com.xiaomi.dist.universalclipboardservice.lock.ResourceManager;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.universalclipboardservice.utils.DemoUtil;
import com.xiaomi.dist.universalclipboardservice.utils.FileUtil;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;
import com.xiaomi.resource.lock.common.AllocationResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * send 给 client 数据
 */
public class Server implements ChannelListener, ChannelLockAliveListener {

    public static final String TAG = "Server";

    /**
     * With zero core threads, a one-thread maximum and a bounded queue, the executor below starts
     * at most one worker, runs tasks one after another in submission order, and lets the thread
     * exit after 5 idle minutes.
     */
    private static final int CORE_POOL_SIZE = 0;

    private static final int MAXIMUM_POOL_SIZE = 1;

    private static final int KEEP_ALIVE_TIME = 5;

    /**
     * Once 256 tasks are waiting, further submissions go to the CustomDiscardOldestPolicy
     * rejection handler instead of growing the queue.
     */
    private static final int QUEUE_CAPACITY = 256;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built Server; the
     * instance keeps its Context for as long as the class is loaded, which is what the lint
     * suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    private static volatile Server instance;

    /**
     * The context from the first getInstance call; later calls pass a context that is ignored.
     */
    @NonNull
    private final Context mContext;

    /**
     * LocalClipDataHolder
     */
    @GuardedBy("mChannelsMap")
    private final ConcurrentHashMap<SessionId, LocalClipDataHolder> mLocalClipDataHolderMap;

    /**
     * Maps channel id to the medium type and remote device id seen at confirmation. An entry is
     * added in onChannelConfirm and gets its Channel in onChannelCreateSuccess. It is removed on
     * create failure or release, and onLockRevoked scans it by device id.
     */
    @GuardedBy("mChannelHolderMap")
    private final ConcurrentHashMap<Integer, ChannelHolder> mChannelHolderMap = new ConcurrentHashMap<>();

    /**
     * Every registration, teardown and re-registration task runs on this single thread, so they
     * never overlap and mHasRegisterChannelListener is only written from here. The listener
     * callbacks are also handed this executor.
     */
    @NonNull
    private final ExecutorService mWorkExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.MINUTES,
            new ArrayBlockingQueue<>(QUEUE_CAPACITY),
            r -> new Thread(r, "clip-server-thread"),
            new CustomDiscardOldestPolicy());

    /**
     * May be null; every method that uses it checks first and does nothing, or returns early, when
     * it is absent.
     */
    @Nullable
    private final ContinuityChannelManager mContinuityChannelManager;

    /**
     * May be null; each process method then answers with response status 1.
     */
    @Nullable
    private final NetworkingManager mNetworkingManager;

    /**
     * Grants and releases the per-device channel locks and reports revocations back through
     * onLockRevoked.
     */
    private final ResourceManager mResourceManager;

    /**
     * True only after registerChannelListener returned 0. The death callback and destroy reset it
     * so that the next checkAndRegisterChannelListener registers again.
     */
    private boolean mHasRegisterChannelListener = false;

    /**
     * Lazily creates the one Server; only the first caller's context is kept.
     */
    @NonNull
    public static Server getInstance(@NonNull final Context context) {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing first callers from building two servers.
        if (instance == null) {
            synchronized (Server.class) {
                if (instance == null) {
                    instance = new Server(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取channel对应资源名称，判断是否需要确认channel
     *
     * @param deviceId deviceID
     * @param info     channel info
     * @return 是否需要确认channel
     */
    private boolean isChannelShouldBeConfirmed(@NonNull String deviceId, @NonNull ConfirmInfo info) {
        // Only medium types 32 and 128 are tied to a lock resource; any other medium type is
        // accepted at once without a lock.
        String resType;
        // Example: medium type 32 selects "res:channel_p2p_only", and 128 selects
        // "res:channel_wlan_only"; the chosen name and the remote device id are then passed to
        // requireChannelLock.
        switch (info.getMediumType()) {
            case 32:
                resType = "res:channel_p2p_only";
                break;
            case 128:
                resType = "res:channel_wlan_only";
                break;
            default:
                return true;
        }
        Logger.i(TAG, "isChannelShouldBeConfirmed: resType = " + resType + ", deviceId = " + deviceId);
        // Blocks the thread delivering onChannelConfirm until the lock task answers or its wait
        // limit passes.
        return requireChannelLock(resType, deviceId);
    }

    /**
     * Private so instances come only from getInstance. The three managers are fetched once here
     * and may be null.
     */
    private Server(@NonNull final Context context) {
        this.mContext = context;
        this.mLocalClipDataHolderMap = new ConcurrentHashMap<>();
        this.mContinuityChannelManager = ContinuityChannelManager.getInstance(context);
        this.mNetworkingManager = NetworkingManager.getInstance(context);
        this.mResourceManager = ResourceManager.getInstance(context);
    }

    /**
     * Registered in init. When the channel service's binder dies, it queues a re-registration on
     * the work executor; clearing the flag first makes checkAndRegisterChannelListener actually
     * register instead of logging "ok".
     */
    Runnable mDeathCallback = () -> {
        Logger.i(TAG, "binder died, register channel listener again");
        mWorkExecutor.execute(() -> {
            mHasRegisterChannelListener = false;
            try {
                // Short pause before registering again; an interrupt only cuts the pause short and
                // is logged.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger.e(TAG, "sleep interrupted, error=" + e);
            }
            checkAndRegisterChannelListener();
        });
    };

    /**
     * Does nothing while the flag says a registration succeeded. A failed registration leaves the
     * flag false, so a later checkAndRegisterChannelListenerAsync call or binder death tries
     * again.
     */
    private void checkAndRegisterChannelListener() {
        Logger.i(TAG, "checkChannelListener enter");
        if (!mHasRegisterChannelListener) {
            if (mContinuityChannelManager != null) {
                ServerChannelOptions options = new ServerChannelOptions(16);
                // Any earlier registration under the same service name is dropped first, so the
                // new one does not meet a stale entry.
                mContinuityChannelManager.unregisterChannelListener(ContinuityConstant.SERVICE_NAME_ANDROID);
                // This object receives the channel callbacks, which are delivered on
                // mWorkExecutor; the call returns 0 on success.
                int ret = mContinuityChannelManager.registerChannelListener(ContinuityConstant.SERVICE_NAME_ANDROID,
                        options,
                        this, mWorkExecutor);
                if (ret != 0) {
                    Logger.e(TAG, "checkChannelListener registerChannelListener failed, ret: " + ret);
                } else {
                    Logger.i(TAG, "checkChannelListener registerChannelListener success");
                    mHasRegisterChannelListener = true;
                }
            } else {
                Logger.e(TAG, "checkChannelListener mContinuityChannelManager is null");
            }
        } else {
            Logger.i(TAG, "checkChannelListener ok");
        }
    }

    /**
     * Returns at once; registration happens later on the work executor. The steps run in order:
     * channel listener, then death callback, then the lock-alive listener that feeds
     * onLockRevoked.
     */
    public void init() {
        Logger.i(TAG, "init enter");
        mWorkExecutor.execute(() -> {
            if (mContinuityChannelManager != null) {
                checkAndRegisterChannelListener();
                mContinuityChannelManager.registerDeathCallback(mDeathCallback);
            } else {
                Logger.e(TAG, "can not get continuity manager");
            }

            if (mResourceManager != null) {
                mResourceManager.registerChannelLockAliveListener(this);
            } else {
                Logger.e(TAG, "can not get channel lock manager");
            }
        });
    }

    /**
     * Queues a registration check for callers that want the listener re-registered without
     * blocking; it is a no-op if the flag is already set.
     */
    public void checkAndRegisterChannelListenerAsync() {
        mWorkExecutor.execute(this::checkAndRegisterChannelListener);
    }

    /**
     * destroy server 的所有东西
     */
    public void destroy() {
        Logger.i(TAG, "server destroy enter");
        // Queued behind any pending work, so tasks submitted earlier still run first. Clearing the
        // flag lets a later init register again, and all registered clip data holders are dropped
        // at the end.
        mWorkExecutor.execute(() -> {
            if (mContinuityChannelManager != null) {
                Logger.i(TAG, "unRegister channel listener");
                mContinuityChannelManager.unregisterChannelListener(ContinuityConstant.SERVICE_NAME_ANDROID);
                mContinuityChannelManager.unregisterDeathCallback(mDeathCallback);
                mHasRegisterChannelListener = false;
            } else {
                Logger.e(TAG, "can not get channel wrapper");
            }

            if (mResourceManager != null) {
                mResourceManager.unRegisterChannelLockAliveListener(this);
            } else {
                Logger.e(TAG, "can not get channel lock manager");
            }
            destroyAllLocalClipDataHolder();
        });
    }

    /**
     * 添加LocalClipDataHolder
     *
     * @param localClipDataHolder localClipDataHolder
     */
    public void addLocalClipDataHolder(@NonNull final LocalClipDataHolder localClipDataHolder) {
        Logger.i(TAG, "addLocalClipDataHolder, sessionId is " + localClipDataHolder.getSessionId()
                + " dumpMap: " + mLocalClipDataHolderMap);
        // Whether or not the session id is already present, the new holder is stored. A duplicate
        // id only adds an error log, and the last holder added wins.
        synchronized (mLocalClipDataHolderMap) {
            if (mLocalClipDataHolderMap.get(localClipDataHolder.getSessionId()) == null) {
                mLocalClipDataHolderMap.put(localClipDataHolder.getSessionId(), localClipDataHolder);
            } else {
                Logger.e(TAG, "addLocalClipDataHolder, serverId conflict");
                mLocalClipDataHolderMap.put(localClipDataHolder.getSessionId(), localClipDataHolder);
            }
        }
    }

    /**
     * 删除LocalClipDataHolder
     *
     * @param sessionId session id
     */
    public void destroyLocalClipDataHolder(@NonNull final SessionId sessionId) {
        Logger.i(TAG, "destroyLocalClipDataHolder, sessionId is " + sessionId + " dumpMap: " + mLocalClipDataHolderMap);
        // Removing an unknown session id changes nothing and is only logged.
        synchronized (mLocalClipDataHolderMap) {
            if (mLocalClipDataHolderMap.remove(sessionId) == null) {
                Logger.e(TAG, "destroyLocalClipDataHolder, sessionId not exist");
            }
        }
    }

    /**
     * 删除所有LocalClipDataHolder
     */
    public void destroyAllLocalClipDataHolder() {
        Logger.i(TAG, "destroy all localClipDataHolder enter");
        synchronized (mLocalClipDataHolderMap) {
            // Empties the registry; later lookups return null until holders are added again.
            mLocalClipDataHolderMap.clear();
        }
    }

    /**
     * 根据sessionId 获取 LocalClipDataHolder
     *
     * @param sessionId session id
     * @return LocalClipDataHolder
     */
    public LocalClipDataHolder getLocalClipDataHolder(@NonNull final SessionId sessionId) {
        Logger.i(TAG, "getLocalClipDataHolder, sessionId is " + sessionId + " dumpMap: " + mLocalClipDataHolderMap);
        // Returns null when no holder was registered for this session; the process methods then
        // fall back to, or from, LocalClipDataHolderV2.
        synchronized (mLocalClipDataHolderMap) {
            return mLocalClipDataHolderMap.get(sessionId);
        }
    }

    /**
     * Decides whether an incoming channel is accepted. The steps are: lock evaluation, which may
     * block, then recording the channel, then a Wi-Fi check for medium type 32, then the confirm
     * call.
     */
    @Override
    public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
        Logger.i(TAG, "onChannelConfirm enter, deviceId = " + deviceId
                + ", serviceName = " + serviceName
                + ", channelId = " + channelId
                + ", mediumType = " + confirmInfo.getMediumType());

        // Without the channel manager the channel is never confirmed and nothing is recorded.
        if (mContinuityChannelManager == null) {
            return;
        }

        // 资源评估阻塞
        boolean isChannelShouldBeConfirmed = isChannelShouldBeConfirmed(deviceId, confirmInfo);

        // Recorded before confirmChannel so that onChannelCreateSuccess can attach the Channel;
        // the entry is stored whatever the confirmation result turns out to be.
        synchronized (mChannelHolderMap) {
            ChannelHolder channelHolder = new ChannelHolder(confirmInfo.getMediumType(), deviceId);
            mChannelHolderMap.put(channelId, channelHolder);
        }

        //针对p2p模式，判断lyra缓存的wifi是否开启，关闭就拒绝该请求，不主动开启p2p模式了
        if (confirmInfo.getMediumType() == 32) {
            // For medium type 32, LyraUtil's Wi-Fi state decides first. When it reports Wi-Fi off,
            // the channel is confirmed with code 999 and the lock result above is not used.
            if (!LyraUtil.isWifiEnabled(mContext)) {
                mContinuityChannelManager.confirmChannel(channelId, 999);
                return;
            }
        }

        Logger.i(TAG, "onChannelConfirm, channelId = " + channelId + ", isChannelShouldBeConfirmed = " + isChannelShouldBeConfirmed);
        // Code 0 when the lock was granted or the medium type needed none, otherwise 2. Example:
        // medium type 128 whose lock allocation returns a nonzero result code gives false, so the
        // code is 2.
        mContinuityChannelManager.confirmChannel(channelId,
                isChannelShouldBeConfirmed ? 0 : 2);
    }

    @Override
    public void onChannelCreateSuccess(@NonNull Channel channel) {
        // The Throwable catch keeps any failure here from propagating out of the listener
        // callback.
        try {
            synchronized (mChannelHolderMap) {
                ChannelHolder channelHolder = mChannelHolderMap.get(channel.getChannelId());
                // A channel with no entry from onChannelConfirm is only logged and is not tracked,
                // so onLockRevoked can never destroy it.
                if (channelHolder != null) {
                    channelHolder.setChannel(channel);
                    mChannelHolderMap.put(channel.getChannelId(), channelHolder);
                    Logger.i(TAG, "onChannelCreateSuccess, channelId = " + channel.getChannelId()
                            + " mediumType = " + channelHolder.getConnectMediumType()
                            + " channel map update, length = " + mChannelHolderMap.size());
                } else {
                    Logger.i(TAG, "create an channel without confirm");
                }
            }
        } catch (Throwable t) {
            Logger.e(TAG, "onChannelCreateSuccess, catch exception " + t);
        }
    }

    @Override
    public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId, int errorCode) {
        // The errorCode is turned into a readable message only for the log.
        try {
            Logger.i(TAG, "onChannelCreateFailed enter, channelId = " + channelId
                    + ", errMsg = " + ErrorCodeInfoManager.getErrMsg(mContext, errorCode) + ", errorCode = " + errorCode);
            ChannelHolder channelHolder;
            synchronized (mChannelHolderMap) {
                // Removed under the map lock, but the lock release below runs outside it, so
                // ResourceManager is not called while mChannelHolderMap is held.
                channelHolder = mChannelHolderMap.remove(channelId);
            }
            if (channelHolder != null) {
                // Only medium types 32 and 128 took a lock in isChannelShouldBeConfirmed, so only
                // they release one for the remote device.
                if (channelHolder.getConnectMediumType() == 32
                        || channelHolder.getConnectMediumType() == 128) {
                    mResourceManager.releaseResource(deviceId);
                }
            }
        } catch (Throwable t) {
            Logger.e(TAG, "onChannelCreateSuccess, catch exception " + t);
        }
    }

    @Override
    public void onChannelRelease(Channel channel, int reason) {
        Logger.i(TAG, "onChannelRelease enter");
        ChannelHolder channelHolder;
        synchronized (mChannelHolderMap) {
            channelHolder = mChannelHolderMap.remove(channel.getChannelId());
        }
        if (channelHolder != null) {
            if (channelHolder.getConnectMediumType() == 32
                    || channelHolder.getConnectMediumType() == 128) {
                mResourceManager.releaseResource(channel.getDeviceId());
            }
        }
    }

    /**
     * 接收数据
     *
     * @param channel channel
     * @param packet  packet
     */
    @Override
    public void onChannelReceive(@NonNull Channel channel, Packet packet) {
        // Packets of type 2 are refused with a log; every other packet type is read as a
        // serialized Messages.message.
        if (packet.getPacketType() != 2) {
            byte[] data = packet.asBytes();
            Messages.message message;
            try {
                // Bytes that do not parse are dropped after logging, and no response is sent, so
                // the client gets no status for that request.
                message = Messages.message.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                Logger.e(TAG, "onChannelReceive, catch exception" + e);
                return;
            }
            if (message == null) {
                Logger.e(TAG, "onReceived: message is null");
                return;
            }
            final ClipboardManager clipboardManager =
                    (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.getPrimaryClip();
            // The remote device's type from LyraUtil is computed for every message but is passed
            // only to text requests.
            String remoteDeviceId = channel.getDeviceId();
            int deviceDescription = LyraUtil.getDeviceType(mContext, remoteDeviceId);

            Messages.message.MessageType messageType = message.getMessageType();
            // Each case answers on the same channel it was asked on; a message type not listed
            // here gets no reply.
            switch (messageType) {
                case REQUEST_FILE_INFO:
                    final Messages.RequestFileInfo requestFileInfo = message.getRequestFileInfo();
                    // Always yields a response, with status 1 on any failure, so the client gets
                    // an answer for every file-info request.
                    final Messages.ResponseFileInfo responseFileInfo = processFileInfoRequest(requestFileInfo);
                    final Packet responseFileInfoPacket = Packet.fromBytes(Messages.message.newBuilder()
                            .setMessageType(Messages.message.MessageType.RESPONSE_FILE_INFO)
                            .setResponseFileInfo(responseFileInfo)
                            .build().toByteArray());
                    channel.send(responseFileInfoPacket);
                    break;
                case REQUEST_FILE_CONTENT:
                    final Messages.RequestFileContent requestFileContent = message.getRequestFileContent();
                    // The result is either a Packet that streams the file itself or a
                    // ResponseFileContent carrying status 1; the two are wrapped and sent
                    // differently.
                    final Object responseFileContentObj = processFileContentRequest(requestFileContent);
                    if (responseFileContentObj instanceof Packet) {
                        final Packet responseFileContenPacket = (Packet) responseFileContentObj;
                        Logger.i(TAG, "send file packet");
                        channel.send(responseFileContenPacket);
                    } else if (responseFileContentObj instanceof Messages.ResponseFileContent) {
                        final Messages.ResponseFileContent responseFileContent =
                                (Messages.ResponseFileContent) responseFileContentObj;
                        final Packet fileContentResponsePacket = Packet.fromBytes(Messages.message.newBuilder()
                                .setMessageType(Messages.message.MessageType.RESPONSE_FILE_CONTENT)
                                .setResponseFileContent(responseFileContent)
                                .build().toByteArray());
                        Logger.i(TAG, "send file response message");
                        channel.send(fileContentResponsePacket);
                    }
                    break;
                case REQUEST_TEXT_CONTENT:
                    final Messages.RequestTextContent requestTextContent = message.getRequestTextContent();
                    final Messages.ResponseTextContent responseTextContent =
                            processTextContentRequest(requestTextContent, deviceDescription);
                    final Packet textContentPacket = Packet.fromBytes(Messages.message.newBuilder()
                            .setMessageType(Messages.message.MessageType.RESPONSE_TEXT_CONTENT)
                            .setResponseTextContent(responseTextContent)
                            .build().toByteArray());
                    // When LyraUtil reports the Bluetooth restriction, the GATT-enable extra is
                    // set on the packet's bundle before sending; the thumbnail reply below does
                    // the same.
                    if (LyraUtil.isBlueToothRestrict(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
                        textContentPacket.putExtras(bundle);
                    }
                    channel.send(textContentPacket);
                    break;
                case REQUEST_THUMBNAIL_INFO:
                    final Messages.RequestThumbnailInfo requestThumbnailInfo = message.getRequestThumbnailInfo();
                    // The consumer is called synchronously, once per request, by
                    // processThumbnailInfoRequest; a null from ThumbnailManager is replaced by a
                    // status 1 response so the client still gets a reply.
                    processThumbnailInfoRequest(requestThumbnailInfo, (responseThumbnailInfo) -> {
                        if (responseThumbnailInfo == null) {
                            Logger.e(TAG, "responseThumbnailInfo is null");
                            responseThumbnailInfo = Messages.ResponseThumbnailInfo.newBuilder()
                                    .setResponseStatus(1).build();
                        }

                        final Packet thumbnailInfoPacket = Packet.fromBytes(Messages.message.newBuilder()
                                .setMessageType(Messages.message.MessageType.RESPONSE_THUMBNAIL_INFO)
                                .setResponseThumbnailInfo(responseThumbnailInfo)
                                .build().toByteArray());
                        if (LyraUtil.isBlueToothRestrict(mContext)) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
                            thumbnailInfoPacket.putExtras(bundle);
                        }
                        channel.send(thumbnailInfoPacket);
                    });
                    break;
            }
        } else {
            Logger.e(TAG, "unexpected packet, server is not support file receive");
        }
    }

    /**
     * Builds the file-info reply in several steps. It needs the networking manager, then local
     * device info, then a non-empty local device id. It then tries LocalClipDataHolderV2 before
     * the registered holder. Each failed step returns status 1 with the request's sequence id
     * echoed.
     */
    public Messages.ResponseFileInfo processFileInfoRequest(@NonNull final Messages.RequestFileInfo
                                                                    requestFileInfo) {
        final int sequenceId = requestFileInfo.getSequenceId();
        if (mNetworkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return Messages.ResponseFileInfo.newBuilder()
                    .setSequenceId(sequenceId)
                    .setResponseStatus(1)
                    .build();
        }
        final TrustedDeviceInfo localDeviceInfo = mNetworkingManager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Logger.e(TAG, "can not get local device Info");
            return Messages.ResponseFileInfo.newBuilder()
                    .setSequenceId(sequenceId)
                    .setResponseStatus(1)
                    .build();
        }
        final String deviceId = localDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e(TAG, "can not get local device id from device Info");
            return Messages.ResponseFileInfo.newBuilder()
                    .setSequenceId(sequenceId)
                    .setResponseStatus(1)
                    .build();
        }
        // The session key pairs the request's sequence id with this device's own id, so holders
        // must be registered under the local device id.
        final SessionId sessionId = new SessionId.Builder()
                .setSequenceId(sequenceId)
                .setDeviceId(deviceId)
                .build();
        // The raw Map is whatever the holder returns; it is copied into the protobuf map only
        // after the empty checks below.
        Map fileInfoMap = new LocalClipDataHolderV2(sequenceId)
                .processFileInfoRequest(mContext);
        // Null and empty are treated alike. Example: V2 returns an empty map for sequence 7, so
        // the registered holder for (7, local id) is asked; if none exists, status 1 is returned.
        if (fileInfoMap == null || fileInfoMap.isEmpty()) {
            Logger.e(TAG, "can not get file info from v2, try v1");
            ILocalClipDataHolder localClipDataHolder = getLocalClipDataHolder(sessionId);
            if (localClipDataHolder == null) {
                Logger.e(TAG, "can not get local clipData holder");
                return Messages.ResponseFileInfo.newBuilder()
                        .setSequenceId(sequenceId)
                        .setResponseStatus(1)
                        .build();
            }
            fileInfoMap = localClipDataHolder.processFileInfoRequest(mContext);
        }
        if (fileInfoMap == null || fileInfoMap.isEmpty()) {
            Logger.e(TAG, "can not get any file info");
            return Messages.ResponseFileInfo.newBuilder()
                    .setSequenceId(sequenceId)
                    .setResponseStatus(1)
                    .build();
        }
        // Status 0 only when some holder produced at least one file entry.
        return Messages.ResponseFileInfo.newBuilder()
                .setResponseStatus(0)
                .setSequenceId(sequenceId)
                .putAllFileInfoMap(fileInfoMap)
                .build();
    }

    /**
     * Resolves one item of a session to a content URI or a file path, V2 first and then the
     * registered holder. It returns a streaming Packet on success, or a ResponseFileContent with
     * status 1 echoing the sequence and item ids.
     */
    public Object processFileContentRequest(@NonNull final Messages.RequestFileContent requestFileContent) {
        final int sequenceId = requestFileContent.getSequenceId();
        final int itemId = requestFileContent.getItemId();
        if (mNetworkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return Messages.ResponseFileContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        final TrustedDeviceInfo localDeviceInfo = mNetworkingManager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Logger.e(TAG, "can not get local device Info");
            return Messages.ResponseFileContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        final String deviceId = localDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e(TAG, "can not get local device id from device Info");
            return Messages.ResponseFileContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        final SessionId sessionId = new SessionId.Builder()
                .setSequenceId(sequenceId)
                .setDeviceId(deviceId)
                .build();

        // An empty result from V2 means "not found here" and triggers the lookup through the
        // registered holder below.
        String uriOrPathString = new LocalClipDataHolderV2(sequenceId).processFileContentRequest(itemId);
        if (TextUtils.isEmpty(uriOrPathString)) {
            Logger.e(TAG, "can not get file content uri from v2, try v1");
            ILocalClipDataHolder localClipDataHolder = getLocalClipDataHolder(sessionId);
            if (localClipDataHolder == null) {
                Logger.e(TAG, "can not get local clipData holder");
            }
            // With no registered holder, the string stays null, and the empty check below turns
            // that into status 1.
            uriOrPathString = localClipDataHolder == null ? null :
                    localClipDataHolder.processFileContentRequest(itemId);
        }

        if (TextUtils.isEmpty(uriOrPathString)) {
            Logger.e(TAG, "can not get file content uri");
            return Messages.ResponseFileContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        if (uriOrPathString.startsWith("content://")) {
            final Uri uri = Uri.parse(uriOrPathString);
            // This process must hold read permission on the URI; it is lost if the app that put
            // the clip never granted it or has revoked it.
            if (mContext.checkUriPermission(uri, Process.myPid(), Process.myUid(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                Logger.e(TAG, "can not get file content uri, isDemoBuild ?" + DemoUtil.isDemoBuild(mContext) +
                        ", isDemoUri ?" + DemoUtil.isDemoUri(uri));
                // A missing permission is overlooked only when DemoUtil reports both a demo build
                // and a demo URI; otherwise the request gets status 1.
                if (DemoUtil.isDemoBuild(mContext) && DemoUtil.isDemoUri(uri)) {
                    Logger.e(TAG, "demo app, ignore permission");
                } else {
                    // 其他app在请求权限时没有给权限，或释放了权限
                    return Messages.ResponseFileContent.newBuilder()
                            .setSequenceId(sequenceId)
                            .setItemId(itemId)
                            .setResponseStatus(1)
                            .build();
                }
            }
            // Even with permission, FileUtil must find the URI readable before it is streamed.
            if (!FileUtil.isAvailableUri(uri, mContext)) {
                Logger.e(TAG, "uri is not available");
                return Messages.ResponseFileContent.newBuilder()
                        .setSequenceId(sequenceId)
                        .setItemId(itemId)
                        .setResponseStatus(1)
                        .build();
            }
            return Packet.fromUri(uri);
        } else {
            // Example: "/sdcard/Download/a.jpg" becomes a File; if nothing exists at that path the
            // reply is status 1, otherwise Packet.fromFile streams it.
            final File file = new File(uriOrPathString);
            if (!file.exists()) {
                Logger.e(TAG, "file is not exist");
                return Messages.ResponseFileContent.newBuilder()
                        .setSequenceId(sequenceId)
                        .setItemId(itemId)
                        .setResponseStatus(1)
                        .build();
            }

            return Packet.fromFile(file);
        }
    }

    /**
     * Text lookup uses the reverse order to the file methods: the registered holder first, then a
     * fresh LocalClipDataHolderV2. The numeric mime code is turned into a mime string for the
     * holder and echoed back unchanged on success.
     */
    public Messages.ResponseTextContent processTextContentRequest(@NonNull final Messages.RequestTextContent requestTextContent,
                                                                  int deviceDescription) {
        final int sequenceId = requestTextContent.getSequenceId();
        final int itemId = requestTextContent.getItemId();
        final int mimeType = requestTextContent.getMimeType();
        final String mimeTypeString = MimeUtils.getMimeStringFromCode(mimeType);
        if (mNetworkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return Messages.ResponseTextContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        final TrustedDeviceInfo localDeviceInfo = mNetworkingManager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Logger.e(TAG, "can not get local device Info");
            return Messages.ResponseTextContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        final String deviceId = localDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e(TAG, "can not get local device id from device Info");
            return Messages.ResponseTextContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        final SessionId sessionId = new SessionId.Builder()
                .setSequenceId(sequenceId)
                .setDeviceId(deviceId)
                .build();
        // A registered holder for (sequence id, local device id) takes precedence; V2 is only
        // built when none is registered.
        ILocalClipDataHolder localClipDataHolder = getLocalClipDataHolder(sessionId);
        if (localClipDataHolder == null) {
            // 如果找不到老版本的clipData，用v2版本的
            Logger.d(TAG, "can not get local clipData holder, create v2");
            localClipDataHolder = new LocalClipDataHolderV2(sequenceId);
        }
        // The remote device type lets the holder shape the text for the requesting device; a null
        // or empty result, including an empty clip, is answered with status 1.
        String textContent = localClipDataHolder.processTextContentRequest(itemId, mimeTypeString, deviceDescription);
        if (TextUtils.isEmpty(textContent)) {
            Logger.e(TAG, "can not get text, sessionId is " + sessionId);
            return Messages.ResponseTextContent.newBuilder()
                    .setSequenceId(sequenceId)
                    .setItemId(itemId)
                    .setResponseStatus(1)
                    .build();
        }
        return Messages.ResponseTextContent.newBuilder()
                .setTextContent(textContent)
                .setResponseStatus(0)
                .setSequenceId(sequenceId)
                .setMimeType(mimeType)
                .setItemId(itemId)
                .build();
    }

    /**
     * Calls the consumer once on every path and synchronously, before returning. The three setup
     * failures send status 1 without a sequence id; otherwise ThumbnailManager answers for the
     * requested timestamp and its result, even null, is passed on unchanged.
     */
    public void processThumbnailInfoRequest(@NonNull final Messages.RequestThumbnailInfo requestThumbnailInfo,
                                            Consumer<Messages.ResponseThumbnailInfo> consumer) {
        Logger.i(TAG, "processThumbnailInfoRequest enter timestamp " + requestThumbnailInfo.getTimestamp());
        if (mNetworkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            consumer.accept(Messages.ResponseThumbnailInfo.newBuilder()
                    .setResponseStatus(1)
                    .build());
            return;
        }
        final TrustedDeviceInfo localDeviceInfo = mNetworkingManager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Logger.e(TAG, "can not get local device Info");
            consumer.accept(Messages.ResponseThumbnailInfo.newBuilder()
                    .setResponseStatus(1)
                    .build());
            return;
        }

        final String deviceId = localDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e(TAG, "can not get local device id from device Info");
            consumer.accept(Messages.ResponseThumbnailInfo.newBuilder()
                    .setResponseStatus(1)
                    .build());
            return;
        }
        long timestamp = requestThumbnailInfo.getTimestamp();
        final Messages.ResponseThumbnailInfo responseThumbnailInfo =
                ThumbnailManager.getInstance().getLocalThumbnailInfo(timestamp);
        consumer.accept(responseThumbnailInfo);
    }

    @Override
    public void onLockRevoked(@NonNull final String deviceId) {
        Logger.i(TAG, "onLockRevoked: remoteDeviceId = " + deviceId);
        if (mContinuityChannelManager == null) {
            return;
        }
        // The map lock is held for the whole scan, so no entry is added or removed while matching
        // channels are destroyed.
        synchronized (mChannelHolderMap) {
            if (mChannelHolderMap.isEmpty()) {
                Logger.i(TAG, "onLockRevoked: but there is not channel");
                return;
            }
            // Entries are not removed here; onChannelRelease removes an entry when it is later
            // called for that channel id.
            for (Map.Entry<Integer, ChannelHolder> entry : mChannelHolderMap.entrySet()) {
                if (TextUtils.equals(deviceId, entry.getValue().getDeviceId())) {
                    Logger.i(TAG, "destroy Channel because of lock release");
                    mContinuityChannelManager.destroyChannel(entry.getKey());
                }
            }
        }
    }

    /**
     * 申请 channel 资源占有锁
     *
     * @param resType        resource type
     * @param remoteDeviceId remote device id
     * @return result
     */
    public boolean requireChannelLock(final String resType, final String remoteDeviceId) {
        // Returns true only when the task produced a successful Result whose AllocationResult is
        // non-null with result code 0. A null result, a failed result, missing data or any other
        // code gives false, which leads onChannelConfirm to reject the channel.
        Logger.i(TAG, "requireChannelLock");
        RequireChannelLockTask task = new RequireChannelLockTask(mContext, resType, remoteDeviceId);
        task.execute();
        // Blocks the caller until the task finishes or the wait limit of 5 * 1000 runs out; a null
        // here is treated like any other failure.
        Result<AllocationResult> require_result = task.await(5 * 1000);
        if (require_result == null) {
            Logger.e(TAG, "require lock task result is null");
            return false;
        }
        if (!require_result.isSuccess()) {
            Logger.e(TAG, "require lock task result is failed");
            return false;
        }
        AllocationResult allocationResult = require_result.getData();
        if (allocationResult == null || allocationResult.getResultCode() != 0) {
            Logger.e(TAG, "require lock task success, but result data is empty");
            return false;
        }
        Logger.i(TAG, "require lock task success, result data is " + allocationResult);
        return true;
    }
}
