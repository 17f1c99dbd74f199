/*
 * Runs the receiving side of a screen-casting link over two transports: an SDK connection held in
 * mMiConnect, called IDM here, and an optional MelmeZaLyraServer. A remote request travels through
 * mMiConnectCallback, is decoded by CommandFactory, and is held in a static PendingConnection
 * registry. The host callback then confirms it, and acceptConnection or acceptConnectionUp sends
 * the stored response. Shared flags (isCastUp, mWrongorder, mAppEndPointId,
 * mAcceptConnectDeviceId) tie these steps together, so a request must reach callOnRequestService
 * or callOnRequestServiceUp before it is accepted. Service loss and Lyra death are retried on a
 * main-thread handler.
 */
package com.xiaomi.melmeza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mi_connect_sdk.api.DefaultMiApp;
import com.xiaomi.mi_connect_sdk.api.CommConfig;
import com.xiaomi.mi_connect_sdk.api.ConnectionInfo;
import com.xiaomi.mi_connect_sdk.api.MiApp;
import com.xiaomi.mi_connect_sdk.api.f_2;
import com.xiaomi.mi_connect_sdk.api.g_2;
import com.xiaomi.mi_connect_sdk.api.Payload;
import com.xiaomi.melmeza.lan.ThreadPoolManager;
import com.xiaomi.melmeza.lyra.MelmeZaLyraBase;
import com.xiaomi.melmeza.lyra.MelmeZaLyraServer;
import com.xiaomi.melmeza.mylibrary.Logger;
import com.xiaomi.melmeza.service.IMelmeZaService;
import com.xiaomi.melmeza.transfer.command.AbstractCommand;
import com.xiaomi.melmeza.transfer.command.CommandFactory;
import com.xiaomi.melmeza.transfer.command.RequestServiceCommand;
import com.xiaomi.melmeza.transfer.command.RequestServiceUpCommand;
import com.xiaomi.melmeza.transfer.command.RequestUpgradableP2PCommand;
import com.xiaomi.melmeza.transfer.command.RequestVerificationCodeCommand;
import com.xiaomi.melmeza.transfer.command.RespondServiceCommand;
import com.xiaomi.melmeza.transfer.command.RespondServiceUpCommand;
import com.xiaomi.melmeza.transfer.command.RespondVerificationCodeCommand;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.melmeza.utils.ByteUtils;
import com.xiaomi.melmeza.utils.CmdUtils;
import com.xiaomi.melmeza.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the public server API and also receives Lyra life-cycle events, so a single object
 * coordinates both transports and forwards results to one MelmeZaServerCallback.
 */
public class MelmeZaServer implements MelmeZaServerAPI, MelmeZaLyraBase.LyraLifeCycleCallback {
    private static final String TAG = "Mirror_LyraMelmeZaServer";

    /**
     * Delay in milliseconds before each retry posted on mRetryHandler, used for both the SDK
     * re-init and the Lyra re-init.
     */
    private static final int ADV_DELAY_TIME = 500;
    public static final boolean OPEN_LYRA = true;
    private final Context mAppContext;
    /**
     * Volatile because unInit clears it while the retry runnable reads it on the main thread; once
     * it is false, a queued retry returns without rebuilding the connection.
     */
    private volatile boolean mInited = false;
    private int mDeviceType;
    private int mAcceptConnectDeviceId;
    /**
     * Volatile because mRetryRunnable replaces this logger on the main looper while other methods
     * read it from pool threads. It stays null when the constructor's init flag is false.
     */
    private volatile MiConnectLogger mMiConnect;
    private MelmeZaServerCallback mCallback;
    private volatile boolean mIsIDMAdvertising;
    private volatile boolean mIsLyraAdvertising;
    /**
     * Endpoint id of the most recent connection seen in onConnectionInitiated or in an early
     * payload; disconnect(-1) falls back to it, and it starts at -1 before any connection.
     */
    private int mAppEndPointId = -1;
    private MelmeZaLyraServer mLyraServer;
    /**
     * Set when a service request payload arrives for an endpoint that has no PendingConnection
     * yet, telling the next onConnectionInitiated to replay the stored bytes in mAppData. It is
     * cleared on replay and on disconnect.
     */
    private boolean mWrongorder = false;

    /**
     * Records whether the latest request was the upgraded kind, so onConnectionResult knows
     * whether to read respondUpCommand or respondCommand. It is one flag for all connections, so
     * the last request decides.
     */
    private boolean isCastUp = false;

    /**
     * Bound to the main looper, so retry runnables and delayed Lyra re-inits run on the main
     * thread. removeCallbacksAndMessages(null) on it cancels both kinds of pending work at once.
     */
    private final Handler mRetryHandler;
    /**
     * Remaining Lyra re-init attempts. It is reset to 3 by init and by onInitSuccess, and each
     * onInitError or onDied attempt uses one.
     */
    private int mLyraRetryCount;

    /**
     * Raw bytes of a service request that arrived before its connection was initiated, kept for
     * the replay in onConnectionInitiated.
     */
    private byte[] mAppData;

    private final Object mCastUpgradeSeize = new Object();

    public static AtomicBoolean mIsCastUpgradeSeize = new AtomicBoolean(false);


    private boolean mIsSupportLyra = false;  //是否支持lyra

    /**
     * Discovery type from the last startAdvertising call, passed into the advertising config.
     */
    private int startAdvertisingtype = MelmeZa.DISC_TYPE;

    /**
     * Builds the Lyra server only when Lyra is supported, and the SDK app only when init is true.
     * Otherwise mMiConnect stays null and the IDM paths that check it do nothing. The handler is
     * created first, so the retry paths can always use it.
     */
    MelmeZaServer(Context context, boolean isSupportLyra, boolean init) {
        mAppContext = context;
        mRetryHandler = new Handler(Looper.getMainLooper());
        mIsSupportLyra = isSupportLyra;
        LogUtil.d(TAG, "MelmeZaServer init<> supportLyra = " + isSupportLyra);
        if (isSupportLyra) {
            mLyraServer = new MelmeZaLyraServer(context);
        }

        if (init) {
            // Hands mMiConnectCallback to the SDK here, so SDK events can arrive as soon as this
            // returns, before init has stored mCallback.
            DefaultMiApp app = (DefaultMiApp) g_2.b(context, mMiConnectCallback, 2);
            mMiConnect = new MiConnectLogger(app);
        }
    }

    @Override
    public void init(int deviceType, MelmeZaServerCallback callback) {
        // Makes init run only once until unInit clears the flag; a second call keeps the first
        // device type and callback.
        if (mInited) {
            return;
        }
        mInited = true;
        mDeviceType = deviceType;
        mCallback = callback;
        // Service registration is deferred into the completion runnable of initId, so it only runs
        // after id setup reports success.
        MelmeZa.initId(mAppContext, new Runnable() {
            @Override
            public void run() {
                //初始化成功后，注册需要支持的服务类型
                MelmeZa.registerSupportService(mAppContext, false);
            }
        });
        if (mMiConnect != null) {
            mMiConnect.init();
        }
        if (mLyraServer != null) {
            // Gives the Lyra init three retries; onInitError and onDied spend them.
            mLyraRetryCount = 3;
            mLyraServer.initAsync(this);
            // The Lyra server gets the same host callback, so both transports report to one
            // listener.
            mLyraServer.setServerCallback(mCallback);
        }
    }


    /**
     * 收到来自客户端的指令数据，交给回调处理
     */
    private void analysisCmdData(byte[] data) {
        // Forwards only payloads that CmdUtils recognises as command frames; other bytes are
        // dropped here.
        if (CmdUtils.isCmdData(data)) {
            mCallback.analysisCmdData(data);
        }
    }

    /**
     * 生成 custom 字段数据
     */
    private String buildCustomParam(int endpointId) {
        // Example: an endpointId of 5 gives the string {"endpointId":5}. If the JSON call fails,
        // the empty string is returned instead.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("endpointId", endpointId);
            return json.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "buildCustomParam Error!!!", e);
        }
        return "";
    }

    /**
     * Handles a plain service request. It rejects at once if ServiceRegistry has no handler for
     * the type. Otherwise it records the remote device id and request on the connection and
     * prepares a RespondServiceCommand, but does not send it. The host decides through
     * onConnectConfirm and later calls acceptConnection or rejectConnection with the same device
     * id.
     */
    private void callOnRequestService(RequestServiceCommand requestCommand, PendingConnection connection) {
        IMelmeZaService melmeZaService = ServiceRegistry.getService(requestCommand.getServiceType());
        if (melmeZaService == null) {
            connection.rejectConnection(mMiConnect);
            return;
        }
        LogUtil.i(TAG, "deviceid==" + requestCommand.getDeviceInfo().getDeviceId());
        // Sets the id that getPendingConnectById later matches, so accept, reject and sendCmdData
        // can find this connection only after this line runs.
        connection.id = requestCommand.getDeviceInfo().getDeviceId();
        connection.requestCommand = requestCommand;

        // Factory code 7 yields the response type cast here; a different code would fail the cast.
        RespondServiceCommand respondCommand = (RespondServiceCommand)
                CommandFactory.createCommand(7);
        respondCommand.setDeviceId(requestCommand.getDeviceInfo().getDeviceId());
        respondCommand.setServiceType(requestCommand.getServiceType());
        respondCommand.setDelay(3);
        respondCommand.setRespondCode(0);
        RespondServiceExtra extra = melmeZaService.newRespondServiceExtraInstance();
        // For service type 7 the extra is left as the service created it; for every other type the
        // host fills it.
        if (requestCommand.getServiceType() != 7) {
            mCallback.onFillResponseExtra(extra);
        }
        respondCommand.setExtra(extra);
        connection.respondCommand = respondCommand;

        String extraParam = buildCustomParam(connection.endPointId);
        // The plain request carries no discovery type or client state, so -1 is passed for both,
        // with an empty model and the endpoint JSON as the last argument.
        mCallback.onConnectConfirm(connection.id, connection.name,
                requestCommand.getDeviceInfo().getDeviceType(), -1, -1, "", extraParam);
    }

    /**
     * Upgraded variant of callOnRequestService. It reads the extended device info, prepares a
     * RespondServiceUpCommand under factory code 13, and passes the discovery type, client state,
     * model and mirror mode to the host. The response is held on the connection until
     * acceptConnectionUp or a verify-code result sends it.
     */
    private void callOnRequestServiceUp(RequestServiceUpCommand requestUpCommand, PendingConnection connection) {
        IMelmeZaService melmeZaService = ServiceRegistry.getService(requestUpCommand.getServiceType());
        if (melmeZaService == null) {
            connection.rejectConnection(mMiConnect);
            return;
        }

        LogUtil.i(TAG, "deviceid==" + requestUpCommand.getDeviceInfoUp().getDeviceId());
        connection.id = requestUpCommand.getDeviceInfoUp().getDeviceId();
        connection.requestUpCommand = requestUpCommand;

        RespondServiceUpCommand respondServiceUpCommand = (RespondServiceUpCommand)
                CommandFactory.createCommand(13);
        respondServiceUpCommand.setDeviceId(requestUpCommand.getDeviceInfoUp().getDeviceId());
        respondServiceUpCommand.setServiceType(requestUpCommand.getServiceType());
        respondServiceUpCommand.setDelay(3);
        respondServiceUpCommand.setRespondCode(0);
        RespondServiceExtra extra = melmeZaService.newRespondServiceExtraInstance();
        if (requestUpCommand.getServiceType() != 7) {
            mCallback.onFillResponseExtra(extra);
        }
        respondServiceUpCommand.setExtra(extra);
        // Starts the verify result at 1; verifyCodeConfirmResult overwrites it before the response
        // is sent on the 0 and 2 paths.
        respondServiceUpCommand.setVerifyCodeConfirmResult(1);  // 设置默认的一个状态
        connection.respondUpCommand = respondServiceUpCommand;

        int discType = requestUpCommand.getDeviceInfoUp().getDiscType();
        LogUtil.i(TAG, "discType:" + discType);

        int clientDeviceState = requestUpCommand.getDeviceInfoUp().getClientDeviceState();
        LogUtil.i(TAG, "clientDeviceState:" + clientDeviceState);

        mCallback.onConnectConfirm(connection.id, connection.name,
                requestUpCommand.getDeviceInfoUp().getDeviceType(), discType,
                clientDeviceState, requestUpCommand.getDeviceInfoUp().getDeviceModel(),
                requestUpCommand.getDeviceInfoUp().getMirrorMode());
    }


    /**
     * Called after a successful connection result. It parses the endpoint JSON for the name, ip
     * and commChannelInfo, and commChannelInfo is itself a JSON string whose commType is checked.
     * Only the COMM_TYPE_WIFI_SOFTAP type reaches the host, with a port when the request was
     * upgraded and without one otherwise. A malformed JSON string is printed and ignored.
     */
    private void callSoftapConnection(PendingConnection connection, String appEndPointInfo) {
        if (connection == null || appEndPointInfo == null) {
            return;
        }

        LogUtil.i(TAG, "appEndPointInfo=" + appEndPointInfo);

        try {
            JSONObject jsonObject = new JSONObject(appEndPointInfo);
            connection.name = jsonObject.optString("name");
            String ip = jsonObject.optString("ip");
            connection.commChannelInfo = jsonObject.optString("commChannelInfo");

            if (connection.commChannelInfo != null && ip != null) {
                JSONObject commChannelInfoJson = new JSONObject(connection.commChannelInfo);
                String commType = commChannelInfoJson.optString("commType");
                if (TextUtils.equals(commType, "COMM_TYPE_WIFI_SOFTAP")) {
                    LogUtil.i(TAG, "softap: COMM_TYPE_WIFI_SOFTAP");
                    if (connection.requestUpCommand != null) {
                        int discType = connection.requestUpCommand.getDeviceInfoUp().getDiscType();
                        // The upgraded request carries the port in its device-name field.
                        String port = connection.requestUpCommand.getDeviceInfoUp().getDeviceName();
                        String sourcePort = "7236";
                        LogUtil.i(TAG, "desPort:" + port);// 投屏端端口号
                        // Falls back to the fixed port when the field is empty or contains '&'.
                        // Example: "" or "a&b" give "7236", while "5000" is passed through.
                        if (TextUtils.isEmpty(port) || port.contains("&")) {
                            port = sourcePort;
                        } else {
                            LogUtil.i(TAG, "softap desPort:" + port);
                        }
                        mCallback.onSoftapconnection(ip, port, discType);

                    } else {
                        mCallback.onSoftapconnection(ip);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the connection by endpoint and reads commType from its channel info as the mode
     * string. The mode stays empty when there is no channel info or its JSON fails to parse, and
     * the remote ip and port are passed through unchanged.
     */
    private void callUpgradableP2pConnection(int endPointId, String remoteIp, String remotePort) {
        LogUtil.i(TAG, "callUpgradableP2pConnection.");
        PendingConnection connection = PendingConnection.getPendingConnectionByEndPointId(endPointId);
        String modes = "";
        if (!TextUtils.isEmpty(connection.commChannelInfo)) {
            try {
                JSONObject commChannelInfoJson = new JSONObject(connection.commChannelInfo);
                modes = commChannelInfoJson.optString("commType");
            } catch (JSONException e) {
                LogUtil.e(TAG, "callUpgradableP2pConnection:" + e);
            }
        }

        mCallback.onWifiP2Pconnection(remoteIp, remotePort, modes);
    }


    @Override
    public void acceptConnection(int deviceId) {
        Log.d(TAG, "acceptConnection");
        mAcceptConnectDeviceId = deviceId;

        PendingConnection connection = PendingConnection.getPendingConnectById(deviceId);
        if (connection != null) {
            ThreadPoolManager.getInstance().executeRunable(new Runnable() {
                @Override
                public void run() {
                    connection.acceptConnection(mMiConnect);
                    Log.d(TAG, "acceptConnection211111");
                    // Sends the response built in callOnRequestService only after the SDK accept,
                    // so the remote side gets it on an accepted link.
                    connection.sendPayload(mMiConnect, CommandFactory.encodeCommand(connection.respondCommand));

                    // These are log lines only; the catch keeps a missing request or device info
                    // from stopping the accepted callback below.
                    try {
                        Log.d(TAG, "connection.respondCommand.getServiceType() = " + connection.respondCommand.getServiceType());
                        Log.d(TAG, "deviceid==" + connection.requestCommand.getDeviceInfo().getDeviceId());
                        Log.d(TAG, "devicename==" + connection.requestCommand.getDeviceInfo().getDeviceName());
                        Log.d(TAG, "devicedesc==" + connection.requestCommand.getDeviceInfo().getDeviceDesc());
                        Log.d(TAG, "devicetype==" + connection.requestCommand.getDeviceInfo().getDeviceType());
                        Log.d(TAG, "devicetype==" + connection.requestCommand.getExtra());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mCallback.onConnectAccepted(connection.respondCommand.getServiceType(),
                            connection.name, connection.requestCommand.getDeviceInfo().getDeviceDesc(),
                            connection.requestCommand.getDeviceInfo().getDeviceName(),
                            connection.requestCommand.getDeviceInfo().getDeviceType(),
                            connection.requestCommand.getExtra(), connection.commChannelInfo);
                }
            });
        }
    }

    @Override
    public void acceptConnectionUp(int deviceId) {
        LogUtil.i(TAG, "acceptConnectionUp");
        try {
            // 确保投屏端不会有俩个连接存在
            if (mLyraServer != null) {
                // Drops any Lyra session before accepting, so only one connection exists on the
                // casting side.
                mLyraServer.disconnect();
            }

            mAcceptConnectDeviceId = deviceId;

            PendingConnection connection = PendingConnection.getPendingConnectById(deviceId);
            if (connection != null) {
                ThreadPoolManager.getInstance().executeRunable(new Runnable() {
                    @Override
                    public void run() {
                        connection.acceptConnection(mMiConnect);

                        LogUtil.i(TAG, "acceptConnection211111");
                        connection.sendPayload(mMiConnect, CommandFactory.encodeCommand(connection.respondUpCommand));

                        LogUtil.i(TAG, "connection.respondUpCommand.getServiceType() = " + connection.respondUpCommand.getServiceType());
                        LogUtil.i(TAG, "deviceid==" + connection.requestUpCommand.getDeviceInfoUp().getDeviceId());
                        LogUtil.i(TAG, "devicename==" + connection.requestUpCommand.getDeviceInfoUp().getDeviceName());
                        LogUtil.i(TAG, "devicedesc==" + connection.requestUpCommand.getDeviceInfoUp().getDeviceDesc());
                        LogUtil.i(TAG, "devicetype==" + connection.requestUpCommand.getDeviceInfoUp().getDeviceType());
                        LogUtil.i(TAG, "devicetype==" + connection.requestUpCommand.getExtra());

                        mCallback.onConnectAccepted(connection.respondUpCommand.getServiceType(),
                                connection.name, connection.requestUpCommand.getDeviceInfoUp().getDeviceDesc(),
                                connection.requestUpCommand.getDeviceInfoUp().getDeviceName(),
                                connection.requestUpCommand.getDeviceInfoUp().getDeviceType(),
                                connection.requestUpCommand.getExtra(), connection.commChannelInfo);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "acceptConnectionUp Error!!!", e);
        }
    }

    @Override
    public void rejectConnection(int deviceId) {
        // Does nothing if no pending connection carries that device id, for example before its
        // request has been decoded.
        Log.d(TAG, "rejectConnection2");
        PendingConnection connection = PendingConnection.getPendingConnectById(deviceId);
        if (connection != null) {
            connection.rejectConnection(mMiConnect);
        }
    }

    @Override
    public void disconnect(int appEndPointId) {
        // An argument of -1 means use the most recently seen endpoint stored in mAppEndPointId.
        Log.d(TAG, "disconnect appEndPointId=" + appEndPointId + " mAppEndPointId=" + mAppEndPointId);
        if (mLyraServer != null) {
            mLyraServer.disconnect();
        }
        // 断开连接就取消乱序连接标志位
        mWrongorder = false;
        PendingConnection connection = (appEndPointId == -1) ?
                PendingConnection.getPendingConnectionByEndPointId(mAppEndPointId) :
                PendingConnection.getPendingConnectionByEndPointId(appEndPointId);
        if (connection != null) {
            // Runs asynchronously because disconnectSync waits up to five seconds for
            // onDisconnection.
            connection.disconnectAsync(mMiConnect);
        }
    }

    @Override
    public void startAdvertising(int discType, int commMode) {
        Log.d(TAG, "startAdvertising commType " + commMode + " : discType " + discType);
        // Repeat calls while advertising are ignored; stopAdvertising or a retry must clear the
        // flag first.
        if (mIsIDMAdvertising) {
            return;
        }
        if (mMiConnect == null) {
            Log.d(TAG, "startAdvertising error!");
            return;
        }
        // The flag is set before the SDK call and cleared in the catch, so a failed start can be
        // tried again.
        mIsIDMAdvertising = true;
        startAdvertisingtype = discType;
        try {
            boolean isSupportLyra = mIsSupportLyra;
            mMiConnect.startAdvertising(new CommConfig.a_3()
                    .g(1)
                    .d(commMode)
                    .f(startAdvertisingtype)
                    .a(ServiceRegistry.getAdvertiseBytes(mDeviceType, mAppContext, isSupportLyra))
                    .b());
        } catch (Exception e) {
            mIsIDMAdvertising = false;
            Log.d(TAG, "startAdvertising Exception!" + e.getMessage());
        }
    }

    @Override
    public void updateAdvertising(int mDiscType, int commMode) {
        // 更新广播信息在投屏模式下
        LogUtil.i(TAG, "updateAdvertising discType:" + mDiscType);
        // Stops both transports, then restarts IDM with the new discovery type, while Lyra is
        // restarted with the fixed type 3 rather than mDiscType.
        stopAdvertising();
        startAdvertising(mDiscType, commMode);
        startLyraAdvertising(3);
    }

    @Override
    public void stopAdvertising() {
        // Each transport is stopped only if its flag says it is running, and the flag is cleared
        // before the stop call.
        if (mIsIDMAdvertising) {
            LogUtil.i(TAG, "stopIDMAdvertising.");
            mIsIDMAdvertising = false;
            if (mMiConnect != null) {
                mMiConnect.stopAdvertising();
            }
        }
        if (mIsLyraAdvertising) {
            stopLyraAdvertising();
        }
    }

    @Override
    public void sendCmdData(int messageId, byte[] data) {
        // 优先走lyra数据
        if (mLyraServer != null && mLyraServer.hasLyraConnection()) {
            mLyraServer.sendHistoryCmdData(messageId, data);
        } else {
            PendingConnection connection = PendingConnection.getPendingConnectById(mAcceptConnectDeviceId);
            if (connection != null) {
                Log.d(TAG, "sendCmdData type=" + messageId);
                // CmdUtils wraps the message id and data into the frame format that isCmdData
                // recognises on the receiving side.
                connection.sendPayload(mMiConnect, CmdUtils.createCmdByte(messageId, data));
            }
        }
    }

    @Override
    public boolean isIDMAdvertising() {
        return mIsIDMAdvertising;
    }

    @Override
    public void unInit() {
        // Clearing mInited turns any queued retry into a no-op, and allows init to run again
        // later.
        mInited = false;
        mIsIDMAdvertising = false;
        mIsLyraAdvertising = false;
        if (mMiConnect != null) {
            g_2.a(mMiConnect.getMiApp(), 1);
        }
        if (mLyraServer != null) {
            mLyraServer.terminate();
        }
        if (mRetryHandler != null) {
            // Cancels both the pending SDK retry and any delayed Lyra re-init.
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void startLyraAdvertising(int discType) {
        // Guarded by the flag, so a second start is ignored until stopLyraAdvertising or onDied
        // clears it.
        if (mLyraServer != null && !mIsLyraAdvertising) {
            mIsLyraAdvertising = true;
            mLyraServer.startAdvertising(discType);
        }
    }

    private void stopLyraAdvertising() {
        if (mLyraServer != null && mIsLyraAdvertising) {
            mIsLyraAdvertising = false;
            LogUtil.i(TAG, "stopLyraAdvertising.");
            mLyraServer.stopAdvertising();
        }
    }

    @Override
    public boolean isLyraAdvertising() {
        return mIsLyraAdvertising;
    }


    @Override
    public String getIdmIdHash() {
        // Returns null when there is no SDK connection or no hash; otherwise the hash bytes are
        // read as UTF-8 text.
        if (mMiConnect != null) {
            byte[] idHash = mMiConnect.getIdHash();
            Log.d(TAG, "idHash=" + ByteUtils.toPrintString(idHash));
            if (idHash != null) {
                return getUTF8String(idHash);
            }
        }
        return null;
    }

    private String getUTF8String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Trims trailing zero bytes only. Example: {0x61, 0x62, 0, 0} stops at index 1 and gives
        // "ab", and an all-zero or empty array gives an empty string. Interior zeros are kept.
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == 0) {
            --i;
        }
        return new String(Arrays.copyOfRange(bytes, 0, i + 1), StandardCharsets.UTF_8);
    }

    @Override
    public boolean isMiconnectP2PMode() {
        Log.d(TAG, "isMiconnectP2PMode " + MelmeZa.COMM_TYPE);
        // True only when the static comm type set elsewhere in MelmeZa equals 4.
        return (4 == MelmeZa.COMM_TYPE);
    }

    @Override
    public void onLyraStartConnect() {
        LogUtil.i(TAG, "lyra onLyraStartConnect");
        // lyra连接要把idm的连接都断开
        if (mMiConnect != null) {
            // A Lyra connection replaces every IDM one. Each disconnectSync blocks this thread for
            // up to five seconds waiting for its onDisconnection.
            PendingConnection.clearAllConnection(mMiConnect);
        }
        LogUtil.i(TAG, "disconnect all other connection");
    }

    @Override
    public void onLyraConnected() {
        LogUtil.i(TAG, "lyra onLyraConnected");
    }

    @Override
    public void verifyCodeConfirmResult(int deviceId, int result) {
        Logger.i(TAG, "verifyCodeConfirmResult.");
        if (mLyraServer != null) {
            mLyraServer.verifyCodeConfirmResult(deviceId, result);
        }
        // 保障投屏端在登录证状态核对失败并且idm连接存在的时候也能直接拒绝连接建立

        PendingConnection connection = PendingConnection.getPendingConnectById(deviceId);
        if (connection != null) {
            // The result is written into the response before it is sent, so the rejection or the
            // accept carries it.
            connection.respondUpCommand.setVerifyCodeConfirmResult(result);
            if (result == 2) {
                verifyCodeConfirmError(deviceId);
            } else if (result == 0) {
                acceptConnectionUp(deviceId);
            }
        }
    }

    @Override
    public void verifyCodeState(int deviceId, int verifyCodeState) {
        if (mLyraServer != null) {
            LogUtil.i(TAG, "startVerifyCode");
            mLyraServer.startVerifyCode(deviceId, verifyCodeState);
        }
        PendingConnection connection = PendingConnection.getPendingConnectById(deviceId);
        LogUtil.i(TAG, "connection:" + connection);
        if (connection != null) {
            IMelmeZaService melmeZaService = ServiceRegistry.getService(connection.requestUpCommand.getServiceType());
            if (melmeZaService == null) {
                connection.rejectConnection(mMiConnect);
                return;
            }


            RespondVerificationCodeCommand verificationCodeCommand = (RespondVerificationCodeCommand)
                    CommandFactory.createCommand(11);
            verificationCodeCommand.setDeviceId(connection.requestUpCommand.getDeviceInfoUp().getDeviceId());
            verificationCodeCommand.setServiceType(connection.requestUpCommand.getServiceType());
            verificationCodeCommand.setDelay(3);
            verificationCodeCommand.setRespondCode(1);
            RespondServiceExtra extra = melmeZaService.newRespondServiceExtraInstance();
            if (connection.requestUpCommand.getServiceType() != 7) {
                mCallback.onFillResponseExtra(extra);
            }
            verificationCodeCommand.setExtra(extra);
            verificationCodeCommand.setVerifyCodeState(verifyCodeState);

            connection.sendPayload(mMiConnect, CommandFactory.encodeCommand(verificationCodeCommand));
        }
    }

    /**
     * Sends the stored upgraded response, which by now carries result 2, without accepting the SDK
     * connection.
     */
    private void verifyCodeConfirmError(int deviceId) {
        LogUtil.e(TAG, "verifyCodeConfirmError");
        PendingConnection connection = PendingConnection.getPendingConnectById(deviceId);
        if (connection != null) {
            // 保障投屏端在登录证状态核对失败拒绝连接
            connection.sendPayload(mMiConnect, CommandFactory.encodeCommand(connection.respondUpCommand));
        }
    }

    @Override
    public void startLyraMirrorDisplay(int surface) {
        if (mLyraServer != null) {
            LogUtil.d(TAG, "startLyraDisplay.");
            mLyraServer.startLyraMirrorDisplay(surface);
        }
    }

    private void showToast(String msg) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(mAppContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives SDK events. Bind and error events drive the retry, while connection, payload and
     * disconnection events for app id 2 drive the PendingConnection registry; events for other app
     * ids are only logged.
     */
    private final f_2 mMiConnectCallback = new f_2() {
        @Override
        public void onServiceBind() {
            if (MelmeZa.DEBUG) {
                Log.d(TAG, "onServiceBind: ");
            }
            Log.d(TAG, "onServiceBind: ");
            if (mCallback != null) {
                mCallback.onInitSuccess();
            }
        }

        @Override
        public void onServiceUnbind() {
            Log.d(TAG, "onServiceUnbind: ");
            if (mRetryHandler != null) {
                mRetryHandler.removeCallbacksAndMessages(null);
                // Any earlier pending work is removed first, so only one retry is queued 500 ms
                // later, even after repeated unbind or error events.
                mRetryHandler.postDelayed(mRetryRunnable, ADV_DELAY_TIME);
            }
        }

        @Override
        public void onServiceError(int errorCode) {
            if (MelmeZa.DEBUG) {
                Log.d(TAG, "onServiceError: errorCode=" + errorCode);
            }
            Log.d(TAG, "onServiceError: errorCode=" + errorCode);
            if (mRetryHandler != null) {
                mRetryHandler.removeCallbacksAndMessages(null);
                mRetryHandler.postDelayed(mRetryRunnable, ADV_DELAY_TIME);
            }
        }

        @Override
        public void onDiscoveryResult(int appId, int result) {
            Log.d(TAG, "onDiscoveryResult: result=" + result);
            if (appId == 2 && MelmeZa.DEBUG) {
                Log.d(TAG, "onDiscoveryResult: result=" + result);
            }
        }

        @Override
        public void onEndpointFound(int appId, int endPointId, String appEndPointInfo, byte[] appData) {
            Log.d(TAG, "onEndpointFound: id=" + endPointId + " name=" + appEndPointInfo + " data=" + ByteUtils.toPrintString(appData));
            if (appId == 2 && MelmeZa.DEBUG) {
                LogUtil.d(TAG, "onEndpointFound: id=" + endPointId + " name=" + appEndPointInfo + " data=" + ByteUtils.toPrintString(appData));
            }
        }

        @Override
        public void onEndpointLost(int appId, int endPointId, String appEndPointInfo) {
            Log.d(TAG, "onEndpointLost: " + endPointId);
        }

        @Override
        public void onConnectionInitiated(int appId, int endPointId, String appEndPointInfo, byte[] connectionRequestData, byte[] accessCode) {
            Log.d(TAG, "appId: " + appId + ",onConnectionInitiated: " + endPointId);

            if (appId == 2) {
                if (MelmeZa.DEBUG) {
                    LogUtil.d(TAG, "onConnectionInitiated: id=" + endPointId + " name=" + appEndPointInfo + " comp=" + ByteUtils.toPrintString(connectionRequestData) + " priv=" + ByteUtils.toPrintString(accessCode));
                }
                // Normally no connection exists yet here. One does exist when a request payload
                // arrived first, which onPayloadReceived marks with mWrongorder.
                PendingConnection connection = PendingConnection.getPendingConnectionByEndPointId(endPointId);
                if (mWrongorder && connection != null) {
                    Log.d(TAG, "wrong oder ,should be onConnectionInitiated first: " + appId);
                    if (connection != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(appEndPointInfo);
                            connection.name = jsonObject.optString("name");
                            connection.commChannelInfo = jsonObject.optString("commChannelInfo");
                        } catch (JSONException e) {
                            connection.name = appEndPointInfo;
                        }
                        // Replays the stored request bytes through the same path a normally
                        // ordered payload takes, then clears the flag.
                        AbstractCommand request = CommandFactory.decodeCommand(mAppData);
                        if (request instanceof RequestServiceCommand) {
                            isCastUp = false;
                            RequestServiceCommand requestServiceCommand = (RequestServiceCommand) request;
                            callOnRequestService(requestServiceCommand, connection);
                        }
                    }
                    mWrongorder = false;
                } else {
                    // Creating the PendingConnection registers it in the static list; it is reused
                    // if one already exists for this endpoint.
                    if (connection == null) {
                        connection = new PendingConnection();
                        Log.d(TAG, "mPendingConnectionList:add " + endPointId);
                    }
                    connection.endPointId = endPointId;
                    // Remembered as the current endpoint for disconnect(-1).
                    mAppEndPointId = endPointId;
                    try {
                        JSONObject jsonObject = new JSONObject(appEndPointInfo);
                        connection.name = jsonObject.optString("name");
                        connection.commChannelInfo = jsonObject.optString("commChannelInfo");
                    } catch (JSONException e) {
                        // If the endpoint info is not JSON, the raw string becomes the display
                        // name and the channel info stays unset.
                        connection.name = appEndPointInfo;
                    }

                    if (mCallback != null) {
                        mCallback.onConnectInited(endPointId, connection.name);
                    }

                }
            }
        }

        @Override
        public void onConnectionResult(int appId, int endPointId, String appEndPointInfo, int statusCode) {
            Log.d(TAG, "onConnectionResult");
            if (appId == 2) {
                if (MelmeZa.DEBUG) {
                    Log.d(TAG, "onConnectionResult: id=" + endPointId + " result=" + statusCode);
                    if (appEndPointInfo != null) {
                        Log.d(TAG, "mi_connect, onConnectionResult: appEndPointInfo: " + appEndPointInfo);
                    }
                }
                PendingConnection connection = PendingConnection.getPendingConnectionByEndPointId(endPointId);
                // Status 0 with a known connection counts as success; any other status is reported
                // as a failure, but only for endpoints this server tracks.
                if (statusCode == 0 && connection != null) {
                    // The softap callback runs before onConnectSuccess, so the host gets the ip
                    // and port first.
                    callSoftapConnection(connection, appEndPointInfo);
                    // 判断是升级投屏还是普通投屏
                    if (isCastUp) {
                        mCallback.onConnectSuccess(connection.respondUpCommand.getServiceType(), connection.id, connection.name, connection.requestUpCommand.getExtra());
                    } else {
                        mCallback.onConnectSuccess(connection.respondCommand.getServiceType(), connection.id, connection.name, connection.requestCommand.getExtra());
                    }
                } else {
                    // 连接失败
                    if (mCallback != null && connection != null) {
                        mCallback.onConnectFail(statusCode);
                    }
                }

            }
        }

        @Override
        public void onPayloadSentResult(int appId, int endPointId, int payloadSequence) {
            Log.d(TAG, "onPayloadSentResult");
            if (appId == 2 && MelmeZa.DEBUG) {
                Log.d(TAG, "onPayloadSentResult: endPointId=" + endPointId + " result=" + payloadSequence);
            }
        }

        @Override
        public void onAdvertingResult(int appId, int result) {
            LogUtil.d(TAG, "onAdvertingResult: result=" + result + ", appId = " + appId);
            if (appId == 2 && MelmeZa.DEBUG) {
                Log.d(TAG, "onAdvertingResult: result=" + result);
            }
        }

        @Override
        public void onDisconnection(int appId, int endPointId) {
            LogUtil.i(TAG, "onDisconnection");
            if (appId == 2) {
                LogUtil.i(TAG, "onDisconnection: id=" + endPointId);

                PendingConnection connection = PendingConnection.getPendingConnectionByEndPointId(endPointId);
                if (connection != null) {
                    Log.d(TAG, "connection onDisconnection");
                    // Releases a disconnectSync that is waiting on this connection and removes it
                    // from the registry before the host hears of it.
                    connection.onDisconnect();

                    mCallback.onDisconnection(connection.endPointId);
                }

            }
        }

        @Override
        public void onPayloadReceived(int appId, int endPointId, byte[] appData) {
            Log.d(TAG, "onPayloadReceived");
            if (appId == 2) {
                LogUtil.d(TAG, "onPayloadReceived: endPointId=" + endPointId);
                PendingConnection connection = PendingConnection.getPendingConnectionByEndPointId(endPointId);
                // Known endpoints get full dispatch: command frames go to the host, and decoded
                // commands are routed by their concrete class.
                if (connection != null) {
                    // 指令数据和业务命令，走不同的解析流程
                    if (CmdUtils.isCmdData(appData)) {
                        LogUtil.i(TAG, "onPayloadReceived isCmdData");
                        analysisCmdData(appData);
                    } else {
                        LogUtil.d(TAG, "start parse command.");
                        AbstractCommand request = CommandFactory.decodeCommand(appData);
                        if (request instanceof RequestServiceCommand) {
                            LogUtil.i(TAG, "RequestServiceCommand.");
                            isCastUp = false;
                            RequestServiceCommand requestServiceCommand = (RequestServiceCommand) request;
                            callOnRequestService(requestServiceCommand, connection);
                        } else if (request instanceof RequestServiceUpCommand) {
                            LogUtil.i(TAG, "RequestServiceUpCommand.");

                            // Marks this session as upgraded, so the later connection result reads
                            // the upgraded request and response.
                            isCastUp = true;

                            RequestServiceUpCommand requestServiceUpCommand = (RequestServiceUpCommand) request;
                            callOnRequestServiceUp(requestServiceUpCommand, connection);

                        } else if (request instanceof RequestVerificationCodeCommand) {
                            LogUtil.i(TAG, "RequestVerificationCodeCommand.");

                            RequestVerificationCodeCommand requestVerificationCodeCommand = (RequestVerificationCodeCommand) request;
                            int deviceId = requestVerificationCodeCommand.getDeviceInfo().getDeviceId();
                            int verifyCode = requestVerificationCodeCommand.getVerifyCode();
                            LogUtil.i(TAG, "deviceId:" + deviceId);
                            LogUtil.i(TAG, "verifyCode received");

                            // The code is passed to the host unchanged; the host answers with
                            // verifyCodeState or verifyCodeConfirmResult.
                            mCallback.verifyCodeData(deviceId, verifyCode);

                        } else if (request instanceof RequestUpgradableP2PCommand) {
                            LogUtil.i(TAG, "RequestUpgradableP2PCommand.");
                            RequestUpgradableP2PCommand requestUpgradableP2PCommand = (RequestUpgradableP2PCommand) request;
                            IMelmeZaService connectMelmeZaService = ServiceRegistry.getService(requestUpgradableP2PCommand.getServiceType());
                            if (connectMelmeZaService == null) {
                                connection.rejectConnection(mMiConnect);
                                return;
                            }

                            int deviceId = requestUpgradableP2PCommand.getDeviceInfo().getDeviceId();
                            // This command carries the remote ip in its description field and the
                            // port in its name field.
                            String ip = requestUpgradableP2PCommand.getDeviceInfo().getDeviceDesc();
                            String port = requestUpgradableP2PCommand.getDeviceInfo().getDeviceName();

                            LogUtil.i(TAG, "LocalIp:" + MelmeZa.convertIp(ip) + "  remotePort:" + port);
                            LogUtil.i(TAG, "deviceId:" + deviceId);

                            callUpgradableP2pConnection(endPointId, ip, port);

                        }
                    }
                } else {
                    // Unknown endpoint: only a plain service request is kept, together with a new
                    // connection for the endpoint, and replayed when onConnectionInitiated
                    // arrives. Any other payload is dropped.
                    AbstractCommand command = CommandFactory.decodeCommand(appData);
                    if (command instanceof RequestServiceCommand) {
                        mAppData = appData;
                        mAppEndPointId = endPointId;
                        PendingConnection connectionNew = new PendingConnection();
                        connectionNew.endPointId = endPointId;
                        Log.d(TAG, "wrong oder  mPendingConnectionList:add " + appId);
                        mWrongorder = true;
                    }
                }

            }
        }
    };

    /**
     * Rebuilds the SDK connection after an unbind or error. It stops IDM advertising first, so the
     * flag matches the fresh instance, which must be started again by the caller.
     */
    private final Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!mInited) {
                    return;
                }
                if (mIsIDMAdvertising) {
                    LogUtil.i(TAG, "stopAdvertising.");
                    mIsIDMAdvertising = false;
                    if (mMiConnect != null) {
                        mMiConnect.stopAdvertising();
                    }
                }
                // The new instance replaces mMiConnect, and the volatile write makes it visible to
                // pool threads.
                DefaultMiApp app = (DefaultMiApp) g_2.b(mAppContext, mMiConnectCallback, 2);
                mMiConnect = new MiConnectLogger(app);
                mMiConnect.init();
            } catch (Exception e) {
                LogUtil.e(TAG, "reInit failed", e);
            }
        }
    };


    @Override
    public void onInitSuccess() {
        LogUtil.d(TAG, "lyra onInitSuccess");
        if (mCallback != null) {
            // Refills the retry budget after a successful init. This is skipped when no host
            // callback is set.
            mLyraRetryCount = 3;
            mCallback.onLyraInitSuccess();
        }
    }

    @Override
    public void onInitError() {
        LogUtil.e(TAG, "lyra onInitError");
        // Retries at once, up to the remaining count; when the count reaches zero nothing more is
        // tried.
        if (mLyraRetryCount > 0 && mLyraServer != null) {
            mLyraRetryCount--;
            mLyraServer.initAsync(this);
        }
    }

    @Override
    public void onDied() {
        LogUtil.e(TAG, "lyra onDied");
        // Clears the flag so startLyraAdvertising can start again after the re-init.
        mIsLyraAdvertising = false;
        if (mRetryHandler != null) {
            // Unlike onInitError, the retry waits 500 ms on the main handler. unInit or the SDK
            // retry path can cancel it through removeCallbacksAndMessages.
            mRetryHandler.postDelayed(() -> {
                if (mLyraRetryCount > 0 && mLyraServer != null) {
                    mLyraRetryCount--;
                    mLyraServer.initAsync(this);
                }
            }, ADV_DELAY_TIME);
        }
    }

    /**
     * One pending or accepted SDK link, keyed by its endpoint id and by the remote device id once
     * a request is decoded. The static list is shared by every server instance, and each
     * constructor call adds itself to it.
     */
    static class PendingConnection {
        private static final List<PendingConnection> sPendingConnectionList = new CopyOnWriteArrayList<>();
        int id;
        int endPointId;
        RequestServiceCommand requestCommand;
        RespondServiceCommand respondCommand;
        RequestServiceUpCommand requestUpCommand;
        RespondServiceUpCommand respondUpCommand;
        RespondVerificationCodeCommand respondVerificationCodeCommand;
        String name;
        String commChannelInfo;  //传输通道类型
        /**
         * Count of one: onDisconnect releases it, and disconnectSync waits on it. Once released,
         * later waits return at once.
         */
        private final CountDownLatch mReleaseLock;  //释放锁
        private final String TAG = "PendingConnection";

        public PendingConnection() {
            sPendingConnectionList.add(this);
            mReleaseLock = new CountDownLatch(1);
        }

        public void removeSelf() {
            sPendingConnectionList.remove(this);
        }

        void acceptConnection(MiApp miConnect) {
            // Before accepting, it disconnects every other registered connection, newest first,
            // each waiting up to five seconds. Since equals compares endpoint ids, an entry with
            // the same endpoint id is kept.
            if (sPendingConnectionList.size() > 1) {
                for (int i = sPendingConnectionList.size() - 1; i >= 0; i--) {
                    PendingConnection connection = sPendingConnectionList.get(i);
                    if (!connection.equals(this)) {
                        connection.disconnectSync(miConnect);
                    }
                }
            }

            Log.d(TAG, "acceptConnection1  endPointId" + endPointId);
            ConnectionInfo connectInfo = new ConnectionInfo();
            connectInfo.e(endPointId);
            connectInfo.g(1);
            connectInfo.f(true);

            miConnect.acceptConnection(connectInfo);
        }

        void rejectConnection(MiApp miConnect) {
            Log.d(TAG, "rejectConnection1  endPointId" + endPointId);
            ConnectionInfo connectInfo = new ConnectionInfo();
            connectInfo.e(endPointId);
            connectInfo.g(1);

            miConnect.rejectConnection(connectInfo);
        }

        /**
         * Wraps the bytes in an SDK payload addressed to this endpoint.
         */
        void sendPayload(MiApp miConnect, byte[] data) {
            Log.d(TAG, "sendPayload  endPointId" + endPointId);
            Payload payload = new Payload();
            payload.d(endPointId);
            payload.f(1);
            payload.e(data);

            miConnect.sendPayload(payload);
        }

        void disconnectAsync(MiApp miConnect) {
            LogUtil.d(TAG, "disconnectAsync endpointId = " + endPointId);
            ThreadPoolManager.getInstance().executeRunable(new Runnable() {
                @Override
                public void run() {
                    disconnectSync(miConnect);
                }
            });
        }

        /**
         * Asks the SDK to disconnect, then waits for onDisconnect for up to five seconds. The
         * connection is removed from the list whether the wait succeeds, times out or is
         * interrupted.
         */
        void disconnectSync(MiApp miConnect) {
            Log.d(TAG, "disconnectSync endPointId" + endPointId);
            ConnectionInfo connectInfo = new ConnectionInfo();
            connectInfo.e(endPointId);
            connectInfo.g(1);

            miConnect.disconnectFromEndPoint(connectInfo);

            try {
                // 等待断开结果 不管是否成功 立即刷新列表
                boolean isTimeOut = !mReleaseLock.await(5, TimeUnit.SECONDS);
                if (isTimeOut) {
                    LogUtil.e(TAG, "disconnect Time Out!!!");
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "disconnect Error!", e);
            }

            sPendingConnectionList.remove(this);
        }

        public void onDisconnect() {
            LogUtil.d(TAG, "connection disconnect success endPoint Id = " + endPointId);
            mReleaseLock.countDown();
            sPendingConnectionList.remove(this);
        }

        /**
         * Returns the first match by remote device id, or null. Connections whose request has not
         * yet been decoded still hold the default id of 0.
         */
        public static PendingConnection getPendingConnectById(int id) {
            for (PendingConnection connection : sPendingConnectionList) {
                if (id == connection.id) {
                    return connection;
                }
            }
            return null;
        }


        /**
         * Returns the first match by endpoint id, or null if the endpoint is not registered.
         */
        public static PendingConnection getPendingConnectionByEndPointId(int endPointId) {
            for (PendingConnection connection : sPendingConnectionList) {
                if (endPointId == connection.endPointId) {
                    return connection;
                }
            }
            return null;
        }

        // 断开所有连接
        public static void clearAllConnection(MiApp miConnect) {
            // Walks from the end because each disconnectSync removes its entry; the calling thread
            // blocks for up to five seconds per connection.
            if (!sPendingConnectionList.isEmpty()) {
                for (int i = sPendingConnectionList.size() - 1; i >= 0; i--) {
                    PendingConnection connection = sPendingConnectionList.get(i);
                    connection.disconnectSync(miConnect);
                }
            }
        }


        @Override
        public boolean equals(final Object o) {
            // Equality uses endpoint id only, so list removal and the self check in
            // acceptConnection treat two entries with the same endpoint as the same connection.
            return o instanceof PendingConnection && ((PendingConnection) o).endPointId == this.endPointId;
        }
    }

}
