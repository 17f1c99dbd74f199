/*
 * Runs a messaging session between devices over the continuity channel service. join registers a
 * server listener under this app's package and the session's service name. Each SessionChannel
 * from obtainChannel then opens or reuses one channel per target device and sends byte packets
 * through it. Packets of type 1 from server-side and client-side channels reach the session
 * callback. Listener and transfer callbacks run on one ordered scheduler thread, while sends run
 * on a bounded executor with callers blocking on futures. leave removes the listener, stops both
 * threads and clears the channel maps, and a channel is released 60 seconds after its last send
 * finishes unless another send starts first.
 */
package com.xiaomi.dist.messenger.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.utils.AndroidUtils;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.Sugar;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import androidx.collection.ArrayMap;

/**
 * Result codes used here: 1 is success and 2 a general failure. send adds 3 when no sending
 * executor exists, 4 for a timeout, 5 for an interrupt, 6 for a full queue and -1 for an execution
 * error.
 */
class LyraCrossDeviceSession implements ICrossDeviceSession {
    private static final String TAG = "LyraCrossDeviceSession";

    /**
     * Passed as the size argument to Schedulers.newExecutor together with AbortPolicy, so a
     * submission the executor refuses raises RejectedExecutionException, which send turns into 6.
     */
    private final static int MAXIMUM_CONCURRENCY_SENDING = 15;
    /**
     * Lower bound for the caller's wait in send. A 5 second timeout becomes max(5000, 17000) =
     * 17000 ms, while a 30 second timeout stays 30000 ms.
     */
    private final static long MIN_SEND_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(17);
    /**
     * Idle delay before a channel is released after a send finishes. onStartSend cancels it and
     * onFinishSend schedules it again.
     */
    private final static long CHANNEL_AUTO_RELEASE_MILLIS = TimeUnit.SECONDS.toMillis(60);
    /**
     * Evaluates to 0. It is passed as the client channel timeout, and awaitChannelCreate replaces
     * a 0 with a 15 second wait.
     */
    private final static int CHANNEL_SEND_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(0);
    /**
     * Only a logging threshold: a payload larger than this is still sent, with a warning.
     */
    private static final int BIG_MESSAGE_LENGTH = 64000;
    /**
     * getToDevicePackageName returns this for every device type except 8, including an unknown
     * device.
     */
    private static final String SERVICE_PKG_NAME_DRARIRO = "com.drariro.service";
    private static final String SERVICE_PKG_NAME_SMART_SHARE = "com.xiaomi.mitv.smartshare";

    private final String serviceName;
    private final boolean mIsRemoteMediumAllowed;

    /**
     * The lock is the session object itself, so join and leave also contend with any code that
     * synchronizes on this instance.
     */
    private final Object mSessionLock = this;
    /**
     * Recreated by prepareResource on each join. Server callbacks, client channel callbacks and
     * packet progress callbacks are all posted here, so they run one at a time.
     */
    private Schedulers.MasterThread mOrderlyCallbackScheduler;
    /**
     * Holds one SessionChannel per target device id. obtainChannel fills it, and
     * MySessionChannel.release and leave remove entries.
     */
    private final Map<String, SessionChannel> mActiveSessionChannels = Collections.synchronizedMap(new ArrayMap());
    private ServiceName mMessengerHostServiceName;
    private ExecutorService mSendingExecutor;
    /**
     * Channels opened by peers, keyed by device id. createChannelCompletableFuture reuses them
     * instead of opening a client channel.
     */
    private final Map<String, Channel> mPeerChannelPool = Collections.synchronizedMap(new ArrayMap());
    private ChannelListener mChannelLifecycleListener;
    private Context mContext;
    private ContinuityChannelManager mChannelManager;
    private ISessionCallback mSessionCallback;
    private String mLocalDeviceId;
    /**
     * Dedicated to delayed release tasks. It is created at construction, so it exists before join
     * and is not closed by leave.
     */
    private final Schedulers.MasterThread mMasterThread = Schedulers.newMasterThread("channel_clear");
    /**
     * False until join's onJoinedSession task has run. While false, listener callbacks are posted
     * with a 100 ms delay.
     */
    private boolean mCompleteJoinPrepare;

    LyraCrossDeviceSession(@NonNull String serviceName) {
        this(serviceName, false);
    }

    LyraCrossDeviceSession(@NonNull String serviceName, boolean remoteMediumAllowed) {
        this.serviceName = Objects.requireNonNull(serviceName);
        mIsRemoteMediumAllowed = remoteMediumAllowed;
    }

    @NonNull
    private Bundle buildChannelOptionsBundle(@NonNull String toDevice) {
        // Options for an outgoing channel, used only when the remote medium is allowed. The
        // cellular flag is always set. When the service lacks the feature, only that flag is
        // returned.
        Bundle optionsBundle = new Bundle();
        // 跨设备传输能力调度
        final String KEY_CHANNEL_OPTIONAL_USE_REMOTE = "CHANNEL_OPTIONAL_USE_REMOTE";
        // 业务数据规模提示级别
        final String KEY_CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_LEVEL = "CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_LEVEL";
        // 禁止新建经典蓝牙连接 标记型常量
        final String KEY_CHANNEL_OPTIONAL_BIZ_FORBIDDEN_CREATE_BT_APPLE = "CHANNEL_OPTIONAL_BIZ_FORBIDDEN_CREATE_BT_APPLE";
        // 默认开启蜂窝网络
        optionsBundle.putInt("CHANNEL_OPTIONAL_USE_CELLULAR", 1);

        // A null service manager throws here. Inside a send this propagates through
        // awaitChannelCreate to the executor task, and send returns 0.
        ContinuityServiceManager sCsm = ContinuityServiceManager.getServiceManager(mContext);
        Objects.requireNonNull(sCsm);
        if (!sCsm.hasFeature("channel.SUPPORT_NONE_ENHANCE")) {
            return optionsBundle;
        }

        // 跨设备传输能力调度
        optionsBundle.putInt(KEY_CHANNEL_OPTIONAL_USE_REMOTE, 1);

        // 业务数据规模提示级别
        optionsBundle.putInt(KEY_CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_LEVEL, 1);

        // 禁止新建经典蓝牙连接
        if (isAppleAndOnlyBleOnline(mContext, toDevice)) {
            // Per the key's own comment, 0 permits and 1 forbids creating a new classic Bluetooth
            // connection. 0 is chosen only when isAppleAndOnlyBleOnline returns true.
            optionsBundle.putInt(KEY_CHANNEL_OPTIONAL_BIZ_FORBIDDEN_CREATE_BT_APPLE, 0);
            Log.i(TAG, "BLE channel allowed for Apple device, toDevice=" + toDevice);
        } else {
            optionsBundle.putInt(KEY_CHANNEL_OPTIONAL_BIZ_FORBIDDEN_CREATE_BT_APPLE, 1);
        }
        return optionsBundle;
    }


    @NonNull
    private static Runnable createReleaseTask(MySessionChannel channel) {
        // Tolerates a null channel. Otherwise release removes the handle from
        // mActiveSessionChannels and destroys its live channel.
        return () -> {
            if (channel == null) {
                return;
            }
            Log.w(TAG, "long time no send, release change to %s", channel.mToDevice);
            channel.release();
        };
    }

    /**
     * 根据目标设备类型返回其服务所在的包名。
     */
    private static String getToDevicePackageName(Context context, String deviceId) {
        // Used to build the remote ServiceName in asyncCreateNewChannel, so the target service
        // package depends on the peer's device type.
        TrustedDeviceInfo deviceInfo = NetworkingManager.getInstance(context).getTrustedDeviceInfo(deviceId);
        // A missing device info leaves type 0, which selects SERVICE_PKG_NAME_DRARIRO. Only type 8
        // selects SERVICE_PKG_NAME_SMART_SHARE.
        int deviceType = 0;
        if (deviceInfo != null) {
            deviceType = deviceInfo.getDeviceType();
        } else {
            Log.w(TAG, "getTrustedDeviceInfo-fail !!!");
        }
        Log.i(TAG, "getToDeviceServiceName, deviceType=%d", deviceType);
        if (deviceType == 8) {
            return SERVICE_PKG_NAME_SMART_SHARE;
        } else {
            return SERVICE_PKG_NAME_DRARIRO;
        }
    }

    /**
     * Delivers only packets of type 1, as raw bytes tagged with the sender's device id. A null
     * callback falls back to mSessionCallback, which join sets only after onJoinedSession and
     * leave clears, so client-side packets outside that window are dropped.
     */
    private void onReceiveData(@NonNull Channel channel, @NonNull Packet packet,
                               @Nullable ISessionCallback sessionCallback) {
        if (packet.getPacketType() == 1) {
            if (sessionCallback == null) {
                sessionCallback = mSessionCallback;
            }
            if (sessionCallback != null) {
                sessionCallback.onReceive(channel.getDeviceId(), packet.asBytes());
            }
        } else {
            Log.e(TAG, "onChannelReceive is not MESSAGE !!!");
        }
    }

    /**
     * Called at the start of every join. The server-side ServiceName pairs this app's package with
     * the session's service name, and leave passes the same value to unregisterChannelListener.
     */
    private void prepareResource(Context sApplication, String sServiceName) {
        mContext = sApplication;
        mOrderlyCallbackScheduler = Schedulers.newMasterThread(TAG, null);
        mSendingExecutor = Schedulers.newExecutor("lyra-session", MAXIMUM_CONCURRENCY_SENDING,
                new ThreadPoolExecutor.AbortPolicy(), null);
        mMessengerHostServiceName = new ServiceName(sApplication.getPackageName(), sServiceName);
    }

    /**
     * Returns true only when registerChannelListener returns 0. Any throwable during setup gives
     * false, and join then returns 2.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "DuplicatedCode"})
    private boolean startChannelListener(ContinuityChannelManager cmgr,
                                         ISessionCallback sessionCallback) {
        try {
            mChannelLifecycleListener = new ChannelListener() {
                @Override
                public void onChannelConfirm(String deviceId, ServiceName name, int channelId, ConfirmInfo info) {
                    Log.i(TAG, "server: channel confirm, %s, %s, %s",
                            channelId, name, info.getAppPackage());
                    // Every incoming channel request is accepted with 0; the confirm info is only
                    // logged.
                    cmgr.confirmChannel(channelId, 0);
                }

                @Override
                public void onChannelCreateFailed(String deviceId, @NonNull ServiceName name, int channelId, int errorCode) {
                    Log.w(TAG, "server: call onChannelCreateFailed, deviceId %s, serviceName %s, channelId %s, errorCode %s",
                            deviceId, name, channelId, errorCode);
                    // Uses the sessionCallback passed to join rather than mSessionCallback, so
                    // server events reach it even before join assigns the field.
                    sessionCallback.onChannelOpenFailure(errorCode, channelId);
                }

                @Override
                public void onChannelCreateSuccess(@NonNull Channel channel) {
                    Log.i(TAG, "server: call onChannelCreateSuccess, cid %s, did %s",
                            channel.getChannelId(), channel.getDeviceId());
                    // putIfAbsent keeps the first channel from a device. A later incoming channel
                    // from the same device is not pooled until the earlier entry is removed.
                    mPeerChannelPool.putIfAbsent(channel.getDeviceId(), channel);
                    sessionCallback.onChannelOpenSuccessful(channel.getDeviceId());
                }

                @Override
                public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
                    Log.i(TAG, "server: on channel receive data, from %s, cid %s", channel.getDeviceId(),
                            channel.getChannelId());
                    onReceiveData(channel, packet, sessionCallback);
                }

                @Override
                public void onChannelRelease(@NonNull Channel channel, int code) {
                    Log.d(TAG, "server: call onChannelRelease code %s, sid %s, did %s, cid %s",
                            code, channel.getServiceName(), channel.getDeviceId(),
                            channel.getChannelId());
                    // Removes by device id, so whatever channel is pooled for that device is
                    // dropped, not only the one being released.
                    mPeerChannelPool.remove(channel.getDeviceId());
                    sessionCallback.onLeaveSession(code, channel.getDeviceId());
                }

                @Override
                public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet, PacketTransferProgress packetTransferProgress) {
                    Log.i(TAG, "server: channel progress, cid:%s",
                            channel.getChannelId());
                }
            };
            Bundle optionsBundle = new Bundle();
            // 默认开启 @see #buildChannelOptionsBundle
            optionsBundle.putInt("CHANNEL_OPTIONAL_USE_CELLULAR", 1);
            // 16 is the same value the client side passes to setTrustLevel.
            ServerChannelOptionsV2 options = new ServerChannelOptionsV2(16);
            options.setOptionalValues(optionsBundle);
            // The last argument is the executor for listener callbacks. Every callback Runnable is
            // routed through it onto the ordered scheduler.
            int result = cmgr.registerChannelListener(mMessengerHostServiceName,
                    options, mChannelLifecycleListener, runnable -> {
                        Log.d(TAG, "ChannelListener call, post to CallbackScheduler");
                        // 延迟 join 前收到的回调，以保证一致性
                        if (!mCompleteJoinPrepare) {
                            // The 100 ms delay lets the onJoinedSession task, posted at the front
                            // of the queue, run before callbacks that arrive while join is still
                            // preparing.
                            mOrderlyCallbackScheduler.asHandler().postDelayed(runnable, 100);
                        } else {
                            mOrderlyCallbackScheduler.asHandler().post(runnable);
                        }
                    });
            Log.i(TAG, "register channel listener result=" + result);
            return result == 0;
        } catch (Throwable e) {
            Log.e(TAG, "register channel listener fail!!!", e);
            return false;
        }
    }

    /**
     * 对端是Apple设备 & 且当前只有BLE连接
     */
    public boolean isAppleAndOnlyBleOnline(@NonNull Context context, @NonNull String toDeviceId) {
        // Returns true only for a remote trusted device whose type is 11 through 17 and whose
        // getMediumTypes() equals exactly 2. A null manager, missing local or target info, or the
        // local device's own id all give false.
        Objects.requireNonNull(context);
        Objects.requireNonNull(toDeviceId);
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            Log.w(TAG, "isAppleAndOnlyBleOnline: networkingManager is null");
            return false;
        }

        TrustedDeviceInfo localDeviceInfo = manager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.w(TAG, "isAppleAndOnlyBleOnline: local device info is null");
            return false;
        }
        if (TextUtils.equals(toDeviceId, localDeviceInfo.getDeviceId())) {
            Log.w(TAG, "isAppleAndOnlyBleOnline: local device, skip. deviceId=" + toDeviceId);
            return false;
        }

        TrustedDeviceInfo toDeviceInfo = manager.getTrustedDeviceInfo(toDeviceId);
        if (toDeviceInfo == null) {
            Log.w(TAG, "isAppleAndOnlyBleOnline: device offline or not found. deviceId=" + toDeviceId);
            return false;
        }

        int deviceType = toDeviceInfo.getDeviceType();
        // Apple设备类型: [11, 17]
        boolean isAppleDevice = deviceType == 11
                || deviceType == 12
                || deviceType == 13
                || deviceType == 14
                || deviceType == 15
                || deviceType == 16
                || deviceType == 17;
        // Any other type, such as 8 or 0, returns false here without looking at the medium types.
        if (!isAppleDevice) {
            return false;
        }
        // 仅 BLE 在线
        return toDeviceInfo.getMediumTypes() == 2;
    }

    @Override
    public int join(@NonNull Context context, @NonNull ISessionCallback sessionCallback) throws SessionException {
        Objects.requireNonNull(context);
        Objects.requireNonNull(sessionCallback);
        synchronized (mSessionLock) {
            Log.v(TAG, "start join %s", this);

            try {
                Context sApplication = AndroidUtils.getSafeContext(context);
                prepareResource(sApplication, serviceName);

                final NetworkingManager networkingManager = NetworkingManager.getInstance(sApplication);
                Objects.requireNonNull(networkingManager, "ContinuityDeviceManager getInstance is null");
                TrustedDeviceInfo vLocalDevice = null;
                // A thrown lookup is logged and handled like a null result, so join returns 2.
                try {
                    vLocalDevice = networkingManager.getLocalDeviceInfo();
                } catch (Exception ce) {
                    Log.e(TAG, "ContinuityDeviceManager getLocalDevice fail !!!", ce);
                }

                if (vLocalDevice == null) {
                    Log.e(TAG, "ContinuityDeviceManager getLocalDevice is null !!!");
                    // The scheduler and executor from prepareResource already exist at this point
                    // and stay until leave.
                    return 2;
                }
                mLocalDeviceId = Objects.requireNonNull(vLocalDevice.getDeviceId());

                ContinuityChannelManager newChannelManager = ContinuityChannelManager.getInstance(sApplication);
                Objects.requireNonNull(newChannelManager, "ContinuityChannelManager getInstance is null");
                mChannelManager = newChannelManager;
                // 会可能收到远端设备消息
                int code = 2;
                // The listener is live from here on, so peer callbacks may be queued before
                // onJoinedSession runs; the delay in startChannelListener covers this.
                if (startChannelListener(newChannelManager, sessionCallback)) {
                    code = 1;
                }
                if (code == 1) {
                    CompletableFuture<Boolean> onJoinFuture = new CompletableFuture<>();
                    // postAtFrontOfQueue places this task ahead of callbacks already queued
                    // without delay. Callbacks posted with the 100 ms delay normally run after it.
                    mOrderlyCallbackScheduler.asHandler().postAtFrontOfQueue(() -> {
                        try {
                            Log.d(TAG, "call onJoinedSession for %s", mLocalDeviceId);
                            Sugar.eat(sessionCallback, it -> it.onJoinedSession(mLocalDeviceId));
                        } finally {
                            // In finally, so the flag is set and the future completed even if the
                            // callback throws, and the wait below cannot hang.
                            mCompleteJoinPrepare = true;
                            onJoinFuture.complete(true);
                        }
                    });
                    // 等待 onJoinedSession 回调执行完毕
                    onJoinFuture.join();
                    mSessionCallback = sessionCallback;
                    Log.v(TAG, "onJoinedSession called %s, for %s", true, mLocalDeviceId);
                }
                return code;
            } catch (Exception e) {
                Log.e(TAG, "do join, unexpected exception!", e);
                throw new SessionException(e);
            }
        }
    }

    @Override
    public int leave() {
        synchronized (mSessionLock) {
            Log.v(TAG, "leave session %s", this);
            try {
                if (mChannelManager != null && mChannelLifecycleListener != null) {
                    mChannelManager.unregisterChannelListener(mMessengerHostServiceName);
                }
            } catch (Throwable t) {
                Log.e(TAG, "unregisterChannelListener fail", t);
            } finally {
                mChannelLifecycleListener = null;
            }
            // The scheduler is closed only when an executor exists, that is after a join.
            // shutdownNow interrupts running send tasks, whose waits then report 5.
            if (mSendingExecutor != null) {
                mOrderlyCallbackScheduler.close();
                mSendingExecutor.shutdownNow();
                mSendingExecutor = null;
            }
            mSessionCallback = null;
            mCompleteJoinPrepare = false;
            // Clearing these maps only drops references; no destroyChannel call is made here.
            // Existing handles afterwards get 3 from send because mSendingExecutor is null.
            mPeerChannelPool.clear();
            mActiveSessionChannels.clear();
        }
        return 1;
    }

    @Override
    @NonNull
    public SessionChannel obtainChannel(@NonNull String toDevice) {
        // Locking the synchronizedMap wrapper uses the same mutex as its own methods, so
        // get-then-put is atomic and concurrent callers for one device receive the same instance.
        synchronized (mActiveSessionChannels) {
            SessionChannel channel = mActiveSessionChannels.get(toDevice);
            if (channel == null) {
                channel = new MySessionChannel(toDevice);
                mActiveSessionChannels.put(toDevice, channel);
                return channel;
            }
            return channel;
        }
    }

    /**
     * Schedules release 60 seconds from now with the channel as the message token, so onStartSend
     * can cancel it.
     */
    void onFinishSend(MySessionChannel mySessionChannel) {
        mMasterThread.asHandler().postDelayed(createReleaseTask(mySessionChannel),
                mySessionChannel,
                CHANNEL_AUTO_RELEASE_MILLIS);
    }

    void onStartSend(MySessionChannel mySessionChannel) {
        // Removes every pending task tokened with this channel, so a channel is not released while
        // a send is running. Example: a send ending at t=1 s schedules release at t=61 s; a send
        // starting at t=30 s cancels it, and its own finish reschedules it.
        mMasterThread.asHandler().removeCallbacksAndMessages(mySessionChannel);
    }

    /**
     * Per-device sending handle. Its live Channel is obtained lazily, reused from mPeerChannelPool
     * or created as a client channel. mChannelImpl is written from ordered-thread callbacks and
     * read by sending threads.
     */
    private class MySessionChannel implements SessionChannel {

        private final String mToDevice;
        private Channel mChannelImpl;
        /**
         * The id returned by createChannelV2, or -1 when none is pending. awaitChannelCreate uses
         * it to destroy a channel whose creation wait failed.
         */
        private int mChannelId;

        MySessionChannel(@NonNull String toDevice) {
            mToDevice = toDevice;
            mChannelId = -1;
        }

        /**
         * 异步建立 Channel 连接。该方法背负 Channel 的生命周期。
         */
        @SuppressWarnings("DuplicatedCode")
        private void asyncCreateNewChannel(@NonNull String toDevice,
                                           CompletableFuture<Channel> future) {
            // The remote service is addressed by the package chosen from the peer's device type
            // plus this session's service name.
            final ServiceName serviceName = new ServiceName(getToDevicePackageName(mContext, toDevice),
                    LyraCrossDeviceSession.this.serviceName);
            Log.v(TAG, "create new channel to %s, with %s", toDevice, serviceName);
            ClientChannelOptionsV2 options = new ClientChannelOptionsV2();
            options.setTrustLevel(16);
            options.setConnectMediumType(0);
            options.setTimeout(CHANNEL_SEND_TIMEOUT);
            // Extra options are attached only when the remote medium was allowed at construction.
            if (mIsRemoteMediumAllowed) {
                options.setOptionalValues(buildChannelOptionsBundle(toDevice));
            }
            // Client callbacks go straight to the ordered scheduler's executor, without the 100 ms
            // delay used for server callbacks.
            mChannelId = mChannelManager.createChannelV2(toDevice, serviceName, options, new ChannelListener() {
                @Override
                public void onChannelConfirm(String deviceId, ServiceName name, int channelId,
                                             ConfirmInfo info) {
                    Log.i(TAG, "client: channel confirm, %s, %s",
                            channelId, info.getAppPackage());
                    mChannelManager.confirmChannel(channelId, 0);
                }

                @SuppressWarnings("DuplicatedCode")
                @Override
                public void onChannelCreateFailed(String deviceId, @NonNull ServiceName name, int channelId, int errorCode) {
                    Log.i(TAG, "client: channel create failed, Did:%s, Cid:%s", deviceId, channelId);
                    mChannelImpl = null;
                    // Completing with null makes awaitChannelCreate return null at once, so
                    // performSend returns 2.
                    future.complete(null);

                }

                @SuppressWarnings("DuplicatedCode")
                @Override
                public void onChannelCreateSuccess(@NonNull Channel channel) {
                    Log.i(TAG, "client: channel create succ Cid: %s, Did:%s", channel.getChannelId(), channel.getDeviceId());
                    mChannelImpl = channel;
                    future.complete(channel);
                }

                @Override
                public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
                    // mChannelImpl is null before create success has been delivered and after a
                    // release. Because success and receive share the ordered thread, a packet
                    // handled first is logged and dropped.
                    boolean preCreated = mChannelImpl == null;
                    // 需等待创建流程完成，并执行回调
                    Log.d(TAG, "client: channel recv data, from %s, cid is %s", channel.getDeviceId(),
                            channel.getChannelId());
                    if (!preCreated) {
                        onReceiveData(channel, packet, null);
                    }
                }

                @Override
                public void onChannelRelease(@NonNull Channel channel, int code) {
                    // Clearing the reference makes the next awaitChannelCreate start a new channel
                    // instead of reusing a released one.
                    mChannelImpl = null;
                    Log.i(TAG, "client: channel released, did: %s, cid: %s, code: %s",
                            channel.getDeviceId(), channel.getChannelId(), code);
                }

                @Override
                public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet, PacketTransferProgress packetTransferProgress) {
                    Log.d(TAG, "client onChannelTransferProgressUpdate %s", packetTransferProgress.getTransferState());
                }
            }, mOrderlyCallbackScheduler.asExecutor());
            Log.v(TAG, "create new channel mChannelId %s", mChannelId);
        }

        /**
         * 这里会受到 Channel 生命周期影响，需要注意避免长时间阻塞。
         *
         * @param toDevice 目标设备
         * @return Channel 实例
         */
        @Nullable
        @WorkerThread
        private Channel awaitChannelCreate(@NonNull String toDevice) {
            // Double-checked: an active cached channel is returned without locking. Otherwise it
            // locks on the interned device-id string, so channel creation for one device id is
            // serialized across every handle and session in the process, then rechecks and waits.
            Log.d(TAG, "awaitChannelCreate toDevice:" + toDevice);
            //  @see SessionChannel.send
            final Channel vChannelImpl = mChannelImpl;
            if (vChannelImpl != null && vChannelImpl.isActive()) {
                Log.d(TAG, "awaitChannelCreate vChannelImpl != null && vChannelImpl.isActive()1");
                return vChannelImpl;
            }
            synchronized (toDevice.intern()) {
                final Channel vChannelImpl2 = mChannelImpl;
                if (vChannelImpl2 != null && vChannelImpl2.isActive()) {
                    Log.d(TAG, "awaitChannelCreate vChannelImpl != null && vChannelImpl.isActive()2");
                    return vChannelImpl2;
                }
                // Called outside the try below, so an exception thrown while starting creation
                // escapes to send's task handler.
                CompletableFuture<Channel> future = createChannelCompletableFuture(toDevice);
                if (future == null) {
                    Log.w(TAG, "call createChannelCompletableFuture is null");
                    return null;
                }
                Exception exception = null;
                try {
                    // CHANNEL_SEND_TIMEOUT is 0, so this waits 15 seconds on the sending executor
                    // thread.
                    return future
                            .get(CHANNEL_SEND_TIMEOUT == 0 ? 15 : CHANNEL_SEND_TIMEOUT,
                                    TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    exception = e;
                } catch (TimeoutException e) {
                    exception = e;
                } catch (ExecutionException e) {
                    exception = e;
                } catch (Throwable e) {
                    Log.e(TAG, "wait create channel exception", e);
                    return null;
                }
                Log.w(TAG, "wait create channel fail, maybe interrupted or timeout", exception);
                // 等待超时时销毁Channel
                if (mChannelId >= 0 && mChannelManager != null) {
                    Log.d(TAG, "destroy timeout device id: %s, channel id: %s", toDevice, mChannelId);
                    mChannelManager.destroyChannel(mChannelId);
                    mChannelId = -1;
                }
                return null;
            }
        }

        @SuppressWarnings("DuplicatedCode")
        @Nullable
        private CompletableFuture<Channel> createChannelCompletableFuture(@NonNull String toDevice) {
            // Returns an already completed future when the peer pool has an active channel for the
            // device. Otherwise it starts a client creation whose callbacks complete the future.
            // It returns null only before the first join, because leave never clears
            // mChannelManager.
            if (mChannelManager == null) {
                Log.e(TAG, "ChannelManager get instance is null !!!");
                return null;
            }
            CompletableFuture<Channel> future = new CompletableFuture<>();

            // Holding the map's own mutex makes the lookup, the activity check and the removal one
            // step relative to the server listener's putIfAbsent and remove.
            synchronized (mPeerChannelPool) {
                final Channel channel = mPeerChannelPool.get(toDevice);
                if (channel != null) {
                    if (channel.isActive()) {
                        Log.v(TAG, "reuse received channel to %s", toDevice);
                        mChannelImpl = channel;
                        future.complete(channel);
                        return future;
                    } else {
                        // The stale inactive entry is removed so a later incoming channel from
                        // that device can be pooled again.
                        mPeerChannelPool.remove(toDevice);
                    }
                }
            }
            asyncCreateNewChannel(toDevice, future);
            return future;
        }


        /**
         * 发送数据，大于 64000 字节的消息会记录警告日志。
         *
         * @return 本地错误码
         */
        @WorkerThread
        private int performSend(@NonNull byte[] data) {
            // Two blocking waits on an executor thread: up to 15 s for a channel, then up to 16 s
            // for the transfer state. Returns 1 on success, 2 with no channel or on states 2 and
            // 3, 4 on timeout, 5 on interrupt, -1 on an execution error and 0 if another throwable
            // hits the wait. Other states are mapped by DistCodes.toErrorCode.
            Channel vChannel = awaitChannelCreate(mToDevice);
            if (vChannel == null || !vChannel.isActive()) {
                Log.w(TAG, "perform send, but channel is %s", vChannel != null ? vChannel.isActive() : "null");
                return 2;
            }

            CompletableFuture<Integer> rawSendCodeFuture = new CompletableFuture<>();
            int result = 0;
            try {
                // The same extras bundle is attached to every packet sent.
                Packet packet = Packet.fromBytes(data);
                Bundle bundle = new Bundle();
                bundle.putInt("com.xiaomi.continuity.bluetooth.EXTRA_RFCOMM_CLASS_TYPE",
                        0x28
                );
                bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
                packet.putExtras(bundle);
                if ((data != null ? data.length : 0) > BIG_MESSAGE_LENGTH) {
                    Log.w(TAG, "perform send big data, data length: %s, to %s", data.length, mToDevice);
                }
                // 在有序回调线程上执行 callback，避免潜在失序问题
                vChannel.send(packet, new PacketTransferProgressCallback() {
                    @Override
                    public void onPacketTransferProgressUpdate(Packet packet, PacketTransferProgress progress) {
                        // State 1 is skipped, so the future completes on the first state other
                        // than 1. Later updates have no effect because complete ignores a second
                        // value.
                        int rawResultCode = progress.getTransferState();
                        Log.d(TAG, "packet transfer progress update: %s", rawResultCode);
                        if (rawResultCode == 1) {
                            return;
                        } else if (rawResultCode != 0) {
                            Log.w(TAG, "packet transfer progress update fail, to %s, raw code = %s", mToDevice, rawResultCode);
                        }
                        rawSendCodeFuture.complete(rawResultCode);
                    }
                }, mOrderlyCallbackScheduler.asExecutor());
            } catch (Throwable e) {
                // If send throws, the future is never completed and the wait below times out after
                // 16 s, giving 4.
                Log.e(TAG, String.format("call Channel.send exception, to %s", mToDevice), e);
            }
            try {
                final Integer rawSendCode = rawSendCodeFuture
                        .get(16, TimeUnit.SECONDS);
                // Example: state 0 gives 1, state 3 gives 2, and a transfer that only reports
                // state 1 times out and gives 4.
                if (rawSendCode == 0 /*0:Success*/) {
                    result = 1;
                } else if (rawSendCode == 2/*TRANS_STATE_CANCEL*/ || rawSendCode == 3 /*TRANS_STATE_FAIL*/) {
                    result = 2;
                    Log.i(TAG, "send data canceled or failed, to %s", mToDevice);
                } else {
                    Log.i(TAG, "send data fail, to %s, code = %s", mToDevice, result);
                    result = DistCodes.toErrorCode(rawSendCode);
                }
            } catch (InterruptedException e) {
                // shutdownNow in leave interrupts this thread, which ends up here with 5.
                result = 5;
                Log.w(TAG, String.format("wait send callback result be interrupted, to %s", mToDevice), e);
            } catch (ExecutionException e) {
                result = -1;
                Log.e(TAG, String.format("wait send callback result error, to %s", mToDevice), e);
            } catch (TimeoutException e) {
                result = 4;
                Log.w(TAG, String.format("wait send callback result timeout, to %s", mToDevice), e);
            } catch (Throwable e) {
                Log.e(TAG, String.format("wait send callback result, to %s", mToDevice), e);
            }
            return result;
        }

        /**
         * 释放到目标设备的会话通道。
         */
        @Override
        @WorkerThread
        public void release() {
            // Removes the handle from the active map first, so the next obtainChannel builds a new
            // handle. It then destroys the live channel if it is still active, including a channel
            // reused from the peer pool. A second call finds mChannelImpl null and returns.
            Log.v(TAG, "do release channel to device %s", mToDevice);
            mActiveSessionChannels.remove(mToDevice);
            Channel vChannelImpl = mChannelImpl;
            mChannelImpl = null;
            if (vChannelImpl == null) {
                return;
            }
            try {
                if (vChannelImpl.isActive()) {
                    if (mChannelManager != null) {
                        Log.v(TAG, "do destroy real channel to device %s, cid %s", mToDevice, vChannelImpl.getChannelId());
                        mChannelManager.destroyChannel(vChannelImpl.getChannelId());
                    }
                }
            } catch (Throwable throwable) {
                Log.e(TAG, "call destroyChannel fail", throwable);
            }
        }

        /**
         * 发送消息
         *
         * @param data    消息内容
         * @param timeout 等待超时
         * @param unit    超时单位
         * @return 本地错误码
         */
        @WorkerThread
        @Override
        public int send(@NonNull byte[] data, int timeout, @NonNull TimeUnit unit) {
            // Hands performSend to the sending executor and blocks the caller for at least 17 s.
            // Returns 3 when the executor is missing or shut down and 6 when it rejects the task.
            Objects.requireNonNull(data);
            Objects.requireNonNull(unit);
            long timeoutMillis = unit.toMillis(timeout);
            Log.v(TAG, "do send to device %s, data size %s, timeout %s ms", mToDevice, data.length, timeoutMillis);
            CompletableFuture<Integer> future = new CompletableFuture<>();
            ExecutorService executor = mSendingExecutor;
            if (executor == null || executor.isShutdown()) {
                return 3;
            }
            try {
                executor.execute(() -> {
                    try {
                        // onStartSend runs first and onFinishSend in finally, so the idle release
                        // timer restarts after every send, whether it succeeded or failed.
                        onStartSend(MySessionChannel.this);
                        future.complete(performSend(data));
                    } catch (Throwable throwable) {
                        // Completing with 0 before rethrowing gives the waiting caller 0 instead
                        // of a timeout; the rethrown throwable goes to the executor.
                        future.complete(0);
                        throw throwable;
                    } finally {
                        onFinishSend(MySessionChannel.this);
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.w(TAG, "sending queue full, rejected send task.");
                return 6;
            }
            int code;
            try {
                // Example: timeout 20 with unit SECONDS waits max(20000, 17000) = 20000 ms for the
                // performSend result.
                Integer res = future.get(Math.max(timeoutMillis, MIN_SEND_TIMEOUT_MILLIS), TimeUnit.MILLISECONDS);
                Log.v(TAG, "do send result %s", res);
                code = res;
            } catch (ExecutionException e) {
                Log.e(TAG, "wait send final result error device:" + mToDevice, e);
                code = -1;
            } catch (TimeoutException e) {
                Log.w(TAG, "wait send final result timeout device:" + mToDevice, e);
                code = 4;
            } catch (InterruptedException e) {
                Log.w(TAG, "wait send final result be interrupted device:" + mToDevice, e);
                // Restores the interrupt flag so the calling thread can still see that it was
                // interrupted after getting 5.
                Thread.currentThread().interrupt();
                code = 5;
            }
            return code;
        }
    }
}
