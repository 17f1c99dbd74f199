/*
 * Runs an Android bound service through which client apps discover cast receivers and start, pause
 * or end screen mirroring. Binder calls from the two interfaces mostly become messages on
 * mHandler, which runs on the main looper and drives the MelmeZaClientAPI library client, mDNS
 * discovery, the local LAN state machine and the MirrorServer. Results come back through the
 * library, mDNS, Paipai, video-switch and remote-display callbacks, which fan them out to each
 * registered IMelmeZaClientCallback in mMelmeZaClientMap, often only to clients whose status shows
 * a pending request. Shared state includes the device caches keyed by id, per-client status,
 * mResumeMirrorStatus, mRtspStatus and the static sDisconnectReceiverRegistered flag, which lets
 * only one teardown path call disconnectCast. onCreate must run first, because it builds the
 * clients, locks and map that every later call uses.
 */
package com.xiaomi.melmeza.client;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.display.VirtualDisplay;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.IRotationWatcher;
import android.view.Surface;
import android.view.WindowManager;

import com.xiaomi.melmeza.ConnErrorCode;
import com.xiaomi.melmeza.MelmeZa;
import com.xiaomi.melmeza.MelmeZaClientAPI;
import com.xiaomi.melmeza.MelmeZaClientCallback;
import com.xiaomi.melmeza.MelmeZaConnection;
import com.xiaomi.melmeza.client.miracast.MiracastControlImpl;
import com.xiaomi.melmeza.client.miracast.mirror.HyperOsDisplayManager;
import com.xiaomi.melmeza.client.miracast.mirror.MirrorServer;
import com.xiaomi.melmeza.client.permission.PermissionActivity;
import com.xiaomi.melmeza.client.permission.PermissionUtils;
import com.xiaomi.melmeza.client.utils.CastConnectInfo;
import com.xiaomi.melmeza.client.utils.MiuiCheckMirrorSecure;
import com.xiaomi.melmeza.client.utils.OneTrackStatistics;
import com.xiaomi.melmeza.client.utils.StatsUtils;
import com.xiaomi.melmeza.client.utils.SystemUtil;
import com.xiaomi.melmeza.lan.Constant;
import com.xiaomi.melmeza.lan.MdnsDeviceManager;
import com.xiaomi.melmeza.lan.api.IConnectionInitiatedCallback;
import com.xiaomi.melmeza.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.melmeza.lyra.channel.MelmeZaConnChannel;
import com.xiaomi.melmeza.mylibrary.Logger;
import com.xiaomi.melmeza.mylibrary.mirror.DiscoveryClientCallback;
import com.xiaomi.melmeza.mylibrary.mirror.DiscoveryControl;
import com.xiaomi.melmeza.mylibrary.mirror.DiscoveryInfo;
import com.xiaomi.melmeza.paipai.client.PaipaiClientAPI;
import com.xiaomi.melmeza.paipai.client.PaipaiClientCallback;
import com.xiaomi.melmeza.service.miracast.MiracastResponseExtra;
import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.melmeza.utils.SystemUtils;
import com.xiaomi.melmeza.client.miracast.RemoteDisplayAdmin;
import com.xiaomi.melmeza.client.miracast.mirror.ScreenEncoder;
import com.xiaomi.melmeza.mylibrary.mirror.ShotApplication;
import com.xiaomi.melmeza.client.miracast.mirror.wrappers.ServiceManager;
import com.xiaomi.melmeza.client.utils.CpuInfo;
import com.xiaomi.melmeza.mylibrary.mirror.DeviceUtil;
import com.xiaomi.melmeza.lan.ThreadPoolManager;
import com.xiaomi.melmeza.lan.bean.DataParameter;
import com.xiaomi.vtcamera.utils.StateMachine;
import com.xiaomi.melmeza.mylibrary.mirror.DiscoveryDeviceInfo;
import com.xiaomi.melmeza.videoswitchmirror.MiPlayClientManage;
import com.xiaomi.melmeza.videoswitchmirror.MiplayVideoSwitchMirrorCallback;
import org.json.JSONException;
import org.json.JSONObject;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Service that receives MelmeZa events through mCallback and passes them on to each client in
 * mMelmeZaClientMap. Devices are first converted to the client-side MelmeZaDevice form.
 */
public class MelmeZaService extends Service {
    /*
     * Service state fields and the two binder implementations that remote clients call into:
     * the original client interface and the extended v2 interface.
     */
    /**
     * The disconnect log in MelmeZaConnectionImpl repeats this literal instead of referencing it.
     * Changing one leaves the other unchanged.
     */
    private static final String TAG = "MelmeZaQuickService";

    /**
     * The fixed client id used by every V1 binder call, so all V1 callers share one entry in
     * mMelmeZaClientMap; DEFAULT_ID holds the same literal.
     */
    private static final String ID_TVTAOBAO = "DIANSHICHAOREN";

    /**
     * Equal to MelmeZaClientInfo.CLIENT_STATUS_STARTED. MSG_START_DISCOVERY sets a client's status
     * to 1, and the V1 isDiscovering asks the library client only after that.
     */
    private static final int STATUS_INITIALIZED = 1;

    /**
     * Message codes for mHandler. handleMessage switches on the raw numbers, so a named code and
     * its case label must change together; codes 5 to 13 and 17 to 21 have no constant and are
     * posted by number.
     */
    private static final int MSG_INIT = 0;

    private static final int MSG_UNINIT = 1;

    private static final int MSG_START_DISCOVERY = 2;

    private static final int MSG_STOP_DISCOVERY = 3;

    private static final int MSG_REQUEST_SERVICE = 4;

    /**
     * Routes to requestService2(info, false), which connects through requestServiceUp, whereas
     * code 4 handles the request inline with requestService.
     */
    private static final int MSG_REQUEST_SERVICE2 = 14;

    private static final int MSG_CANCLE_VERIFY_DIALOG = 16;

    private static final int MSG_SEND_VERIFYCODE = 15;

    /**
     * Keyed by client id and created in onCreate. MSG_INIT adds an entry only when its callback is
     * non-null, which lets the fan-out loops call entry.getValue().callback directly; MSG_UNINIT
     * removes it. Many loops act only on entries whose status is 4 (REQUEST) or higher.
     */
    private HashMap<String, MelmeZaService.MelmeZaClientInfo> mMelmeZaClientMap;

    /**
     * Static, built in onCreate with createClientAPI and shared by every instance; most handler
     * cases and library callbacks call it without a null check.
     */
    private static MelmeZaClientAPI mClient;

    /**
     * Static Paipai client built in onCreate. MSG_INIT initialises it and MSG_UNINIT uninitialises
     * it for every client, and several V2 binder calls pass straight through to it.
     */
    private static PaipaiClientAPI mPaipaiClient;

    /**
     * Holds the raw play type last given to the V2 startDiscovery, including 8 before the binder
     * remaps it to 6. MSG_START_DISCOVERY starts library discovery in mode 8 when this is 8, and
     * onConnectionInitiated derives wearType 1 from it.
     */
    private static int mDiscoveryType;

    /**
     * Set by startWfdService from the allcpu settings override or the CPU check. closeWdfSerice,
     * getDeviceInfo and isSupportPhoto do nothing while it is false, and onDisplayConnected copies
     * it into the bundle under "mirro".
     */
    private static boolean sMirror = false;

    /**
     * Wrapper around the library connection. initConnection replaces it whenever a client with
     * status 4 or higher exists, while onConnectSuccess creates one only when none exists yet;
     * getErrorMsgInfo and getRemoteMelmeZaDevice reach the connected device through it.
     */
    private MelmeZaConnectionImpl mConnection;

    /**
     * Non-null from a startWfdService with sMirror true until closeWdfSerice, message 19 or
     * onDestroy clears it; every photo and pause call checks it before use.
     */
    private MirrorServer mMirrorServer;

    /**
     * Drives the connect flow for discovery protocol 1 devices. Its state machine receives message
     * 1 to connect, 10 on RTSP success and 11 on RTSP disconnect; it is created with
     * connectionInitiatedCallBack in onCreate and set to null in onDestroy.
     */
    private MelmezaLocalClient melmezaLocalClient;

    /**
     * Guards mpause and mIsPhotoScreen together with the matching MirrorServer pause or resume
     * call, because binder threads (play types 3 and 5) and the main thread (messages 17 and 18)
     * both toggle them.
     */
    private Lock mLockPause;

    /**
     * Set by startShow and cleared by stopShow or closeWdfSerice. The photo calls check it and
     * start the show first when it is false, so a client may call showPhoto without calling
     * startShow.
     */
    private boolean mImageShowStarted = false;

    /**
     * True after pause(1) or pause(3). Message 17 pauses only when it is false and message 18
     * resumes only when it is true, so repeated screen-off or screen-on events do not stack;
     * startWfdService resets it.
     */
    private boolean mpause = false;

    /**
     * Selects which pause and resume codes a toggle uses: 1 and 2 for the mirror screen, 3 and 4
     * for the photo screen. Play type 5 flips it with pause(5) and resume(6); startWfdService
     * resets it to false.
     */
    private boolean mIsPhotoScreen = false;

    /**
     * True between an mDNS startDiscovery (message 2 or 18) and stopDiscovery (message 3). The V2
     * isDiscovering returns it, message 3 uses it to decide whether screen-on should restart mDNS,
     * and a Wi-Fi reconnect cancels pending loss reports only while it is true.
     */
    private boolean isMdnsDiscovering = false;

    /**
     * V1 binder, returned by onBind for the V1 action. Every method uses ID_TVTAOBAO as the client
     * id, and most only post a message so the work runs on the main looper.
     */
    private IMelmeZaClient mBinder = new IMelmeZaClient.Stub() {
        // Work is deferred to MSG_INIT; arg1 carries playType, which the handler passes to
        // mClient.init as its device type. The caller returns before init completes and learns the
        // result through its callback.
        @Override
        public void init(int playType, IMelmeZaClientCallback callback) {
            MelmeZaClientInfo info = new MelmeZaClientInfo(ID_TVTAOBAO, callback);
            mHandler.obtainMessage(MSG_INIT, playType, 0, info).sendToTarget();
            LogUtil.i(TAG, "melmeza init start");
        }

        // Asks the library only when the shared V1 entry exists with status 1, which
        // MSG_START_DISCOVERY sets; before that, or after uninit removes the entry, it returns
        // false.
        @Override
        public boolean isDiscovering() {
            if (mMelmeZaClientMap.containsKey(ID_TVTAOBAO)
                    && mMelmeZaClientMap.get(ID_TVTAOBAO).status == STATUS_INITIALIZED) {
                return mClient.isDiscovering();
            }
            return false;
        }

        // Returns 2 at once; the outcome reaches the client later through its callback
        // (onConnectSuccess, onDisplaySuccess or onConnectFail). Setting
        // sDisconnectReceiverRegistered re-arms the one-shot disconnectCast, so a failure of this
        // request can still tear the session down.
        @Override
        public int requestService(MelmeZaDevice device) {
            LogUtil.i(TAG, "requestService");
            try {
                LogUtil.i(TAG, "requestService==deviceType==" + device.getDeviceType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDisconnectReceiverRegistered.set(true);
            StatsUtils.getInstance().startTimer(1);
            // The posted info carries no callback; the handler finds the registered entry by id
            // when it must call back. The device is also copied into that entry because
            // onDisplayConnected and the teardown paths read it from the map, not from the
            // message.
            MelmeZaClientInfo info = new MelmeZaClientInfo(ID_TVTAOBAO, null);
            info.device = device;
            MelmeZaClientInfo tempInfo = mMelmeZaClientMap.get(info.id);
            if (tempInfo != null) {
                tempInfo.device = device;
                mMelmeZaClientMap.put(info.id, tempInfo);
            }
            // Marks this as a fresh request; only resumeMirror sets the flag true. The value later
            // goes into DataParameter and the payload names built by createNameString.
            setUrlToMirror(false);
            mHandler.obtainMessage(MSG_REQUEST_SERVICE, info).sendToTarget();
            return 2;
        }

        // Unlike the V2 method, the play type is passed through unchanged, so 8 reaches
        // setPlayType as 8 and mDiscoveryType is not updated.
        @Override
        public void startDiscovery(int playType) {
            LogUtil.i(TAG, "startDiscovery");
            StatsUtils.getInstance().startTimer(0);
            mHandler.obtainMessage(MSG_START_DISCOVERY, playType, 0, ID_TVTAOBAO).sendToTarget();
        }

        @Override
        public void stopDiscovery() {
            LogUtil.i(TAG, "stopDiscovery");
            mHandler.obtainMessage(MSG_STOP_DISCOVERY, ID_TVTAOBAO).sendToTarget();
        }

        // Posts MSG_UNINIT for the shared V1 id; the library client is uninitialised only if that
        // removal empties the map.
        @Override
        public void unInit() {
            LogUtil.i(TAG, "unInit !");
            mHandler.obtainMessage(MSG_UNINIT, ID_TVTAOBAO).sendToTarget();
            LogUtil.i(TAG, "unInit end");
        }
    };

    /**
     * V2 binder, returned for the V2 action. Callers supply their own client id, so several
     * clients can hold separate map entries; it also carries the photo, verify-code and
     * pass-through calls.
     */
    private IMelmeZaClientV2 mBinderV2 = new IMelmeZaClientV2.Stub() {
        // An empty id is rejected on the calling thread because the id keys mMelmeZaClientMap, so
        // the IllegalArgumentException reaches the binder caller instead of failing inside the
        // handler.
        @Override
        public void init(String id, int playType, IMelmeZaClientCallback callback) {
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("id is null");
            }

            MelmeZaService.MelmeZaClientInfo info = new MelmeZaService.MelmeZaClientInfo(id, callback);
            mHandler.obtainMessage(MSG_INIT, playType, 0, info).sendToTarget();
            LogUtil.i(TAG, "melmeza init start");
        }

        // Removes only this id; other clients keep their entries and the library keeps running for
        // them.
        @Override
        public void unInit(String id) {
            LogUtil.i(TAG, "unInit !");
            mHandler.obtainMessage(MSG_UNINIT, id).sendToTarget();
        }

        // The 3, 4 and 5 branches run on the binder thread rather than through mHandler, and with
        // no MirrorServer they return without effect.
        @Override
        public void startDiscovery(String id, int playType) {
            /* play types 3, 5 and 4 drive mirror pause/resume, photo switching and exit instead of discovery */
            if (playType == 3) {
                // Example: with mIsPhotoScreen false, the first call runs pause(1) and sets
                // mpause; the next call clears mpause and runs resume(2). On the photo screen the
                // same toggle uses 3 and 4.
                LogUtil.i(TAG, "test pause and resume mpause:" + mpause);
                if (mMirrorServer != null) {
                    mLockPause.lock();
                    if (!mIsPhotoScreen) {
                        if (!mpause) {
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL pause start");
                            mMirrorServer.pause(1);
                            mpause = true;
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL pause end");
                        } else {
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL resume start");
                            mpause = false;
                            mMirrorServer.resume(2);
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL resume end");
                        }
                    } else {
                        if (!mpause) {
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL pause start");
                            mMirrorServer.pause(3);
                            mpause = true;
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL pause end");
                        } else {
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL resume start");
                            mpause = false;
                            mMirrorServer.resume(4);
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL resume end");
                        }
                    }
                    mLockPause.unlock();
                }
            } else if (playType == 5) {
                // Switches screens without touching mpause: from the mirror it calls pause(5) and
                // sets mIsPhotoScreen, from the photo screen it calls resume(6) and clears it.
                // startShow and stopShow use the same 5 and 6 codes.
                if (mMirrorServer != null) {
                    mLockPause.lock();
                    if (!mIsPhotoScreen) {
                        LogUtil.i(TAG, "MIRROR_TO_PHOTO");
                        mMirrorServer.pause(5);
                        mIsPhotoScreen = true;
                    } else {
                        LogUtil.i(TAG, "PHOTO_TO_MIRROR");
                        mMirrorServer.resume(6);
                        mIsPhotoScreen = false;
                    }
                    mLockPause.unlock();
                }
            } else if (playType == 4) {
                // Foreground state is dropped only for the drariro client, the same condition
                // under which startWfdService posted the notification.
                LogUtil.i(TAG, "test exit start");
                if (mMirrorServer != null) {
                    mMirrorServer.stop();
                    if (isDrariroBind()) {
                        stopForeground(true);
                    }
                }
                LogUtil.i(TAG, "test exit end");
            } else {
                // Example: play type 8 stores 8 in mDiscoveryType but posts 6, so setPlayType
                // records 6 while MSG_START_DISCOVERY still starts library discovery in mode 8
                // because mDiscoveryType is 8.
                LogUtil.i(TAG, "startDiscovery playType=" + playType);
                mDiscoveryType = playType;
                StatsUtils.getInstance().startTimer(0);
                if (playType == 8) {
                    mHandler.obtainMessage(MSG_START_DISCOVERY, 6, 0, id).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_START_DISCOVERY, playType, 0, id).sendToTarget();
                }
            }
        }

        @Override
        public void stopDiscovery(String id) {
            LogUtil.i(TAG, "stopDiscovery");
            mHandler.obtainMessage(MSG_STOP_DISCOVERY, id).sendToTarget();
        }

        // Returns only the mDNS flag, unlike the V1 method that asks the library client; the id
        // argument is not checked.
        @Override
        public boolean isDiscovering(String id) {
            LogUtil.i(TAG, "isDiscovering:" + isMdnsDiscovering);
            return isMdnsDiscovering;
        }

        // Same shape as requestService but posts MSG_REQUEST_SERVICE2, which connects through
        // requestServiceUp with halfScreenToFullPlay false. lastInfo keeps this request so a later
        // resumeMirror can replay it.
        @Override
        public int requestService2(String id, MelmeZaDevice device) throws RemoteException {
            try {
                LogUtil.i(TAG, "requestService2:" + pritfDeviceInfo(device));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDisconnectReceiverRegistered.set(true);
            StatsUtils.getInstance().startTimer(1);
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.device = device;
            lastInfo = info;
            LogUtil.d(TAG, "requestService2 lastInfo = " + lastInfo);
            MelmeZaClientInfo tempInfo = mMelmeZaClientMap.get(info.id);
            if (tempInfo != null) {
                tempInfo.device = device;
                mMelmeZaClientMap.put(info.id, tempInfo);
            }
            setUrlToMirror(false);
            mHandler.obtainMessage(MSG_REQUEST_SERVICE2, info).sendToTarget();
            return 2;
        }

        // Ignores its argument and reports 0.
        @Override
        public int setVideoCiculateSwitch(boolean isRecycleVideo) throws RemoteException {
            return 0;
        }

        // Returns -1 unless startWfdService found mirroring supported and a MirrorServer exists.
        // The field is read once into a local so the null check and the call use the same object
        // even if another thread clears mMirrorServer in between.
        @Override
        public int getDeviceInfo(int infoCode) throws RemoteException {
            LogUtil.i(TAG, "getDeviceInfo");
            int deviceinfo = -1;
            if (!sMirror) {
                return deviceinfo;
            }

            MirrorServer server = mMirrorServer;
            if (server != null) {
                deviceinfo =  server.getDeviceInfo(infoCode);
            }

            return deviceinfo;
        }

        // infoCode 1 reports the library client's current connection error and 2 the local
        // client's timeout error; any other code, or no recorded error, returns null. The keys
        // match CONN_ERROR_CODE_KEY, CONN_ERROR_MSG_KEY and the device keys declared further down.
        @Override
        public Bundle getErrorMsgInfo(int infoCode) throws RemoteException {
            LogUtil.i(TAG, "getErrorMsgInfo with type:" + infoCode);
            Bundle result = null;
            if (infoCode == 1) {
                if (null != mClient) {
                    ConnErrorCode connErrorCode = mClient.getCurrentConnErrorCode();
                    if (null != connErrorCode) {
                        result = new Bundle();
                        result.putInt("errorCode", connErrorCode.getCode());
                        result.putString("errorMsg", connErrorCode.getErrorMsg());
                        if ((mConnection != null) && (mConnection.connection != null)) {
                            com.xiaomi.melmeza.MelmeZaDevice connDevice =
                                    mConnection.connection.getConnectionDevice();
                            // Device details are added only for a discovery protocol above 256,
                            // the same threshold getRemoteMelmeZaDevice uses; empty strings are
                            // left out of the bundle.
                            if (connDevice != null && connDevice.getDiscoveryProtocol() > 256) {
                                String connectDeviceVersion = connDevice.getAppVersion();
                                String connectDeviceModel = connDevice.getPlatformId();
                                String connectionNetworkType = connDevice.getNetworkType();
                                if (!TextUtils.isEmpty(connectDeviceVersion)) {
                                    result.putString("app_version", connectDeviceVersion);
                                }
                                if (!TextUtils.isEmpty(connectDeviceModel)) {
                                    result.putString("model", connectDeviceModel);
                                }
                                if (!TextUtils.isEmpty(connectionNetworkType)) {
                                    result.putString("network_type", connectionNetworkType);
                                }
                            }

                        }
                    }
                }
            } else if (infoCode == 2) {
                if (null != melmezaLocalClient) {
                    ConnErrorCode connErrorCode = melmezaLocalClient.getCurrentTimeoutErrorCode();
                    if (null != connErrorCode) {
                        result = new Bundle();
                        result.putInt("errorCode", connErrorCode.getCode());
                        result.putString("errorMsg", connErrorCode.getErrorMsg());
                    }
                }
            }
            return result;
        }

        // False unless mirroring is supported (sMirror) and a server exists; the local copy serves
        // the same purpose as in getDeviceInfo.
        @Override
        public boolean isSupportPhoto() throws RemoteException {
            LogUtil.i(TAG, "isSupportPhoto");
            boolean isSupport = false;
            if (!sMirror) {
                return isSupport;
            }

            MirrorServer server = mMirrorServer;
            if (server != null) {
                isSupport = server.isSupportPhoto();
            }

            return isSupport;
        }

        // Needs a connected display, since isMirroring is set in onDisplayConnected. After
        // starting the show it pauses the mirror with code 5, the code the play type 5 toggle
        // uses, but leaves mIsPhotoScreen unchanged. Returns -1 when not mirroring.
        @Override
        public int startShow() throws RemoteException {
            LogUtil.i(TAG, "startShow");
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }
            mMirrorServer.startShow();
            mImageShowStarted = true;
            mMirrorServer.pause(5);
            return 0;
        }

        // Undoes startShow in reverse order, resume(6) then stopShow, and does nothing if no show
        // was started; it reports 0 in every case.
        @Override
        public int stopShow() throws RemoteException {
            LogUtil.i(TAG, "stopShow");
            if (isMirroring  && mMirrorServer != null && mImageShowStarted) {
                mMirrorServer.resume(6);
                mMirrorServer.stopShow();
                mImageShowStarted = false;
            }
            return 0;
        }

        // Starts the show on demand, so the first photo call both switches screens with pause(5)
        // and shows the image. Returns -1 when not mirroring, otherwise the server's result.
        @Override
        public int showPhoto(String id) throws RemoteException {
            LogUtil.i(TAG, "showPhoto");
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }

            if (!mImageShowStarted) {
                startShow();
            }
            int ret = mMirrorServer.showPhoto(id);
            return ret;
        }

        // Same guard and on-demand startShow as showPhoto; the direction and degree go to the
        // server unchanged.
        @Override
        public int rotatePhoto(String imageID, boolean clockwise, float degree) throws RemoteException {
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }
            if (!mImageShowStarted) {
                startShow();
            }
            int result = mMirrorServer.rotatePhoto(imageID, clockwise, degree);
            return result;
        }

        // Same guard and on-demand startShow as showPhoto; the pivot, start and end points and the
        // degree go to the server unchanged.
        @Override
        public int zoomPhoto(String imageID, int pivotX, int pivotY, int startX,
                int startY, int endX, int endY, float degree) throws RemoteException {
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }

            if (!mImageShowStarted) {
                startShow();
            }
            int result = mMirrorServer.zoomPhoto(imageID, pivotX, pivotY, startX, startY, endX, endY, degree);
            return result;
        }

        // Same guard and on-demand startShow as showPhoto, then the server runs the slideshow with
        // the given interval and cycle flag.
        @Override
        public int startSlideshow(int intervalTime, boolean isCycle) throws RemoteException {
            LogUtil.i(TAG, "startSlideshow");
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }

            if (!mImageShowStarted) {
                startShow();
            }
            int result = mMirrorServer.startSlideshow(intervalTime, isCycle);
            return result;
        }

        // Reports 0 rather than -1 when there is nothing to stop, so a stop before any start is
        // not an error for the caller.
        @Override
        public int stopSlideshow() throws RemoteException {
            LogUtil.i(TAG, "stopSlideshow");
            if (!isMirroring || mMirrorServer == null || !mImageShowStarted) {
                return 0;
            }
            return mMirrorServer.stopSlideshow();
        }

        // The mode is recorded only when a server exists. captureAudioStatusChanged forwards only
        // in mode 1, and the rotation watcher reports only in mode 0.
        @Override
        public void updateMirrorMode(int mode) throws RemoteException {
            if (mMirrorServer != null) {
                mCurrentMirrorMode = mode;
                mMirrorServer.updateMirrorMode(mode);
            }
        }

        // Forwards straight to the Paipai client with no checks.
        @Override
        public void setAdbConfig(int type, int disable) throws RemoteException {
            mPaipaiClient.setAdbConfig(type, disable);
        }

        // Builds a library device marked as scanner projection with discovery protocol 1, converts
        // it and reports it to every client. It is not stored in any device map, so a later
        // request for its id resolves only if mDNS or the library also reported it. A non-numeric
        // id makes Integer.parseInt throw; the catch logs it and no client is told.
        @Override
        public void setScannerProjectionInfo(String id, String name, String ip, String idHash, String mac, int port) throws RemoteException {
            LogUtil.i(TAG, "setScreenProjectionInfo.");
            try {
                com.xiaomi.melmeza.MelmeZaDevice device = new com.xiaomi.melmeza.MelmeZaDevice();
                device.setIp(ip);
                device.setMac(mac);
                device.setName(name);
                device.setDiscoveryProtocol(1);
                device.setPort(port);
                device.setId(Integer.parseInt(id));
                device.setIdhash(idHash);
                device.setScannerProjection(true);
                MelmeZaDevice parseDevice = parseClientDevice(device);
                if (mMelmeZaClientMap != null) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        entry.getValue().callback.onDeviceFound(parseDevice);
                        LogUtil.i(TAG, "scanner report device:" + pritfDeviceInfo(parseDevice));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on the handler as MSG_SEND_VERIFYCODE; the code travels in a transient info object
        // and is never stored in the client map.
        @Override
        public int sendVerifyCodeData(String id, MelmeZaDevice device, int verifyCode)
                throws RemoteException {
            LogUtil.i(TAG, "sendVerifyCodeData.");
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.verifyCode = verifyCode;
            Logger.i(TAG, "verifyCode received");
            info.device = device;
            mHandler.obtainMessage(MSG_SEND_VERIFYCODE, info).sendToTarget();
            return 0;
        }

        // Posts MSG_CANCLE_VERIFY_DIALOG, whose handler ends the cast through disconnectCast if
        // the one-shot flag is still set; the device is carried but not used there.
        @Override
        public void cancleVerifyDialog(String id, MelmeZaDevice device) throws RemoteException {
            LogUtil.i(TAG, "cancleVerifyDialog.");
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.device = device;
            mHandler.obtainMessage(MSG_CANCLE_VERIFY_DIALOG, info).sendToTarget();
        }

        // Returns the id of the MirrorServer's virtual display under VIRTUAL_DISPLAY_ID, or null
        // when not mirroring or when no virtual display exists.
        @Override
        public Bundle getMirrorDetailInfo() throws RemoteException {
            if (!isMirroring || mMirrorServer == null ) {
                return null;
            }
            Bundle result = null;
            MirrorServer server = mMirrorServer;
            VirtualDisplay virtualDisplay = server.getVirtualDisplay();
            if (virtualDisplay != null) {
                result = new Bundle();
                result.putInt("virtual_display_id", virtualDisplay.getDisplay().getDisplayId());
            }
            return result;
        }

        // Passes the key and result to the Paipai client unchanged.
        @Override
        public void reciveOOBinfo(String key, int result) throws RemoteException {
            mPaipaiClient.reciveOOBinfo(key, result);
        }

        // Passes the network settings to the Paipai client unchanged.
        @Override
        public void sendConfigNetworkInfo(String ssid, String psd, String codeindex, int appId) throws RemoteException {
            mPaipaiClient.sendConfigNetworkInfo(ssid, psd, codeindex, appId);
        }

        // The V2 counterpart of the V1 requestService, using the caller's own id; it also saves
        // lastInfo so resumeMirror can replay it, and returns the same constant 2.
        @Override
        public int requestService(String id, MelmeZaDevice device) {
            LogUtil.i(TAG, "requestService");
            try {
                LogUtil.i(TAG, "requestService==deviceType==" + device.getDeviceType() +
                        "supportType=" + device.getSupportType() + "byconnect=" + device.getConnectType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDisconnectReceiverRegistered.set(true);
            StatsUtils.getInstance().startTimer(1);
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.device = device;
            lastInfo = info;
            LogUtil.d(TAG, "requestService lastInfo:" + lastInfo);
            MelmeZaClientInfo tempInfo = mMelmeZaClientMap.get(info.id);
            if (tempInfo != null) {
                tempInfo.device = device;
                mMelmeZaClientMap.put(info.id, tempInfo);
            }
            setUrlToMirror(false);
            mHandler.obtainMessage(MSG_REQUEST_SERVICE, info).sendToTarget();
            return 2;
        }

        // Sends the raw bytes over the library client; mClient must already have been built by
        // onCreate.
        @Override
        public void sendData(int outDataType, byte[] data) throws RemoteException {
            mClient.sendData(outDataType, data);
        }
    };

    /**
     * Written on binder threads by requestService and requestService2 and read on the main thread
     * by resumeMirror, hence volatile. It keeps the device of the last request after discovery has
     * cleared the device maps.
     */
    private volatile MelmeZaService.MelmeZaClientInfo lastInfo;

    /**
     * Written by updateMirrorMode on a binder thread and read in display callbacks and the
     * rotation watcher; 0 enables rotation reports and 1 enables capture-audio reports.
     */
    private volatile int mCurrentMirrorMode;

    /**
     * Static and shared by every service instance, so registration state survives a service
     * restart within the same process.
     *
     * Shared across instances and set elsewhere. The disconnect and error paths clear it with
     * compareAndSet, so only one of them calls disconnectCast.
     *
     * Static and atomic, so all instances share it. The code shown only clears it with
     * compareAndSet, so disconnectCast runs once each time it was set to true.
     */
    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);

    /**
     * Set true in onDisplayConnected and false in onDisplayDisconnected; the photo calls,
     * getMirrorDetailInfo and resumeMirror check it, so none of them act before the remote display
     * connects.
     */
    private volatile boolean isMirroring = false;

    public static final String ACTION_MELMEZA_CLIENT = "com.xiaomi.miplay.action.MELMEZA_CLIENT_SERVICE";

    public static final String ACTION_MELMEZA_STOP = "com.xiaomi.miplay.client.action.MELMEZA_COMMAND";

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

    /**
     * Same value as CIRCULATE_STATUS_CIRCULATE.
     */
    public static final int MODE_CIRCULATE = 3;

    /**
     * isDrariroBind and notifyNotification repeat this literal instead of using the constant.
     */
    private static final String PACKAGE_NAME_DRARIRO = "com.drariro.service";

    private Context mContext;

    /**
     * Same literal as ID_TVTAOBAO.
     */
    public static final String DEFAULT_ID = "DIANSHICHAOREN";

    private Object mRemoteDisplay;

    private DiscoveryControl mDiscoveryControl;

    /**
     * Id of the most recent MSG_INIT or MSG_UNINIT. isDrariroBind compares it to the drariro
     * package name, and disconnected() acts only while the map still holds this id.
     */
    private String mUnitID = "";

    /**
     * Reset to 0 before each library request and set to the library's service type in
     * onConnectionInitiated; static and public, so every instance shares it.
     */
    public static int mServiceType = 0;

    /**
     * Library devices with a discovery protocol below 4, keyed by device id. The request paths
     * resolve a client's device id here; MSG_START_DISCOVERY clears it, so a request for an id
     * from an earlier discovery round finds nothing.
     */
    private SparseArray<com.xiaomi.melmeza.MelmeZaDevice> mDeviceMap = new SparseArray<>();

    /**
     * Devices with a discovery protocol of 4 or above, filled and cleared alongside mDeviceMap;
     * requests for such devices look here instead.
     */
    private SparseArray<com.xiaomi.melmeza.MelmeZaDevice> mLyraDeviceMap = new SparseArray<>();

    /**
     * Remembers the last connected protocol 2 devices whose sub version is at least 2. Discovery
     * restarts do not clear it, so message 12 and isIdm_Lan can still resolve the device
     * afterwards; onDestroy clears it.
     */
    private SparseArray<com.xiaomi.melmeza.MelmeZaDevice> mLastConnectDeviceIDMMdnsMap = new SparseArray<>();

    /**
     * Holds the client package's own MelmeZaDevice type, while the three maps above hold
     * com.xiaomi.melmeza.MelmeZaDevice. Entries cannot be moved between them without conversion.
     */
    private SparseArray<MelmeZaDevice> mClientDeviceMap = new SparseArray<>();

    /**
     * Created by message 20 only when the circulate permission check passes; while it is null
     * every circulate and mirror-mode step is skipped and disconnects go straight to the client.
     * Volatile because display callbacks read it from other threads.
     */
    private volatile MiPlayClientManage manage;

    /**
     * Created in onCreate with deviceCallback and set to null in onDestroy; it decides whether an
     * mDNS result counts as new or changed before it reaches mCallback.
     */
    private MdnsDeviceManager mdnsDeviceManager;

    /**
     * Last play type given to MSG_START_DISCOVERY. 7 hides devices without an IP, 9 turns on
     * media-data filtering and circulate forwarding, and 6 makes mDNS results ignored.
     */
    private volatile int playType;

    /**
     * Passed to PermissionActivity as the "versioncode" extra and compared against
     * Build.VERSION_CODES.Q in hasExternalStoragePermission.
     */
    private static int versioncode = 0;

    /**
     * Filled from MiracastResponseExtra in onConnectSuccess and added to the display-success
     * bundle for unrecognised protocols; onCreate and an onBind with an unknown action reset it.
     */
    private static String sMac = "";

    private static String sP2pMac = "";

    private static final int num = 2;

    /**
     * Created anew by each startWfdService and handed to the MirrorServer; closeWdfSerice ends any
     * P3 or HDR notice, stops it and clears the field.
     */
    private HyperOsDisplayManager mHyperOsDisplayManager;

    /**
     * Service-wide connection progress using MelmeZaClientInfo codes: 5 after library init, 6
     * after discovery start, 7 when a connection is stored, 8 on disconnect, 9 on failure, and 0
     * after disconnected(). disconnected() calls mClient.disconnect only while it is in the 5 to 9
     * range.
     */
    private int mMiconnectStatus = 0;

    /**
     * Only logged.
     */
    private int mP2pStatus = 0;

    /**
     * Holds the RTSP codes 15 to 18 from MelmeZaClientInfo, or 0 after disconnected(). While it
     * equals CLIENT_STATUS_RTSP_CONNECTED (16), library connect failures and type 4 or 6
     * disconnects do not call disconnectCast.
     */
    private int mRtspStatus = 0;

    /**
     * Records only the first failure of a session: 0 means none, and MSG_INIT and
     * MSG_START_DISCOVERY reset it. Library failures set -1, a display error -4 and a display
     * disconnect 17; later failures see a non-zero value and leave it.
     */
    private int mFirstFaildStatus = 0;

    public static final String DISPLAY_INFO_WHAT = "what";

    public static final String DISPLAY_INFO_TIME = "time";

    public static final String DISPLAY_RTSP_STARTUP = "rtsp_startup";

    public static final String SWITCH_MIRROR = "switch_mirror";

    /**
     * Values of mCurrentMirrorMode; the rotation watcher compares with the literal 0 rather than
     * this constant.
     */
    private static final int MIRROR_MODE = 0;

    private static final int SUB_SCREEN_MODE = 1;

    /**
     * Taken from isMiCategory in onConnectionInitiated for service types 4 and 6; the
     * non-upgradable branch calls startWfdService only when this and isMiconnectP2PMode() both
     * hold.
     */
    private boolean mbMiconnectP2p = false;

    private String mp2pIP = "192.168.49.1";

    /**
     * Assigned by notifyNotification.
     */
    private NotificationManager mNotificationManager;

    /**
     * Created and registered by registerNetworkLister in onCreate, unregistered and cleared in
     * onDestroy.
     */
    private BroadcastReceiver mNetworkReceiver;

    private ScreenStatusReceiver mScreenStatusReceiver;

    private ScreenRecorderReceiver mScreenRecorderReceiver;

    /**
     * Lets a Wi-Fi disconnect during play type 7 post message 13 once; a Wi-Fi connect while mDNS
     * is discovering sets it back to true and removes any pending message 13.
     */
    private boolean isFirstDisconnect = true;

    /**
     * Set by MSG_STOP_DISCOVERY only for the screen-off id "10000" and only while mDNS was
     * running; message 18 consumes it and restarts mDNS.
     */
    private boolean needResumeMdnsDiscovery = false;//是否需要恢复mdns的搜索

    /**
     * Serialises disconnectCast, so two teardown callers on different threads cannot run
     * disconnected() at the same time.
     */
    private Lock mLockBroadcast;

    private static final int RESUMEMIRROR_STATUS_UNKNOWN = -1;

    private static final int RESUMEMIRROR_STATUS_START = 0;

    private static final int RESUMEMIRROR_STATUS_FINISH = -2;

    /**
     * Starts at RESUMEMIRROR_STATUS_UNKNOWN (-1). It moves to START (0) or FINISH (-2), so the
     * states are not ordered by value. It is volatile for cross-thread reads.
     *
     * -1 is the reset value. 0 marks a mirror resume in progress, which changes how connect and
     * disconnect are reported.
     *
     * disconnected() restores this -1 value.
     */
    private volatile int mResumeMirrorStatus = -1;

    /**
     * 7236 is the Wi-Fi Display RTSP control port.
     *
     * Passed to startWfdService together with the IP and frequency.
     */
    private int mirrorPort = 7236;

    /**
     * Local IP used for the RTSP server, chosen by onStartRtspServers from its argument or the
     * Wi-Fi address; onDisplayPrepared sends it to the peer for cast types 1 and 2.
     */
    private String LocalIp;

    /**
     * Held while a request is handled (messages 4 and 12) and while disconnected() runs, so a
     * teardown from a callback thread cannot interleave with a request. It is public, so other
     * code can take it too.
     */
    public Lock mLockControl;

    /**
     * Id passed to startForeground; reusing one id makes later calls replace the same
     * notification.
     */
    private static int NOTIFICATION_ID = 20044;

    public static int CIRCULATE_STATUS_IDLE = 0;

    public static int CIRCULATE_STATUS_MIRROR = 1;

    /**
     * Compared against manage.getMirrorMode. When it matches, disconnect and error paths keep the
     * mirror and send no disconnect to the client.
     *
     * getMirrorMode returns this value while circulating, and disconnected() then keeps the mirror
     * and sends no disconnect.
     */
    public static int CIRCULATE_STATUS_CIRCULATE = 3;

    /**
     * Built by setCastConnectInfo: type 1 for a protocol 1 request, 2 for the IDM mDNS path in
     * onConnectionInitiated, 3 from onConnectionResult and 4 from onLyraServerDisplayRequest.
     * onDisplayPrepared branches on the type, onDisplayInfo and the rotation watcher act only for
     * type 4, and getCastType returns -1 while it is null.
     */
    private CastConnectInfo mCastConnectInfo;

    /**
     * Monitor for closeWdfSerice, so concurrent teardown callers stop the MirrorServer once; the
     * second caller finds the field already null.
     */
    private Object mCloseMirror = new Object();

    /**
     * False for every request and true only from resumeMirror. It goes into DataParameter and
     * createNameString payloads, and startWfdService skips the notification while it is true.
     */
    private boolean isUrlToMirror = false;

    /**
     * Only onLyraServerDisplayRequest writes this field. The other callbacks declare a local freq
     * that shadows it.
     *
     * -100 is the "not set" sentinel that onStartRtspServers also recognises.
     */
    private int freq = -100;

    /**
     * Only assigned here, so onCreate always starts the circulate permission check.
     */
    private boolean circulateSwitch = true;

    /**
     * Built only when isMiui15() is false; startWfdService and closeWdfSerice register and remove
     * its callback under the same condition.
     */
    private MiuiCheckMirrorSecure checkMirrorSecure;

    // Wraps the library connection so that a client's disconnect request is forwarded to it
    private static class MelmeZaConnectionImpl extends IMelmeZaConnection.Stub {
        /**
         * Read directly by getErrorMsgInfo, onDisplayInfo, onDisplayConnected and
         * getRemoteMelmeZaDevice to reach the connected device.
         */
        com.xiaomi.melmeza.IMelmeZaConnection connection;

        MelmeZaConnectionImpl(com.xiaomi.melmeza.IMelmeZaConnection connection) {
            this.connection = connection;
        }

        /**
         * Reports 0 whether or not a connection was held.
         */
        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "user disconnect");
            if (this.connection != null) {
                this.connection.disconnect();
            }

            return 0;
        }
    }

    /**
     * Bound to the main looper, so every case runs one at a time on the main thread; binder calls,
     * receivers and library callbacks post here to keep changes to shared state ordered.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("MelmeZaQuickService", "handleMessage type:" + msg.what);
            switch (msg.what) {
                // MSG_INIT. Registers the client, starts the foreground notification for
                // non-drariro ids, initialises Paipai, then either initialises the library client
                // or waits for PermissionActivity to report granted permissions.
                case 0: {
                    Logger.i("MelmeZaQuickService", "build time:202603092039");
                    Logger.i("MelmeZaQuickService", "commit :3fbc921a");
                    Logger.i("MelmeZaQuickService", "versionCode:1501");
                    Logger.i("MelmeZaQuickService", "versionName:4.1.0.5-releases");
                    // A client that passed a null callback is never added to the map but still
                    // triggers a library init below.
                    MelmeZaClientInfo clientInfo = (MelmeZaClientInfo) msg.obj;
                    int deviceType = msg.arg1;
                    // A new session starts with no recorded first failure.
                    mFirstFaildStatus = 0;
                    mUnitID = clientInfo.id;
                    // For the drariro id the notification is posted later by startWfdService, once
                    // mirroring starts.
                    if (!isDrariroBind()) {
                        notifyNotification();
                    }
                    if (null != clientInfo.callback) {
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
                        // The library is initialised when it is not inited yet or when the caller
                        // gave no callback; otherwise it is already running and would not call
                        // onInitSuccess again, so the client is told at once. Example: a second V2
                        // client with a callback while mClient is inited takes the else branch and
                        // gets onInitSuccess immediately.
                        if (!mClient.isInited() || null == clientInfo.callback) {
                            LogUtil.i("MelmeZaQuickService", "ClientInfo init" + clientInfo.id);
                            if (mMelmeZaClientMap.containsKey(clientInfo.id)) {
                                // Status 0 (INIT) is what mCallback.onInitSuccess looks for when
                                // it notifies clients.
                                mMelmeZaClientMap.get(clientInfo.id).status = MelmeZaClientInfo.CLIENT_STATUS_INIT;
                            }
                            mClient.init(clientInfo.id, deviceType, mCallback);
                            // Enters the 5 to 9 range that disconnected() checks before
                            // disconnecting the library.
                            mMiconnectStatus = 5;
                        } else {
                            LogUtil.i("MelmeZaQuickService", "ClientInfo callback");
                            mMelmeZaClientMap.get(clientInfo.id).status = MelmeZaClientInfo.CLIENT_STATUS_INIT;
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
                        // Runs when PermissionActivity reports back: a non-empty map lists refused
                        // permissions, while an empty one means all were granted and the same init
                        // steps as above run.
                        PermissionUtils.PermissionInit initListener = new PermissionUtils.PermissionInit() {
                            @Override
                            public void init(HashMap<String, String> hashMap) {
                                if (hashMap.size() > 0) {
                                    LogUtil.i("MelmeZaQuickService", "AddInterFace 000");
                                    if (null != clientInfo.callback) {
                                        try {
                                            // Example: RECORD_AUDIO and ACCESS_FINE_LOCATION
                                            // refused give 0x100 | 0x80 = 0x180, so the client
                                            // receives error code -384.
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
                                        if (mMelmeZaClientMap.containsKey(clientInfo.id)) {
                                            mMelmeZaClientMap.get(clientInfo.id).status = MelmeZaClientInfo.CLIENT_STATUS_INIT;
                                        }
                                        mClient.init(clientInfo.id, deviceType, mCallback);
                                        mMiconnectStatus = 5;
                                    } else {
                                        LogUtil.i("MelmeZaQuickService", "ClientInfo callback");
                                        mMelmeZaClientMap.get(clientInfo.id).status = MelmeZaClientInfo.CLIENT_STATUS_INIT;
                                        try {
                                            clientInfo.callback.onInitSuccess();
                                            StatsUtils.getInstance().trackEvent(-1);
                                            LogUtil.i("MelmeZaQuickService", "melmeza init end");
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The listener is removed only after a successful grant; a
                                    // refusal leaves it registered.
                                    PermissionUtils.RemoveInterface();
                                }


                            }
                        };
                        PermissionUtils.AddInterFace(initListener);

                        // Starting an activity from the application context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(App.get(), PermissionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("versioncode", versioncode);
                        App.get().startActivity(intent);


                    }
                    //获取设备id
                    if (!MelmeZa.isExistDeviceId()) {
                        // The device id is fetched asynchronously; the callback only logs it and
                        // MSG_INIT does not wait for it.
                        MelmeZa.initId(MelmeZaService.this, new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("MelmeZaQuickService", "deviceId:" + MelmeZa.getDeviceId());
                            }
                        });
                    }
                    break;
                }
                // MSG_UNINIT. Removes the client, uninitialises Paipai, tears the library down
                // only when no client remains, and runs the one-shot disconnectCast.
                case 1:
                    /*清空该id*/
                    String id = (String) msg.obj;
                    mUnitID = id;
                    // Runs for any client's uninit, even when other clients remain registered.
                    mPaipaiClient.unInit();
                    LogUtil.i("MelmeZaQuickService", "mServiceType:" + mServiceType + "mP2pStatus=" + mP2pStatus);
                    mMelmeZaClientMap.remove(id);
                    LogUtil.i("MelmeZaQuickService", "mMelmeZaClientMap size:" + mMelmeZaClientMap.size());
                    // Other clients keep the library client running; only the last removal calls
                    // mClient.unInit.
                    if (mMelmeZaClientMap.isEmpty()) {
                        mClient.unInit();
                    }
                    LogUtil.i("MelmeZaQuickService", "uninit sendBroadcast  state ");
                    // compareAndSet makes this the single caller if the flag was set; when another
                    // teardown path already cleared it, nothing is done here.
                    if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                        disconnectCast();
                        LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  disconnectCast");
                    }

                    // Dropping the stored projection intent makes hasExternalStoragePermission
                    // return false, so the next init goes through PermissionActivity again.
                    ShotApplication.getInstance().setMediaProjectionManager(null);
                    ShotApplication.getInstance().setIntent(null);
                    break;
                // MSG_START_DISCOVERY. Starts mDNS and library discovery, clears the device caches
                // and tells every client discovery has started.
                case 2:
                    int play_type = msg.arg1;
                    String idByStartdic = (String) msg.obj;
                    LogUtil.i("MelmeZaQuickService", "playType:" + play_type);
                    setPlayType(play_type);
                    if (mDiscoveryControl != null) {
                        LogUtil.i("MelmeZaQuickService", "mdns startDiscovery");
                        // The parameter keys are the stringified indices 0 to 2; message 18 builds
                        // the same DiscoveryInfo to resume mDNS, so the two must stay identical.
                        DiscoveryInfo discoveryInfo = new DiscoveryInfo();
                        discoveryInfo.params.put(String.valueOf(0), "_melmeza_lan._tcp.local.");
                        discoveryInfo.params.put(String.valueOf(1), String.valueOf(5355));
                        discoveryInfo.params.put(String.valueOf(2), String.valueOf(500));
                        mDiscoveryControl.startDiscovery(4, discoveryInfo);
                        isMdnsDiscovering = true;
                    }
                    if (mdnsDeviceManager != null) {
                        // reset() runs before the lost-check thread is resumed, so loss checking
                        // restarts from a reset manager.
                        mdnsDeviceManager.reset();
                        mdnsDeviceManager.continueCheckLostThread();
                    }

                    /* 同步原生搜索OEM发现厂商视频投屏客户端
                     * 如果是播放视频播到了飞屏进去启动搜索不需要再次启动*/
                    if (manage != null && getPlayType() != 7) {
                        LogUtil.i("MelmeZaQuickService", "startdiscovery miplayaudioclient");
                        manage.startDiscoveryWithCaller(2, 9);
                    }
                    // Re-arms the one-shot disconnectCast for this session.
                    sDisconnectReceiverRegistered.set(true);
                    mFirstFaildStatus = 0;
                    // Status 1 equals STATUS_INITIALIZED, which the V1 isDiscovering checks.
                    if (mMelmeZaClientMap.containsKey(idByStartdic)) {
                        mMelmeZaClientMap.get(idByStartdic).status = 1;
                    }
                    // Devices from the previous round are dropped, so requests resolve only ids
                    // found from now on; mLastConnectDeviceIDMMdnsMap is kept for resume.
                    mDeviceMap.clear();
                    mClientDeviceMap.clear();
                    mLyraDeviceMap.clear();
                    SwitchDeviceManager.getInstance().clear();
                    // A running discovery is stopped first so it restarts in the mode chosen
                    // below.
                    if (mClient.isDiscovering()) {
                        mClient.stopDiscovery();
                    }
                    if (mDiscoveryType == 8) {
                        mClient.startDiscovery(8);
                    } else {
                        mClient.startDiscovery(1);
                    }
                    // The try wraps the whole loop, so a RemoteException from one client skips the
                    // clients after it in iteration order.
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
                    // Marks discovery as started in the service-wide progress.
                    mMiconnectStatus = 6;
                    break;
                // MSG_STOP_DISCOVERY. The id "10000" comes from the screen-off message 17 and
                // stops only mDNS; any other id also stops library discovery and notifies clients.
                case 3:
                    String idByStopdic = (String) msg.obj;
                    // Computed before mDNS is stopped, because isMdnsDiscovering is cleared just
                    // below. Example: screen off while mDNS runs sets it true, and message 18
                    // later restarts mDNS.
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
                    // resumeMirror posts "-1", which is not "10000", so that path stops library
                    // discovery too.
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
                // MSG_REQUEST_SERVICE. Runs under mLockControl and connects either through the
                // local state machine (protocol 1) or through the library client with a device
                // resolved from the discovery caches.
                case 4:
                    mLockControl.lock();
                    MelmeZaClientInfo clientInfoRequest = (MelmeZaClientInfo) msg.obj;
                    if (null != clientInfoRequest.device) {
                        LogUtil.i("MelmeZaQuickService", "request device:" + clientInfoRequest.device.getName() + "idhash="
                                + clientInfoRequest.device.getIdhash() + "id:" + clientInfoRequest.device.getId());
                        int version = Build.VERSION.SDK_INT;
                        LogUtil.i("MelmeZaQuickService", "Build.VERSION.SDK_INT:" + version);
                        // On Android 12 (S) and later PermissionActivity is shown before
                        // connecting; the request continues without waiting for it.
                        if (version >= Build.VERSION_CODES.S) {
                            Intent intent = new Intent(App.get(), PermissionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("versioncode", versioncode);
                            App.get().startActivity(intent);
                        }
                        // A fresh request is not a resume, so onDisplayConnected must report
                        // success to the client.
                        mResumeMirrorStatus = -1;
                        // Protocol 1 devices came from mDNS and are connected by
                        // melmezaLocalClient, which is re-initialised for each request.
                        if (clientInfoRequest.device.getDiscoveryProtocol() == 1) {
                            LogUtil.i("MelmeZaQuickService", "discovery_protocol_mdns");
                            if (mMelmeZaClientMap.containsKey(clientInfoRequest.id)) {
                                mMelmeZaClientMap.get(clientInfoRequest.id).status = MelmeZaClientInfo.CLIENT_STATUS_REQUEST;
                            }
                            if (melmezaLocalClient != null) {
                                melmezaLocalClient.init();
                                if (melmezaLocalClient.getClientStateMachine() != null) {
                                    // Cast type 1 with no IP: onDisplayPrepared later hands
                                    // LocalIp and the port to melmezaLocalClient.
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
                                    // The parameters are kept in the Constant singleton;
                                    // resumeMirror reads them back to reconnect without a new
                                    // request.
                                    Constant.getInstance().setParameter(dataParameter);
                                    // Posts connect message 1 with the device's ip and port to the
                                    // state machine.
                                    MelmeZaService.this.sendMessage(melmezaLocalClient.getClientStateMachine(), clientInfoRequest.device.getIp(), clientInfoRequest.device.getPort());
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "clientStateMachine is null");
                                }
                            }
                        } else {
                            // Library devices are resolved by id in the map that matches their
                            // protocol, as mCallback stored them; if the id is missing, for
                            // example after discovery restarted, no request is made and the client
                            // is not told here.
                            com.xiaomi.melmeza.MelmeZaDevice melmeZaDevice;
                            int discoveryProtocol = clientInfoRequest.device.getDiscoveryProtocol();
                            if (discoveryProtocol >= 4) {
                                melmeZaDevice = mLyraDeviceMap.get(clientInfoRequest.device.getId());
                            } else {
                                melmeZaDevice = mDeviceMap.get(clientInfoRequest.device.getId());
                            }
                            LogUtil.d("MelmeZaQuickService", "request MelmeZaDevice:" + melmeZaDevice);
                            LogUtil.i("MelmeZaQuickService", "deviceId:" + clientInfoRequest.device.getId());
                            int deviceType = clientInfoRequest.device.getDeviceType();
                            if (null != melmeZaDevice) {
                                // A non-zero device type from the client overrides the discovered
                                // one on the cached device object.
                                if (deviceType != 0) {
                                    melmeZaDevice.setDeviceType(deviceType);
                                }
                                /*如果存在则取出来，设置对应的状态*/
                                if (mMelmeZaClientMap.containsKey(clientInfoRequest.id)) {
                                    mMelmeZaClientMap.get(clientInfoRequest.id).status = MelmeZaClientInfo.CLIENT_STATUS_REQUEST;
                                }
                                // Any earlier library connection is dropped and mServiceType reset
                                // before the new request.
                                mClient.disconnect();
                                mServiceType = 0;
                                LogUtil.i("MelmeZaQuickService", "discoveryprotocol：" + discoveryProtocol);

                                int connect_type = clientInfoRequest.device.getConnectType();
                                // Connect type 2 switches to the wear comm type; protocol 2
                                // devices with sub version 2 or more are remembered for resume and
                                // switch comm type; other devices keep the current comm type.
                                if (connect_type == 2) {
                                    LogUtil.i("MelmeZaQuickService", "updateCommType: wear");
                                    mClient.updateWearCommType();
                                } else if (discoveryProtocol == 2 && melmeZaDevice.getSubVersion() >= 2) {
                                    mLastConnectDeviceIDMMdnsMap.put(melmeZaDevice.getId(), melmeZaDevice);
                                    LogUtil.i("MelmeZaQuickService", "updateCommType: idm_mdns");
                                    mClient.updateCommType();
                                }
                                // updateConnectType maps connect type 4 to 1 before the call.
                                int status = mClient.requestService(melmeZaDevice, updateConnectType(connect_type));
                                // A non-zero status tells only the requesting client, with code
                                // -5.
                                if (status != 0) {
                                    try {
                                        if (mMelmeZaClientMap.containsKey(clientInfoRequest.id)) {
                                            mMelmeZaClientMap.get(clientInfoRequest.id).callback.onConnectFail(-5, "requestService error");
                                        }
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
                // Stops the mDNS lost-check thread for good, whereas message 3 only pauses it.
                case 5:
                    if (mdnsDeviceManager != null) {
                        mdnsDeviceManager.destoryCheckLostThread();
                    }
                    break;
                // Messages 6, 7, 9 and 10 come from videoCallback and are only logged.
                case 6:
                    LogUtil.i("MelmeZaQuickService", "msg_onInitsuccess");
                    break;
                case 7:
                    LogUtil.i("MelmeZaQuickService", "msg_onIniterror");
                    break;
                // Message 8 from videoCallback.resumeMirror. It is accepted only from -1 and moves
                // to 0 (resume in progress) before resumeMirror runs, so a second 8 during the
                // resume is dropped.
                case 8:
                    LogUtil.i("MelmeZaQuickService", "msg_resumemirror mResumeMirrorStatus：" + mResumeMirrorStatus);
                    if (mResumeMirrorStatus != -1) {
                        LogUtil.i("MelmeZaQuickService", "resumeMirror-ing,Abandon this cmd");
                        break;
                    }
                    // Re-arms disconnectCast so a failed resume can still tear down.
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
                // Message 11 from videoCallback.closeMirror: stops the mirror and tells every
                // client it is disconnected, without disconnecting the library.
                case 11:
                    LogUtil.i("MelmeZaQuickService", "msg_closemirror");
                    closeWdfSerice();
                    if (null != mMelmeZaClientMap) {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            sendDisconnectToDrariro(entry.getValue().callback);
                        }
                    }
                    break;
                // Message 12, posted by resumeMirror with lastInfo for devices not on protocol 1.
                // It is skipped once the user ended the cast (-2, set by message 21).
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
                    // Bits 4 and 8 of the discovery protocol mark Lyra support. Example: protocol
                    // 12 (8|4) and protocol 4 both give true, protocol 2 gives false.
                    boolean isOK = ((discoveryProtocol & 8) != 0 || (discoveryProtocol & 4) != 0);
                    LogUtil.i("MelmeZaQuickService", "resume mirror,supportLyra:" + isOK);
                    // Lyra devices, or an established library cast, reconnect through
                    // requestService2 with halfScreenToFullPlay true, which keeps
                    // mResumeMirrorStatus at 0 so the success is not reported to the client again.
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
                            // The device comes from mLastConnectDeviceIDMMdnsMap, which survives
                            // discovery restarts; if it was never remembered, nothing is
                            // requested.
                            com.xiaomi.melmeza.MelmeZaDevice melmeZaDevice = mLastConnectDeviceIDMMdnsMap.get(clientInfo1.device.getId());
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
                                    mMelmeZaClientMap.get(clientInfo1.id).status = MelmeZaClientInfo.CLIENT_STATUS_REQUEST;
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
                // Message 13 after network loss. mDNS devices are cleared and every client gets
                // onDeviceLost for each converted device that has an IP; two clients and three
                // such devices produce six calls. mClientDeviceMap itself keeps the entries.
                case 13:
                    if (mdnsDeviceManager != null) {
                        mdnsDeviceManager.clearAllDevices();
                    }
                    if (null != mMelmeZaClientMap) {
                        try {
                            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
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
                // Messages 14 to 16 carry transient info objects built by the V2 binder.
                case 14:
                    requestService2((MelmeZaClientInfo) msg.obj, false);
                    break;
                case 15:
                    sendVerifyCodeData((MelmeZaClientInfo) msg.obj);
                    break;
                case 16:
                    cancleVerifyDialog((MelmeZaClientInfo) msg.obj);
                    break;
                // Screen-off handling, per its log lines: pauses the current screen once, with 1
                // for the mirror or 3 for photos, then stops only mDNS through the "10000" id.
                case 17:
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
                    mHandler.obtainMessage(MSG_STOP_DISCOVERY, "10000").sendToTarget();
                    break;
                // Screen-on handling: resumes with 2 or 4 when paused, then restarts mDNS only if
                // message 3 recorded that it was running.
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
                // Stops the mirror for the screen-recorder event and drops the reference;
                // foreground state is dropped only for drariro.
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
                // Builds the video switch manager on the main thread once the pool thread found
                // the circulate permission.
                case 20:
                    manage = new MiPlayClientManage(getApplicationContext());
                    manage.initAsync(videoCallback, getPackageName() + ":switch_mirror");
                    break;
                // Message 21 from melmeZaConnectionCallback: -2 marks a user-ended cast so message
                // 12 will not resume it, then the library connection is dropped.
                case 21:
                    if(mClient != null){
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

    /**
     * Each callback fans out to every entry in mMelmeZaClientMap. A null map makes the callbacks
     * that check for it return without doing anything.
     */
    private RemoteDisplayAdmin.Listener mRemoteDisplayListener = new RemoteDisplayAdmin.Listener() {
        // what 10001 forwards the virtual display id to every client. Other what values are
        // forwarded only for cast type 4, with timing and the connected device's details; clients
        // without a stored connection are skipped.
        @Override
        public void onDisplayInfo(int what, Bundle bundle) {
            Bundle infoBundle = new Bundle();
            if (mCastConnectInfo == null || mMelmeZaClientMap == null) {
                return;
            }
            Iterator iter = mMelmeZaClientMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MelmeZaClientInfo info = (MelmeZaClientInfo) entry.getValue();
                try {
                    // infoBundle is created once and reused for every client, so keys written for
                    // one client are still present for the next.
                    infoBundle.putInt("what", what);
                    if (what == 10001) {
                        infoBundle.putInt("virtual_display_id", bundle.getInt("display_id"));
                        info.callback.onDisplayInfo(infoBundle);
                    } else {
                        if (4 == mCastConnectInfo.getCastType()) {
                            MelmeZaConnectionImpl playConnectionImpl = info.mClientConnection;
                            String s = "onDisplayInfo";
                            if (playConnectionImpl == null) {
                                LogUtil.e("MelmeZaQuickService", s + " playConnection == null");
                                continue;
                            }
                            com.xiaomi.melmeza.MelmeZaDevice playDevice = playConnectionImpl.connection.getConnectionDevice();
                            LogUtil.d("MelmeZaQuickService", "playDevice = " + playDevice);
                            int displayTime = bundle.getInt("display_time");
                            // rtsp_startup is copied only when present; -1 stands for absent.
                            int rtspStartup = bundle.getInt("rtsp_startup", -1);
                            if (rtspStartup != -1) {
                                infoBundle.putInt("rtsp_startup", rtspStartup);
                            }
                            infoBundle.putInt("time", displayTime);
                            infoBundle.putInt("conn_medium_type", playDevice.getConnMediumTypes());
                            infoBundle.putString("model", playDevice.getPlatformId());
                            infoBundle.putString("app_version", playDevice.getAppVersion());
                            infoBundle.putString("network_type", playDevice.getNetworkType());
                            infoBundle.putString("device_mac", playDevice.getDeviceMac());
                            info.callback.onDisplayInfo(infoBundle);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("MelmeZaQuickService", "onDisplayInfo failed!!!", e);
                }
            }
        }

        // Forwarded only in mirror mode 1; in any other mode the status change is dropped.
        @Override
        public void captureAudioStatusChanged(int status) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            Iterator iter = mMelmeZaClientMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MelmeZaClientInfo info = (MelmeZaClientInfo) entry.getValue();
                try {
                    if (mCurrentMirrorMode == 1) {
                        LogUtil.i("MelmeZaQuickService", "captureAudioStatusChanged status = %d", status);
                        info.callback.onCaptureAudioStatusChanged(status);
                    }
                } catch (Exception e) {
                    LogUtil.e("MelmeZaQuickService", "onCaptureAudioResume failed!!!", e);
                }
            }
        }

        // Ignored.
        @Override
        public void onUnderRun(String data) {
        }

        // Asks each client with status 4 or higher; the last answer in iteration order is
        // returned, and "" when none answers. A RemoteException ends the loop with whatever answer
        // was already held.
        @Override
        public String getPrevPhoto(String currentPath, boolean del) {
            String prev = "";
            if (mMelmeZaClientMap != null) {
                try {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().status >= 4) {
                            prev = entry.getValue().callback.getPrevPhoto(currentPath, del);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.i("MelmeZaQuickService", "getPrevPhoto " + "prev:" + prev);
            return prev;
        }

        // Same rule as getPrevPhoto, for the next photo.
        @Override
        public String getNextPhoto(String currentPath, boolean del) {
            String next = "";
            if (mMelmeZaClientMap != null) {
                try {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().status >= 4) {
                            next = entry.getValue().callback.getNextPhoto(currentPath, del);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.i("MelmeZaQuickService", "getNextPhoto " + "next:" + next);
            return next;
        }

        // Display is up: marks mirroring, stops timer 3 started in startWfdService and tells each
        // client that has a device, choosing the connection handle and bundle contents by
        // discovery protocol. During a resume (status 0) the client is not told;
        // manage.resumeMirrorSuccess is called instead.
        @Override
        public void onDisplayConnected(Surface surface, int width, int height, int densityDpi, int flags) {
            LogUtil.i("MelmeZaQuickService", "onDisplayConnected.");
            isMirroring = true;

            StatsUtils.getInstance().stopTimer(3);

            // One bundle is shared by all clients, so keys put for an earlier client stay in it
            // for the next.
            Bundle bundle = new Bundle();

            if (mMirrorServer != null) {
                boolean supportP3 = mMirrorServer.supportP3();
                boolean supportHdr = mMirrorServer.supportHdr();
                LogUtil.i("MelmeZaQuickService", "supportP3 = " + supportP3 + " supportHdr = " + supportHdr);

                bundle.putBoolean("supportP3", supportP3);
                bundle.putBoolean("supportHdr", supportHdr);
            }

            if (mMelmeZaClientMap != null) {
                try {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        MelmeZaDevice device = entry.getValue().device;
                        if (device == null) {
                            LogUtil.e("MelmeZaQuickService", "device is null");
                            continue;
                        }
                        LogUtil.d("MelmeZaQuickService", "on displayConnected:device:" + device);
                        int discoveryprotocol = device.getDiscoveryProtocol();
                        // Lyra devices (bit 4 or 8) get the connected device's medium type, MAC,
                        // network type, app version and model, and melmeZaConnectionCallback as
                        // the handle, so a client disconnect goes through closeWdfSerice. Clients
                        // without a stored connection are skipped.
                        if ((discoveryprotocol & 4) != 0
                                || (discoveryprotocol & 8) != 0) {
                            MelmeZaConnectionImpl conn = entry.getValue().mClientConnection;
                            if (conn == null) {
                                LogUtil.e("MelmeZaQuickService", "onDisplayConnected but playConnection is null!");
                                continue;
                            }
                            if (manage != null) {
                                // 0 means a resume is in progress, set by message 8.
                                if (mResumeMirrorStatus != 0) {
                                    if (!TextUtils.isEmpty(device.getMac())) {
                                        manage.connectMirrorSuccess(device.getMac());
                                    }
                                    bundle.putBoolean("mirro",sMirror);
                                    com.xiaomi.melmeza.MelmeZaDevice playDevice = conn.connection.getConnectionDevice();
                                    String mac = playDevice.getDeviceMac();
                                    String networktype = playDevice.getNetworkType();
                                    String appversion = playDevice.getAppVersion();
                                    String model = playDevice.getPlatformId();
                                    bundle.putInt("conn_medium_type", playDevice.getConnMediumTypes());
                                    bundle.putString("device_mac", mac);
                                    bundle.putString("network_type", networktype);
                                    bundle.putString("app_version", appversion);
                                    bundle.putString("model", model);
                                    entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback,bundle);
                                    LogUtil.i("MelmeZaQuickService", "report onDisplaySuccess");
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "resume mirror,no report onDisplaySuccess");
                                    manage.resumeMirrorSuccess();
                                }
                            } else {
                                bundle.putBoolean("mirro",sMirror);
                                com.xiaomi.melmeza.MelmeZaDevice playDevice = conn.connection.getConnectionDevice();
                                String mac = playDevice.getDeviceMac();
                                String networktype = playDevice.getNetworkType();
                                String appversion = playDevice.getAppVersion();
                                String model = playDevice.getPlatformId();
                                bundle.putInt("conn_medium_type", playDevice.getConnMediumTypes());
                                bundle.putString("device_mac", mac);
                                bundle.putString("network_type", networktype);
                                bundle.putString("app_version", appversion);
                                bundle.putString("model", model);
                                entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback,bundle);
                            }
                            // Message 10 tells the local state machine that RTSP succeeded.
                            if (melmezaLocalClient.getClientStateMachine() != null) {
                                sendRtspSuccessMessage(melmezaLocalClient.getClientStateMachine());
                            }
                            // The resume, if any, is over whichever way it went.
                            mResumeMirrorStatus = -1;
                        } else if (discoveryprotocol == 1) {
                            // Protocol 1 clients get the bundle without device details.
                            if (manage != null) {
                                if (mResumeMirrorStatus != 0) {
                                    if (!TextUtils.isEmpty(device.getMac())) {
                                        manage.connectMirrorSuccess(device.getMac());
                                    }
                                    bundle.putBoolean("mirro",sMirror);
                                    entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback, bundle);
                                    LogUtil.i("MelmeZaQuickService", "report onDisplaySuccess");
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "resume mirror,no report onDisplaySuccess");
                                    manage.resumeMirrorSuccess();
                                }
                            } else {
                                bundle.putBoolean("mirro",sMirror);
                                entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback, bundle);
                            }
                            if (melmezaLocalClient.getClientStateMachine() != null) {
                                sendRtspSuccessMessage(melmezaLocalClient.getClientStateMachine());
                            }
                            mResumeMirrorStatus = -1;
                        } else if(discoveryprotocol == 2){
                            LogUtil.i("MelmeZaQuickService", "discovery_protocol_idm_mdns");
                            if (manage != null) {
                                if (mResumeMirrorStatus != 0) {
                                    if (!TextUtils.isEmpty(device.getMac())) {
                                        manage.connectMirrorSuccess(device.getMac());
                                    }
                                    bundle.putBoolean("mirro",sMirror);
                                    // Protocol 2 hands the client its own stored connection, not
                                    // melmeZaConnectionCallback as the bit-flag and protocol 1
                                    // branches do.
                                    entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                                    LogUtil.i("MelmeZaQuickService", "report onDisplaySuccess");
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "resume mirror,no report onDisplaySuccess");
                                    manage.resumeMirrorSuccess();
                                }
                            } else {
                                bundle.putBoolean("mirro",sMirror);
                                entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                                LogUtil.i("MelmeZaQuickService", "mClientConnection:" + entry.getValue().mClientConnection);
                            }
                            // Recording CLIENT_STATUS_RTSP_CONNECTED keeps later library connect
                            // failures and type 4 or 6 disconnects from calling disconnectCast.
                            mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_CONNECTED;
                            mResumeMirrorStatus = -1;
                        } else if ( device.getRemoteDeviceSupportLanP2P()==1 && discoveryprotocol == 2) {
                            LogUtil.i("MelmeZaQuickService", "discovery_protocol_idm_ble_p2p");
                            bundle.putBoolean("mirro",sMirror);
                            entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                            LogUtil.i("MelmeZaQuickService", "onDisplaySuccess mClientConnection:" + entry.getValue().mClientConnection);
                            mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_CONNECTED;
                        } else {
                            // Any other protocol is reported only to clients in status 4 or
                            // higher, with the MACs taken from onConnectSuccess.
                            LogUtil.i("MelmeZaQuickService", "protocol error.");
                            if (entry.getValue().status >= 4) {
                                bundle.putString("mac", sMac);
                                bundle.putString("p2pMac", sP2pMac);
                                bundle.putBoolean("mirro",sMirror);
                                entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                                LogUtil.i("MelmeZaQuickService", "mClientConnection:" + entry.getValue().mClientConnection);
                                mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_CONNECTED;
                                LogUtil.i("MelmeZaQuickService", "play status : " + mRtspStatus);
                            }
                        }

                    }
                } catch (RemoteException e) {
                    LogUtil.e("MelmeZaQuickService", "onDisplayConnected exception!", e);
                }
            }
        }

        // The RTSP server is listening on port, and the cast type decides how that port reaches
        // the peer: 3 sends upgradable P2P info to the stored IP, 2 a payload with LocalIp, 1
        // hands IP and port to melmezaLocalClient, 4 a prepared message to the stored IP. Without
        // cast info nothing is sent.
        @Override
        public void onDisplayPrepared(int port) {
            LogUtil.i("MelmeZaQuickService", "onDisplayPrepared:" + port);
            if (mCastConnectInfo == null) {
                return;
            }
            int currentcastType = mCastConnectInfo.getCastType();
            LogUtil.i("MelmeZaQuickService", "castType:" + currentcastType);
            if (currentcastType == 3) {
                String ip = mCastConnectInfo.getIp();
                LogUtil.i("MelmeZaQuickService", "localIp:" + MelmeZa.convertIp(ip) + "  port:" + port);
                if (mClient != null) {
                    // The port is passed as a string to createNameString together with the play
                    // type and url-to-mirror flag.
                    mClient.sendUpGradableP2PInfo(ip, SystemUtils.createNameString(port + "", getPlayType(), isUrlToMirror()));
                }
            } else if (currentcastType == 2) {
                LogUtil.i("MelmeZaQuickService", "LocalIp:" + MelmeZa.convertIp(LocalIp) + "  port:" + port);
                mClient.sendPayload(false, LocalIp, SystemUtils.createNameString(port + "", getPlayType(), isUrlToMirror()));
            } else if (currentcastType == 1) {
                LogUtil.i("MelmeZaQuickService", "LocalIp:" + MelmeZa.convertIp(LocalIp) + "  port:" + port);
                if (melmezaLocalClient != null) {
                    melmezaLocalClient.setMirrorPort(port);
                    melmezaLocalClient.setMirrorIp(LocalIp);
                    melmezaLocalClient.onDisplayPreparedSuccess();
                }
            } else if (currentcastType == 4){
                String ip = mCastConnectInfo.getIp();
                mClient.sendDisplayPreparedMsg(ip,port);
            }
        }

        // isMirroring is cleared at once on the calling thread so photo calls stop immediately;
        // the rest runs on the main thread.
        @Override
        public void onDisplayDisconnected() {
            LogUtil.i("MelmeZaQuickService","onDisplayDisconnected");
            LogUtil.i("MelmeZaQuickService"," onDisplayDisconnected Broadcast Disconnected to link");
            isMirroring = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    syncDisplayDisconnected();
                }
            });
        }

        // Tells every client what 10002. With a local state machine, protocol 1 and Lyra clients
        // get resume-failure and mirror-mode handling, then the machine gets RTSP disconnect (11),
        // the mirror is closed and the machine cleared; without one, displayDisconnected takes
        // over.
        public void syncDisplayDisconnected(){
            LogUtil.i("MelmeZaQuickService", "syncDisplayDisconnected");
            mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_DISCONNECTED;
            Iterator iter = mMelmeZaClientMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MelmeZaClientInfo info = (MelmeZaClientInfo) entry.getValue();
                if (info != null) {
                    Bundle infoBundle = new Bundle();
                    infoBundle.putInt("what", 10002);
                    IMelmeZaClientCallback callback = info.callback;
                    if (callback != null) {
                        try {
                            callback.onDisplayInfo(infoBundle);
                        } catch (RemoteException e) {
                            LogUtil.e("MelmeZaQuickService", "onDisplayInfo error", e);
                        }
                    }
                }
            }
            if (melmezaLocalClient != null) {
                if (melmezaLocalClient.getClientStateMachine() != null) {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().device == null) {
                            LogUtil.i("MelmeZaQuickService", "device is null");
                            continue;
                        }
                        LogUtil.i("MelmeZaQuickService", "device:" + pritfDeviceInfo(entry.getValue().device));
                        int discoveryprotocol = entry.getValue().device.getDiscoveryProtocol();
                        if ((discoveryprotocol == 1) ||
                                (discoveryprotocol & 4) != 0
                                || (discoveryprotocol & 8) != 0) {
                            if (manage != null) {
                                // A resume in progress (0) that ends in a disconnect is reported
                                // to manage as a failed resume.
                                if (mResumeMirrorStatus == 0) {
                                    manage.resumeMirrorFail();
                                }
                                mResumeMirrorStatus = -1;

                                int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                // In circulate mode the mirror is kept and the client is not told.
                                if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                        }
                    }
                    LogUtil.i("MelmeZaQuickService", "sendRtspDisconnectMessage.");
                    sendRtspDisconnectMessage(melmezaLocalClient.getClientStateMachine());
                    closeWdfSerice();
                    melmezaLocalClient.clearClientStateMachine();
                    LogUtil.i("MelmeZaQuickService", "clearClientStateMachine.");
                } else {
                    displayDisconnected();
                }
            } else {
                displayDisconnected();
            }
        }

        // The error goes to clients first through sendErrorInfoToDrariRo, then the session is torn
        // down; with a state machine only protocol 1 clients get mirror-mode handling, otherwise
        // displayError runs.
        @Override
        public void onDisplayError(int error) {
            LogUtil.i("MelmeZaQuickService", " onDisplayError:" + error);
            mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_ERROR;
            sendErrorInfoToDrariRo(error);
            if (melmezaLocalClient != null) {
                if (melmezaLocalClient.getClientStateMachine() != null) {
                    {
                        for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            if (entry.getValue().device == null) {
                                LogUtil.i("MelmeZaQuickService", "device is null");
                                continue;
                            }
                            LogUtil.d("MelmeZaQuickService", "device:" + entry.getValue().device.toString());
                            LogUtil.i("MelmeZaQuickService", "device:" + entry.getValue().device.getId() + "idhash:" +
                                    entry.getValue().device.getIdhash());
                            if (entry.getValue().device.getDiscoveryProtocol() == 1) {
                                if (manage != null) {
                                    int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                    LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                    if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                        manage.disconnectMirror(entry.getValue().device.getMac());
                                        sendDisconnectToDrariro(entry.getValue().callback);
                                    } else {
                                        LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                    }
                                }else {
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                }
                            }
                        }
                        closeWdfSerice();
                    }
                } else {
                    displayError();
                }
            } else {
                displayError();
            }
        }

        // Records -4 as the first failure for clients in status 4 or higher. Protocol 2 clients
        // get the mirror-mode check, a library disconnect and closeWdfSerice; others end through
        // the one-shot disconnectCast.
        private void displayError() {
            LogUtil.i("MelmeZaQuickService", "rtsp displayError.");
            if (mMelmeZaClientMap != null) {
                {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().status >= 4) {
                            StatsUtils.getInstance().trackEvent(130);
                            if (mFirstFaildStatus == 0) {
                                mFirstFaildStatus = -4;
                                LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                            }
                            LogUtil.i("MelmeZaQuickService", "play status : " + mRtspStatus);
                        }
                        if (entry.getValue().device.getDiscoveryProtocol() == 2) {
                            if (manage != null) {
                                int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                            mClient.disconnect();
                            closeWdfSerice();
                        } else {
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                            LogUtil.i("MelmeZaQuickService", "RTSP onDisplayError  disconnectCast");
                        }

                    }
                }
            }
        }

        // Records 17 as the first failure. Protocol 2 and Lyra clients get resume-failure and
        // mirror-mode handling, a library disconnect and closeWdfSerice; others end through the
        // one-shot disconnectCast.
        private void displayDisconnected() {
            LogUtil.i("MelmeZaQuickService", "rtsp displayDisconnected");
            if (mMelmeZaClientMap != null) {
                {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().status >= 4) {
                            if (mFirstFaildStatus == 0) {
                                mFirstFaildStatus = 17;
                                LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                            }
                            LogUtil.i("MelmeZaQuickService", "play status : " + mRtspStatus);
                        }
                        int discoveryprotocol = entry.getValue().device.getDiscoveryProtocol();
                        if ((discoveryprotocol == 2) ||
                                (discoveryprotocol & 4) != 0
                                || (discoveryprotocol & 8) != 0) {
                            if (manage != null) {
                                if (mResumeMirrorStatus == 0) {
                                    manage.resumeMirrorFail();
                                }
                                mResumeMirrorStatus = -1;

                                int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    LogUtil.i("MelmeZaQuickService", "callback disconnectMirror");
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                            if (mClient != null) {
                                mClient.disconnect();
                            }
                            closeWdfSerice();
                        } else {
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                            LogUtil.i("MelmeZaQuickService", "onDisplayDisconnected  Broadcast Disconnected");
                        }

                    }
                }
            }
        }
    };

    /**
     * Library client callbacks, registered by mClient.init in MSG_INIT. The mDNS callbacks and
     * onConnectionInitiated also call it directly, so mDNS devices follow the same path as library
     * ones.
     */
    private MelmeZaClientCallback mCallback = new MelmeZaClientCallback() {
        // Caches the raw device by protocol and its converted form, then reports to every client
        // unless filtered: play type 7 hides devices without an IP, and play type 9 reports only
        // devices whose MAC or Lyra id also appears in the audio cache.
        @Override
        public void onDeviceFound(com.xiaomi.melmeza.MelmeZaDevice device) {
            if(device != null){
                try {
                    LogUtil.i("MelmeZaQuickService", "onDeviceFound:" + pritfMelmezaDeviceInfo(device));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Timer 0 was started by startDiscovery.
            StatsUtils.getInstance().stopTimer(0);
            if (device.getDiscoveryProtocol() >= 4) {
                mLyraDeviceMap.put(device.getId(), device);
            }else{
                mDeviceMap.put(device.getId(), device);
            }
            MelmeZaDevice clientDevice = parseClientDevice(device);
            mClientDeviceMap.put(device.getId(), clientDevice);
            if (getPlayType() == 7
                    && TextUtils.isEmpty(device.getIp())) {
                LogUtil.i("MelmeZaQuickService", "circulate no report ondevicefound");

            } else {
                if (getPlayType() == 9) {
                    if (TextUtils.isEmpty(device.getMac())) {
                        LogUtil.e("MelmeZaQuickService", "empty mac device no need report media_data_flow");
                        return;
                    }
                    // The check also caches the device as a mirror device, so a matching audio
                    // device found later can report it through videoCallback.onDeviceFound.
                    if (!checkCurrentDeviceNeedReportByMediaData(clientDevice)) {
                        LogUtil.i("MelmeZaQuickService", "no audio cache ignore current device:" + device.getName());
                        return;
                    } else {
                        LogUtil.i("MelmeZaQuickService", "report media_data device:" + device.getName());
                    }
                }
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while ( iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            entry.getValue().callback.onDeviceFound(clientDevice);
                            LogUtil.i("MelmeZaQuickService", "report device" + ":" + pritfDeviceInfo(clientDevice));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // Play type 9 drops the mirror cache entry; the device maps keep their entry until
        // discovery restarts.
        @Override
        public void onDeviceLost(int id) {
            LogUtil.i("MelmeZaQuickService", "onDeviceLost  " + id);
            if (getPlayType() == 9) {
                SwitchDeviceManager.getInstance().removeMirrorCache(id);
            }
            try {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while ( iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    entry.getValue().callback.onDeviceLost(id );
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Stored and filtered like onDeviceFound but without the play type 9 check, and reported
        // with onDeviceUpdate.
        @Override
        public void onDeviceUpdate(com.xiaomi.melmeza.MelmeZaDevice device) {
            LogUtil.i("MelmeZaQuickService", "onDeviceUpdate");
            LogUtil.d("MelmeZaQuickService", "melmeza onDeviceUpdate: " + device.toString());
            if (device.getDiscoveryProtocol() >= 4) {
                mLyraDeviceMap.put(device.getId(), device);
            } else {
                mDeviceMap.put(device.getId(), device);
            }
            MelmeZaDevice clientDevice = parseClientDevice(device);
            mClientDeviceMap.put(device.getId(), clientDevice);
            if (getPlayType() == 7
                    && TextUtils.isEmpty(device.getIp())) {
                LogUtil.i("MelmeZaQuickService", "circulate no report deviceupdate");
            } else {
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while ( iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            entry.getValue().callback.onDeviceUpdate(clientDevice);
                            LogUtil.i("MelmeZaQuickService", "reportUpdate:" + pritfDeviceInfo(clientDevice));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // Only logged; the request extra is left as the library built it.
        @Override
        public void onFillRequestExtra(RequestServiceExtra extra) {
            LogUtil.i("MelmeZaQuickService", "onFillRequestExtra");
        }


        // Parses connectionInfo as JSON; a parse failure leaves the defaults (empty IPs, freq 0,
        // not upgradable). Upgradable links of type 4 or 6 in P2P mode send a payload and store
        // the connection, then return. Non-upgradable 4 or 6 take one of three paths; 7 sends a
        // wear payload; other types send the default payload.
        @Override
        public void onConnectionInitiated(int serviceType, com.xiaomi.melmeza.IMelmeZaConnection connection, boolean isMiCategory, String connectionInfo) {
            LogUtil.i("MelmeZaQuickService", "onConnectionInitiated =" + serviceType+ " bMiconnectP2p=" + isMiCategory);
            String localIp = "";
            String remoteIp = "";
            int freq = 0;
            boolean isSupportUpgrade = false;
            try {
                JSONObject result = new JSONObject(connectionInfo);
                result.optInt("commType");
                localIp = result.optString("localIp");
                remoteIp = result.optString("remoteIp");
                freq = result.optInt("freq");
                isSupportUpgrade = result.optBoolean("upgradable");
            } catch (JSONException e) {
                LogUtil.e("MelmeZaQuickService", "onConnectionResult: commChannelInfo" + connectionInfo);
            }
            LogUtil.i("MelmeZaQuickService", "localIp: " + MelmeZa.convertIp(localIp) + " remoteIp: " + MelmeZa.convertIp(remoteIp) + " freq: " + freq + " ,isSupportUpgrade:" + isSupportUpgrade);

            // The return below skips the mServiceType assignment at the end unless the inner
            // branch set it.
            if (isSupportUpgrade) {
                LogUtil.i("MelmeZaQuickService", "isSupportQuickP2p:" + SystemUtils.isSupportQuickP2p());
                LogUtil.i("MelmeZaQuickService", "isMiconnectP2PMode:" + mClient.isMiconnectP2PMode());
                if ((serviceType == 4
                        || serviceType == 6)
                        && SystemUtils.isSupportQuickP2p()) {
                    mbMiconnectP2p = isMiCategory;
                    if (mClient.isMiconnectP2PMode()) {
                        // Device type 21 for tablets, 20 otherwise.
                        mClient.setDeviceType(SystemUtil.isTablet() ?  21 :  20);
                        mClient.sendPayload(true, "192.168.49.1"
                                , SystemUtils.createNameString("", getPlayType(), isUrlToMirror()));
                        initConnection(connection);
                        mServiceType = serviceType;
                    }
                }
                return;
            }
            LogUtil.i("MelmeZaQuickService", "isSupportUpgrade..");

            if ((serviceType == 4
                    || serviceType == 6)
                    && SystemUtils.isSupportQuickP2p()) {
                mbMiconnectP2p = isMiCategory;
                // Both the P2P mode and the category flag must hold; the mirror then starts on the
                // reported local IP and frequency with port 7236, while an empty IP or freq 0 only
                // logs.
                if (mClient.isMiconnectP2PMode() && mbMiconnectP2p) {
                    mClient.sendPayload(true, "192.168.49.1"
                            , SystemUtils.createNameString("", getPlayType(), isUrlToMirror()));
                    if (!localIp.isEmpty() && freq > 0){
                        StatsUtils.getInstance().stopTimer(1);
                        startWfdService(localIp, freq, 7236, true);
                    } else {
                        LogUtil.e("MelmeZaQuickService", "onConnectionInitiated  localIp error type" + serviceType);
                    }
                } else if (isIdm_Lan()) {
                    // Cast type 2; onStartRtspServers with "" and -100 takes the IP and frequency
                    // from the current Wi-Fi.
                    LogUtil.i("MelmeZaQuickService", "idm mdns mode");
                    setCastConnectInfo(2, "");
                    onStartRtspServers("", -100, false);
                } else {
                    // bUse5g only feeds the log. mCallback is the object running this method, so
                    // this branch reports -3 through onConnectFail and returns before
                    // initConnection.
                    StatsUtils.getInstance().stopTimer(1);
                    StatsUtils.getInstance().startTimer(2);
                    boolean bUse5g = serviceType == 6
                            && SystemUtils.isSupport5GP2p(App.get())
                            && SystemUtils.isSupport5Gdbs(App.get());
                    LogUtil.i("MelmeZaQuickService", "bUse5g = " + bUse5g);
                    if (mCallback != null) {
                        mCallback.onConnectFail(-3);
                        return;
                    }
                }
                initConnection(connection);
            } else if (serviceType == 7) {
                // Wear link: wearType is 1 when discovery was started in mode 8, otherwise 0, and
                // is added to the payload name.
                LogUtil.i("MelmeZaQuickService", "onConnectionInitiated = " + serviceType);
                StatsUtils.getInstance().stopTimer(1);
                int wearType = 8 == mDiscoveryType ? 1 : 0;
                LogUtil.i("MelmeZaQuickService", "wearType = " + wearType + " mDiscoveryType=" + mDiscoveryType);
                mClient.sendPayload(false, "", SystemUtils.createNameString("", getPlayType(), isUrlToMirror(), wearType));
            } else {
                // Unknown types still get the default payload.
                LogUtil.i("MelmeZaQuickService", "type error!");
                mClient.sendPayload(true, "192.168.49.1"
                        , SystemUtils.createNameString("", getPlayType(), isUrlToMirror()));
            }
            mServiceType = serviceType;
        }

        // commChannelInfo is JSON whose "commChannelInfo" field is itself a JSON string, and both
        // are parsed. Only an upgradable link with a local IP and positive freq starts RTSP, with
        // cast type 3 and pin code display on. Example: an inner object with upgradable true, a
        // localIp and freq 5180 calls onStartRtspServers with that IP and 5180.
        @Override
        public void onConnectionResult(int serviceType, String commChannelInfo, int resultCode) {
            LogUtil.i("MelmeZaQuickService", "onConnectionResult");
            String localIp = "";
            String remoteIp = "";
            int freq = 0;
            boolean isSupportUpgrade = false;
            try {
                JSONObject result = new JSONObject(commChannelInfo);
                String businessData = result.optString("commChannelInfo");
                try {
                    JSONObject result02 = new JSONObject(businessData);
                    result02.optInt("commType");
                    localIp = result02.optString("localIp");
                    remoteIp = result02.optString("remoteIp");
                    freq = result02.optInt("freq");
                    isSupportUpgrade = result02.optBoolean("upgradable");
                } catch (JSONException e) {
                    LogUtil.e("MelmeZaQuickService", "onConnectionResult: commChannelInfo" + businessData);
                }
            } catch (JSONException e) {
                LogUtil.e("MelmeZaQuickService", "onConnectionResult: commChannelInfo");
            }
            LogUtil.i("MelmeZaQuickService", "localIp: " + MelmeZa.convertIp(localIp) + " remoteIp: " + MelmeZa.convertIp(remoteIp) + " freq: " + freq + " ,isSupportUpgrade:" + isSupportUpgrade);
            if (!isSupportUpgrade) {
                return;
            } else {
                LogUtil.i("MelmeZaQuickService", "isSupportUpgrade：" + isSupportUpgrade);
                if (!TextUtils.isEmpty(localIp) && freq > 0) {
                    setCastConnectInfo(3, localIp);
                    onStartRtspServers(localIp, freq, true);
                    LogUtil.i("MelmeZaQuickService", "localIp:" + MelmeZa.convertIp(localIp));
                } else {
                    LogUtil.e("MelmeZaQuickService", "idm parameter error.");
                }
            }
        }

        // For connect medium 32, channel frequency 2 sets freq 5000 and 1 sets 2000; other mediums
        // keep freq from before, and -100 makes onStartRtspServers read it from Wi-Fi. Pin code
        // display is on unless bit 0x80 of the medium is set. Example: medium 0xA0 is not 32, so
        // freq is unchanged, and its 0x80 bit turns pin code display off.
        @Override
        public void onLyraServerDisplayRequest(MelmeZaConnection mConnection) {
            MelmeZaConnChannel connChannel = mConnection.getConnChannel();
            if (null != connChannel) {
                LogUtil.d("MelmeZaQuickService", "start display capture");
                if (connChannel.getConnectMediumType() == 32) {
                    int channelFreq = connChannel.getFrequency();
                    LogUtil.d("MelmeZaQuickService", "channel frequency = " + channelFreq);

                    if (channelFreq != 0) {
                        if (channelFreq == 2) {
                            freq = 5000;
                        } else if (channelFreq == 1) {
                            freq = 2000;
                        }
                    }
                }
                setCastConnectInfo(4, connChannel.getLocalIp());

                onStartRtspServers(connChannel.getLocalIp(), freq, (connChannel.getConnectMediumType() & 0x80) == 0);
            }

        }

        // Stores the connection for every requesting client.
        @Override
        public void onLyraConnectSuccess( com.xiaomi.melmeza.IMelmeZaConnection connection) {
            LogUtil.d("MelmeZaQuickService", "onLyraConnectSuccess");
            connection.getConnChannel();
            initConnection(connection);
        }

        // The first connection wraps mConnection and later ones keep it. Type 7 with no extra
        // reports onDisplaySuccess; every other case casts extra to MiracastResponseExtra, saves
        // its MACs and reports onConnectSuccess. Only clients in status 4 or higher are told.
        @Override
        public void onConnectSuccess(int serviceType, RespondServiceExtra extra, com.xiaomi.melmeza.IMelmeZaConnection connection) {
            LogUtil.i("MelmeZaQuickService", "onConnectSuccess : " + serviceType);
            if (null == mConnection) {
                mConnection = new MelmeZaConnectionImpl(connection);
            }
            Bundle bundle = new Bundle();
            if (serviceType == 7
                    && extra == null) {
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            if(entry.getValue().status >= 4) {
                                entry.getValue().callback.onDisplaySuccess(mConnection, bundle);
                            }
                            LogUtil.i("MelmeZaQuickService", "callback.onDisplaySuccess");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MiracastResponseExtra responseExtra = (MiracastResponseExtra)  extra;
                sMac = responseExtra.getMac();
                bundle.putString("mac", sMac);
                sP2pMac = responseExtra.getP2pMac();
                bundle.putString("p2pMac",sP2pMac);
                if (serviceType == 1) {
                    // Service type 1 also starts MiracastControlImpl with both MACs.
                    new MiracastControlImpl().startAndConnect(sMac, sP2pMac);
                }
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            if(entry.getValue().status >= 4) {
                                entry.getValue().callback.onConnectSuccess(mConnection, bundle);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Ignored in circulate mode. For each client in status 4 or higher, the one-shot
        // disconnectCast runs unless RTSP is connected, and -1 is recorded as the first failure.
        // This overload does not call the clients' onConnectFail.
        @Override
        public void onConnectFail(int errorCode) {
            LogUtil.i("mi_connect_MelmeZaClient", "onConnectFail():errorCode " + errorCode);
            if (isCirculateMode()) {
                return;
            }
            mMiconnectStatus = 9; // connect failed
            if (mMelmeZaClientMap != null) {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    if (entry.getValue().status >= 4) {
                        if (mRtspStatus != MelmeZaClientInfo.CLIENT_STATUS_RTSP_CONNECTED) {
                            LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast onConnectFail to link");
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                        }
                        if (mFirstFaildStatus == 0) {
                            mFirstFaildStatus = -1;//第一次连接失败
                            LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                        }
                    }
                }
            }
        }

        // Like the one-argument overload but forwards errorCode and info to each requesting client
        // before the teardown check; a RemoteException from one client is logged and the loop goes
        // on.
        @Override
        public void onConnectFail(int errorCode, String info) {
            LogUtil.i("mi_connect_MelmeZaClient", "onConnectFail():errorCode " + errorCode);
            if (isCirculateMode()) {
                return;
            }
            mMiconnectStatus = 9; // connect failed
            if (mMelmeZaClientMap != null) {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    MelmeZaClientInfo mDeviceInfo = entry.getValue();
                    if (mDeviceInfo == null) {
                        continue;
                    }
                    if(mDeviceInfo.status >= 4) {
                        try {
                            mDeviceInfo.callback.onConnectFail(errorCode, info);
                        } catch (RemoteException e) {
                            LogUtil.e("MelmeZaQuickService", "connect callback error!", e);
                        }
                        if (mRtspStatus != MelmeZaClientInfo.CLIENT_STATUS_RTSP_CONNECTED) {
                            LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast onConnectFail to link");
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                        }
                        if (mFirstFaildStatus == 0) {
                            mFirstFaildStatus = -1;//第一次连接失败
                            LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                        }
                    }
                }
            }
        }

        // Types 4 and 6 end through the one-shot disconnectCast and tell manage the user
        // disconnected each protocol 2 device; 1 stops MiracastControlImpl; 7 runs disconnectWear;
        // other types are ignored.
        @Override
        public void Disconnect(int serviceType) {
            LogUtil.i("MelmeZaQuickService", "Disconnect() ,serviceType: " + serviceType);
            switch (serviceType) {
                case 4:
                case 6:
                    if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                        disconnectCast();
                    }
                    if (mMelmeZaClientMap != null) {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            if (entry.getValue().device != null
                                    && entry.getValue().device.getDiscoveryProtocol() == 2 && manage != null) {
                                manage.userDisconnectMirror(entry.getValue().device.getMac());
                                LogUtil.d("MelmeZaQuickService", "send userDisconnectMirror:" + entry.getValue().device.getMac());
                            }
                        }
                    }
                    break;
                case 1:
                    new MiracastControlImpl().stop();
                    break;
                case 7:
                    disconnectWear();
                    break;
                default:
                    break;
            }
        }

        // Types 4 and 6 tear down only outside circulate mode and while RTSP is not connected. For
        // any type, a client in status 4 or higher sets mMiconnectStatus 8 and records -1 as the
        // first failure.
        @Override
        public void onDisconnect(int serviceType) {
            LogUtil.i("MelmeZaQuickService", "onDisconnect serviceType: " + serviceType);
            switch (serviceType) {
                case 4:
                case 6:
                    LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast Disconnected to link");

                    if (!isCirculateMode()) {
                        LogUtil.i("MelmeZaQuickService", "play status:" + mRtspStatus + " ," + sDisconnectReceiverRegistered.get());
                        if (mRtspStatus != MelmeZaClientInfo.CLIENT_STATUS_RTSP_CONNECTED) {
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                                LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast Disconnected");
                            }
                        }
                    }
                    break;
                case 1:
                    new MiracastControlImpl().stop();
                    break;
                case 7:
                    disconnectWear();
                    break;
                default:
                    break;
            }
            if (mMelmeZaClientMap != null) {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    if (entry.getValue().status >= 4) {
                        mMiconnectStatus = 8; // disconnected
                        if (mFirstFaildStatus == 0) {
                            mFirstFaildStatus = -1;//第一次连接失败
                            LogUtil.i("MelmeZaQuickService", "play status  miconnect  onDisconnect：" + mFirstFaildStatus);
                        }
                        LogUtil.i("MelmeZaQuickService", "play status : " + mMiconnectStatus);
                    }
                }
            }
        }

        // Only clients in status 4 or higher get the bytes.
        @Override
        public void onReceived(byte[] message) {
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        if(entry.getValue().status >= 4) {
                            entry.getValue().callback.onReceived(message);
                        }
                        LogUtil.i("MelmeZaQuickService", "callback.onReceived");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only clients still in status 0 are told, so a client that is already discovering (status
        // 1) is not told twice; the stats event is tracked once per entry.
        @Override
        public void onInitSuccess() {
            LogUtil.i("MelmeZaQuickService", "onInitSuccess size " + mMelmeZaClientMap.size());
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        LogUtil.i("MelmeZaQuickService", " ClientInfo: " + entry.getValue().id +":status "+ entry.getValue().status);
                        if (entry.getValue().status == MelmeZaClientInfo.CLIENT_STATUS_INIT) {
                            entry.getValue().callback.onInitSuccess();
                        }
                        StatsUtils.getInstance().trackEvent(-1);
                        LogUtil.i("MelmeZaQuickService", "melmeza init end");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every registered client is told, regardless of status.
        @Override
        public void onVerifyCodeConfirmResult(int resultCode) {
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        entry.getValue().callback.onVerifyCodeConfirmResult(resultCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every registered client is told, regardless of status.
        @Override
        public void onVerifyCodeState(int state) {
            Logger.i("MelmeZaQuickService", "onVerifyCodeState:" + state);
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        entry.getValue().callback.onVerifyCodeState(state);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Paipai results, forwarded to every registered client without status checks.
     */
    private PaipaiClientCallback mPaipaiCallback = new PaipaiClientCallback() {
        // The client receives mPaipaiConnectionCallback as its handle, so its disconnect reaches
        // the Paipai client instead of the library.
        @Override
        public void onConnectSuccess(String name, String mac, int port, boolean queryDisplayFlag) {
            LogUtil.i("MelmeZaQuickService", " paipai onConnectSuccess");
            if (mMelmeZaClientMap == null) {
                return;
            }
            Bundle bundle = new Bundle();
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onDisplaySuccess(mPaipaiConnectionCallback, bundle);
                    LogUtil.i("MelmeZaQuickService", "paipai callback.onDisplaySuccess");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Every client gets the reason with a fixed message.
        @Override
        public void onConnectFail(int reason) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onConnectFail(reason, "pai_pai connect failed");
                    LogUtil.i("MelmeZaQuickService", "callback.onConnectFail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Every client is told it is disconnected; the reason is not forwarded.
        @Override
        public void onDisconnect(String reason) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                sendDisconnectToDrariro(entry.getValue().callback);
            }
        }

        // Ignored.
        @Override
        public void onServiceFound(com.xiaomi.melmeza.MelmeZaDevice device) {
        }

        // Ignored.
        @Override
        public void onServiceUpdated(com.xiaomi.melmeza.MelmeZaDevice device) {

        }

        // Reported to clients as onPaipaiInitSuccess.
        @Override
        public void onInitSuccess() {
            LogUtil.i("MelmeZaQuickService", "PaipaiClient-InitSuccess!!!");
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onPaipaiInitSuccess();
                    LogUtil.i("MelmeZaQuickService", "callback.onPaipaiInitSuccess");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Only logged.
        @Override
        public void onInitError() {
            LogUtil.i("MelmeZaQuickService", "PaipaiClient-onInitError!");
        }

        // Every client gets the status unchanged.
        @Override
        public void onConfigNetworkStatus(int status) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onConfigNetworkStatus(status);
                    LogUtil.i("MelmeZaQuickService", "paipai callback.onConfigNetworkStatus");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handle given to clients by the Paipai onConnectSuccess; disconnect asks the Paipai client to
     * drop its service and reports 0.
     */
    private IMelmeZaConnection mPaipaiConnectionCallback = new IMelmeZaConnection.Stub() {
        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "drariro call paipai disconnect.");
            mPaipaiClient.disconnectService(null);
            return 0;
        }
    };

    /**
     * mDNS results from DiscoveryControl, registered in initMelmeZaMdns. They are turned into
     * library device objects with discovery protocol 1 and fed into mCallback.
     */
    private DiscoveryClientCallback mDiscoveryClientCallback = new DiscoveryClientCallback() {
        // Results are ignored while the play type is 6 or 8 (the V2 binder maps 8 to 6), and only
        // type 4 results are used.
        @Override
        public void onDeviceFound(DiscoveryDeviceInfo info) {
            if (info == null
                || getPlayType() == 6
                || getPlayType() == 8) {
                return;
            }

            LogUtil.i("MelmeZaQuickService", "Discovery-onDeviceFound:type:" + info.getType() + ","
                + MelmeZa.convertIp(info.getIp()) + ","
                + info.getName() + "," + MelmeZa.convertMac(info.getMac()));
            if (info.getType() == 4) {
                String appData = info.getAppData();
                String mac = "";
                int id = -1;
                int deviceType = -1;
                String idmHash = null;
                int extraAbility = 0;
                if (!TextUtils.isEmpty(appData)) {
                    try {
                        JSONObject jo = new JSONObject(appData);
                        // Devices that advertise supportLyra are dropped before any MelmeZaDevice
                        // is built, so they never reach mdnsDeviceManager or mCallback.
                        if (jo.optBoolean("supportLyra")) {
                            Log.i("MelmeZaQuickService", "current device support lyra, no need to report:" + info.getName());
                            return;
                        }

                        // mac, ID, type and idhash are required: a missing one throws
                        // JSONException, fields read before it keep their values and the rest keep
                        // their defaults, such as id -1. extraAbility is optional.
                        mac = jo.getString("mac");
                        id = jo.getInt("ID");
                        deviceType = jo.getInt("type");
                        LogUtil.i("MelmeZaQuickService", "mId:" + MelmeZa.convertMac(mac) + "  deviceId:" + id + "type=" + deviceType);
                        idmHash = jo.getString("idhash");
                        extraAbility = jo.optInt("extraAbility");
                        LogUtil.i("MelmeZaQuickService", "idmHash:" + idmHash);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                com.xiaomi.melmeza.MelmeZaDevice idevice = new com.xiaomi.melmeza.MelmeZaDevice();
                idevice.setIp(info.getIp());
                idevice.setMac(mac);
                idevice.setName(info.getName());
                idevice.setDiscoveryProtocol(1);
                idevice.setPort(info.getPort());
                idevice.setId(id);
                idevice.setIdhash(idmHash);
                // The ability is shifted four bits up. Example: 3 becomes 48 (0x30); the low four
                // bits stay zero, so the value-2 bit tested by parseClientDevice is not set this
                // way.
                if (extraAbility > 0) {
                    idevice.setSupportAbility(extraAbility << 4);
                }

                // A device tryAdd rejects is offered to tryUpdate, and either accepted case goes
                // through onDeviceFound, not onDeviceUpdate. After onDestroy the manager is null
                // and nothing is reported.
                if (mdnsDeviceManager != null) {
                    if (mdnsDeviceManager.tryAdd(idevice)) {
                        if (mCallback != null) {
                            mCallback.onDeviceFound(idevice);
                        }
                    } else {
                        if (mdnsDeviceManager.tryUpdate(idevice)) {
                            if (mCallback != null) {
                                mCallback.onDeviceFound(idevice);
                            }
                        }
                    }
                }

            }
        }

        // Ignored; losses come from mdnsDeviceManager through deviceCallback.
        @Override
        public void onDeviceLost(DiscoveryDeviceInfo info) {

        }

        // Ignored; changes arrive through onDeviceFound and tryUpdate.
        @Override
        public void onDeviceUpdated(DiscoveryDeviceInfo info) {

        }
    };

    /**
     * Lost mDNS devices are reported through mCallback.onDeviceLost by id, so they reach clients
     * like library losses.
     */
    private MdnsDeviceManager.MdnsDeviceCallback deviceCallback = new MdnsDeviceManager.MdnsDeviceCallback() {
        @Override
        public void onDeviceLost(com.xiaomi.melmeza.MelmeZaDevice device) {
            if(mCallback != null) {
                mCallback.onDeviceLost(device.getId());
            }
        }
    };

    /**
     * Callbacks from melmezaLocalClient for the protocol 1 connect flow.
     */
    private IConnectionInitiatedCallback connectionInitiatedCallBack = new IConnectionInitiatedCallback() {
        // Every client is told, regardless of status, unless circulate mode suppresses it.
        @Override
        public void onConnectError(int reason, String desc) {
            LogUtil.i("MelmeZaQuickService", "cmdSession connect error");
            if (isCirculateMode()) {
                return;
            }
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onConnectFail(reason, desc);
                    LogUtil.i("MelmeZaQuickService", "callback drariro onConnectFail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteRejectConnection() {
            // The service is closed before clients are told, and this happens even when
            // mMelmeZaClientMap is null.
            closeWdfSerice();
            if (mMelmeZaClientMap == null) {
                return;
            }
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                sendDisconnectToDrariro(entry.getValue().callback);
            }
        }

        // Posted to the main thread; the empty IP and -100 make onStartRtspServers use the Wi-Fi
        // IP and frequency.
        @Override
        public void onStartRtspServer() {
            LogUtil.i("MelmeZaQuickService", "onStartRtspServer:" + Thread.currentThread().getName());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("MelmeZaQuickService", "onStartRtspServer post:" + Thread.currentThread().getName());
                    onStartRtspServers("", -100, false);
                }
            });
        }
    };

    /**
     * Handle given to Lyra and protocol 1 clients in onDisplaySuccess. For those devices message
     * 21 is posted to mark a user-ended cast, and with manage present the mirror is reported as
     * user-disconnected; each client is then told. Any exception ends the loop and is logged; the
     * result is 0.
     */
    private IMelmeZaConnection melmeZaConnectionCallback = new IMelmeZaConnection.Stub() {
        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "disconnect...");
            // The service is closed before any client is notified. This runs even when
            // mMelmeZaClientMap is null.
            closeWdfSerice();
            if (mMelmeZaClientMap == null) {
                return 0;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    if (manage != null ) {
                        MelmeZaDevice device = entry.getValue().device;
                        if (device == null) {
                            LogUtil.e("MelmeZaQuickService", "disconnect... device == null!");
                            continue;
                        }
                        int discoveryProtocol = device.getDiscoveryProtocol();
                        if (discoveryProtocol == 1
                                || (discoveryProtocol & 4) != 0
                                || (discoveryProtocol & 8) != 0) {
                            if (mHandler != null) {
                                mHandler.obtainMessage(21).sendToTarget();
                            }
                        }
                        manage.userDisconnectMirror(entry.getValue().device.getMac());

                        LogUtil.i("MelmeZaQuickService", "MirrorMode:" + manage.getMirrorMode(device.getMac()));

                        sendDisconnectToDrariro(entry.getValue().callback);
                    }else {
                        sendDisconnectToDrariro(entry.getValue().callback);
                    }
                    if (entry.getValue().device.getDiscoveryProtocol() == 1
                            && manage != null) {
                        manage.userDisconnectMirror(entry.getValue().device.getMac());
                        LogUtil.d("MelmeZaQuickService", "send userDisconnectMirror:" + entry.getValue().device.getMac());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Callbacks from MiPlayClientManage. Lifecycle events post messages 6 to 11 so they run on the
     * main thread, circulate events are forwarded only for play type 9 with at least one converted
     * device, and device events maintain the audio cache.
     */
    private MiplayVideoSwitchMirrorCallback videoCallback = new MiplayVideoSwitchMirrorCallback() {
        // Message 10 is only logged by the handler.
        @Override
        public void endCirculate() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "endCirculate.");
            mHandler.obtainMessage(10).sendToTarget();
        }

        // Forwarded to every registered client only when the play type is 9 and converted devices
        // exist.
        @Override
        public void onCirculateResult(Bundle bundle) throws RemoteException {
            int playType = getPlayType();
            LogUtil.i("MelmeZaQuickService", "onCirculateResult playType = " + playType);
            if (playType == 9) {
                if (mClientDeviceMap != null && mClientDeviceMap.size() > 0) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        LogUtil.d("MelmeZaQuickService", "onCirculateResult bundle = " + bundle);
                        entry.getValue().callback.onCirculateResult(bundle);
                    }
                }
            }
        }

        // Same condition as onCirculateResult.
        @Override
        public void onStartCirculate(Bundle bundle) throws RemoteException {
            int playType = getPlayType();
            LogUtil.i("MelmeZaQuickService", "onStartCirculate playType = " + playType);
            if (playType == 9) {
                if (mClientDeviceMap != null && mClientDeviceMap.size() > 0) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        LogUtil.d("MelmeZaQuickService", "onStartCirculate bundle = " + bundle);
                        entry.getValue().callback.onStartCirculate(bundle);
                    }
                }
            }
        }

        // Same condition as onCirculateResult.
        @Override
        public void onStopCirculate(Bundle bundle) throws RemoteException {
            int playType = getPlayType();
            LogUtil.i("MelmeZaQuickService", "onStopCirculate playType = " + playType);
            if (playType == 9) {
                if (mClientDeviceMap != null && mClientDeviceMap.size() > 0) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        LogUtil.d("MelmeZaQuickService", "onStopCirculate bundle = " + bundle);
                        entry.getValue().callback.onStopCirculate(bundle);
                    }
                }
            }
        }

        // An audio device needs a MAC. For play type 9 it is cached once per MAC, and the mirror
        // device for that MAC is reported if the mirror cache holds the MAC or the Lyra id. A
        // RemoteException ends the loop.
        @Override
        public void onDeviceFound(Bundle bundle) throws RemoteException {
            String mac = bundle.getString("mac", "");
            String name = bundle.getString("name", "");

            if (TextUtils.isEmpty(mac)) {
                LogUtil.e("MelmeZaQuickService", "switch audio device found error mac == null name = " + name);
                return;
            }

            String uuid = bundle.getString("uuid", "");
            String ip = bundle.getString("ip", "");
            String lyraDeviceId = bundle.getString("lyraDeviceId", "");
            if (getPlayType() == 9) {
                LogUtil.i("MelmeZaQuickService", "add audio found device:%s uuid:%s", name, uuid);
                if (!SwitchDeviceManager.getInstance().hasAudioCache(mac)) {
                    MelmeZaDevice audioDevice = new MelmeZaDevice();
                    audioDevice.setMac(mac);
                    audioDevice.setIp(ip);
                    audioDevice.setName(name);
                    audioDevice.setIdhash(uuid);
                    audioDevice.setLyraDeviceId(lyraDeviceId);
                    SwitchDeviceManager.getInstance().putAudioCache(audioDevice);
                }

                boolean shouldReport = SwitchDeviceManager.getInstance().hasMirrorCache(mac);
                shouldReport = SwitchDeviceManager.getInstance().hasLyraCacheInMirror(lyraDeviceId) || shouldReport;

                if (shouldReport) {
                    MelmeZaDevice device = SwitchDeviceManager.getInstance().getMirrorCache(mac);
                    if (mMelmeZaClientMap == null || device == null) {
                        return;
                    }
                    try {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            entry.getValue().callback.onDeviceFound(device);
                            LogUtil.i("MelmeZaQuickService", "report device by audio found:" + pritfDeviceInfo(device));
                        }
                    } catch (RemoteException e) {
                        LogUtil.e("MelmeZaQuickService", "onAudioDeviceFound RemoteException", e);

                    }
                } else {
                    LogUtil.i("MelmeZaQuickService", "no mirror cache ignore audio device found device:" + name);
                }
            }
        }

        // Finds the cached audio device whose idhash equals the uuid, as onDeviceFound stored it,
        // and removes it by MAC; an unknown uuid changes nothing.
        @Override
        public void onDeviceLost(Bundle bundle) throws RemoteException {
            String uuid = bundle.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                LogUtil.e("MelmeZaQuickService", "onDeviceLost uuid is null.");
                return;
            }

            String deviceMac = null;
            Iterator<MelmeZaDevice> iterator = SwitchDeviceManager.getInstance().getAudioDeviceCache().values().iterator();
            while (iterator.hasNext()) {
                MelmeZaDevice device = iterator.next();
                if (uuid.equals(device.getIdhash())) {
                    deviceMac = device.getMac();
                    break;
                }
            }

            if (deviceMac != null) {
                LogUtil.i("MelmeZaQuickService", "remove audio switch cache:" + uuid);
                SwitchDeviceManager.getInstance().removeAudioCache(deviceMac);
            }

        }

        // Ignored.
        @Override
        public void onDeviceUpdate(Bundle bundle) throws RemoteException {

        }
        
        // Posts message 7, which the handler only logs.
        @Override
        public void onInitError() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "onInitError.");
            mHandler.obtainMessage(7).sendToTarget();
        }
        
        // Posts message 6, which the handler only logs.
        @Override
        public void onInitSuccess() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "onInitSuccess.");
            mHandler.obtainMessage(6).sendToTarget();
        }
        
        // Posts message 8 so the resume runs on the main thread under its status guard.
        @Override
        public void resumeMirror() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "resumeMirror.");
            mHandler.obtainMessage(8).sendToTarget();
        }

        // Posts message 11 so the mirror is closed on the main thread.
        @Override
        public void closeMirror() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "closeMirror.");
            mHandler.obtainMessage(11).sendToTarget();
        }

        // Posts message 9, which the handler only logs.
        @Override
        public void startCirculate() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "startCirculate.");
            mHandler.obtainMessage(9).sendToTarget();
        }
    };

    /**
     * Caches the device as a mirror device, then reports whether an audio device matches by Lyra
     * id or by MAC. Example: a MAC in the audio cache gives true even without a Lyra id. Without a
     * MAC or manage it returns false and caches nothing.
     */
    private boolean checkCurrentDeviceNeedReportByMediaData(MelmeZaDevice device) {
        boolean shouldReport = false;
        String mac = device.getMac();
        if (TextUtils.isEmpty(mac)) {
            LogUtil.e("MelmeZaQuickService", "checkCurrentDeviceNeedReportByMediaData mac == null device:" + device.getName());
            return shouldReport;
        }

        if (manage == null) {
            LogUtil.e("MelmeZaQuickService", "manage service not ready maybe not support circulate!!!");
            return shouldReport;
        }

        //check lyra id
        String lyraDeviceId = device.getLyraDeviceId();


        // Caching happens before the match so an audio device found later can still report this
        // mirror device.
        if (!SwitchDeviceManager.getInstance().hasMirrorCache(mac)) {
            SwitchDeviceManager.getInstance().putMirrorCache(device);
        }

        if (!TextUtils.isEmpty(lyraDeviceId)
            && SwitchDeviceManager.getInstance().hasLyraCacheInAudio(lyraDeviceId)) {
            shouldReport = true;
        }

        if (SwitchDeviceManager.getInstance().hasAudioCache(mac)) {
            shouldReport = true;
        }
        return shouldReport;
    }

    /**
     * Drops the library connection first, then tells every client it is disconnected.
     */
    private void disconnectWear() {
        LogUtil.i("MelmeZaQuickService", " disconnect_service_type_wear");
        mClient.disconnect();
        if (mMelmeZaClientMap == null) {
            return;
        }
        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
            sendDisconnectToDrariro(entry.getValue().callback);
        }
    }

    /**
     * Reached through disconnectCast. Closes the mirror if no client is registered, then acts only
     * while the last init or uninit id is still registered: non-protocol-2 devices disconnect the
     * library while mMiconnectStatus is 5 to 9, honour circulate mode and reset RTSP and resume
     * state; protocol 2 devices are closed, disconnected and told, and the current client is set
     * to status 2.
     */
    private void disconnected() {
        LogUtil.i("MelmeZaQuickService", "disconnected.");
        mLockControl.lock();
        if (mMelmeZaClientMap.isEmpty()) {
            LogUtil.i("MelmeZaQuickService", "MapIsEmpty");
            closeWdfSerice();
        }

        if (mMelmeZaClientMap.containsKey(mUnitID)) {
            LogUtil.i("MelmeZaQuickService", "mMiconnectStatus:" + mMiconnectStatus);
            if (mMelmeZaClientMap != null) {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    if (entry.getValue().device == null) {
                        LogUtil.e("MelmeZaQuickService", "device is null");
                        continue;
                    }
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

    /**
     * Returns -1 while no cast info is set; startWfdService passes the value to MirrorServer.
     */
    private int getCastType() {
        if (mCastConnectInfo == null)
            return -1;

        LogUtil.i("MelmeZaQuickService", "getCastType:" + mCastConnectInfo.getCastType());
        return mCastConnectInfo.getCastType();
    }

    /**
     * Setting melmeza_blackcheck_mode to 1 forces it on; otherwise CpuInfo decides, so the initial
     * true is overwritten on both paths.
     */
    private boolean getIsVideoHandleEnable() {
        boolean enable = true;
        int mode = Settings.System.getInt(getContentResolver(), "melmeza_blackcheck_mode", 0);
        if (mode == 1) {
            enable = true;
        } else {
            enable = CpuInfo.isSupportBlackCheck(getApplicationContext());
        }

        LogUtil.i("MelmeZaQuickService", "getIsVideoHandleEnable " + enable);
        return enable;
    }

    /**
     * ORs one bit per refused permission: RECORD_AUDIO 0x100, READ_EXTERNAL_STORAGE 0x200,
     * REQUEST_MEDIA_PROJECTION 0x400, either location 0x80; other keys add nothing. Example:
     * storage and projection give 0x600 (1536), and coarse plus fine location together still give
     * only 0x80.
     */
    public static int getNotSupportNum(HashMap<String, String> unauthorizedPermissionMap) {
        int notSupportedFunc = 0;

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

    /**
     * Returns false at the first missing item: on API 29 to 32 coarse, fine and background
     * location; when versioncode is above Q, RECORD_AUDIO and READ_EXTERNAL_STORAGE; and in every
     * case a stored media projection intent.
     */
    private static boolean hasExternalStoragePermission(Context context) {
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

        if (ShotApplication.getInstance().getIntent() == null) {
            return false;
        }
        return true;
    }

    /**
     * Each client in status 4 or higher gets its own new wrapper around the same connection, and
     * mConnection ends up as the last one made; with no such client nothing changes.
     */
    private void initConnection(com.xiaomi.melmeza.IMelmeZaConnection connection) {
        LogUtil.i("MelmeZaQuickService", "initConnection:" + connection);
        if (mMelmeZaClientMap != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                if (entry.getValue().status >= 4) {
                    mConnection = new MelmeZaConnectionImpl(connection);
                    entry.getValue().mClientConnection = mConnection;
                    mMiconnectStatus = 7;
                    LogUtil.i("MelmeZaQuickService", "play status : " + mMiconnectStatus);
                }
            }
        }
    }

    /**
     * Runs once, since later calls see mDiscoveryControl set. Type 4 must match startDiscovery(4),
     * stopDiscovery(4) and the info.getType() check in mDiscoveryClientCallback.
     */
    private void initMelmeZaMdns() {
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
        // The content provider check runs on a pool thread; the manager itself is created by
        // message 20 on the main thread.
        ThreadPoolManager.getInstance().executeRunable(new Runnable() {
            @Override
            public void run() {
                Context context = getBaseContext();
                if (context != null && SystemUtil.hasCirculatePermissionByContentProvider(context, "melmeza_url_circulate")) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(20).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Only the first entry in map iteration order decides: a protocol 2 device in circulate mirror
     * mode gives true, anything else false. Without manage it returns false at once.
     */
    private boolean isCirculateMode() {
        LogUtil.i("MelmeZaQuickService", "isCirculateMode.");
        if (manage == null) {
            return false;
        }
        if (mMelmeZaClientMap != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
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
        // Like isCirculateMode it looks only at the first entry. A protocol 2 device qualifies
        // when its sub version, taken from the remembered device or else mDeviceMap, is 2 or more;
        // an unknown device counts as version 0.
        if (mMelmeZaClientMap != null) {
            LogUtil.i("MelmeZaQuickService", "isIdm_Lan size=" + mMelmeZaClientMap.size());
            Iterator<Map.Entry<String, MelmeZaClientInfo>> entries = mMelmeZaClientMap.entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<String, MelmeZaClientInfo> entry = entries.next();
                if ((entry.getValue()).device.getDiscoveryProtocol() == 2) {
                    com.xiaomi.melmeza.MelmeZaDevice melmezaDevice = null;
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

                    if (version >= 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the platform build flag directly, whereas onCreate uses SystemUtil.isInternational.
     */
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

    /**
     * True for version 15 and above, as SystemUtil.getMiuiVersion reports it.
     */
    private static boolean isMiui15() {
        int miuiVersion = SystemUtil.getMiuiVersion();
        LogUtil.i("MelmeZaQuickService", "miuiVersion:" + miuiVersion);
        if (miuiVersion >= 15) {
            return true;
        }
        return false;
    }

    /**
     * Below version 15 a checker is built whose callback forwards secure-window status to the
     * current MirrorServer; startWfdService and closeWdfSerice register and remove that callback
     * per mirror session.
     */
    private void miuiCheckMirrorSecure() {
        if (isMiui15()) {
            return;
        }
        checkMirrorSecure = new MiuiCheckMirrorSecure(this, new MiuiCheckMirrorSecure.CheckMirrorSecureCallback() {
            @Override
            public void onCheckMirrorStatus(int secureStatus, int displayId) {
                LogUtil.i("MelmeZaQuickService", "secureStatus:" + secureStatus + "displayId" + "=" + displayId);
                if (mMirrorServer != null) {
                    mMirrorServer.sendSecureWin(secureStatus, displayId);
                }
            }
        });
    }

    /**
     * Posts the foreground notification on a minimum-importance channel. On Android 14
     * (UPSIDE_DOWN_CAKE) and later the media projection foreground type is passed, which the
     * platform requires for screen capture.
     */
    private void notifyNotification() {
        String appName = this.getResources().getString(R.string.app_name);
        String notifyText = this.getResources().getString(R.string.notify);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentText(notifyText)
                .setContentTitle(appName)
                .setSmallIcon(R.drawable.launcher_icon_newhome);

        NotificationChannel mChannel = new NotificationChannel("com.drariro.service", "com.drariro.service", NotificationManager.IMPORTANCE_MIN);
        mNotificationManager.createNotificationChannel(mChannel);
        builder.setChannelId("com.drariro.service");
        Notification notify = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notify);
        }
        LogUtil.i("MelmeZaQuickService", "notifyNotification");
    }

    /**
     * -100 means read the frequency from Wi-Fi, where -1 aborts; an empty ip means use the Wi-Fi
     * address, where an empty result aborts. Example: onStartRtspServer passes "" and -100, so
     * both come from Wi-Fi and the server starts on mirrorPort. freq and LocalIp stay set for
     * later callbacks.
     */
    private void onStartRtspServers(String ip, int frequency, boolean pinCodeDisplay) {
        LogUtil.i("MelmeZaQuickService", "onStartRtspServers. frequency = " + frequency + " freq = " + freq);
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

    /**
     * Copies the library device into the client's parcelable type; getDeviceId becomes the Lyra id
     * and getSupportAbility the extra ability. Support type 2 needs service 6 plus an IP, or the
     * ability value-2 bit; otherwise 1. Example: ability 0x22 with no IP still gives 2.
     */
    private static MelmeZaDevice parseClientDevice(com.xiaomi.melmeza.MelmeZaDevice mDevice) {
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

    /**
     * Logging helper for the client device type; IP and MAC go through MelmeZa.convertIp and
     * convertMac as elsewhere. A null device throws, unlike pritfMelmezaDeviceInfo.
     */
    private String pritfDeviceInfo(MelmeZaDevice melmeZaDevice) {
        StringBuilder builder = new StringBuilder();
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

    /**
     * Same for the library device type, without support and connect type; a null device gives
     * "null".
     */
    private String pritfMelmezaDeviceInfo(com.xiaomi.melmeza.MelmeZaDevice melmeZaDevice) {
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
     * On Android 14 and later a receiver registered at runtime needs an explicit export flag;
     * RECEIVER_EXPORTED lets broadcasts from other apps reach it. The receiver reports through
     * mHandler.
     */
    private void registerScreenRecorderReceiver() {
        LogUtil.i("MelmeZaQuickService", "registerScreenRecorderReceiver.");
        mScreenRecorderReceiver = new ScreenRecorderReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miui.intent.SCREEN_RECORDER_ENABLE_KEYEVENT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mScreenRecorderReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mScreenRecorderReceiver, intentFilter);
        }
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    private void unregisterScreenRecorderReceiver() {
        LogUtil.i("MelmeZaQuickService", "unregisterScreenRecorderReceiver.");
        if (mScreenRecorderReceiver != null) {
            unregisterReceiver(mScreenRecorderReceiver);
            mScreenRecorderReceiver = null;
        }
    }

    /**
     * Screen on and off are system broadcasts; the receiver reports through mHandler.
     */
    private void registerScreenStatusReceiver() {
        LogUtil.i("MelmeZaQuickService", "registerScreenStatusReceiver.");
        mScreenStatusReceiver = new ScreenStatusReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenStatusReceiver, intentFilter);
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    private void unregisterScreenStatusReceiver() {
        LogUtil.i("MelmeZaQuickService", "unregisterScreenStatusReceiver.");
        if (mScreenStatusReceiver != null) {
            unregisterReceiver(mScreenStatusReceiver);
            mScreenStatusReceiver = null;
        }
    }

    /**
     * One receiver is registered with two filters. A Wi-Fi disconnect in play type 7 posts message
     * 13 once; losing connectivity posts 13 each time; reconnecting to Wi-Fi while mDNS discovers
     * removes pending 13 and re-arms the Wi-Fi trigger.
     */
    private void registerNetworkLister() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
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
                                    mHandler.removeMessages(13);
                                    isFirstDisconnect = true;
                                }
                            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                                LogUtil.e("MelmeZaQuickService", " connected to mobile");
                            }
                        } else {
                            LogUtil.i("MelmeZaQuickService", "current  no Internet available");
                            mHandler.obtainMessage(13).sendToTarget();
                        }
                    } else {
                        LogUtil.i("MelmeZaQuickService", "activeNetwork is null");
                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, intentFilter);
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mNetworkReceiver, filter);
        LogUtil.i("MelmeZaQuickService", "registerNetworkLister");
    }

    /**
     * One unregisterReceiver call removes both registrations of the receiver.
     */
    private void unRegisterNetworkLister() {
        LogUtil.i("MelmeZaQuickService", "unRegisterNetworkLister");
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    /**
     * Registered through the ServiceManager wrapper. The callback arrives on a binder thread and
     * locks the service while it checks the mirroring state.
     */
    private void registerWindowRotationWatcher() {
        LogUtil.i("MelmeZaQuickService", "registerWindowRotationWatcher");
        new ServiceManager().getWindowManager().registerRotationWatcher(new IRotationWatcher.Stub() {
            @Override
            public void onRotationChanged(int rotation) throws RemoteException {
                LogUtil.i("MelmeZaQuickService", "onRotationChanged rotation = " + rotation);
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

    /**
     * Message 10 tells the local state machine RTSP is connected; the codes must match its states.
     */
    private void sendRtspSuccessMessage(StateMachine stateMachine) {
        Message msg = stateMachine.obtainMessage();
        msg.what = 10;
        stateMachine.sendMessage(msg);
    }

    /**
     * Message 12 tells the local state machine RTSP failed.
     */
    private void sendRtspErrorMessage(StateMachine stateMachine) {
        LogUtil.i("MelmeZaQuickService", "sendRtspErrorMessage.");
        Message msg = stateMachine.obtainMessage();
        msg.what = 12;
        stateMachine.sendMessage(msg);
    }

    /**
     * Message 11 tells the local state machine RTSP disconnected.
     */
    private void sendRtspDisconnectMessage(StateMachine stateMachine) {
        Message msg = stateMachine.obtainMessage();
        msg.what = 11;
        stateMachine.sendMessage(msg);
    }

    /**
     * Connect message 1: obj is an Object array of the ip and the boxed port.
     */
    private void sendMessage(StateMachine stateMachine, String ip, int port) {
        Message connectMessage = stateMachine.obtainMessage();
        connectMessage.what = 1;
        Object[] objs = new Object[2];
        objs[0] = ip;
        objs[1] = port;
        connectMessage.obj = objs;
        stateMachine.sendMessage(connectMessage);
    }

    /**
     * Replays the last request after a circulate session. Skips when already mirroring or nothing
     * was requested. Protocol 1 resends the connect from the stored DataParameter and then stops
     * discovery with "-1"; other protocols post message 12 with lastInfo.
     */
    private void resumeMirror() {
        LogUtil.i("MelmeZaQuickService", "resumeMirror.");
        if (isMirroring) {
            LogUtil.i("MelmeZaQuickService", "current already mirroring,Abandon this cmd");
            return;
        }
        if (lastInfo == null) {
            LogUtil.e("MelmeZaQuickService", "resumeMirror failed, lastInfo = null!");
            return;
        }
        MelmeZaClientInfo info = lastInfo;
        if (info.device != null) {
            setUrlToMirror(true);
            int discoveryProtocol = info.device.getDiscoveryProtocol();
            LogUtil.i("MelmeZaQuickService", "discoveryProtocol is :" + discoveryProtocol);
            if (discoveryProtocol == 1) {
                int currentVersion = Build.VERSION.SDK_INT;
                LogUtil.i("MelmeZaQuickService", "Build.VERSION.SDK_INT:" + currentVersion);
                if (currentVersion >= 31) {
                    Intent intent = new Intent(App.get(), PermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("versioncode", versioncode);
                    App.get().startActivity(intent);
                }
                // init() runs before the state machine is fetched, as in the request path.
                melmezaLocalClient.init();
                DataParameter dataParameter = Constant.getInstance().getParameter();
                if (dataParameter == null) {
                    LogUtil.e("MelmeZaQuickService", "parameter is null");
                    return;
                }
                dataParameter.setUrlToMirror(isUrlToMirror());
                LogUtil.d("MelmeZaQuickService", "ip:" + dataParameter.getIp() + "  port:" + dataParameter.getPort());
                sendMessage(melmezaLocalClient.getClientStateMachine(), dataParameter.getIp(), dataParameter.getPort());
                // "-1" is not the screen-off id, so library discovery stops and clients are
                // notified.
                mHandler.obtainMessage(MSG_STOP_DISCOVERY, "-1").sendToTarget();
            } else {
                mHandler.obtainMessage(12, lastInfo).sendToTarget();
            }
        }
    }

    public boolean isUrlToMirror() {
        return isUrlToMirror;
    }

    /**
     * Used by every teardown path to tell one client its cast ended.
     */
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

    /**
     * Replaces the previous cast info; the type decides onDisplayPrepared's branch.
     */
    private void setCastConnectInfo(int type, String ip) {
        LogUtil.i("MelmeZaQuickService", "setCastConnectInfo " + "castType:" + type);
        CastConnectInfo.Builder builder = new CastConnectInfo.Builder();
        mCastConnectInfo = builder.setCastType(type).setIp(ip).create();
    }

    /**
     * Sends the short/long side ratio for rotation 0 and long/short for any other rotation, with
     * four decimals. Example: 1080 by 2400 at rotation 0 gives 0.45, formatted ".4500" since the
     * pattern has no required integer digit; any other rotation gives "2.2222".
     */
    private void sendConfigurationChangedToRemote(int rotation) {
        NumberFormat numberFormat = new DecimalFormat("#.0000");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        double minWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        double maxWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        double screenSizeProportion;
        String proportion;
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

    /**
     * Example: 4 becomes 1, while 2 stays 2.
     */
    private int updateConnectType(int castType) {
        LogUtil.i("MelmeZaQuickService", "updateConnectType before:" + castType);
        if (castType == 4) {
            castType = 1;
        }
        LogUtil.i("MelmeZaQuickService", "updateConnectType after:" + castType);
        return castType;
    }

    /**
     * Maps display error codes -2 to -6 to ConnErrorCode; any other code becomes the unknown error
     * with the raw code appended, so -7 gives the message plus "-errorCode:-7". Clients in
     * circulate mirror mode are not told, and with no clients nothing happens.
     */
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
            default:
                LogUtil.e("MelmeZaQuickService", "unSupport errorCode:" + errorCode);
                // 未知异常兼容处理
                code = ConnErrorCode.DISPLAY_CONNECT_UNKNOWN_ERROR;
                break;
        }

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
                if (manage != null && entry.getValue().device != null) {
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

    /**
     * The info is not used; cancelling ends the cast through the one-shot disconnectCast.
     */
    public void cancleVerifyDialog(MelmeZaClientInfo clientInfo) {
        LogUtil.i("MelmeZaQuickService", "cancleVerifyDialog.");
        boolean isRegister = sDisconnectReceiverRegistered.compareAndSet(true, false);
        if (isRegister) {
            disconnectCast();
        }
    }

    /**
     * Holds mLockBroadcast so only one disconnected() runs at a time; callers gate it with
     * compareAndSet on sDisconnectReceiverRegistered.
     */
    public void disconnectCast() {
        mLockBroadcast.lock();
        try {
            LogUtil.i("MelmeZaQuickService", "disconnectCast.");
            disconnected();
            LogUtil.i("MelmeZaQuickService", "disconnectCast end.");
        } finally {
            mLockBroadcast.unlock();
        }
    }

    /**
     * Set by MSG_START_DISCOVERY through setPlayType.
     */
    public int getPlayType() {
        return playType;
    }

    /**
     * Returns the connected device only when cast info exists and its discovery protocol is above
     * 256; otherwise null.
     */
    public com.xiaomi.melmeza.MelmeZaDevice getRemoteMelmeZaDevice() {
        if (mCastConnectInfo != null && mConnection != null) {
            com.xiaomi.melmeza.IMelmeZaConnection connection = mConnection.connection;
            if (connection != null) {
                com.xiaomi.melmeza.MelmeZaDevice connectionDevice = connection.getConnectionDevice();
                if (connectionDevice.getDiscoveryProtocol() > 256) {
                    return connectionDevice;
                }
            }
        }
        return null;
    }

    /**
     * Under mCloseMirror: ends the photo show, removes the secure-window callback under the same
     * version condition as its registration, stops the server, ends P3 and HDR notices and the
     * HyperOs manager, then clears both fields. A second call finds mMirrorServer null and does
     * nothing; without mirror support it only logs.
     */
    public void closeWdfSerice() {
        LogUtil.i("MelmeZaQuickService", "closeWdfSerice..");
        synchronized (mCloseMirror) {
            LogUtil.i("MelmeZaQuickService", "sMirror:" + sMirror);
            if (sMirror) {
                LogUtil.i("MelmeZaQuickService", "mMirrorServer:" + mMirrorServer);
                if (mMirrorServer != null) {
                    if (mImageShowStarted) {
                        mMirrorServer.stopShow();
                        mImageShowStarted = false;
                    }
                    if (!isMiui15()) {
                        checkMirrorSecure.unRegSecureWinCallback();
                    }
                    mMirrorServer.stop();
                    if (mHyperOsDisplayManager != null) {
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

    /**
     * Releases discovery and clears the field, so initMelmeZaMdns would build it again.
     */
    private void unInitMelmeZaMdns() {
        LogUtil.i("MelmeZaQuickService", "unInitMelmeZaMdns");
        if (mDiscoveryControl != null) {
            mDiscoveryControl.unInit();
            mDiscoveryControl = null;
        }
    }

    /**
     * An unknown action gets no binder, and the saved MACs are reset.
     */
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
        sMac = "";
        sP2pMac = "";
        return null;
    }

    /**
     * Order matters: App.set runs before the clients are built from App.get(), and the map, locks
     * and flag exist before receivers and the rotation watcher can post to mHandler.
     * sDisconnectReceiverRegistered starts true so the first teardown may call disconnectCast.
     */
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
        mClient = MelmeZa.createClientAPI(App.get());
        mPaipaiClient = MelmeZa.createPaipaiAPI(App.get());
        ThreadPoolManager.getInstance().initThreadPool();
        melmezaLocalClient = new MelmezaLocalClient(connectionInitiatedCallBack);
        mdnsDeviceManager = new MdnsDeviceManager();
        mdnsDeviceManager.setMdnsDeviceCallback(deviceCallback);
        mMelmeZaClientMap = new HashMap<>();
        sDisconnectReceiverRegistered.set(true);
        mLockBroadcast = new ReentrantLock();
        mLockControl = new ReentrantLock();
        ShotApplication.getInstance().setService(this);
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

    /**
     * Receivers are removed first so no new messages arrive, then the mirror, mDNS and local
     * client are released, the pool shut down and pending handler messages dropped.
     */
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
        ThreadPoolManager.getInstance().shutdownExecutor();
        if (manage != null) {
            manage.unInit();
            LogUtil.i("MelmeZaQuickService", "unInit video server");
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            LogUtil.i("MelmeZaQuickService", "remove handler msg!");
        }
        mLastConnectDeviceIDMMdnsMap.clear();
        super.onDestroy();
        LogUtil.i("MelmeZaQuickService", "onDestroy end");
    }

    /**
     * Returns the default result.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i("MelmeZaQuickService", "onUnbind...");
        return super.onUnbind(intent);
    }

    /**
     * Shows PermissionActivity on Android 12 and later, rejects remote devices without LAN P2P
     * support with -1, resolves the device from mDeviceMap or, for protocol 4 and above,
     * mLyraDeviceMap, then connects through requestServiceUp. With halfScreenToFullPlay true
     * (message 12) mResumeMirrorStatus keeps its resume value. Returns 0 even when the device is
     * not found.
     */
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

        if (info.device.getRemoteDeviceSupportLanP2P() == 0) {
            LogUtil.e("MelmeZaQuickService", "request error,remote device no support lan p2p");
            return -1;
        }

        if (!halfScreenToFullPlay) {
            mResumeMirrorStatus = -1;
        }

        com.xiaomi.melmeza.MelmeZaDevice mplaydevice = mDeviceMap.get(info.device.getId());

        int protocol = info.device.getDiscoveryProtocol();
        if (protocol >= 4) {
            mplaydevice = mLyraDeviceMap.get(info.device.getId());
        }
        LogUtil.d("MelmeZaQuickService", "request MelmeZaDevice:" + mplaydevice);
        LogUtil.i("MelmeZaQuickService", "deviceId:" + info.device.getId());


        int deviceType = info.device.getDeviceType();

        if (mplaydevice != null) {
            if (deviceType != 0) {
                mplaydevice.setDeviceType(deviceType);
            }
            if (mMelmeZaClientMap.containsKey(info.id)) {
                mMelmeZaClientMap.get(info.id).status = MelmeZaClientInfo.CLIENT_STATUS_REQUEST;
            }

            mClient.disconnect();
            mServiceType = 0;

            LogUtil.i("MelmeZaQuickService", "discoveryprotocol\uff1a" + protocol);
            // Unlike message 4, connect type 2 does not switch to the wear comm type here; it only
            // keeps the device out of the remembered map.
            int updateConnectType = info.device.getConnectType();
            // Remember devices found over IDM mDNS
            if (updateConnectType != 2
                    && protocol == 2
                    && mplaydevice.getSubVersion() >= 2) {
                mLastConnectDeviceIDMMdnsMap.put(mplaydevice.getId(), mplaydevice);
                LogUtil.i("MelmeZaQuickService", "updateCommType: idm_mdns");
            }
            updateConnectType = updateConnectType(updateConnectType);
            // A non-zero result tells the requesting client with code -5.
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

    /**
     * Discover method 1 when the device has no IP, otherwise 0. Returns -1 without a device, and 0
     * without sending when mClient is null.
     */
    public int sendVerifyCodeData(MelmeZaService.MelmeZaClientInfo info) {
        LogUtil.i("MelmeZaQuickService", "sendVerifyCodeData.");
        if (mClient != null) {
            MelmeZaDevice device = info.device;
            if (device == null) {
                LogUtil.e("MelmeZaQuickService", "device is null.");
                return -1;
            }
            int discoverMethod = TextUtils.isEmpty(device.getIp()) ? 1 : 0;
            mClient.sendVerifyCodeData(info.verifyCode, discoverMethod, 1);
        }
        return 0;
    }

    /**
     * Called from MSG_START_DISCOVERY in this class.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * Callers pass the frequency as the second argument and the RTSP port as the third, so port
     * and startX hold those values. melmeza_allcpu_mode of 1 or more forces mirroring on;
     * otherwise CpuInfo decides. When supported, pause flags reset, the flag is re-armed, timer 3
     * starts and a new MirrorServer starts. mRtspStatus becomes STARTED either way.
     */
    public void startWfdService(String ip, int port, int startX, boolean halfScreenEnable) {
        ScreenEncoder.setVideoHandleEnable(getIsVideoHandleEnable());
        boolean isMirror;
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

            mHyperOsDisplayManager = new HyperOsDisplayManager();
            mHyperOsDisplayManager.start();
            mMirrorServer = new MirrorServer(this, mRemoteDisplayListener, mHyperOsDisplayManager, getCastType());
            mMirrorServer.start(ip, port, startX, halfScreenEnable);

            if (!isMiui15()) {
                checkMirrorSecure.regSecureWinCallback();
            }
        } else {
            LogUtil.i("MelmeZaQuickService", "not supported melmeza cast.");
        }
        mRtspStatus = MelmeZaClientInfo.CLIENT_STATUS_RTSP_STARTED;
    }

    /**
     * Per-client record in mMelmeZaClientMap, also used as a transient message payload. Entries
     * take status 0, 1, 2 or 4, while codes 5 to 19 serve mMiconnectStatus and mRtspStatus; loops
     * treat status 4 (REQUEST) or above as a client taking part in a connection.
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

        /**
         * Filled only on the info posted with MSG_SEND_VERIFYCODE.
         */
        int verifyCode;
        MelmeZaDevice device;
        IMelmeZaClientCallback callback;
        /**
         * Set by initConnection and handed to clients by the protocol 2 and fallback
         * display-success paths.
         */
        MelmeZaConnectionImpl mClientConnection;
        int status = CLIENT_STATUS_INIT;
        String id;

        /**
         * The callback is null for transient request infos, which are never added to the map.
         */
        public MelmeZaClientInfo(String clientId, IMelmeZaClientCallback melmeZaClientCallback) {
            id = clientId;
            callback = melmeZaClientCallback;
        }
    }

    /**
     * Written false by each request and true by resumeMirror.
     */
    public void setUrlToMirror(boolean urlToMirror) {
        this.isUrlToMirror = urlToMirror;
    }
}
