package com.xiaomi.miplay.client;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import com.xiaomi.miplay.MelmeZa;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.client.miracast.mirror.MirrorServer;
import com.xiaomi.miplay.client.miracast.mirror.ShotApplication;
import com.xiaomi.miplay.client.permission.PermissionActivity;
import com.xiaomi.miplay.client.permission.PermissionUtils;
import com.xiaomi.miplay.client.utils.StatsUtils;
import com.xiaomi.miplay.client.utils.SystemUtil;
import com.xiaomi.miplay.lan.Constant;
import com.xiaomi.miplay.lan.MdnsDeviceManager;
import com.xiaomi.miplay.lan.bean.DataParameter;
import com.xiaomi.miplay.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.miplay.mylibrary.Logger;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryControl;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryInfo;
import com.xiaomi.miplay.paipai.client.PaipaiClientAPI;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

public class MelmeZaService extends Service {

    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);
    public static int mServiceType = 0;
    private static int mDiscoveryType;
    private static MelmeZaClientAPI mClient;
    private static PaipaiClientAPI mPaipaiClient;
    private DiscoveryControl mDiscoveryControl;
    private MdnsDeviceManager mdnsDeviceManager;
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLyraDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLastConnectDeviceIDMMdnsMap = new SparseArray<>();
    private SparseArray<MelmeZaDevice> mClientDeviceMap = new SparseArray<>();
    private static int versioncode = 0;
    private String mUnitID = "";
    private int mMiconnectStatus = 0;
    private int mP2pStatus = 0;
    private int mFirstFaildStatus = 0;
    private boolean mpause = false;
    private boolean mIsPhotoScreen = false;
    private MirrorServer mMirrorServer;
    public Lock mLockControl;
    private Lock mLockPause;
    private boolean isMdnsDiscovering = false;
    private boolean needResumeMdnsDiscovery = false;//是否需要恢复mdns的搜索
    private boolean isUrlToMirror = false;
    private MelmezaLocalClient melmezaLocalClient;
    private volatile int mResumeMirrorStatus = -1;

    private volatile MiPlayClientManage manage;


    /**
     * Every message is handled one at a time on the main looper, so the cases below never
     * interleave with each other on these fields.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("MelmeZaQuickService", "handleMessage type:" + msg.what);
            switch (msg.what) {
                case 0: {
                    Logger.i("MelmeZaQuickService", "build time:202603092039");
                    Logger.i("MelmeZaQuickService", "commit :3fbc921a");
                    Logger.i("MelmeZaQuickService", "versionCode:1501");
                    Logger.i("MelmeZaQuickService", "versionName:4.1.0.5-releases");
                    MelmeZaClientInfo clientInfo = (MelmeZaClientInfo) msg.obj;
                    int deviceType = msg.arg1;
                    mFirstFaildStatus = 0;
                    mUnitID = clientInfo.id;
                    if (!isDrariroBind()) {
                        notifyNotification();
                    }
                    if (null != clientInfo.callback) {
                        // The first registration for an id wins. A repeated init with the same id
                        // keeps the existing entry, and entries without a callback are never
                        // stored.
                        if (!mMelmeZaClientMap.containsKey(clientInfo.id)) {
                            mMelmeZaClientMap.put(clientInfo.id, clientInfo);
                            LogUtil.i("MelmeZaQuickService", "ClientInfo put :  id " + clientInfo.id);
                        }
                    }
                    mPaipaiClient.init(mPaipaiCallback, "nmB4EyM8");
                    LogUtil.i("MelmeZaQuickService", "ClientInfo type :  id start" + clientInfo.id);
                    // MIUI 15 或已有外部存储权限时无需申请权限
                    if (isMiui15() || hasExternalStoragePermission(getApplicationContext())) {
                        LogUtil.i("MelmeZaQuickService", "ClientInfo type222 :  id " + clientInfo.id);
                        if (null != clientInfo.callback) {
                            if (!mMelmeZaClientMap.containsKey(clientInfo.id)) {
                                mMelmeZaClientMap.put(clientInfo.id, clientInfo);
                                LogUtil.i("MelmeZaQuickService", "ClientInfo put :  id " + clientInfo.id);
                            }
                        }
                        // A fresh init runs when the client is not yet inited or when the caller
                        // gave no callback. Otherwise the already-inited client is reused and this
                        // caller gets onInitSuccess at once.
                        if (!mClient.isInited() || null == clientInfo.callback) {
                            LogUtil.i("MelmeZaQuickService", "ClientInfo init" + clientInfo.id);
                            mMelmeZaClientMap.get(clientInfo.id).status = 0;
                            mClient.init(clientInfo.id, deviceType, mCallback);
                            // Status 5 is set after an init request, and case 2 moves it to 6 once
                            // discovery starts.
                            mMiconnectStatus = 5;
                        } else {
                            LogUtil.i("MelmeZaQuickService", "ClientInfo callback");
                            mMelmeZaClientMap.get(clientInfo.id).status = 0;
                            try {
                                clientInfo.callback.onInitSuccess();
                                StatsUtils.getInstance().trackEvent(-1);
                                LogUtil.i("MelmeZaQuickService", "melmeza init end");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LogUtil.i("MelmeZaQuickService", "AddInterFace");
                        PermissionUtils.PermissionInit initListener = new PermissionUtils.PermissionInit() {
                            @Override
                            public void init(HashMap<String, String> hashMap) {
                                // A non-empty map means some permissions are still missing. The
                                // failure code is the negated count from getNotSupportNum, so a
                                // count of 2 is reported as -2.
                                if (hashMap.size() > 0) {
                                    LogUtil.i("MelmeZaQuickService", "AddInterFace 000");
                                    if (null != clientInfo.callback) {
                                        try {
                                            int notSupport = getNotSupportNum(hashMap);
                                            clientInfo.callback.onConnectFail(notSupport * -1, "conn error with permission required");
                                            StatsUtils.getInstance().trackEvent(131);
                                            LogUtil.i("MelmeZaQuickService", "melmeza init error " + hashMap);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (null != clientInfo.callback) {
                                        if (!mMelmeZaClientMap.containsKey(clientInfo.id)) {
                                            mMelmeZaClientMap.put(clientInfo.id, clientInfo);
                                            LogUtil.i("MelmeZaQuickService", "ClientInfo put :  id " + clientInfo.id);
                                        }
                                    }
                                    if (!mClient.isInited() || null == clientInfo.callback) {
                                        LogUtil.i("MelmeZaQuickService", "ClientInfo init333  " + clientInfo.id);
                                        mMelmeZaClientMap.get(clientInfo.id).status = 0;
                                        mClient.init(clientInfo.id, deviceType, mCallback);
                                        mMiconnectStatus = 5;
                                    } else {
                                        LogUtil.i("MelmeZaQuickService", "ClientInfo callback");
                                        mMelmeZaClientMap.get(clientInfo.id).status = 0;
                                        try {
                                            clientInfo.callback.onInitSuccess();
                                            StatsUtils.getInstance().trackEvent(-1);
                                            LogUtil.i("MelmeZaQuickService", "melmeza init end");
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The listener is removed only after permissions were all
                                    // granted. On the failure path it stays registered for the
                                    // next result.
                                    PermissionUtils.RemoveInterface();
                                }


                            }
                        };
                        PermissionUtils.AddInterFace(initListener);

                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an activity.
                        Intent intent = new Intent(App.get(), PermissionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("versioncode", versioncode);
                        App.get().startActivity(intent);


                    }
                    //获取设备id
                    if (!MelmeZa.isExistDeviceId()) {
                        MelmeZa.initId(MelmeZaService.this, new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("MelmeZaQuickService", "deviceId:" + MelmeZa.getDeviceId());
                            }
                        });
                    }
                    break;
                }
                case 1:
                    /*清空该id*/
                    String id = (String) msg.obj;
                    mUnitID = id;
                    mPaipaiClient.unInit();
                    LogUtil.i("MelmeZaQuickService", "mServiceType:" + mServiceType + "mP2pStatus=" + mP2pStatus);
                    mMelmeZaClientMap.remove(id);
                    LogUtil.i("MelmeZaQuickService", "mMelmeZaClientMap size:" + mMelmeZaClientMap.size());
                    // The shared client is only un-inited when the last registered id has been
                    // removed.
                    if (mMelmeZaClientMap.isEmpty()) {
                        mClient.unInit();
                    }
                    LogUtil.i("MelmeZaQuickService", "uninit sendBroadcast  state ");
                    // compareAndSet makes disconnectCast run at most once for each time the flag
                    // was set to true by case 2 or case 8.
                    if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                        disconnectCast();
                        LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  disconnectCast");
                    }

                    ShotApplication.getInstance().setMediaProjectionManager(null);
                    ShotApplication.getInstance().setIntent(null);
                    break;
                case 2:
                    int play_type = msg.arg1;
                    String idByStartdic = (String) msg.obj;
                    LogUtil.i("MelmeZaQuickService", "playType:" + play_type);
                    setPlayType(play_type);
                    if (mDiscoveryControl != null) {
                        LogUtil.i("MelmeZaQuickService", "mdns startDiscovery");
                        DiscoveryInfo discoveryInfo = new DiscoveryInfo();
                        // These are the same three parameters used to resume mdns in case 18, and
                        // the two must stay in step.
                        discoveryInfo.params.put(String.valueOf(0), "_melmeza_lan._tcp.local.");
                        discoveryInfo.params.put(String.valueOf(1), String.valueOf(5355));
                        discoveryInfo.params.put(String.valueOf(2), String.valueOf(500));
                        mDiscoveryControl.startDiscovery(4, discoveryInfo);
                        isMdnsDiscovering = true;
                    }
                    if (mdnsDeviceManager != null) {
                        mdnsDeviceManager.reset();
                        mdnsDeviceManager.continueCheckLostThread();
                    }

                    /* 同步原生搜索OEM发现厂商视频投屏客户端
                     * 如果是播放视频播到了飞屏进去启动搜索不需要再次启动*/
                    if (manage != null && getPlayType() != 7) {
                        LogUtil.i("MelmeZaQuickService", "startdiscovery miplayaudioclient");
                        manage.startDiscoveryWithCaller(2, 9);
                    }
                    // This marks a cast as active so that uninit in case 1 will call
                    // disconnectCast.
                    sDisconnectReceiverRegistered.set(true);
                    mFirstFaildStatus = 0;
                    if (mMelmeZaClientMap.containsKey(idByStartdic)) {
                        mMelmeZaClientMap.get(idByStartdic).status = 1;
                    }
                    // The device maps are cleared so that only devices found by this new search
                    // can be requested in case 4.
                    mDeviceMap.clear();
                    mClientDeviceMap.clear();
                    mLyraDeviceMap.clear();
                    SwitchDeviceManager.getInstance().clear();
                    // A running discovery is stopped first so that startDiscovery always begins a
                    // new search on the just-emptied maps.
                    if (mClient.isDiscovering()) {
                        mClient.stopDiscovery();
                    }
                    // Only discovery type 8 is passed through, and every other value starts type
                    // 1.
                    if (mDiscoveryType == 8) {
                        mClient.startDiscovery(8);
                    } else {
                        mClient.startDiscovery(1);
                    }
                    // The try wraps the whole loop, so a RemoteException from one client stops the
                    // notification of the clients after it.
                    try {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            if (entry.getValue() != null) {
                                entry.getValue().callback.onStartDiscoveryResult(0, -1);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    LogUtil.i("MelmeZaQuickService", "requestService sendBroadcast  state " + MelmeZaService.sDisconnectReceiverRegistered);
                    mMiconnectStatus = 6;
                    break;
                case 3:
                    String idByStopdic = (String) msg.obj;
                    // The id "10000" is what case 17 posts when the screen turns off. For that id,
                    // only the mdns search is stopped, and whether it was running is remembered so
                    // case 18 can restart it. The mClient discovery and the client callbacks are
                    // left untouched.
                    needResumeMdnsDiscovery = TextUtils.equals(idByStopdic, "10000") && isMdnsDiscovering;
                    if (mDiscoveryControl != null) {
                        LogUtil.i("MelmeZaQuickService", "mdns stopDiscovery");
                        mDiscoveryControl.stopDiscovery(4);
                        LogUtil.i("MelmeZaQuickService", "mdns stopDiscovery end");
                        isMdnsDiscovering = false;
                    }
                    if (mdnsDeviceManager != null) {
                        mdnsDeviceManager.pauseCheckLostThread();
                    }
                    if (!TextUtils.equals(idByStopdic, "10000")) {
                        mClient.stopDiscovery();
                        if (getPlayType() == 9) {
                            SwitchDeviceManager.getInstance().clear();
                        }
                        try {
                            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                                if (entry.getValue() != null) {
                                    entry.getValue().callback.onStopDiscoveryResult(0, -1);
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    // The lock is held across the whole connect request and released at the end of
                    // this case. No branch may break out before that unlock, or later lockers
                    // would wait forever.
                    mLockControl.lock();
                    MelmeZaClientInfo clientInfoRequest = (MelmeZaClientInfo) msg.obj;
                    if (null != clientInfoRequest.device) {
                        LogUtil.i("MelmeZaQuickService", "request device:" + clientInfoRequest.device.getName() + "idhash="
                                + clientInfoRequest.device.getIdhash() + "id:" + clientInfoRequest.device.getId());
                        int version = Build.VERSION.SDK_INT;
                        LogUtil.i("MelmeZaQuickService", "Build.VERSION.SDK_INT:" + version);
                        // On Android 12 and later the permission activity is opened before
                        // connecting.
                        if (version >= Build.VERSION_CODES.S) {
                            Intent intent = new Intent(App.get(), PermissionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("versioncode", versioncode);
                            App.get().startActivity(intent);
                        }
                        // A new connect request resets the resume state to -1 ("no resume
                        // running"). Case 8 only starts a resume from -1 and moves it to 0, and
                        // case 21 moves it to -2 to block later resumes.
                        mResumeMirrorStatus = -1;
                        if (clientInfoRequest.device.getDiscoveryProtocol() == 1) {
                            LogUtil.i("MelmeZaQuickService", "discovery_protocol_mdns");
                            if (mMelmeZaClientMap.containsKey(clientInfoRequest.id)) {
                                mMelmeZaClientMap.get(clientInfoRequest.id).status = 4;
                            }
                            if (melmezaLocalClient != null) {
                                melmezaLocalClient.init();
                                if (melmezaLocalClient.getClientStateMachine() != null) {
                                    setCastConnectInfo(1, "");
                                    DataParameter dataParameter = new DataParameter();
                                    dataParameter.setIp(clientInfoRequest.device.getIp());
                                    dataParameter.setPort(clientInfoRequest.device.getPort());
                                    dataParameter.setPlayType(getPlayType());
                                    dataParameter.setUrlToMirror(isUrlToMirror());
                                    if (SystemUtil.isTablet()) {
                                        dataParameter.setTablet(true);
                                    } else {
                                        dataParameter.setTablet(false);
                                    }
                                    Constant.getInstance().setParameter(dataParameter);
                                    MelmeZaService.this.sendMessage(melmezaLocalClient.getClientStateMachine(), clientInfoRequest.device.getIp(), clientInfoRequest.device.getPort());
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "clientStateMachine is null");
                                }
                            }
                        } else {
                            com.xiaomi.miplay.MelmeZaDevice melmeZaDevice;
                            int discoveryProtocol = clientInfoRequest.device.getDiscoveryProtocol();
                            // Protocol values of 4 and above come from the Lyra map, lower values
                            // from the regular discovery map. Both maps are keyed by device id and
                            // are emptied whenever case 2 restarts discovery.
                            if (discoveryProtocol >= 4) {
                                melmeZaDevice = mLyraDeviceMap.get(clientInfoRequest.device.getId());
                            } else {
                                melmeZaDevice = mDeviceMap.get(clientInfoRequest.device.getId());
                            }
                            LogUtil.d("MelmeZaQuickService", "request MelmeZaDevice:" + melmeZaDevice);
                            LogUtil.i("MelmeZaQuickService", "deviceId:" + clientInfoRequest.device.getId());
                            int deviceType = clientInfoRequest.device.getDeviceType();
                            // A device missing from the maps ends the request silently: there is
                            // no disconnect, no requestService and no failure callback.
                            if (null != melmeZaDevice) {
                                if (deviceType != 0) {
                                    melmeZaDevice.setDeviceType(deviceType);
                                }
                                /*如果存在则取出来，设置对应的状态*/
                                if (mMelmeZaClientMap.containsKey(clientInfoRequest.id)) {
                                    mMelmeZaClientMap.get(clientInfoRequest.id).status = 4;
                                }
                                // Any current connection is dropped and mServiceType reset to 0
                                // before the new device is requested.
                                mClient.disconnect();
                                mServiceType = 0;
                                LogUtil.i("MelmeZaQuickService", "discoveryprotocol：" + discoveryProtocol);

                                int connect_type = clientInfoRequest.device.getConnectType();
                                if (connect_type == 2) {
                                    LogUtil.i("MelmeZaQuickService", "updateCommType: wear");
                                    mClient.updateWearCommType();
                                } else if (discoveryProtocol == 2 && melmeZaDevice.getSubVersion() >= 2) {
                                    // The device is remembered so a later resume through case 12
                                    // can reconnect to it without a fresh discovery.
                                    mLastConnectDeviceIDMMdnsMap.put(melmeZaDevice.getId(), melmeZaDevice);
                                    LogUtil.i("MelmeZaQuickService", "updateCommType: idm_mdns");
                                    mClient.updateCommType();
                                }
                                int status = mClient.requestService(melmeZaDevice, updateConnectType(connect_type));
                                // Any non-zero status is reported to the requesting client as code
                                // -5.
                                if (status != 0) {
                                    try {
                                        mMelmeZaClientMap.get(clientInfoRequest.id).callback.onConnectFail(-5, "requestService error");
                                        LogUtil.e("MelmeZaQuickService", "melmeza device tv type error not quick p2p");
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            LogUtil.i("MelmeZaQuickService", "registerReceiver mDisconnectReceiver");
                        }
                    }
                    mLockControl.unlock();
                    LogUtil.i("MelmeZaQuickService", "requestService unlock");
                    break;
                case 5:
                    if (mdnsDeviceManager != null) {
                        mdnsDeviceManager.destoryCheckLostThread();
                    }
                    break;
                case 6:
                    LogUtil.i("MelmeZaQuickService", "msg_onInitsuccess");
                    break;
                case 7:
                    LogUtil.i("MelmeZaQuickService", "msg_onIniterror");
                    break;
                case 8:
                    LogUtil.i("MelmeZaQuickService", "msg_resumemirror mResumeMirrorStatus：" + mResumeMirrorStatus);
                    // Only one resume can be in progress. Requests arriving while the status is
                    // not -1 are dropped.
                    if (mResumeMirrorStatus != -1) {
                        LogUtil.i("MelmeZaQuickService", "resumeMirror-ing,Abandon this cmd");
                        break;
                    }
                    sDisconnectReceiverRegistered.set(true);
                    mResumeMirrorStatus = 0;
                    resumeMirror();
                    break;
                case 9:
                    LogUtil.i("MelmeZaQuickService", "msg_startcirculate");
                    break;
                case 10:
                    LogUtil.i("MelmeZaQuickService", "msg_endcirculate");
                    break;
                case 11:
                    LogUtil.i("MelmeZaQuickService", "msg_closemirror");
                    closeWdfSerice();
                    if (null != mMelmeZaClientMap) {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            sendDisconnectToDrariro(entry.getValue().callback);
                        }
                    }
                    break;
                case 12:
                    LogUtil.i("MelmeZaQuickService", "msg_resume_mirror_idmmdns");
                    if (mClient == null) {
                        LogUtil.i("MelmeZaQuickService", "mClient==null");
                        break;
                    }
                    if (mResumeMirrorStatus == -2) {
                        LogUtil.i("MelmeZaQuickService", "no need resume when user finish");
                        break;
                    }
                    mLockControl.lock();
                    MelmeZaClientInfo clientInfo1 = (MelmeZaClientInfo) msg.obj;
                    int discoveryProtocol = clientInfo1.device.getDiscoveryProtocol();
                    // Bits 4 and 8 of the discovery protocol pick the requestService2 path. For
                    // example, protocol 12 or 4 gives true, while protocol 2 gives false and falls
                    // through to the stored idm_mdns device.
                    boolean isOK = ((discoveryProtocol & 8) != 0 || (discoveryProtocol & 4) != 0);
                    LogUtil.i("MelmeZaQuickService", "resume mirror,supportLyra:" + isOK);
                    if (mClient.isCastUp() || isOK) {
                        requestService2(clientInfo1, true);
                    } else {
                        if (null != clientInfo1.device) {
                            LogUtil.d("MelmeZaQuickService", "request device:" + clientInfo1.device.toString());
                            int version = Build.VERSION.SDK_INT;
                            LogUtil.i("MelmeZaQuickService", "Build.VERSION.SDK_INT:" + version);
                            if (version >= Build.VERSION_CODES.S) {
                                Intent intent = new Intent(App.get(), PermissionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("versioncode", versioncode);
                                App.get().startActivity(intent);
                            }
                            // Only devices stored by case 4 (protocol 2 with sub-version at least
                            // 2) are found here. Any other id gives null, and then nothing is
                            // requested and no failure is reported.
                            com.xiaomi.miplay.MelmeZaDevice melmeZaDevice = mLastConnectDeviceIDMMdnsMap.get(clientInfo1.device.getId());
                            LogUtil.d("MelmeZaQuickService", "request MelmeZaDevice:" + melmeZaDevice);
                            LogUtil.i("MelmeZaQuickService", "deviceId:" + clientInfo1.device.getId() + "name="
                                    + clientInfo1.device.getName());
                            int deviceType = clientInfo1.device.getDeviceType();
                            if (null != melmeZaDevice) {
                                if (deviceType != 0) {
                                    melmeZaDevice.setDeviceType(deviceType);
                                }
                                /*如果存在则取出来，设置对应的状态*/
                                if (mMelmeZaClientMap.containsKey(clientInfo1.id)) {
                                    mMelmeZaClientMap.get(clientInfo1.id).status = 4;
                                }
                                mClient.disconnect();
                                mServiceType = 0;
                                LogUtil.i("MelmeZaQuickService", "discoveryprotocol：" + discoveryProtocol);
                                int connect_type = clientInfo1.device.getConnectType();
                                if (connect_type == 2) {
                                    mClient.updateWearCommType();
                                } else if (discoveryProtocol == 2 && melmeZaDevice.getSubVersion() >= 2) {
                                    mClient.updateCommType();
                                }
                                int status = mClient.requestService(melmeZaDevice, updateConnectType(connect_type));
                                if (status != 0) {
                                    try {
                                        mMelmeZaClientMap.get(clientInfo1.id).callback.onConnectFail(-5, "request service error");
                                        LogUtil.e("MelmeZaQuickService", "melmeza device tv type error not quick p2p");
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    mLockControl.unlock();
                    LogUtil.i("MelmeZaQuickService", "requestService unlock");
                    break;
                case 13:
                    if (mdnsDeviceManager != null) {
                        mdnsDeviceManager.clearAllDevices();
                    }
                    if (null != mMelmeZaClientMap) {
                        try {
                            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                                // Every registered client is told about every known client device
                                // that has a non-empty IP, so n clients and m devices give n × m
                                // onDeviceLost calls.
                                for (int i = 0; i < mClientDeviceMap.size(); i++) {
                                    if (!TextUtils.isEmpty(mClientDeviceMap.valueAt(i).getIp())) {
                                        entry.getValue().callback.onDeviceLost(mClientDeviceMap.valueAt(i).getId());
                                        LogUtil.i("MelmeZaQuickService", "reportLost:" + mClientDeviceMap.valueAt(i).getId());
                                    }
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 14:
                    requestService2((MelmeZaClientInfo) msg.obj, false);
                    break;
                case 15:
                    sendVerifyCodeData((MelmeZaClientInfo) msg.obj);
                    break;
                case 16:
                    cancleVerifyDialog((MelmeZaClientInfo) msg.obj);
                    break;
                case 17:
                    // The check on mpause makes a repeated screen-off a no-op for the mirror.
                    // Pause uses mode 1 for mirror and 3 for photo, and the matching resume in
                    // case 18 uses 2 and 4.
                    if (null != mMirrorServer && !mpause) {
                        mLockPause.lock();
                        if (!mIsPhotoScreen) {
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_OFF Mirror pause start");
                            mMirrorServer.pause(1);
                            mpause = true;
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_OFF Mirror pause end");
                        } else {
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_OFF Photo pause start");
                            mMirrorServer.pause(3);
                            mpause = true;
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_OFF Photo pause end");
                        }
                        mLockPause.unlock();
                    }
                    // The internal stop of discovery is posted even when no mirror server exists,
                    // so screen-off always pauses the mdns search.
                    mHandler.obtainMessage(3, "10000").sendToTarget();
                    break;
                case 18:
                    if (null != mMirrorServer && mpause) {
                        mLockPause.lock();
                        if (!mIsPhotoScreen) {
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_ON Mirror resume start");
                            mpause = false;
                            mMirrorServer.resume(2);
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_ON Mirror resume end");
                        } else {
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_ON Photo resume start");
                            mpause = false;
                            mMirrorServer.resume(4);
                            LogUtil.i("MelmeZaQuickService", "ACTION_SCREEN_ON Photo resume end");
                        }
                        mLockPause.unlock();
                    }
                    // The mdns search is restarted only if case 3 saw it running when the screen
                    // went off. The flag is cleared first so a second screen-on does not start it
                    // again.
                    if (needResumeMdnsDiscovery) {
                        needResumeMdnsDiscovery = false;
                        if (mDiscoveryControl != null) {
                            LogUtil.i("MelmeZaQuickService", "resume mdns startDiscovery");
                            DiscoveryInfo discoveryInfo = new DiscoveryInfo();
                            discoveryInfo.params.put(String.valueOf(0), "_melmeza_lan._tcp.local.");
                            discoveryInfo.params.put(String.valueOf(1), String.valueOf(5355));
                            discoveryInfo.params.put(String.valueOf(2), String.valueOf(500));
                            mDiscoveryControl.startDiscovery(4, discoveryInfo);
                            isMdnsDiscovering = true;
                        }
                        if (mdnsDeviceManager != null) {
                            mdnsDeviceManager.continueCheckLostThread();
                        }
                    }
                    break;
                case 19:
                    if (null != mMirrorServer) {
                        mMirrorServer.stop();
                    }
                    if (isDrariroBind()) {
                        stopForeground(true);
                    }
                    mMirrorServer = null;
                    LogUtil.i("MelmeZaQuickService", "SCREEN_RECORDER stop");
                    break;
                case 20:
                    // Each message 20 builds a new manager that replaces the previous reference
                    // held in the volatile field.
                    manage = new MiPlayClientManage(getApplicationContext());
                    manage.initAsync(videoCallback, getPackageName() + ":switch_mirror");
                    break;
                case 21:
                    if(mClient != null){
                        // Setting -2 before disconnecting marks the session as ended by the user.
                        // Case 12 then refuses to resume, and case 8 also drops resume requests
                        // because it needs -1. Only a new request in case 4 resets the status to
                        // -1.
                        mResumeMirrorStatus = -2;
                        mClient.disconnect();
                    }
                    break;
                default:
                    LogUtil.i("MelmeZaQuickService", "unknown msg!");
                    break;
            }
        }
    };

}
