/*
 * Accepts incoming channels for the service and tracks them per device in ServerChannelPool. init
 * obtains the manager and registers this object as the listener. Each accepted request first
 * destroys every pooled channel, then records the new one with status 1; create-success promotes
 * it to status 2 and makes it current only if id and status match. Data is forwarded only for
 * devices at status 2, and a release drops the matching entry and reports a disconnect. terminate
 * tears down the channel, unregisters the listener and empties the pool.
 */
package com.xiaomi.melmeza.lyra.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class LyraConnectServer extends LyraConnBase {
    private static final String TAG = "Mirror_LyraLyraConnectServer";

    /**
     * True only after a registration that returned 0; reset by the death callback and by
     * terminate.
     */
    private volatile boolean mChannelRegistered;

    private LyraConnCallback mConnCallback = null;

    public LyraConnectServer(@NotNull Context context, @NotNull Executor callbackExecutor) {
        super(context, callbackExecutor);
    }

    public void init() {
        LogUtil.i(TAG, "registerChannelListener:" + mServiceName);

        // Must run before the other calls, since confirmation, teardown and isMcc skip their work
        // while the manager is null; each call registers another death callback.
        mChannelManager = ContinuityChannelManager.getInstance(mContext);

        if (mChannelManager == null) {
            LogUtil.e(TAG, "ContinuityChannelManager is null");
            return;
        }

        // When the service dies, both the manager and the registered flag are dropped, so
        // isChannelListenerRegistered reports false until init runs again.
        mChannelManager.registerDeathCallback(() -> {
            LogUtil.e(TAG, "DeathCallback ContinuityChannelManager is null");
            mChannelManager = null;
            mChannelRegistered = false;
        });

        ServerChannelOptions options = new ServerChannelOptions(TRUST_LEVEL_DEFAULT);
        int resultCode = mChannelManager.registerChannelListener(
                mServiceName, options,
                this, mCallbackExecutor);
        LogUtil.i(TAG, "registerChannelListener resultCode:" + resultCode);

        mChannelRegistered = resultCode == 0;
    }

    public boolean isChannelListenerRegistered() {
        return mChannelRegistered;
    }

    @Override
    public void terminate() {
        // Base teardown runs first, while the manager is still set, then the listener is removed.
        super.terminate();

        LogUtil.i(TAG, "unregisterChannelListener:" + mServiceName);
        if (mChannelManager != null) {
            mChannelManager.unregisterChannelListener(mServiceName);
        }
        mChannelRegistered = false;
        // Pool entries are discarded here; only the channel destroyed by the base teardown is
        // closed.
        ServerChannelPool.getInstance().clear();
    }

    /**
     * Returns false when the manager or channel is missing, the info string is empty, or parsing
     * fails. Otherwise it returns true if isLocalMcc or isRemoteMcc is true, and missing keys
     * count as false through optBoolean.
     */
    public boolean isMcc(){
        ContinuityChannelManager manager = mChannelManager;
        Channel channel = mCurrentChannel;

        boolean isMcc = false;
        if(manager != null && channel != null){
            Bundle p2pInfo = manager.getChannelInfoExt(channel.getChannelId(), 2);

            String p2pInfoStr = p2pInfo.getString("p2pInfo");
            LogUtil.i(TAG, "p2pInfo: "+ p2pInfoStr);
            if(!TextUtils.isEmpty(p2pInfoStr)){
                try {
                    JSONObject p2pInfoJson = new JSONObject(p2pInfoStr);
                    isMcc = p2pInfoJson.optBoolean("isLocalMcc") |
                            p2pInfoJson.optBoolean("isRemoteMcc");

                }catch (Exception e){
                    LogUtil.e(TAG, "parse p2pInfo error", e);
                }
            }
        }
        return isMcc;
    }

    @Override
    public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId,
                                 ConfirmInfo confirmInfo) {
        LogUtil.i(TAG, "onChannelConfirm deviceId:%s serviceName:%s channelId:%d", deviceId,
                serviceName, channelId);

        // Without a callback every request is accepted.
        boolean accept = mConnCallback == null || mConnCallback.onConnectConfirm(deviceId);
        LogUtil.d(TAG, "accept confirm = " + accept);

        ContinuityChannelManager mgr = mChannelManager;

        if (mgr == null) {
            LogUtil.e(TAG, "ContinuityChannelManager is null");
            return;
        }

        if (accept) {
            // Every channel already in the pool is destroyed and the pool emptied before this
            // request is recorded.
            removeOtherChannelIfNeed();

            // An existing entry is reused with its stored channel id; a new entry records this
            // request's id, which onChannelCreateSuccess later compares.
            MelmeZaLyraChannel cacheChannel = ServerChannelPool.getInstance().getMelmeZaChannel(deviceId);
            if (cacheChannel == null) {
                cacheChannel = new MelmeZaLyraChannel();
                cacheChannel.setChannelId(channelId);
                cacheChannel.setRemoteDeviceId(deviceId);
            }
            // Status 0 accepts and 1 rejects; a rejected request leaves the pool untouched.
            mgr.confirmChannelV2(channelId, 0, null);
            // 1: confirmed
            cacheChannel.setStatus(1);

            ServerChannelPool.getInstance().putChannel(deviceId, cacheChannel);
        } else {
            mgr.confirmChannelV2(channelId, 1, null);
        }
    }

    @Override
    public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId,
                                      int errorCode) {
        String errMsg = ErrorCodeInfoManager.getErrMsg(mContext, errorCode);
        LogUtil.e(TAG, "channel create Failed deviceId:%s serviceName:%s channelId:%d errorCode:%d reason:%s",
                deviceId, serviceName, channelId, errorCode, errMsg);

        // Drops the device's pool entry, so later packets from it are ignored.
        ServerChannelPool.getInstance().removeChannel(deviceId);

        if (mConnCallback != null) {
            mConnCallback.onConnectFailed(deviceId, errorCode, "ChannelCreateFailed");
        }
    }

    @Override
    public void onChannelCreateSuccess(Channel channel) {
        LogUtil.i(TAG, "onChannelCreateSuccess channel = " + channel.toString());

        String deviceId = channel.getDeviceId();
        MelmeZaLyraChannel cacheChannel = ServerChannelPool.getInstance().getMelmeZaChannel(deviceId);

        if (cacheChannel == null) {
            LogUtil.e(TAG, "no confirm cache direct success?!");
            return;
        }

        LogUtil.d(TAG, "cache channel:" + cacheChannel);

        // The device must be confirmed here at status 1 under the same channel id. For example, an
        // entry with id 7 and a created channel with id 8 returns without any callback.
        if (cacheChannel.getStatus() != 1) {
            LogUtil.e(TAG, "cache channel no accept?!");
            return;
        }

        if (channel.getChannelId() != cacheChannel.getChannelId()) {
            LogUtil.e(TAG, "cache channelId no same?!");
            return;
        }

        cacheChannel.setChannel(channel);
        // 2: connected
        cacheChannel.setStatus(2);
        mCurrentChannel = channel;

        if (mConnCallback != null) {
            // Unlike the client side, no connection details are passed; the channel argument is
            // null.
            mConnCallback.onConnectSuccess(deviceId, null);
        }
    }

    @Override
    public void onChannelReceive(Channel channel, Packet packet) {
        String deviceId = channel.getDeviceId();
        MelmeZaLyraChannel cacheChannel = ServerChannelPool.getInstance().getMelmeZaChannel(deviceId);
        // Only the sender's pool entry status is checked, not the channel id, so data from a
        // device at status 2 is forwarded.
        if (cacheChannel == null || cacheChannel.getStatus() != 2) {
            return; //not connected
        }

        final byte[] messageBody = packet.asBytes();
        if (messageBody == null) {
            return;
        }

        if (mConnCallback != null) {
            mConnCallback.onChannelDataReceived(messageBody);
        }
    }

    @Override
    public void onChannelRelease(Channel channel, int reason) {
        String deviceId = channel.getDeviceId();
        // A released channel removes its pool entry only when the ids match, and reports a
        // disconnect. The current channel is cleared only when the ids match.
        MelmeZaLyraChannel cacheChannel = ServerChannelPool.getInstance().getMelmeZaChannel(deviceId);
        if (cacheChannel != null && cacheChannel.getChannelId() == channel.getChannelId()) {
            ServerChannelPool.getInstance().removeChannel(deviceId);
        }

        if (mCurrentChannel != null &&
                mCurrentChannel.getChannelId() == channel.getChannelId()) {
            mCurrentChannel = null;
        }

        // A disconnect is reported for every release, even one that matched neither the pool nor
        // the current channel.
        if (mConnCallback != null) {
            mConnCallback.onDisconnected(channel.getDeviceId());
        }
    }

    public void setLyraConnCallback(LyraConnCallback connCallback) {
        mConnCallback = connCallback;
    }

    /**
     * Destroys the channel id of each pooled device, then empties the pool; each key it iterates
     * is looked up and dereferenced, so every pooled entry must be non-null.
     */
    private void removeOtherChannelIfNeed() {
        Set<String> cachedDevice = ServerChannelPool.getInstance().getCacheChannel();
        if (cachedDevice != null) {
            for (String deviceId : cachedDevice) {
                MelmeZaLyraChannel channel = ServerChannelPool.getInstance().getMelmeZaChannel(deviceId);
                ContinuityChannelManager mgr = mChannelManager;
                if (mgr != null) {
                    mgr.destroyChannel(channel.getChannelId());
                }
            }
            ServerChannelPool.getInstance().clear();
        }
    }
}
