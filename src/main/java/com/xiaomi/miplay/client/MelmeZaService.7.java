package com.xiaomi.miplay.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.IRotationWatcher;
import android.view.Surface;
import android.view.WindowManager;

import com.xiaomi.miplay.ConnErrorCode;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.client.miracast.mirror.HyperOsDisplayManager;
import com.xiaomi.miplay.client.miracast.mirror.MirrorServer;
import com.xiaomi.miplay.client.miracast.mirror.wrappers.ServiceManager;
import com.xiaomi.miplay.client.permission.PermissionActivity;
import com.xiaomi.miplay.client.utils.CastConnectInfo;
import com.xiaomi.miplay.client.utils.MiuiCheckMirrorSecure;
import com.xiaomi.miplay.lan.Constant;
import com.xiaomi.miplay.lan.bean.DataParameter;
import com.xiaomi.miplay.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.miplay.lan.statemachine.StateMachine;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryControl;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

public class MelmeZaService extends Service {
    private static MelmeZaClientAPI mClient;
    private static int versioncode;
    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);
    private static String sMac = "";
    private static String sP2pMac = "";
    private static boolean sMirror = false;
    public static int CIRCULATE_STATUS_CIRCULATE = 3;
    private Lock mLockBroadcast;
    private volatile int playType;
    private MelmezaLocalClient melmezaLocalClient;
    private ScreenRecorderReceiver mScreenRecorderReceiver;
    private ScreenStatusReceiver mScreenStatusReceiver;
    private boolean mImageShowStarted = false;
    private MirrorServer mMirrorServer;
    private boolean isFirstDisconnect = true;
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;
    private BroadcastReceiver mNetworkReceiver;
    private boolean isMdnsDiscovering = false;
    private DiscoveryControl mDiscoveryControl;
    private Object mCloseMirror = new Object();

    private boolean isUrlToMirror = false;

    private volatile boolean isMirroring = false;

    private CastConnectInfo mCastConnectInfo;
    private volatile MelmeZaClientInfo lastInfo;

    private HyperOsDisplayManager mHyperOsDisplayManager;

    private volatile int mCurrentMirrorMode;

    private MiuiCheckMirrorSecure checkMirrorSecure;

    private MelmeZaConnectionImpl mConnection;

    private volatile MiPlayClientManage manage;

    private static class MelmeZaConnectionImpl extends IMelmeZaConnection.Stub {
        com.xiaomi.miplay.IMelmeZaConnection connection;

        MelmeZaConnectionImpl(com.xiaomi.miplay.IMelmeZaConnection connection) {
            this.connection = connection;
        }

        @Override
        public int disconnect() throws RemoteException {
            // The disconnect is forwarded when a connection exists. The result is 0 either way.
            LogUtil.i("MelmeZaQuickService", "user disconnect");
            if (connection != null) {
                connection.disconnect();
            }
            return 0;
        }
    }

    private void registerScreenRecorderReceiver() {
        LogUtil.i("MelmeZaQuickService", "registerScreenRecorderReceiver.");
        mScreenRecorderReceiver = new ScreenRecorderReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miui.intent.SCREEN_RECORDER_ENABLE_KEYEVENT");
        // From SDK 34, a receiver for non-system broadcasts must declare whether it is exported.
        // RECEIVER_EXPORTED lets this action arrive from another app.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(mScreenRecorderReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mScreenRecorderReceiver, intentFilter);
        }
    }

    private void unregisterScreenRecorderReceiver() {
        LogUtil.i("MelmeZaQuickService", "unregisterScreenRecorderReceiver.");
        if (mScreenRecorderReceiver != null) {
            unregisterReceiver(mScreenRecorderReceiver);
            mScreenRecorderReceiver = null;
        }
    }

    private void registerScreenStatusReceiver() {
        LogUtil.i("MelmeZaQuickService", "registerScreenStatusReceiver.");
        mScreenStatusReceiver = new ScreenStatusReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off are system broadcasts, so no export flag is needed on any SDK level.
        registerReceiver(mScreenStatusReceiver, intentFilter);
    }

    private void unregisterScreenStatusReceiver() {
        LogUtil.i("MelmeZaQuickService", "unregisterScreenStatusReceiver.");
        if (mScreenStatusReceiver != null) {
            unregisterReceiver(mScreenStatusReceiver);
            mScreenStatusReceiver = null;
        }
    }

    private void registerNetworkLister() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Intents without an action are ignored.
                if (action == null) {
                    return;
                }
                LogUtil.i("MelmeZaQuickService", "receiver: " + action);
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    LogUtil.i("MelmeZaQuickService", "NETWORK_STATE_CHANGED_ACTION");
                    Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        boolean isConnected = state == NetworkInfo.State.CONNECTED;
                        LogUtil.i("MelmeZaQuickService", "isConnected:" + isConnected + "isFirstDisconnect=" + isFirstDisconnect);
                        // Only the first Wi-Fi drop while play type is 7 posts message 13.
                        // isFirstDisconnect stops repeated NETWORK_STATE broadcasts from queueing
                        // it again until Wi-Fi reconnects during mDNS discovery.
                        if (!isConnected && isFirstDisconnect && getPlayType() == 7) {
                            isFirstDisconnect = false;
                            mHandler.obtainMessage(13).sendToTarget();
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    LogUtil.i("MelmeZaQuickService", "CONNECTIVITY_ACTION");
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        // connected to the internet
                        if (activeNetwork.isConnected()) {
                            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                                LogUtil.e("MelmeZaQuickService", "connected to wifi");
                                if (isMdnsDiscovering) {
                                    // If Wi-Fi comes back before the handler runs, the pending
                                    // disconnect message is dropped and the one-shot flag is
                                    // re-armed.
                                    mHandler.removeMessages(13);
                                    isFirstDisconnect = true;
                                }
                            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                                LogUtil.e("MelmeZaQuickService", " connected to mobile");
                            }
                        } else {
                            LogUtil.i("MelmeZaQuickService", "current  no Internet available");
                            // Losing connectivity posts message 13 every time, without the
                            // isFirstDisconnect gate used for Wi-Fi state changes.
                            mHandler.obtainMessage(13).sendToTarget();
                        }
                    } else {
                        LogUtil.i("MelmeZaQuickService", "activeNetwork is null");
                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver is registered twice with two filters. unregisterReceiver removes every
        // filter registered for it, so one unregister call is enough.
        registerReceiver(mNetworkReceiver, intentFilter);
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mNetworkReceiver, filter);
        LogUtil.i("MelmeZaQuickService", "registerNetworkLister");
    }

    private void unRegisterNetworkLister() {
        LogUtil.i("MelmeZaQuickService", "unRegisterNetworkLister");
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    private void registerWindowRotationWatcher() {
        LogUtil.i("MelmeZaQuickService", "registerWindowRotationWatcher");
        new ServiceManager().getWindowManager().registerRotationWatcher(new IRotationWatcher.Stub() {
            @Override
            public void onRotationChanged(int rotation) throws RemoteException {
                LogUtil.i("MelmeZaQuickService", "onRotationChanged rotation = " + rotation);
                // Rotation callbacks arrive on a binder thread. Locking the service keeps
                // isMirroring, mCastConnectInfo and the mode consistent while they are checked.
                synchronized (MelmeZaService.this) {
                    // only report rotation while mirroring a cast of type 4 in mirror mode 0
                    if (isMirroring && mCastConnectInfo != null && mCastConnectInfo.getCastType() == 4
                            && mCurrentMirrorMode == 0) {
                        sendConfigurationChangedToRemote(rotation);
                    }
                }
            }
        });
    }

    private void sendRtspSuccessMessage(StateMachine stateMachine) {
        Message msg = stateMachine.obtainMessage();
        msg.what = 10;
        stateMachine.sendMessage(msg);
    }

    private void sendRtspErrorMessage(StateMachine stateMachine) {
        LogUtil.i("MelmeZaQuickService", "sendRtspErrorMessage.");
        Message msg = stateMachine.obtainMessage();
        msg.what = 12;
        stateMachine.sendMessage(msg);
    }

    private void sendRtspDisconnectMessage(StateMachine stateMachine) {
        Message msg = stateMachine.obtainMessage();
        msg.what = 11;
        stateMachine.sendMessage(msg);
    }

    private void sendMessage(StateMachine stateMachine, String ip, int port) {
        Message connectMessage = stateMachine.obtainMessage();
        // The connect message carries [ip, port] in that order, with port boxed as an Integer. The
        // state machine must unpack it the same way.
        connectMessage.what = 1;
        Object[] objs = new Object[2];
        objs[0] = ip;
        objs[1] = port;
        connectMessage.obj = objs;
        stateMachine.sendMessage(connectMessage);
    }

    private void resumeMirror() {
        LogUtil.i("MelmeZaQuickService", "resumeMirror.");
        // A resume request while already mirroring is ignored.
        if (isMirroring) {
            LogUtil.i("MelmeZaQuickService", "current already mirroring,Abandon this cmd");
            return;
        }
        if (lastInfo == null) {
            LogUtil.e("MelmeZaQuickService", "resumeMirror failed, lastInfo = null!");
            return;
        }
        // lastInfo is volatile, so it is read once into a local to keep the device checks on one
        // snapshot.
        MelmeZaClientInfo info = lastInfo;
        if (info.device != null) {
            // The URL-to-mirror flag is set before choosing the path. It stays set even if the
            // parameter lookup below fails.
            setUrlToMirror(true);
            int discoveryProtocol = info.device.getDiscoveryProtocol();
            LogUtil.i("MelmeZaQuickService", "discoveryProtocol is :" + discoveryProtocol);
            if (discoveryProtocol == 1) {
                int currentVersion = Build.VERSION.SDK_INT;
                LogUtil.i("MelmeZaQuickService", "Build.VERSION.SDK_INT:" + currentVersion);
                // From SDK 31 the permission screen is launched first. NEW_TASK is required to
                // start an activity from a service context. The code does not wait for a result.
                if (currentVersion >= 31) {
                    Intent intent = new Intent(App.get(), PermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("versioncode", versioncode);
                    App.get().startActivity(intent);
                }
                melmezaLocalClient.init();
                DataParameter dataParameter = Constant.getInstance().getParameter();
                // Without connection parameters the resume stops after init(). No connect message
                // is sent.
                if (dataParameter == null) {
                    LogUtil.e("MelmeZaQuickService", "parameter is null");
                    return;
                }
                dataParameter.setUrlToMirror(isUrlToMirror());
                LogUtil.d("MelmeZaQuickService", "ip:" + dataParameter.getIp() + "  port:" + dataParameter.getPort());
                sendMessage(melmezaLocalClient.getClientStateMachine(), dataParameter.getIp(), dataParameter.getPort());
                // The UI handler is told about the resume with "-1" as its argument.
                mHandler.obtainMessage(3, "-1").sendToTarget();
            } else {
                // Devices not discovered with protocol 1 are handed to the handler with the
                // current lastInfo.
                mHandler.obtainMessage(12, lastInfo).sendToTarget();
            }
        }
    }

    public boolean isUrlToMirror() {
        return isUrlToMirror;
    }

    private void sendDisconnectToDrariro(IMelmeZaClientCallback callback) {
        LogUtil.i("MelmeZaQuickService", "sendDisconnectToDrariro.");
        try {
            // A failed remote onDisconnect is only logged. Disconnect handling does not depend on
            // Drariro receiving it.
            callback.onDisconnect();
            LogUtil.i("MelmeZaQuickService", "callback onDisconnect..");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void setCastConnectInfo(int type, String ip) {
        LogUtil.i("MelmeZaQuickService", "setCastConnectInfo " + "castType:" + type);
        CastConnectInfo.Builder builder = new CastConnectInfo.Builder();
        // Each call replaces the previous cast info rather than merging into it.
        mCastConnectInfo = builder.setCastType(type).setIp(ip).create();
    }

    private void sendConfigurationChangedToRemote(int rotation) {
        NumberFormat numberFormat = new DecimalFormat("#.0000");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        // Sorting the sides with min/max makes the ratio independent of how the metrics report
        // orientation.
        double minWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        double maxWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        double screenSizeProportion;
        String proportion;
        // Only ROTATION_0 sends short/long. 90, 180 and 270 all send long/short. For example,
        // 1080x2400 gives ".4500" at rotation 0 (the # pattern drops the leading zero) and
        // "2.2222" otherwise.
        if (rotation == Surface.ROTATION_0) {
            screenSizeProportion = minWidth / maxWidth;
            proportion = numberFormat.format(screenSizeProportion);
        } else {
            screenSizeProportion = maxWidth / minWidth;
            proportion = numberFormat.format(screenSizeProportion);
        }
        LogUtil.i("MelmeZaQuickService", "screen size proportion:" + proportion);
        if (mClient != null) {
            mClient.sendCmdToRemoteDevice(10001, proportion);
        }
    }

    private int updateConnectType(int castType) {
        LogUtil.i("MelmeZaQuickService", "updateConnectType before:" + castType);
        // Cast type 4 is reported as 1. Every other value passes through unchanged.
        if (castType == 4) {
            castType = 1;
        }
        LogUtil.i("MelmeZaQuickService", "updateConnectType after:" + castType);
        return castType;
    }

    private void sendErrorInfoToDrariRo(int errorCode) {
        ConnErrorCode code;
        switch (errorCode) {
            case -6:
                code = ConnErrorCode.DISPLAY_CONNECT_TIMEOUT_ERROR;
                break;
            case -3:
                code = ConnErrorCode.DISPLAY_CONNECT_CONN_DROP_ERROR;
                break;
            case -4:
                code = ConnErrorCode.DISPLAY_CONNECT_PROTOCOL_ERROR;
                break;
            case -2:
                code = ConnErrorCode.DISPLAY_CONNECT_FLAG_SECURE_ERROR;
                break;
            case -5:
                code = ConnErrorCode.DISPLAY_CONNECT_HEARTBEAT_ERROR;
                break;
            // Any code outside -2..-6, including 0 and positive values, maps to the unknown error.
            // The raw code is appended to its message further down.
            default:
                LogUtil.e("MelmeZaQuickService", "unSupport errorCode:" + errorCode);
                // 未知异常兼容处理
                code = ConnErrorCode.DISPLAY_CONNECT_UNKNOWN_ERROR;
                break;
        }

        // With no registered clients, the mapped error goes nowhere.
        if (mMelmeZaClientMap == null || mMelmeZaClientMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, MelmeZaClientInfo>> entrys = mMelmeZaClientMap.entrySet();
        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
            try {
                String errorMsg = code.getErrorMsg();
                if (code == ConnErrorCode.DISPLAY_CONNECT_UNKNOWN_ERROR) {
                    errorMsg = errorMsg + "-errorCode:" + errorCode;
                }
                // When a mirror-mode manager exists, a device in circulate mode (3) gets no
                // failure callback. Without a manager, every client is notified.
                if (manage != null) {
                    int mode = manage.getMirrorMode(entry.getValue().device.getMac());
                    LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mode);
                    if (mode != CIRCULATE_STATUS_CIRCULATE) {
                        entry.getValue().callback.onConnectFail(code.getCode(), errorMsg);
                    } else {
                        LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                    }
                } else {
                    entry.getValue().callback.onConnectFail(code.getCode(), errorMsg);
                }
            } catch (RemoteException e) {
                LogUtil.e("MelmeZaQuickService", "sendErrorInfoToDrariRo -> onConnectFail failed!", e);
            }
        }

    }

    public void cancleVerifyDialog(MelmeZaClientInfo clientInfo) {
        LogUtil.i("MelmeZaQuickService", "cancleVerifyDialog.");
        // compareAndSet flips the flag from true to false atomically, so concurrent or repeated
        // calls run disconnectCast at most once per registration. If the flag is already false,
        // nothing happens.
        boolean isRegister = sDisconnectReceiverRegistered.compareAndSet(true, false);
        if (isRegister) {
            disconnectCast();
        }
    }

    public void disconnectCast() {
        // The lock serializes disconnects with other holders of mLockBroadcast. It is released in
        // finally even if disconnected() throws.
        mLockBroadcast.lock();
        try {
            LogUtil.i("MelmeZaQuickService", "disconnectCast.");
            disconnected();
            LogUtil.i("MelmeZaQuickService", "disconnectCast end.");
        } finally {
            mLockBroadcast.unlock();
        }
    }

    public int getPlayType() {
        return playType;
    }

    public com.xiaomi.miplay.MelmeZaDevice getRemoteMelmeZaDevice() {
        if (mCastConnectInfo != null && mConnection != null) {
            com.xiaomi.miplay.IMelmeZaConnection connection = mConnection.connection;
            if (connection != null) {
                com.xiaomi.miplay.MelmeZaDevice connectionDevice = connection.getConnectionDevice();
                // Only a connection device whose discovery protocol is above 256 is returned. Any
                // other device, or a missing cast info or connection, gives null.
                if (connectionDevice.getDiscoveryProtocol() > 256) {
                    return connectionDevice;
                }
            }
        }
        return null;
    }

    public void closeWdfSerice() {
        LogUtil.i("MelmeZaQuickService", "closeWdfSerice..");
        // Closing happens under mCloseMirror, and mMirrorServer is nulled at the end. A second
        // call therefore finds nothing to stop.
        synchronized (mCloseMirror) {
            LogUtil.i("MelmeZaQuickService", "sMirror:" + sMirror);
            if (sMirror) {
                LogUtil.i("MelmeZaQuickService", "mMirrorServer:" + mMirrorServer);
                if (mMirrorServer != null) {
                    // stopShow runs only after a started show. Clearing the flag prevents a second
                    // stop.
                    if (mImageShowStarted) {
                        mMirrorServer.stopShow();
                        mImageShowStarted = false;
                    }
                    // The secure-window callback is unregistered only when not running MIUI 15.
                    if (!isMiui15()) {
                        checkMirrorSecure.unRegSecureWinCallback();
                    }
                    mMirrorServer.stop();
                    if (mHyperOsDisplayManager != null) {
                        // P3 and HDR stops are sent only if they were notified, and each flag is
                        // cleared so they are sent once.
                        if (mHyperOsDisplayManager.getIsnotifyP3()) {
                            mHyperOsDisplayManager.onP3Stop();
                            mHyperOsDisplayManager.setIsnotifyP3(false);
                        }
                        if (mHyperOsDisplayManager.getIsnotifyHdr()) {
                            mHyperOsDisplayManager.onHdrStop();
                            mHyperOsDisplayManager.setIsnotifyHdr(false);
                        }
                    }
                    if (isDrariroBind()) {
                        // Foreground state and its notification are dropped only when Drariro is
                        // bound.
                        stopForeground(true);
                    }
                    mMirrorServer = null;
                    if (mHyperOsDisplayManager != null) {
                        mHyperOsDisplayManager.stop();
                    }
                    mHyperOsDisplayManager = null;
                    LogUtil.i("MelmeZaQuickService", "close mirror");
                }
            } else {
                LogUtil.i("MelmeZaQuickService", "not supported melmeza cast..");
            }
        }
    }

    private void unInitMelmeZaMdns() {
        LogUtil.i("MelmeZaQuickService", "unInitMelmeZaMdns");
        if (mDiscoveryControl != null) {
            mDiscoveryControl.unInit();
            mDiscoveryControl = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i("MelmeZaQuickService", "onBind: --- " + intent.getAction());
        // The concatenation yields "com.xiaomi.miplay.action.MELMEZA_CLIENT_SERVICE". The V1 and V2
        // actions get different binders.
        if (TextUtils.equals(intent.getAction(), "com.xiaomi.miplay.action" + "" + ".MELMEZA_CLIENT_SERVICE")) {
            return mBinder.asBinder();
        } else if (TextUtils.equals(intent.getAction(), "com.xiaomi.miplay.action.MELMEZA_CLIENT_SERVICE_V2")) {
            return mBinderV2.asBinder();
        }
        // Any other action clears both stored MAC addresses and refuses the bind by returning
        // null.
        sMac = "";
        sP2pMac = "";
        return null;
    }
}
