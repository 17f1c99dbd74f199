package com.xiaomi.miplay.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import com.xiaomi.miplay.MelmeZa;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.client.miracast.mirror.HyperOsDisplayManager;
import com.xiaomi.miplay.client.miracast.mirror.MirrorServer;
import com.xiaomi.miplay.client.miracast.mirror.ScreenEncoder;
import com.xiaomi.miplay.client.miracast.mirror.ShotApplication;
import com.xiaomi.miplay.client.permission.PermissionActivity;
import com.xiaomi.miplay.client.utils.CpuInfo;
import com.xiaomi.miplay.client.utils.MiuiCheckMirrorSecure;
import com.xiaomi.miplay.client.utils.OneTrackStatistics;
import com.xiaomi.miplay.client.utils.StatsUtils;
import com.xiaomi.miplay.client.utils.SystemUtil;
import com.xiaomi.miplay.lan.MdnsDeviceManager;
import com.xiaomi.miplay.lan.ThreadPoolManager;
import com.xiaomi.miplay.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.miplay.mylibrary.Logger;
import com.xiaomi.miplay.paipai.client.PaipaiClientAPI;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MelmeZaService extends Service {

    private static MelmeZaClientAPI mClient;
    private static PaipaiClientAPI mPaipaiClient;

    public Lock mLockControl;
    private static int versioncode;
    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);
    public static int mServiceType = 0;

    private static String sMac = "";
    private static String sP2pMac = "";

    private MiuiCheckMirrorSecure checkMirrorSecure;
    private Context mContext;
    private HyperOsDisplayManager mHyperOsDisplayManager;
    private Lock mLockBroadcast;
    private Lock mLockPause;
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;
    private MirrorServer mMirrorServer;
    private volatile MiPlayClientManage manage;
    private MdnsDeviceManager mdnsDeviceManager;
    private MelmezaLocalClient melmezaLocalClient;
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLyraDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLastConnectDeviceIDMMdnsMap = new SparseArray<>();
    private int mRtspStatus = 0;
    private boolean mpause = false;
    private boolean mIsPhotoScreen = false;
    private boolean isUrlToMirror = false;
    private boolean circulateSwitch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        LogUtil.setDebug(false);
        MelmeZa.setDebug(false);
        Logger.setDebug(false);
        LogUtil.initLogManager(mContext, true, false);
        App.set(getApplicationContext());
        if (!SystemUtil.isInternational()) {
            OneTrackStatistics.init(this);
        }
        // App.set() must run first, because both APIs are created from App.get().
        mClient = MelmeZa.createClientAPI(App.get());
        mPaipaiClient = MelmeZa.createPaipaiAPI(App.get());
        ThreadPoolManager.getInstance().initThreadPool();
        melmezaLocalClient = new MelmezaLocalClient(connectionInitiatedCallBack);
        mdnsDeviceManager = new MdnsDeviceManager();
        mdnsDeviceManager.setMdnsDeviceCallback(deviceCallback);
        mMelmeZaClientMap = new HashMap<>();
        // The locks below are created here, so they are null until onCreate runs.
        sDisconnectReceiverRegistered.set(true);
        mLockBroadcast = new ReentrantLock();
        mLockControl = new ReentrantLock();
        ShotApplication.getInstance().setService(this);
        // These are static and outlive a destroyed instance, so each new service starts with empty
        // MACs.
        sMac = "";
        sP2pMac = "";
        mLockPause = new ReentrantLock();
        if (circulateSwitch) {
            initVideoSwitchManageAsync();
        }
        initMelmeZaMdns();
        registerNetworkLister();
        miuiCheckMirrorSecure();
        registerScreenStatusReceiver();
        registerScreenRecorderReceiver();
        registerWindowRotationWatcher();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("MelmeZaQuickService", "onDestroy");
        unRegisterNetworkLister();
        unregisterScreenStatusReceiver();
        unregisterScreenRecorderReceiver();
        SwitchDeviceManager.getInstance().clear();
        unInitMelmeZaMdns();
        if (mMirrorServer != null) {
            LogUtil.i("MelmeZaQuickService", "onDestroy mMirrorServer.stop");
            mMirrorServer.stop();
            mMirrorServer = null;
        }
        if (mdnsDeviceManager != null) {
            mdnsDeviceManager.destoryCheckLostThread();
            mdnsDeviceManager = null;
        }
        if (melmezaLocalClient != null) {
            melmezaLocalClient.unInit();
            melmezaLocalClient = null;
        }
        stopForeground(true);
        // The shared thread pool is shut down here, so work submitted to it after this point is
        // not run by this service.
        ThreadPoolManager.getInstance().shutdownExecutor();
        if (manage != null) {
            manage.unInit();
            LogUtil.i("MelmeZaQuickService", "unInit video server");
        }
        if (mHandler != null) {
            // Passing null removes every pending callback and message, not just one kind.
            mHandler.removeCallbacksAndMessages(null);
            LogUtil.i("MelmeZaQuickService", "remove handler msg!");
        }
        mLastConnectDeviceIDMMdnsMap.clear();
        super.onDestroy();
        LogUtil.i("MelmeZaQuickService", "onDestroy end");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i("MelmeZaQuickService", "onUnbind...");
        return super.onUnbind(intent);
    }

    public int requestService2(MelmeZaService.MelmeZaClientInfo info, boolean halfScreenToFullPlay) {
        LogUtil.i("MelmeZaQuickService", "requestService2..");
        int version = Build.VERSION.SDK_INT;
        LogUtil.i("MelmeZaQuickService", "Build.VERSION.SDK_INT:" + version);
        // On Android 12 and later, open the permission activity first
        if (version >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(App.get(), PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versioncode", versioncode);
            App.get().startActivity(intent);
        }

        // This is the only path that returns -1; an unknown device id or a failed request still
        // returns 0.
        if (info.device.getRemoteDeviceSupportLanP2P() == 0) {
            LogUtil.e("MelmeZaQuickService", "request error,remote device no support lan p2p");
            return -1;
        }

        // A plain request clears any saved resume-mirror state; the half-screen-to-full path keeps
        // it.
        if (!halfScreenToFullPlay) {
            mResumeMirrorStatus = -1;
        }

        com.xiaomi.miplay.MelmeZaDevice mplaydevice = mDeviceMap.get(info.device.getId());

        int protocol = info.device.getDiscoveryProtocol();
        // Protocol 4 and above look up the device in the Lyra map and ignore any match in
        // mDeviceMap for the same id.
        if (protocol >= 4) {
            mplaydevice = mLyraDeviceMap.get(info.device.getId());
        }
        LogUtil.d("MelmeZaQuickService", "request MelmeZaDevice:" + mplaydevice);
        LogUtil.i("MelmeZaQuickService", "deviceId:" + info.device.getId());


        int deviceType = info.device.getDeviceType();

        if (mplaydevice != null) {
            // A type of 0 leaves the stored device's type as it is.
            if (deviceType != 0) {
                mplaydevice.setDeviceType(deviceType);
            }
            if (mMelmeZaClientMap.containsKey(info.id)) {
                mMelmeZaClientMap.get(info.id).status = MelmeZaClientInfo.CLIENT_STATUS_REQUEST;
            }

            // Any existing session is dropped and the service type reset before a new request goes
            // out.
            mClient.disconnect();
            mServiceType = 0;

            LogUtil.i("MelmeZaQuickService", "discoveryprotocol\uff1a" + protocol);
            int updateConnectType = info.device.getConnectType();
            // Remember devices found over IDM mDNS
            if (updateConnectType != 2
                    && protocol == 2
                    && mplaydevice.getSubVersion() >= 2) {
                mLastConnectDeviceIDMMdnsMap.put(mplaydevice.getId(), mplaydevice);
                LogUtil.i("MelmeZaQuickService", "updateCommType: idm_mdns");
            }
            updateConnectType = updateConnectType(updateConnectType);
            // A nonzero result is reported to the client through its callback with code -5; the
            // method itself still returns 0.
            int ret = mClient.requestServiceUp(mplaydevice, updateConnectType, halfScreenToFullPlay);
            if (ret != 0) {
                try {
                    mMelmeZaClientMap.get(info.id).callback.onConnectFail(-5, "requestServiceUp error");
                    LogUtil.e("MelmeZaQuickService", "melmeza device tv type error not quick p2p");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }


    public int sendVerifyCodeData(MelmeZaService.MelmeZaClientInfo info) {
        LogUtil.i("MelmeZaQuickService", "sendVerifyCodeData.");
        // When the client API is not created yet, nothing is sent and 0 is still returned.
        if (mClient != null) {
            MelmeZaDevice device = info.device;
            if (device == null) {
                LogUtil.e("MelmeZaQuickService", "device is null.");
                return -1;
            }
            // With no IP the code is sent with discover method 1, otherwise 0.
            int discoverMethod = TextUtils.isEmpty(device.getIp()) ? 1 : 0;
            mClient.sendVerifyCodeData(info.verifyCode, discoverMethod, 1);
        }
        return 0;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    private volatile int playType;

    private volatile int mResumeMirrorStatus = -1;
    private static boolean sMirror = false;

    public void startWfdService(String ip, int port, int startX, boolean halfScreenEnable) {
        ScreenEncoder.setVideoHandleEnable(getIsVideoHandleEnable());
        boolean isMirror;
        // A setting value of 1 or more forces mirroring on and skips the CPU check.
        int retmode = Settings.System.getInt(getContentResolver(), "melmeza_allcpu_mode", 0);
        if (retmode >= 1) {
            isMirror = true;
            LogUtil.i("MelmeZaQuickService", "retmode: " + retmode);
        } else {
            isMirror = CpuInfo.IsSupportCpu(getApplicationContext());
        }
        sMirror = isMirror;
        LogUtil.i("MelmeZaQuickService", "sMirror :" + sMirror);
        if (sMirror) {
            LogUtil.i("MelmeZaQuickService", "startWfdService");
            mpause = false;
            mIsPhotoScreen = false;
            // The notification is shown only while bound to Drariro and not mirroring from a URL.
            if (isDrariroBind() && !isUrlToMirror()) {
                notifyNotification();
            }

            StatsUtils.getInstance().startTimer(3);
            sDisconnectReceiverRegistered.set(true);

            // The display manager is started before the mirror server is given it.
            mHyperOsDisplayManager = new HyperOsDisplayManager();
            mHyperOsDisplayManager.start();
            mMirrorServer = new MirrorServer(this, mRemoteDisplayListener, mHyperOsDisplayManager, getCastType());
            mMirrorServer.start(ip, port, startX, halfScreenEnable);

            // The secure-window callback is registered only when isMiui15() is false.
            if (!isMiui15()) {
                checkMirrorSecure.regSecureWinCallback();
            }
        } else {
            LogUtil.i("MelmeZaQuickService", "not supported melmeza cast.");
        }
        // The status becomes RTSP_STARTED even when mirroring is not supported and nothing was
        // started.
        mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_STARTED;
    }

    /**
     * Holds one bound client's state; status starts at CLIENT_STATUS_INIT and uses the codes
     * below.
     */
    class MelmeZaClientInfo {

        static final int CLIENT_STATUS_INIT = 0;
        static final int CLIENT_STATUS_STARTED = 1;
        static final int CLIENT_STATUS_STOPED = 2;
        static final int CLIENT_STATUS_UNINIT = 3;
        static final int CLIENT_STATUS_REQUEST = 4;
        static final int CLIENT_STATUS_MICONNECT_INIT = 5;
        static final int CLIENT_STATUS_MICONNECT_STARTDISCOVERY = 6;
        static final int CLIENT_STATUS_MICONNECT_CONNECTED = 7;
        static final int CLIENT_STATUS_MICONNECT_DISCONNECTED = 8;
        static final int CLIENT_STATUS_MICONNECT_ERROR = 9;
        static final int CLIENT_STATUS_P2P_GROUP = 10;
        static final int CLIENT_STATUS_P2P_GROUP_CUCESS = 11;
        static final int CLIENT_STATUS_P2P_CONNECTED = 12;
        static final int CLIENT_STATUS_P2P_DISCONNECTED = 13;
        static final int CLIENT_STATUS_P2P_ERROR = 14;
        static final int CLIENT_STATUS_RTSP_STARTED = 15;
        static final int CLIENT_STATUS_RTSP_CONNECTED = 16;
        static final int CLIENT_STATUS_RTSP_DISCONNECTED = 17;
        static final int CLIENT_STATUS_RTSP_ERROR = 18;
        static final int CLIENT_STATUS_RTSP_CLOSE = 19;

        int verifyCode;
        MelmeZaDevice device;
        IMelmeZaClientCallback callback;
        MelmeZaConnectionImpl mClientConnection;
        int status = CLIENT_STATUS_INIT;
        String id;

        public MelmeZaClientInfo(String clientId, IMelmeZaClientCallback melmeZaClientCallback) {
            id = clientId;
            callback = melmeZaClientCallback;
        }
    }

    /**
     * Wraps the MelmeZa connection so clients can end it over binder.
     */
    private static class MelmeZaConnectionImpl extends IMelmeZaConnection.Stub {
        com.xiaomi.miplay.IMelmeZaConnection connection;

        MelmeZaConnectionImpl(com.xiaomi.miplay.IMelmeZaConnection connection) {
            this.connection = connection;
        }

        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "user disconnect");
            if (connection != null) {
                connection.disconnect();
            }
            return 0;
        }
    }

    public void setUrlToMirror(boolean urlToMirror) {
        this.isUrlToMirror = urlToMirror;
    }
}
