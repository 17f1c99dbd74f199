/*
 * Sends files to peer devices over continuity channels and saves file packets that peers send
 * here. A worker thread calls sendFileToDevice on a DeviceChannel, which hands runSendTask to
 * sendExecutor and blocks for an integer code. sendOnChannel then uses the DeviceChannel's active
 * channel, an active channel the peer opened (kept in serverChannels), or a newly created one that
 * ClientChannelListener reports. Channel callbacks and transfer progress run on transferThread,
 * and when the last send on a DeviceChannel ends, clearThread runs releaseClientChannel to drop
 * and destroy its channel. The constructor registers a server listener that fills and prunes
 * serverChannels and passes received packets to onReceiveData.
 */
package com.xiaomi.dist.media;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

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
import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.utils.AndroidUtils;
import com.xiaomi.dist.utils.Schedulers;

import java.io.File;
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

final class MediaFileTransporter {
    /**
     * Zero seconds converted to milliseconds, so 0; it is passed as each client channel's timeout
     * and, converted again in sendFileToDevice, is still 0 ms there.
     */
    private static final int channelTimeout = (int) TimeUnit.SECONDS.toMillis(0);
    /**
     * 17000 ms, the least time sendFileToDevice waits for a send result.
     */
    private static final long minSendTimeout = TimeUnit.SECONDS.toMillis(17);

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MediaFileTransporter instance;
    @NonNull
    private final Context context;

    private ExecutorService sendExecutor;

    ContinuityChannelManager channelManager;
    private ChannelListener listener;
    private Schedulers.MasterThread transferThread;

    /**
     * Keyed by device id; releaseClientChannel removes a DeviceChannel's entry when its channel is
     * released.
     */
    final Map<String, DeviceChannel> clientChannels = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Channels opened by peers, keyed by device id; getOrCreateChannel reuses an active one
     * instead of creating a channel in the other direction.
     */
    private final Map<String, Channel> serverChannels = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Runs channel releases; each is posted with its DeviceChannel as token so a new send can
     * cancel it.
     */
    private final Schedulers.MasterThread clearThread = Schedulers.newMasterThread("channel_clear");
    private ServiceName serviceName;
    private void init(Context context) {
        transferThread = Schedulers.newMasterThread("mrs_FileTransporter", null);
        // With AbortPolicy, execute throws RejectedExecutionException when the executor cannot
        // take the task, which sendFileToDevice turns into code 6.
        sendExecutor = Schedulers.newExecutor("lyra-session", 15, new ThreadPoolExecutor.AbortPolicy(), null);
        // The same name is used to register the server listener and to create client channels.
        serviceName = new ServiceName(context.getPackageName(), "MediaResourceFileService");
    }

    /**
     * Send state for one device: the channel in use, the id of a channel creation request (-1 when
     * none) and the number of sends in flight.
     */
    final class DeviceChannel {
        // outer transporter, reachable from static and listener code
        final MediaFileTransporter transporter = MediaFileTransporter.this;
        final String deviceId;
        Channel channel;
        int channelId;
        // Sends in flight on this DeviceChannel; guarded by DeviceChannel.this.
        int activeSends;
        DeviceChannel(@NonNull String deviceId) {
            this.deviceId = deviceId;
            this.channelId = -1;
        }

        /**
         * Blocks the calling thread until runSendTask completes the future or the wait ends. It
         * returns 3 when no live executor exists, 6 when the task is rejected, 4 on timeout, 5 on
         * interrupt, -1 on ExecutionException, otherwise the code from sendOnChannel. A timed-out
         * task is not cancelled; it keeps running and its result goes unread.
         */
        @WorkerThread
        int sendFileToDevice(@NonNull File file) {
            long tos = TimeUnit.SECONDS.toMillis(channelTimeout);
            MediaLogger.logVerbose("do send to device %s, file name %s, timeout %s ms", this.deviceId, file.getName(), Long.valueOf(tos));
            CompletableFuture<Integer> sendFinalCallback = new CompletableFuture<>();
            ExecutorService executor = sendExecutor;
            if (executor == null || executor.isShutdown()) {
                return 3;
            }
            try {
                executor.execute(() -> runSendTask(file, sendFinalCallback));
                try {
                    // tos is 0 because channelTimeout is 0, so the wait is max(0, 17000) = 17000
                    // ms.
                    long timeout = Math.max(tos, minSendTimeout);

                    Integer result = sendFinalCallback.get(timeout, TimeUnit.MILLISECONDS);
                    MediaLogger.logVerbose("do send result %s", result);
                    return result;
                } catch (ExecutionException e) {
                    Log.e("mrs_FileTransporter", "wait send final result error device:" + deviceId, e);
                    return -1;
                } catch (TimeoutException e) {
                    MediaLogger.logWarning("mrs_FileTransporter", "wait send final result timeout device:" + deviceId, e);
                    return 4;
                } catch (InterruptedException e) {
                    MediaLogger.logWarning("mrs_FileTransporter", "wait send final result be interrupted device:" + deviceId, e);
                    // Restores the interrupt flag that get cleared, so the caller can still see
                    // it.
                    Thread.currentThread().interrupt();
                    return 5;
                }
            } catch (RejectedExecutionException e2) {
                MediaLogger.logWarning("mrs_FileTransporter", "sending queue full, rejected send task.", (Throwable) null);
                return 6;
            }
        }

        /**
         * Completes the future on every path, with 0 if sendOnChannel throws, so an exception
         * never leaves the waiter sitting out its timeout. It then schedules this channel's
         * release on clearThread once no other send on it is running.
         */
        private void runSendTask(File file, CompletableFuture<Integer> sendFinalCallback) {
            try {
                int resultCode = 0;
                try {
                    // Counting and cancelling under the same lock postRelease uses means a release
                    // still queued on clearThread for this DeviceChannel is dropped once a new
                    // send begins, so the channel is not destroyed under it.
                    synchronized (DeviceChannel.this) {
                        activeSends++;
                        clearThread.asHandler().removeCallbacksAndMessages(DeviceChannel.this);
                    }

                    resultCode = sendOnChannel(file);
                } catch (Throwable th) {
                    sendFinalCallback.complete(resultCode);
                    postRelease();
                    throw th;
                }
                sendFinalCallback.complete(resultCode);
                postRelease();
            } catch (Throwable th2) {
                throw th2;
            }
        }

        /**
         * With two sends in flight, the first to end drops activeSends to 1 and posts nothing; the
         * second drops it to 0 and posts the release with this DeviceChannel as token, timed at
         * the current uptime so it runs as soon as clearThread reaches it.
         */
        private void postRelease() {
            synchronized (DeviceChannel.this) {
                if (--activeSends == 0) {
                    clearThread.asHandler().postAtTime(releaseTask(DeviceChannel.this), DeviceChannel.this, SystemClock.uptimeMillis());
                }
            }
        }

        /**
         * Returns null only when no channel manager exists. Otherwise it returns a completed
         * future holding an active channel the peer opened, after dropping an inactive one from
         * serverChannels, or a new future that ClientChannelListener completes with the created
         * channel or null.
         */
        @Nullable
        private CompletableFuture<Channel> getOrCreateChannel(@NonNull String deviceId) {
            if (channelManager == null) {
                Log.e("mrs_FileTransporter", "ChannelManager get instance is null !!!", null);
                return null;
            }
            CompletableFuture<Channel> createChannelCompletableFuture = new CompletableFuture<>();
            //检测是否存在已经收到的连接（重用接收的连接）
            synchronized (serverChannels) {
                Channel receivedChannel = serverChannels.get(deviceId);
                if (receivedChannel != null) {
                    if (receivedChannel.isActive()) {
                        MediaLogger.logVerbose("reuse received channel to %s", deviceId);
                        this.channel = receivedChannel;
                        createChannelCompletableFuture.complete(receivedChannel);
                        return createChannelCompletableFuture;
                    }
                    serverChannels.remove(deviceId);
                }
            }
            MediaLogger.logVerbose("create new channel to %s, with %s", deviceId, serviceName);
            ClientChannelOptions channelOptions = new ClientChannelOptions();
            channelOptions.setTrustLevel(16);
            if (P2pLockManager.isWlanEnabledForDevice(context, deviceId)) {
                channelOptions.setConnectMediumType(128);
            } else {
                channelOptions.setConnectMediumType(32);
            }
            channelOptions.setTimeout(channelTimeout);
            // The returned id is kept so sendOnChannel can destroy this request if its wait fails;
            // the listener's callbacks run on transferThread.
            this.channelId = channelManager.createChannel(deviceId, serviceName, channelOptions, new ClientChannelListener(this, createChannelCompletableFuture), transferThread.asExecutor());
            MediaLogger.logVerbose("create new channel mChannelId %s", this.channelId);
            return createChannelCompletableFuture;
        }

        /**
         * Returns 2 when no active channel can be had, 1 when the transfer reports state 0, 2 for
         * states 2 and 3, DistCodes.toErrorCode of any other final state, 4 or 5 when the
         * 16-second wait times out or is interrupted, -1 when send threw, and 0 for any other
         * failure while waiting.
         */
        @WorkerThread
        private int sendOnChannel(@NonNull File file) {
            String deviceId = this.deviceId;
            MediaLogger.logDebug("mrs_FileTransporter", "awaitChannelCreate toDevice:" + deviceId, null);
            Channel vChannelImpl = this.channel;

            Channel channelNew = null;
            // Lock-free fast path; the channel is checked for activity again just before sending.
            if (vChannelImpl != null && vChannelImpl.isActive()) {
                MediaLogger.logDebug("mrs_FileTransporter", "awaitChannelCreate vChannelImpl != null && vChannelImpl.isActive()1", null);
                channelNew = vChannelImpl;
            } else {
                // The interned id string is one lock object per device id in the process, so sends
                // to a device set up channels one at a time; the recheck lets a send that waited
                // here use the channel the previous holder obtained.
                synchronized (deviceId.intern()) {
                    Channel vChannelImpl2 = this.channel;
                    if (vChannelImpl2 != null && vChannelImpl2.isActive()) {
                        MediaLogger.logDebug("mrs_FileTransporter", "awaitChannelCreate vChannelImpl != null && vChannelImpl.isActive()2", null);
                        channelNew = vChannelImpl2;
                    } else {
                        CompletableFuture<Channel> createChannelCompletableFuture = getOrCreateChannel(deviceId);
                        if (createChannelCompletableFuture == null) {
                            MediaLogger.logWarning("mrs_FileTransporter", "call createChannelCompletableFuture is null", (Throwable) null);
                        } else {
                            try {
                                // Waits up to 15 seconds for the listener; a create failure
                                // completes with null, which ends as code 2 below.
                                channelNew = createChannelCompletableFuture.get(15L, TimeUnit.SECONDS);
                            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                                MediaLogger.logWarning("mrs_FileTransporter", "wait create channel fail, maybe interrupted or timeout", e);
                                channelNew = null;
                                // The request the wait gave up on is destroyed and channelId reset
                                // to -1, so the next send starts a fresh request.
                                if (this.channelId >= 0 && channelManager != null) {
                                    MediaLogger.logDebug("mrs_FileTransporter", "destroy timeout device id: %s, channel id: %s", deviceId, Integer.valueOf(this.channelId));
                                    channelManager.destroyChannel(this.channelId);
                                    this.channelId = -1;
                                }
                            } catch (Throwable e2) {
                                Log.e("mrs_FileTransporter", "wait create channel exception", e2);
                            }
                        }

                    }
                }
            }
            if (channelNew == null || !channelNew.isActive()) {
                MediaLogger.logWarning("mrs_FileTransporter", "perform send, but channel is %s", channelNew != null ? Boolean.valueOf(channelNew.isActive()) : "null");
                return 2;
            }
            CompletableFuture<Integer> futureSend = new CompletableFuture<>();
            try {
                // If send throws, futureSend completes exceptionally, so the wait below returns
                // -1.
                channelNew.send(Packet.fromFile(file), new PacketTransferProgressCallback() {
                    @Override
                    public final void onPacketTransferProgressUpdate(Packet packet, PacketTransferProgress packetTransferProgress) {
                        int state = packetTransferProgress.getTransferState();

                        MediaLogger.logDebug("mrs_FileTransporter", "packet transfer progress update: %s", Integer.valueOf(state));

                        // State 1 returns without completing, so the wait below continues to a
                        // later update; state 0 and every other state complete the future with
                        // that state.
                        switch (state) {
                            case 0:
                                break;
                            case 1:
                                return;
                            default:
                                MediaLogger.logWarning("mrs_FileTransporter", "packet transfer progress update fail, to %s, raw code = %s", DeviceChannel.this.deviceId, Integer.valueOf(state));
                                break;
                        }
                        futureSend.complete(state);
                    }
                }, transferThread.asExecutor());
            } catch (Throwable e3) {
                Log.e("mrs_FileTransporter", String.format("call Channel.send exception, to %s", deviceId), e3);
                futureSend.completeExceptionally(e3);
            }
            int resultCode = -1;
            try {
                // Waits up to 16 seconds; a callback that only ever reports state 1 ends here as
                // code 4.
                Integer result = futureSend.get(16L, TimeUnit.SECONDS);
                if (result.intValue() != 0) {
                    if (result.intValue() == 2 || result.intValue() == 3) {
                        MediaLogger.logInfo("mrs_FileTransporter", "send data canceled or failed, to %s", deviceId);
                        resultCode = 2;
                    } else {
                        MediaLogger.logInfo("mrs_FileTransporter", "send data fail, to %s, code = %s", deviceId, Integer.valueOf(0));
                        resultCode = DistCodes.toErrorCode(result);
                    }
                } else {
                    resultCode = 1;
                }
            } catch (InterruptedException e) {
                MediaLogger.logWarning("mrs_FileTransporter", String.format("wait send callback result be interrupted, to %s", deviceId), e);
                resultCode = 5;
            } catch (ExecutionException e2) {
                Log.e("mrs_FileTransporter", String.format("wait send callback result error, to %s", deviceId), e2);
            } catch (TimeoutException e3) {
                MediaLogger.logWarning("mrs_FileTransporter", String.format("wait send callback result timeout, to %s", deviceId), e3);
                resultCode = 4;
            } catch (Throwable th4) {
                Log.e("mrs_FileTransporter", String.format("wait send callback result, to %s", deviceId), th4);
                resultCode = 0;
            }
            return resultCode;
        }
    }

    /**
     * Runs on clearThread once a DeviceChannel has no sends in flight. It removes the device's
     * clientChannels entry and clears the channel field before destroying, so a later send builds
     * or reuses a channel. The old channel is destroyed only if still active and a manager exists,
     * and a failing destroyChannel is logged rather than thrown.
     */
    private static void releaseClientChannel(DeviceChannel deviceChannel) {
        if (deviceChannel == null) {
            return;
        }
        MediaLogger.logWarning("mrs_FileTransporter", "long time no send, release change to %s", deviceChannel.deviceId);
        MediaLogger.logVerbose("do release channel to device %s", deviceChannel.deviceId);
        deviceChannel.transporter.clientChannels.remove(deviceChannel.deviceId);
        Channel channel = deviceChannel.channel;
        deviceChannel.channel = null;
        if (channel != null) {
            try {
                if (channel.isActive() && deviceChannel.transporter.channelManager != null) {
                    MediaLogger.logVerbose("do destroy real channel to device %s, cid %s", deviceChannel.deviceId, channel.getChannelId());
                    deviceChannel.transporter.channelManager.destroyChannel(channel.getChannelId());
                }
            } catch (Throwable th) {
                Log.e("mrs_FileTransporter", "call destroyChannel fail", th);
            }
        }
    }

    private class ReceiveTracker {
    }

    /**
     * Posted by postRelease with the DeviceChannel as token, which is what
     * removeCallbacksAndMessages in runSendTask matches.
     */
    @NonNull
    private static Runnable releaseTask(DeviceChannel deviceChannel) {
        return () -> releaseClientChannel(deviceChannel);
    }

    private ReceiveTracker receiveTracker = new ReceiveTracker();

    /**
     * Double-checked locking builds one shared instance on the first call; it keeps the
     * application context, so the caller's own context is not held.
     */
    public static MediaFileTransporter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (MediaFileTransporter.class) {
                if (instance == null) {
                    instance = new MediaFileTransporter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Serves as the executor for server listener callbacks, so they run on transferThread like the
     * client send callbacks.
     */
    private void postToCallback(Runnable task) {
        MediaLogger.logDebug("mrs_FileTransporter", "ChannelListener call, post to CallbackScheduler", (Object[]) null);
        transferThread.asHandler().post(task);
    }

    /**
     * A registration failure is logged and reported as false rather than thrown; the constructor
     * carries on either way.
     */
    private boolean registerServerListener(ContinuityChannelManager vChannelManager) {
        try {
            ServerChannelOptions serverChannelOptions = new ServerChannelOptions(16);
            listener = new ChannelListener() {

                @Override
                public void onChannelConfirm(String str, ServiceName serviceName, int i, ConfirmInfo confirmInfo) {
                    MediaLogger.logInfo("mrs_FileTransporter", "server: channel confirm, %s, %s, %s", i, serviceName, confirmInfo.getAppPackage());
                    // Every incoming confirm request is accepted by passing its id back with 0.
                    vChannelManager.confirmChannel(i, 0);
                }

                @Override
                public void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId, int i2) {
                    MediaLogger.logWarning("mrs_FileTransporter", "server: call onChannelCreateFailed, deviceId %s, serviceName %s, channelId %s", deviceId, serviceName, Integer.valueOf(channelId));
                }

                @Override
                public void onChannelCreateSuccess(@NonNull Channel vChannelImpl) {
                    MediaLogger.logInfo("mrs_FileTransporter", "server: call onChannelCreateSuccess, cid %s, did %s", vChannelImpl.getChannelId(), vChannelImpl.getDeviceId());
                    // putIfAbsent keeps the first channel per device; a later one for the same
                    // device is not stored while that entry remains.
                    serverChannels.putIfAbsent(vChannelImpl.getDeviceId(), vChannelImpl);
                }

                @Override
                public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
                    MediaLogger.logInfo("mrs_FileTransporter", "server: on channel receive data, from %s, cid %s", channel.getDeviceId(), channel.getChannelId());
                    onReceiveData(packet);
                }

                @Override
                public void onChannelRelease(@NonNull Channel vChannelImpl, int i) {
                    MediaLogger.logDebug("mrs_FileTransporter",
                            "server: call onChannelRelease code %s, sid %s, did %s, cid %s",
                            i, vChannelImpl.getServiceName(), vChannelImpl.getDeviceId(), vChannelImpl.getChannelId());
                    // Removing the device's entry stops getOrCreateChannel from offering this
                    // channel again.
                    serverChannels.remove(vChannelImpl.getDeviceId());

                }

                @Override
                public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet, PacketTransferProgress packetTransferProgress) {
                    MediaLogger.logInfo("mrs_FileTransporter", "server: channel progress, cid:%s", channel.getChannelId());
                }

            };
            vChannelManager.registerChannelListener(this.serviceName, serverChannelOptions, listener, this::postToCallback);
            return true;
        } catch (Throwable th) {
            Log.e("mrs_FileTransporter", "register channel listener fail!!!", th);
            return false;
        }
    }

    /**
     * requireNonNull throws NullPointerException when no channel manager is available, so
     * construction fails instead of leaving channelManager null.
     */
    MediaFileTransporter(@NonNull Context context) {
        this.context = context;
        Context safeContext = AndroidUtils.getSafeContext(context);
        init(safeContext);
        ContinuityChannelManager vChannelManager = ContinuityChannelManager.getInstance(safeContext);
        Objects.requireNonNull(vChannelManager);

        channelManager = vChannelManager;
        registerServerListener(vChannelManager);

    }

    /**
     * Only packets of type 2 are handled. The received name is cut to its last segment inside the
     * cache directory, the share URI is worked out before packet.asFile is given that file, and a
     * null URI only skips the final log.
     */
    void onReceiveData(@NonNull Packet packet) {
        MediaLogger.logInfo("mrs_FileTransporter", "onReceiveData type:", packet.getPacketType());
        if (packet.getPacketType() == 2) {
            MediaLogger.logInfo("mrs_FileTransporter", "onReceiveData file:", packet.getFilename());
            File cacheFile = FileUtils.getCacheFile(this.context, packet.getFilename());
            Uri shareUri = FileUtils.getShareUri(this.context, cacheFile);
            packet.asFile(cacheFile);
            if (shareUri == null) {
                return;
            }
            MediaLogger.logInfo("mrs_FileTransporter", "onFileReceive, name %s", shareUri.toString());
        }
    }
}
