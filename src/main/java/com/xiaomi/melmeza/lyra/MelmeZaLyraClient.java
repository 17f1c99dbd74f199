/*
 * Runs the client side of a Lyra link. It discovers remote devices, records them in a
 * DeviceManager and reports found, updated and lost devices through MelmeZaClientCallback. It then
 * opens one connection at a time and drives a handshake over its channel: a device-info message,
 * verify-code steps, a display request answered by a display-ready message, and command 39, which
 * signals success. The expected call order is initAsync, the bind callback (which initialises
 * discovery), startDiscovery, then createChannel. mCurrentErrorCode is advanced before and after
 * each step, so getCurrentErrorCode reports the stage where a stalled connection stopped.
 */
package com.xiaomi.melmeza.lyra;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.melmeza.ConnErrorCode;
import com.xiaomi.melmeza.DeviceManager;
import com.xiaomi.melmeza.EncryptPublicKeyManager;
import com.xiaomi.melmeza.MelmeZa;
import com.xiaomi.melmeza.MelmeZaClientCallback;
import com.xiaomi.melmeza.MelmeZaConnection;
import com.xiaomi.melmeza.MelmeZaDevice;
import com.xiaomi.melmeza.lan.DeviceUtil;
import com.xiaomi.melmeza.lyra.channel.LyraConnCallback;
import com.xiaomi.melmeza.lyra.channel.LyraConnClient;
import com.xiaomi.melmeza.lyra.channel.MelmeZaConnChannel;
import com.xiaomi.melmeza.lyra.transfer.HistoryCmdData;
import com.xiaomi.melmeza.lyra.transfer.LyraTransBeanBase;
import com.xiaomi.melmeza.lyra.transfer.LyraTransDataUtil;
import com.xiaomi.melmeza.lyra.transfer.VerifyCodeData;
import com.xiaomi.melmeza.lyra.transfer.server.ServerRequestDisplayData;
import com.xiaomi.melmeza.utils.LogUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Acts as both the discovery and the connection callback. Device events and channel events arrive
 * through the overridden methods, and the public methods send the client's side of the handshake.
 */
public class MelmeZaLyraClient extends MelmeZaLyraBase implements LyraConnCallback, LyraDiscovery.DiscoveryCallback {
    private static final String TAG = "Mirror_LyraMelmeZaLyraClient";
    private final LyraDiscovery mLyraDiscovery;
    private final LyraConnClient mLyraConnClient;
    /**
     * The single connection in progress or established. createChannel sets it; disconnect,
     * terminate, onDisconnected and a matching onConnectFailed clear it. Every send method checks
     * it first.
     */
    private MelmeZaConnection mCurrentConnection;
    /**
     * Volatile because discovery callbacks read it while terminate may null it. initAsync
     * recreates it only if it is null.
     */
    private volatile DeviceManager mDeviceManager;
    private MelmeZaClientCallback mCallback;
    /**
     * Passed from initAsync into the device-info message sent after connecting.
     */
    private int mDeviceType;
    /**
     * Saved by startDiscovery and later sent in the device-info message.
     */
    private int mPlayType;
    /**
     * Names the handshake stage a timeout should blame. Each step sets it to the timeout code for
     * the next expected event, and send failures overwrite it with an error code.
     */
    private volatile ConnErrorCode mCurrentErrorCode;

    public MelmeZaLyraClient(Context context) {
        super(context);
        LogUtil.d(TAG, "new MelmeZaLyraClient.");
        mLyraDiscovery = new LyraDiscovery(mContext, mCallbackExecutor, mLyraHandlerThread.getLooper());
        mLyraConnClient = new LyraConnClient(mContext, mCallbackExecutor);
        mLyraDiscovery.setLyraDiscoveryCallback(this);
        mLyraConnClient.setLyraConnCallback(this);
        // Starts as unknown until createChannel sets it to the first real stage.
        mCurrentErrorCode = ConnErrorCode.ERROR_CODE_UNKNOWN;
    }

    public void initAsync(LyraLifeCycleCallback callback, int deviceType) {
        super.initAsync(callback);
        // Reuses the existing manager on repeated init calls. The reset below clears its devices
        // either way.
        if (null == mDeviceManager) {
            mDeviceManager = new DeviceManager();
        }
        mDeviceManager.reset();
        mDeviceType = deviceType;
    }

    @Override
    public void onLyraBindSuccess(String id) {
        LogUtil.i(TAG, "onLyraBindSuccess");
        // Discovery can only be initialised here, because it needs the bound id and the bus
        // manager. It is set up before the base class handles the bind.
        mLyraDiscovery.init(id, mLyraNetBusManager);
        super.onLyraBindSuccess(id);
    }

    /**
     * Whether there is a Lyra connection held
     */
    public boolean hasLyraConnection() {
        return null != mCurrentConnection;
    }

    /**
     * create a connection
     */
    public void createChannel(MelmeZaDevice device, MelmeZaConnection connection) {
        LogUtil.i(TAG, "createChannel");
        // Runs on the callback executor, so setting the connection and starting the connect are
        // ordered with other executor tasks such as disconnect.
        mCallbackExecutor.execute(() -> {
            LogUtil.i(TAG, "createChannel start");
            // Set before startConnect, so a connect that never completes reports the
            // waiting-for-connected timeout.
            mCurrentErrorCode = ConnErrorCode.LYRA_CMD_WAIT_CONNECTED_TIMEOUT;
            mCurrentConnection = connection;
            mLyraConnClient.startConnect(device);
        });
    }

    /**
     * disconnect
     */
    public void disconnect() {
        // Before the executor exists, or after it is gone, disconnect does nothing.
        if (null == mCallbackExecutor) {
            return;
        }
        mCallbackExecutor.execute(() -> {
            LogUtil.i(TAG, "disconnect");
            mCurrentConnection = null;
            mLyraConnClient.disconnect();
        });
    }

    /**
     * discover device
     */
    public void startDiscovery(int discoveryType, int playType) {
        LogUtil.d(TAG, "startDiscovery discType = %d,playType = %d", discoveryType, playType);
        // Clearing known devices means every device found in this round is reported through
        // onDeviceFound again rather than onDeviceUpdate.
        if (null != mDeviceManager) {
            mDeviceManager.reset();
        }
        mPlayType = playType;
        mLyraDiscovery.startDiscovery(discoveryType);
    }

    /**
     * stop discover
     */
    public void stopDiscovery() {
        LogUtil.d(TAG, "stopDiscovery");
        mLyraDiscovery.stopDiscovery();
    }

    public void setClientCallback(MelmeZaClientCallback callback) {
        mCallback = callback;
    }

    public ConnErrorCode getCurrentErrorCode() {
        return mCurrentErrorCode;
    }

    /**
     * reset
     */
    @Override
    public void terminate() {
        super.terminate();
        mLyraDiscovery.terminate();
        mLyraConnClient.terminate();
        // Also empties the shared device pool singleton. After this, device callbacks only log
        // errors until initAsync creates a new manager.
        LyraDevicePool.getInstance().clear();
        mCurrentConnection = null;
        mDeviceManager = null;
        mCallback = null;
    }

    @Override
    public void onLyraDeviceFound(MelmeZaDevice newDevice) {
        LogUtil.d(TAG, "onLyraDeviceFound");
        // Reads the volatile manager once, so a concurrent terminate cannot null it between the
        // check and its use.
        DeviceManager deviceManager = mDeviceManager;
        if (null != deviceManager) {
            MelmeZaClientCallback callback = mCallback;
            // tryAdd returning false means the device is already known, so it is reported as an
            // update instead of a new find.
            if (deviceManager.tryAdd(newDevice)) {
                if (null != callback) {
                    LogUtil.d(TAG, "onDeviceFound report:" + newDevice);
                    callback.onDeviceFound(newDevice);
                }
            } else {
                if (null != callback) {
                    LogUtil.d(TAG, "onDeviceUpdate report:" + newDevice);
                    callback.onDeviceUpdate(newDevice);
                }
            }
        } else {
            LogUtil.e(TAG, "onLyraDeviceFound:mDeviceManager == null!");
        }
    }

    @Override
    public void onLyraDeviceLost(MelmeZaDevice removeDevice) {
        DeviceManager deviceManager = mDeviceManager;
        int deviceId = removeDevice.getId();
        LogUtil.d(TAG, "onLyraDeviceLost id = " + deviceId);
        if (null != deviceManager) {
            MelmeZaClientCallback callback = mCallback;
            // Negative ids are skipped, and loss is reported only when delete actually removed a
            // known device. A repeated loss for the same id is therefore reported once.
            if (deviceId >= 0 && deviceManager.delete(deviceId)) {
                if (null != callback) {
                    LogUtil.d(TAG, "onDeviceLost id = " + deviceId);
                    callback.onDeviceLost(deviceId);
                }
            }
        } else {
            LogUtil.e(TAG, "onLyraDeviceLost:mDeviceManager == null!");
        }
    }

    @Override
    public void onLyraDeviceInfoChanged(MelmeZaDevice newDevice) {
        LogUtil.d(TAG, "onLyraDeviceInfoChanged");
        DeviceManager deviceManager = mDeviceManager;
        if (null != deviceManager) {
            MelmeZaClientCallback callback = mCallback;
            // Info changes for devices that were never added are dropped silently.
            if (deviceManager.contains(newDevice.getId())) {
                if (null != callback) {
                    LogUtil.d(TAG, "onLyraDeviceInfoChanged onDeviceUpdate report:" + newDevice);
                    callback.onDeviceUpdate(newDevice);
                }
            }
        } else {
            LogUtil.e(TAG, "onLyraDeviceInfoChanged:mDeviceManager == null!");
        }
    }

    @Override
    public boolean onConnectConfirm(String remoteDeviceId) {
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onLyraStartConnect();
        }
        // Every incoming connection request is accepted after notifying the life-cycle callback.
        return true;
    }

    @Override
    public void onConnectSuccess(String remoteDeviceId, MelmeZaConnChannel channel) {
        LogUtil.i(TAG, "onConnectSuccess.");
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onLyraConnected();
        }
        if (mCurrentConnection != null) {
            MelmeZaDevice remoteDevice = mCurrentConnection.getConnectionDevice();
            // A remote with sub-version 4 or more gets a fresh AES key. Older remotes get any
            // earlier key cleared. Whatever getKeyBytes returns is later put in the display-ready
            // message.
            if (remoteDevice.getSubVersion() >= 4) {
                EncryptPublicKeyManager.getInstance().generateAESKeyBytes();
            } else {
                if (EncryptPublicKeyManager.getInstance().getKeyBytes() != null) {
                    EncryptPublicKeyManager.getInstance().clear();
                }
            }
            String deviceId = remoteDevice.getDeviceId();
            // The channel is attached only if it belongs to the device passed to createChannel.
            // Otherwise a logic error is reported and the connection is left unchanged.
            if (deviceId.equals(remoteDeviceId)) {
                mCurrentConnection.setConnChannel(channel);
                String parameter = channel.getP2pInfo();
                if (!TextUtils.isEmpty(parameter)) {
                    try {
                        JSONObject jsonObject = new JSONObject(parameter);
                        // Missing keys read as false, so the MCC flag is 1 if either side reports
                        // it. If the JSON does not parse, the flag keeps its previous value.
                        boolean isMCC = jsonObject.optBoolean("isLocalMcc") || jsonObject.optBoolean("isRemoteMcc");
                        remoteDevice.setIsMCC(isMCC ? 1 : 0);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "parse p2pInfo error", e);
                    }
                }
                if (null != mCallback) {
                    mCallback.onLyraConnectSuccess(mCurrentConnection);
                }

                int discoveryProtocol = remoteDevice.getDiscoveryProtocol();
                String hostAppPkgName = LyraDeviceUtil.getHostAppPackageName(mContext);
                String hostAppVersion = LyraDeviceUtil.getHostAppVersion(mContext);
                LogUtil.i(TAG, "send phone info-> packageName:%s,versionName:%s,discoveryProtocol:%d,playType:%d,connectType:%d.",
                        hostAppPkgName, hostAppVersion, discoveryProtocol, mPlayType, mCurrentConnection.mConnectType);
                int connMediumType = mLyraConnClient.getConnMediumType();
                // Message type 1 carries this phone's identity, model, play and connect types, and
                // host app details to the remote.
                byte[] deviceData = LyraTransDataUtil.generateTransData(1,
                        LyraTransDataUtil.getDeviceInfoMap(
                                MelmeZa.ID,
                                DeviceUtil.getDeviceModelName(),
                                mDeviceType, discoveryProtocol,
                                mPlayType,
                                mCurrentConnection.mIsResumeMirror,
                                mCurrentConnection.mConnectType,
                                hostAppPkgName, hostAppVersion, connMediumType));
                // Set before sending, so a send that never reports progress is blamed on the info
                // step.
                mCurrentErrorCode = ConnErrorCode.LYRA_CMD_INFO_TIMEOUT;
                mLyraConnClient.sendMessage(deviceData, (packet, progress) -> {
                    int state = progress.getTransferState();
                    LogUtil.i(TAG, "send info result:" + state);
                    // State 0 moves the stage on to waiting for verification. States 2 and 3 end
                    // the attempt with an info error. Any other state leaves the code unchanged.
                    if (state == 0) {
                        mCurrentErrorCode = ConnErrorCode.LYRA_CMD_WAIT_VERIFY_TIMEOUT;
                    } else if (state == 2 || state == 3) {
                        mCurrentErrorCode = ConnErrorCode.LYRA_CMD_INFO_ERROR;
                        if (null != mCallback) {
                            mCallback.onConnectFail(mCurrentErrorCode.getCode(), mCurrentErrorCode.getErrorMsg());
                        }
                    }
                });
            } else {
                LogUtil.e(TAG, "connecting deviceId not match: cache_id:%s, remote_id:%s", deviceId, remoteDeviceId);
                int errorCode = ConnErrorCode.LYRA_CMD_LOGIC_ERROR.getCode();
                if (null != mCallback) {
                    mCallback.onConnectFail(errorCode, "onConnectSuccess deviceId not match");
                }
            }
        } else {
            LogUtil.e(TAG, "Connection cache == null");
            int errorCode = ConnErrorCode.LYRA_CMD_LOGIC_ERROR.getCode();
            if (null != mCallback) {
                mCallback.onConnectFail(errorCode, "onConnectSuccess connection cache is null");
            }
        }
    }

    @Override
    public void onConnectFailed(String remoteDeviceId, int errorCode, String errorMsg) {
        mCurrentErrorCode = ConnErrorCode.LYRA_CONNECT_ERROR;
        if (null != mCurrentConnection) {
            String id = mCurrentConnection.getConnectionDevice().getDeviceId();
            // The connection is cleared only if the failure concerns its device. The failure is
            // reported to the callback in both cases, with the raw code and message joined as
            // "code:message".
            if (id.equals(remoteDeviceId)) {
                mCurrentConnection = null;
            }
        }
        if (null != mCallback) {
            String msg = errorCode + ":" + errorMsg;
            mCallback.onConnectFail(mCurrentErrorCode.getCode(), msg);
        }
    }

    @Override
    public void onDisconnected(String remoteDeviceId) {
        // Disconnects of devices other than the current one are ignored.
        if (null != mCurrentConnection && mCurrentConnection.getConnectionDevice().getDeviceId().equals(remoteDeviceId)) {
            if (null != mCallback) {
                int serviceType = mCurrentConnection.getService().getServiceType();
                // Connect type 6 is reported as service type 7 instead of the service's own type.
                // For example, a service of type 2 with connect type 6 reports 7.
                if (mCurrentConnection.mConnectType == 6) {
                    serviceType = 7;
                }
                mCallback.onDisconnect(serviceType);
            }
            mCurrentConnection = null;
        }
    }

    @Override
    public void onChannelDataReceived(byte[] data) {
        LyraTransBeanBase lyraTransBase = LyraTransDataUtil.parseTransData(data);
        if (null == lyraTransBase) {
            // Unparseable data is logged as UTF-8 text and dropped without failing the connection.
            LogUtil.e(TAG, "parse data failed! data:" + new String(data, StandardCharsets.UTF_8));
            return;
        }

        // A local copy keeps every later check and use on the same connection, even if another
        // thread clears the field.
        MelmeZaConnection connectionCache = mCurrentConnection;

        if (connectionCache == null) {
            LogUtil.e(TAG, "onChannelDataReceived but mCurrentConnection == null!!!");
            int errorCode = ConnErrorCode.LYRA_CMD_LOGIC_ERROR.getCode();
            if (null != mCallback) {
                mCallback.onConnectFail(errorCode, "onChannelDataReceived connection cache is null");
            }
            return;
        }

        int cacheDeviceId = connectionCache.getConnectionDevice().getId();
        int receivedDeviceId = lyraTransBase.getDeviceId();
        // Compares the numeric MelmeZa id in the message, not the string device id. Data from
        // another device ends with a logic error.
        if (cacheDeviceId != receivedDeviceId) {
            LogUtil.e(TAG, "device id not match!! connection device id = %d, received deviceId = %d",
                    cacheDeviceId, receivedDeviceId);
            int errorCode = ConnErrorCode.LYRA_CMD_LOGIC_ERROR.getCode();
            if (null != mCallback) {
                mCallback.onConnectFail(errorCode, "onChannelDataReceived melmeza deviceId not match");
            }
            return;
        }

        // The display request is forwarded only when a callback is set. The stage then becomes
        // waiting for the display to be prepared, which sendDisplayPreparedMsg answers.
        if (lyraTransBase instanceof ServerRequestDisplayData) {
            if (null != mCallback) {
                mCurrentErrorCode = ConnErrorCode.LYRA_CMD_WAIT_PREPARE_TIMEOUT;
                mCallback.onLyraServerDisplayRequest(connectionCache);
            }
        } else if (lyraTransBase instanceof VerifyCodeData) {
            // Every verify message refreshes the remote's platform id, app version, MAC, network
            // type and medium. Only steps 1, 3 and 4 notify the callback: step 1 reports state 1,
            // step 3 confirms with result 0, and step 4 reports result 2.
            int type = ((VerifyCodeData) lyraTransBase).getVerifyStep();
            MelmeZaDevice connectionDevice = connectionCache.getConnectionDevice();
            if (connectionDevice != null) {
                String platformId = ((VerifyCodeData) lyraTransBase).getPlatformId();
                String versionName = ((VerifyCodeData) lyraTransBase).getHostVersionName();
                String deviceMac = ((VerifyCodeData) lyraTransBase).getDeviceMac();
                String networkType = ((VerifyCodeData) lyraTransBase).getNetworkType();
                LogUtil.d(TAG, "add remote device data in connect:platformId = %s,versionName = %s,deviceMac = %s,networkType = %s",
                        platformId, versionName, deviceMac, networkType);
                connectionDevice.setPlatformId(platformId);
                connectionDevice.setAppVersion(versionName);
                connectionDevice.setDeviceMac(deviceMac);
                connectionDevice.setNetworkType(networkType);
                connectionDevice.setConnMediumTypes(mLyraConnClient.getConnMediumType());
            }
            if (type == 1 && null != mCallback) {
                mCallback.onVerifyCodeState(1);
            }
            if (type == 3) {
                // Step 3 advances the stage even without a callback.
                mCurrentErrorCode = ConnErrorCode.LYRA_CMD_WAIT_REQUEST_PLAY_TIMEOUT;
                if (null != mCallback) {
                    mCallback.onVerifyCodeConfirmResult(0);
                }
            }
            if (type == 4 && null != mCallback) {
                mCallback.onVerifyCodeConfirmResult(2);
            }
        } else if (lyraTransBase instanceof HistoryCmdData) {
            int cmd = ((HistoryCmdData) lyraTransBase).getDataType();
            String cmdData = ((HistoryCmdData) lyraTransBase).getDataValue();
            LogUtil.i(TAG, "isCmdData type=" + cmd + " cmd=39");
            if (null == mCallback) {
                return;
            }
            // Command 39 completes the handshake and reports the connection's service type. Any
            // other command's value is passed on as UTF-8 bytes.
            if (cmd == 39) {
                mCallback.onConnectSuccess(connectionCache.getService().getServiceType(), null, connectionCache);
            } else {
                mCallback.onReceived(cmdData.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * remote device send result callback to send display prepare msg
     */
    public void sendDisplayPreparedMsg(String channelId, int prepareState) {
        // This check runs on the calling thread before any state change, so a missing connection
        // or executor leaves the error code as it was.
        if (null == mCurrentConnection || null == mCallbackExecutor) {
            LogUtil.e(TAG, "sendDisplayPreparedMsg null == mCurrentConnection");
            int errorCode = ConnErrorCode.LYRA_CMD_LOGIC_ERROR.getCode();
            if (null != mCallback) {
                mCallback.onConnectFail(errorCode, "sendDisplayPreparedMsg conn cache is null");
            }
            return;
        }
        // Set before queueing, so the play stage is blamed even if the executor task has not run
        // yet.
        mCurrentErrorCode = ConnErrorCode.LYRA_CMD_PLAY_TIMEOUT;
        mCallbackExecutor.execute(() -> {
            // Message type 3 carries the channel id, the prepare state and the current AES key
            // bytes, which may be absent for older remotes.
            byte[] data = LyraTransDataUtil.generateTransData(3,
                    LyraTransDataUtil.getDisplayReadyDataMap(MelmeZa.ID, channelId, prepareState,
                            EncryptPublicKeyManager.getInstance().getKeyBytes()));
            mLyraConnClient.sendMessage(data, (packet, progress) -> {
                int state = progress.getTransferState();
                LogUtil.i(TAG, "send play result:" + state);
                // After a successful send the next stage is waiting for the media connection.
                // States 2 and 3 report a play error.
                if (state == 0) {
                    mCurrentErrorCode = ConnErrorCode.LYRA_CMD_WAIT_MEDIA_CONNECT_TIMEOUT;
                } else if (state == 2 || state == 3) {
                    mCurrentErrorCode = ConnErrorCode.LYRA_CMD_PLAY_ERROR;
                    if (null != mCallback) {
                        mCallback.onConnectFail(mCurrentErrorCode.getCode(), mCurrentErrorCode.getErrorMsg());
                    }
                }
            });
        });
    }

    /**
     * local device send data to remote device
     */
    public void sendCmdData(int dataType, String cdata) {
        // Sent as message type 6 without a progress listener. With no connection the data is
        // dropped silently.
        if (null != mCurrentConnection && null != mLyraConnClient) {
            byte[] cmdData = LyraTransDataUtil.generateTransData(6,
                    LyraTransDataUtil.getCmdData(MelmeZa.ID, dataType, cdata));
            mLyraConnClient.sendMessage(cmdData);
        }
    }

    /**
     * send data to remote device
     */
    public void sendHistoryCmdData(int dataType, byte[] data) {
        if (null != mCurrentConnection) {
            // The payload is decoded as UTF-8 and embedded as a string in a type 5 message. Bytes
            // that are not valid UTF-8 are altered.
            String cdata = new String(data, StandardCharsets.UTF_8);
            byte[] usrData = LyraTransDataUtil.generateTransData(5,
                    LyraTransDataUtil.getHistoryCmdData(MelmeZa.ID, dataType, cdata));
            if (null != mLyraConnClient) {
                mLyraConnClient.sendMessage(usrData);
            }
        }
    }

    /**
     * send verify data to remote device
     */
    public void sendVerifyCode(int code) {
        if (null == mCurrentConnection) {
            LogUtil.e(TAG, "sendVerifyCode failed, connection == null!!");
            int errorCode = ConnErrorCode.LYRA_CMD_LOGIC_ERROR.getCode();
            if (null != mCallback) {
                mCallback.onConnectFail(errorCode, "sendVerifyCode conn cache is null");
            }
            return;
        }
        // Message type 4 with step 2 carries the code entered by the user.
        byte[] data = LyraTransDataUtil.generateTransData(4,
                LyraTransDataUtil.getVerifyCodeData(MelmeZa.ID, 2, code));
        mCurrentErrorCode = ConnErrorCode.LYRA_CMD_VERIFY_TIMEOUT;
        mLyraConnClient.sendMessage(data, (packet, progress) -> {
            int state = progress.getTransferState();
            LogUtil.i(TAG, "send verify result:" + state);
            // A successful send does not advance the stage. The code stays at the verify timeout
            // until the remote's step 3 or 4 arrives in onChannelDataReceived.
            if (state == 2 || state == 3) {
                mCurrentErrorCode = ConnErrorCode.LYRA_CMD_VERIFY_ERROR;
                if (null != mCallback) {
                    mCallback.onConnectFail(mCurrentErrorCode.getCode(), mCurrentErrorCode.getErrorMsg());
                }
            }
        });
    }
}
