/*
 * Keeps one process-wide channel endpoint for the joinNetworking service on the continuity channel
 * manager. It acts both as a server listener for incoming channels and as the client that opens
 * outgoing ones. init registers the listener and a death callback that registers it again; unInit
 * stops listening, destroys the recorded channels and wakes any blocked waiters. createChannel
 * blocks its caller on a ResultWaiter until the main-thread create callbacks report a result,
 * while an incoming confirm request is answered on a pool thread that blocks on a second waiter.
 * Successful channels are recorded per device, so a repeat create returns at once.
 */
package com.miui.circulate.world.ui.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.ExecutorCompat;

import com.miui.circulate.log.Logger2;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.netbus.LinkAddress;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class NetWorkingChannel implements ChannelListener {

    private static final String TAG = "NetWorkingChannel";
    /**
     * Set once under the class lock in getInstance; volatile so the double-checked read outside
     * the lock sees a fully built instance.
     */
    private static volatile NetWorkingChannel sInstance;
    private ContinuityChannelManager channelManager;
    private ServiceName serviceName;
    /**
     * Every channel callback is delivered here, on the main looper, so the blocking waits in
     * createChannel and confirmChannel must run off the main thread or their result cannot arrive
     * before the timeout.
     */
    private final Executor mainExecutor = ExecutorCompat.create(new Handler(Looper.getMainLooper()));
    private final ServerChannelOptions serverOptions = new ServerChannelOptions(48);
    private final ResultWaiter createChannelWaiter = new ResultWaiter();
    private final ResultWaiter confirmChannelWaiter = new ResultWaiter();
    /**
     * Maps device id to channel id. onChannelCreateSuccess fills it and destroyChannel empties it;
     * a device present here makes createChannel return 0 without sending a new request.
     */
    private final Map<String, Integer> channelIds = new ConcurrentHashMap<>();
    /**
     * Cleared by unInit before it unregisters, so a later death callback does not bring the
     * listener back.
     */
    private volatile boolean listening;
    /**
     * Keeps repeated init calls from stacking death callbacks; it is never reset, so the first
     * registration serves every later init.
     */
    private boolean deathCallbackRegistered;
    /**
     * Device targeted by the latest createChannel; only a create success for this device completes
     * that call's wait.
     */
    private volatile String pendingDeviceId;
    private final Context context;

    /**
     * Lazy double-checked singleton; it stores the application context so the long-lived instance
     * does not keep the caller's activity.
     */
    public static NetWorkingChannel getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetWorkingChannel.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkingChannel(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public NetWorkingChannel(Context context) {
        this.context = context;
    }

    public void init() {
        Logger2.info("NetWorkingChannel", "init");
        serviceName = new ServiceName.Builder().setName("joinNetworking").setPackageName("xiaomi.drariro.joinNetworking").build();
        channelManager = ContinuityChannelManager.getInstance(context);
        // The early return leaves listening false and no death callback registered when the
        // manager is unavailable.
        if (channelManager == null) {
            Logger2.warn("NetWorkingChannel", "init: channelManager is null");
            return;
        }
        channelManager.registerChannelListener(serviceName, serverOptions, this, mainExecutor);
        listening = true;
        if (deathCallbackRegistered) {
            return;
        }
        deathCallbackRegistered = true;
        // When the channel service dies, the listener is unregistered and registered again with
        // the same options and executor, but only while listening is still true.
        channelManager.registerDeathCallback(new Runnable() {
            @Override
            public void run() {
                Logger2.info("NetWorkingChannel", "onChannelDeathCallback $LOCAL_DEVICE_ID");
                if (!listening) {
                    return;
                }
                channelManager.unregisterChannelListener(serviceName);
                channelManager.registerChannelListener(serviceName, serverOptions, NetWorkingChannel.this, mainExecutor);
            }
        });
    }

    public void unInit() {
        Logger2.info("NetWorkingChannel", "unInit");
        if (channelManager == null) {
            Logger2.warn("NetWorkingChannel", "unInit: channelManager is null");
            return;
        }
        // Cleared first so a death callback racing with teardown sees the stopped state and does
        // not register again.
        listening = false;
        destroyChannel();
        channelManager.unregisterChannelListener(serviceName);
        // Cancels any in-flight createChannel or confirmChannel wait instead of leaving it to run
        // out its 12 second timeout.
        if (createChannelWaiter.isWaiting()) {
            createChannelWaiter.signal();
        }
        if (confirmChannelWaiter.isWaiting()) {
            confirmChannelWaiter.signal();
        }
    }

    public int createChannel(String deviceId, LinkAddress address, int trustLevel) {
        // A device that already holds a channel counts as success (0) and gets no new request; a
        // missing manager gives -1.
        if (channelIds.containsKey(deviceId)) {
            return 0;
        }
        if (channelManager == null) {
            return -1;
        }
        ClientChannelOptions options = new ClientChannelOptions();
        options.setTrustLevel(trustLevel);
        // The request timeout is 10 seconds and the wait below is 12, so a timeout the manager
        // reports through onChannelCreateFailed normally arrives before the waiter gives up.
        options.setTimeout(10000);
        // Set before the request so onChannelCreateSuccess can match the device even if the
        // callback arrives quickly.
        pendingDeviceId = deviceId;
        channelManager.createChannel(address, serviceName, options, this, mainExecutor);
        // Blocks until onChannelCreateSuccess for pendingDeviceId sets 0 or onChannelCreateFailed
        // sets its error code.
        int ret = (int) createChannelWaiter.await(ResultWaiter.CREATE_CHANNEL_SYNC, 12000L);
        Logger2.info(TAG, "createChannel end, ret = " + ret);
        return ret;
    }

    public void destroyChannel() {
        Logger2.info(TAG, "destroyChannel");
        // Destroys each recorded channel and then forgets them all, so the next createChannel for
        // those devices sends a fresh request.
        channelIds.values().forEach(channelManager::destroyChannel);
        channelIds.clear();
    }

    /**
     * Accepts the incoming channel, then blocks until onChannelCreateSuccess posts the channel id
     * or onChannelCreateFailed posts -1. The value is not used; the wait only holds this pool
     * thread until the outcome is known.
     */
    private void confirmChannel(int channelId) {
        channelManager.confirmChannel(channelId, 0);
        confirmChannelWaiter.await(ResultWaiter.CONFIRM_CHANNEL_SYNC, 12000L);
    }

    @Override
    public void onChannelReceive(Channel channel, Packet packet) {
    }

    @Override
    public void onChannelRelease(Channel channel, int errCode) {
    }

    @Override
    public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
        Logger2.info(TAG, "onChannelConfirm");
        // Runs on the common pool because confirmChannel blocks, and blocking this main-thread
        // callback would stop the create callbacks that end the wait.
        CompletableFuture.runAsync(() -> confirmChannel(channelId));
    }

    @Override
    public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId, int errCode) {
        Logger2.info(TAG, "onChannelCreateFailed");
        // Fails both possible waits: a pending confirm gets -1 and a pending create gets the
        // manager's error code. Neither the channel id nor the device is checked here.
        if (confirmChannelWaiter.isWaiting()) {
            confirmChannelWaiter.setResult(ResultWaiter.CONFIRM_CHANNEL_SYNC, -1);
        }
        if (createChannelWaiter.isWaiting()) {
            createChannelWaiter.setResult(ResultWaiter.CREATE_CHANNEL_SYNC, errCode);
        }
    }

    @Override
    public void onChannelCreateSuccess(Channel channel) {
        Logger2.info(TAG, "onChannelCreateSuccess");
        if (confirmChannelWaiter.isWaiting()) {
            confirmChannelWaiter.setResult(ResultWaiter.CONFIRM_CHANNEL_SYNC, channel.getChannelId());
        }
        // The create wait completes only for the device it asked for; a success for another
        // device, such as an incoming confirmed channel, still goes into channelIds but leaves the
        // wait running.
        if (createChannelWaiter.isWaiting() && Objects.equals(pendingDeviceId, channel.getDeviceId())) {
            createChannelWaiter.setResult(ResultWaiter.CREATE_CHANNEL_SYNC, 0);
        }
        channelIds.put(channel.getDeviceId(), channel.getChannelId());
    }

}
