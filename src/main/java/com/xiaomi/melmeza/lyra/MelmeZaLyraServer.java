/*
 * Server end of a Lyra link: it advertises, accepts a channel from a client, exchanges
 * verify-code, display-request and history-command messages, and passes decoded incoming packets
 * to a MelmeZaServerCallback. onLyraBindSuccess initializes the advertising and connection
 * helpers, and startAdvertising depends on that init having registered the channel listener.
 * mClientDeviceInfoData is the shared state. It is set when a client-info packet arrives. It gates
 * the outgoing calls by device id and filters later incoming packets. It is cleared when the
 * recorded remote disconnects. setServerCallback must be called before packets arrive, or they are
 * logged and dropped.
 */
package com.xiaomi.melmeza.lyra;

import android.content.Context;

import com.xiaomi.melmeza.MelmeZa;
import com.xiaomi.melmeza.MelmeZaServerCallback;
import com.xiaomi.melmeza.lyra.channel.LyraConnBase;
import com.xiaomi.melmeza.lyra.channel.LyraConnCallback;
import com.xiaomi.melmeza.lyra.channel.LyraConnectServer;
import com.xiaomi.melmeza.lyra.channel.MelmeZaConnChannel;
import com.xiaomi.melmeza.lyra.transfer.CmdData;
import com.xiaomi.melmeza.lyra.transfer.HistoryCmdData;
import com.xiaomi.melmeza.lyra.transfer.LyraTransBeanBase;
import com.xiaomi.melmeza.lyra.transfer.LyraTransDataUtil;
import com.xiaomi.melmeza.lyra.transfer.VerifyCodeData;
import com.xiaomi.melmeza.lyra.transfer.client.ClientDeviceInfoData;
import com.xiaomi.melmeza.lyra.transfer.client.DisplayPreparedData;
import com.xiaomi.melmeza.utils.CmdUtils;
import com.xiaomi.melmeza.utils.LogUtil;

import java.nio.charset.StandardCharsets;

/**
 * Registers itself in the constructor as the connection server's callback, so the channel event
 * overrides below are driven by mLyraConnectServer.
 */
public class MelmeZaLyraServer extends MelmeZaLyraBase implements LyraConnCallback {

    private static final String TAG = "Mirror_LyraMelmeZaLyraServer";

    private final LyraConnectServer mLyraConnectServer;

    private final LyraAdvertising mLyraAdvertising;

    /**
     * Channel-level id of the most recent successful connection; onDisconnected reports a
     * disconnect only for this id.
     */
    private String mRemoteDeviceId;

    /**
     * Null until a ClientDeviceInfoData packet arrives; while set, its int device id must match
     * the ids given to the outgoing methods and the ids of incoming packets.
     */
    private ClientDeviceInfoData mClientDeviceInfoData;

    /**
     * While null, no incoming packet is dispatched and client info is not stored.
     */
    private MelmeZaServerCallback mServerCallback;

    public MelmeZaLyraServer(Context context) {
        super(context);
        mLyraAdvertising = new LyraAdvertising(context, mCallbackExecutor);
        mLyraConnectServer = new LyraConnectServer(context, mCallbackExecutor);
        // Both helpers share the base class's callback executor; setting the callback here routes
        // connect, disconnect and data events into this object.
        mLyraConnectServer.setLyraConnCallback(this);
    }

    /**
     * Tries init once more if the channel listener is not registered; if it is still unregistered,
     * it returns without advertising, so no client can connect to an unlistened channel.
     */
    public void startAdvertising(int version) {
        LogUtil.d(TAG, "startAdvertising");

        if (mLyraConnectServer != null && !mLyraConnectServer.isChannelListenerRegistered()) {
            LogUtil.e(TAG, "startAdvertising ChannelListener no register,try int again");
            mLyraConnectServer.init();
        }

        if (mLyraConnectServer != null && !mLyraConnectServer.isChannelListenerRegistered()) {
            LogUtil.e(TAG, "registerChannelListener error when startAdvertising!");
            return;
        }
        mLyraAdvertising.startAdvertising(version);
    }

    public void stopAdvertising() {
        if (mLyraAdvertising != null) {
            mLyraAdvertising.stopAdvertising();
        }
    }

    public void disconnect() {
        LogUtil.d(TAG, "disconnect channel");
        mLyraConnectServer.disconnect();
    }

    /**
     * Only verifyStep 1 is handled, and the call is ignored unless a client with this deviceId has
     * identified itself.
     */
    public void startVerifyCode(int deviceId, int verifyStep) {

        if (mClientDeviceInfoData == null || mClientDeviceInfoData.getDeviceId() != deviceId) {
            return;
        }

        LogUtil.d(TAG, "startVerifyCode");
        byte[] sendMsg;
        LyraConnBase currentLyraConn;
        switch (verifyStep) {
            case 1:
                String platformId = LyraDeviceUtil.getPlatformId();
                String productModel = LyraDeviceUtil.getProductModel();
                String appVersion = LyraDeviceUtil.getHostAppVersion(mContext);
                String hostAppPackageName = LyraDeviceUtil.getHostAppPackageName(mContext);
                String tvDeviceMac = LyraDeviceUtil.getWiredNetworkMac();
                String networkType = LyraDeviceUtil.getNetworkType(mContext);
                LogUtil.i(TAG,
                        "startVerifyCode tv data:platform_id = %s,product_model = %s,app_version = %s",
                        platformId,
                        productModel,
                        appVersion);
                // Wraps local platform, model, app version, package, wired MAC and network type
                // with this server's id and step 1 in a type-4 message, the same type
                // verifyCodeConfirmResult sends.
                sendMsg = LyraTransDataUtil.generateTransData(4,
                        LyraTransDataUtil.getVerifyCodeData(MelmeZa.ID,
                                1,
                                0,
                                platformId,
                                productModel,
                                appVersion,
                                hostAppPackageName,
                                tvDeviceMac,
                                networkType));
                currentLyraConn = mLyraConnectServer;
                if (currentLyraConn != null) {
                    currentLyraConn.sendMessage(sendMsg);
                }
                break;
            default:
                LogUtil.e(TAG, "startVerifyCode params error");
                break;
        }

    }

    /**
     * Reports the user's verdict on the code to the client; it is ignored unless the identified
     * client has this deviceId.
     */
    public void verifyCodeConfirmResult(int deviceId, int result) {
        if (mClientDeviceInfoData == null || mClientDeviceInfoData.getDeviceId() != deviceId) {
            return;
        }

        LogUtil.d(TAG, "verifyCodeConfirmResult");
        // 3: verify code success
        // 4: verify code fail
        int verifyStep = 3;

        // Results 0 and 1 both count as success: result 1 gives step 3, while result 2 or -1 gives
        // step 4.
        if (result != 0 && result != 1) {
            verifyStep = 4;
        }

        String platformId = LyraDeviceUtil.getPlatformId();
        String productModel = LyraDeviceUtil.getProductModel();
        String appVersion = LyraDeviceUtil.getHostAppVersion(mContext);
        String hostAppPackageName = LyraDeviceUtil.getHostAppPackageName(mContext);
        String tvDeviceMac = LyraDeviceUtil.getWiredNetworkMac();
        String networkType = LyraDeviceUtil.getNetworkType(mContext);
        LogUtil.i(TAG,
                "verifyCodeConfirmResult tv data:platform_id = %s,product_model = %s,app_version = %s",
                platformId,
                productModel,
                appVersion);
        // Same payload layout as step 1 of startVerifyCode, differing only in the step value.
        byte[] sendMsg =
                LyraTransDataUtil.generateTransData(4,
                        LyraTransDataUtil.getVerifyCodeData(MelmeZa.ID,
                                verifyStep,
                                0,
                                platformId,
                                productModel,
                                appVersion,
                                hostAppPackageName,
                                tvDeviceMac,
                                networkType));
        LyraConnBase currentLyraConn = mLyraConnectServer;
        if (currentLyraConn != null) {
            currentLyraConn.sendMessage(sendMsg);
        }

        // The success callback fires only after the result has been sent; a failure only informs
        // the client.
        if (verifyStep == 3) {
            mServerCallback.onRemoteDeviceConfirmSuccess(mClientDeviceInfoData);
        }
    }

    /**
     * Requires only that some client has identified itself; deviceId is embedded in the payload
     * rather than compared with the stored client's id.
     */
    public void sendHistoryCmdData(int deviceId, byte[] data) {
        if (mClientDeviceInfoData == null) {
            return;
        }

        // The raw bytes travel as a UTF-8 string inside a type-5 message, the reverse of the
        // re-encoding done for incoming HistoryCmdData.
        String dataValue = new String(data, StandardCharsets.UTF_8);
        byte[] sendMsg = LyraTransDataUtil.generateTransData(5,
                LyraTransDataUtil.getHistoryCmdData(MelmeZa.ID, deviceId, dataValue));
        if (mLyraConnectServer != null) {
            mLyraConnectServer.sendMessage(sendMsg);
        }
    }

    public void startLyraMirrorDisplay(int deviceId) {
        if (mClientDeviceInfoData == null || mClientDeviceInfoData.getDeviceId() != deviceId) {
            return;
        }

        LogUtil.d(TAG, "startLyraMirrorDisplay");

        byte[] sendMsg;
        LyraConnBase currentLyraConn;
        // Type-2 request carrying this server's id and no extra data; the client's answer arrives
        // later as DisplayPreparedData.
        sendMsg = LyraTransDataUtil.generateTransData(2,
                LyraTransDataUtil.getServerRequestDisplayData(MelmeZa.ID, null));
        currentLyraConn = mLyraConnectServer;
        if (currentLyraConn != null) {
            currentLyraConn.sendMessage(sendMsg);
        }
    }

    @Override
    public void onConnectSuccess(String remoteDeviceId, MelmeZaConnChannel connChannel) {
        // Only the channel id is known at this point; the client's device info arrives later as a
        // packet.
        mRemoteDeviceId = remoteDeviceId;
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onLyraConnected();
        }
        LogUtil.d(TAG, "lyra channel connect success remoteDeviceId:" + remoteDeviceId);
    }

    @Override
    public boolean onConnectConfirm(String remoteDeviceId) {
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onLyraStartConnect();
        }
        return true;
    }

    @Override
    public void onConnectFailed(String remoteDeviceId, int status, String msg) {
        LogUtil.d(TAG, "lyra channel connect onConnectFailed remoteDeviceId:" + remoteDeviceId);
        if (mServerCallback != null) {
            mServerCallback.onConnectFail(status);
        }
    }

    @Override
    public void onDisconnected(String remoteDeviceId) {
        // Acts only when the disconnect is for the recorded remote and a client has identified
        // itself; clearing the info afterwards makes hasLyraConnection false and blocks the
        // outgoing methods.
        if (remoteDeviceId.equals(mRemoteDeviceId) && mServerCallback != null && mClientDeviceInfoData != null) {
            mServerCallback.onDisconnection(mClientDeviceInfoData.getDeviceId());
            mClientDeviceInfoData = null;
        }
        LogUtil.d(TAG, "lyra channel onDisconnected remoteDeviceId:" + remoteDeviceId);
    }

    @Override
    public void onLyraBindSuccess(String deviceId) {
        LogUtil.i(TAG, "onLyraBindSuccess serviceId = " + deviceId);
        // Both helpers are initialized with the bound id before the base class handles the bind;
        // startAdvertising relies on this init having registered the channel listener.
        mLyraAdvertising.init(deviceId, mLyraNetBusManager);
        mLyraConnectServer.init();
        super.onLyraBindSuccess(deviceId);
    }

    @Override
    public void onChannelDataReceived(byte[] data) {
        // A null result means the bytes could not be parsed; they are logged as UTF-8 text and
        // dropped.
        LyraTransBeanBase beanData = LyraTransDataUtil.parseTransData(data);
        if (beanData == null) {
            LogUtil.e(TAG, "parse data failed! data:" + new String(data, StandardCharsets.UTF_8));
            return;
        }

        // The first client-info packet is always accepted because nothing is stored yet.
        // Afterwards, a packet with another device id is dropped, even a new client-info packet.
        if (mClientDeviceInfoData != null) {
            int connDeviceId = mClientDeviceInfoData.getDeviceId();
            int receivedDeviceId = beanData.getDeviceId();
            if (connDeviceId != receivedDeviceId) {
                LogUtil.e(TAG,
                        "device id not match!! connection device id = %d, received deviceId = %d",
                        connDeviceId,
                        receivedDeviceId);
                // device id not match, ignore this message
                return;
            }
        }

        // mClientDeviceInfoData不为空时所有的包的deviceid都要判断deviceid是否一致

        if (beanData instanceof ClientDeviceInfoData && mServerCallback != null) {
            mClientDeviceInfoData = (ClientDeviceInfoData) beanData;
            LogUtil.i(TAG,
                    "remote device:name = %s,packageName = %s,version = %s",
                    mClientDeviceInfoData.getDeviceName(),
                    mClientDeviceInfoData.getHostAppPackageName(),
                    mClientDeviceInfoData.getHostAppVersionName());
            // For connection medium 32 only, the client info is tagged with the connection
            // server's MCC state before it is handed on.
            if (mClientDeviceInfoData.getConnMediumType() == 32) {
                boolean isMcc = mLyraConnectServer != null && mLyraConnectServer.isMcc();
                mClientDeviceInfoData.setMcc(isMcc);
            }
            mServerCallback.onRemoteDeviceConnected(mClientDeviceInfoData);
        } else if (beanData instanceof DisplayPreparedData && mServerCallback != null) {
            LogUtil.i(TAG, "RequestUpgradableP2PCommand.");
            mServerCallback.onRemoteDisplayReady((DisplayPreparedData) beanData);
        } else if (beanData instanceof VerifyCodeData && mServerCallback != null) {
            // Only step 2 packets carry a code to pass up; other steps are silently ignored.
            if (((VerifyCodeData) beanData).getVerifyStep() == 2) {
                mServerCallback.verifyCodeData(beanData.getDeviceId(),
                        ((VerifyCodeData) beanData).getVerifyCode());
            }
        } else if (beanData instanceof HistoryCmdData && mServerCallback != null) {
            int dataType = ((HistoryCmdData) beanData).getDataType();
            // Converts the string back to UTF-8 bytes and re-packs it with its data type through
            // CmdUtils.createCmdByte for the callback to analyse.
            byte[] dataValue = ((HistoryCmdData) beanData).getDataValue().getBytes(StandardCharsets.UTF_8);
            mServerCallback.analysisCmdData(CmdUtils.createCmdByte(dataType, dataValue));
        } else if (beanData instanceof CmdData && mServerCallback != null) {
            int cmd = ((CmdData) beanData).getCmd();
            String extraData = ((CmdData) beanData).getExtraData();
            mServerCallback.onLyraCmdDataReceived(cmd, extraData);
        } else {
            // Also reached for known packet types whenever mServerCallback is null.
            LogUtil.e(TAG, "unSupport data:%s", beanData.toString());
        }
    }

    public ClientDeviceInfoData getConnectDeviceInfo() {
        return this.mClientDeviceInfoData;
    }

    @Override
    public void terminate() {
        // The base class is terminated first, then advertising, then the connection server.
        super.terminate();
        mLyraAdvertising.terminate();
        mLyraConnectServer.terminate();
    }

    public void setServerCallback(MelmeZaServerCallback serverCallback) {
        this.mServerCallback = serverCallback;
    }

    /**
     * True once a client has sent its device info, not merely once the channel is connected, and
     * false again after its disconnect.
     */
    public boolean hasLyraConnection() {
        return mClientDeviceInfoData != null;
    }
}
