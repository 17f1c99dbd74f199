/*
 * Opens an outgoing channel to one remote device and reports its life cycle through a
 * LyraConnCallback. startConnect picks a connect medium type from the device's discovery bits, its
 * abilities and a global setting, obtains the channel manager lazily, and requests the channel,
 * keeping the pending id. The create-success callback accepts only the device being connected. It
 * fills in that device's MAC if missing, gathers link details for medium type 32, stores the
 * channel as current and hands a MelmeZaConnChannel to the callback. Received data and releases
 * are forwarded only for the current channel id.
 */
package com.xiaomi.melmeza.lyra.channel;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelInfo;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.melmeza.EncryptPublicKeyManager;
import com.xiaomi.melmeza.MelmeZaDevice;
import com.xiaomi.melmeza.lyra.LyraDeviceUtil;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class LyraConnClient extends LyraConnBase {
    /**
     * Settings.Global key read on each connect; a value equal to Type.CHANNEL_WLAN turns medium
     * type 32 into 128.
     */
    public static final String LYRA_AVAILABLE_RESOURCE = "lyra_available_resource";

    /**
     * Codes passed to onConnectFailed for failures detected here before any channel is requested.
     */
    private static final int ERROR_CODE_OPTIONS_NULL = -100000;
    private static final int ERROR_CODE_CHANNEL_MANAGER_NULL = -100001;

    private static final String TAG = "Mirror_LyraLyraConnClient";
    private MelmeZaDevice mRemoteDevice;

    /**
     * Medium type chosen by the last createBestChannelOptions call, either 32 or 128;
     * onChannelCreateSuccess reads it to decide whether to fetch extra link details.
     */
    private int mConnectMediumType;

    private LyraConnCallback mClientConnCallback;

    public LyraConnClient(@NotNull Context context, @NotNull Executor callbackExecutor) {
        super(context, callbackExecutor);
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    @Override
    public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
        // With no callback set, every request is accepted; status 0 is sent for accept and 1 for
        // reject.
        boolean accept = mClientConnCallback == null || mClientConnCallback.onConnectConfirm(deviceId);
        LogUtil.i(TAG, "onChannelConfirm deviceId = %s confirmStatus:%d", deviceId, accept ? 0 : 1);

        if (mChannelManager != null) {
            mChannelManager.confirmChannelV2(channelId, accept ? 0 : 1, null);
        } else {
            LogUtil.e(TAG, "onChannelConfirm ContinuityChannelManager is null");
        }
    }

    @Override
    public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId, int errorCode) {
        String errMsg = ErrorCodeInfoManager.getErrMsg(mContext, errorCode);
        LogUtil.e(TAG, "channel create Failed deviceId:%s serviceName:%s channelId:%d errorCode:%d reason:%s", deviceId,
                serviceName, channelId, errorCode, errMsg);

        MelmeZaDevice remoteDevice = mRemoteDevice;
        if (remoteDevice == null) {
            LogUtil.e(TAG, "onChannelCreateFailed remoteDevice == null!");
            return;
        }

        // Failures reported for any other device are ignored; deviceId is dereferenced here, so it
        // must be non-null.
        if (mClientConnCallback != null && deviceId.equals(remoteDevice.getDeviceId())) {
            mClientConnCallback.onConnectFailed(deviceId, errorCode, errMsg);
        }
    }

    @Override
    public void onChannelCreateSuccess(Channel channel) {
        LogUtil.i(TAG, "onChannelCreateSuccess channel:%s", channel.getChannelId());
        String deviceId = channel.getDeviceId();

        MelmeZaDevice remoteDevice = mRemoteDevice;
        // Ignores channels from any device other than the one passed to the last successful
        // startConnect.
        if (remoteDevice == null || !remoteDevice.getDeviceId().equals(deviceId)) {
            return;
        }

        if (TextUtils.isEmpty(remoteDevice.getMac())) {
            addDeviceMac(remoteDevice, channel);
        }

        int frequency = 0;
        String p2pInfoStr = null;
        // Only medium type 32 queries the extra info, and this step relies on getChannelInfoExt
        // returning a Bundle for keys 2 and 3. Other types leave frequency at 0 and p2pInfoStr at
        // null.
        if (mConnectMediumType == 32 && mChannelManager != null) {
            Bundle p2pInfo = mChannelManager.getChannelInfoExt(channel.getChannelId(), 2);
            p2pInfoStr = p2pInfo.getString("p2pInfo");

            Bundle channelInfoExt = mChannelManager.getChannelInfoExt(channel.getChannelId(), 3);
            frequency = channelInfoExt.getInt("frequency");

            LogUtil.i(TAG, "p2pInfo: "+p2pInfoStr+" channel frequency:"+ frequency);
        }

        LogUtil.d(TAG, "set channel.");
        // From here on, sendMessage delivers on this channel and onChannelReceive accepts its
        // packets.
        mCurrentChannel = channel;

        ChannelInfo channelInfo = channel.getChannelInfo();

        if (mClientConnCallback != null) {
            MelmeZaConnChannel miChannel = new MelmeZaConnChannel();
            if (channelInfo != null) {
                miChannel.setLocalIp(channelInfo.getLocalAddress());
                miChannel.setRemoteIp(channelInfo.getAddress());
            }
            miChannel.setFrequency(frequency);
            miChannel.setConnectMediumType(mConnectMediumType);

            // p2pInfo is set only when non-empty, so for medium type 128 the channel object keeps
            // its default value.
            if(!TextUtils.isEmpty(p2pInfoStr)){
                miChannel.setP2pInfo(p2pInfoStr);
            }
            mClientConnCallback.onConnectSuccess(deviceId, miChannel);
        }
    }

    public int getConnMediumType(){
        return mConnectMediumType;
    }

    @Override
    public void onChannelReceive(Channel channel, Packet packet) {
        LogUtil.i(TAG, "onChannelReceive channel:" + channel.toString());
        // Packets arriving before any channel is current, or from a channel with a different id,
        // are dropped.
        if (mCurrentChannel == null ||
                mCurrentChannel.getChannelId() != channel.getChannelId()) {
            return;
        }

        LyraConnCallback connCallback = mClientConnCallback;
        if (connCallback != null) {
            connCallback.onChannelDataReceived(packet.asBytes());
        }
    }

    @Override
    public void onChannelRelease(Channel channel, int reason) {
        LogUtil.e(TAG, "onChannelRelease channel:" + channel.toString());
        // Any release, even of a channel that is not current, clears the stored encryption key.
        if (EncryptPublicKeyManager.getInstance().getKeyBytes() != null) {
            EncryptPublicKeyManager.getInstance().clear();
        }

        if (mCurrentChannel == null ||
                mCurrentChannel.getChannelId() != channel.getChannelId()) {
            return;
        }

        // The current channel is cleared and the disconnect reported only when both a callback and
        // a remote device are set.
        if (mClientConnCallback != null && mRemoteDevice != null) {
            mCurrentChannel = null;
            mClientConnCallback.onDisconnected(channel.getDeviceId());

        }
    }

    public void setLyraConnCallback(LyraConnCallback connCallback) {
        mClientConnCallback = connCallback;
    }

    /**
     * The device must be non-null. When no options are built, the remote device is not recorded.
     * The manager is obtained once and reused; its death callback nulls it, so the next call
     * fetches a new instance and registers another death callback.
     */
    public void startConnect(MelmeZaDevice device) {
        LogUtil.i(TAG, "start connect: device = " + device.getDeviceId());

        ClientChannelOptionsV2 options = createBestChannelOptions(device);
        if (options == null) {
            LogUtil.e(TAG, "connectOptions == null");
            if (mClientConnCallback != null) {
                mClientConnCallback.onConnectFailed(device.getDeviceId(),
                        ERROR_CODE_OPTIONS_NULL,"unSupport discoveryType device");
            }
            return;
        }
        LogUtil.d(TAG, "start connect options = " + options);
        mRemoteDevice = device;

        if (mChannelManager == null) {
            mChannelManager = ContinuityChannelManager.getInstance(mContext);

            mChannelManager.registerDeathCallback(() -> {
                LogUtil.e(TAG, "DeathCallback ContinuityChannelManager is null");
                mChannelManager = null;
            });

        }

        if (mChannelManager == null) {
            if (mClientConnCallback != null) {
                mClientConnCallback.onConnectFailed(device.getDeviceId(),
                        ERROR_CODE_CHANNEL_MANAGER_NULL,"null == mChannelManager");
            }
            return;
        }

        // The returned id is kept so terminate or disconnect can cancel the request before
        // onChannelCreateSuccess supplies a Channel.
        mChannelId = mChannelManager.createChannelV2(
                device.getDeviceId(), mServiceName, options,
                this, mCallbackExecutor);

        LogUtil.i(TAG, "createChannelV2 start channelId = " + mChannelId);
    }

    /**
     * Starts from medium type 32. If discovery bit 4 is set, the type becomes 128, unless the
     * device has ability bit 4 and isSupportDbs() is true, which restores 32. A wlan resource
     * setting then turns any 32 into 128. Example: protocol 6, ability 4 with DBS gives 32, and
     * 128 with the setting; protocol 1 without the setting stays 32.
     */
    private ClientChannelOptionsV2 createBestChannelOptions(MelmeZaDevice device) {
        ClientChannelOptionsV2 options = new ClientChannelOptionsV2();
        options.setTrustLevel(TRUST_LEVEL_DEFAULT);
        options.setTimeout(15_000); //15s

        int discoveryProtocol = device.getDiscoveryProtocol();
        LogUtil.i(TAG, "createBestChannelOptions discoveryProtocol:" + discoveryProtocol);

        String availableResType = Settings.Global.getString(
                mContext.getContentResolver(), LYRA_AVAILABLE_RESOURCE);

        mConnectMediumType = 32;
        if ((discoveryProtocol & 4) != 0) {
            mConnectMediumType = 128;

            if ((device.getSupportAbility() & 4) != 0 &&
                    LyraDeviceUtil.isSupportDbs()) {
                mConnectMediumType = 32;
            }
        }

        if (!TextUtils.isEmpty(availableResType)) {
            if (mConnectMediumType == 32 && availableResType.equals(Type.CHANNEL_WLAN)) {
                mConnectMediumType = 128;

                LogUtil.i(TAG, "use lyra resource wlan");
            }
        }
        LogUtil.i(TAG, "createBestChannelOptions mConnectMediumType:"+ mConnectMediumType);
        options.setConnectMediumType(mConnectMediumType);

        return options;
    }

    /**
     * Derives the MAC from the channel's peer address; nothing changes when the channel has no
     * info.
     */
    private void addDeviceMac(MelmeZaDevice remoteDevice, Channel channel) {
        ChannelInfo channelInfo = channel.getChannelInfo();
        if (channelInfo != null) {
            remoteDevice.setMac(LyraDeviceUtil.getMacAddress(channelInfo.getAddress()));
        }
    }

    /**
     * String values compared with the global resource setting; only CHANNEL_WLAN is checked in
     * this class.
     */
    @interface Type{
        String CHANNEL_P2P = "res:channel_p2p";
        String CHANNEL_WLAN = "res:channel_wlan";
    }
}
