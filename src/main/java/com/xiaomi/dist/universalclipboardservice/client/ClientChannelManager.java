/*
 * Manages the channels this device opens to peer devices through ContinuityChannelManager, and is
 * itself the listener for every callback on channels it creates. createChannel chooses the Android
 * or Windows service from the peer's device type, then hands this object and a bounded thread pool
 * to the core. The core then calls onChannelConfirm, where a P2P or WLAN channel must first win a
 * lock on that device before it is accepted, and a ChannelHolder is stored under the channel id.
 * onChannelCreateSuccess attaches the live Channel to that holder and notifies the create
 * listeners, while received packets and transfer progress go to alive listeners registered for
 * that channel id. Release or create failure removes the holder, gives back the lock for P2P/WLAN
 * holders and notifies listeners. A lock revocation destroys every mapped channel to the affected
 * device.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.dist.universalclipboardservice.R;
import com.xiaomi.dist.universalclipboardservice.channel.ChannelAliveListener;
import com.xiaomi.dist.universalclipboardservice.channel.ChannelCreateListener;
import com.xiaomi.dist.universalclipboardservice.channel.ChannelHolder;
import com.xiaomi.dist.universalclipboardservice.constant.ContinuityConstant;
import com.xiaomi.dist.universalclipboardservice.lock.ChannelLockAliveListener;
import com.xiaomi.dist.universalclipboardservice.lock.RequireChannelLockTask;
import com.xiaomi.dist.universalclipboardservice.lock.ResourceManager;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;
import com.xiaomi.resource.lock.common.AllocationResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 主动方持有的ClientChannelManager类
 */
public class ClientChannelManager implements ChannelListener, ChannelLockAliveListener {
    public static final String TAG = "ClientChannelManager";

    /**
     * A core size of 0 lets every worker thread exit after KEEP_ALIVE_TIME (5000 ms) idle; at most
     * one thread per available processor runs at once, and up to 256 tasks wait before
     * CustomDiscardOldestPolicy handles the overflow.
     */
    private static final int CORE_POOL_SIZE = 0;
    private static final int MAXIMUM_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int QUEUE_CAPACITY = 256;
    private static final int KEEP_ALIVE_TIME = 5000;

    /**
     * A process-wide singleton that keeps a Context in a static field, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    private static volatile ClientChannelManager instance;

    // 与core模块交互
    @NonNull
    private final ContinuityChannelManager mContinuityChannelManager;

    /**
     * Used for device lookups, lock tasks, error-message lookup and toasts; it is the context from
     * the first getInstance call that succeeded.
     */
    @NonNull
    private final Context mContext;

    // channel map, channel id as key
    @GuardedBy("mChannelHolderMap")
    private final ConcurrentHashMap<Integer, ChannelHolder> mChannelHolderMap = new ConcurrentHashMap<>();

    // 传递给下层的线程池
    @NonNull
    private final ExecutorService mChannelExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(QUEUE_CAPACITY),
            r -> new Thread(r, "clip-client-channel-thread"), new CustomDiscardOldestPolicy());

    // listener list
    @GuardedBy("mChannelCreateListeners")
    private final CopyOnWriteArrayList<ChannelCreateListener> mChannelCreateListeners = new CopyOnWriteArrayList<>();

    /**
     * Alive listeners are per channel id. Lists are created on first registration and are removed
     * from the map on release.
     */
    @GuardedBy("mChannelAliveListeners")
    private final ConcurrentHashMap<Integer, ArrayList<ChannelAliveListener>> mChannelAliveListeners =
            new ConcurrentHashMap<>();

    /**
     * May be null, so every lock registration and release below checks it first.
     */
    private final ResourceManager mResourceManager;

    /**
     * Registering with the resource manager is what makes onLockRevoked get called when a device
     * lock is taken away.
     */
    private ClientChannelManager(@NonNull ContinuityChannelManager continuityChannelManager, @NonNull Context context) {
        mContinuityChannelManager = continuityChannelManager;
        mContext = context;

        mResourceManager = ResourceManager.getInstance(mContext);
        if (mResourceManager != null) {
            mResourceManager.registerChannelLockAliveListener(this);
        }
    }

    /**
     * Double-checked locking on the volatile field. If the core manager is unavailable, this
     * returns null without caching anything, so a later call tries again.
     */
    @Nullable
    public static ClientChannelManager getInstance(@NonNull Context context) {
        if (instance == null) {
            ContinuityChannelManager continuityChannelManager = ContinuityChannelManager.getInstance(context);
            if (continuityChannelManager != null) {
                synchronized (ClientChannelManager.class) {
                    if (instance == null) {
                        instance = new ClientChannelManager(continuityChannelManager, context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Only medium types 32 and 128 need a lock, for the p2p-only and wlan-only resources
     * respectively; any other medium is accepted at once.
     */
    private boolean isChannelShouldBeConfirmed(@NonNull String deviceId, @NonNull ConfirmInfo info) {
        /* 根据connectMediumType, 返回是否接受连接请求
         如果是P2P/WLAN类型，则需要尝试对该对端设备申请锁，如果申请失败，则拒绝连接；其他类型直接允许连接。
         */
        String resType;
        if (info.getMediumType() == 32) {
            resType = "res:channel_p2p_only";
        } else if (info.getMediumType() == 128){
            resType = "res:channel_wlan_only";
        } else {
            return true;
        }

        Logger.i(TAG, "isChannelShouldBeConfirmed: resType = " + resType + ", deviceId = " + deviceId);
        return requireChannelLock(resType, deviceId);
    }

    /**
     * Blocks the calling callback thread for up to 5000 ms. A null result, a failed result, null
     * data or a non-zero allocation result code all count as denial, so the channel is rejected
     * rather than left pending.
     */
    private boolean requireChannelLock(String resType, String deviceId) {
        Logger.i(TAG, "requireChannelLock");
        RequireChannelLockTask requireChannelLockTask = new RequireChannelLockTask(mContext, resType, deviceId);
        requireChannelLockTask.execute();
        Result<AllocationResult> result = requireChannelLockTask.await(5000L);

        if (result == null) {
            Logger.e(TAG, "require lock task result is null");
            return false;
        }

        if (!result.isSuccess()) {
            Logger.e(TAG, "require lock task result is failed");
            return false;
        }

        AllocationResult data = result.getData();
        if (data == null || data.getResultCode() != 0) {
            Logger.e(TAG, "require lock task success, but result data is empty");
            return false;
        }

        Logger.i(TAG, "require lock task success, result data is " + data);
        return true;
    }

    /**
     * API for outside modules to request an channel
     *
     * @param deviceId target device id
     * @param options  expectation of connect medium type
     * @return channel id if fetch an uuid from core, or -1 with error
     */
    public int createChannel(@NonNull String deviceId, @NonNull ClientChannelOptions options) {
        Logger.i(TAG, "createChannel enter, device id is " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId must not be null");
        Objects.requireNonNull(options, "options must not be null");
        // query device info by device id
        int deviceType = LyraUtil.getDeviceType(mContext, deviceId);
        ServiceName serviceName;
        // Phones and pads both map to the Android service and PCs to the Windows service. Any
        // other type, including an unknown device, returns -1 without ever contacting the core.
        if (deviceType == DeviceType.PHONE.getType() || deviceType == DeviceType.PAD.getType()) {
            serviceName = ContinuityConstant.SERVICE_NAME_ANDROID;
        } else if (deviceType == DeviceType.PC.getType()) {
            serviceName = ContinuityConstant.SERVICE_NAME_WINDOWS;
        } else {
            Logger.i(TAG, "unknown service name");
            return -1;
        }
        Logger.i(TAG, "call create channel");
        // Passes this object as the channel listener, so the confirm, create, receive and release
        // callbacks below apply to the new channel. The return value is whatever id the core
        // assigns.
        return mContinuityChannelManager.createChannel(deviceId, serviceName, options, this, mChannelExecutor);
    }

    /**
     * destroy a channel
     *
     * @param channelId channel id that need to be destroy
     */
    public void destroyChannel(int channelId) {
        Logger.i(TAG, "destroyChannel enter, channelId = " + channelId);
        // Does not touch mChannelHolderMap here; the holder is removed only when the core later
        // calls onChannelRelease or onChannelCreateFailed.
        mContinuityChannelManager.destroyChannel(channelId);
    }

    /**
     * get a channel instance
     *
     * @param channelId channel id
     * @return instance of channel
     */
    @Nullable
    public Channel getChannel(int channelId) {
        // Returns null when no holder is mapped for the id, for example before confirmation or
        // after release or failure has removed it.
        synchronized (mChannelHolderMap) {
            ChannelHolder channelHolder = mChannelHolderMap.get(channelId);
            if (channelHolder != null) {
                return channelHolder.getChannel();
            }
        }
        return null;
    }

    @Override
    public void onChannelConfirm(@NonNull String deviceId, ServiceName serviceName, int channelId,
        @NonNull ConfirmInfo confirmInfo) {
        Logger.i(TAG, "onChannelConfirm enter, channelId = " + channelId + ", mediumType = " + confirmInfo.getMediumType());
        // The lock check runs before the holder is mapped and can block for up to 5 s.
        boolean isChannelShouldBeConfirmed = isChannelShouldBeConfirmed(deviceId, confirmInfo);
        // channel, create a holder, map it, and wait for creation callback to be invoked
        ChannelHolder holder = new ChannelHolder(confirmInfo.getMediumType(), deviceId);
        // The holder is mapped whether the channel is accepted or rejected. A later failure or
        // release callback can then read its medium type and decide whether a lock has to be
        // released.
        synchronized (mChannelHolderMap) {
            mChannelHolderMap.put(channelId, holder);
        }
        // The answer is 0 when the lock check passed or no lock was needed, and 1 otherwise.
        mContinuityChannelManager.confirmChannel(channelId, isChannelShouldBeConfirmed ? 0 : 1);
    }

    /**
     * 建链失败回调。当建链失败时，通知上层应用
     *
     * @param serviceName service name
     * @param channelId   channel id
     * @param errorCode   reason
     */
    @Override
    public void onChannelCreateFailed(@Nullable String deviceID, @NonNull ServiceName serviceName, int channelId, int errorCode) {
        try {
            Logger.i(TAG, "onChannelCreateFailed enter, channelId = " + channelId + ", errMsg = "
                    + ErrorCodeInfoManager.getErrMsg(mContext, errorCode) +  ", errorCode = " + errorCode);
            String deviceName = null;
            boolean needRemoveChannel = false;
            ChannelHolder holder;
            // The error code only selects the user-facing side effect. Codes 2 and 15035 show a
            // device-busy toast at once, 26013 and 26015 show hotspot toasts after 1000 ms, and
            // 999 looks up the peer's name to hand to listeners. Every other path leaves
            // deviceName null.
            switch (errorCode) {
                case 2:
                case 15035:
                    Logger.d(TAG, "p2p is conflict");
                    // Toasts are posted to the main looper because this callback may run on a
                    // thread without a looper.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, R.string.device_busy, Toast.LENGTH_SHORT).show());
                    break;
                case 999:
                    Logger.d(TAG, "p2p wlan closed");
                    if (deviceID != null) {
                        deviceName = LyraUtil.getDeviceName(mContext, deviceID);
                    }
                    break;
                case 26013:
                    Logger.d(TAG, "local wifi ap in used");
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                            Toast.makeText(mContext, R.string.local_hotspot_opening, Toast.LENGTH_SHORT).show(), 1000);
                    break;
                case 26015:
                    Logger.d(TAG, "remote wifi ap in used");
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                            Toast.makeText(mContext, R.string.remote_hotspot_opening, Toast.LENGTH_SHORT).show(), 1000);
                    break;
                default:
                    break;
            }
            // The holder is removed for every error code, not just the ones handled above, so
            // getChannel and listener registration stop working for this id.
            synchronized (mChannelHolderMap) {
                holder = mChannelHolderMap.remove(channelId);
            }
            if (holder != null) {
                int mediumType = holder.getConnectMediumType();
                // Only holders for medium 128 or 32 had a lock requested in onChannelConfirm, so
                // only those release a resource; a holder of any other medium, or a missing
                // holder, skips the release.
                needRemoveChannel = mediumType == 128 ||
                        mediumType == 32;
            }
            if (needRemoveChannel && mResourceManager != null) {
                Logger.i(TAG, "channel id = " + channelId + " has been removed");
                // Releases by the device id stored in the holder at confirm time, because deviceID
                // from the callback may be null.
                mResourceManager.releaseResource(holder.getDeviceId());
            }
            // If there are no create listeners, the method returns here, after the map and lock
            // cleanup is already done.
            synchronized (mChannelCreateListeners) {
                if(mChannelCreateListeners.isEmpty()) {
                    Logger.i(TAG, "onChannelCreateFailed, channel create listener is empty ");
                    return;
                }
                Logger.i(TAG, "onChannelCreateFailed, channel create listener length = " +
                    mChannelCreateListeners.size());
                for (ChannelCreateListener listener : mChannelCreateListeners) {
                    listener.onChannelCreateFailed(channelId, errorCode, deviceName);
                }
            }
        } catch (Throwable e) {
            // The catch covers the whole method, so an exception from a listener or a lookup stops
            // the remaining notifications but never reaches the core.
            Logger.e(TAG, "onChannelCreateSuccess, catch exception " + e);
        }
    }

    /**
     * 建链成功回调。
     *
     * @param channel channel instance
     */
    @Override
    public void onChannelCreateSuccess(@NonNull Channel channel) {
        // 建链成功，并更新holder中的channel
        try {
            int channelId = channel.getChannelId();
            Logger.i(TAG, "onChannelCreateSuccess enter, channelId = " + channelId);
            synchronized (mChannelHolderMap) {
                // A missing holder means onChannelConfirm never ran for this id; the channel is
                // then not stored, although the create listeners below are still told about it.
                ChannelHolder holder = mChannelHolderMap.get(channelId);
                if (holder != null) {
                    holder.setChannel(channel);
                    // Puts the same holder object back again; the map entry does not change.
                    mChannelHolderMap.put(channelId, holder);
                    Logger.i(TAG, "onChannelCreateSuccess, channelId = " + channelId + " mediumType = "
                            + holder.getConnectMediumType() + " channel list update to " + mChannelHolderMap.keySet());
                } else {
                    Logger.e(TAG, "create an channel without confirm!");
                }
            }
            // The create listeners are called outside the holder-map lock, so a listener can call
            // registerChannelAliveListener, which takes that lock.
            synchronized (mChannelCreateListeners) {
                if (mChannelCreateListeners.isEmpty()) {
                    Logger.e(TAG, "onChannelCreateSuccess, but it is no listener exist");
                    return;
                }
                Logger.d(TAG, "onChannelCreateSuccess, channel create listener length = " +
                    mChannelCreateListeners.size());
                for (ChannelCreateListener listener : mChannelCreateListeners) {
                    listener.onChannelCreated(channel);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "onChannelCreateSuccess, catch exception " + e);
        }
    }

    /**
     * 接收包的回调，根据包类型，进行相关处理。
     * 若接收消息类型包，则解析为消息并通知监听者。
     * 若接收file类型包，则通知监听者。
     *
     * @param channel 数据到达的链接，包含其他信息，例如发送方名称等
     * @param buffer  总的数据包
     */
    @Override
    public void onChannelReceive(@NonNull Channel channel, @NonNull Packet buffer) {
        int channelId = channel.getChannelId();
        Logger.i(TAG, "onChannelReceive enter, channelId = " + channelId);
        ArrayList<ChannelAliveListener> listeners;
        // The list is copied under the lock so that listeners may register or unregister during
        // dispatch without changing the list being iterated.
        synchronized (mChannelAliveListeners) {
            ArrayList<ChannelAliveListener> registered = mChannelAliveListeners.get(channelId);
            listeners = registered == null ? null : new ArrayList<>(registered);
        }
        if (listeners == null) {
            Logger.e(TAG, "onChannelReceive, but it has not any listener here");
            return;
        }
        Logger.i(TAG, "onChannelReceive, channel alive listener length = " + listeners.size());
        for (ChannelAliveListener listener : listeners) {
            // Type 1 packets are parsed as a protobuf Messages.message again for each listener,
            // type 2 packets go to listeners unchanged as files, and other types are ignored. A
            // parse error ends the dispatch for all remaining listeners.
            if (buffer.getPacketType() == 1) {
                byte[] message = buffer.asBytes();
                Messages.message message1;
                try {
                    message1 = Messages.message.parseFrom(message);
                } catch (InvalidProtocolBufferException e) {
                    Logger.e(TAG, "onChannelReceive, catch exception" + e);
                    return;
                }
                if (message1 == null) {
                    Logger.e(TAG, "onReceived: message is null");
                    break;
                }
                listener.onReceivedMessage(channel, message1);
            } else if (buffer.getPacketType() == 2) {
                listener.onReceivedFile(channel, buffer);
            }
        }
    }

    /**
     * 当链接释放回调，释放相应资源并通知监听者。
     *
     * @param channel 释放的链接，包含其他信息，例如请求方名称等
     */
    @Override
    public void onChannelRelease(@NonNull Channel channel, int errorCode) {
        int channelId = channel.getChannelId();
        Logger.i(TAG, "onChannelRelease enter, channelId = " + channelId + ", errMsg = "
        + ErrorCodeInfoManager.getErrMsg(mContext, errorCode));
        // 释放掉相应的资源, 通知各个方法
        ChannelHolder holder;
        // The holder is removed first, so from here on getChannel returns null and new
        // alive-listener registrations for this id are refused.
        synchronized (mChannelHolderMap) {
            Logger.i(TAG, "try to remove channelId = " + channelId + ", channelId List is " + mChannelHolderMap.keySet() + " before remove");
            holder = mChannelHolderMap.remove(channelId);
        }
        boolean needRemoveChannel = false;
        if (holder != null) {
            int mediumType = holder.getConnectMediumType();
            // Same rule as in onChannelCreateFailed: only medium 128 or 32 holders acquired a lock
            // that has to be given back.
            needRemoveChannel = mediumType == 128 ||
                    mediumType == 32;
        }
        if (needRemoveChannel && mResourceManager != null) {
            Logger.i(TAG, "channel id = " + channelId + " has been removed");
            // Releases by the channel's own device id.
            mResourceManager.releaseResource(channel.getDeviceId());
        }
        synchronized (mChannelAliveListeners) {
            // The whole listener list is taken out of the map, so each listener is told about the
            // release exactly once and no stale list remains for this id.
            ArrayList<ChannelAliveListener> listeners = mChannelAliveListeners.remove(channelId);
            if (listeners != null) {
                Logger.i(TAG, "onChannelRelease, channel alive listener length = " + listeners.size());
                for (ChannelAliveListener listener : listeners) {
                    listener.onChannelRelease(channel, errorCode);
                }
                return;
            }
            Logger.e(TAG, "onChannelRelease, but there is no listener");
        }
    }

    @Override
    public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet buffer, PacketTransferProgress progress) {
        int channelId = channel.getChannelId();
        Logger.i(TAG, "onChannelTransferProgressUpdate enter, channelId = " + channelId);
        synchronized (mChannelAliveListeners) {
            // Unlike onChannelReceive, this iterates the live list while holding the lock, so
            // listener callbacks here run under mChannelAliveListeners.
            ArrayList<ChannelAliveListener> listeners = mChannelAliveListeners.get(channelId);
            if (listeners != null) {
                Logger.i(TAG, "onChannelTransferProgressUpdate, channel alive listener length = " + listeners.size());
                for (ChannelAliveListener listener : listeners) {
                    listener.onChannelTransferProgressUpdate(channel, buffer, progress);
                }
                return;
            }
            Logger.e(TAG, "onChannelTransferProgressUpdate, but listener is empty");
        }
    }

    @Override
    public void onLockRevoked(@NonNull String deviceId) {
        Logger.e(TAG, "onLockRevoked: destroy all Channel");
        // Walks every mapped holder, including ones still awaiting creation, and destroys those
        // whose device id matches; TextUtils.equals treats two nulls as equal.
        synchronized (mChannelHolderMap) {
            if (mChannelHolderMap.isEmpty()) {
                Logger.i(TAG, "onLockRevoked: but no channel exist");
                return;
            }

            for (Map.Entry<Integer, ChannelHolder> entry : mChannelHolderMap.entrySet()) {
                if (TextUtils.equals(deviceId,entry.getValue().getDeviceId())) {
                    // destroyChannel does not modify the map, so iterating it here is not
                    // disturbed; the entries go away later in onChannelRelease.
                    destroyChannel(entry.getKey());
                }
            }
        }
    }

    /** -----------------------------
     * API for upper application register listener or unregister
     -----------------------------*/
    public void registerChannelAliveListener(int channelId, ChannelAliveListener listener) {
        Logger.i(TAG, "registerChannelAliveListener enter, channelId = " + channelId);
        // Registration needs a mapped holder, so it only works between onChannelConfirm and
        // release or create failure.
        synchronized (mChannelHolderMap) {
            ChannelHolder holder = mChannelHolderMap.get(channelId);
            if (holder == null) {
                Logger.e(TAG, "try to register alive listener for an dead channel");
                return;
            }
        }
        synchronized (mChannelAliveListeners) {
            // The list is created on the first registration for an id. The same listener added
            // twice is called twice per event.
            ArrayList<ChannelAliveListener> listeners = mChannelAliveListeners.get(channelId);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            Logger.i(TAG, "registerChannelAliveListener, channel alive listener length = " + listeners.size());
            mChannelAliveListeners.put(channelId, listeners);
        }
    }

    /**
     * Removing the last listener leaves an empty list in the map; the entry itself is only dropped
     * in onChannelRelease.
     */
    public void unRegisterChannelAliveListener(int channelId, ChannelAliveListener listener) {
        Logger.i(TAG, "unRegisterChannelAliveListener enter, channelId = " + channelId);
        synchronized (mChannelAliveListeners) {
            ArrayList<ChannelAliveListener> listeners = mChannelAliveListeners.get(channelId);
            if (listeners != null) {
                listeners.remove(listener);
                Logger.i(TAG, "unRegisterChannelAliveListener, channel alive listener length = " + listeners.size());
                mChannelAliveListeners.put(channelId, listeners);
                return;
            }
            Logger.e(TAG, "try to remove channel alive listener, but listener list is empty");
        }
    }

    /**
     * CopyOnWriteArrayList allows duplicates, so registering one listener twice delivers every
     * create event to it twice.
     */
    public void registerChannelCreateListener(ChannelCreateListener listener) {
        Logger.i(TAG, "registerChannelCreateListener enter");
        synchronized (mChannelCreateListeners) {
            mChannelCreateListeners.add(listener);
            Logger.i(TAG, "registerChannelCreateListener, channel create listener length = " +
                mChannelCreateListeners.size());
        }
    }

    /**
     * Removes only the first matching occurrence.
     */
    public void unRegisterChannelCreateListener(ChannelCreateListener listener) {
        Logger.i(TAG, "unRegisterChannelCreateListener enter");
        synchronized (mChannelCreateListeners) {
            mChannelCreateListeners.remove(listener);
            Logger.i(TAG, "unRegisterChannelCreateListener, channel create listener length = " +
                mChannelCreateListeners.size());
        }
    }
}
