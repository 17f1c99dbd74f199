/*
 * Client side of a device discovery and connection layer with two transports: a MiApp session
 * whose events arrive through mMiConnectCallback, and a MelmeZaLyraClient, which exists only when
 * the local device supports lyra. Callers call init and then startDiscovery. Found endpoints are
 * filtered, recorded in a DeviceManager and reported through MelmeZaClientCallback. requestService
 * or requestServiceUp opens a MelmeZaConnection held in mCurrentConnection, which the send,
 * receive and disconnect paths read as the record of the active peer. Incoming payloads are
 * decoded into commands whose replies finish the handshake, and lyra lifecycle events arrive
 * through the LyraLifeCycleCallback methods at the end.
 */
package com.xiaomi.melmeza;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mi_connect_sdk.api.CommConfig;
import com.xiaomi.mi_connect_sdk.api.ConnectionInfo;
import com.xiaomi.mi_connect_sdk.api.MiApp;
import com.xiaomi.mi_connect_sdk.api.f_2;
import com.xiaomi.mi_connect_sdk.api.g_2;
import com.xiaomi.mi_connect_sdk.api.Payload;
import com.xiaomi.melmeza.lyra.LyraDeviceUtil;
import com.xiaomi.melmeza.lyra.MelmeZaLyraBase;
import com.xiaomi.melmeza.lyra.MelmeZaLyraClient;
import com.xiaomi.melmeza.mylibrary.Logger;
import com.xiaomi.melmeza.service.IMelmeZaService;
import com.xiaomi.melmeza.transfer.command.AbstractCommand;
import com.xiaomi.melmeza.transfer.command.CommandFactory;
import com.xiaomi.melmeza.transfer.command.RequestServiceCommand;
import com.xiaomi.melmeza.transfer.command.RequestServiceUpCommand;
import com.xiaomi.melmeza.transfer.command.RequestStopServiceCommand;
import com.xiaomi.melmeza.transfer.command.RequestUpgradableP2PCommand;
import com.xiaomi.melmeza.transfer.command.RequestVerificationCodeCommand;
import com.xiaomi.melmeza.transfer.command.RespondServiceCommand;
import com.xiaomi.melmeza.transfer.command.RespondServiceUpCommand;
import com.xiaomi.melmeza.transfer.command.RespondVerificationCodeCommand;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfo;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfoUp;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;
import com.xiaomi.melmeza.utils.ByteUtils;
import com.xiaomi.melmeza.utils.CmdUtils;
import com.xiaomi.melmeza.utils.JsonUtils;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.melmeza.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in plain fields that both SDK callbacks and caller methods read and write; only
 * mInited is volatile.
 */
class MelmeZaClient implements MelmeZaClientAPI, MelmeZaLyraBase.LyraLifeCycleCallback {
    private static final String TAG = "MelmeZaClient:";
    /**
     * Compile-time switch, ANDed with the device check in the constructor and checked again in
     * onEndpointFound before a lyra-capable endpoint is skipped.
     */
    private static final boolean OPEN_LYRA = true;

    private MiApp mMiConnect;
    /**
     * Sent as the device type in every outgoing DeviceInfo; init and setDeviceType set it, and
     * requestServices overwrites it with the remote device's type when that type is nonzero.
     */
    private int mDeviceType;
    /**
     * Guards startDiscovery and stopDiscovery, so repeated calls of either one do nothing until
     * the other has run.
     */
    private boolean mIsDiscovering;
    /**
     * Volatile so that isInited sees a value written by init or unInit on another thread; while it
     * is true, a second init call returns at once.
     */
    private volatile boolean mInited;
    private final Context mAppContext;
    /**
     * Created by init and set to null by unInit; the endpoint handlers check it before use.
     */
    private DeviceManager mDeviceManager;
    /**
     * Set by init; connection callbacks call it without a null check, so init must run before
     * discovery or a connection request.
     */
    private MelmeZaClientCallback mCallback;
    /**
     * Non-null from a successful request until disconnect, a matching onDisconnection or a failed
     * connection result; while it is set, new requests return 2.
     */
    private MelmeZaConnection mCurrentConnection;
    /**
     * Null when the local device lacks lyra support; every lyra branch in the class tests this
     * field before use.
     */
    private MelmeZaLyraClient mLyraClient;
    private final boolean isLocalSupportLyra;
    /**
     * Play type passed to startDiscovery; onEndpointFound uses it to choose which service a found
     * endpoint must offer.
     */
    private int mPlayType;
    /**
     * Lyra init retries left: init sets it to 3, and onInitError and onDied decrement it while it
     * is positive.
     */
    private int mLyraRetryCount;
    /**
     * Connect type passed to MelmeZa.autoChooseService in getCurrentServiceType; requestServices
     * stores 6 or 1, requestLyraService stores the caller's value unchanged.
     */
    private int mConnectType;

    /**
     * sendPayload reads this to choose between the upgrade request command and the plain request
     * command.
     */
    private boolean isCastUp = false;          //是否使用升级协议进行连接
    /**
     * Passed into each new connection and turned into the mirror mode string in
     * callRequestServiceUp; only requestServiceUp changes it.
     */
    private boolean isResumeMirror = false;

    /**
     * The lyra client is created only when OPEN_LYRA and the device check both hold, so this one
     * test at construction decides every later lyra branch.
     */
    MelmeZaClient(Context context) {
        mAppContext = context;
        isLocalSupportLyra = OPEN_LYRA && LyraDeviceUtil.isLocalSupportLyra(context);
        LogUtil.d(TAG, "local support lyra:" + isLocalSupportLyra);
        if (isLocalSupportLyra) {
            mLyraClient = new MelmeZaLyraClient(context);
        }
    }

    /**
     * Handles MiApp events for this client; each handler acts only when its type argument is 2,
     * the same value passed to g_2.b and set on every session and payload here.
     */
    private f_2 mMiConnectCallback = new f_2() {
        @Override
        public void onAdvertingResult(int type, int result) {
            LogUtil.i(TAG, "onAdvertingResult: ");
            if (type == 2) {
                LogUtil.i(TAG, "onAdvertingResult: result=" + result);
            }
        }

        @Override
        public void onConnectionInitiated(int type, int id, String appEndPointName, byte[] comp, byte[] priv) {
            Logger.i(TAG, "onConnectionInitiated: " + type + ": 2");
            // These keep their default values when appEndPointName is not JSON, and the callback
            // below still fires, reporting no upgrade support.
            boolean isSupportUpgrade = false;
            String commChannelInfo = "";
            String commType = "";

            if (type == 2) {
                LogUtil.i(TAG, "onConnectionInitiated: mCurrentConnection is " + mCurrentConnection);
                if (MelmeZa.DEBUG) {
                    LogUtil.d(TAG, "onConnectionInitiated: id=" + id + " appEndPointName=" + appEndPointName + " comp=" + ByteUtils.toPrintString(comp) + " priv=" + ByteUtils.toPrintString(priv));
                }

                // An initiation with no pending request is reported as failure -2 and not
                // forwarded.
                if (mCurrentConnection == null) {
                    mCallback.onConnectFail(-2);
                    return;
                }

                MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
                // The service type comes from autoChooseService with the stored mConnectType, so
                // it matches the choice requestServices made for this device.
                int type2 = getCurrentServiceType(device);

                //判断是否支持p2p升级
                try {
                    // appEndPointName is JSON whose commChannelInfo field is itself a JSON string,
                    // so two parses are needed.
                    JSONObject jsonObject = new JSONObject(appEndPointName);
                    commChannelInfo = jsonObject.optString("commChannelInfo");
                    if (!commChannelInfo.isEmpty()) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(commChannelInfo);
                            commType = jsonObject1.optString("commType");
                            isSupportUpgrade = jsonObject1.optBoolean("upgradable");
                            Logger.i(TAG, "onConnectionInitiated commType:  " + commType + " ,isSupportUpgrade:" + isSupportUpgrade);
                            // Either flag is enough: for example, commType COMM_TYPE_WIFI_P2P with
                            // upgradable false still gives isSupportUpgrade true.
                            if (isSupportUpgrade || TextUtils.equals(commType, "COMM_TYPE_WIFI_P2P")) {
                                isSupportUpgrade = true;
                            }
                        } catch (JSONException e) {
                            // If the inner string is not JSON, isSupportUpgrade stays false but
                            // the raw commChannelInfo is still passed to the callback.
                            LogUtil.i(TAG, "onConnectionInitiated: commType" + commType);
                        }
                    } else {
                        LogUtil.i(TAG, "onConnectionInitiated: commType not COMM_TYPE_WIFI_P2P");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "onConnectionInitiated: " + type + "appEndPointName error  " + appEndPointName);
                }
                mCallback.onConnectionInitiated(type2, mCurrentConnection, isSupportUpgrade, commChannelInfo);
            }
        }

        @Override
        public void onConnectionResult(int type, int id, String appEndPointInfo, int result) {
            if (type == 2) {
                LogUtil.i(TAG, "onConnectionResult: DEBUG is " + MelmeZa.DEBUG);
                LogUtil.i(TAG, "mi_connect, onConnectionResult: id=" + id + " result=" + result);
                if (MelmeZa.DEBUG && appEndPointInfo != null) {
                    LogUtil.d(TAG, "mi_connect, onConnectionResult: appEndPointInfo: " + appEndPointInfo);
                }

                // A nonzero result, or a connection already cleared, goes to callConnectFailed,
                // which drops mCurrentConnection and reports -1.
                if (result != 0 || mCurrentConnection == null) {
                    callConnectFailed(id, -1);
                    return;
                }

                mCallback.onConnectionResult(id, appEndPointInfo, result);
            }
        }

        @Override
        public void onDisconnection(int type, int id) {
            if (type == 2) {
                LogUtil.i(TAG, "onDisconnection: id=" + id);
                if (mCurrentConnection != null) {
                    MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
                    LogUtil.i(TAG, "onDisconnection: device pointId=" + device.getEndPointId());
                    // Only a drop of the current peer's endpoint counts; the service type is
                    // computed before mCurrentConnection is cleared, because it is derived from
                    // that connection's device.
                    if (device.getEndPointId() == id) {
                        int type2 = getCurrentServiceType(device);
                        mCallback.onDisconnect(type2);
                        mCurrentConnection = null;
                    }
                }
            }
        }

        @Override
        public void onDiscoveryResult(int type, int result) {
            LogUtil.i(TAG, "onDiscoveryResult: ");
            if (type == 2) {
                LogUtil.i(TAG, "onDiscoveryResult: result=" + result);
            }
        }

        @Override
        public void onEndpointFound(int type, int id, String appEndPointName, byte[] appData) {
            LogUtil.i(TAG, "onEndpointFound: " + MelmeZa.DEBUG);
            if (type == 2) {
                if (MelmeZa.DEBUG) {
                    LogUtil.d(TAG, "miconnect EndpointFound: id=" + id + " extra=" + appEndPointName + " data=" + ByteUtils.toPrintString(appData));
                }
                // Tests run in order: the service required by the play type, quickP2P support, the
                // SystemUtils.isMTK sub-version check and lyra overlap. A device that fails any
                // test never reaches DeviceManager.
                MelmeZaDevice device = DeviceManager.parse(id, appEndPointName, appData);
                // Play type 6 requires service 1 and play type 8 requires service 6; any other
                // play type, for example 3, requires the service with that same number.
                if (mPlayType == 6) {
                    if (!MelmeZa.hasSupportService(device, 1)) {
                        LogUtil.e(TAG, " not support Service  EndpointFound: id=" + id + ",mPlayType: " + mPlayType);
                        return;
                    }
                } else if (mPlayType == 8) {
                    if (!MelmeZa.hasSupportService(device, 6)) {
                        LogUtil.e(TAG, " not support wear Service  EndpointFound: id=" + id + ",mPlayType: " + mPlayType);
                        return;
                    }
                } else {
                    if (!MelmeZa.hasSupportService(device, mPlayType)) {
                        LogUtil.e(TAG, " not support Service  EndpointFound: id=" + id + ",mPlayType: " + mPlayType);
                        return;
                    }
                }

                if (!MelmeZa.hasSupportServicequickP2P(device)) {
                    LogUtil.e(TAG, " not support Service quickP2P  EndpointFound: id=" + id);
                    return;
                }

                // When SystemUtils.isMTK is true, a remote sub-version of 0 or 1 is rejected.
                if (SystemUtils.isMTK(mAppContext) && device.getSubVersion() <= 1) {
                    LogUtil.e(TAG, " not support tv-version low: id=" + id);
                    return;
                }

                // bit 8 of the sub version marks remote lyra support
                if ((device.getSubVersion() & 8) != 0 && isLocalSupportLyra) {
                    if (OPEN_LYRA) {
                        Log.i(TAG, "local & remote device support lyra, no need report:" + device.getName());
                        return;
                    }
                }

                // tryAdd accepting the device leads to onDeviceFound; otherwise tryUpdate decides
                // whether a known entry changed and leads to onDeviceUpdate. Between unInit and
                // the next init, found devices are only logged.
                if (mDeviceManager != null) {
                    LogUtil.i(TAG, "mDeviceManager addr:" + mDeviceManager);
                    if (mDeviceManager.tryAdd(device)) {
                        if (mCallback != null) {
                            mCallback.onDeviceFound(device);
                        }
                    } else if (mDeviceManager.tryUpdate(device)) {
                        if (mCallback != null) {
                            mCallback.onDeviceUpdate(device);
                        }
                    }
                } else {
                    LogUtil.i(TAG, "mDeviceManager is null.");
                }
            }
        }

        @Override
        public void onEndpointLost(int type, int id, String appEndPointName) {
            if (type == 2 && mDeviceManager != null) {
                // Endpoint ids are mapped back to DeviceManager ids; a negative id is treated as
                // unknown and nothing is reported.
                int deviceId = mDeviceManager.getidfromEndPointId(id);
                if (deviceId < 0) {
                    return;
                }

                // onDeviceLost fires only when delete reports that an entry was removed.
                if (mDeviceManager.delete(deviceId) && mCallback != null) {
                    mCallback.onDeviceLost(deviceId);
                }
            }
        }

        @Override
        public void onPayloadReceived(int type, int id, byte[] appData) {
            LogUtil.i(TAG, "onPayloadReceived: " + type + ": 2");

            if (type == 2) {
                if (MelmeZa.DEBUG) {
                    LogUtil.d(TAG, "mi_connect, onPayloadReceived: endPointId=" + id + " appData=" + ByteUtils.toPrintString(appData));
                }

                // Payloads from any endpoint but the current peer's are dropped, as are all
                // payloads while no connection exists.
                if (mCurrentConnection != null && mCurrentConnection.getConnectionDevice().getEndPointId() == id) {

                    if (appData != null) {
                        // Raw cmd frames are checked before command decoding: cmd type 39 reports
                        // connection success with a null extra, and any other type passes the
                        // unwrapped bytes to onReceived.
                        if (CmdUtils.isCmdData(appData)) {
                            LogUtil.i(TAG, "client onPayloadReceived: isCmdData");
                            byte type2 = CmdUtils.getCmdType(appData);
                            LogUtil.i(TAG, "isCmdData type=" + type2 + " cmd=39");
                            if (type2 == 39) {
                                mCallback.onConnectSuccess(mCurrentConnection.getService().getServiceType(), null, mCurrentConnection);
                            } else {
                                mCallback.onReceived(CmdUtils.getCmdData(appData));
                            }
                            return;
                        }
                        // Decoded commands are tested one after another; each block below acts
                        // only on its own command type.
                        AbstractCommand command = CommandFactory.decodeCommand(appData);
                        if (command instanceof RespondServiceCommand) {
                            // The mConnected check turns a repeated response into a no-op; the
                            // session is accepted before success is reported, and mConnected is
                            // set after the callback returns.
                            if (!mCurrentConnection.mConnected) {
                                LogUtil.i(TAG, "RespondServiceCommand.");
                                ConnectionInfo session = new ConnectionInfo();
                                session.e(id);
                                session.g(2);
                                session.f(true);
                                mMiConnect.acceptConnection(session);

                                RespondServiceCommand resp = (RespondServiceCommand)command;
                                if (MelmeZa.DEBUG) {
                                    LogUtil.d(TAG, "responseExtra: " + resp.getExtra());
                                }
                                mCallback.onConnectSuccess(resp.getServiceType(), resp.getExtra(), mCurrentConnection);
                                mCurrentConnection.mConnected = true;
                            }
                        }
                        if (command instanceof RespondServiceUpCommand) {
                            if (!mCurrentConnection.mConnected) {
                                LogUtil.i(TAG, "RespondServiceUpCommand.");
                                RespondServiceUpCommand resp = (RespondServiceUpCommand)command;
                                int verifyCodeConfirmResult = resp.getVerifyCodeConfirmResult();
                                LogUtil.i(TAG, "verifyCodeConfirmResult:" + verifyCodeConfirmResult);
                                mCallback.onVerifyCodeConfirmResult(verifyCodeConfirmResult);
                                // Confirm results 0 and 1 finish the connection through
                                // verifyCodeConfirmSuccess; any other result is only reported.
                                if (verifyCodeConfirmResult == 0 || verifyCodeConfirmResult == 1) {
                                    verifyCodeConfirmSuccess(resp, id);
                                }
                            }
                        }
                        if (command instanceof RespondVerificationCodeCommand) {
                            LogUtil.i(TAG, "RespondVerificationCodeCommand.");
                            RespondVerificationCodeCommand resp = (RespondVerificationCodeCommand)command;
                            int verifyCodeState = resp.getVerifyCodeState();
                            LogUtil.i(TAG, "verifyCodeState:" + verifyCodeState);
                            // Every state is reported to the callback first; state 1 is then only
                            // logged.
                            mCallback.onVerifyCodeState(verifyCodeState);
                            if (verifyCodeState == 1){
                                Logger.i(TAG, "verify_code_dialog_display");
                            }
                            if (verifyCodeState == 0) {
                                verifyCodeByNoDisplay(resp, id);
                            }
                        }
                        // A stop request from the peer is reported as a disconnect of the current
                        // service type.
                        if (command instanceof RequestStopServiceCommand) {
                            if (mCallback != null) {
                                MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
                                int type3 = getCurrentServiceType(device);
                                mCallback.onDisconnect(type3);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPayloadSentResult(int type, int id, int result) {
            LogUtil.i(TAG, "onPayloadSentResult: " + type + ": 2");
            if (type == 2) {
                LogUtil.i(TAG, "onPayloadSentResult: endPointId=" + id + " result=" + result);
            }
        }

        @Override
        public void onServiceBind() {
            Logger.i(TAG, "onServiceBind: ");
        }

        @Override
        public void onServiceUnbind() {
            LogUtil.i(TAG, "onServiceUnbind: ");
        }

        @Override
        public void onServiceError(int error) {
            // With the MiApp dropped, the guarded send paths skip sending, and startDiscovery
            // creates a new one when it finds the field null.
            Logger.i(TAG, "onServiceError: errorCode=" + error);
            // clear cache
            mMiConnect = null;
        }
    };


    /**
     * Clears the pending connection before reporting errorCode, so a new request made from inside
     * onConnectFail is not refused with 2.
     */
    private void callConnectFailed(int id, int errorCode) {
        mCurrentConnection = null;

        if (mCallback != null) {
            mCallback.onConnectFail(errorCode);
        }
    }

    /**
     * Returns -1 for a null device or when the registry has no service for the choice; otherwise
     * returns the type of the service that autoChooseService picks from the device's list under
     * mConnectType.
     */
    private int getCurrentServiceType(MelmeZaDevice device) {
        if (device == null) {
            return -1;
        }

        IMelmeZaService service = ServiceRegistry.getService(MelmeZa.autoChooseService(mAppContext, device.getServiceInfoList(), mConnectType));
        if (service == null) {
            return -1;
        }

        return service.getServiceType();
    }

    /**
     * Builds a RequestServiceCommand (factory code 6) at version 0.3 with a DeviceInfo that names
     * this device and carries only the connection's service, and sends it to the current peer.
     * Returns without sending when there is no connection or the factory returns null.
     */
    private void callRequestService(boolean fillExtra, String clientDeviceModel, String clientDeviceName) {
        LogUtil.i(TAG, "callRequestService:  ");
        if (mCurrentConnection == null) {
            return;
        }
        MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
        Payload frame = new Payload();
        frame.d(device.getEndPointId());
        frame.f(2);
        RequestServiceCommand command = (RequestServiceCommand)CommandFactory.createCommand(6);
        if (command == null) {
            return;
        }
        command.setMajorVersion(0);
        command.setSubVersion(3);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMajorVersion(0);
        deviceInfo.setSubVersion(3);
        deviceInfo.setDeviceId(MelmeZa.ID);
        deviceInfo.setDeviceName(clientDeviceName);
        deviceInfo.setDeviceDesc(clientDeviceModel);
        deviceInfo.setDeviceType(mDeviceType);
        List<ServiceInfo> list = new ArrayList<>();
        list.add(mCurrentConnection.getService().getServiceInfo());
        deviceInfo.setServiceInfoList(list);

        command.setDeviceInfo(deviceInfo);
        command.setServiceType(mCurrentConnection.getService().getServiceType());
        // The chosen service creates the extra, and the callback fills it when fillExtra is set;
        // this must come before encodeCommand, which encodes the extra as it is at that point.
        command.setExtra(mCurrentConnection.getService().newRequestServiceExtraInstance());
        if (fillExtra) {
            mCallback.onFillRequestExtra(command.getExtra());
        }
        frame.e(CommandFactory.encodeCommand(command));
        // Without a MiApp, for example after onServiceError, the command is built but not sent.
        if (mMiConnect != null) {
            mMiConnect.sendPayload(frame);
        }
    }

    /**
     * Same steps as callRequestService, but uses the upgrade command (factory code 12) with a
     * DeviceInfoUp that also carries discovery type, client state, device model and mirror mode.
     */
    private void callRequestServiceUp(boolean fillExtra, String clientDeviceModel, String clientDeviceName) {
        LogUtil.i(TAG, "callRequestServiceUp:  ");

        if (mCurrentConnection == null) {
            return;
        }

        MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
        Payload frame = new Payload();
        frame.d(device.getEndPointId());
        frame.f(2);
        RequestServiceUpCommand command = (RequestServiceUpCommand)CommandFactory.createCommand(12);
        if (command == null) {
            return;
        }
        command.setMajorVersion(0);
        command.setSubVersion(3);
        DeviceInfoUp deviceInfo = new DeviceInfoUp();
        deviceInfo.setMajorVersion(0);
        deviceInfo.setSubVersion(3);
        deviceInfo.setDeviceId(MelmeZa.ID);
        deviceInfo.setDeviceName(clientDeviceName);
        deviceInfo.setDeviceDesc(clientDeviceModel);
        deviceInfo.setDeviceType(mDeviceType);
        LogUtil.i(TAG, "mDeviceType:" + mDeviceType);
        List<ServiceInfo> list = new ArrayList<>();
        list.add(mCurrentConnection.getService().getServiceInfo());
        deviceInfo.setServiceInfoList(list);


        // Discovery type is 1 when the peer has no IP and 0 when it has one; sendVerifyCodeData
        // and sendUpGradableP2PInfo use the same rule.
        if (TextUtils.isEmpty(device.getIp())) {
            deviceInfo.setDiscType(1);
        } else {
            deviceInfo.setDiscType(0);
        }

        LogUtil.i(TAG, "sendPayload device:" + pritfDeviceInfo(device));
        deviceInfo.setClientDeviceState(1);
        deviceInfo.setDeviceModel(SystemUtils.getSystemDeviceModel());
        // Mirror mode follows isResumeMirror as last set by requestServiceUp.
        String state = JsonUtils.getMirrorState(isResumeMirror);
        deviceInfo.setMirrorMode(state);
        deviceInfo.setCustomProperties("");
        command.setDeviceInfo(deviceInfo);
        command.setServiceType(mCurrentConnection.getService().getServiceType());
        command.setExtra(mCurrentConnection.getService().newRequestServiceExtraInstance());
        // sendPayload always passes false here, so on that path onFillRequestExtra is not called
        // for upgrade requests.
        if (fillExtra) {
            mCallback.onFillRequestExtra(command.getExtra());
        }

        frame.e(CommandFactory.encodeCommand(command));
        if (mMiConnect != null) {
            mMiConnect.sendPayload(frame);
        }
    }


    @Override
    public void disconnect() {
        // Peers with discovery protocol 4 or above are closed through the lyra client when it
        // exists, the rest through the MiApp. mCurrentConnection is cleared on every call, so a
        // later onDisconnection finds no match and reports nothing.
        LogUtil.i(TAG, "disconnect");
        ConnectionInfo session = new ConnectionInfo();
        if (mCurrentConnection != null) {
            if (mCurrentConnection.getConnectionDevice().getDiscoveryProtocol() >= 4 && (mLyraClient != null)) {
                mLyraClient.disconnect();
            } else {
                if (mMiConnect != null) {
                    session.e(mCurrentConnection.getConnectionDevice().getEndPointId());
                    session.g(2);
                    mMiConnect.disconnectFromEndPoint(session);
                }
            }
        }
        mCurrentConnection = null;
    }

    @Override
    public ConnErrorCode getCurrentConnErrorCode() {
        // Null when there is no lyra client; otherwise the lyra client's current error code.
        ConnErrorCode errorCode = null;
        if (mLyraClient != null) {
            errorCode = mLyraClient.getCurrentErrorCode();
        }
        return errorCode;
    }

    /**
     * Builds a log string in which the IP and MAC go through MelmeZa.convertIp and convertMac
     * rather than being printed directly.
     */
    public String pritfDeviceInfo(MelmeZaDevice device) {
        return "MelmeZaDevice:" + "{" + "id=" + device.getId() + ", name='" + device.getName() + '\'' + ", deviceType=" + device.getDeviceType() + ", i='" + MelmeZa.convertIp(device.getIp()) + '\'' + ", m='" + MelmeZa.convertMac(device.getMac()) + '\'' + ", discoveryProtocol=" + device.getDiscoveryProtocol() + ", po=" + device.getPort() + ", idhash='" + device.getIdhash() + '\'' + ", mRemoteDeviceSupportLanP2P=" + device.getRemoteDeviceSupportLanP2P() + '}';
    }

    @Override
    public void sendData(int type, byte[] data) {
        // Nothing is sent without a current connection. An open lyra connection takes priority and
        // gets the data as history cmd data; otherwise the data is wrapped by
        // CmdUtils.createCmdByte, and incoming frames of this kind are recognised by
        // CmdUtils.isCmdData in onPayloadReceived.
        Logger.i(TAG, "sendData: type=" + type);

        if (mCurrentConnection == null) {
            return;
        }

        if (mLyraClient != null) {
            if (mLyraClient.hasLyraConnection()) {
                mLyraClient.sendHistoryCmdData(type, data);
                return;
            }
        }

        MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
        Payload frame = new Payload();
        frame.d(device.getEndPointId());
        frame.f(2);
        frame.e(CmdUtils.createCmdByte(type, data));

        if (mMiConnect != null) {
            mMiConnect.sendPayload(frame);
        }
    }

    /**
     * Commands go to the peer over the lyra connection only; without one nothing is sent.
     */
    @Override
    public void sendCmdToRemoteDevice(int orgSessionId, String customData) {
        // orgSessionId and customData are passed to the lyra client unchanged.
        Logger.i(TAG, "sendCmdToRemoteDevice: cmd=" + orgSessionId);
        if (mLyraClient != null && mLyraClient.hasLyraConnection()) {
            mLyraClient.sendCmdData(orgSessionId, customData);
        }
    }

    @Override
    public void sendData(int type, String data) {
        // Unlike the byte[] overload, this never uses lyra and sends the string's bytes without
        // cmd framing, encoded with the platform default charset by getBytes().
        Logger.i(TAG, "sendData: type=" + type);

        if (mCurrentConnection == null) {
            return;
        }
        MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
        LogUtil.d(TAG, "device:" + device);
        Payload frame = new Payload();
        frame.d(device.getEndPointId());
        LogUtil.e(TAG, "EndPointId:" + device.getEndPointId());
        frame.f(2);
        frame.e(data.getBytes());

        if (mMiConnect != null) {
            mMiConnect.sendPayload(frame);
        }
    }

    @Override
    public boolean isCastUp() {
        return isCastUp;
    }

    @Override
    public boolean isDiscovering() {
        return mIsDiscovering;
    }

    @Override
    public boolean isInited() {
        return mInited;
    }

    @Override
    public boolean isMiconnectP2PMode() {
        // COMM_TYPE 4 is also the value for which startDiscovery sets the comm data type to 2.
        return MelmeZa.COMM_TYPE == 4;
    }

    @Override
    public void updateCommType() {
        LogUtil.i(TAG, "updateCommType");
        // For example, a COMM_TYPE of 5 becomes 1; the 16-bit mask also clears every bit above bit
        // 15. mMiConnect is used without a null check, so call this only between init and unInit.
        int[] userSetSupportPlayType = new int[]{2};
        // clears bit 4 from the current comm type
        CommConfig commConfig = new CommConfig.a_3()
                .g(2)
                .d(MelmeZa.COMM_TYPE & 0xfffb)
                .e(userSetSupportPlayType)
                .b();
        int ret = mMiConnect.updateCommConfig(commConfig);
        LogUtil.i(TAG, "updateCommType, ret = " + ret);
    }

    @Override
    public void updateWearCommType() {
        LogUtil.i(TAG, "updateWearCommType");
        // Sets a fixed configuration instead of deriving one from COMM_TYPE, and likewise needs
        // mMiConnect to be set.
        int[] userSetSupportPlayType = new int[]{2};
        CommConfig commConfig = new CommConfig.a_3()
                .g(2)
                .d(2)
                .c(4)
                .e(userSetSupportPlayType)
                .b();
        int ret = mMiConnect.updateCommConfig(commConfig);
        LogUtil.i(TAG, "updateWearCommType, ret = " + ret);
    }

    @Override
    public void setDeviceType(int deviceType) {
        LogUtil.i(TAG, "setDeviceType:" + deviceType);
        mDeviceType = deviceType;
    }

    @Override
    public void init(String clientDeviceName, int deviceType, MelmeZaClientCallback callback) {
        // mInited is set before any other work, so repeated calls return here until unInit clears
        // it.
        if (mInited) {
            LogUtil.e(TAG, "init already!!!");
            return;
        }

        mInited = true;
        mDeviceManager = new DeviceManager();
        mDeviceType = deviceType;
        // The callback is stored before the lyra init starts, so onInitSuccess can reach it.
        mCallback = callback;
        // On the lyra path, success is reported later from onInitSuccess, and onInitError may
        // retry up to three times.
        if (mLyraClient != null) {
            mLyraRetryCount = 3;
            mLyraClient.initAsync(this, deviceType);
            mLyraClient.setClientCallback(callback);
        }
        // The MiApp is created on both paths and wrapped in MiConnectLogger; unInit depends on
        // that wrapper type when it casts.
        mMiConnect = new MiConnectLogger(g_2.b(mAppContext, mMiConnectCallback, 2));
        LogUtil.i(TAG, "mDeviceManager addr init :" + mDeviceManager);
        // Without lyra, success is reported once MelmeZa.initId runs its Runnable, after the
        // supported services are registered.
        if (mLyraClient == null) { // need miconnect
            MelmeZa.initId(mAppContext, new Runnable() {
                @Override
                public void run() {
                    MelmeZa.registerSupportService(mAppContext, true);
                    LogUtil.i(TAG, "initId");
                    if (mCallback != null) {
                        LogUtil.i(TAG, "initId mCallback");
                        mCallback.onInitSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void unInit() {
        LogUtil.i(TAG, "unInit");
        // Releases the MiApp through g_2.a with the wrapped instance, then clears the init flag so
        // init can run again.
        if (mMiConnect != null) {
            g_2.a(((MiConnectLogger)mMiConnect).getMiApp(), 2);
            mMiConnect = null;
        }
        mInited = false;
        // With the manager gone, endpoint callbacks that still arrive are only logged or ignored.
        mDeviceManager = null;
        if (mLyraClient != null) {
            mLyraClient.terminate();
        }

        LogUtil.i(TAG, "mDeviceManager addr unInit :" + mDeviceManager);
    }

    @Override
    public void startDiscovery(int type) {
        // Ignored while discovery is already running; mPlayType changes only when a new discovery
        // actually starts.
        if (mIsDiscovering) {
            return;
        }
        mPlayType = type;
        LogUtil.i(TAG, "startDiscovery mPlayType=" + mPlayType);
        mIsDiscovering = true;
        if (mDeviceManager != null) {
            mDeviceManager.reset();
        }
        // Recreates the MiApp if onServiceError or unInit cleared it.
        if (mMiConnect == null) {
            LogUtil.i(TAG, "creat MiConnect.newApp");
            mMiConnect = new MiConnectLogger(g_2.b(mAppContext, mMiConnectCallback, 2));
        }

        // Comm data type is 2 when COMM_TYPE is 4 and 0 otherwise; for example, COMM_TYPE 1 gives
        // 0.
        int discType = 0;
        if ((4 == MelmeZa.COMM_TYPE)) {
            discType = 2;
        }
        if (mPlayType == 8) {
            // This writes the shared MelmeZa.DISC_TYPE, which both the lyra call and the config
            // below read.
            MelmeZa.DISC_TYPE = 2;
            LogUtil.i(TAG, "startDiscovery watch");
        }
        // Lyra discovery runs alongside the MiApp discovery with the same DISC_TYPE and play type.
        if (mLyraClient != null) {
            mLyraClient.startDiscovery(MelmeZa.DISC_TYPE, mPlayType);
        }
        LogUtil.i(TAG, "startDiscovery COMM_TYPE=" + MelmeZa.COMM_TYPE + "DISC_TYPE=" + MelmeZa.DISC_TYPE + "commDataType=" + discType);

        CommConfig commConfig = new CommConfig.a_3()
                .g(2)
                .d(MelmeZa.COMM_TYPE)
                .f(MelmeZa.DISC_TYPE)
                .c(discType)
                .b();

        mMiConnect.startDiscovery(commConfig);
    }

    @Override
    public void stopDiscovery() {
        if (!mIsDiscovering) {
            return;
        }
        mIsDiscovering = false;
        // If the MiApp call throws, the exception is logged and the lyra stop after it is skipped;
        // mIsDiscovering is already false in either case.
        try {
            mMiConnect.stopDiscovery();
            if (mLyraClient != null) {
                mLyraClient.stopDiscovery();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "stopDiscovery failed!", e);
        }
    }

    @Override
    public int requestService(MelmeZaDevice mDevice, int connectBy) {
        // Discovery protocol 4 or above goes through lyra and lower values through the MiApp; both
        // branches clear isCastUp, so sendPayload sends the plain command. Returns 0 when started,
        // 1 when no service fits, 2 when a connection exists or lyra is missing, and -1 for a wear
        // request the peer cannot serve.
        LogUtil.i(TAG, "requestService.");
        int errorCode;
        if (mDevice.getDiscoveryProtocol() >= 4) {
            isCastUp = false;
            errorCode = requestLyraService(mDevice, connectBy);
        } else {
            isCastUp = false;
            errorCode = requestServices(mDevice, connectBy);
        }
        return errorCode;
    }

    @Override
    public int requestServiceUp(MelmeZaDevice mDevice, int connectBy, boolean isResumeMirror) {
        // Stored before dispatch because the new MelmeZaConnection and callRequestServiceUp both
        // read it. requestService leaves it unchanged.
        this.isResumeMirror = isResumeMirror;
        // Same dispatch as requestService, except that a MiApp peer sets isCastUp, so sendPayload
        // later sends the upgrade command; lyra peers keep it false.
        LogUtil.i(TAG, "requestServiceUp:" + isResumeMirror);
        int errorCode;
        if (mDevice.getDiscoveryProtocol() >= 4) {
            isCastUp = false;
            errorCode = requestLyraService(mDevice, connectBy);
        } else {
            isCastUp = true;
            errorCode = requestServices(mDevice, connectBy);
        }
        return errorCode;
    }

    // mi_connect
    private int requestServices(MelmeZaDevice mDevice, int connType) {
        // Only one connection may be pending or open; when one exists, this returns 2 and leaves
        // it unchanged.
        if (mCurrentConnection == null) {
            int chooseService = -1;
            if (mDevice.getDeviceType() != 0) {
                mDeviceType = mDevice.getDeviceType();
            }
            // connType 2 maps to connect type 6 and any other value to 1; autoChooseService then
            // picks a service for that type from the peer's list.
            if (connType == 2) {
                mConnectType = 6;
            } else {
                mConnectType = 1;
            }
            chooseService = MelmeZa.autoChooseService(mAppContext, mDevice.getServiceInfoList(), mConnectType);
            IMelmeZaService service = null;
            Logger.i(TAG, "requestService chooseService=" + chooseService + " connectBy=" + connType + " mConnectType=" + mConnectType);
            service = ServiceRegistry.getService(chooseService);
            if (service == null) {
                Logger.i(TAG, "requestService REQUEST_SERVICE_NOT_SUPPORT");
                return 1;
            }

            // The connection is stored before requestConnection so the MiApp callbacks that follow
            // can find it.
            mCurrentConnection = new MelmeZaConnection(mDevice, service, mConnectType, this.isResumeMirror, mCallback);

            ConnectionInfo session = new ConnectionInfo();
            session.e(mDevice.getEndPointId());
            session.g(2);
            // Stopping discovery here also clears mIsDiscovering, so a later startDiscovery call
            // is not ignored.
            stopDiscovery();
            if (mMiConnect != null) {
                mMiConnect.requestConnection(session);
            }
            return 0;
        }
        return 2;
    }


    // lyra
    private int requestLyraService(MelmeZaDevice mDevice, int connType) {
        LogUtil.d(TAG, "requestLyraService: connType = " + connType);
        if (mCurrentConnection == null) {
            int supportAbility = mDevice.getSupportAbility();
            // A wear request (connType 2) needs bit value 2 in the peer's supportAbility: 5 gives
            // 5 & 2 = 0 and returns -1, while 6 passes.
            if (connType == 2 && ((supportAbility & 2) == 0)) {
                LogUtil.e(TAG, "remote device no support wear!");
                return -1;
            }
            // Unlike requestServices, this stores connType unchanged and takes the service from
            // getLyraCurrentServiceType, not from the peer's service list.
            mConnectType = connType;
            IMelmeZaService service = getLyraCurrentServiceType(connType);
            mCurrentConnection = new MelmeZaConnection(mDevice, service, mConnectType, isResumeMirror, mCallback);
            ConnectionInfo session = new ConnectionInfo();
            session.e(mDevice.getEndPointId());
            session.g(2);
            stopDiscovery();
            // The connection is handed to the lyra client to create a channel; without a lyra
            // client the pending connection is dropped and 2 is returned.
            if (mLyraClient != null) {
                mLyraClient.createChannel(mDevice, mCurrentConnection);
            } else {
                LogUtil.e(TAG, "requestLyraService failed!");
                mCurrentConnection = null;
                return 2;
            }
            return 0;
        }
        LogUtil.e(TAG, "requestLyraService failed!");
        return 2;
    }

    private void verifyCodeConfirmSuccess(RespondServiceUpCommand resp, int id) {
        // Finishes an upgrade handshake the way a RespondServiceCommand does: accept the session
        // for endpoint id, report success with the response's service type and extra, then mark
        // the connection as connected. A missing MiApp or connection is reported as failure -2.
        LogUtil.i(TAG, "verifyCodeConfirmSuccess.");
        if (mMiConnect == null || mCurrentConnection == null) {
            LogUtil.e(TAG, "verifyCodeConfirmSuccess failed! miconnect == null");
            if (mCallback != null) {
                mCallback.onConnectFail(-2);
            }
            return;
        }
        ConnectionInfo session = new ConnectionInfo();
        session.e(id);
        session.g(2);
        session.f(true);
        mMiConnect.acceptConnection(session);

        if (MelmeZa.DEBUG) {
            LogUtil.d(TAG, "responseExtra: " + resp.getExtra());
        }

        mCallback.onConnectSuccess(resp.getServiceType(), resp.getExtra(), mCurrentConnection);
        mCurrentConnection.mConnected = true;
    }

    private void verifyCodeByNoDisplay(RespondVerificationCodeCommand resp, int id) {
        LogUtil.i(TAG, "verifyCodeByNoDisplay.");

    }

    /**
     * Wear connections (connType 2) use registry service 7, and every other type uses 4.
     */
    private IMelmeZaService getLyraCurrentServiceType(int connType) {
        if (connType == 2) {
            return ServiceRegistry.getService(7);
        }
        return ServiceRegistry.getService(4);
    }

    @Override
    public void sendDisplayPreparedMsg(String msg, int verifyCode) {
        // Forwarded only to lyra; without a lyra client nothing happens.
        Logger.i(TAG, "sendDisplayPreparedMsg");
        if (mLyraClient != null) {
           mLyraClient.sendDisplayPreparedMsg(msg, verifyCode);
        }
    }

    @Override
    public void sendPayload(boolean fillExtra, String clientDeviceModel, String clientDeviceName) {
        // Sends the request that matches the last requestService or requestServiceUp call: the
        // upgrade command, with its extra never filled, when isCastUp is set, and otherwise the
        // plain command, which honours fillExtra.
        if (isCastUp) {
            callRequestServiceUp(false, clientDeviceModel, clientDeviceName);
        } else {
            callRequestService(fillExtra, clientDeviceModel, clientDeviceName);
        }
    }
    @Override
    public void sendVerifyCodeData(int disCode, int upGradeCode, int clientDeviceState) {
        // With an open lyra connection, only disCode is passed to lyra. Otherwise disCode goes to
        // the current peer in a RequestVerificationCodeCommand (factory code 10), with an empty
        // name and description and the given clientDeviceState.
        LogUtil.i(TAG, "sendVerifyCodeData verifyCode:" + disCode);
        if (mCurrentConnection == null) {
            return;
        }
        if (mLyraClient != null && mLyraClient.hasLyraConnection()) {
            mLyraClient.sendVerifyCode(disCode);
            return;
        }

        MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
        Payload frame = new Payload();
        frame.d(device.getEndPointId());
        frame.f(2);
        RequestVerificationCodeCommand command = (RequestVerificationCodeCommand)CommandFactory.createCommand(10);
        if (command == null) {
            return;
        }
        command.setMajorVersion(0);
        command.setSubVersion(3);
        DeviceInfoUp deviceInfo = new DeviceInfoUp();
        deviceInfo.setMajorVersion(0);
        deviceInfo.setSubVersion(3);
        deviceInfo.setDeviceId(MelmeZa.ID);
        deviceInfo.setDeviceName("");
        deviceInfo.setDeviceDesc("");
        deviceInfo.setDeviceType(mDeviceType);
        List<ServiceInfo> list = new ArrayList<>();
        list.add(mCurrentConnection.getService().getServiceInfo());
        deviceInfo.setServiceInfoList(list);

        if (TextUtils.isEmpty(device.getIp())) {
            deviceInfo.setDiscType(1);
        } else {
            deviceInfo.setDiscType(0);
        }
        deviceInfo.setClientDeviceState(clientDeviceState);
        deviceInfo.setDeviceModel(SystemUtils.getSystemDeviceModel());
        command.setDeviceInfo(deviceInfo);
        command.setServiceType(mCurrentConnection.getService().getServiceType());
        command.setVerifyCode(disCode);


        frame.e(CommandFactory.encodeCommand(command));
        if (mMiConnect != null) {
            mMiConnect.sendPayload(frame);
        }
    }

    @Override
    public void sendUpGradableP2PInfo(String localIp, String port) {
        // Sends the local P2P address to the current peer in a RequestUpgradableP2PCommand
        // (factory code 14); the port travels in the device name field and the IP in the
        // description field, and there is no lyra path.
        LogUtil.i(TAG, "sendUpGradableP2PInfo localIp:" + MelmeZa.convertIp(localIp) + " ,port" + port);
        if (mCurrentConnection == null) {
            return;
        }

        MelmeZaDevice device = mCurrentConnection.getConnectionDevice();
        Payload frame = new Payload();
        frame.d(device.getEndPointId());
        frame.f(2);
        RequestUpgradableP2PCommand command = (RequestUpgradableP2PCommand)CommandFactory.createCommand(14);
        if (command == null) {
            return;
        }
        command.setMajorVersion(0);
        command.setSubVersion(3);
        DeviceInfoUp deviceInfo = new DeviceInfoUp();
        deviceInfo.setMajorVersion(0);
        deviceInfo.setSubVersion(3);
        deviceInfo.setDeviceId(MelmeZa.ID);
        deviceInfo.setDeviceName(port);
        deviceInfo.setDeviceDesc(localIp);
        deviceInfo.setDeviceType(mDeviceType);
        List<ServiceInfo> list = new ArrayList<>();
        list.add(mCurrentConnection.getService().getServiceInfo());
        deviceInfo.setServiceInfoList(list);

        if (TextUtils.isEmpty(device.getIp())) {
            deviceInfo.setDiscType(1);
        } else {
            deviceInfo.setDiscType(0);
        }
        deviceInfo.setClientDeviceState(1);
        deviceInfo.setDeviceModel(SystemUtils.getSystemDeviceModel());

        command.setDeviceInfo(deviceInfo);
        command.setServiceType(mCurrentConnection.getService().getServiceType());

        frame.e(CommandFactory.encodeCommand(command));
        if (mMiConnect != null) {
            mMiConnect.sendPayload(frame);
        }
    }

    @Override
    public void onDied() {
        // Lyra is re-initialised after every death; the decrement lowers the retries left for
        // onInitError but does not prevent this restart.
        LogUtil.e(TAG, "lyra died");
        if (mLyraClient != null) {
            if (mLyraRetryCount > 0) {
                mLyraRetryCount--;
            }
            mLyraClient.initAsync(this);
        }
    }

    @Override
    public void onInitSuccess() {
        // Second half of the lyra init path: runs MelmeZa.initId as the non-lyra branch of init
        // does, then reports success to the client callback.
        LogUtil.d(TAG, "lyra init success");
        MelmeZa.initId(mAppContext, new Runnable() {
            @Override
            public void run() {
                MelmeZa.registerSupportService(mAppContext, true);
                LogUtil.i(TAG, "initId");
                if (mCallback != null) {
                    LogUtil.i(TAG, "initId mCallback");
                    mCallback.onInitSuccess();
                }
            }
        });
    }

    @Override
    public void onInitError() {
        // Retries while the counter is positive: after init sets 3, three errors lead to three
        // retries and a fourth stops them. No failure is reported to the client callback here.
        LogUtil.e(TAG, "lyra onInitError");
        if (mLyraClient != null) {
            if (mLyraRetryCount > 0) {
                mLyraRetryCount--;
                mLyraClient.initAsync(this);
            }
        }
    }

    @Override
    public void onLyraStartConnect() {
        // Lyra connection progress is only logged here; init passed the client callback to
        // mLyraClient.
        Logger.i(TAG, "onLyraStartConnect");
    }

    @Override
    public void onLyraConnected() {
        Logger.i(TAG, "onLyraConnected");
    }
}
