/*
 * Keeps channels from the continuity channel library to remote devices, keyed by device id, with
 * one ChannelCallBack per device. createChannel, registerServerChannelListener and release queue
 * their library calls on one single-thread executor, so those calls run one at a time in the order
 * they were submitted. One shared listener takes the library's callbacks on a cached thread pool.
 * On success it stores the channel in mChannelMap under mChannelLock and then notifies the
 * device's callback; sendMessage and removeChannel later look channels up in that map. Create,
 * success and failure events also go to stats, with device info and scan caller taken from the
 * context when it is a MelmeZaAudioService.
 */
package com.xiaomi.melmeza.mylibrary.lyra.channel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.lyra.discovery.LyraDeviceInfo;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;
import com.xiaomi.melmeza.mylibrary.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LyraChannelManager {
    private static final String TAG = "LyraChannelManager";
    private static final String SERVICE_ID = "smartplay";

    private ContinuityChannelManager mChannelManager;
    /**
     * Holds at most one channel per device id and is written only while mChannelLock is held.
     */
    private final Map<String, Channel> mChannelMap = new HashMap<>();
    /**
     * One callback per device id; the first registration wins, and later adds for the same id are
     * ignored until it is removed.
     */
    private Map<String, ChannelCallBack> mChannelCallBackMap = new ConcurrentHashMap<>();
    private ServiceName mServiceName;
    private Context mContext;
    private final String mPackageName = "com.drariro.service";
    /**
     * Passed to the library so that listener callbacks and send-progress callbacks run on pooled
     * threads.
     */
    private final Executor mExecutor = Executors.newCachedThreadPool();
    /**
     * Runs create, register and unregister work in order; once release shuts it down,
     * safeRunAsyncBy drops any further work.
     */
    private final ExecutorService mCreateChannelThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "LyraCreateChannelThread"));
    private final Object mChannelLock = new Object();

    /**
     * If the library returns no manager instance, the constructor returns early and mServiceName
     * stays unset.
     */
    public LyraChannelManager(Context context) {
        mContext = context;
        mChannelManager = ContinuityChannelManager.getInstance(mContext);
        if (mChannelManager == null) {
            Logger.i(TAG, "mChannelManager is null");
            return;
        }

        mServiceName = CommonUtil.getServiceName();
    }

    /**
     * Shared by client channels from createChannel and by the server registration, so both kinds
     * of channel land in the same maps.
     */
    private final ChannelListener mChannelListener = new ChannelListener() {

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            Logger.i(TAG, "onChannelConfirm deviceId:" + deviceId + " ,channelId:" + channelId + " ,serviceName:" + serviceName + " ,confirmInfo:" + confirmInfo.toString());
            Logger.i(TAG, "appPackage:" + confirmInfo.getAppPackage());

            // Confirms every incoming request with 0; confirmInfo is only logged, not checked.
            mChannelManager.confirmChannel(channelId, 0);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId, int status) {
            Logger.i(TAG, "onChannelCreateFailed serviceName:" + serviceName + " ,channelId:" + channelId + " ,errorCode:" + status);

            // Stats are recorded before the callback lookup, so a failure is tracked even when no
            // callback is registered for the device.
            int connectMode = getScanCaller();
            LyraDeviceInfo lyraDeviceInfo = getLyraDeviceInfo(deviceId);
            StatsUtils.getInstance().trackCreateChannelEvent("channel_fail", lyraDeviceInfo, status, connectMode);
            ChannelCallBack channelCallBack = mChannelCallBackMap.get(deviceId);
            if (channelCallBack == null) {
                Logger.i(TAG, "ChannelCallBack is null");
                return;
            }

            channelCallBack.onChannelCreateFailed(serviceName, channelId, status);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onChannelCreateSuccess(@NonNull Channel channel) {
            Logger.i(TAG, "onChannelCreateSuccess deviceId:" + channel.getDeviceId() + " ,channelId:" + channel.getChannelId());

            String deviceId = channel.getDeviceId();
            int connectMode = getScanCaller();
            LyraDeviceInfo lyraDeviceInfo = getLyraDeviceInfo(deviceId);
            StatsUtils.getInstance().trackCreateChannelEvent("channel_success", lyraDeviceInfo, 200, connectMode);
            // Checking and storing under the lock means a second success for the same device keeps
            // the first channel and does not notify again.
            synchronized (mChannelLock) {
                if (!mChannelMap.containsKey(deviceId)) {
                    ChannelCallBack channelCallBack = mChannelCallBackMap.get(deviceId);
                    // With no callback registered, the channel is not stored, so
                    // isLyraChannelExisted stays false and sendMessage ignores that device.
                    if (channelCallBack == null) {
                        Logger.i(TAG, "ChannelCallBack is null");
                        return;
                    }

                    mChannelMap.put(deviceId, channel);
                    channelCallBack.onChannelCreateSuccess(deviceId, channel);
                } else {
                    Logger.i(TAG, "deviceId:" + deviceId + " already exist onChannelCreateSuccess");
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
            Logger.i(TAG, "onChannelReceive deviceId:" + channel.getDeviceId() + " ,channelId:" + channel.getChannelId());

            // Only packets of type 1 reach the device's onReceiveCommand; every other type is
            // ignored.
            switch (packet.getPacketType()) {
                case 1:
                    String deviceId = channel.getDeviceId();
                    if (mChannelCallBackMap.get(deviceId) == null) {
                        Logger.i(TAG, "ChannelCallBack is null");
                        return;
                    }

                    mChannelCallBackMap.get(deviceId).onReceiveCommand(deviceId, packet);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onChannelRelease(@NonNull Channel channel, int reason) {
            Logger.i(TAG, "onChannelRelease deviceId:" + channel.getDeviceId() + " ,channelId:" + channel.getChannelId());
            // Removal is by device id, only when the stored channel has the same channelId.
            synchronized (mChannelLock) {
                Channel stored = mChannelMap.get(channel.getDeviceId());
                if (stored != null && stored.getChannelId() == channel.getChannelId()) {
                    mChannelMap.remove(channel.getDeviceId());
                }
            }
        }

        @Override
        public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet, PacketTransferProgress progress) {
            // Leaves progress handling to the interface's default method.
            ChannelListener.super.onChannelTransferProgressUpdate(channel, packet, progress);
        }
    };

    /**
     * The permission check runs on the caller's thread. Without BLUETOOTH_CONNECT the method
     * returns and no callback ever fires. With it, the work moves to LyraCreateChannelThread,
     * which records "channel_create" with 200 and asks the library for the channel; the outcome
     * arrives later in mChannelListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void createChannel(@NonNull String deviceId, int trustLevel) {
        Logger.i(TAG, "createChannel deviceId:" + deviceId + " ,mode:" + trustLevel + " ," + mServiceName);

        if (mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Logger.e(TAG, "not permission bluetooth_connect!");
            return;
        }

        safeRunAsyncBy(() -> {
            Logger.i(TAG, "createChannel deviceId:" + deviceId + ",mode:" + trustLevel + " ,threadID:" + Thread.currentThread().getId());

            int connectMode = getScanCaller();
            LyraDeviceInfo lyraDeviceInfo = getLyraDeviceInfo(deviceId);
            StatsUtils.getInstance().trackCreateChannelEvent("channel_create", lyraDeviceInfo, 200, connectMode);

            mChannelManager.createChannel(deviceId, getServiceName(),
                    getWlanChannelOptions(trustLevel), mChannelListener, mExecutor);
        }, mCreateChannelThread);
    }

    /**
     * Registers as a server for mServiceName with server options of 48, so incoming requests reach
     * onChannelConfirm and the same create callbacks.
     */
    public void registerServerChannelListener() {
        Logger.i(TAG, "registerChannelListener.");

        safeRunAsyncBy(() -> {
            if (mChannelManager != null) {
                mChannelManager.registerChannelListener(mServiceName, new ServerChannelOptions(48), mChannelListener, mExecutor);
            }
        }, mCreateChannelThread);
    }

    /**
     * Unregistering is queued before shutdown. shutdown lets tasks already queued finish, so
     * pending creates still run first, and later create or register calls are dropped.
     */
    public void release() {
        safeRunAsyncBy(() -> {
            if (mChannelManager != null) {
                mChannelManager.unregisterChannelListener(mServiceName);
            }
        }, mCreateChannelThread);
        mCreateChannelThread.shutdown();
    }

    /**
     * The lock makes the check-and-put atomic with the channel map updates made in
     * onChannelCreateSuccess.
     */
    public void addChannelListener(String deviceId, ChannelCallBack channelCallBack) {
        synchronized (mChannelLock) {
            Logger.i(TAG, "addChannelListener:" + deviceId);
            if (!mChannelCallBackMap.containsKey(deviceId)) {
                mChannelCallBackMap.put(deviceId, channelCallBack);
            }
        }
    }

    /**
     * Does not destroy the device's channel; later receive and create events for that device are
     * logged and dropped.
     */
    public void removeChannelListener(String deviceId) {
        synchronized (mChannelLock) {
            Logger.i(TAG, "removeChannelListener:" + deviceId);
            if (mChannelCallBackMap.containsKey(deviceId)) {
                mChannelCallBackMap.remove(deviceId);
            }
        }
    }

    /**
     * Destroys the channel in the library and then drops the entry, so the later onChannelRelease
     * finds no entry and does nothing; unknown ids are ignored.
     */
    public void removeChannel(String deviceId) {
        synchronized (mChannelLock) {
            Logger.i(TAG, "removeChannel:" + deviceId);
            if (mChannelMap.containsKey(deviceId)) {
                Channel channel = mChannelMap.get(deviceId);

                Logger.i(TAG, "destroyChannel:" + channel.getChannelId());
                mChannelManager.destroyChannel(channel.getChannelId());
                mChannelMap.remove(deviceId);
            }
        }
    }

    /**
     * If the device has no stored channel, nothing is sent and the callback is never invoked.
     * Holding the lock during send keeps removeChannel from destroying the channel between the
     * lookup and the send.
     */
    public void sendMessage(String deviceId, byte[] msg, @NonNull PacketTransferProgressCallback callback) {
        synchronized (mChannelLock) {
            Logger.i(TAG, "sendMessage:" + deviceId);
            Channel channel = mChannelMap.get(deviceId);
            if (channel != null) {
                channel.send(getMessagePacket(msg), callback, mExecutor);
                Logger.i(TAG, "sendMessage end.");
            }
        }
    }

    /**
     * True only for channels stored by onChannelCreateSuccess that have not yet been released or
     * removed.
     */
    public boolean isLyraChannelExisted(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        return mChannelMap.containsKey(deviceId);
    }

    private ServiceName getServiceName() {
        return mServiceName;
    }

    private Packet getMessagePacket(byte[] msg) {
        return Packet.fromBytes(msg);
    }

    /**
     * Fixes the connect medium type to 128 and applies the caller's trust level to each client
     * channel.
     */
    static public ClientChannelOptions getWlanChannelOptions(int trustLevel) {
        ClientChannelOptions channelOptions = new ClientChannelOptions();
        channelOptions.setConnectMediumType(128);
        channelOptions.setTrustLevel(trustLevel);
        return channelOptions;
    }

    private int getScanCaller() {
        int caller = 0;
        // Returns 0 unless the context is MelmeZaAudioService.
        if (mContext instanceof MelmeZaAudioService) {
            caller = ((MelmeZaAudioService) mContext).getAudioScanCaller(1);
        }
        return caller;
    }

    @Nullable
    private LyraDeviceInfo getLyraDeviceInfo(@Nullable String deviceId) {
        // Null for a null or empty id, or when the context is not MelmeZaAudioService; stats then
        // get a null device.
        LyraDeviceInfo lyraDeviceInfo = null;
        if (deviceId != null && !deviceId.isEmpty()) {
            if (mContext instanceof MelmeZaAudioService) {
                lyraDeviceInfo = ((MelmeZaAudioService) mContext).getLyraDeviceInfoById(deviceId);
            }
        }
        return lyraDeviceInfo;
    }

    public interface ChannelCallBack {
        void onChannelCreateSuccess(String deviceId, Channel channel);

        void onChannelCreateFailed(@NonNull ServiceName serviceName, int channelId, int errorCode);

        void onReceiveCommand(String deviceId, Packet packet);

    }

    /**
     * Drops the block when the executor is null or shut down. execute can still reject it if
     * shutdown happens after the check; that exception is caught and logged, so callers never see
     * it.
     */
    private void safeRunAsyncBy(@NonNull Runnable block, ExecutorService executorService) {
        if (executorService == null || executorService.isShutdown()) {
            Log.w(TAG, "executorService has shutdown, warning");
            return;
        }
        try {
            executorService.execute(block);
        } catch (Exception e) {
            Log.e(TAG, "safeRunAsyncBy: " + executorService + ", error", e);
        }
    }

}
