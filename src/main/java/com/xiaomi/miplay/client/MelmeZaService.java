package com.xiaomi.miplay.client;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.client.miracast.mirror.HyperOsDisplayManager;
import com.xiaomi.miplay.client.miracast.mirror.MirrorServer;
import com.xiaomi.miplay.client.utils.CastConnectInfo;
import com.xiaomi.miplay.client.utils.MiuiCheckMirrorSecure;
import com.xiaomi.miplay.lan.MdnsDeviceManager;
import com.xiaomi.miplay.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryControl;
import com.xiaomi.miplay.paipai.client.PaipaiClientAPI;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

public class MelmeZaService extends Service {
    public static final String ACTION_MELMEZA_CLIENT = "com.xiaomi.miplay.action.MELMEZA_CLIENT_SERVICE";
    public static final String ACTION_MELMEZA_STOP = "com.xiaomi.miplay.client.action.MELMEZA_COMMAND";
    /**
     * The disconnect log in MelmeZaConnectionImpl repeats this literal instead of referencing it.
     * Changing one leaves the other unchanged.
     */
    private static final String TAG = "MelmeZaQuickService";
    public static final int SMART_PLAY_DISCOVERY_FROM_MIRROR = 9;
    public static final String VIRTUAL_DISPLAY_ID = "virtual_display_id";
    public static final String ACTION_MELMEZA_CLIENT_V2 = "com.xiaomi.miplay.action.MELMEZA_CLIENT_SERVICE_V2";
    public static final String CONN_MEDIUM_TYPE = "conn_medium_type";
    public static final String CONN_DEVICE_MAC = "device_mac";
    public static final String CONN_DEVICE_MODEL = "model";
    public static final String CONN_DEVICE_APP_VERSION = "app_version";
    public static final String CONN_DEVICE_NETWORK_TYPE = "network_type";
    public static final String CONN_ERROR_CODE_KEY = "errorCode";
    public static final String CONN_ERROR_MSG_KEY = "errorMsg";
    public static final int MODE_CIRCULATE = 3;
    private static final String PACKAGE_NAME_DRARIRO = "com.drariro.service";
    private Context mContext;
    public static final String DEFAULT_ID = "DIANSHICHAOREN";
    private Object mRemoteDisplay;
    private DiscoveryControl mDiscoveryControl;
    private static MelmeZaClientAPI mClient;
    private static PaipaiClientAPI mPaipaiClient;
    private String mUnitID = "";
    public static int mServiceType = 0;
    private static boolean sMirror = false;
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLyraDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLastConnectDeviceIDMMdnsMap = new SparseArray<>();
    /**
     * Holds the client package's own MelmeZaDevice type, while the three maps above hold
     * com.xiaomi.miplay.MelmeZaDevice. Entries cannot be moved between them without conversion.
     */
    private SparseArray<MelmeZaDevice> mClientDeviceMap = new SparseArray<>();
    private volatile MelmeZaService.MelmeZaClientInfo lastInfo;
    private HashMap<String, MelmeZaService.MelmeZaClientInfo> mMelmeZaClientMap;
    private volatile MiPlayClientManage manage;
    private MdnsDeviceManager mdnsDeviceManager;
    private MelmezaLocalClient melmezaLocalClient;
    private volatile int playType;
    /**
     * Static and shared by every service instance, so registration state survives a service
     * restart within the same process.
     */
    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);
    private static int versioncode = 0;
    private static String sMac = "";
    private static String sP2pMac = "";
    private static final int num = 2;
    private static int mDiscoveryType;
    private HyperOsDisplayManager mHyperOsDisplayManager;
    private volatile int mCurrentMirrorMode;
    private int mMiconnectStatus = 0;
    private int mP2pStatus = 0;
    private int mRtspStatus = 0;
    private int mFirstFaildStatus = 0;
    private boolean mImageShowStarted = false;
    public static final String DISPLAY_INFO_WHAT = "what";
    public static final String DISPLAY_INFO_TIME = "time";
    public static final String DISPLAY_RTSP_STARTUP = "rtsp_startup";
    public static final String SWITCH_MIRROR = "switch_mirror";
    private boolean mpause = false;
    private static final int MIRROR_MODE = 0;
    private static final int SUB_SCREEN_MODE = 1;
    private boolean mIsPhotoScreen = false;
    private boolean mbMiconnectP2p = false;
    private String mp2pIP = "192.168.49.1";
    private NotificationManager mNotificationManager;
    private BroadcastReceiver mNetworkReceiver;
    private ScreenStatusReceiver mScreenStatusReceiver;
    private ScreenRecorderReceiver mScreenRecorderReceiver;
    private MelmeZaConnectionImpl mConnection;
    private boolean isFirstDisconnect = true;
    private boolean isMdnsDiscovering = false;
    private boolean needResumeMdnsDiscovery = false;
    private Lock mLockBroadcast;
    private Lock mLockPause;
    private static final int RESUMEMIRROR_STATUS_UNKNOWN = -1;
    private static final int RESUMEMIRROR_STATUS_START = 0;
    private static final int RESUMEMIRROR_STATUS_FINISH = -2;
    /**
     * Starts at RESUMEMIRROR_STATUS_UNKNOWN (-1). It moves to START (0) or FINISH (-2), so the
     * states are not ordered by value. It is volatile for cross-thread reads.
     */
    private volatile int mResumeMirrorStatus = -1;
    /**
     * 7236 is the Wi-Fi Display RTSP control port.
     */
    private int mirrorPort = 7236;
    private String LocalIp;
    public Lock mLockControl;
    private static int NOTIFICATION_ID = 20044;
    public static int CIRCULATE_STATUS_IDLE = 0;
    public static int CIRCULATE_STATUS_MIRROR = 1;
    public static int CIRCULATE_STATUS_CIRCULATE = 3;
    private CastConnectInfo mCastConnectInfo;
    private Object mCloseMirror = new Object();
    private boolean isUrlToMirror = false;
    private int freq = -100;
    private boolean circulateSwitch = true;
    private volatile boolean isMirroring = false;
    private MiuiCheckMirrorSecure checkMirrorSecure;
    private MirrorServer mMirrorServer;

    // Wraps the library connection so that a client's disconnect request is forwarded to it
    private static class MelmeZaConnectionImpl extends IMelmeZaConnection.Stub {
        /**
         * Refers to the com.xiaomi.miplay interface, not the same-named stub type being extended.
         * It may be null, in which case disconnect does nothing.
         */
        com.xiaomi.miplay.IMelmeZaConnection connection;

        MelmeZaConnectionImpl(com.xiaomi.miplay.IMelmeZaConnection connection) {
            this.connection = connection;
        }

        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "user disconnect");
            // A client may call disconnect after the wrapper was built with a null connection, so
            // the call is guarded instead of throwing across the binder.
            if (this.connection != null) {
                this.connection.disconnect();
            }

            // Always reports 0, whether or not a connection was present. Whatever the wrapped
            // connection's disconnect returns is not passed back.
            return 0;
        }
    }
}
