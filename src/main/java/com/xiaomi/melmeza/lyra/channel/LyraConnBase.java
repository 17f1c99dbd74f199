/*
 * Holds one channel for the service named below and gives subclasses shared teardown and send
 * logic. The constructor builds the ServiceName once. Subclasses assign mChannelManager when they
 * start, set mChannelId when a channel is requested, and set mCurrentChannel once the channel is
 * created; the abstract channel callbacks decide how each side reacts. terminate and disconnect
 * copy the volatile fields into locals, so each call works on one snapshot even if another thread
 * clears the fields meanwhile.
 */
package com.xiaomi.melmeza.lyra.channel;

import android.content.Context;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public abstract class LyraConnBase implements ChannelListener, PacketTransferProgressCallback {
    private static final String TAG = "Mirror_LyraLyraConnBase";

    private static final String SERVICE_ID = "melmezaService";
    private static final String SERVICE_PACKAGE_NAME = "com.drariro.service";
    /**
     * Trust level passed to the channel options of both the client and the server subclass.
     */
    protected static final int TRUST_LEVEL_DEFAULT = 48;

    protected final Context mContext;
    /**
     * Id returned when a channel is requested; 0 means nothing is pending. Teardown falls back to
     * it only while no Channel object has arrived.
     */
    protected volatile int mChannelId = 0;
    /**
     * Executor on which the channel layer delivers listener and progress callbacks for this
     * object.
     */
    protected Executor mCallbackExecutor;

    protected ServiceName mServiceName;
    protected volatile ContinuityChannelManager mChannelManager;
    protected volatile Channel mCurrentChannel;

    public LyraConnBase(@NotNull Context context, @NotNull Executor callbackExecutor) {
        mContext = context;
        mCallbackExecutor = callbackExecutor;
        mServiceName = new ServiceName.Builder()
                .setName(SERVICE_ID)
                .setPackageName(SERVICE_PACKAGE_NAME)
                .build();
    }

    @Override
    public abstract void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId,
                                          ConfirmInfo confirmInfo);

    @Override
    public abstract void onChannelCreateFailed(String deviceId, ServiceName serviceName,
                                               int channelId, int errorCode);

    @Override
    public abstract void onChannelCreateSuccess(Channel channel);

    @Override
    public abstract void onChannelReceive(Channel channel, Packet packet);

    @Override
    public abstract void onChannelRelease(Channel channel, int reason);

    /**
     * Progress callback used by the one-argument sendMessage; it only logs the packet type, length
     * and transfer state.
     */
    @Override
    public void onPacketTransferProgressUpdate(Packet packet,
                                               PacketTransferProgress packetTransferProgress) {
        LogUtil.i(TAG, "onPacketTransferProgressUpdate."
                + " packetType:%d packetLen:%d  progress:%d",
                packet.getPacketType(), packet.getContentLength(),
                packetTransferProgress.getTransferState());
    }

    public void terminate() {
        LogUtil.i(TAG, "terminate...");

        ContinuityChannelManager mgr = mChannelManager;
        Channel curChannel = mCurrentChannel;

        if (mgr == null) {
            LogUtil.e(TAG, "terminate mChannelManager is null!");
            return;
        }

        // A created channel takes precedence: its id is destroyed and the method returns without
        // resetting mChannelId or mCurrentChannel, which the subclasses clear in their release
        // callbacks.
        if (curChannel != null) {
            LogUtil.i(TAG, "terminate with channel = " + curChannel.getChannelId());
            mgr.destroyChannel(curChannel.getChannelId());

            return;
        }

        // Only a pending request with an id above 0 is cancelled, and the id is reset so a second
        // call does nothing.
        if (mChannelId > 0) {
            LogUtil.i(TAG, "terminate with channelId = " + mChannelId);
            mgr.destroyChannel(mChannelId);
            mChannelId = 0;
        }
    }

    /**
     * Same teardown as terminate apart from logging; the server's terminate override also
     * unregisters its listener and clears the pool, which disconnect does not do.
     */
    public void disconnect() {
        LogUtil.i(TAG, "disconnect...");

        ContinuityChannelManager mgr = mChannelManager;
        Channel curChannel = mCurrentChannel;

        if (mgr == null) {
            LogUtil.e(TAG, "terminate mChannelManager is null!");
            return;
        }

        if (curChannel != null) {
            mgr.destroyChannel(curChannel.getChannelId());
        } else if (mChannelId > 0) {
            mgr.destroyChannel(mChannelId);
            mChannelId = 0;
        }
    }

    /**
     * Drops the message when no channel is current, for example before creation or after release;
     * progress goes to this object's logging callback.
     */
    public void sendMessage(byte[] message) {
        Channel curChannel = mCurrentChannel;
        if (curChannel != null) {
            curChannel.send(Packet.fromBytes(message), this, mCallbackExecutor);
        }
    }

    /**
     * Same as above, but progress is reported to the caller's callback on the shared executor.
     */
    public void sendMessage(byte[] message, PacketTransferProgressCallback cb) {
        Channel curChannel = mCurrentChannel;
        if (curChannel != null) {
            curChannel.send(Packet.fromBytes(message), cb, mCallbackExecutor);
        }
    }
}
