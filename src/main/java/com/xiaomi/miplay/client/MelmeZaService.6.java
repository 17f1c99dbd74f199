package com.xiaomi.miplay.client;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import com.xiaomi.miplay.MelmeZa;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.client.miracast.mirror.MirrorServer;
import com.xiaomi.miplay.client.miracast.mirror.ShotApplication;
import com.xiaomi.miplay.client.utils.CastConnectInfo;
import com.xiaomi.miplay.client.utils.CpuInfo;
import com.xiaomi.miplay.client.utils.MiuiCheckMirrorSecure;
import com.xiaomi.miplay.client.utils.SystemUtil;
import com.xiaomi.miplay.lan.DeviceUtil;
import com.xiaomi.miplay.lan.ThreadPoolManager;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryControl;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.utils.SystemUtils;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class MelmeZaService extends Service {
    /**
     * getMirrorMode returns this value while circulating, and disconnected() then keeps the mirror
     * and sends no disconnect.
     */
    public static int CIRCULATE_STATUS_CIRCULATE = 3;
    private static MelmeZaClientAPI mClient;
    private static int versioncode;
    private volatile MiPlayClientManage manage;
    private CastConnectInfo mCastConnectInfo;
    private Context mContext;
    private DiscoveryControl mDiscoveryControl;
    private MelmeZaConnectionImpl mConnection;
    /**
     * Connect status is 0 when idle and 7 after initConnection. disconnected() treats 5..9 as an
     * active idm link.
     */
    private int mMiconnectStatus = 0;
    private String mUnitID = "";
    private MirrorServer mMirrorServer;
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mDeviceMap = new SparseArray<>();
    /**
     * Passed to startWfdService together with the IP and frequency.
     */
    private int mirrorPort = 7236;
    private static int NOTIFICATION_ID = 20044;
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;
    private String LocalIp;
    /**
     * -100 is the "not set" sentinel that onStartRtspServers also recognises.
     */
    private int freq = -100;
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLastConnectDeviceIDMMdnsMap = new SparseArray<>();
    private int mRtspStatus = 0;
    /**
     * disconnected() restores this -1 value.
     */
    private volatile int mResumeMirrorStatus = -1;
    public Lock mLockControl;
    private MiuiCheckMirrorSecure checkMirrorSecure;
    private NotificationManager mNotificationManager;

    private void disconnected() {
        LogUtil.i("MelmeZaQuickService", "disconnected.");
        // The map walk and every status reset below run while mLockControl is held.
        mLockControl.lock();
        if (mMelmeZaClientMap.isEmpty()) {
            LogUtil.i("MelmeZaQuickService", "MapIsEmpty");
            closeWdfSerice();
        }

        // Sessions are torn down only when the bound unit has an entry. An empty map fails this
        // check, so it only gets the service close above.
        if (mMelmeZaClientMap.containsKey(mUnitID)) {
            LogUtil.i("MelmeZaQuickService", "mMiconnectStatus:" + mMiconnectStatus);
            if (mMelmeZaClientMap != null) {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    if (entry.getValue().device == null) {
                        LogUtil.e("MelmeZaQuickService", "device is null");
                        continue;
                    }
                    // Entries not found over protocol 2 drop the client link only when the connect
                    // status is in 5..9. The WFD service, RTSP status and resume status are reset
                    // either way.
                    if (entry.getValue().device.getDiscoveryProtocol() != 2) {
                        LogUtil.i("MelmeZaQuickService", "idm protocol.");
                        if (mMiconnectStatus <= 9 && mMiconnectStatus >= 5) {
                            mClient.disconnect();
                            mMiconnectStatus = 0;
                            int MirrorMode = -1;
                            if (manage != null) {
                                MirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + MirrorMode);
                                // In circulate mode the mirror is kept and no disconnect goes to
                                // drariro, so the far side is not told the cast ended.
                                if (MirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                        }

                        closeWdfSerice();
                        mRtspStatus = 0;
                        mResumeMirrorStatus = -1;
                        continue;
                    }
                    LogUtil.i("MelmeZaQuickService", "disconnect idm lan mode.");
                    closeWdfSerice();
                    // Protocol 2 entries are always torn down. The bound unit's entry is then set
                    // to status 2 rather than removed, so it stays in the map.
                    mClient.disconnect();
                    mMiconnectStatus = 0;
                    sendDisconnectToDrariro(entry.getValue().callback);
                    if (mMelmeZaClientMap.containsKey(mUnitID)) {
                        mMelmeZaClientMap.get(mUnitID).status = 2;
                    }
                }
            }
        }
        mLockControl.unlock();
        LogUtil.i("MelmeZaQuickService", "DisconnectReceiver uninit end");
    }

    private int getCastType() {
        // -1 means no cast info is set.
        if (mCastConnectInfo == null)
            return -1;

        LogUtil.i("MelmeZaQuickService", "getCastType:" + mCastConnectInfo.getCastType());
        return mCastConnectInfo.getCastType();
    }

    private boolean getIsVideoHandleEnable() {
        boolean enable = true;
        int mode = Settings.System.getInt(getContentResolver(), "melmeza_blackcheck_mode", 0);
        // Setting value 1 forces the check on. Any other value, including the default 0 for a
        // missing key, leaves it to the CPU check.
        if (mode == 1) {
            enable = true;
        } else {
            enable = CpuInfo.isSupportBlackCheck(getApplicationContext());
        }

        LogUtil.i("MelmeZaQuickService", "getIsVideoHandleEnable " + enable);
        return enable;
    }

    public static int getNotSupportNum(HashMap<String, String> unauthorizedPermissionMap) {
        int notSupportedFunc = 0;

        // Only keys are read. Unknown permissions add nothing, and an empty map gives 0. Both
        // location permissions share 0x80, so RECORD_AUDIO plus ACCESS_FINE_LOCATION gives 0x180.
        for (Map.Entry<String, String> entry : unauthorizedPermissionMap.entrySet()) {
            switch (entry.getKey()) {
                case Manifest.permission.RECORD_AUDIO:
                    notSupportedFunc |= 0x100;
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    notSupportedFunc |= 0x200;
                    break;
                case "REQUEST_MEDIA_PROJECTION":
                    notSupportedFunc |= 0x400;
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    notSupportedFunc |= 0x80;
                    break;
            }
        }

        return notSupportedFunc;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // On API 29 to 32 all three location grants are required, background included. Other API
        // levels skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int perm = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            perm = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            perm = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // versioncode is a static field compared against API level Q. Audio and storage are
        // checked only when it is above 29.
        if (versioncode > Build.VERSION_CODES.Q) {
            int perm = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            perm = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // Even with every grant, the result stays false until ShotApplication holds a non-null
        // intent.
        if (ShotApplication.getInstance().getIntent() == null) {
            return false;
        }
        return true;
    }

    private void initConnection(com.xiaomi.miplay.IMelmeZaConnection connection) {
        LogUtil.i("MelmeZaQuickService", "initConnection:" + connection);
        if (mMelmeZaClientMap != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                // Every entry at status 4 or above gets its own wrapper of the same remote
                // connection. mConnection keeps the last one created.
                if (entry.getValue().status >= 4) {
                    mConnection = new MelmeZaConnectionImpl(connection);
                    entry.getValue().mClientConnection = mConnection;
                    mMiconnectStatus = 7;
                    LogUtil.i("MelmeZaQuickService", "play status : " + mMiconnectStatus);
                }
            }
        }
    }

    private void initMelmeZaMdns() {
        // Discovery is set up once, and later calls do nothing while mDiscoveryControl is set. The
        // callback is registered only after init and initDiscovery(4).
        if (mDiscoveryControl == null) {
            LogUtil.i("MelmeZaQuickService", "initMelmeZaMdns");
            mDiscoveryControl = new DiscoveryControl();
            mDiscoveryControl.init();
            mDiscoveryControl.initDiscovery(4);
            mDiscoveryControl.addDiscoveryClientCallback(mDiscoveryClientCallback);
        }
    }

    /**
     * video switch
     */
    private void initVideoSwitchManageAsync() {
        ThreadPoolManager.getInstance().executeRunable(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread. The provider check reaches the service only as
                // message 20, and only when the permission is present and mHandler exists.
                Context context = getBaseContext();
                if (context != null && SystemUtil.hasCirculatePermissionByContentProvider(context, "melmeza_url_circulate")) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(20).sendToTarget();
                    }
                }
            }
        });
    }

    private boolean isCirculateMode() {
        LogUtil.i("MelmeZaQuickService", "isCirculateMode.");
        if (manage == null) {
            return false;
        }
        if (mMelmeZaClientMap != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                // Only the first entry is examined. Whatever its protocol or mirror mode, the loop
                // returns on the first pass.
                if (entry.getValue().device.getDiscoveryProtocol() == 2) {
                    if (manage == null) {
                        continue;
                    }
                    int MirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                    LogUtil.i("MelmeZaQuickService", "MirrorMode:" + MirrorMode);
                    if (MirrorMode == CIRCULATE_STATUS_CIRCULATE) {
                        LogUtil.i("MelmeZaQuickService", "iscirculateing,no report.");
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        }
        LogUtil.i("MelmeZaQuickService", "is no-circulateing.");
        return false;
    }

    /**
     * 이 기기 연결이 idm or lan인가?
     */
    private boolean isIdm_Lan() {
        if (mMelmeZaClientMap != null) {
            LogUtil.i("MelmeZaQuickService", "isIdm_Lan size=" + mMelmeZaClientMap.size());
            Iterator<Map.Entry<String, MelmeZaClientInfo>> entries = mMelmeZaClientMap.entrySet().iterator();
            // As in isCirculateMode, only the first entry in the map's iteration order decides the
            // result.
            if (entries.hasNext()) {
                Map.Entry<String, MelmeZaClientInfo> entry = entries.next();
                if ((entry.getValue()).device.getDiscoveryProtocol() == 2) {
                    com.xiaomi.miplay.MelmeZaDevice melmezaDevice = null;
                    // The last-connected table is tried before the general device map. If neither
                    // holds the id, version stays 0 and the result is false.
                    if (mLastConnectDeviceIDMMdnsMap != null && mLastConnectDeviceIDMMdnsMap.size() > 0) {
                        melmezaDevice = mLastConnectDeviceIDMMdnsMap.get(entry.getValue().device.getId());
                        LogUtil.i("MelmeZaQuickService", "isIdm_Lan111=" + pritfMelmezaDeviceInfo(melmezaDevice));
                    }
                    if (melmezaDevice == null) {
                        melmezaDevice = mDeviceMap.get(entry.getValue().device.getId());
                        LogUtil.i("MelmeZaQuickService", "isIdm_Lan222 =" + pritfMelmezaDeviceInfo(melmezaDevice));
                    }
                    int version = 0;
                    if (melmezaDevice != null) {
                        version = melmezaDevice.getSubVersion();
                    }
                    LogUtil.i("MelmeZaQuickService", "isIdm_Lan version=" + version);

                    // A sub-version of 2 or higher is what counts as idm/lan here.
                    if (version >= 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isInternational() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Whether the bound unit is the drariro service.
     */
    private boolean isDrariroBind() {
        // Exact, case-sensitive match against the drariro package name.
        return TextUtils.equals(mUnitID, "com.drariro.service");
    }

    private static boolean isMiui15() {
        int miuiVersion = SystemUtil.getMiuiVersion();
        LogUtil.i("MelmeZaQuickService", "miuiVersion:" + miuiVersion);
        if (miuiVersion >= 15) {
            return true;
        }
        return false;
    }

    private void miuiCheckMirrorSecure() {
        // On MIUI 15 or later no checker is created, and checkMirrorSecure is left as it was.
        if (isMiui15()) {
            return;
        }
        checkMirrorSecure = new MiuiCheckMirrorSecure(this, new MiuiCheckMirrorSecure.CheckMirrorSecureCallback() {
            @Override
            public void onCheckMirrorStatus(int secureStatus, int displayId) {
                LogUtil.i("MelmeZaQuickService", "secureStatus:" + secureStatus + "displayId" + "=" + displayId);
                // Secure-window status is forwarded only while a mirror server exists; otherwise
                // it is dropped.
                if (mMirrorServer != null) {
                    mMirrorServer.sendSecureWin(secureStatus, displayId);
                }
            }
        });
    }

    private void notifyNotification() {
        String appName = this.getResources().getString(R.string.app_name);
        String notifyText = this.getResources().getString(R.string.notify);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentText(notifyText)
                .setContentTitle(appName)
                .setSmallIcon(R.drawable.launcher_icon_newhome);

        // This id must match the one passed to setChannelId below. Creating an existing channel
        // again keeps its current importance.
        NotificationChannel mChannel = new NotificationChannel("com.drariro.service", "com.drariro.service", NotificationManager.IMPORTANCE_MIN);
        mNotificationManager.createNotificationChannel(mChannel);
        builder.setChannelId("com.drariro.service");
        Notification notify = builder.build();

        // From API 34, startForeground must name a foreground service type; media projection is
        // the one given here.
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(NOTIFICATION_ID, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notify);
        }
        LogUtil.i("MelmeZaQuickService", "notifyNotification");
    }

    private void onStartRtspServers(String ip, int frequency, boolean pinCodeDisplay) {
        LogUtil.i("MelmeZaQuickService", "onStartRtspServers. frequency = " + frequency + " freq = " + freq);
        // -100 is the same sentinel freq starts with and means "read the current frequency". A -1
        // from getFrequency aborts before any IP lookup.
        if (frequency == -100) {
            freq = SystemUtils.getFrequency(mContext);
            LogUtil.i("MelmeZaQuickService", "freq:" + freq);
            if (freq == -1) {
                LogUtil.e("MelmeZaQuickService", "freq invalid");
                return;
            }
        } else {
            freq = frequency;
        }

        // An empty ip falls back to the Wi-Fi address. If that is empty too, nothing starts,
        // though freq has already been updated.
        if (TextUtils.isEmpty(ip)) {
            LocalIp = DeviceUtil.getWifiIpAddress(mContext);
            if (TextUtils.isEmpty(LocalIp)) {
                LogUtil.e("MelmeZaQuickService", "ip invalid");
                return;
            }
        } else {
            LocalIp = ip;
        }
        startWfdService(LocalIp, freq, mirrorPort, pinCodeDisplay);
    }

    private static MelmeZaDevice parseClientDevice(com.xiaomi.miplay.MelmeZaDevice mDevice) {
        MelmeZaDevice melmeZaDevice = new MelmeZaDevice();
        melmeZaDevice.setId(mDevice.getId());
        melmeZaDevice.setName(mDevice.getName());
        melmeZaDevice.setDeviceType(mDevice.getDeviceType());
        melmeZaDevice.setIp(mDevice.getIp());
        melmeZaDevice.setMac(mDevice.getMac());
        melmeZaDevice.setBluetoothAddress(mDevice.getBluetoothAddress());
        melmeZaDevice.setDiscoveryProtocol(mDevice.getDiscoveryProtocol());
        melmeZaDevice.setPort(mDevice.getPort());
        melmeZaDevice.setIdhash(mDevice.getIdhash());
        melmeZaDevice.setRemoteDeviceSupportLanP2P(mDevice.getRemoteDeviceSupportLanP2P());
        melmeZaDevice.setScannerProjection(mDevice.isScannerProjection());
        melmeZaDevice.setLyraDeviceId(mDevice.getDeviceId());
        melmeZaDevice.setExtraAbility(mDevice.getSupportAbility());
        // Support type 2 needs both service 6 and a non-empty IP; anything else gives 1.
        if (MelmeZa.hasSupportService(mDevice, 6) && !TextUtils.isEmpty(mDevice.getIp())) {
            melmeZaDevice.setSupportType(2);
        } else {
            melmeZaDevice.setSupportType(1);
            LogUtil.i("MelmeZaQuickService", "support_service_mirror");
        }

        // ability bit 2 forces support type 2
        if ((mDevice.getSupportAbility() & 2) != 0) {
            melmeZaDevice.setSupportType(2);
        }
        return melmeZaDevice;
    }

    private String pritfDeviceInfo(MelmeZaDevice melmeZaDevice) {
        StringBuilder builder = new StringBuilder();
        // IP and MAC are logged only after convertIp and convertMac.
        builder.append("MelmeZaDevice{id=").append(melmeZaDevice.getId())
                .append(", name='").append(melmeZaDevice.getName()).append('\'')
                .append(", deviceType=").append(melmeZaDevice.getDeviceType())
                .append(", i='").append(MelmeZa.convertIp(melmeZaDevice.getIp())).append('\'')
                .append(", m='").append(MelmeZa.convertMac(melmeZaDevice.getMac())).append('\'')
                .append(", supportType=").append(melmeZaDevice.getSupportType())
                .append(", connectType=").append(melmeZaDevice.getConnectType())
                .append(", discoveryProtocol=").append(melmeZaDevice.getDiscoveryProtocol())
                .append(", po=").append(melmeZaDevice.getPort())
                .append(", idhash='").append(melmeZaDevice.getIdhash()).append('\'')
                .append(", mRemoteDeviceSupportLanP2P=").append(melmeZaDevice.getRemoteDeviceSupportLanP2P())
                .append('}');
        return builder.toString();
    }

    private String pritfMelmezaDeviceInfo(com.xiaomi.miplay.MelmeZaDevice melmeZaDevice) {
        // Null yields the text "null", so log calls need no guard.
        if (melmeZaDevice == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("MelmeZaDevice{id=").append(melmeZaDevice.getId())
                .append(", name='").append(melmeZaDevice.getName()).append('\'')
                .append(", deviceType=").append(melmeZaDevice.getDeviceType())
                .append(", i='").append(MelmeZa.convertIp(melmeZaDevice.getIp())).append('\'')
                .append(", m='").append(MelmeZa.convertMac(melmeZaDevice.getMac())).append('\'')
                .append(", discoveryProtocol=").append(melmeZaDevice.getDiscoveryProtocol())
                .append(", po=").append(melmeZaDevice.getPort())
                .append(", idhash='").append(melmeZaDevice.getIdhash()).append('\'')
                .append(", mRemoteDeviceSupportLanP2P=").append(melmeZaDevice.getRemoteDeviceSupportLanP2P())
                .append('}');
        return builder.toString();
    }

    /**
     * Binder-side wrapper whose disconnect forwards to the wrapped connection.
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
            // Always reports 0, even when no connection is wrapped.
            return 0;
        }
    }

}
