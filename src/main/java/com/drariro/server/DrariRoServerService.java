/*
 * Bound service that handles screen mirroring, content casting (photos, audio and video over a
 * CastClient), data connections and device scans for callers in the same process, which reach it
 * through CallbackBinder. Scan requests record each caller's protocol bitmask in a map for that
 * kind of scan, so a later stop clears only the bits no other caller still uses, and then pass the
 * work to a ProtocolManager. Connect requests check the singleton cast managers and dispatch on
 * the device type to the matching admin. When MelmeZa media is casting and the caller supports it,
 * media commands go to the MediaSessionManager2 bridge instead of the client. onCreate builds the
 * handler, maps, manager and bridge that the public methods rely on, and onDestroy releases them.
 */
package com.drariro.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import androidx.core.util.Pair;

import device.api.DeviceEndpoint;
import cast.CastClient;
import cast.PhotoNavigator;
import app.zenleren.ZenleRenController;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.kit.MainDispatcher;
import com.drariro.server.authorization.AuthorizationSupport;
import com.drariro.server.media.melmeza.MediaSessionManager2;
import com.drariro.compat.DrariRoReflect;
import com.drariro.server.media.melmeza.MelmeZaMediaSupport;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.ActivityRegistry;
import com.drariro.ui.activity.BroadcastLoadingActivity;
import com.drariro.ui.activity.PermissionActivity;
import com.drariro.ui.activity.RequirePermissionActivity;
import com.drariro.ui.service.ProjectionService;
import com.drariro.util.CastCondition;
import com.drariro.util.CastPrepare;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.CastTypeUtils;
import com.drariro.util.SettingsProviderUtil;
import com.drariro.util.WifiUtils;
import com.miui.quasanix.bonjour.BonjourAdmin;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import device3.DeviceType2;
import device3.DeviceWrap;
import tracking2.TrackerManager;
import whitelist.WindowWhiteList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Both the mirror and data connect paths read the singleton managers' casting and connecting state
 * before acting, so the same request can be acted on or ignored depending on what is already
 * running.
 */
public class DrariRoServerService extends Service {

    /**
     * onBind returns this binder, and a client in the same process calls getService on it to call
     * the service's methods directly rather than through IPC.
     */
    public class CallbackBinder extends Binder {

        public DrariRoServerService getService() {
            return DrariRoServerService.this;
        }
    }

    /**
     * Tag passed to every DrariRoLog call in this class.
     */
    private static final String TAG = "ML::DrariRoServerService";

    /**
     * These three caller ids, plus the one-hop id below, are the only ones getDisplayName maps to
     * an entrance label; every other caller string is reported unchanged.
     */
    private static final String CALLER_TILE = "com.drariro.service.tile";
    private static final String CALLER_SETTING = "com.drariro.service.setting";
    private static final String CALLER_BROADCAST = "com.drariro.service:broadcast";

    private static final String CALLER_BROADCAST_ONE_HOP = "com.drariro.service:broadcastOnehop";

    /**
     * The receiver registered in onCreate handles this action by stopping scanning through
     * protocolManager.
     */
    public static final String CTA_REVOCATE_ACTION = "com.drariro.service.action.ctarevocate";
    /**
     * requestLocationPermission broadcasts this action or the reject action, limited to this
     * package, with the user's answer.
     */
    public static final String PERMISSION_RESULT_AGREE = "drariro.action.permission.location.agree";
    public static final String PERMISSION_RESULT_REJECT = "drariro.action.permission.location.reject";

    /**
     * Set by registerWifiReceiver and cleared in onDestroy after unregistering, so the receiver is
     * never unregistered twice.
     */
    private BroadcastReceiver wifiStateReceiver = null;
    /**
     * Created in onCreate and released and nulled in onDestroy. Media methods use it only while
     * MediaCastManager reports a MelmeZa cast.
     */
    private MediaSessionManager2 melmeZaBridge;
    /**
     * Every scan start and stop, and the Wi-Fi connected and disconnected events, go through this
     * manager.
     */
    private ProtocolManager protocolManager;

    /**
     * Only a caller equal to this package name takes the scanner branch of the Miracast connect
     * path.
     */
    private final String scannerPackage = "com.xiaomi.scanner";

    /**
     * Set when a scanner Miracast connect begins and cleared by mirrorCastListener on start or
     * failure. While it is set, a second scanner connect is ignored.
     */
    private volatile boolean scannerConnecting = false;

    /**
     * Caller to protocol bitmask for content scans. It is read and written only inside runnables
     * posted to mainHandler.
     */
    private Map contentScanProtocols;
    /**
     * Caller to protocol bitmask for data scans. Unlike the content map, it is accessed on
     * whatever thread calls startDataScan or stopDataScan.
     */
    private Map dataScanProtocols;
    /**
     * Caller to protocol bitmask for mirror scans. ConcurrentHashMap rejects null keys, which is
     * why stopMirrorScan returns early on a null caller.
     */
    private ConcurrentHashMap mirrorScanProtocols;
    /**
     * Caller to the time, in ms, of that caller's last permitted zoom. allowZoomPhoto uses it to
     * throttle zooms.
     */
    private ConcurrentHashMap zoomPhotoTimes;

    /**
     * Handler on the main looper. It is used to run scan bookkeeping, show UI feedback and
     * schedule the pending mirror retry.
     */
    private Handler mainHandler;

    /**
     * Created lazily by startContentConnect and then reused. Playback getters and commands return
     * -4 or do nothing while it is null.
     */
    private CastClient client;
    /**
     * Caller to PhotoNavigator, filled by setClientCallback and read when that caller next runs
     * startContentConnect.
     */
    private Map clientCallbacks;

    /**
     * True between a deferred mirror connect being queued and pendingMirrorRunnable consuming it.
     * It is volatile because the runnable reads it before taking pendingLock.
     */
    private volatile boolean pendingMirrorConnect;
    /**
     * Pair of caller string (first) and DeviceWrap (second) to connect to once the running mirror
     * cast has stopped.
     */
    private volatile Pair pendingDeviceInfo;

    /**
     * Passes the caller along with the error code. checkScanReady uses it.
     */
    private static void showMessage(int code, String caller) {
        CastCondition.handleCastConditionError(code, caller);
    }

    /**
     * Same delegation as handleScanFlags. showScanList uses this one and openCastScanList uses the
     * other.
     */
    private static void handleScanState(int code) {
        CastCondition.handleCastCondition(code);
    }

    /**
     * Needs a Looper thread for the Toast, so openCastScanList posts it to mainHandler.
     */
    private static void showCastingTips(Context applicationContext) {
        Toast.makeText(applicationContext, R.string.casting_tips, Toast.LENGTH_SHORT).show();
    }

    private static void handleScanFlags(int code) {
        CastCondition.handleCastCondition(code);
    }

    /**
     * Called once from onCreate. The receiver reacts to Wi-Fi network state changes and to
     * CTA_REVOCATE_ACTION.
     */
    private void registerWifiReceiver() {
        wifiStateReceiver = new BroadcastReceiver() {
            private void handleIntent(Intent intent) {
                DrariRoServerService.this.handleWifiState(intent);
            }

            @Override
            public void onReceive(final Context context, final Intent intent) {
                DrariRoLog.logInfoWithTag(TAG, "onReceive " + intent.getAction());
                // getAction is dereferenced directly, so an intent with no action would throw
                // here. The filter only admits the two actions checked.
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                    // Network changes are handled on the main thread through MainDispatcher rather
                    // than on the receiver's thread.
                    MainDispatcher.Companion.getInstance().postToMain(() -> handleIntent(intent));

                } else if (intent.getAction().equals(CTA_REVOCATE_ACTION)) {
                    // protocolManager is null after onDestroy. The fixed arguments shown here stop
                    // scanning on behalf of the "system" caller.
                    if (protocolManager != null) {
                        protocolManager.stopScan(31, "system");
                    }
                }
            }
        };
        // The filter takes both actions, so one receiver serves Wi-Fi state and CTA revocation.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(CTA_REVOCATE_ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to the system and this app, so system Wi-Fi
        // broadcasts still arrive.
        registerReceiver(wifiStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only what values 1 and 512 reach CastPrepare. Any other value is dropped without notice.
     * showScanList and openCastScanList both send 1.
     */
    public static void sendScanBundle(int what, Bundle args) {
        switch (what) {
            case 1:
            case 512:
                CastPrepare.getInstance().start(what, args);
                break;
        }
    }

    /**
     * Re-entry guard for openCastScanList. Each return path of that method sets it back to false.
     */
    private boolean startingCast = false;


    /**
     * Fair lock (the constructor is given true) that guards clearing and setting the pending pair
     * together. startMirrorConnect and pendingMirrorRunnable both take it.
     */
    private final ReentrantLock pendingLock = new ReentrantLock(true);

    // Retries a mirror connect that had to wait for the previous cast to stop.
    private final Runnable pendingMirrorRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable can be posted by onStop even when nothing is queued, so it first checks
            // the flag.
            if (pendingMirrorConnect) {
                DrariRoLog.logInfoWithTag(TAG, "do pending startMirrorConnect -----");
                // pendingDeviceInfo is read here before the lock is taken, and read again under
                // the lock below.
                if (pendingDeviceInfo == null) {
                    DrariRoLog.logInfoWithTag(TAG, "mPendingDeviceInfo is null");
                    return;
                }
                // If requireCast refuses, the pending state is left set, so a later onStop that
                // reposts this runnable can try again.
                if (!CommonUtil2.requireCast(CommonUtil2.buildDeviceBundle(
                        (DeviceWrap) pendingDeviceInfo.second))) {
                    DrariRoLog.logInfoWithTag(TAG, "requireCast lock can not be granted");
                    return;
                }
                // The flag and pair are cleared under the lock before connecting, so the nested
                // startMirrorConnect cannot queue the same request again.
                pendingLock.lock();
                try {
                    // The local copy keeps the caller and device after the field is nulled.
                    // clickSourceFrom is passed as 0 for every retry.
                    Pair info = pendingDeviceInfo;
                    pendingMirrorConnect = false;
                    pendingDeviceInfo = null;
                    startMirrorConnect((String) info.first, (DeviceWrap) info.second, 0);
                } finally {
                    pendingLock.unlock();
                }
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. It clears scannerConnecting once a connect
     * resolves and moves the pending retry forward when a cast stops.
     */
    private final MirrorCastManager.CastStateListener mirrorCastListener = new MirrorCastManager.CastStateListener() {

        @Override
        public void onStart(DeviceWrap device) {
            // A scanner Miracast connect is settled once the cast starts or fails, so new scanner
            // connects are accepted again.
            if (scannerConnecting) {
                scannerConnecting = false;
            }
        }

        @Override
        public void onFailure(DeviceWrap device, int cause) {
            if (scannerConnecting) {
                scannerConnecting = false;
            }
        }

        @Override
        public void onStop(DeviceWrap device) {
            // Removing first keeps at most one queued copy. A stop therefore replaces the 5000 ms
            // fallback set by startMirrorConnect with a 1000 ms retry.
            mainHandler.removeCallbacks(pendingMirrorRunnable);
            mainHandler.postDelayed(pendingMirrorRunnable, 1000);
        }
    };


    /**
     * Called from onCreate. It pushes WindowWhiteList.windows to the window manager as the
     * projection blacklist.
     */
    private void updateProjectionBlacklist() {
        DrariRoLog.logInfoWithTag(TAG, "updateSystemProjectionBlackList");
        try {
            IWindowManager service = WindowManagerGlobal.getWindowManagerService();
            // The method is found by reflection on IWindowManager. Catching Exception and
            // LinkageError means a platform without it only logs, and onCreate carries on.
            DrariRoReflect.callObjectMethod(service, "setScreenProjectionBlacklist", IWindowManager.class,
                    new Class<?>[]{List.class}, WindowWhiteList.windows);
        } catch (Exception | LinkageError e) {
            DrariRoLog.logInfoWithTag(TAG, "catch updateSystemProjectionBlackList error: " + e.getMessage());
        }
    }

    /**
     * Runs on the main thread, dispatched from the receiver. Actions other than network state
     * changes are ignored.
     */
    private void handleWifiState(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // The "networkInfo" key is the standard WifiManager network-info extra. A missing
            // extra ends handling.
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            if (networkInfo == null) {
                return;
            }
            // Only CONNECTED and DISCONNECTED are forwarded. Transitional states such as
            // CONNECTING produce nothing.
            switch (networkInfo.getState()) {
                case CONNECTED:
                    DrariRoLog.logInfoWithTag(TAG, "WIFI Connected");
                    if (protocolManager != null) {
                        protocolManager.onWifiConnected();
                    }
                    break;
                case DISCONNECTED:
                    DrariRoLog.logInfoWithTag(TAG, "WIFI Disconnected");
                    if (protocolManager != null) {
                        protocolManager.onWifiDisconnected();
                    }
                    break;
            }
        }
    }

    /**
     * Switching on a String throws NullPointerException for null, so callers must pass a non-null
     * caller. The callers here check TextUtils.isEmpty first.
     */
    public static String getDisplayName(String caller) {
        switch (caller) {
            case CALLER_TILE:
                return "下拉投屏";
            case CALLER_BROADCAST:
                return "NFC";
            case CALLER_SETTING:
                return "设置页";
            case CALLER_BROADCAST_ONE_HOP:
                return "NFC遥控器";
            default:
                return caller;
        }
    }

    /**
     * -4 is the value returned when no CastClient exists. stopContentConnect, getDuration,
     * getCurrentPosition and getVolume return the same value.
     */
    public int getConnectState(String caller) {
        if (client == null) {
            return -4;
        }
        return client.getVolume();
    }

    // Lets a caller zoom at most once every 50 ms.
    private boolean allowZoomPhoto(String caller) {
        // Any exception inside the check leaves this false, so a failure rejects the zoom.
        boolean zoomPermit = false;
        try {
            // Worked case: a first call at t=1000 is permitted and stored. A call at t=1030 gives
            // an interval of 30 and is rejected, with the stored time unchanged. A call at t=1060
            // gives 60 and is permitted.
            if (zoomPhotoTimes.containsKey(caller)) {
                Long time = (Long) zoomPhotoTimes.get(caller);
                long interval = System.currentTimeMillis() - time;
                DrariRoLog.logInfoWithTag(TAG, "zoom photo drariroServerService duration: " + interval);
                // Only a permitted call moves the timestamp forward, so rejected calls cannot keep
                // pushing the window back.
                if (interval >= 50) {
                    zoomPhotoTimes.put(caller, System.currentTimeMillis());
                    zoomPermit = true;
                }
            } else {
                // The first call from a caller is always permitted.
                zoomPhotoTimes.put(caller, System.currentTimeMillis());
                zoomPermit = true;
            }
        } catch (Throwable th) {
            DrariRoLog.logErrorWithThrowable(TAG, "catch drariroServerService zoomPhoto throwable", th);
        }
        DrariRoLog.logInfoWithTag(TAG, "check drariroServerService interval of invoking: " + zoomPermit);
        return zoomPermit;
    }

    public void zoomPhoto(String caller, String content, int seq, int startX, int startY, int endX, int endY, int rotate, float scale) {
        // The throttle runs before routing, so the MelmeZa and client paths share one limit per
        // caller.
        if (!allowZoomPhoto(caller)) {
            return;
        }
        // The bridge route needs all three: the caller supports MelmeZa media, a MelmeZa cast is
        // running, and the bridge exists. Otherwise the call falls through to the client, and is
        // dropped if there is none.
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                melmeZaBridge.zoomPhoto(content, seq, startX, startY, endX, endY, rotate, scale);
                return;
            }
        }
        if (client == null) {
            return;
        }
        client.zoomPhoto(content, seq, startX, startY, endX, endY, rotate, scale);
    }

    /**
     * When MelmeZaAdmin is not connected the bytes are discarded and the caller is not told.
     */
    public void sendMelmeZaData(byte[] value) {
        if (MelmeZaAdmin.getInstance().isConnected()) {
            MelmeZaAdmin.getInstance().sendData(value);
        }
    }

    /**
     * A null navigator removes the caller's entry. The MelmeZa bridge receives the navigator as
     * given, including null.
     */
    public void setClientCallback(String caller, PhotoNavigator navigator) {
        // The bridge takes the navigator before the map is updated, even if this caller has no
        // entry yet.
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && melmeZaBridge != null) {
            melmeZaBridge.setDataSource(navigator);
        }
        // The entry stored here is what startContentConnect attaches to the CastClient. A caller
        // that has set none gets null attached.
        if (navigator == null) {
            clientCallbacks.remove(caller);
        } else {
            clientCallbacks.put(caller, navigator);
        }
    }

    /**
     * This goes only to the CastClient. There is no MelmeZa bridge route for seeking.
     */
    public void seekPlayback(String caller, long positionInMS) {
        if (client == null) {
            return;
        }
        // The long is narrowed to int. Positions above Integer.MAX_VALUE, about 24.8 days in ms,
        // wrap to negative values.
        client.setPlaybackProgress((int) positionInMS);
    }

    /**
     * Only the CastClient is used. Without one the call does nothing.
     */
    public void setVolume(String caller, float volume) {
        if (client == null) {
            return;
        }
        // The float is truncated toward zero, so 2.9 is sent as 2 and any value between 0 and 1 is
        // sent as 0.
        client.setPlaybackRate((int) volume);
    }

    /**
     * The flag is passed to the client unchanged. There is no bridge route for it.
     */
    public void setPlaybackMode(String caller, int flag) {
        if (client == null) {
            return;
        }
        client.setVolume(flag);
    }

    /**
     * Follows the same bridge-or-client routing as zoomPhoto, but without a throttle.
     */
    public void showPhoto(String caller, String content) {
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                DrariRoLog.logInfoWithTag(TAG, "show photo: " + content);
                melmeZaBridge.showPhoto(content);
                return;
            }
        }
        if (client == null) {
            return;
        }
        client.show(content);
    }

    /**
     * On a nonzero condition code the UI feedback is posted to the main thread and no scan list is
     * opened.
     */
    public void showScanList(int version, String caller, int transferFlag) {
        DrariRoLog.logRemote(TAG, "showScanList: caller=" + caller + ", flag=" + transferFlag);
        // checkCastConditions returns 0 when casting can proceed. Any other value is an error code
        // handed to handleScanState.
        int result = CastCondition.checkCastConditions();
        if (result != 0) {
            mainHandler.post(() -> handleScanState(result));
            return;
        }
        // The Wi-Fi preparation runs before the scan bundle is sent, matching the order in
        // openCastScanList.
        WifiUtils.prepareSlaveWifi(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("param_caller", caller);
        bundle.putInt("param_flag", transferFlag);
        bundle.putInt("param_version", version);
        // The bundle keys are param_caller, param_flag and param_version, the same keys
        // openCastScanList fills.
        DrariRoServerService.sendScanBundle(1, bundle);
    }

    /**
     * The flag starts a slideshow on the bridge or the client. The second argument is fixed at
     * true on both paths.
     */
    public void setDisplayMode(String caller, int flag) {
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                melmeZaBridge.startSlideShow(flag, true);
                return;
            }
        }
        if (client == null) {
            return;
        }
        client.startSlideshow(flag, true);
    }

    /**
     * Returns the bridge's connectV2 result when MelmeZa is casting, otherwise the client's
     * connect result. The permission check, tracking and notifyConnecting happen on both paths.
     */
    public int startContentConnect(String caller, DeviceWrap device) {
        DrariRoLog.logRemote(TAG, "startContentConnect: caller=" + caller + ", name=" + device.getName());
        // The permission check runs before any connect step for every caller.
        PermissionActivity.checkPermissions(this);
        if (!TextUtils.isEmpty(caller)) {
            TrackerManager.getInstance().recordStringEvent("entrance", caller);
            String data = getDisplayName(caller);
            TrackerManager.getInstance().putProperty("cast_entrance", data);
        }
        // The connecting state is reported before routing, so it is sent even when the bridge
        // handles the connect.
        MediaCastManager.getInstance().notifyConnecting(device, 2, caller);
        // While MelmeZa media is casting, the bridge handles the connect and the CastClient is left
        // untouched.
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                return melmeZaBridge.connectV2(device.getKey());
            }
        }
        // One client is shared by all callers. A new connect drops any existing connection first,
        // whichever caller opened it.
        if (client == null) {
            client = new CastClient(this);
        } else if (client.isConnected()) {
            DrariRoLog.logDebug(TAG, "client is already connected, disconnect");
            client.disconnect();
        }
        // The navigator attached is the one registered for this caller, or null if it never called
        // setClientCallback.
        client.setNavigator((PhotoNavigator) clientCallbacks.get(caller));
        // The client connects by IP address with the fixed second argument 1000.
        return client.connect(device.getIp(), 1000);
    }

    /**
     * Both the map update and startScan run in one posted runnable, so content scan bookkeeping
     * stays on the main thread and in order with stopContentScan.
     */
    public void startContentScan(String caller, int flag) {
        DrariRoLog.logRemote(TAG, "startContentScan: caller=" + caller + ", protocol=" + Integer.toBinaryString(flag));
        // The mask is stored before scanning, so a later stop can work out which bits are still in
        // use. A repeat call from the same caller overwrites its old mask.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                contentScanProtocols.put(caller, flag);
                if (protocolManager != null) {
                    protocolManager.startScan(caller, 2, flag);
                }
            }
        });

    }

    /**
     * A null device is reported to DataCastManager as a failure with codes -5 and 1200, and
     * nothing is connected.
     */
    public void startDataConnect(String caller, DeviceWrap device) {
        if (device == null) {
            DrariRoLog.logRemote(TAG, "startDataConnect: caller=" + caller + ", CANNOT FIND TARGET_DEVICE IN CACHE");
            DataCastManager.getInstance().onFail(-5, 1200, "miplay连接时发生错误");
            return;
        } else {
            DrariRoLog.logRemote(TAG, "startDataConnect: caller=" + caller
                    + ", name=" + device.getName() + ", isCasting= " + DataCastManager.getInstance().isCasting());
        }
        // A running mirror or data cast blocks data connects. Only MELMEZA_DATA devices are
        // connected; other types are only logged.
        if (MirrorCastManager.getInstance().isCasting() || DataCastManager.getInstance().isCasting()) {
            DrariRoLog.logRemote(TAG, "startDataConnect ignore, casting");
        } else {
            // The device type is read only after the casting check, so a device that is not
            // MELMEZA_DATA is still ignored without error while a cast runs.
            DeviceType2 protocol = device.getDeviceType();
            if (!TextUtils.isEmpty(caller)) {
                TrackerManager.getInstance().recordStringEvent("entrance", caller);
                String data = getDisplayName(caller);
                TrackerManager.getInstance().putProperty("cast_entrance", data);
            }
            // Data connects use connect type 2, and mirror connects through startMirrorConnect use
            // type 1.
            switch (protocol) {
                case MELMEZA_DATA:
                    DrariRoLog.logRemote(TAG, "connect with melmeza");
                    MelmeZaDevice mp = (MelmeZaDevice) device.getRawDevice();
                    mp.setConnectType(2);
                    // Devices that need authorization go through connectDeviceAuth with a click
                    // source of 0. The others use connectDevice.
                    if (AuthorizationSupport.needsAuth(mp)) {
                        MelmeZaAdmin.getInstance().connectDeviceAuth(mp, 0);
                    } else {
                        MelmeZaAdmin.getInstance().connectDevice(mp);
                    }
                    // After the new connect is issued, any connect still in progress on either
                    // manager is marked as taken over by another app.
                    if (MirrorCastManager.getInstance().isConnecting()) {
                        MirrorCastManager.getInstance().setCancelWayIfAbsent("被其他应用抢占");
                    }
                    if (DataCastManager.getInstance().isConnecting()) {
                        DataCastManager.getInstance().setCancelWay("被其他应用抢占");
                    }
                    // DataCastManager records the device and caller last, after the cancel
                    // markings.
                    DataCastManager.getInstance().onConnect(device, caller);
                    break;
                default:
                    DrariRoLog.logRemote(TAG, "connect ignore, unknown protocol: " + protocol);
                    break;
            }
        }
    }


    /**
     * Runs on the calling thread, unlike startContentScan. The caller's mask replaces any earlier
     * one, so stopDataScan uses only the latest mask.
     */
    public void startDataScan(int type, String caller, int promtocol) {
        DrariRoLog.logRemote(TAG, "startDataScan: caller=" + caller + ", protocol= "
                + CastTypeUtils.protocolCodeToString(promtocol));
        // Recorded even when protocolManager is null after destroy, so the entry stays in the map
        // without a running scan.
        dataScanProtocols.put(caller, promtocol);
        if (protocolManager != null) {
            protocolManager.startScan(caller, type, promtocol);
        }
    }

    /**
     * Flow: reject a null device, ignore while a data cast runs, defer or ignore while a mirror
     * cast runs, otherwise dispatch by device type. Only a dispatch that reaches break goes on to
     * the shared preemption and settings steps at the end.
     */
    public void startMirrorConnect(String caller, DeviceWrap device, int clickSourceFrom) {
        // A null device is reported to MirrorCastManager with codes -5 and 1200.
        if (device == null) {
            DrariRoLog.logRemote(TAG, "startMirrorConnect: caller=" + caller + ", CANNOT FIND TARGET_DEVICE IN CACHE");
            MirrorCastManager.getInstance().onConnectFail(-5, 1200, "miplay连接时发生错误");
            return;
        } else {
            DrariRoLog.logRemote(TAG, "startMirrorConnect: caller=" + caller + ", name=" + device.getName()
                    + ", isCasting= " + MirrorCastManager.getInstance().isCasting() + ", clickSourceFrom: " + clickSourceFrom);
        }
        // A running data cast blocks mirror connects from every caller, with no deferral.
        if (DataCastManager.getInstance().isCasting()) {
            DrariRoLog.logRemote(TAG, "startDataConnect ignore, casting");
            return;
        }
        // During a mirror cast only this app's own package or a scanner package may take over.
        // Other callers are ignored.
        if (MirrorCastManager.getInstance().isCasting()) {
            if (caller.equals("com.drariro.service") || CastTypeUtils.isScannerPackage(caller)) {
                // Stop the current cast first and connect again once it has stopped.
                DrariRoLog.logInfoWithTag(TAG, "stopMirrorConnect before startMirrorConnect");
                stopMirrorConnect(caller);
                // The pending pair and flag are set together under the lock so
                // pendingMirrorRunnable never sees one without the other.
                pendingLock.lock();
                try {
                    pendingMirrorConnect = true;
                    pendingDeviceInfo = new Pair(caller, device);
                    mainHandler.removeCallbacks(pendingMirrorRunnable);
                    // 5000 ms is the fallback. If the cast reports onStop sooner,
                    // mirrorCastListener reposts the retry at 1000 ms.
                    mainHandler.postDelayed(pendingMirrorRunnable, 5000);
                } finally {
                    pendingLock.unlock();
                }
                return;
            }
            DrariRoLog.logRemote(TAG, "startMirrorConnect ignore, casting");
            return;
        } else {
            // These values are read before the switch because only the Miracast branch uses the
            // MAC addresses and name.
            String wifiMac = device.getWifiMac();
            String p2pMac = device.getP2pMac();
            String deviceName = device.getName();
            DeviceType2 deviceType2 = device.getDeviceType();
            if (!TextUtils.isEmpty(caller)) {
                TrackerManager.getInstance().recordStringEvent("entrance", caller);
                String cast2 = getDisplayName(caller);
                TrackerManager.getInstance().putProperty("cast_entrance", cast2);
            }
            // Each supported type casts getRawDevice to its own class, so a DeviceWrap whose raw
            // object does not match its type would throw ClassCastException.
            switch (deviceType2) {
                case MELMEZA:
                case MELMEZA_DATA:
                    DrariRoLog.logRemote(TAG, "connect with melmeza");
                    // This rewrites the shared DeviceWrap, so a device found as MELMEZA_DATA
                    // reports MELMEZA from here on.
                    device.setDeviceType(DeviceType2.MELMEZA);
                    // A scanner projection connect is dropped while another mirror connect is in
                    // progress, before any connect call is made.
                    MelmeZaDevice mp = (MelmeZaDevice) device.getRawDevice();
                    if (mp.isScannerProjection() && MirrorCastManager.getInstance().isConnecting()) {
                        DrariRoLog.logInfoWithTag(TAG, "melmeza scanner connecting, ignore");
                        return;
                    }
                    mp.setConnectType(1);
                    // Authorized connects get a 68000 ms timeout through onConnectWithTimeout.
                    // Unauthorized ones use plain onConnect.
                    if (AuthorizationSupport.needsAuth(mp)) {
                        MelmeZaAdmin.getInstance().connectDeviceAuth(mp, clickSourceFrom);
                        MirrorCastManager.getInstance().onConnectWithTimeout(device, caller, 68000L);
                    } else {
                        MelmeZaAdmin.getInstance().connectDevice(mp);
                        MirrorCastManager.getInstance().onConnect(device, caller);
                    }
                    break;
                case QUASANIX:
                    DrariRoLog.logRemote(TAG, "connect with quasanix");
                    // The raw Quasanix device is passed straight to BonjourAdmin, and the mirror
                    // manager is told at once.
                    DeviceEndpoint quasanixDevice = (DeviceEndpoint) device.getRawDevice();
                    BonjourAdmin.getInstance().connectDevice(quasanixDevice);
                    MirrorCastManager.getInstance().onConnect(device, caller);
                    break;
                case ZENLEREN:
                    // A null raw device returns before any bookkeeping, so the preemption marking
                    // and the settings write are skipped.
                    LelinkServiceInfo zenlerenDevice = (LelinkServiceInfo) device.getRawDevice();
                    if (zenlerenDevice != null) {
                        DrariRoLog.logRemote(TAG, "connect with zenleren");
                        // The projection service is started with the device name before
                        // MirrorCastManager and the controller are told.
                        ProjectionService.start(DrariRoApplication.getSharedAppContext(), zenlerenDevice.getName(), 0, caller);
                        MirrorCastManager.getInstance().onConnect(device, caller);
                        ZenleRenController.getInstance().connectDevice(zenlerenDevice);
                    } else {
                        DrariRoLog.logRemote(TAG, "connect ignore, zenleren device null");
                        return;
                    }
                    break;
                case MIRACAST:
                    DrariRoLog.logRemote(TAG, "connect with miracast");
                    // Wi-Fi display is switched on if needed before any connect attempt.
                    if (!MiracastAdmin.getInstance().isWifiDisplayOn()) {
                        MiracastAdmin.getInstance().openWifiDisplay();
                    }
                    // Only the exact scanner package restarts the scanner scan and clears cached
                    // Miracast displays before connecting.
                    if (caller.equals(scannerPackage)) {
                        if (scannerConnecting) {
                            DrariRoLog.logDebug(TAG, "already scanner connecting, ignore");
                            return;
                        }
                        // The flag is set before the scan restart, so an overlapping scanner
                        // request returns above. mirrorCastListener clears it.
                        scannerConnecting = true;
                        MiracastAdmin.getInstance().stopScanForScanner();
                        DeviceManager2.getInstance().clearMiracastDisplays();
                        MiracastAdmin.getInstance().startScanForScanner();
                    }
                    // Miracast connects use the device name, P2P MAC and Wi-Fi MAC read above.
                    MiracastAdmin.getInstance().startConnect(deviceName, p2pMac, wifiMac);
                    MirrorCastManager.getInstance().onConnect(device, caller);
                    break;
                // Unknown types return here, so no preemption marking or settings write happens.
                default:
                    DrariRoLog.logRemote(TAG, "connect ignore, unknown protocol: " + deviceType2);
                    return;
            }
        }
        // Reached only after a successful dispatch. An in-progress mirror connect keeps any cancel
        // way it already has, while a data connect's cancel way is overwritten.
        if (MirrorCastManager.getInstance().isConnecting()) {
            MirrorCastManager.getInstance().setCancelWayIfAbsent("被其他应用抢占");
        }
        if (DataCastManager.getInstance().isConnecting()) {
            DataCastManager.getInstance().setCancelWay("被其他应用抢占");
        }
        // The last successful mirror caller is saved in the secure setting screen_project_caller.
        Context context = DrariRoApplication.getSharedAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        SettingsProviderUtil.putSecureString(contentResolver, "screen_project_caller", caller);
    }

    /**
     * Records the caller's mask and then starts the scan. A repeat call from the same caller
     * replaces its mask.
     */
    public void startMirrorScan(int type, String caller, int promtocol) {
        DrariRoLog.logRemote(TAG, "startMirrorScan: caller=" + caller + ", flag=" + CastTypeUtils.flagToString(type)
                + ", protocol= " + CastTypeUtils.protocolCodeToString(promtocol));
        // ConcurrentHashMap throws on a null caller here, before any scan starts.
        mirrorScanProtocols.put(caller, promtocol);
        if (protocolManager != null) {
            protocolManager.startScan(caller, type, promtocol);
        }
    }

    /**
     * Shorthand for startMirrorScan with the fixed type 8. Only the log format differs.
     */
    public void startMirrorScanBinary(String caller, int promtocol) {
        DrariRoLog.logRemote(TAG, "startMirrorScan: caller=" + caller + ", protocol=" + Integer.toBinaryString(promtocol));
        startMirrorScan(8, caller, promtocol);
    }

    /**
     * While MelmeZa is casting for a supporting caller, this only logs, and the client is not
     * asked to start a show. Unlike the other media methods it does not check melmeZaBridge.
     */
    public void startPhotoShow(String caller) {
        DrariRoLog.logRemote(TAG, "startPhotoShow");
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag(TAG, "MediaPusherKt start photo show");
                return;
            }
        }
        if (client == null) {
            return;
        }
        client.startShow();
    }

    /**
     * When title is null the plain startPlayAudio is used, otherwise the Ex variant that carries
     * the title. The result is logged, not returned.
     */
    public void startPlayAudio(String caller, String url, String etag, String title, int position, double duration) {
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                DrariRoLog.logInfoWithTag(TAG, "start play audio, support melmeza");
                return;
            }
        }
        if (client == null) {
            return;
        }
        // Both variants take the same url, etag, position and duration. Only the title argument
        // differs.
        int result = title == null ? client.startPlayAudio(url, etag, position, duration)
                : client.startPlayAudioEx(url, etag, title, position, duration);
        DrariRoLog.logRemote(TAG, "startPlayAudio: " + result);
    }

    /**
     * Uses the same title-based choice as startPlayAudio. While MelmeZa is casting for a
     * supporting caller, the call is only logged.
     */
    public void startPlayVideo(String caller, String url, String etag, String title, int position, double duration) {
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                DrariRoLog.logInfoWithTag(TAG, "start play video, support melmeza");
                return;
            }
        }
        if (client == null) {
            return;
        }
        int result = title == null ? client.startPlayVideo(url, etag, position, duration)
                : client.startPlayVideoEx(url, etag, title, position, duration);
        DrariRoLog.logRemote(TAG, "startPlayVideo: " + result);
    }

    /**
     * Returns the bridge's disconnectV2 result during a MelmeZa cast, -4 when there is no client,
     * and otherwise the client's disconnect result.
     */
    public int stopContentConnect(String caller) {
        DrariRoLog.logRemote(TAG, "stopContentConnect: caller=" + caller);
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                return melmeZaBridge.disconnectV2();
            }
        }
        if (client == null) {
            return -4;
        }
        return client.disconnect();
    }

    /**
     * Runs on the main thread, like startContentScan, so it sees the map in the order the requests
     * were posted.
     */
    public void stopContentScan(String caller) {
        DrariRoLog.logRemote(TAG, "stopContentScan: caller=" + caller);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A caller with no recorded content scan stops nothing.
                if (contentScanProtocols == null || !contentScanProtocols.containsKey(caller)) {
                    return;
                }
                // Worked case: caller A holds 0b0110 and caller B holds 0b0011. Stopping A gives
                // 0b0110 & ~0b0011 = 0b0100, so only bit 2 is stopped and bit 1 keeps running for
                // B.
                int promtocol = (Integer) contentScanProtocols.get(caller);
                contentScanProtocols.remove(caller);
                // Keep the protocols other callers still scan for.
                for (Object value : contentScanProtocols.values()) {
                    int otherIndex = (Integer) value;
                    promtocol &= ~otherIndex;
                }
                DrariRoLog.logRemote(TAG, "stop scan protocol=" + Integer.toBinaryString(promtocol));
                if (protocolManager != null) {
                    protocolManager.stopScan(promtocol, caller);
                }
            }
        });
    }

    /**
     * The caller is only logged. Any caller ends whatever data connection MelmeZaAdmin holds.
     */
    public void stopDataConnect(String caller) {
        DrariRoLog.logRemote(TAG, "stopDataConnect: caller=" + caller);
        // The stop way is set before disconnecting, so the disconnect is attributed to it. Nothing
        // happens when MelmeZa is not connected.
        if (MelmeZaAdmin.getInstance().isConnected()) {
            // The stop way is a display label obtained from CommonUtil2.getDisplayName.
            String username = CommonUtil2.getDisplayName("小米运动健康");
            DataCastManager.getInstance().setStopWay(username);
            MelmeZaAdmin.getInstance().disconnectDevice();
        }
    }

    /**
     * Runs on the calling thread. A caller with no recorded data scan stops nothing.
     */
    public void stopDataScan(String caller) {
        DrariRoLog.logRemote(TAG, "stopDataScan: caller=" + caller);
        if (dataScanProtocols != null && dataScanProtocols.containsKey(caller)) {
            // The entry is removed before masking, so the caller's own bits are not subtracted
            // from themselves.
            int promtocol = (Integer) dataScanProtocols.get(caller);
            dataScanProtocols.remove(caller);
            // Keep the protocols other callers still scan for.
            for (Object value : dataScanProtocols.values()) {
                int otherIndex = (Integer) value;
                promtocol &= ~otherIndex;
            }
            DrariRoLog.logRemote(TAG, "stop scan protocol=" + Integer.toBinaryString(promtocol));
            if (protocolManager != null) {
                protocolManager.stopScan(promtocol, caller);
            }
        }
    }

    /**
     * A media cast that is running or connecting is ended through the media path. Any other state
     * uses the plain device disconnect.
     */
    public void stopMirrorConnect(String caller) {
        DrariRoLog.logRemote(TAG, "stopMirrorConnect: caller=" + caller);
        // startMirrorConnect calls this first when a permitted caller takes over a running cast.
        if (MediaCastManager.getInstance().isCasting() || MediaCastManager.getInstance().isConnecting()) {
            CommonUtil2.disconnectMediaDevice(caller);
        } else {
            CommonUtil2.disconnectDevice(caller);
        }
    }

    /**
     * Same masking as stopContentScan, but on the concurrent mirror map and on the calling thread.
     */
    public void stopMirrorScan(String caller) {
        DrariRoLog.logRemote(TAG, "stopMirrorScan: caller=" + caller);
        // ConcurrentHashMap.containsKey throws on a null key, so this check must come before the
        // map lookup.
        if (caller == null) {
            return;
        }
        if (mirrorScanProtocols == null || !mirrorScanProtocols.containsKey(caller)) {
            return;
        }
        Integer localInt = (Integer) mirrorScanProtocols.get(caller);
        if (localInt == null) {
            return;
        }
        // The entry is removed before the other callers' masks are subtracted, so an empty map
        // leaves the full mask to stop.
        int protocol = localInt;
        mirrorScanProtocols.remove(caller);
        // Keep the protocols other callers still scan for.
        for (Object elem : mirrorScanProtocols.values()) {
            Integer other = (Integer) elem;
            if (other != null)
                protocol &= ~other;
        }
        // If other callers cover every bit, protocol is 0 and stopScan is still called with 0.
        DrariRoLog.logRemote(TAG, "stop scan protocol=" + Integer.toBinaryString(protocol));
        if (protocolManager != null) {
            protocolManager.stopScan(protocol, caller);
        }
    }

    /**
     * The bridge's stopPhotoShow is used during a MelmeZa cast. Otherwise the client stops, or
     * nothing happens if there is no client.
     */
    public void stopPhotoShow(String caller) {
        DrariRoLog.logRemote(TAG, "stopPhotoShow");
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                melmeZaBridge.stopPhotoShow();
                return;
            }
        }
        if (client == null) {
            return;
        }
        client.stopShow();
    }

    /**
     * During a MelmeZa cast this only logs. Otherwise the client's stopPlay result is logged, not
     * returned.
     */
    public void stopPlay(String caller) {
        if (MelmeZaMediaSupport.supportMelmeZaMedia(caller)) {
            if (MediaCastManager.getInstance().isMelmeZaCasting() && melmeZaBridge != null) {
                DrariRoLog.logInfoWithTag(TAG, "stop play, support melmeza");
                return;
            }
        }
        if (client == null) {
            return;
        }
        int result = client.stopPlay();
        DrariRoLog.logRemote(TAG, "stopPlay: " + result);
    }

    /**
     * The same entry toggles casting. A running mirror cast is disconnected, a MelmeZa media cast
     * is disconnected, an active loading screen shows a tip, and otherwise the scan list opens
     * with version 2 and flag 1.
     */
    public void openCastScanList(String caller) {
        // A call that comes in while another is still running returns at once.
        if (startingCast) {
            return;
        }
        startingCast = true;
        Context applicationContext = this.getApplicationContext();
        // Worked case: while a mirror cast runs, a tap disconnects it and never opens the list.
        if (MirrorCastManager.getInstance().isCasting()) {
            CommonUtil2.disconnectDevice(caller);
        } else if (MediaCastManager.getInstance().isCasting() && MelmeZaAdmin.getInstance().isConnected()) {
            CommonUtil2.disconnectMediaDevice(caller);
        } else if (BroadcastLoadingActivity.isActive) {
            mainHandler.post(() -> showCastingTips(applicationContext));
            startingCast = false;
            return;
        } else {
            // The entrance property is set before the condition check, so it is recorded even when
            // the check fails.
            TrackerManager.getInstance().putProperty("cast_entrance", "下拉投屏");
            // A nonzero code is handled on the main thread, and the list is not opened.
            int result = CastCondition.checkCastConditions();
            if (result != 0) {
                mainHandler.post(() -> handleScanFlags(result));
                startingCast = false;
                return;
            }
            WifiUtils.prepareSlaveWifi(applicationContext);
            Bundle args = new Bundle();
            args.putInt("param_version", 2);
            args.putInt("param_flag", 1);
            args.putString("param_caller", caller);
            DrariRoServerService.sendScanBundle(1, args);
        }
        // Reset after the disconnect branches and after a successful scan request.
        startingCast = false;
    }

    /**
     * Each bind gets a new CallbackBinder, and all of them lead back to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DrariRoLog.logDebug(TAG, "DrariRoServerService onBind");
        return new CallbackBinder();
    }

    /**
     * Everything the public methods use is built here. Calls made before onCreate, or after
     * onDestroy has nulled the manager and bridge, find missing state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DrariRoLog.logRemote(TAG, "DrariRoServerService remove all scan");
        // The handler must exist before the listener is added, because mirrorCastListener.onStop
        // posts to it.
        mainHandler = new Handler(Looper.getMainLooper());
        protocolManager = new ProtocolManager();
        melmeZaBridge = new MediaSessionManager2();
        // The mirror scan and zoom maps are concurrent because their methods run on the calling
        // thread. The content map is touched only on the main thread.
        mirrorScanProtocols = new ConcurrentHashMap();
        contentScanProtocols = new HashMap();
        clientCallbacks = new HashMap();
        dataScanProtocols = new HashMap();
        zoomPhotoTimes = new ConcurrentHashMap();
        // The receiver is registered after protocolManager exists, so the first Wi-Fi event finds
        // it.
        registerWifiReceiver();
        // A reflection failure here is caught and logged, so onCreate always goes on to add the
        // listener.
        updateProjectionBlacklist();
        // Added last, so a cast-state callback arriving now finds the handler and the pending
        // runnable ready.
        MirrorCastManager.getInstance().addListener(mirrorCastListener);
    }

    /**
     * Undoes onCreate: unregisters the receiver, stops all scans, releases the bridge, clears the
     * mirror and content scan maps and removes the cast listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DrariRoLog.logRemote(TAG, "DrariRoServerService onDestroy");
        // Unregistering only when the field is non-null, then nulling it, keeps a second onDestroy
        // from throwing.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        DrariRoLog.logRemote(TAG, "DrariRoServerService remove all scan");
        // protocolManager and melmeZaBridge are null after destroy, which is why every caller
        // checks them.
        if (protocolManager != null) {
            // All scans are stopped before the manager is dropped, whatever the per-caller maps
            // still hold.
            protocolManager.stopAllScan();
            protocolManager = null;
        }
        if (melmeZaBridge != null) {
            melmeZaBridge.release();
            melmeZaBridge = null;
        }
        if (mirrorScanProtocols != null) {
            mirrorScanProtocols.clear();
        }
        if (contentScanProtocols != null) {
            contentScanProtocols.clear();
        }
        // Removing the listener stops later onStop callbacks from posting pendingMirrorRunnable
        // into a destroyed service.
        MirrorCastManager.getInstance().removeListener(mirrorCastListener);
    }

    private final Runnable stopSelfRunnable = new Runnable() {

        @Override
        public void run() {
            DrariRoLog.logDebug(TAG, "stopSelf delayed");
            stopSelf();
        }

    };

    /**
     * Returns true when checkCastConditions gives 0. Otherwise it posts the error, with the
     * caller, to the main thread and returns false.
     */
    public boolean checkScanReady(String caller) {
        int result = CastCondition.checkCastConditions();
        if (result != 0) {
            // result is effectively final, so the lambda can capture it for the main-thread
            // message.
            mainHandler.post(() -> DrariRoServerService.showMessage(result, caller));
            return false;
        }
        return true;
    }

    /**
     * Returns the helper's result on the two SDK ranges shown, and true on any other SDK level,
     * where no check runs.
     */
    public boolean requestLocationPermission() {
        // Below API 33, and only when MiuiSdkHelper reports an SDK above 29, the below-33 helper
        // is used. API 33 and above use the from-33 helper.
        if (MiuiSdkHelper.isSdkAbove29() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return CastCondition.checkOverlayPermissionBelow33(new PermissionActivity.PermissionCallback() {
                @Override
                public void onResult(boolean agreed) {
                    // The result broadcast is limited to this package. A reject also opens
                    // RequirePermissionActivity from the application context.
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction(agreed ? PERMISSION_RESULT_AGREE : PERMISSION_RESULT_REJECT);
                    sendBroadcast(intent);
                    if (!agreed) {
                        RequirePermissionActivity.start(DrariRoServerService.this.getApplicationContext());
                    }
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This callback is the same as the one in the branch above. Only the CastCondition
            // helper it is passed to differs.
            return CastCondition.checkOverlayPermissionFrom33(new PermissionActivity.PermissionCallback() {
                @Override
                public void onResult(boolean agreed) {
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction(agreed ? PERMISSION_RESULT_AGREE : PERMISSION_RESULT_REJECT);
                    sendBroadcast(intent);
                    if (!agreed) {
                        RequirePermissionActivity.start(DrariRoServerService.this.getApplicationContext());
                    }
                }
            });
        }
        return true;
    }

    /**
     * Returns the result of CastCondition.requestCta and does nothing else.
     */
    public boolean isScanAvailable() {
        return CastCondition.requestCta();
    }

    /**
     * scanFlag is only accepted. The method always finishes the activity registered under id 1.
     */
    public void dismissScanList(int scanFlag) {
        DrariRoLog.logRemote(TAG, "dismissScanList");
        ActivityRegistry.getInstance().finish(1);
    }

    /**
     * Returns -4 without a client. No MelmeZa route is checked for these playback getters.
     */
    public long getDuration(String caller) {
        if (client == null) {
            return -4;
        }
        return client.getPlaybackDuration();
    }

    /**
     * The position comes from the client's playback progress, or -4 when there is no client.
     */
    public long getCurrentPosition(String caller) {
        if (client == null) {
            return -4;
        }
        return client.getPlaybackProgress();
    }

    /**
     * The -4 with no client is widened to float, so callers see -4.0.
     */
    public float getVolume(String caller) {
        if (client == null) {
            return -4;
        }
        return client.getPlaybackRate();
    }

}
